/*
 * Tests CalanderUtil against an in-memory calendar provider registered under the calendar
 * authority, so the util's content-resolver calls land in plain lists of rows. The nested provider
 * keeps one list per table, named by the URI's first path segment, and gives every inserted row an
 * _id. The test adds two events, reads the stored calendars, events and reminders rows to check
 * their links and values, then deletes one event by title. It also checks the toast shown after
 * each step.
 */
package com.mivebex.shizhihang.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Calendar reminders through the calendar provider's content URIs.
 */
@RunWith(RobolectricTestRunner.class)
public class CalanderUtilTest {

    /** Stands in for Android's calendar provider, which Robolectric lacks: its calendars, events and reminders rows in memory. */
    public static class CalendarProvider extends ContentProvider {
        final Map<String, List<ContentValues>> tables = new HashMap<>();
        /**
         * One counter for all tables, so ids never repeat across calendars, events and reminders;
         * the first insert gets 1.
         */
        long ids;

        List<ContentValues> table(Uri uri) {
            // An unknown table is created empty on first use, so querying it yields a cursor with
            // no columns and no rows rather than null.
            return tables.computeIfAbsent(uri.getPathSegments().get(0), name -> new ArrayList<>());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Selection, projection and sort order are ignored: every row is returned, and the
            // columns are the union of all rows' keys in first-seen order.
            Set<String> columns = new LinkedHashSet<>();
            for (ContentValues row : table(uri)) columns.addAll(row.keySet());
            MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
            // A row lacking one of the columns gives null in that cell.
            for (ContentValues row : table(uri)) cursor.addRow(columns.stream().map(row::get).toArray());
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // The copy gets the id, so the caller's values are left unchanged; the result is the
            // URI with that id appended, e.g. .../events/2.
            row.put("_id", ++ids);
            table(uri).add(row);
            return ContentUris.withAppendedId(uri, ids);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Only the id at the end of the URI selects the row; the selection is ignored, so a
            // URI without an id cannot delete anything here.
            long id = ContentUris.parseId(uri);
            return table(uri).removeIf(row -> row.getAsLong("_id") == id) ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void aReminderIsAnEventWithATenMinuteAlertInTheCalendarAndIsDeletedByItsTitle() {
        // Registers the provider under the calendar provider's authority, so URIs built on
        // CalendarContract reach it.
        CalendarProvider provider = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        Context context = RuntimeEnvironment.getApplication();
        // The event lasts 3,600,000 ms (one hour); the second event starts 86,400,000 ms (one day)
        // later and also lasts an hour.
        CalanderUtil.addCalendarEvent(context, "内科护理直播", "19:00 开课", 1_800_000_000_000L, 1_800_003_600_000L);
        assertEquals("设置日历提醒成功", ShadowToast.getTextOfLatestToast());
        CalanderUtil.addCalendarEvent(context, "外科护理直播", "", 1_800_086_400_000L, 1_800_090_000_000L);

        // one calendar is added, the first time, and holds both events
        List<ContentValues> calendars = provider.tables.get("calendars");
        assertEquals(1, calendars.size());
        List<ContentValues> events = provider.tables.get("events");
        assertEquals(2, events.size());
        ContentValues event = events.get(0);
        assertEquals("内科护理直播", event.getAsString("title"));
        assertEquals("19:00 开课", event.getAsString("description"));
        assertEquals(calendars.get(0).getAsLong("_id"), event.getAsLong("calendar_id"));
        assertEquals(1_800_000_000_000L, (long) event.getAsLong("dtstart"));
        assertEquals(1_800_003_600_000L, (long) event.getAsLong("dtend"));
        ContentValues reminder = provider.tables.get("reminders").get(0);
        assertEquals(event.getAsLong("_id"), reminder.getAsLong("event_id"));
        assertEquals(10, (int) reminder.getAsInteger("minutes"));

        CalanderUtil.deleteCalendarEvent(context, "内科护理直播");
        // This is the provider's own list, so the removal shows without querying again; it shows
        // that the delete used the event's id URI.
        assertEquals(1, events.size());
        assertEquals("外科护理直播", events.get(0).getAsString("title"));
        assertEquals("已取消日历提醒", ShadowToast.getTextOfLatestToast());
    }
}
