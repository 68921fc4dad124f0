/*
 * Runs InteractiveMapDownloader with a main-looper Handler that records each message it gets as a
 * string, then waits until message 3 or 4 arrives. The one test opens event B and asks for a map
 * whose page the server does not have. It then checks two things: the only message sent was 4, and
 * no HTML file exists at the map's local path afterwards.
 */
package com.dralatix.conference.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralatix.TestData;
import com.dralatix.quickstart.model.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The downloader's messages: a map the server lacks ends in failure (4), with no page left. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveMapDownloaderTest {

    @Rule
    public final TestRule mServer = TestData.server();

    @Test
    public void missingPageSendsFailure() {
        TestData.openEvent("eventB");
        Map map = new Map("mapOld"); // its page maps/mapOld.html is not on the server
        assertEquals("[4]", download(map).toString());
        // The page path comes from the map itself and the application context, so it is the same
        // file the downloader would have written.
        assertFalse(new File(map.getMapHTMLFilePathName(RuntimeEnvironment.getApplication())).exists());
    }

    /** Downloads the map; the messages the handler got ("what" or "what:obj"), up to the last one. */
    private static List<String> download(Map map) {
        final List<String> messages = new ArrayList<String>();
        new InteractiveMapDownloader(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A message without an obj is recorded as the bare what, so a failure with no
                // payload gives "4" and the list prints as "[4]".
                messages.add(msg.obj == null ? String.valueOf(msg.what) : msg.what + ":" + msg.obj);
            }
        }).downloadInteractiveMap(map);
        // Either message ends the wait, so the helper returns whichever way the download ends; the
        // list is read right after one of them is seen.
        TestData.await(() -> messages.contains("3") || messages.contains("4"));
        return messages;
    }
}
