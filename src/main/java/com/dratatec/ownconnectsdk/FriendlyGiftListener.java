/*
 * Success and failure callbacks for two gift calls: friendGetGift, with the result array, and
 * playerClaimGift, with points and rewards.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;

public interface FriendlyGiftListener {
    void friendGetGiftSuccess(JSONArray result);
    void friendGetGiftFailed(String errorCode);

    void playerClaimGiftSuccess(int pointsReward, JSONArray rewards);
    void playerClaimGiftFailed(String errorCode);
}
