/*
 * Callbacks for loading and sending saved data: successes receive a JSONArray, failures a String.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface SavedDataListener {
    public void loadSavedData(JSONArray result);
    public void isGetSavedDataFailed(String result);

    public void isSendSavedDataSuccess(JSONArray result);
    public void isSendSavedDataFailed(String result);
}
