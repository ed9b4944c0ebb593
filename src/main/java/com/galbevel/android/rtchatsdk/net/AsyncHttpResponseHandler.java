package com.galbevel.android.rtchatsdk.net;

/**
 * 异步请求的结果回调，由发起请求的线程之外的线程调用
 */
public class AsyncHttpResponseHandler {

    //2xx应答
    public void onSuccess(int statusCode, String content) {
    }

    //其他应答码，或者无法使用的url
    public void onFailure(Throwable error, String content) {
    }

    //没有应答：连接被拒绝、找不到主机、超时
    public void onNetErrorResponse(Throwable error, String content) {
    }
}
