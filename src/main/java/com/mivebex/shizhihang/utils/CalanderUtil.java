package com.mivebex.shizhihang.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.pdu.widget.Alert;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalanderUtil {

    /**
     * Content URIs of the calendar provider's calendars, events and reminders tables.
     */
    private static String CALANDER_URL = "content://com.android.calendar/calendars";
    private static String CALANDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALANDER_REMIDER_URL = "content://com.android.calendar/reminders";
    /**
     * Identity of the local calendar that addCalendarAccount creates. The account name and type
     * are also sent as query parameters on that insert.
     */
    private static String CALENDARS_NAME = "test";
    private static String CALENDARS_ACCOUNT_NAME = "test@gmail.com";
    private static String CALENDARS_ACCOUNT_TYPE = "com.android.exchange";

    /**
     * Returns the _ID of the first calendar row on the device, which is not necessarily the one
     * this class created. Returns -1 when the query yields no cursor or no rows. The cursor is
     * closed in finally on every return path.
     */
    private static int checkCalendarAccount(Context context){

        Cursor cursor = context.getContentResolver().query(Uri.parse(CALANDER_URL), null,
                null, null, null);
        if (cursor == null) {
            return -1;
        }

        try {

            int count = cursor.getCount();

            //获取的数据为空,说明没有帐户,需要添加一个账户
            if (count<=0){
                return -1;
            }

            //如果不为空,那么取第0个,返回id;
            cursor.moveToFirst();

            return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));

        }finally {
            if (cursor !=null){
                cursor.close();
            }
        }
    }

    /**
     * Inserts a visible, owner-level calendar as a sync adapter, by setting CALLER_IS_SYNCADAPTER
     * together with the account name and type on the URI, which the provider requires for creating
     * calendars. Returns the new row id parsed from the result URI, or -1 when the insert returns
     * null.
     */
    private static long addCalendarAccount(Context context) {

        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, context.getResources().getString(R.string.app_name));

        value.put(CalendarContract.Calendars.VISIBLE, 1); //此账户可见性
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALANDER_URL);
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        return result == null ? -1 : ContentUris.parseId(result);
    }


    /**
     *
     * @param context
     * @return  日历账户id,没有账户时先添加一个;失败返回-1
     */
    private static int checkAndAddCalendarAccount(Context context) {
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            // After a successful add, the method queries again instead of returning addId, so the
            // caller gets whichever calendar row now comes first.
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * Takes start and end as epoch milliseconds. It performs three steps in a required order: find
     * or create a calendar, insert the event, then insert a reminder that needs the event id. Each
     * failure shows the failure toast and stops, but earlier inserts stay; for example, an event
     * whose reminder insert failed remains in the calendar.
     */
    public static void addCalendarEvent (Context context, String title, String description, long stimeInm, long etimeInm ){

        int calId = checkAndAddCalendarAccount(context); //获取日历账户Id
        if (calId <0){ //获取账户Id失败直接返回;添加闹钟失败
            Toast.makeText(context, "设置日历提醒失败", Toast.LENGTH_SHORT).show();
            return;
        }

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.CALENDAR_ID, calId); //插入账户id

        // The round trip through Calendar and Date leaves the millis unchanged, so start equals
        // stimeInm and end equals etimeInm.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(stimeInm);
        Date startDate = mCalendar.getTime();
        long start = startDate.getTime();
        mCalendar.setTimeInMillis(etimeInm);
        Date endDate = mCalendar.getTime();
        long end = endDate.getTime();

        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        // HAS_ALARM marks the event as having reminders, matching the reminder row added below.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        //添加时区
        event.put(CalendarContract.Events.EVENT_TIMEZONE,"Asia/Chongqing");
        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALANDER_EVENT_URL), event); //插入日历事件
        if (newEvent == null) { //添加日历事件失败直接返回
            Toast.makeText(context,"设置日历提醒失败",Toast.LENGTH_SHORT).show();
            return;
        }

        ContentValues values = new ContentValues();

        // Links the reminder to the event through the id at the end of the returned event URI.
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));

        // The alert fires 10 minutes before DTSTART.
        values.put(CalendarContract.Reminders.MINUTES, 10);

        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        Uri uri = context.getContentResolver().insert(Uri.parse(CALANDER_REMIDER_URL), values);//插入提醒事件

        if (uri == null) { //注册提醒失败

            Toast.makeText(context,"设置日历提醒失败",Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(context,"设置日历提醒成功",Toast.LENGTH_SHORT).show();
    }

    /**
     * Queries every event with no selection and compares titles in Java. A null or empty title
     * deletes nothing, and every event whose title matches is deleted. The alert in finally opens
     * whenever a cursor was obtained, including when no rows or no matches were found.
     */
    public static void deleteCalendarEvent(Context context, String title) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALANDER_EVENT_URL), null,
                null, null, null);

        if (cursor == null) { //查询日历事件出错
            return;
        }

        try {

            int count = cursor.getCount();
            //获取的数据为空则没有注册事件
            if (count <= 0) {
                return;
            }

            //如果不为空,则循环遍历
            cursor.moveToFirst();

            // Visits exactly count rows, advancing with moveToNext at the end of each pass.
            for (int i = 0; i < count; i++) {

                String eventTitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) { //有相同的标题则删除
                    // Calendars._ID names the same _id column that the event row carries, so this
                    // reads the event's own id.
                    int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));//取得id
                    Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALANDER_EVENT_URL), id);
                    int rows = context.getContentResolver().delete(deleteUri, null, null);

                    // The loop stops early only on a -1 result; other row counts, including 0,
                    // continue the scan.
                    if (rows == -1) { //删除失败
                        return;
                    }
                }
                cursor.moveToNext();
            }

        } finally {
            if (cursor != null) {
                cursor.close();
                Alert.open("已取消日历提醒");
            }
        }
    }
}
