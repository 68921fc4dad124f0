/*
 * Checks Map.getActiveMap on two events. In event A the map named by the literal wins even though
 * it is the second map; in event B there is no such literal, and the first map is skipped because
 * it is inactive.
 */
package com.dralatix.quickstart.model;

import static org.junit.Assert.assertEquals;

import com.dralatix.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The active map: the one the interactiveMapId literal names, else the first active map. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void activeMapFollowsLiteralElseFirstActiveMap() {
        TestData.openEvent("eventA"); // literal names mapHall, the second of two maps
        assertEquals("mapHall", Map.getActiveMap().getString("mapId"));
        TestData.openEvent("eventB"); // no literal; the first map, mapOld, is inactive
        assertEquals("mapExpo", Map.getActiveMap().getString("mapId"));
    }
}
