/*
 * Fetches audio settings for this device from a fixed HTTP endpoint, using the URL-encoded model
 * name as the key, and passes the result to a GetParamsListener. getModeSetting starts an
 * asynchronous GET and a timer with the same timeout. The first of success, network error,
 * failure, timer expiry or a thrown setup exception calls the listener, and a per-request
 * AtomicBoolean keeps the others from calling it again. The listener receives null on every path
 * except a 200 response whose JSON parses to a nonzero modelTypeLength. The timer and the timeout
 * flag are static, so all requests share them.
 */
package com.quadania.utils;

import android.media.AudioManager;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.galbevel.android.rtchatsdk.net.AsyncHttpClient;
import com.galbevel.android.rtchatsdk.net.AsyncHttpResponseHandler;
import com.quadania.voiceengine.AudioSetting;
import com.quadania.voiceengine.GetParamsListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class NetUtils {

    private static String TAG = "NetUtils";

    //请求后台数据的url
    private static String RTChatSDKURL = "http://stats.example/sdk/audio-settings";

    /**
     * Set by the timer task. The response handlers check it so that nothing is delivered after
     * expiry, and each new request clears it.
     */
    private static boolean timeOutFiveSeconds = false;

    /**
     * Timer for the current request. Handlers cancel it and set it to null once the listener has
     * been answered.
     */
    private static Timer fiveSecondsTimer;

    /**
     * timeout goes to the HTTP client and is also the timer delay in milliseconds;
     * NativeVoiceEngine passes 5000, which gives five seconds.
     */
    public static void getModeSetting(int timeout, String model, final GetParamsListener getParamsListener) {
        //请求结果、超时和异常中只有最先到的一个回调
        final AtomicBoolean answered = new AtomicBoolean(false);
        try {
            LogUtil.startMethod();

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(timeout);

            // If UTF-8 encoding throws, the raw model string is used. Otherwise a model such as
            // "SM G950" becomes "SM+G950".
            String realModel = model;
            try {
                realModel = URLEncoder.encode(realModel, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String requestUrl = RTChatSDKURL + "/" + realModel;
            LogUtil.i(TAG, "request url:" + requestUrl);

            //超时后不再处理请求结果，回调null，使用默认参数初始化
            timeOutFiveSeconds = false;
            // A non-daemon timer, so its thread keeps running until cancel(). Handlers cancel it
            // early, and the task cancels it when it fires.
            fiveSecondsTimer = new Timer(false);
            TimerTask countSecondsTask = new TimerTask() {
                @Override
                public void run() {
                    timeOutFiveSeconds = true;
                    // compareAndSet lets the timeout deliver null only if no other path has
                    // answered yet.
                    if (getParamsListener != null && answered.compareAndSet(false, true)) {
                        LogUtil.endMethod(TAG, "请求参数url超过5秒:");

                        getParamsListener.onGetAudioSettingParams(null);
                    }

                    if (fiveSecondsTimer != null) {
                        fiveSecondsTimer.cancel();
                        fiveSecondsTimer = null;
                    }
                }
            };
            // Fires once, after timeout milliseconds.
            fiveSecondsTimer.schedule(countSecondsTask, timeout);

            client.get(requestUrl, null, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);

                    // Cancels the timer before parsing, so expiry cannot start while the response
                    // is being handled.
                    if (fiveSecondsTimer != null) {
                        fiveSecondsTimer.cancel();
                        fiveSecondsTimer = null;
                    }

                    AudioSetting audioSetting = null;
                    LogUtil.i(TAG, "response: statusCode:" + statusCode + " content:" + content);
                    try {
                        // Any status other than 200 leaves audioSetting null.
                        if (200 == statusCode) {
                            audioSetting = getDataFromJson(content);
                            LogUtil.d(TAG, "audioSeting decode：" + audioSetting);
                            // A modelTypeLength of 0 means no usable setting. This covers an empty
                            // body and JSON that fails before modelTypeLength is read.
                            if (audioSetting.getModelTypeLength() == 0) {
                                audioSetting = null;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "获取本设备参数失败" + e);
                    } finally {
                        // Delivers only if the timer has not fired and no other path has answered.
                        if (getParamsListener != null && !timeOutFiveSeconds && answered.compareAndSet(false, true)) {

                            getParamsListener.onGetAudioSettingParams(audioSetting);

                            if (fiveSecondsTimer != null) {
                                fiveSecondsTimer.cancel();
                                fiveSecondsTimer = null;
                            }
                        }
                    }
                }

                //网络链接异常的情况
                @Override
                public void onNetErrorResponse(Throwable error, String content) {
                    // A network error hands null to the listener, so the caller goes on without
                    // device settings.
                    if (getParamsListener != null && !timeOutFiveSeconds && answered.compareAndSet(false, true)) {
                        LogUtil.w(TAG, "onNetErrorResponse, 无网络：获取本设备参数失败");

                        getParamsListener.onGetAudioSettingParams(null);

                        if (fiveSecondsTimer != null) {
                            fiveSecondsTimer.cancel();
                            fiveSecondsTimer = null;
                        }

                    }
                }

                //错误的url
                @Override
                public void onFailure(Throwable error, String content) {
                    if (getParamsListener != null && !timeOutFiveSeconds && answered.compareAndSet(false, true)) {
                        LogUtil.w(TAG, "onFailure, 错误的url:获取本设备参数失败");

                        getParamsListener.onGetAudioSettingParams(null);

                        if (fiveSecondsTimer != null) {
                            fiveSecondsTimer.cancel();
                            fiveSecondsTimer = null;
                        }
                    }
                    // The superclass handler runs whether or not the listener was called.
                    super.onFailure(error, content);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            //错误的url
            if (getParamsListener != null && answered.compareAndSet(false, true)) {
                LogUtil.e(TAG, "Exception error, 错误的url:获取本设备参数失败");

                getParamsListener.onGetAudioSettingParams(null);

                if (fiveSecondsTimer != null) {
                    fiveSecondsTimer.cancel();
                    fiveSecondsTimer = null;
                }
            }
        }

    }

    /**
     * Starts from defaults (code and length 0, null model, MODE_IN_COMMUNICATION,
     * STREAM_VOICE_CALL, VOICE_COMMUNICATION mic, no built-in AEC), then overwrites the fields in
     * order. The first missing or wrongly typed key throws; the exception is printed, and that
     * field and all later ones keep their defaults. For example, JSON with modelType and
     * modelTypeLength 12 but no audioType returns length 12 with the default types. It never
     * returns null.
     */
    private static AudioSetting getDataFromJson(String msgStr) {
        AudioSetting audioSetting = new AudioSetting(0, null,
                0, AudioManager.MODE_IN_COMMUNICATION, AudioManager.STREAM_VOICE_CALL, MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                false);
        try {
            if (TextUtils.isEmpty(msgStr)) {
                return audioSetting;
            }

            JSONObject jsonObject = new JSONObject(msgStr);
            audioSetting.setModelType(jsonObject.getString("modelType"));
            audioSetting.setModelTypeLength(jsonObject.getInt("modelTypeLength"));
            audioSetting.setAudioType(jsonObject.getInt("audioType"));
            audioSetting.setMicType(jsonObject.getInt("micType"));
            audioSetting.setStreamType(jsonObject.getInt("streamType"));
            // Only the integer 1 turns built-in AEC on; any other number leaves it off.
            audioSetting.setUseBuildInAec(jsonObject.getInt("useBuildInAec") == 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioSetting;
    }
}
