/*
 * Reports a reply to the tahu-bulat listener's isSetSensusTabul1Failed or setSensusTabul1Success.
 * The handler decrypts with xor_decrypt_2, so the XOR result is Base64-decoded a second time
 * before it is parsed as a JSON array.
 */
package com.dratatec.ownconnectsdk;

import org.json.JSONArray;
import org.json.JSONException;

public final class SDKMethods$17 implements AsyncResponse {
    @Override
    public void processFinish(JSONArray output) throws JSONException {
        if (output.length() == 1) {
            String err = output.getString(0);
            // A transport failure has no detail, so the second argument is zero-length.
            SDKMethods.getInstance().getTahuBulatListener().isSetSensusTabul1Failed(err,
                    new String(SDKMethods.deobfuscate(new int[0], new int[0])));
        } else {
            String key = output.getString(1);
            String result = output.getString(0);

            JSONArray outputJSON = new JSONArray(SDKMethods.xor_decrypt_2(result, key));

            System.out.println("PRINT OUTPUT SETSENSUSTABUL1 "+outputJSON.toString());

            int status = outputJSON.getInt(0);
            if (status == 0) {
                String err = outputJSON.getString(1);
                // The detail defaults to zero-length and is replaced by element 2 when the
                // decrypted array has one, as in [0, code, text].
                String prosDept = new String(SDKMethods.deobfuscate(new int[0], new int[0]));
                if (outputJSON.length() > 2)
                    prosDept = outputJSON.getString(2);
                SDKMethods.getInstance().getTahuBulatListener().isSetSensusTabul1Failed(err,prosDept);
            } else if (status == 1) {
                SDKMethods.getInstance().getTahuBulatListener().setSensusTabul1Success(outputJSON);
            }
        }

    }
}
