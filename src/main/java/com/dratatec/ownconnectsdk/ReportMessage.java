package com.dratatec.ownconnectsdk;

/**
 * One support chat message: a row of the report table, in its column order (id, who wrote it,
 * text, time). DBHelper.getData builds it by reflection from the row's column types.
 */
public class ReportMessage {
    public String id;
    public int type;
    public String text;
    public String time;

    /**
     * Keep this parameter order and these types in step with the table's columns, or reflection
     * finds no matching constructor.
     */
    public ReportMessage(String id, int type, String text, String time) {
        this.id = id;
        this.type = type;
        this.text = text;
        this.time = time;
    }
}
