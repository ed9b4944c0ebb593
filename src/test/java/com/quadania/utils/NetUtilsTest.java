/*
 * Runs NetUtils.getModeSetting against a local SettingsServer and checks that the listener gets
 * exactly one answer. That answer is the parsed AudioSetting for a good reply, and null for an
 * unknown model, an HTTP error, a refused connection or a timeout.
 */
package com.quadania.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadania.voiceengine.AudioSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    private SettingsServer server;

    @Before
    public void setUp() throws Exception {
        server = new SettingsServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Fetches the settings and gives the listener's only answer. */
    private static AudioSetting fetch(int timeout, String model, long waitAfterMillis) throws InterruptedException {
        // The listener runs on another thread, hence the thread-safe list and a latch that waits
        // up to 5 seconds; sleeping waitAfterMillis afterwards gives a late second answer time to
        // show before the size check.
        final List<AudioSetting> answers = new CopyOnWriteArrayList<>();
        final CountDownLatch answered = new CountDownLatch(1);
        NetUtils.getModeSetting(timeout, model, audioSetting -> {
            answers.add(audioSetting);
            answered.countDown();
        });
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        Thread.sleep(waitAfterMillis);
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void goodAnswerGivesTheModelsSettings() throws Exception {
        server.answer(200, SettingsServer.settingsJson("SM G950", 7, 2), 0);

        AudioSetting setting = fetch(2000, "SM G950", 0);

        // The model goes into the path with its space sent as '+'.
        assertEquals(List.of("/sdk/audio-settings/SM+G950"), server.paths);
        assertEquals("SM G950", setting.getModelType());
        assertEquals(7, setting.getModelTypeLength());
        assertEquals(2, setting.getAudioType());
        assertEquals(7, setting.getMicType());
        assertEquals(0, setting.getStreamType());
        assertTrue(setting.isUseBuildInAec());
    }

    @Test
    public void unknownModelHttpErrorNetworkErrorAndTimeoutGiveNullOnce() throws Exception {
        // A reply whose modelType is empty counts as no settings for the model.
        server.answer(200, SettingsServer.settingsJson("", 0, 2), 0);
        assertNull(fetch(2000, "unknown", 0));

        server.answer(404, "", 0);
        assertNull(fetch(2000, "robolectric", 0));

        String serverPort = System.getProperty("http.proxyPort");
        // Binding port 0 yields a free port; once the socket closes nothing listens there, so the
        // proxied request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        assertNull(fetch(2000, "robolectric", 0));

        System.setProperty("http.proxyPort", serverPort);
        // The server answers after 1500 ms but the client gives up after 300 ms; waiting another
        // 1500 ms lets the delayed reply arrive and proves it adds no second answer.
        server.answer(200, SettingsServer.settingsJson("robolectric", 11, 2), 1500);
        assertNull(fetch(300, "robolectric", 1500));
    }
}
