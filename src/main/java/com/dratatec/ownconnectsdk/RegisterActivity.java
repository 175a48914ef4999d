/*
 * Runs a sign-up form. It checks the fields on the device, sends the account data to the server
 * through Connect, and on success replaces the form with a confirmation panel. onCreate binds the
 * views, builds the clickable agreement text and wires the date picker, profile picture, login and
 * register handlers. The profile picture handler starts UploadAttachment, and onActivityResult
 * puts the returned image into imageData, which register later sends. Register hashes the password
 * and packs the fields and intent extras into a one-element JSON array. It encrypts that array
 * with a random key and reports the decrypted reply to SDKMethods' loginAndRegisterListener.
 */
package com.dratatec.ownconnectsdk;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {

    public SharedPreferences preferences;

    public EditText passwordField;
    public EditText confirmPasswordField;
    public EditText emailField;
    public EditText usernameField;
    public EditText nameField;
    public EditText lastNameField;
    public EditText birthDateField;
    public EditText phoneField;
    public CheckBox agreeCheckBox;

    public Button registerButton;
    public Button loginButton;

    public TextView profilePictureLabel;
    public CircleImageView profileImageView;

    public ScrollView scrollView;
    public LinearLayout successLayout;

    /**
     * Holds Base64 image text copied from UploadAttachment once a picture is chosen. It starts
     * from a string built from two empty arrays and keeps that value until then, and whatever it
     * holds goes into the registration data.
     */
    public String imageData = new String(SDKMethods.deobfuscate(new int[0], new int[0]));
    /**
     * Reread from the launching intent each time login or register is tapped. It is sent with the
     * registration under the same key it was read with.
     */
    public String intentSecondaryValue = new String(SDKMethods.deobfuscate(new int[0], new int[0]));
    /**
     * Reread from the launching intent on each login or register tap. It is forwarded to
     * LoginActivity and put in the success result intent, both under the key it was read with, but
     * sent to the server under a different key.
     */
    public String intentPrimaryValue = new String(SDKMethods.deobfuscate(new int[0], new int[0]));

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, which the profile picture handler uses, is handled, and only on
        // RESULT_OK. The image comes from the static UploadAttachment.uploadAtcStrReal rather than
        // from data, so that field must be filled before the picker returns.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            imageData = UploadAttachment.uploadAtcStrReal;
            byte[] decodedString = Base64.decode(imageData, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image, and
            // setImageBitmap is then given null.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            profileImageView.setImageBitmap(decodedByte);
        }

    }


    @Override
    public void onBackPressed() {
        // Closes without calling setResult, so the caller gets RESULT_CANCELED unless a successful
        // registration already set RESULT_OK.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setContentView(R.layout.activity_register);

        // Connect reads its context from this static field, and it is set again just before the
        // registration request is posted.
        Connect.context = RegisterActivity.this;
        emailField = (EditText)findViewById(R.id.isiEmail);
        nameField = (EditText)findViewById(R.id.isiNama);
        usernameField = (EditText)findViewById(R.id.isiUserNama);
        passwordField = (EditText)findViewById(R.id.isiPassword);
        confirmPasswordField = (EditText)findViewById(R.id.isiPasswordUlang);
        registerButton = (Button)findViewById(R.id.buttonRegis);
        profilePictureLabel = (TextView)findViewById(R.id.setProfilePict);
        profileImageView = (CircleImageView)findViewById(R.id.imageSetProfilePict);

        scrollView = (ScrollView)findViewById(R.id.registerlayout);
        // The success handler swaps panels only from this state: the form visible and the success
        // layout gone.
        scrollView.setVisibility(View.VISIBLE);

        successLayout = (LinearLayout)findViewById(R.id.registerBerhasilLayout);
        loginButton = (Button)findViewById(R.id.buttonLoginRegister);

        lastNameField = (EditText)findViewById(R.id.isiNamaBelakang);
        birthDateField = (EditText)findViewById(R.id.isiTanggalLahir);
        phoneField = (EditText)findViewById(R.id.isiNoHP);

        agreeCheckBox = (CheckBox)findViewById(R.id.checkboxsetuju);
        // LinkMovementMethod routes taps inside the label text to the ClickableSpan set below.
        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        agreeCheckBox.setLinksClickable(false);
        agreeCheckBox.setClickable(false);

        String text1 = getString(R.string.checkbox1);
        String text2 = getString(R.string.checkbox2);

        String text3 = new String(SDKMethods.deobfuscate(new int[]{1644494976}, new int[]{20}));

        // text1 stays plain, while text3 followed by text2 becomes the link. For example, if text1
        // has 10 characters and the whole string has 40, the spans cover indexes 10 up to 40.
        String texteFinal = text1 + text3 + text2;
        Spannable wordtoSpan = new SpannableString(texteFinal);

        // the link covers everything after the first text
        int startTermsOfUse = text1.length();
        // Span ends are exclusive, so using the full length makes the link run to the last
        // character.
        int endTermsOfUse = wordtoSpan.length();

        wordtoSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the policy URL with ACTION_VIEW. startActivity throws
                // ActivityNotFoundException if no installed app can open it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.linkprivacypolicy)));
                startActivity(browserIntent);
            }
        }, startTermsOfUse, endTermsOfUse, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        wordtoSpan.setSpan(new UnderlineSpan(), startTermsOfUse, endTermsOfUse, 0);

        // Color.parseColor throws IllegalArgumentException if the constant is not a colour string
        // it accepts.
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor(new String(SDKMethods.deobfuscate(new int[]{1174237766, -1271687946, -627776731, -1432728121, 1101988824, 1907066961, 2122876550}, new int[]{1, 16, 4, 6, 19, 5, 5})))), startTermsOfUse, endTermsOfUse, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreeCheckBox.setText(wordtoSpan);

        // Tapping the birth date field opens a DatePickerDialog preset to today's date on the
        // device.
        birthDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, January being 0, which is why the chosen month
                // gets 1 added before display.
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(RegisterActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                birthDateField.setText(year + new String(SDKMethods.deobfuscate(new int[]{2091048622}, new int[]{12})) + (monthOfYear + 1) + new String(SDKMethods.deobfuscate(new int[]{2091048622}, new int[]{12})) + dayOfMonth);
                            }
                        }, mYear, mMonth, mDay);
                dpd.show();
            }
        });




        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are read when the button is tapped, and a missing extra gives null. Only
                // the first value is passed on to LoginActivity, and this activity stays open
                // beneath it.
                Intent regisIntent = getIntent();
                intentPrimaryValue = regisIntent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{-1969176709, 513888491, -328797623, 1724302345, -1586942715, -1665457413, -84227545}, new int[]{15, 17, 3, 5, 10, 7, 11})));
                intentSecondaryValue = regisIntent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{-241749148, 1789671510, 57528397, 1290367366}, new int[]{3, 13, 13, 21})));

                Intent loginIntent = new Intent(RegisterActivity.this, LoginActivity.class);
                loginIntent.putExtra(new String(SDKMethods.deobfuscate(new int[]{-1969176709, 513888491, -328797623, 1724302345, -1586942715, -1665457413, -84227545}, new int[]{15, 17, 3, 5, 10, 7, 11})), intentPrimaryValue);

                startActivity(loginIntent);
            }
        });

        profilePictureLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the picker screen opens.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                final Intent intent = new Intent(RegisterActivity.this, UploadAttachment.class);
                intent.putExtra(new String(SDKMethods.deobfuscate(new int[]{512208017, -919552965, 245833893, 1114256594}, new int[]{5, 15, 12, 1})), new String(SDKMethods.deobfuscate(new int[]{676631309, 2032872518, 698267652, -1772360393, 845508838, -1094238201, -1722664025, 2146122061, 1205759237, -547517316, 1659668289, 1302598650, 898223818, -434664749, -965472389, 434535273}, new int[]{14, 11, 18, 5, 1, 12, 22, 7, 2, 5, 4, 18, 5, 1, 16, 18})));
                intent.putExtra(new String(SDKMethods.deobfuscate(new int[]{-1362861624, -2095761729, -760156557, -925217065}, new int[]{8, 4, 5, 14})), new String(SDKMethods.deobfuscate(new int[]{-1537418812, -454926007, -807807568, 908376342, 1972214165, -1003246003, -1763806065}, new int[]{6, 8, 2, 23, 2, 5, 14})));
                // Request code 1 is the only code onActivityResult handles.
                startActivityForResult(intent, 1);
            }

        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are taken as typed without trimming, so a field holding only spaces
                // counts as filled. The phone number is not among the required fields.
                String recievedEmail = emailField.getText().toString();
                String recievedNamaDepan = nameField.getText().toString();
                String recievedUsername = usernameField.getText().toString();
                String recievedPassword = passwordField.getText().toString();
                String recievedPasswordUlang = confirmPasswordField.getText().toString();
                String recievedNamaBelakang = lastNameField.getText().toString();
                String recievedTanggalLahir = birthDateField.getText().toString();
                String recievedNomorHp = phoneField.getText().toString();

                // Checks run in a fixed order and only the first failure is shown: required
                // fields, agreement box, password match, password length, then username length.
                // For example, a 5-character password with a different confirmation gets the
                // mismatch message, not the length message.
                if(recievedEmail.isEmpty() || recievedNamaDepan.isEmpty() || recievedUsername.isEmpty() || recievedPassword.isEmpty() || recievedPasswordUlang.isEmpty()|| recievedNamaBelakang.isEmpty() || recievedTanggalLahir.isEmpty())
                {
                    Toast.makeText(RegisterActivity.this, getString(R.string.isidatalengkap), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if(!agreeCheckBox.isChecked())
                    {
                        Toast.makeText(RegisterActivity.this, getString(R.string.belumsetujuregis), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        //cek password
                        if(!recievedPassword.equals(recievedPasswordUlang))
                        {
                            Toast.makeText(RegisterActivity.this, getString(R.string.passwordbeda), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            //cek panjang password
                            if(recievedPassword.length() < 6)
                            {
                                Toast.makeText(RegisterActivity.this, getString(R.string.passwordminimal), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // Both password bounds are inclusive: 6 and 26 characters pass,
                                // while 5 and 27 are rejected.
                                if(recievedPassword.length() > 26)
                                {
                                    Toast.makeText(RegisterActivity.this, getString(R.string.passwordmaksimal), Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    //cek panjang username
                                    if(recievedUsername.length() < 6)
                                    {
                                        Toast.makeText(RegisterActivity.this, getString(R.string.usernameminimal), Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        // Username bounds are inclusive: 6 to 21 characters pass,
                                        // and 22 is rejected.
                                        if(recievedUsername.length() > 21)
                                        {
                                            Toast.makeText(RegisterActivity.this, getString(R.string.usernamemaksimal), Toast.LENGTH_SHORT).show();
                                        }
                                        else
                                        {
                                            preferences = getSharedPreferences(new String(SDKMethods.deobfuscate(new int[]{872631924, -673118585, -1710127393, -591424131, -1885781572, 1076662879, -2029943854, -443691447, -952998710, -25513143}, new int[]{5, 4, 10, 22, 14, 13, 20, 5, 1, 7})), Context.MODE_PRIVATE);

                                            MessageDigest md = null;
                                            try {
                                                md = MessageDigest.getInstance(new String(SDKMethods.deobfuscate(new int[]{648446388, -1471632719, 326375451, -1761755986, 1292186391, -2088637863, 1496627798}, new int[]{17, 16, 12, 23, 8, 20, 16})));
                                            }
                                            catch (NoSuchAlgorithmException e)
                                            {
                                                e.printStackTrace();
                                            }
                                            // String.getBytes() uses the platform default charset,
                                            // UTF-8 on Android, so the digest covers the UTF-8
                                            // bytes of the password.
                                            md.update(recievedPassword.getBytes());
                                            byte byteData[] = md.digest();

                                            // hex encode the digest
                                            StringBuffer sb = new StringBuffer();
                                            for (int i = 0; i < byteData.length; i++) {
                                                // Adding 0x100 forces three hex digits and
                                                // substring(1) drops the leading 1, so each byte
                                                // becomes exactly two zero-padded digits. For
                                                // example, byte 0x0a becomes 0x10a, then "10a", then
                                                // "0a", and byte -1 becomes 0x1ff, then "ff".
                                                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
                                            }

                                            // From here on only the hex digest is used; the typed
                                            // password is not sent.
                                            recievedPassword = sb.toString();

                                            Intent regisIntent = getIntent();
                                            intentPrimaryValue = regisIntent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{-1969176709, 513888491, -328797623, 1724302345, -1586942715, -1665457413, -84227545}, new int[]{15, 17, 3, 5, 10, 7, 11})));
                                            intentSecondaryValue = regisIntent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{-241749148, 1789671510, 57528397, 1290367366}, new int[]{3, 13, 13, 21})));
                                            // namafile is another extra from the launching intent.
                                            // It is sent under the same key it was read with, and
                                            // it is null if the intent lacks it.
                                            String namafile = regisIntent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{1327155036, -439355836, 402967224, -482789623, -791312650, -1594936452, 1689228123, -2128191816}, new int[]{4, 18, 9, 15, 22, 3, 24, 12})));

                                            // The target URL is Connect.host followed by a
                                            // constant path.
                                            final String serverUrl = Connect.host + new String(SDKMethods.deobfuscate(new int[]{1554120757, 1311270243, -988152777, -753246650, -1766332185, -1734153831, 1971512514, 1180195129, 365794026, 2099989020, 786342700, 1027629289, 850147072, -1783342959, 318441707, 2105488958, 1085825739, 1434793409, 1030601536, 226550045}, new int[]{22, 8, 14, 14, 1, 9, 9, 14, 18, 11, 24, 1, 13, 6, 1, 7, 18, 2, 3, 9}));
                                            // Create meta json first
                                            JSONArray parent = new JSONArray();
                                            // JSONObject.put with a null value removes the key, so
                                            // any missing intent extra is simply absent from meta.
                                            JSONObject meta = new JSONObject();
                                            try {
                                                meta.put(new String(SDKMethods.deobfuscate(new int[]{-279123322, -201470456, -1235935533, -1353496794, -1120312125, 1637657220, 968295750, -912317036}, new int[]{9, 10, 20, 4, 18, 24, 18, 2})), recievedUsername);
                                                meta.put(new String(SDKMethods.deobfuscate(new int[]{1728214428, 1637010999, -1863419129, 1224875230, 1332928238, -119640111, -1994620111, 1692348828}, new int[]{20, 24, 13, 6, 1, 17, 14, 24})), recievedPassword);
                                                meta.put(new String(SDKMethods.deobfuscate(new int[]{-860637463, -1084804967, 1076587921, 988567626}, new int[]{4, 7, 11, 6})), recievedNamaDepan);
                                                meta.put(new String(SDKMethods.deobfuscate(new int[]{848919673, 409803624, -1483801845, -895267653, -1125727823}, new int[]{14, 6, 3, 11, 12})), recievedEmail);
                                                meta.put(new String(SDKMethods.deobfuscate(new int[]{570136092, 573225014, -1187725160, -1636013353, 160887782, -1121589477}, new int[]{4, 7, 15, 1, 18, 10})), intentPrimaryValue);
                                                meta.put(new String(SDKMethods.deobfuscate(new int[]{-842424101, 1903003609, 1399767852, -590581370, 1117971412, 1488345255, 1067493064, -1624895452, -423752152, 1631775814, 1490139670, -908377286}, new int[]{21, 10, 19, 2, 24, 12, 4, 12, 20, 24, 10, 3})), recievedNamaBelakang);
                                                meta.put(new String(SDKMethods.deobfuscate(new int[]{1805777228, -1951361786, 2001656714, 1744196269, -284362226, 1480867501, 1113490272, 2053608756, 1675122445, 1524923203, 1452959786, 1802690649}, new int[]{19, 15, 6, 24, 13, 22, 3, 19, 14, 3, 14, 16})), recievedTanggalLahir);
                                                meta.put(new String(SDKMethods.deobfuscate(new int[]{282700660, -1913051644, 1044801822, -1434026892}, new int[]{3, 21, 5, 19})), recievedNomorHp);
                                                meta.put(new String(SDKMethods.deobfuscate(new int[]{-145362845, -398971647, 1819068645, -956913138, 1916997022, 1821658239, -845526026, 1664283503, -1758616036, -965476090, 1858227402}, new int[]{20, 15, 24, 20, 11, 21, 11, 3, 4, 20, 1})), imageData);
                                                meta.put(new String(SDKMethods.deobfuscate(new int[]{1327155036, -439355836, 402967224, -482789623, -791312650, -1594936452, 1689228123, -2128191816}, new int[]{4, 18, 9, 15, 22, 3, 24, 12})), namafile);
                                                meta.put(new String(SDKMethods.deobfuscate(new int[]{-241749148, 1789671510, 57528397, 1290367366}, new int[]{3, 13, 13, 21})), intentSecondaryValue);
                                                // The request body is the string form of this
                                                // one-element array. If any put throws
                                                // JSONException, meta is never added and an empty
                                                // array is encrypted and sent instead.
                                                parent.put(meta);


                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // A fresh 25-character key is made for each request
                                            // and sent next to the ciphertext.
                                            final String key = SDKMethods.getInstance().randomString(25);
                                            String encrypted = SDKMethods.getInstance().xor_encrypt(parent.toString(), key);
                                            String[] headers = { new String(SDKMethods.deobfuscate(new int[]{1689856848, -952366692, 29310363, -1443205673}, new int[]{3, 20, 18, 5})), new String(SDKMethods.deobfuscate(new int[]{232142327}, new int[]{7})) };
                                            // headers and parameters are two-element arrays in
                                            // matching order: the first name goes with the
                                            // ciphertext, the second with the key.
                                            String[] parameters = { encrypted, key };

                                            Connect.context = RegisterActivity.this;
                                            Connect.getDataWithPOSTJson(new AsyncResponse(){

                                                @Override
                                                public void processFinish(JSONArray output) throws JSONException {

                                                    // A one-element reply is the failure path. Its
                                                    // single string goes to isRegisterFailed, and only
                                                    // when that string equals the constant below is the
                                                    // no-connection toast also shown.
                                                    if(output.length() == 1)
                                                    {
                                                        //no internet
                                                        String receivedResult = output.getString(0);
                                                        SDKMethods.getInstance().loginAndRegisterListener.isRegisterFailed(receivedResult);

                                                        if(output.get(0).equals(new String(SDKMethods.deobfuscate(new int[]{513170443, -142542454, -1503436981}, new int[]{12, 20, 16}))))
                                                        {
                                                            Toast.makeText(RegisterActivity.this, getString(R.string.noinetconnection), Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                    else
                                                    {
                                                        // Otherwise element 0 is the ciphertext and element
                                                        // 1 its key, and decrypting them yields JSON array
                                                        // text whose first element is an integer status.
                                                        String secret = output.getString(1);
                                                        String encrypted = output.getString(0);
                                                        String decrypted = SDKMethods.getInstance().xor_decrypt(encrypted, secret);

                                                        JSONArray decryptResult = new JSONArray(decrypted);

                                                        int resultData = decryptResult.getInt(0);

                                                        System.out.println("PRINT REGISTRASI " + decryptResult.toString());

                                                        // Status 0 means failure, and element 1 goes to the
                                                        // listener. With two or fewer elements that text is
                                                        // turned into a message by checkErrorCode; otherwise
                                                        // element 2 is shown as is. For example, [0,"x"]
                                                        // shows checkErrorCode("x"), while [0,"x","Taken"]
                                                        // shows "Taken".
                                                        if(resultData == 0)
                                                        {
                                                            String receivedResult = decryptResult.getString(1);
                                                            SDKMethods.getInstance().loginAndRegisterListener.isRegisterFailed(receivedResult);

                                                            if(decryptResult.length() <= 2)
                                                            {
                                                                String errorCode = SDKMethods.getInstance().checkErrorCode(receivedResult);
                                                                Toast.makeText(RegisterActivity.this, errorCode, Toast.LENGTH_LONG).show();
                                                            }
                                                            else
                                                            {
                                                                receivedResult = decryptResult.getString(2);
                                                                Toast.makeText(RegisterActivity.this, receivedResult, Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                        else
                                                        {
                                                            // Status 1 means success. Any other status ends here
                                                            // with no listener call and no toast.
                                                            if(resultData == 1)
                                                            {
                                                                // Element 1 is itself an array whose third entry is
                                                                // the user code, stored in the static
                                                                // SDKMethods.userCode before the listener is told of
                                                                // success.
                                                                JSONArray JSONresult = decryptResult.getJSONArray(1);

                                                                String receivedCommand = JSONresult.getString(0);
                                                                String receivedMessage = JSONresult.getString(1);
                                                                String userCode = JSONresult.getString(2);
                                                                SDKMethods.userCode = userCode;

                                                                SDKMethods.getInstance().loginAndRegisterListener.isRegisterSuccess(JSONresult);

                                                                Intent resultIntent = new Intent();
                                                                resultIntent.putExtra(new String(SDKMethods.deobfuscate(new int[]{-1969176709, 513888491, -328797623, 1724302345, -1586942715, -1665457413, -84227545}, new int[]{15, 17, 3, 5, 10, 7, 11})), intentPrimaryValue);
                                                                // The result goes back to the caller only when this
                                                                // activity finishes, for example through the back
                                                                // button. It carries the first intent value under
                                                                // the same key used for LoginActivity.
                                                                setResult(Activity.RESULT_OK,resultIntent);

                                                                // The guard makes the swap one-way, so a repeated
                                                                // success reply does not toggle the panels back.
                                                                if(scrollView.getVisibility() == View.VISIBLE && successLayout.getVisibility() == View.GONE )
                                                                {
                                                                    successLayout.setVisibility(View.VISIBLE);
                                                                    scrollView.setVisibility(View.GONE);
                                                                }

                                                                Toast.makeText(RegisterActivity.this, getString(R.string.toastregisberhasil), Toast.LENGTH_LONG).show();

                                                            }
                                                        }
                                                    }
                                                }

                                            }, serverUrl, headers, parameters);
                                        }

                                    }
                                }
                            }
                        }
                    }

                }


            }
        });

        // textFooter is looked up inside the included footer view, not in the whole layout.
        TextView footer = (TextView)findViewById(R.id.footer).findViewById(R.id.textFooter);
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);

        // The footer is a constant prefix followed by the current year from the device clock.
        String value = new String(SDKMethods.deobfuscate(new int[]{-16036655, -11331992, -1654445951, -2140102736, -1082690748, -96882468, -96444925, -2065400201, 1844845664, -36934299, -1292136166, 1605298154, -413071308, 425171320, -1665638263, -1626583781, -1841885404, -1727767058, -1702137394, -234331952}, new int[]{18, 17, 2, 9, 12, 1, 17, 12, 12, 8, 23, 9, 6, 7, 9, 14, 16, 19, 14, 20})) + year;
        footer.setText(value);

    }

}
