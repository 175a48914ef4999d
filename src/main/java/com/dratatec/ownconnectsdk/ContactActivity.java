/*
 * Shows the account screen, reading a user id and name from the launching intent and wiring three
 * buttons. The contact and change-password buttons forward those values to ReportActivity and
 * PasswordActivity. Logout puts the name and id in a one-element JSON array, XOR-encrypts it with
 * a fresh 25-character key and posts ciphertext and key through Connect. The reply is also
 * ciphertext plus key. Once decrypted, its first element is a status code that either clears the
 * stored login state or reports the error. onCreate also stores this activity in the static
 * Connect.context.
 */
package com.dratatec.ownconnectsdk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends AppCompatActivity {
    public Button contactUsButton, logoutButton, changePasswordButton;
    /**
     * Back only closes this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        setContentView(R.layout.activity_contact);

        //setting class access
        Connect.context = this;

        Intent i = getIntent();
        // -1 is the fallback when the extra is missing, and it is forwarded unchanged to the next
        // screens and to logoff.
        final int idUser = i.getIntExtra(new String(SDKMethods.deobfuscate(new int[]{1571247104, 332116680, 1834333597, -297584921, -916041726, -416682508}, new int[]{18, 1, 18, 1, 12, 20})), -1);
        // Null when the extra is absent, and that null is forwarded as is.
        final String username = i.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{-283978997, 235341389, -911399982, 1523953597, 207251146, -1356784013}, new int[]{3, 12, 13, 10, 1, 21})));

        contactUsButton = (Button) findViewById(R.id.buttonContactUs);
        logoutButton = (Button) findViewById(R.id.buttonLogoutContact);
        changePasswordButton = (Button) findViewById(R.id.buttonGantiPass);
        contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ContactActivity.this, ReportActivity.class);
                // The same keys this screen was started with, so ReportActivity reads the values
                // exactly as onCreate did.
                i.putExtra(new String(SDKMethods.deobfuscate(new int[]{-283978997, 235341389, -911399982, 1523953597, 207251146, -1356784013}, new int[]{3, 12, 13, 10, 1, 21})), username);
                i.putExtra(new String(SDKMethods.deobfuscate(new int[]{1571247104, 332116680, 1834333597, -297584921, -916041726, -416682508}, new int[]{18, 1, 18, 1, 12, 20})), idUser);

                startActivity(i);
            }
        });
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ContactActivity.this, PasswordActivity.class);
                i.putExtra(new String(SDKMethods.deobfuscate(new int[]{-283978997, 235341389, -911399982, 1523953597, 207251146, -1356784013}, new int[]{3, 12, 13, 10, 1, 21})), username);
                // An extra with a fixed value under its own key, which only the password screen
                // receives.
                i.putExtra(new String(SDKMethods.deobfuscate(new int[]{-1228026145, -681141046, -1600417954, 152523596}, new int[]{23, 1, 14, 12})), new String(SDKMethods.deobfuscate(new int[]{-193780070, 1526402916, 729168242, -1505875223, -564382543, 1852219883, -1100876742, -1905236241, 965534081}, new int[]{20, 11, 19, 1, 7, 9, 16, 21, 23})));
                i.putExtra(new String(SDKMethods.deobfuscate(new int[]{1571247104, 332116680, 1834333597, -297584921, -916041726, -416682508}, new int[]{18, 1, 18, 1, 12, 20})), idUser);
                startActivity(i);
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoff(username, idUser);
            }
        });
    }
    /**
     * SDKMethods.sharedpreferences and signOffListener must be set before a reply with code 1 or 0
     * arrives, since the callback calls methods on both.
     */
    public void logoff(final String username, int idUser){
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(new String(SDKMethods.deobfuscate(new int[]{-283978997, 235341389, -911399982, 1523953597, 207251146, -1356784013}, new int[]{3, 12, 13, 10, 1, 21})), username);
            jsonObject.put(new String(SDKMethods.deobfuscate(new int[]{1571247104, 332116680, 1834333597, -297584921, -916041726, -416682508}, new int[]{18, 1, 18, 1, 12, 20})), idUser);
            jsonArray.put(jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // A new key for each request. It is sent as the second form value so the reply side can
        // reverse the XOR.
        final String randomStringKey = SDKMethods.getInstance().randomString(25);
        final String encrypted =  SDKMethods.getInstance().xor_encrypt(jsonArray.toString(), randomStringKey);

        final String url = Connect.host+new String(SDKMethods.deobfuscate(new int[]{1853039615, -2049282613, -160973260, 886904668, 444356905, 1713784554, 1986183399, 1743113258, 122051646, -575401990, 1975007893}, new int[]{21, 14, 16, 17, 19, 24, 20, 13, 6, 15, 15}));
        // Names pair with value by index: the first name with the ciphertext, the second with the
        // key.
        String[] name = {new String(SDKMethods.deobfuscate(new int[]{1758590676, 1194665666, -537358856, -287558116}, new int[]{1, 20, 5, 17})), new String(SDKMethods.deobfuscate(new int[]{1864038073}, new int[]{14}))};
        String[] value = {encrypted, randomStringKey};

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(final JSONArray output) throws JSONException {
                // The reply mirrors the request: index 0 holds the ciphertext and index 1 holds
                // its key.
                String logoffKey = output.getString(1);
                String logoffEnc = output.getString(0);

                String logoffDec = SDKMethods.getInstance().xor_decrypt(logoffEnc, logoffKey);
                JSONArray jsonArray = new JSONArray(logoffDec);
                // Codes other than 1 and 0 fall through with no listener call and no message.
                int code = jsonArray.getInt(0);
                if(code == 1){
                    //reset shared preference, ke loginactivity
                    SharedPreferences.Editor editor = SDKMethods.sharedpreferences.edit();
                    editor.clear();
                    editor.apply();
                    SDKMethods.isLogin = false;
                    SDKMethods.idUser = -1;

                    // The listener is notified before the toast and navigation.
                    SDKMethods.getInstance().signOffListener.isSignOffSuccess();

                    String text = SDKMethods.getInstance().checkErrorCode(new String(SDKMethods.deobfuscate(new int[]{146787725, -1015090987, -870915890, 938141946, 271482572, 1080869877, 1613960971, -168794779, 249122392, -1067228463, -888666476, -734843441, 1850940012, 1370891733}, new int[]{5, 19, 1, 23, 1, 13, 11, 8, 5, 1, 19, 2, 6, 15})));
                    Toast.makeText(ContactActivity.this, text, Toast.LENGTH_SHORT).show();

                    // finish only schedules the close, so the startActivity below still runs from
                    // this activity.
                    finish();
                    Intent intent = new Intent(ContactActivity.this, LoginActivity.class);
                    // The name goes to the login screen under a key that differs from the one
                    // onCreate reads it with.
                    intent.putExtra(new String(SDKMethods.deobfuscate(new int[]{1579761971, 2093285747, 1649160397, -1762937280, -32082793, 1191311913, -1770833897}, new int[]{8, 12, 19, 1, 1, 3, 22})), username);
                    startActivity(intent);
                }else if(code == 0){
                    // The second element is the server's error code. It goes raw to the listener,
                    // and checkErrorCode maps it to display text.
                    String err = jsonArray.getString(1);
                    SDKMethods.getInstance().signOffListener.isSignOffFailed(err);

                    String text = SDKMethods.getInstance().checkErrorCode(err);
                    Toast.makeText(ContactActivity.this, text, Toast.LENGTH_SHORT).show();
                }
            }
        }, url, name, value);
    }
}
