/*
 * Four callbacks: two take an error string, two take a JSONArray response.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface IAPListener {

    void isSendIAPFailed(String error);
    void isSendIAPSuccess(JSONArray response);
    void isGetIAPDataFailed(String error);
    void loadIAPData(JSONArray response);

}
