/*
 * Mutable holder for one device's audio parameters. NetUtils fills it from JSON, and
 * NativeVoiceEngine reads modelTypeLength, audio type, stream type, mic type and the built-in AEC
 * flag to pass them to native code. The code field is set only through the constructor or setCode,
 * and the JSON parser never reads it. toString is used when logging the parsed result.
 */
package com.quadania.voiceengine;

public class AudioSetting {

    //设备的返回码
    private int code;

    //设备的型号
    private String modelType;

    //本设备型号的长度
    private int modelTypeLength;

    //设备对应的audioType
    private int audioType;

    //设备对应的streamType
    private int streamType;

    //设备对应的micType
    private int micType;

    //设备是否使用内置aec
    private boolean useBuildInAec;

    /**
     * Leaves every field at its Java default: zero, null or false.
     */
    public AudioSetting(){

    }

    /**
     * streamType comes before micType here. NetUtils passes an AudioManager stream constant and a
     * MediaRecorder audio source in those positions.
     */
    public AudioSetting(int code, String modelType,
                 int modelTypeLength, int audioType, int streamType, int micType, boolean useBuildInAec) {
        this.code = code;
        this.modelType = modelType;
        this.modelTypeLength = modelTypeLength;
        this.audioType = audioType;
        this.streamType = streamType;
        this.micType = micType;
        this.useBuildInAec = useBuildInAec;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    /**
     * NetUtils treats 0 as meaning no setting was found for this device.
     */
    public int getModelTypeLength() {
        return modelTypeLength;
    }

    public void setModelTypeLength(int modelTypeLength) {
        this.modelTypeLength = modelTypeLength;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getMicType() {
        return micType;
    }

    public void setMicType(int micType) {
        this.micType = micType;
    }

    public boolean isUseBuildInAec() {
        return useBuildInAec;
    }

    public void setUseBuildInAec(boolean useBuildInAec) {
        this.useBuildInAec = useBuildInAec;
    }

    @Override
    public String toString() {
        return "AudioSetting{" +
                "code=" + code +
                ", modelType='" + modelType + '\'' +
                ", modelTypeLength=" + modelTypeLength +
                ", audioType=" + audioType +
                ", streamType=" + streamType +
                ", micType=" + micType +
                ", useBuildInAec=" + useBuildInAec +
                '}';
    }
}
