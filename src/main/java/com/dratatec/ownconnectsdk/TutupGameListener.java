/*
 * One callback pair for updating the main log: success receives a JSONArray, failure a String.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface TutupGameListener {
    void isUpdateLogMainSuccess(JSONArray result);
    void isUpdateLogMainFailed(String result);
}
