/*
 * Callbacks for user-code requests: getting, updating and checking the code, and setting the
 * player name. Failures carry the server response, and some carry the code or email too.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface UserCodeListener {
    void getUserCodeSuccess(String code);
    void isGetUserCodeFailed(String response);

    void isupdateUserCodeSuccess(JSONArray response);
    void isupdateUserCodeFailed(String code, String response);

    void isCheckUserCodeFailed(String response);

    void isSetPlayerNameSuccess(JSONArray response);
    void isSetPlayerNameFailed(String email, String response);
}
