/*
 * Receives register and login outcomes; a login has four callbacks: success, failure, not
 * activated and banned.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface LoginAndRegisterListener {
    void isRegisterSuccess(JSONArray response);
    void isRegisterFailed(String response);

    void isLoginSuccess(JSONArray response);
    void isLoginFailed(String response);
    void isLoginNotActivated(JSONArray response);
    void isLoginBanned(JSONArray response);
}
