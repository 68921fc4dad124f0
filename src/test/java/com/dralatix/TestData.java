package com.dralatix;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.model.MySnapEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Shared test set-up: sample events from stubs/server/data loaded through the app's import routine. */
public final class TestData {

    private TestData() {
    }

    /** Makes appId the current event with its sample data (the part files merged in name order) and its style. */
    public static void openEvent(String appId) {
        Globals.context = RuntimeEnvironment.getApplication();
        MySnapEvent.setCurrentSnapEventId(appId);
        Database.swapDatabase();
        Database.importData(Database.getDatabase(), eventData(appId));
        QMSnapEvent.loadStyle();
    }

    /** {"tables": ...} of all part files of the event, each table's rows concatenated. */
    public static JSONObject eventData(String appId) {
        try (Stream<Path> files = Files.list(Paths.get("stubs/server/data/events", appId))) {
            List<Path> parts = files.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList());
            JSONObject merged = new JSONObject();
            for (Path part : parts) {
                JSONObject tables = new JSONObject(new String(Files.readAllBytes(part), StandardCharsets.UTF_8)).getJSONObject("tables");
                for (Iterator<String> names = tables.keys(); names.hasNext();) {
                    String name = names.next();
                    JSONArray rows = merged.optJSONArray(name);
                    if (rows == null) {
                        merged.put(name, rows = new JSONArray());
                    }
                    JSONArray add = tables.getJSONArray(name);
                    for (int i = 0; i < add.length(); i++) {
                        rows.put(add.get(i));
                    }
                }
            }
            return new JSONObject().put("tables", merged);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read sample data of " + appId, e);
        }
    }
}
