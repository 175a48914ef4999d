/*
 * Keeps a local SQLite database with a report table and a lastCheckServer table, and offers
 * generic insert, update, select and count helpers that take any table name. SQL text is assembled
 * from constant fragments joined with table and column names. Every method reaches the database
 * through getWritableDatabase, which SQLiteOpenHelper opens once and then reuses. onCreate builds
 * both tables for a new file, onUpgrade migrates files older than version 2, and clearDB resets
 * both tables. Select results are either joined into one string or turned into objects by getData,
 * which picks a constructor from each row's column types.
 */
package com.dratatec.ownconnectsdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    public static DBHelper instance;
    /**
     * Name of the database file handed to SQLiteOpenHelper; a different name makes the helper open
     * a separate, empty database instead of the existing one.
     */
    public static final String DATABASE_NAME = new String(SDKMethods.deobfuscate(new int[]{-131607347, -823919696, 1020123893, -681021764, 467091950, -197714206, -954494492, -1143652969, 428661569, -22168665, -692676820, -1941757639, -1276873019}, new int[]{15, 21, 13, 13, 22, 15, 14, 2, 18, 3, 7, 11, 1}));
    public static final String TABLE_NAME_lastCheckServer = new String(SDKMethods.deobfuscate(new int[]{-1913244047, 907163367, 648952733, -495738130, 572227155, 1028004673, 1803052481, -823451733, 143242933, 249321805, -1331850058, -148193697, 836201283, 1550647701, 311731091}, new int[]{7, 20, 3, 11, 19, 3, 8, 11, 4, 2, 10, 20, 12, 2, 3}));
    /**
     * Built from exactly the same two arrays as TABLE_NAME_lastCheckServer, so this single column
     * carries the same name as its table.
     */
    public static final String LASTCHECKSERVER_COLUMN_lastCheckServer = new String(SDKMethods.deobfuscate(new int[]{-1913244047, 907163367, 648952733, -495738130, 572227155, 1028004673, 1803052481, -823451733, 143242933, 249321805, -1331850058, -148193697, 836201283, 1550647701, 311731091}, new int[]{7, 20, 3, 11, 19, 3, 8, 11, 4, 2, 10, 20, 12, 2, 3}));

    /**
     * Report table and its four columns; onUpgrade's copy-style statement lists these four names
     * twice in this order, so adding or renaming a column means changing that statement too.
     */
    public static final String TABLE_NAME_report = new String(SDKMethods.deobfuscate(new int[]{-1503540899, -617758374, 1544342339, -1975812104, 1260167793, -1043287971}, new int[]{10, 19, 22, 11, 14, 18}));
    public static final String REPORT_COLUMN_idReport = new String(SDKMethods.deobfuscate(new int[]{885631129, -132952685, 1763865894, -1371930220, -1836786239, 1521942138, 1924752742, -1352853197}, new int[]{23, 2, 4, 2, 2, 12, 15, 14}));
    public static final String REPORT_COLUMN_isUser = new String(SDKMethods.deobfuscate(new int[]{-1286740512, 829728566, -1787304070, 728997661, -1521241417, 1909008223}, new int[]{19, 4, 22, 11, 7, 18}));
    public static final String REPORT_COLUMN_message = new String(SDKMethods.deobfuscate(new int[]{1378236043, -1572359529, 1315801588, 241533619, -1218356933, 1631374954, 756512458}, new int[]{7, 7, 21, 21, 16, 9, 1}));
    public static final String REPORT_COLUMN_reportTime = new String(SDKMethods.deobfuscate(new int[]{1035396186, 482552029, 735514096, 711300540, 829613964, -1527755128, -371645117, 564418932, -172622681, -861623145}, new int[]{9, 11, 12, 2, 16, 5, 4, 18, 18, 21}));

    /**
     * Both create statements begin with the same leading fragment, then the table name, then
     * fragments around each column constant; onCreate and onUpgrade run them, and clearDB relies
     * on them to rebuild the tables.
     */
    public static final String createLastCheckServerTableSql =
            new String(SDKMethods.deobfuscate(new int[]{-750572826, 723592495, 1778671023, -314506071, -1389539206, -615526017, 1493529801, 1525656097, -1771960182, 2034442536, 1301947967, -1740683993, 28006528, 1713676723, 1004155775, 570944933, -454259027, 981461789, -861352292, -384007222, -2062246907, -1582715799, -1758681909, 714391947, 726977376, 457521306, 680200232}, new int[]{16, 4, 12, 10, 10, 6, 19, 7, 11, 7, 7, 8, 2, 15, 11, 20, 20, 19, 17, 10, 18, 7, 7, 14, 16, 12, 6}))
                    + TABLE_NAME_lastCheckServer +
                    new String(SDKMethods.deobfuscate(new int[]{1493184773, -1873788773}, new int[]{3, 17}))
                    + LASTCHECKSERVER_COLUMN_lastCheckServer +
                    new String(SDKMethods.deobfuscate(new int[]{-1452054398, 724202223, -1952411524, -782052171, -1916520489, 265428354, 1264849384, 1420637586, -1472976768, -2116880284, 25396323, -1115287556, 174364748, 673826702, 995993652}, new int[]{2, 23, 15, 6, 12, 14, 12, 22, 8, 1, 19, 13, 22, 16, 24}));
    /**
     * Columns are defined in the order idReport, isUser, message, reportTime, which is the order a
     * query with null columns returns them, and so the constructor parameter order getData needs
     * for classes mapped from this table.
     */
    public static final String createReportTableSql =
            new String(SDKMethods.deobfuscate(new int[]{-750572826, 723592495, 1778671023, -314506071, -1389539206, -615526017, 1493529801, 1525656097, -1771960182, 2034442536, 1301947967, -1740683993, 28006528, 1713676723, 1004155775, 570944933, -454259027, 981461789, -861352292, -384007222, -2062246907, -1582715799, -1758681909, 714391947, 726977376, 457521306, 680200232}, new int[]{16, 4, 12, 10, 10, 6, 19, 7, 11, 7, 7, 8, 2, 15, 11, 20, 20, 19, 17, 10, 18, 7, 7, 14, 16, 12, 6}))+ TABLE_NAME_report+ new String(SDKMethods.deobfuscate(new int[]{-1324996484}, new int[]{8}))+ REPORT_COLUMN_idReport+ new String(SDKMethods.deobfuscate(new int[]{-1774151520, -1277664084, -1605883277, 1418298849, -1174074349, 1775134999, -1045772230, 615482000, -1362982368, 735140452, 2092174368, -1233231623, 220856218, -1993582236, 1645120058}, new int[]{17, 1, 13, 22, 10, 5, 5, 3, 12, 1, 6, 9, 16, 3, 20}))+ REPORT_COLUMN_isUser+ new String(SDKMethods.deobfuscate(new int[]{-824048109, 1239695216, -763198234, 1421371109, 975939360, 1460949454, 1951859649, 941577518, 1628192947, 734273318}, new int[]{12, 24, 4, 24, 19, 6, 20, 4, 2, 13}))+ REPORT_COLUMN_message+ new String(SDKMethods.deobfuscate(new int[]{1111500218, 706649822, -1588497168, 1477087589, -2139663325, -464452478, 566388152, 1424878333, -1171801182, 982519353, -680640897, 603214294, 718720897, 1437753116, 1560644528}, new int[]{17, 23, 14, 24, 8, 2, 2, 13, 23, 15, 16, 2, 12, 18, 13}))+ REPORT_COLUMN_reportTime+ new String(SDKMethods.deobfuscate(new int[]{187439681, -2102305234, -897343971, 695730076, -431828740, 508704700, -187543448, 1375827287, 1159217584, 1126617185, -1633168799, 1675643074, -1533752659, 940159494, 1850214643, -47333633, 277063293, 840996730, 2037277029, -348481784, -618981330, 220851599, -1264082937, -59289063}, new int[]{1, 19, 17, 23, 6, 14, 6, 24, 21, 20, 1, 2, 15, 4, 24, 10, 11, 16, 16, 15, 14, 5, 18, 17}));

    public DBHelper(Context context) {
        // Schema version 2 is passed here; SQLiteOpenHelper compares it with the version stored in
        // the file and calls onCreate for a new file or onUpgrade for an older one.
        super(context, DATABASE_NAME, null,2);
        setContext(context);
        // Opening the writable database here runs onCreate or onUpgrade during construction rather
        // than at the first query, so the version read right after is the one the open left in the
        // file, 2 after a successful create or upgrade.
        int i = getWritableDatabase().getVersion();
        System.out.println("PRINT VERS "+i);
    }

    public void setContext(Context c){

    }


    /**
     * Runs the same statement fragment against the report table and then the lastCheckServer
     * table, and afterwards calls onCreate so that both tables exist again when this method
     * returns.
     */
    public void clearDB(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(new String(SDKMethods.deobfuscate(new int[]{-1268920049, 1923681019, 49493151, 995038473, 924868727, -337860055, 1528336003, -116628443, -1502996034, 1365730470, -365326209, -119294317, 1188149058, -605753280, 683330729, 297116001, -316370012, 1179283578, 1967615930, 1793235366, -1842638720}, new int[]{6, 15, 1, 4, 16, 7, 1, 4, 23, 22, 7, 1, 14, 1, 21, 2, 18, 13, 20, 11, 2}))+ TABLE_NAME_report);
        db.execSQL(new String(SDKMethods.deobfuscate(new int[]{-1268920049, 1923681019, 49493151, 995038473, 924868727, -337860055, 1528336003, -116628443, -1502996034, 1365730470, -365326209, -119294317, 1188149058, -605753280, 683330729, 297116001, -316370012, 1179283578, 1967615930, 1793235366, -1842638720}, new int[]{6, 15, 1, 4, 16, 7, 1, 4, 23, 22, 7, 1, 14, 1, 21, 2, 18, 13, 20, 11, 2}))+ TABLE_NAME_lastCheckServer);
        //Re-Create all Table
        onCreate(db);
        System.out.println("PRINT TRUNCATED");
    }

    /**
     * close() releases the database this helper holds once the object is collected; a later
     * getWritableDatabase call on the same helper would open it again.
     */
    @Override
    public void finalize() throws Throwable {
        close();
        super.finalize();
    }

    /**
     * Turns each cursor row into one T by reflection. Type codes 0 to 4 are the Cursor null,
     * integer, float, string and blob types; a null takes a String parameter. The row's runtime
     * column types, in column order, choose which public constructor of T is called. If no
     * matching constructor exists or it throws, the row is printed and skipped. An empty cursor
     * gives an empty list.
     */
    public <T> ArrayList<T> getData(Cursor hasil, Class<T> classObj){
        ArrayList<T> result = new ArrayList<>();
        if(hasil.getCount() > 0){
            hasil.moveToFirst();
            while(!hasil.isAfterLast()){
                // Parameter types are rebuilt for every row because SQLite types belong to values,
                // not columns: a row with a null in a column can need a different constructor than
                // the next row holding an integer there.
                ArrayList<Class> classes = new ArrayList<Class>();
                for(int i = 0; i < hasil.getColumnCount(); i++){
                    switch (hasil.getType(i)){
                        case Cursor.FIELD_TYPE_INTEGER: classes.add(int.class);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT: classes.add(double.class);
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                        case Cursor.FIELD_TYPE_STRING: classes.add(String.class);
                            break;
                        case Cursor.FIELD_TYPE_BLOB: classes.add(byte[].class);
                            break;
                    }
                }
                Class[] parameterTypes = new Class[classes.size()];
                Object[] arguments = new Object[parameterTypes.length];
                classes.toArray(parameterTypes);
                // Arguments follow the same column order; a null column matches no case, so its
                // slot stays null, which fits the String parameter chosen for it above.
                for(int i = 0; i <parameterTypes.length;i++){

                    switch (hasil.getType(i)){
                        case Cursor.FIELD_TYPE_INTEGER: arguments[i] = hasil.getInt(i);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT: arguments[i] = hasil.getDouble(i);
                            break;
                        case Cursor.FIELD_TYPE_STRING: arguments[i] = hasil.getString(i);
                            break;
                        case Cursor.FIELD_TYPE_BLOB: arguments[i] = hasil.getBlob(i);
                            break;
                    }
                }
                try
                {
                    // Needs an exact match: int for integer columns, double for float, String for
                    // text and null, and byte[] for blob columns, in cursor order.
                    result.add(classObj.getConstructor(parameterTypes).newInstance(arguments));
                }catch (Exception e){
                    System.out.println("PRINT E"+e);
                }


                hasil.moveToNext();
            }
        }
        return result;
    }

    /**
     * Builds the statement from a fixed prefix, the table name, the column names joined by a
     * separator fragment, a middle fragment, and one value fragment per value, where the value at
     * the last column position gets a closing variant. For columns a and b this gives a,
     * separator, b, then two value fragments, the second the closing one. Returns true only when
     * executeInsert gives a row ID above zero; it returns -1 when the insert fails.
     */
    public boolean insert(String tableName, String[] columns, String[] values){
        SQLiteDatabase db = this.getWritableDatabase();

        String insertStmt = new String(SDKMethods.deobfuscate(new int[]{-1460516588, 778758598, -1431582054, 1024811617, -254194775, 89400310, -192398224, -2018955916, -371940556, 1903250088, -185528137, 612589566}, new int[]{8, 5, 3, 18, 10, 16, 14, 13, 21, 1, 20, 18}))+ tableName+ new String(SDKMethods.deobfuscate(new int[]{1493184773, -1873788773}, new int[]{3, 17}));

        for(int i = 0; i < columns.length; i++){
            if(i == columns.length-1){
                insertStmt += columns[i];
            }else{
                insertStmt += columns[i]+ new String(SDKMethods.deobfuscate(new int[]{-1259060534}, new int[]{4}));
            }
        }

        insertStmt += new String(SDKMethods.deobfuscate(new int[]{-1725830838, -263978724, 1928113754, -725450858, -213058719, -1502222836, -1602856379, 1602843519, 1242712108}, new int[]{3, 13, 17, 17, 3, 16, 12, 8, 22}));

        for(int i = 0; i < values.length; i++){
            if(i == columns.length-1){
                insertStmt += new String(SDKMethods.deobfuscate(new int[]{-2069897465, -1443322740, 1322412240}, new int[]{15, 10, 22}));
            }else{
                insertStmt += new String(SDKMethods.deobfuscate(new int[]{1677665389, -846512283}, new int[]{20, 14}));
            }
        }
        SQLiteStatement doInsert = db.compileStatement(insertStmt);
        doInsert.clearBindings();
        // The statement was just compiled, so clearBindings leaves nothing behind;
        // bindAllArgsAsStrings then fills placeholders 1 to n with values as text, so values[i]
        // pairs with columns[i].
        doInsert.bindAllArgsAsStrings(values);

        long id = doInsert.executeInsert();
        doInsert.close();
        return (id > 0);
    }

    /**
     * Each column is followed by a fragment, the last column by a closing variant, and when
     * whereClause is non-null a fragment, the clause and a final fragment are appended. whereArgs
     * must be non-null whenever whereClause is, since its length is read to size the bind array.
     */
    public boolean update(String tableName, String[] columns, String[] values, String whereClause, String[] whereArgs){
        SQLiteDatabase db = this.getWritableDatabase();
        String updateSql = new String(SDKMethods.deobfuscate(new int[]{179421996, -1299744976, 117625121, -2078793151, 1235878788, -1439982002, 1878111808}, new int[]{21, 19, 6, 20, 15, 19, 1}))
                + tableName
                + new String(SDKMethods.deobfuscate(new int[]{-938443014, -322792232, -525051814, -1297750510, 1711858180}, new int[]{15, 6, 12, 19, 4}));
        for(int i = 0; i < columns.length; i++){
            if(i == columns.length-1){
                updateSql += columns[i]+ new String(SDKMethods.deobfuscate(new int[]{255936209, -2113238903, 754731711, -1362879531}, new int[]{22, 20, 18, 13}));
            }else{
                updateSql += columns[i]+ new String(SDKMethods.deobfuscate(new int[]{-2014063109, -225962092, -1788806080, 729874568, 739651654}, new int[]{12, 14, 10, 11, 15}));
            }
        }
        SQLiteStatement updateStmt;
        if(whereClause != null){
            updateStmt = db.compileStatement(updateSql+ new String(SDKMethods.deobfuscate(new int[]{688300089, 183934312, 141181245, -288513402, -1553290607, -1008397012, -1613725145}, new int[]{19, 21, 11, 7, 3, 10, 10}))
            + whereClause+ new String(SDKMethods.deobfuscate(new int[]{-29344781}, new int[]{8})));
            updateStmt.clearBindings();
            // Bind order is all values first, then whereArgs, so the clause's placeholders come
            // after the column values: with 2 values and 1 where argument, bindArgs holds
            // values[0], values[1], whereArgs[0].
            String[] bindArgs = new String[values.length+whereArgs.length];
            System.arraycopy(values, 0, bindArgs, 0, values.length);
            System.arraycopy(whereArgs, 0, bindArgs, values.length, whereArgs.length);
            updateStmt.bindAllArgsAsStrings(bindArgs);
        }else{
            updateStmt = db.compileStatement(updateSql);
            updateStmt.clearBindings();
            updateStmt.bindAllArgsAsStrings(values);
        }
        // executeUpdateDelete returns how many rows changed, so a where clause that matches
        // nothing gives false.
        long updated = updateStmt.executeUpdateDelete();
        updateStmt.close();
        return updated > 0;
    }

    /**
     * Returns the first matching row as one string, appending each requested column's value with a
     * separator fragment after every column but the last. Only integer and string values are
     * written; a null, float or blob value adds nothing, and for a non-last column also drops its
     * separator. With columns {a, b} holding 5 and x, the result is 5, separator, x. No match
     * gives an empty string. columns must be non-null because its length drives the loop.
     */
    public String selectOneRow(String tableName, String[] columns, String whereClause, String[] whereArgs, String groupBy, String having, String sortOrder){
        SQLiteDatabase db = this.getWritableDatabase();

        // The limit is a fixed fragment; below, only the row at moveToFirst is read in any case.
        Cursor data = db.query(tableName,columns,whereClause,whereArgs,groupBy,having,sortOrder, new String(SDKMethods.deobfuscate(new int[]{-2137842087}, new int[]{12})));
        String rowText = new String();
        if(data.getCount()>0){
            data.moveToFirst();
            for(int i = 0; i< columns.length;i++){
                if(i == columns.length - 1){
                    // The type is checked by position i while the value is read by getColumnIndex
                    // of the name; both point at the same column because the query returns columns
                    // in the order requested.
                    if(data.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                        rowText += data.getInt(data.getColumnIndex(columns[i]));
                    }else if(data.getType(i) == Cursor.FIELD_TYPE_STRING){
                        rowText += data.getString(data.getColumnIndex(columns[i]));
                    }
                }else{
                    if(data.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                        rowText += data.getInt(data.getColumnIndex(columns[i])) + new String(SDKMethods.deobfuscate(new int[]{-1259060534}, new int[]{4}));
                    }else if(data.getType(i) == Cursor.FIELD_TYPE_STRING){
                        rowText += data.getString(data.getColumnIndex(columns[i])) + new String(SDKMethods.deobfuscate(new int[]{-1259060534}, new int[]{4}));
                    }
                }
            }
        }
        data.close();
        return rowText;
    }

    /**
     * Runs a parameterized query through SQLiteDatabase.query, where whereArgs fill the
     * placeholders in whereClause, and maps every row to T with getData; null columns select every
     * column in table order. The cursor can be closed right after because getData has already
     * copied every row into the list.
     */
    public <T> ArrayList<T> selectMultiple(Class<T> classObj,String tableName, String[] columns, String whereClause, String[] whereArgs, String groupBy, String having, String sortOrder, String limit){
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor data = db.query(tableName,columns,whereClause,whereArgs,groupBy,having,sortOrder,limit);

        ArrayList<T> rows = getData(data,classObj);
        data.close();
        return rows;
    }

    /**
     * Counts the rows the query returns; getCount makes the cursor run the whole query. A limit
     * caps the count, and with groupBy it counts groups rather than source rows.
     */
    public int selectCount(String tableName, String[] columns, String whereClause, String[] whereArgs, String groupBy, String having, String sortOrder, String limit){
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor data = db.query(tableName,columns,whereClause,whereArgs,groupBy,having,sortOrder,limit);

        int count = data.getCount();
        data.close();
        return count;
    }

    /**
     * Builds raw SQL text instead of calling query: a prefix, each column followed by a fragment
     * with a separator fragment between columns, a fragment and the table name, then where,
     * group-by and having text each after its own fragment when non-null. Only whereArgs are
     * bound, to placeholders in whereClause; the other clause strings go into the SQL text
     * unchanged.
     */
    public <T> ArrayList<T> selectQuery(Class<T> classObj,String tableName, String[] columns, String whereClause, String[] whereArgs, String groupBy, String having, String sortOrder, String limit){

        SQLiteDatabase db = this.getWritableDatabase();

        String rawQuery = new String(SDKMethods.deobfuscate(new int[]{1786036394, 1502704609, 2056084633, 1363785273, -1578233623, -1032410592, 433629314, -1264547812, -1645218665, 1431193445, -508936574, 530883752, 793327994, -280792313, -1398258771, -305297372}, new int[]{21, 14, 1, 22, 6, 7, 2, 9, 4, 18, 15, 15, 10, 16, 17, 6}));

        for(int i = 0; i < columns.length; i++){
            rawQuery += columns[i]+ new String(SDKMethods.deobfuscate(new int[]{660153345}, new int[]{5}));
            if(i <columns.length -1)
                rawQuery += new String(SDKMethods.deobfuscate(new int[]{1566532302, 1901954113}, new int[]{4, 1}));
        }

        rawQuery += new String(SDKMethods.deobfuscate(new int[]{-80669631, -900374248, 1381274293, 1686019785, -992380427, 214135311}, new int[]{1, 2, 24, 9, 20, 4}))+ tableName;

        if(whereClause != null){
           rawQuery += new String(SDKMethods.deobfuscate(new int[]{688300089, 183934312, 141181245, -288513402, -1553290607, -1008397012, -1613725145}, new int[]{19, 21, 11, 7, 3, 10, 10}))+ whereClause;
        }

        if(groupBy != null){
            rawQuery += new String(SDKMethods.deobfuscate(new int[]{-297665710, -1256806169, 1050858651, 665741695, -1005671699, 1242272605, 1312869976, 1964253460, 1786092482, -863843498}, new int[]{17, 5, 6, 23, 9, 21, 17, 7, 12, 18}))+ groupBy;
        }

        if(having != null){
            rawQuery += new String(SDKMethods.deobfuscate(new int[]{-1018977269, -321569543, -1221098843, -2095181506, -2078203210, 827458766, 2083554176, 37898949, 520460287, -2038163212}, new int[]{5, 10, 1, 6, 7, 16, 10, 16, 12, 13}))+ having;
        }

        // limit is appended only inside this branch, so it applies only when sortOrder is also
        // given; with sortOrder null any limit is ignored.
        if(sortOrder != null){
            rawQuery += new String(SDKMethods.deobfuscate(new int[]{-106028844, -963697118, -1265395407, -1267044588, -1869374148, 880100878, 1474445624}, new int[]{8, 7, 20, 11, 17, 12, 9}))+ sortOrder;
            if(limit != null){
                rawQuery += new String(SDKMethods.deobfuscate(new int[]{1071187609, -1417329418, 958057349, -157088472, 1909531981, -400747032, 705115657, -1982265801}, new int[]{11, 4, 18, 15, 2, 10, 23, 11}))+ limit;
            }
        }

        System.out.println("PRINT QUERY "+rawQuery);

        Cursor data;
        // A null whereArgs becomes an empty array, so a whereClause without placeholders still
        // runs; one with placeholders then has nothing bound to them.
        if(whereArgs != null){
            data = db.rawQuery(rawQuery, whereArgs);
        }else{
            data = db.rawQuery(rawQuery,new String[]{});
        }

        // Rows map to T through getData, so T needs a public constructor matching the selected
        // columns' runtime types in the order they appear in columns.
        ArrayList<T> rows = getData(data, classObj);
        data.close();
        return rows;
    }

    /**
     * Runs only for a new database file, or when clearDB calls it; it creates report first, then
     * lastCheckServer.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createReportTableSql);
        db.execSQL(createLastCheckServerTableSql);
    }

    /**
     * SQLiteOpenHelper calls this during its open when the file's version is below 2, the version
     * passed in the constructor. Only files below version 2 are migrated; any other old version
     * passes through unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("PRINT MASUK ONUPGRADE "+oldVersion+ " dan "+newVersion);
        if(oldVersion < 2){
            // Runs a statement on the existing report table first and then re-creates the table
            // from createReportTableSql, so the current definition exists before the next
            // statement writes into it.
            db.execSQL(new String(SDKMethods.deobfuscate(new int[]{-800111030, -840330975, 1099490985, 418268594, 1609737369, -436954874, 1429054348, -1148173247, -1858059655, 641966404, -771942752, -1490484093}, new int[]{22, 13, 1, 8, 9, 3, 22, 14, 8, 23, 10, 11}))+ TABLE_NAME_report+ new String(SDKMethods.deobfuscate(new int[]{-414375712, -1376807793, -782666952, -1592877643, 273150091, 691644128, 1218527395, 1108021691, -377470297, 285556314, 134690480, -278807398, 900809321, 490414726, -1347233226, 1642531272, -1613145753, -1455920497, 786319758, -1183397713, 1077885501, -707142905}, new int[]{8, 6, 22, 9, 22, 7, 21, 20, 3, 10, 22, 10, 18, 11, 23, 2, 14, 15, 17, 23, 7, 11})));
            db.execSQL(createReportTableSql);

            // Starts with the same prefix fragment as insert's statement and lists the four report
            // columns twice in the same order, idReport, isUser, message, reportTime, so the two
            // lists line up position by position; changing the report columns means changing both
            // lists.
            db.execSQL(new String(SDKMethods.deobfuscate(new int[]{-1460516588, 778758598, -1431582054, 1024811617, -254194775, 89400310, -192398224, -2018955916, -371940556, 1903250088, -185528137, 612589566}, new int[]{8, 5, 3, 18, 10, 16, 14, 13, 21, 1, 20, 18}))+ TABLE_NAME_report+ new String(SDKMethods.deobfuscate(new int[]{1493184773, -1873788773}, new int[]{3, 17}))+
                    REPORT_COLUMN_idReport+ new String(SDKMethods.deobfuscate(new int[]{-1259060534}, new int[]{4}))+
                    REPORT_COLUMN_isUser+ new String(SDKMethods.deobfuscate(new int[]{-1259060534}, new int[]{4}))+
                    REPORT_COLUMN_message+ new String(SDKMethods.deobfuscate(new int[]{-1259060534}, new int[]{4}))+
                    REPORT_COLUMN_reportTime+ new String(SDKMethods.deobfuscate(new int[]{1249495674}, new int[]{6}))+ new String(SDKMethods.deobfuscate(new int[]{1913052776, -899432486, -267289025, 2021967710, 319049355, 886743447, 1421062752, -255785561}, new int[]{20, 21, 14, 12, 1, 7, 24, 11}))+
                    REPORT_COLUMN_idReport+ new String(SDKMethods.deobfuscate(new int[]{-1259060534}, new int[]{4}))+
                    REPORT_COLUMN_isUser+ new String(SDKMethods.deobfuscate(new int[]{-1259060534}, new int[]{4}))+
                    REPORT_COLUMN_message+ new String(SDKMethods.deobfuscate(new int[]{-1259060534}, new int[]{4}))+
                    REPORT_COLUMN_reportTime+ new String(SDKMethods.deobfuscate(new int[]{660153345}, new int[]{5}))+
                    new String(SDKMethods.deobfuscate(new int[]{-1265790695, 1247404207, -1657635681, 10185120, 1761949451, -280137906, 1301345850, -886986790, -1748020769, 337414775, -1960272764, 386106856, 933247182, -1029230840, 725227268, 1677128634}, new int[]{17, 21, 11, 5, 19, 8, 21, 19, 22, 14, 19, 20, 23, 12, 15, 4})));


            // The upgrade also runs the lastCheckServer create statement, the same one onCreate
            // runs for new files.
            db.execSQL(createLastCheckServerTableSql);
        }
    }
}
