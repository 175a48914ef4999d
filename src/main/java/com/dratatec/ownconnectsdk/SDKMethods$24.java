/*
 * Loads leaderboard scores for scoreListener. A one-element reply or status 0 calls
 * isGetLBScoreFailed with the error text, and status 1 calls loadLBScore.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;
import org.json.JSONException;

public final class SDKMethods$24 implements AsyncResponse {
    @Override
    public void processFinish(JSONArray output) throws JSONException {
        // A lost connection gives a one-element reply: its marker is the failure
        if (output.length() == 1) {
            String err = output.getString(0);
            SDKMethods.getInstance().scoreListener.isGetLBScoreFailed(err);
            return;
        }
        String key = output.getString(1);
        String result = output.getString(0);

        JSONArray outputJSON = new JSONArray(SDKMethods.xor_decrypt(result, key));

        int status = outputJSON.getInt(0);
        if (status == 0) {
            String err = outputJSON.getString(1);
            SDKMethods.getInstance().scoreListener.isGetLBScoreFailed(err);
        } else if (status == 1) {
            // The full decrypted array is passed on, with the status still at element 0.
            SDKMethods.getInstance().scoreListener.loadLBScore(outputJSON);
        }
    }
}
