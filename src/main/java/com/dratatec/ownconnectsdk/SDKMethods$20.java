/*
 * Delivers a list of posts to the tahu-bulat listener. The reply is decrypted with xor_decrypt_2,
 * and either a one-element reply or status 0 reports the error text.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;
import org.json.JSONException;

public final class SDKMethods$20 implements AsyncResponse {
    @Override
    public void processFinish(JSONArray output) throws JSONException {
        if (output.length() == 1) {
            String err = output.getString(0);
            SDKMethods.getInstance().getTahuBulatListener().isGetListPostMemeFailed(err);
        } else {
            String key = output.getString(1);
            String result = output.getString(0);

            JSONArray outputJSON = new JSONArray(SDKMethods.xor_decrypt_2(result, key));

            System.out.println("PRINT OUTPUT getListPostMeme "+outputJSON.toString());

            int status = outputJSON.getInt(0);
            if (status == 0) {
                String err = outputJSON.getString(1);
                SDKMethods.getInstance().getTahuBulatListener().isGetListPostMemeFailed(err);
            } else if (status == 1) {
                // The success array is [1, rows, total]. For example, [1, an array of ten entries,
                // 42] passes ten entries with a total of 42.
                JSONArray data = outputJSON.getJSONArray(1);
                int totalrow = outputJSON.getInt(2);

                SDKMethods.getInstance().getTahuBulatListener().isGetListPostMemeSuccess(data, totalrow);
            }
        }

    }
}
