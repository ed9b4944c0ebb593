/*
 * Drives the shared NativeVoiceEngine on a Robolectric activity with a local SettingsServer.
 * initSDK asks for missing permissions; once all are granted, it fetches the model's settings and
 * completes setup. After that, the loudspeaker, recording and room calls are checked through their
 * return values and through the events passed to the listener. Every test registers the same
 * engine in setUp and undoes that in tearDown.
 */
package com.quadania.voiceengine;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;

import com.quadania.utils.SettingsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NativeVoiceEngineTest {

    private static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO};

    private final NativeVoiceEngine engine = NativeVoiceEngine.getInstance();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private SettingsServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new SettingsServer();
        // The settings answer with MODE_NORMAL as the audio type, which the loudspeaker test looks
        // for.
        server.answer(200, SettingsServer.settingsJson("robolectric", 11, AudioManager.MODE_NORMAL), 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each listener event is recorded as cmdType:error:data:dataSize so it can be compared
        // with expected strings.
        ReceiveDataFromC.setRtChatSDKVoiceListener((cmdType, error, data, dataSize) ->
                events.add(cmdType + ":" + error + ":" + data + ":" + dataSize));
        engine.register(activity);
    }

    @After
    public void tearDown() {
        // The engine is one shared instance, so its registration must be undone before the next
        // test registers it again.
        engine.unRegister();
        engine.completeSetParams = false; // the next test starts with an engine that was never set up
        server.stop();
    }

    private void awaitInit() throws InterruptedException {
        // Polls every 50 ms for at most 100 rounds, so setup gets about 5 seconds.
        for (int i = 0; i < 100 && !engine.completeSetParams; i++) {
            Thread.sleep(50);
        }
        assertTrue(engine.completeSetParams);
    }

    private void startEngine() throws InterruptedException {
        // Granting first lets initSDK skip the permission request and go straight to fetching
        // settings.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        engine.initSDK("appId", "key");
        awaitInit();
    }

    @Test
    public void startFetchesTheSettingsOnceAndTheLoudspeakerTakesTheirAudioMode() throws Exception {
        startEngine();
        // A second initSDK after setup still leaves a single request on the server.
        engine.initSDK("appId", "key");
        assertEquals(List.of("/sdk/audio-settings/robolectric"), server.paths);

        AudioManager audioManager = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        // Starting from in-call mode proves that the mode set next comes from the fetched
        // settings.
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        assertEquals(1, engine.setLouderSpeaker(true));
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        assertTrue(audioManager.isSpeakerphoneOn());
    }

    @Test
    public void missingPermissionsAreAskedForAndOnlyAllGrantedGoesOn() throws Exception {
        engine.initSDK("appId", "key");
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With nothing granted, all three permissions are asked for under code 1101.
        assertEquals(1101, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        engine.onRequestPermissionsResult(1101, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
        assertTrue(ShadowLog.getLogsForTag("RTChatSDK").stream().anyMatch(log -> log.msg.contains("请求权限不足")));
        // One denial is logged and stops setup before any settings request is made.
        assertTrue(server.paths.isEmpty());

        engine.onRequestPermissionsResult(1101, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        awaitInit();
    }

    @Test
    public void recordingEndReachesTheListenerAndRecordingNeedsTheMicrophone() throws Exception {
        startEngine();
        assertTrue(engine.startRecordVoice(true));
        assertTrue(engine.stopRecordVoice());
        assertEquals(List.of("1:0:null:0"), events);

        shadowOf(activity.getApplication()).denyPermissions(RECORD_AUDIO);
        // Once the microphone permission is taken away, recording is refused.
        assertFalse(engine.startRecordVoice(true));
    }

    @Test
    public void roomIsJoinedAndLeftOnceAndTheEngineLogsThroughChatLog() throws Exception {
        startEngine();
        assertEquals(0, engine.joinRoom("player1", 0, 0, null));
        assertEquals(0, engine.leaveRoom());
        assertEquals(List.of("5:0:player1:7", "6:0:player1:7"), events);
        // Leaving a second time gives a nonzero result.
        assertNotEquals(0, engine.leaveRoom());
        // The engine also writes its own logs under a separate tag.
        assertFalse(ShadowLog.getLogsForTag("ZTRTChatSDK").isEmpty());
    }
}
