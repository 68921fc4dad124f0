package com.dralatix.conference.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralatix.TestData;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.model.Map;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.server.SnapServer;

/** A map the server does not have ends in one failure message (4) and leaves no page behind. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveMapDownloaderTest {

    @Test
    public void missingPageSendsFailure() throws Exception {
        HttpServer server = SnapServer.start(0, new File("stubs/server/data"));
        QMSnapApp.setServerUrl("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        TestData.openEvent("eventB");
        Map map = new Map("mapOld"); // its page maps/mapOld.html is not on the server
        final List<Integer> codes = new ArrayList<Integer>();
        new InteractiveMapDownloader(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        }).downloadInteractiveMap(map);
        for (int i = 0; i < 500 && codes.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        map.invalidate();
        assertEquals("[4]", codes.toString());
        assertFalse(new File(map.getMapHTMLFilePathName(RuntimeEnvironment.getApplication())).exists());
    }
}
