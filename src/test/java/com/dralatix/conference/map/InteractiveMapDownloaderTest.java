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

/** A map the server does not have ends in one failure message (4) and leaves no page behind. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveMapDownloaderTest {

    @Rule
    public final TestRule mServer = TestData.server();

    @Test
    public void missingPageSendsFailure() {
        TestData.openEvent("eventB");
        Map map = new Map("mapOld"); // its page maps/mapOld.html is not on the server
        final List<Integer> codes = new ArrayList<Integer>();
        new InteractiveMapDownloader(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        }).downloadInteractiveMap(map);
        TestData.await(() -> !codes.isEmpty());
        map.invalidate();
        assertEquals("[4]", codes.toString());
        assertFalse(new File(map.getMapHTMLFilePathName(RuntimeEnvironment.getApplication())).exists());
    }
}
