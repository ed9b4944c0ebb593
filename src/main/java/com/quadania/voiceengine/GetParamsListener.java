/*
 * Callback for the device-settings fetch; it receives null when no usable setting was obtained.
 */
package com.quadania.voiceengine;

public interface GetParamsListener {
    public void onGetAudioSettingParams(AudioSetting audioSetting);
}
