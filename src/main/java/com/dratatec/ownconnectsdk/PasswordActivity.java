/*
 * Runs one of two account password flows, chosen by the mode extra. One posts an email address
 * with the account details and, on success, returns to LoginActivity; the other posts hashes of
 * the old and new password and, on success, saves the new hash and closes. onCreate reads the
 * account id, name and mode from the launching Intent, shows the matching layout and wires both
 * buttons. Each request is a one-element JSON array, XOR-encrypted with a fresh 25-character
 * random key from SDKMethods and posted through Connect.getDataWithPOSTJson. The AsyncResponse
 * callback decrypts the reply, and the reply's first number selects error or success handling.
 */
package com.dratatec.ownconnectsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends Activity {
    public EditText emailEditText;
    public EditText oldPasswordEditText;
    public EditText confirmPasswordEditText;
    public EditText newPasswordEditText;
    public Button forgotPasswordButton;
    public Button changePasswordButton;
    /**
     * Account id, name and mode come from the launching Intent in onCreate; id and name are sent
     * with both requests.
     */
    public String accountId;
    public String accountName;
    public String mode;
@Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this activity in the static Connect.context, replacing whatever context was held
        // there before.
        Connect.context = this;
        // requestWindowFeature has to run before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        setContentView(R.layout.activity_password);

        emailEditText = (EditText) findViewById(R.id.emaillupapassword);
        oldPasswordEditText = (EditText) findViewById(R.id.passwordlama);
        newPasswordEditText = (EditText) findViewById(R.id.passwordbaru);
        confirmPasswordEditText = (EditText) findViewById(R.id.ulangipasswordbaru);
        forgotPasswordButton = (Button) findViewById(R.id.buttonlupapassword);
        changePasswordButton = (Button) findViewById(R.id.buttongantipassword);

        // The intent must carry the mode extra, because mode.equals is called on it directly and a
        // missing extra throws NullPointerException.
        final Intent intent = this.getIntent();
        accountId = intent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{1277861506,1893480214,-598920477,1802181374,-1243559373,21470133}, new int[]{21,14,13,24,9,12})));
        mode = intent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{1843873929,878269381,-723653404,-1683213133}, new int[]{24,14,17,19})));
        accountName = intent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{476893350,517264136,474735475,-1393438991}, new int[]{16,3,3,21})));
        // position is read from the Intent only when mode equals the same constant that later
        // shows the change-password layout. Otherwise, or when that extra is absent, it is -1, and
        // it is sent only with the change-password request.
        int position = (mode.equals(new String(SDKMethods.deobfuscate(new int[]{-1666113739,-377103438,-1916010189,554363296,1810248865,-1829598912,1632991305,-136527158,1921363687}, new int[]{10,18,21,9,7,2,24,14,1})))) ? intent.getIntExtra(new String(SDKMethods.deobfuscate(new int[]{-1823545342,1113898578,1909806409,-1185467128,-111125814,-842278197}, new int[]{19,16,6,12,1,18})),-1) : -1 ;

        LinearLayout emailLupaPassLayout = (LinearLayout)findViewById(R.id.layoutemaillupapass);
        LinearLayout gantiPasswordLayout = (LinearLayout)findViewById(R.id.layoutgantipassword);

        // Both layouts start hidden and at most one is shown, so a mode matching neither constant
        // leaves both hidden.
        emailLupaPassLayout.setVisibility(View.GONE);
        gantiPasswordLayout.setVisibility(View.GONE);

        if (mode.equals(new String(SDKMethods.deobfuscate(new int[]{2022225455,1050307948,2060851543,-957532225,477851014,-1991495455,1966446815,-741469833,-70950598,2031656974,-123488737,1301329712,-1995321392}, new int[]{13,8,12,13,5,16,24,13,8,9,4,4,10})))) {
            emailLupaPassLayout.setVisibility(View.VISIBLE);

        }
        else if (mode.equals(new String(SDKMethods.deobfuscate(new int[]{-1666113739,-377103438,-1916010189,554363296,1810248865,-1829598912,1632991305,-136527158,1921363687}, new int[]{10,18,21,9,7,2,24,14,1})))) {
            gantiPasswordLayout.setVisibility(View.VISIBLE);

        }

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String email = emailEditText.getText().toString();

                // An empty email stops here with a toast and no request is sent.
                if (email.isEmpty()){
                    Toast.makeText(PasswordActivity.this, getString(R.string.isidatalengkap), Toast.LENGTH_SHORT).show();
                }
                else{
                    final String urlLupaPassword = Connect.host + new String(SDKMethods.deobfuscate(new int[]{-110704178,-827272288,2037856274,592194151,1469289499,1927796816,-831865433,-1014746905,-910466595,908670921,730962047,990745304,-1024479805,470339631,-509908159,1392809733}, new int[]{12,21,7,13,6,6,21,1,2,7,19,10,20,22,3,4}));

                    // The payload is a JSON array holding one object with the email, accountId and
                    // accountName.
                    JSONArray jsonDataObject = new JSONArray();
                    JSONObject dataObject = new JSONObject();

                    try {
                dataObject.put(new String(SDKMethods.deobfuscate(new int[]{-305810743,409822362,-971055738,-1087149752,-1236345425}, new int[]{7,16,2,8,23})), email);
                dataObject.put(new String(SDKMethods.deobfuscate(new int[]{1277861506,1893480214,-598920477,1802181374,-1243559373,21470133}, new int[]{21,14,13,24,9,12})), accountId);
                dataObject.put(new String(SDKMethods.deobfuscate(new int[]{476893350,517264136,474735475,-1393438991}, new int[]{16,3,3,21})), accountName);
                        jsonDataObject.put(dataObject);
                        }catch(JSONException e){e.printStackTrace();}

                SDKMethods methods = SDKMethods.getInstance();
                // A new random key is made for every request; the key travels alongside the
                // ciphertext as the second POST parameter.
                String key = methods.randomString(25);
                String encryptedParams = methods.xor_encrypt(jsonDataObject.toString(), key);

                String[] keysParamsKeyPOST = {new String(SDKMethods.deobfuscate(new int[]{-1496638839,816637515,468169163,921479637}, new int[]{6,9,22,20})),
                                        new String(SDKMethods.deobfuscate(new int[]{-155861764}, new int[]{20}))};
                String[] valuesParamsKeyPost = {encryptedParams, key};


                Connect.getDataWithPOSTJson(new AsyncResponse() {
                public void processFinish(JSONArray response) throws JSONException {

                // A one-element reply is treated as no connection; otherwise element 0 is the
                // ciphertext and element 1 the key to XOR-decrypt it with, separate from the
                // request key.
                if (response.length() == 1) {
                    Toast.makeText(PasswordActivity.this, getString(R.string.noinetconnection), Toast.LENGTH_SHORT).show();
                }
                else {
                    String key = response.getString(1);
                    String result = response.getString(0);
                    SDKMethods methods = SDKMethods.getInstance();
                    String dekrip = methods.xor_decrypt(result, key);
                    JSONArray dataFromDB = new JSONArray(dekrip);

                    System.out.println("PRINT OUTPUT SENDLUPAPASS " + dataFromDB.toString());
                    // The decrypted array's first number is a status: 0 carries an error code at
                    // index 1, turned into a message by checkErrorCode; 1 means success; any other
                    // value does nothing.
                    if (dataFromDB.getInt(0) == 0) { //Error
                    String errorCode = dataFromDB.getString(1);
                    String errorString = methods.checkErrorCode(errorCode);
                    Toast.makeText(PasswordActivity.this, errorString, Toast.LENGTH_SHORT).show();
                } else if (dataFromDB.getInt(0) == 1) { //Sukses kirim password
                    Toast.makeText(PasswordActivity.this, getString(R.string.passterkirim), Toast.LENGTH_SHORT).show();
                    // NEW_TASK together with CLEAR_TASK starts LoginActivity in a fresh task,
                    // removing this activity and the rest of the old task; accountId is passed
                    // along as an extra.
                    Intent backLoginIntent = new Intent(PasswordActivity.this, LoginActivity.class);
                    backLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    backLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    backLoginIntent.putExtra(new String(SDKMethods.deobfuscate(new int[]{1666875906,-1185898975,193442450,-1339947969,1519789351,72858516,932492247}, new int[]{9,16,1,12,17,20,9})), accountId);

                    startActivity(backLoginIntent);
                }
                    }}
                }, urlLupaPassword, keysParamsKeyPOST, valuesParamsKeyPost);

                }//end else
            }
        });

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String oldPassword = oldPasswordEditText.getText().toString();
                String newPassword = newPasswordEditText.getText().toString();
                String newPassword2 = confirmPasswordEditText.getText().toString();

                // Checks run in order: empty fields, mismatch, minimum length, maximum length. The
                // first failing check shows its toast and nothing is sent.
                if (oldPassword.isEmpty() || newPassword.isEmpty() || newPassword2.isEmpty()){
                    Toast.makeText(PasswordActivity.this, getString(R.string.isidatalengkap), Toast.LENGTH_SHORT).show();
                }
                else{
                    if (!newPassword.equals(newPassword2)) {
                        Toast.makeText(PasswordActivity.this, getString(R.string.passwordbeda), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Only the old and new lengths are checked; the confirmation equals the
                        // new password here, so it has the same length. Lengths 6 to 26 inclusive
                        // pass, e.g. 5 fails this check and 27 fails the next.
                        if (oldPassword.length() < 6 || newPassword.length() < 6) {
                        Toast.makeText(PasswordActivity.this, getString(R.string.passwordminimal), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            if (oldPassword.length() > 26 || newPassword.length() > 26) {
                                Toast.makeText(PasswordActivity.this, getString(R.string.passwordmaksimal), Toast.LENGTH_SHORT).show();
                            }
                            else {
                                //BEGIN GANTI PASS
                                MessageDigest md = null;
                                byte[] hashInBytes = null;
                                StringBuffer sb;
                                //HASH NEWPASSWORD
                                try{
                                    // getInstance is called again before the second hash, so each
                                    // hash starts from a fresh digest; the algorithm name is a
                                    // constant string.
                                    md = MessageDigest.getInstance(new String(SDKMethods.deobfuscate(new int[]{-928603701,-517908475,-93919190,1834716763,-1972924274,839530683,1560389338}, new int[]{17,18,5,1,17,8,11})));
                                }catch(NoSuchAlgorithmException e){e.printStackTrace();}
                                // getBytes uses the platform default charset, so for non-ASCII
                                // characters the hash depends on that encoding.
                                md.update(newPassword.getBytes());
                                hashInBytes = md.digest();
                                sb = new StringBuffer();
                                // Each byte becomes exactly two lowercase hex digits: adding 0x100
                                // forces three digits and substring(1) drops the leading 1, e.g.
                                // 0x0a gives 266, "10a", then "0a", and byte -1 gives 511, "1ff",
                                // then "ff".
                                for(int i=0;i<hashInBytes.length;i++){
                                    sb.append(Integer.toString((hashInBytes[i]&0xff)+0x100,16).substring(1));
                                }
                                String newPasswordEncrypted = sb.toString();

                                //HASH OLDPASSWORD
                                try{
                                    // Same hashing as above, applied to the old password.
                                    md = MessageDigest.getInstance(new String(SDKMethods.deobfuscate(new int[]{-928603701,-517908475,-93919190,1834716763,-1972924274,839530683,1560389338}, new int[]{17,18,5,1,17,8,11})));
                                }catch(NoSuchAlgorithmException e){e.printStackTrace();}
                                md.update(oldPassword.getBytes());
                                hashInBytes = md.digest();
                                sb = new StringBuffer();
                                for(int i=0;i<hashInBytes.length;i++){
                                    sb.append(Integer.toString((hashInBytes[i]&0xff)+0x100,16).substring(1));
                                }
                                String oldPasswordEncrypted = sb.toString();
                                final String urlGantiPassword = Connect.host + new String(SDKMethods.deobfuscate(new int[]{-892897890,-715060606,-261205880,1323852572,-962283097,1339705884,-1240299762,969861762,-1952693391,-1682220379,-1287012479,1491400522,-1833754475,-960999238,-1600571968,1748220686,-1375145045}, new int[]{2,16,16,17,2,5,20,23,19,19,10,17,11,2,2,24,21}));

                                // The payload object carries accountId, position, both hex hashes
                                // and accountName; the plain passwords are not included.
                                JSONArray jsonDataObject = new JSONArray();
                                JSONObject dataObject = new JSONObject();

                                try {
                                    dataObject.put(new String(SDKMethods.deobfuscate(new int[]{1277861506,1893480214,-598920477,1802181374,-1243559373,21470133}, new int[]{21,14,13,24,9,12})), accountId);
                                    dataObject.put(new String(SDKMethods.deobfuscate(new int[]{-1823545342,1113898578,1909806409,-1185467128,-111125814,-842278197}, new int[]{19,16,6,12,1,18})), position);
                                    dataObject.put(new String(SDKMethods.deobfuscate(new int[]{853558963,-2108001527,-2026028595,-963949105,-844033698,1228976337,767462207,-1084013025}, new int[]{17,3,2,2,18,7,21,4})), oldPasswordEncrypted);
                                    dataObject.put(new String(SDKMethods.deobfuscate(new int[]{-2029380118,-664067110,-831116367,468612562,382486722,-1330726092,1313707892,1439513324}, new int[]{20,22,21,13,13,23,21,7})), newPasswordEncrypted);
                                    dataObject.put(new String(SDKMethods.deobfuscate(new int[]{476893350,517264136,474735475,-1393438991}, new int[]{16,3,3,21})), accountName);
                                    jsonDataObject.put(dataObject);}catch(JSONException e){e.printStackTrace();}

                                SDKMethods methods = SDKMethods.getInstance();
                                // Same per-request random key and XOR scheme as the email request.
                                String key = methods.randomString(25);
                                String encryptedParams = methods.xor_encrypt(jsonDataObject.toString(), key);

                                String[] keysParamsKeyPOST = {new String(SDKMethods.deobfuscate(new int[]{-1496638839,816637515,468169163,921479637}, new int[]{6,9,22,20})),
                                                        new String(SDKMethods.deobfuscate(new int[]{-155861764}, new int[]{20}))};
                                String[] valuesParamsKeyPost = {encryptedParams, key};


                                Connect.getDataWithPOSTJson(new AsyncResponse() {
                                public void processFinish(JSONArray response) throws JSONException {

                                // Reply handling mirrors the email callback: a one-element reply
                                // means no connection, otherwise decrypt element 0 with the key in
                                // element 1.
                                if (response.length() == 1) {
                                    Toast.makeText(PasswordActivity.this, getString(R.string.noinetconnection), Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    String key = response.getString(1);
                                    String result = response.getString(0);
                                    SDKMethods methods = SDKMethods.getInstance();
                                    String dekrip = methods.xor_decrypt(result, key);
                                    JSONArray dataFromDB = new JSONArray(dekrip);

                                    System.out.println("PRINT OUTPUT GANTIPASS " + dataFromDB.toString());
                                    // Status 0 shows the mapped error message; status 1 is
                                    // success; any other value does nothing.
                                    if (dataFromDB.getInt(0) == 0) { //Error
                                    String errorCode = dataFromDB.getString(1);
                                    String errorString = methods.checkErrorCode(errorCode);
                                    Toast.makeText(PasswordActivity.this, errorString, Toast.LENGTH_SHORT).show();
                                } else if (dataFromDB.getInt(0) == 1) { //Sukses ubah password baru
                                    //Save new password hash locally
                                    PasswordActivity.this.getSharedPreferences(new String(SDKMethods.deobfuscate(new int[]{2120732279,2127055683,819848941,-595528431,1736436900,-1541839647,-687373935,-1267595697,26629260,885790341}, new int[]{5,3,23,22,5,8,20,16,18,17})), MODE_PRIVATE)
                                    .edit().putString(new String(SDKMethods.deobfuscate(new int[]{129513414,144857207,2000318010,778927283,1963957731,-1729512195,-1612917867,-1114564838}, new int[]{15,6,20,21,6,10,3,18})), newPasswordEncrypted).apply();

                                    // The hash was just saved with apply, which writes to disk
                                    // asynchronously; after the toast, finish closes this screen.
                                    Toast.makeText(PasswordActivity.this, getString(R.string.gantipassberhasil), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                                    }}
                                }, urlGantiPassword, keysParamsKeyPOST, valuesParamsKeyPost);

                                //END OF GANTIPASS
                            }
                        }
                    }
                }
            }
        });

        // Footer text is a constant prefix followed by the current year from the device calendar.
        TextView textFooter = (TextView)findViewById(R.id.footer).findViewById(R.id.textFooter);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        textFooter.setText(new String(SDKMethods.deobfuscate(new int[]{-7998263,-11311644,1930499649,705202660,-1759022113,-1795949708,271453690,-1348211347,-126926460,611343171,-2132218692,-1553044559,1511700739,-431328891,1622344333,-155367027,58117195,-1410234334,-1950590392,998015926}, new int[]{17,17,1,5,12,3,23,15,2,6,5,13,3,21,12,3,20,6,9,10})) + year);


        }
}
