/*
 * Switches audio to in-call mode with the speakerphone on and the voice-call volume at its
 * maximum, then later turns the speakerphone off and restores the earlier volume. openSpeaker and
 * closeSpeaker share the static currVolume and volumeRaised, so the saved volume carries from one
 * call to the other. Exceptions from either call are printed and otherwise ignored.
 */
package com.quadania.utils;

import android.content.Context;
import android.media.AudioManager;

public class DevicesUtils {
    /**
     * Voice-call volume captured by openSpeaker. It stays 0 until openSpeaker has run at least
     * once.
     */
    private static int currVolume = 0;
    //通话音量已被openSpeaker调到最大，currVolume保存的是原音量
    private static boolean volumeRaised = false;

    public static void openSpeaker(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            // Captures the volume only while it has not been raised, so a second openSpeaker call
            // does not save the maximum as the original.
            if (!volumeRaised) {
                currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);//记录原音量
            }
            // When the speakerphone is already on, the volume is left as is and volumeRaised does
            // not change.
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(true);
                //把通话音量设为最大
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);
                volumeRaised = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the speakerphone is on. If openSpeaker never saved a volume, currVolume is
     * still 0, and that is the call volume that gets set.
     */
    public static void closeSpeaker(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    //恢复原音量
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
                    volumeRaised = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
