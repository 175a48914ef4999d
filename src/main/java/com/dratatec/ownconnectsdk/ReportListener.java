/*
 * Outcome of sending a report: the server's result array, or an error code.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface ReportListener {
    void isSendReportSuccess(JSONArray result);
    void isSendReportFailed(String errorCode);
}
