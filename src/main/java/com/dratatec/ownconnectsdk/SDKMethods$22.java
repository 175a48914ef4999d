/*
 * Handles the sign-off reply. On status 1 it erases every value in the shared SharedPreferences
 * store, marks the SDK logged out, notifies signOffListener and shows a toast with the table text
 * for sign-off. On status 0 it reports the error and shows a toast with that error's table text.
 */
package com.dratatec.ownconnectsdk;

import android.content.SharedPreferences;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

public final class SDKMethods$22 implements AsyncResponse {
    public SDKMethods sdkMethods;

    @Override
    public void processFinish(JSONArray output) throws JSONException {
        if (output.length() == 1) {
            String err = output.getString(0);
            SDKMethods.getInstance().signOffListener.isSignOffFailed(err);
        } else {
            String key = output.getString(1);
            String result = output.getString(0);

            JSONArray outputJSON = new JSONArray(SDKMethods.xor_decrypt(result, key));

            int status = outputJSON.getInt(0);
            if (status == 1) {
                // clear removes every key, including both stored credentials that login checks, so
                // the next login call takes its branch for missing credentials.
                SharedPreferences.Editor editor = SDKMethods.sharedpreferences.edit();
                editor.clear();
                editor.apply();

                // isLogin is reset after storage is cleared but before the listener runs, so the
                // callback already sees the logged-out flag; idUser and idGame keep their values.
                SDKMethods.isLogin = false;


                SDKMethods.getInstance().signOffListener.isSignOffSuccess();

                // The key arrays here match the constructor's logoffberhasil entry exactly, so the
                // toast shows that resource text.
                String eMsg = SDKMethods.getInstance().checkErrorCode(new String(SDKMethods.deobfuscate(new int[]{
                        -1975751530, 1216462349, -1153494737, -2143826832, 1422734027, -2040348244, -1319517207,
                        1703510955, 964602427, 1147713547, -451312520, -1967533038, 1768266352, -1920456738},
                        new int[]{8, 10, 19, 15, 17, 20, 23, 24, 23, 16, 10, 15, 6, 21})));
                Toast.makeText(SDKMethods.context, eMsg, Toast.LENGTH_SHORT).show();
            }
            else if (status == 0) {
                String err = outputJSON.getString(1);
                SDKMethods.getInstance().signOffListener.isSignOffFailed(err);
                // An error code missing from the table gives a zero-length toast.
                String eMsg = SDKMethods.getInstance().checkErrorCode(err);
                Toast.makeText(SDKMethods.context, eMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
