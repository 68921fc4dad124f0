/*
 * Opens sample event A before each test and checks QueryBuilder in two ways: it compares the SQL
 * text that buildQueryString makes from the join, where, OR and union calls, and it runs that SQL
 * and compares the rows that come back. The last test checks that Database.importData writes rows
 * that Track then reads, and that an import which fails part way keeps the rows that were there
 * before it.
 */
package com.dralatix.quickstart.activerecord;

import static com.dralatix.TestData.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.SQLException;

import com.dralatix.TestData;
import com.dralatix.quickstart.activerecord.ActiveRecord.QueryBuilder;
import com.dralatix.quickstart.activerecord.ActiveRecord.QueryBuilder.JOIN_TYPE;
import com.dralatix.quickstart.model.Track;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Rules of QueryBuilder and of the import routine, on sample event A. */
@RunWith(RobolectricTestRunner.class)
public class QueryBuilderTest {

    @Before
    public void setUp() {
        TestData.openEvent("eventA");
    }

    @Test
    public void joinFormsAndStarWithJoin() {
        // The three join forms seen in the expected text: (table, column) joins table.column to
        // Exhibitors.column; a fourth argument is the other side, used as is when qualified
        // (ExhibitorTrackLinks.productCategoryId) and prefixed with Exhibitors when bare
        // (exhibitorId gives Exhibitors.exhibitorId); five arguments name the other table and
        // column separately (Landmarks, mapId).
        QueryBuilder query = new QueryBuilder().setSelect("*").setFrom("Exhibitors")
                .setJoinClause(JOIN_TYPE.INNER_JOIN, "ExhibitorTrackLinks", "exhibitorId")
                .setJoinClause(JOIN_TYPE.LEFT_OUTER_JOIN, "ExhibitorTracks", "productCategoryId", "ExhibitorTrackLinks.productCategoryId")
                .setJoinClause(JOIN_TYPE.LEFT_OUTER_JOIN, "Landmarks", "tableId", "exhibitorId")
                .setJoinClause(JOIN_TYPE.LEFT_OUTER_JOIN, "Maps", "mapId", "Landmarks", "mapId")
                .setWhereClause("ExhibitorTracks.name", "Software").setOrderBy("company");
        // When there is a join, select "*" is written as Exhibitors.*, so that only the FROM
        // table's columns come back. The where value is quoted and put in parentheses.
        assertEquals("SELECT Exhibitors.* FROM Exhibitors"
                + " INNER JOIN ExhibitorTrackLinks ON ExhibitorTrackLinks.exhibitorId = Exhibitors.exhibitorId"
                + " LEFT OUTER JOIN ExhibitorTracks ON ExhibitorTracks.productCategoryId = ExhibitorTrackLinks.productCategoryId"
                + " LEFT OUTER JOIN Landmarks ON Landmarks.tableId = Exhibitors.exhibitorId"
                + " LEFT OUTER JOIN Maps ON Maps.mapId = Landmarks.mapId"
                + " WHERE (ExhibitorTracks.name = 'Software') ORDER BY company", query.buildQueryString());
        Cursor cursor = query.execute();
        // With no setSelect and no join, the select list stays a bare *.
        assertEquals(new QueryBuilder().setFrom("Exhibitors").buildQueryString(), "SELECT * FROM Exhibitors");
        // 24 is the width of Exhibitors alone, because Exhibitors.* adds no column from the joined
        // tables.
        assertEquals(24, cursor.getColumnCount());
        assertEquals(List.of("1", "2"), column(cursor, "_id"));
    }

    @Test
    public void andConditionsWithOneOrGroupAndBoundValues() {
        // setWhereClause and setWhere are joined by AND. The two setWhereOr calls form one OR
        // group, so a row must be in the USA, be active, and be at booth 101 or 205.
        QueryBuilder query = new QueryBuilder().setSelect("company").setFrom("Exhibitors")
                .setWhereClause("country", "USA").setWhere("qmActive = 1")
                .setWhereOr("boothNumber = '101'").setWhereOr("boothNumber = '205'");
        assertEquals(List.of("Acme Robotics"), column(query.execute(), "company"));

        QueryBuilder quoted = new QueryBuilder().setSelect("company").setFrom("Exhibitors").setWhereLowerClause("company", "o'brien FOODS");
        assertEquals(List.of("O'Brien Foods"), column(quoted.execute(), "company"));
        assertEquals("SELECT company FROM Exhibitors WHERE (lower(company) = lower('o''brien FOODS'))", quoted.buildQueryString());
    }

    @Test
    public void buildQueryStringInsideUnion() {
        // buildQueryString gives text that is used as a subquery below. "title AS name" gives the
        // Tracks side the same column name as the Venues side.
        String tracks = new QueryBuilder().setSelect("title AS name").setFrom("Tracks").setWhereClause("trackId", "t1").buildQueryString();
        String venues = new QueryBuilder().setSelect("name").setFrom("Venues").setWhereClause("Venues", "city", "Portland").buildQueryString();
        // setFromUnion joins the two selects under the alias u. Ordering by u.name puts "Harbor
        // Hotel" before "Keynotes".
        Cursor cursor = new QueryBuilder().setSelect("u.*").setFromUnion(tracks, venues, "u").setOrderBy("u.name").execute();
        assertEquals(List.of("Harbor Hotel", "Keynotes"), column(cursor, "name"));
    }

    @Test
    public void importReplacesRowsInOneTransaction() throws Exception {
        // Import input has the form {"tables": {Table: [rows]}}. After this import, getAllTracks
        // returns only "New", so the import replaced the table's earlier rows and did not add to
        // them.
        Database.importData(Database.getDatabase(), new JSONObject("{\"tables\": {\"Tracks\": [{\"_id\": 7, \"trackId\": \"n\", \"title\": \"New\"}]}}"));
        assertEquals(List.of("New"), column(Track.getAllTracks(), "title"));
        // Track(7) loads the row whose _id is 7. getObjectId then returns its trackId, "n".
        Track track = new Track(7);
        assertEquals("n", track.getObjectId());
        track.invalidate();
        try {
            // An empty Tracks list on its own would clear the table, but the Venues row names a
            // column that does not exist, so the import throws SQLException.
            Database.importData(Database.getDatabase(), new JSONObject(
                    "{\"tables\": {\"Tracks\": [], \"Venues\": [{\"noSuchColumn\": 1}]}}"));
            fail();
        } catch (SQLException expected) {
            // "New" is still there, which shows that the Tracks clearing was undone together with
            // the failed Venues insert.
            assertTrue(column(Track.getAllTracks(), "title").contains("New"));
        }
    }
}
