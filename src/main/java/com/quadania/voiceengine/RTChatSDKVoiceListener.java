package com.quadania.voiceengine;

/**
 * Receives every packet that ReceiveDataFromC.GetData forwards from native code.
 */
public interface RTChatSDKVoiceListener {

    /**
     * 返回音频数据
     * @param cmdType 包类型
     * @param error errorNO
     * @param dataPtr 数据
     * @param dataSize 数据大小
     */
    void rtchatsdkListener(int cmdType, int error, String dataPtr, int dataSize);

}
