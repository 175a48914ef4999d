/*
 * Bridges a sign-in and account SDK to native code: Initialize builds the single wrapper, which
 * creates a fresh SDKMethods and registers itself as that SDK's listener for user codes, login,
 * sign-off and reports. Game code calls the Java entry points, which forward to SDKMethods or read
 * its static user state. The SDK's callbacks arrive on the listener methods, and the ones that
 * matter are passed on as strings to native methods implemented outside Java. Callbacks for
 * registration, sign-off, reports, unactivated or banned logins and user-code updates are received
 * but not forwarded.
 */
package com.dratatec.ownengine.sdk.ownconnectsdk;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.Keep;

import com.dratatec.ownconnectsdk.ContactActivity;
import com.dratatec.ownconnectsdk.LoginAndRegisterListener;
import com.dratatec.ownconnectsdk.ReportListener;
import com.dratatec.ownconnectsdk.SDKMethods;
import com.dratatec.ownconnectsdk.SignOffListener;
import com.dratatec.ownconnectsdk.UserCodeListener;
import com.dratatec.ownengine.OwnActivity;

import org.json.JSONArray;

@Keep
public class OwnConWrapper implements UserCodeListener, LoginAndRegisterListener, SignOffListener, ReportListener {
    /**
     * Holds the wrapper created by Initialize; it stays null until Initialize runs, so getInstance
     * returns null before then.
     */
    public static OwnConWrapper Instance = null;

    /**
     * Replaces SDKMethods.Instance on every construction, so each new wrapper takes over the
     * listener slots it fills from any earlier one.
     */
    public OwnConWrapper(OwnActivity activity){
        SDKMethods.Instance = new SDKMethods(activity);
        SDKMethods.getInstance().setUserCodeListener(this);
        SDKMethods.getInstance().setLoginAndRegisterListener(this);
        SDKMethods.getInstance().signOffListener = this;
        SDKMethods.getInstance().reportListener = this;
    }

    /**
     * Each call builds a new wrapper, replacing Instance and, through the constructor,
     * SDKMethods.Instance with them.
     */
    public static void Initialize(OwnActivity activity){
        Instance = new OwnConWrapper(activity);
    }

    public static OwnConWrapper getInstance() {
        return Instance;
    }

    public void openLogin(String userName, String password, String email, boolean autoLogin){
        SDKMethods.getInstance().login(userName, password, email, autoLogin);
    }
    public void openContact(){
        // Opens the contact screen with the current user's id and username as extras, under key
        // strings built at run time from the int arrays by an SDKMethods helper.
        Intent intent = new Intent(SDKMethods.context, ContactActivity.class);
        intent.putExtra(new String(SDKMethods.deobfuscate(new int[]{1571247104, 332116680, 1834333597, -297584921, -916041726, -416682508}, new int[]{18, 1, 18, 1, 12, 20})), SDKMethods.idUser);
        intent.putExtra(new String(SDKMethods.deobfuscate(new int[]{-283978997, 235341389, -911399982, 1523953597, 207251146, -1356784013}, new int[]{3, 12, 13, 10, 1, 21})), SDKMethods.username);
        SDKMethods.context.startActivity(intent);
    }
    public void setPlayerName(String gameUrl, String playerFullName, String nickName){
        SDKMethods.getInstance().setPlayerName(gameUrl, playerFullName, nickName);
    }
    /**
     * An idUser of -1 marks that no user is logged in; any other value counts as logged in.
     */
    public boolean isLogin(){
        if(SDKMethods.idUser == -1)
            return  false;
        return  true;
    }
    /**
     * Without a logged-in user the code is requested by game URL alone; otherwise the known user
     * id is sent too.
     */
    public void tryGetUserCode(String gameUrl){
        if(SDKMethods.idUser == -1)
            SDKMethods.getInstance().getUserCode(gameUrl);
        else
            SDKMethods.getInstance().getUserCode(gameUrl, SDKMethods.idUser);
    }

    @Override
    public void isGetUserCodeFailed(String response) {
        onFailedUserCode(response);
    }

    @Override
    public void getUserCodeSuccess(String code) {
        onSuccessUserCode(code);
    }

    @Override
    public void isupdateUserCodeSuccess(JSONArray response) {
    }

    @Override
    public void isupdateUserCodeFailed(String code, String response) {

    }

    /**
     * Implemented in native code; they receive the user-code result or the failure response
     * unchanged.
     */
    public native void onSuccessUserCode(final String data);
    public native void onFailedUserCode(final String data);

    @Override
    public void isRegisterSuccess(JSONArray response) {

    }

    @Override
    public void isRegisterFailed(String response) {

    }

    /**
     * The success payload is the JSON array's text form, so native code parses it again as JSON.
     */
    @Override
    public void isLoginSuccess(JSONArray response) {
        Log.d("LOGIN", "SUCCESS");
        String data = response.toString();
        onSuccessLogin(data);
    }

    @Override
    public void isLoginFailed(String response) {
        onFailedLogin(response);
    }

    @Override
    public void isLoginNotActivated(JSONArray response) {
    }

    @Override
    public void isLoginBanned(JSONArray response) {

    }

    /**
     * A failed user-code check is reported to native code as a failed login, through the same
     * callback as isLoginFailed.
     */
    @Override
    public void isCheckUserCodeFailed(String response) {
        onFailedLogin(response);
    }

    @Override
    public void isSetPlayerNameSuccess(JSONArray response) {
        String data = response.toString();
        onSuccessSetName(data);
    }

    @Override
    public void isSetPlayerNameFailed(String email, String response) {
        JSONArray jSonArray = new JSONArray();
        jSonArray.put(email);
        jSonArray.put(response);
        String data = jSonArray.toString();
        onFailedSetName(data);
    }

    /**
     * Native callbacks for login and player-name results; each takes one string, either raw SDK
     * text or JSON array text built above.
     */
    public native void onSuccessLogin(final String data);
    public native void onFailedLogin(final String data);
    public native void onSuccessSetName(final String data);
    public native void onFailedSetName(final String data);

    @Override
    public void isSignOffSuccess() {
    }

    @Override
    public void isSignOffFailed(String errorCode) {
    }

    @Override
    public void isSendReportSuccess(JSONArray result) {
    }

    @Override
    public void isSendReportFailed(String errorCode) {
    }

    public void print(){

    }
}
