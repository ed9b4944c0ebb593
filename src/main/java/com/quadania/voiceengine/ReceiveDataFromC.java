/*
 * Hands each GetData call to the single listener set through setRtChatSDKVoiceListener and logs
 * every call at debug level.
 */
package com.quadania.voiceengine;

import com.quadania.utils.LogUtil;

/**
 * 把C++获取的音频信息再传递给应用
 */
public class ReceiveDataFromC {

    private static String TAG = "ReceiveDataFromC";

    /**
     * Holds only one listener; setting another replaces it, and setting null stops delivery.
     */
    static RTChatSDKVoiceListener rtChatSDKVoiceListener;

    public static RTChatSDKVoiceListener getRtChatSDKVoiceListener() {
        return rtChatSDKVoiceListener;
    }

    public static void setRtChatSDKVoiceListener(RTChatSDKVoiceListener rtChatSDKVoiceListener) {
        ReceiveDataFromC.rtChatSDKVoiceListener = rtChatSDKVoiceListener;
    }

    public static void GetData(int cmdType, int error, String dataPtr, int dataSize) {
        LogUtil.d(TAG, "GetData all："
                + "cmdType:" + cmdType
                + " error:" + error
                + " dataPtr:" + dataPtr
                + " dataSize" + dataSize);

        // With no listener set, the data is dropped after a warning is logged.
        if (rtChatSDKVoiceListener == null) {
            LogUtil.w(TAG, "回调为空，请先设置回调:");
        } else {
            rtChatSDKVoiceListener.rtchatsdkListener(cmdType, error, dataPtr, dataSize);
        }
    }
}
