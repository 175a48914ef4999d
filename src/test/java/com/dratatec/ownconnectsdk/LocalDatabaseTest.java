/*
 * Exercises DBHelper on Robolectric's SQLite. Report rows are inserted from parallel column and
 * value arrays, read back as ReportMessage objects, counted and cleared. The last-check table is
 * updated without a where clause. A database created at version 1 with only the report table is
 * upgraded. The upgrade test plants its file under DBHelper's own database name before DBHelper
 * first opens it.
 */
package com.dratatec.ownconnectsdk;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat's local database. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    /**
     * Same order as the ReportMessage constructor's parameters, so each selected row maps onto id,
     * type, text and time.
     */
    private static final String[] REPORT_COLUMNS = {DBHelper.REPORT_COLUMN_idReport, DBHelper.REPORT_COLUMN_isUser,
            DBHelper.REPORT_COLUMN_message, DBHelper.REPORT_COLUMN_reportTime};
    private static final String[] LAST_CHECK = {DBHelper.LASTCHECKSERVER_COLUMN_lastCheckServer};

    @Test
    public void theChatsRowsAreStoredReadCountedAndCleared() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Every value is passed as a string; the isUser value "1" comes back as the int 1 in
        // ReportMessage.type.
        db.insert(DBHelper.TABLE_NAME_report, REPORT_COLUMNS, new String[]{"7", "1", "hello", "2026-01-02 03:04:05"});
        db.insert(DBHelper.TABLE_NAME_report, REPORT_COLUMNS, new String[]{"8", "0", "hi", "2026-01-02 03:04:06"});

        // The six trailing nulls leave the query unfiltered; rows come back in insertion order, as
        // the index checks expect.
        ArrayList<ReportMessage> rows = db.selectMultiple(ReportMessage.class, DBHelper.TABLE_NAME_report, REPORT_COLUMNS, null, null, null, null, null, null);
        assertEquals(2, rows.size());
        assertEquals("7", rows.get(0).id);
        assertEquals(1, rows.get(0).type);
        assertEquals("hello", rows.get(0).text);
        assertEquals(2, db.selectCount(DBHelper.TABLE_NAME_report, null, null, null, null, null, null, null));

        // clearDB empties the report table, so the count drops from 2 to 0.
        db.clearDB();
        assertEquals(0, db.selectCount(DBHelper.TABLE_NAME_report, null, null, null, null, null, null, null));
    }

    @Test
    public void anUpdateWithoutAWhereClauseStoresItsValues() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insert(DBHelper.TABLE_NAME_lastCheckServer, LAST_CHECK, new String[]{"2026-01-02 03:04:05"});
        // A null where clause and null arguments update every row; with the single row inserted
        // above, selectOneRow then returns the new time.
        db.update(DBHelper.TABLE_NAME_lastCheckServer, LAST_CHECK, new String[]{"2026-01-02 03:04:09"}, null, null);
        assertEquals("2026-01-02 03:04:09", db.selectOneRow(DBHelper.TABLE_NAME_lastCheckServer, LAST_CHECK, null, null, null, null, null));
    }

    @Test
    public void aVersionOneDatabaseKeepsItsReportsWhenUpgraded() {
        Context context = RuntimeEnvironment.getApplication();
        // A bare SQLiteOpenHelper at version 1 under DBHelper's file name creates the older
        // schema: the report table with TEXT and INTEGER columns and no lastCheckServer table.
        SQLiteOpenHelper v1 = new SQLiteOpenHelper(context, DBHelper.DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + DBHelper.TABLE_NAME_report + " (" + DBHelper.REPORT_COLUMN_idReport + " TEXT, "
                        + DBHelper.REPORT_COLUMN_isUser + " INTEGER, " + DBHelper.REPORT_COLUMN_message + " TEXT, "
                        + DBHelper.REPORT_COLUMN_reportTime + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        ContentValues row = new ContentValues();
        row.put(DBHelper.REPORT_COLUMN_idReport, "3");
        row.put(DBHelper.REPORT_COLUMN_isUser, 0);
        row.put(DBHelper.REPORT_COLUMN_message, "kept");
        row.put(DBHelper.REPORT_COLUMN_reportTime, "2025-12-31 23:59:59");
        // Writing one row makes the version 1 file exist, and closing it frees the file for
        // DBHelper.
        v1.getWritableDatabase().insert(DBHelper.TABLE_NAME_report, null, row);
        v1.close();

        // Opening the file with DBHelper upgrades it. The old report row must survive, and the
        // insert and count show the lastCheckServer table now exists.
        DBHelper db = new DBHelper(context);
        ArrayList<ReportMessage> rows = db.selectMultiple(ReportMessage.class, DBHelper.TABLE_NAME_report, REPORT_COLUMNS, null, null, null, null, null, null);
        assertEquals(1, rows.size());
        assertEquals("kept", rows.get(0).text);
        db.insert(DBHelper.TABLE_NAME_lastCheckServer, LAST_CHECK, new String[]{"2026-01-01 00:00:00"});
        assertEquals(1, db.selectCount(DBHelper.TABLE_NAME_lastCheckServer, LAST_CHECK, null, null, null, null, null, null));
    }
}
