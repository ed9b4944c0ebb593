/*
 * Checks that openSpeaker puts audio into in-call mode with the speakerphone on and the voice-call
 * stream at its maximum. It also checks that closeSpeaker turns the speakerphone off and puts back
 * the volume that was set before.
 */
package com.quadania.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevicesUtilsTest {

    @Test
    public void speakerOpensAtTheHighestCallVolumeAndClosesBackToTheOldOne() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A starting volume of 2, below the maximum, lets the test tell the raised volume from the
        // restored one.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);

        DevicesUtils.openSpeaker(context);
        assertEquals(AudioManager.MODE_IN_CALL, audioManager.getMode());
        assertTrue(audioManager.isSpeakerphoneOn());
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

        DevicesUtils.closeSpeaker(context);
        assertFalse(audioManager.isSpeakerphoneOn());
        assertEquals(2, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }
}
