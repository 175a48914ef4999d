/*
 * Callback pairs for listing, refreshing, submitting and liking posts, plus one sensus call. List
 * and refresh successes also receive the page number, like success receives only a boolean, and
 * sensus failure adds a user level string.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface TahuBulatListener {
    public void isGetListPostMemeSuccess(JSONArray result,int page);
    public void isGetListPostMemeFailed(String result);

    public void isSubmitPostMemeSuccess(JSONArray result);
    public void isSubmitPostMemeFailed(String result);

    public void isLikePostMemeSuccess(boolean liked);
    public void isLikePostMemeFailed(String result);

    public void isRefreshListPostMemeSuccess(JSONArray result,int page);
    public void isRefreshListPostMemeFailed(String result);

    public void isSetSensusTabul1Failed(String result, String userLevel);
    public void setSensusTabul1Success(JSONArray output);
}
