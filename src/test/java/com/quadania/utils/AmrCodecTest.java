/*
 * Encodes one 160-sample frame of a 440 Hz tone with mode MR122 and decodes it back. It checks the
 * frame size, its first byte, the sample count, and that the tone's energy survives.
 */
package com.quadania.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmrCodecTest {

    @Test
    public void toneSurvivesAnMr122FrameBothWays() {
        short[] tone = new short[160];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
        }
        byte[] frame = new byte[64];
        AmrEncoder.init(0);
        int length = AmrEncoder.encode(AmrEncoder.Mode.MR122.ordinal(), tone, frame);
        AmrEncoder.exit();
        assertEquals(32, length);
        assertEquals(0x3C, frame[0]);

        short[] decoded = new short[160];
        AmrDecoder.init();
        assertEquals(160, AmrDecoder.decode(frame, decoded));
        AmrDecoder.exit();
        long energy = 0;
        for (short sample : decoded) {
            energy += sample * sample;
        }
        // A sum over 160 samples above 160·10^6 means an RMS above 1000, against about 5657 for
        // the input sine of amplitude 8000; each square is at most 2^30, so the int product never
        // overflows.
        assertTrue("decoded energy " + energy, energy > 160L * 1000 * 1000);
    }
}
