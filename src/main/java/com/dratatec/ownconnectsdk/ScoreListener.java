/*
 * Callback pairs for a user's score, leaderboard scores and leaderboard submission: success
 * receives a JSONArray, failure a String.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface ScoreListener {
    public void loadUserScore(JSONArray result);
    public void isGetUserScoreFailed(String result);

    public void loadLBScore(JSONArray result);
    public void isGetLBScoreFailed(String result);

    public void isSubmitLBSuccess(JSONArray result);
    public void isSubmitLBFailed(String result);

}
