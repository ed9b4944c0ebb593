/*
 * Checks that LogUtil's debug lines appear only after NativeVoiceEngine.setDebugLogEnabled(true),
 * while warnings and errors are written either way.
 */
package com.quadania.utils;

import static org.junit.Assert.assertEquals;

import com.quadania.voiceengine.NativeVoiceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    private static List<String> lines() {
        // Each captured entry becomes its Log priority number and its message (3 debug, 5 warn, 6
        // error); filtering on the bracketed tag drops lines that other code wrote under the same
        // tag.
        return ShadowLog.getLogsForTag("RTChatSDK").stream().map(log -> log.type + " " + log.msg)
                .filter(line -> line.contains("[LogUtilTest]")).collect(Collectors.toList());
    }

    @Test
    public void debugLinesWaitForTheSwitchButWarningsAndErrorsAlwaysShow() {
        NativeVoiceEngine.setDebugLogEnabled(false);
        LogUtil.d("LogUtilTest", "hidden");
        LogUtil.w("LogUtilTest", "warned");
        LogUtil.e("LogUtilTest", "failed");
        assertEquals(List.of("5 [LogUtilTest]\twarned", "6 [LogUtilTest]\tfailed"), lines());

        NativeVoiceEngine.setDebugLogEnabled(true);
        LogUtil.d("LogUtilTest", "shown");
        // The captured log is not cleared between steps, so the two earlier lines stay and the
        // debug line is appended after them.
        assertEquals(List.of("5 [LogUtilTest]\twarned", "6 [LogUtilTest]\tfailed", "3 [LogUtilTest]\tshown"), lines());
    }
}
