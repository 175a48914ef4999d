/*
 * Callback pair: loadRefundData receives a JSONArray of data, isGetRefundDataFailed an error code.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface RefundListener {

    public void loadRefundData(JSONArray refund_data);
    public void isGetRefundDataFailed(String errorCode);
}
