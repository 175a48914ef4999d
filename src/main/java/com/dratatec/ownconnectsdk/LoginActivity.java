/*
 * Drives the SDK's login screen. onCreate reads the launch extras, binds the views and wires every
 * button, and showPanel makes one of five ScrollView panels visible. Login, change-email and
 * activation-resend requests are built the same way: one JSONObject is wrapped in a JSONArray,
 * XOR-encrypted with a fresh randomString(25) token, and the ciphertext and the token are posted
 * through Connect. Replies arrive as [ciphertext, token] and are decrypted the same way. A
 * successful login writes the profile into SharedPreferences and the static SDKMethods fields,
 * then notifies SDKMethods' loginAndRegisterListener. The resend button limits itself using a
 * timestamp kept in the same preferences file.
 */
package com.dratatec.ownconnectsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listeners are anonymous inner classes that reach the activity's fields directly, so the fields
 * below act as state shared across clicks and network callbacks.
 */
public class LoginActivity extends Activity {

    // Holds the views of the login layout, looked up once in onCreate.
    public static final class LoginViews {
        /**
         * The five panels are mutually exclusive: showPanel sets all of them to GONE before
         * showing at most one.
         */
        public ScrollView layoutLogin, layoutBanned, layoutActivation, layoutSuccess, layoutChangeEmail;
        public EditText usernameField, passwordField, newEmailField;
        public Button loginButton, logoutButton, registerButton, resendEmailButton, backToGameButton;
        public Button changeEmailButton, submitEmailButton;
        public TextView forgotPasswordLabel, registeredEmailLabel;
    }

    /**
     * Read from a boolean launch extra that defaults to false; when true, onCreate hides both the
     * register button and the labelAtau view.
     */
    public boolean hideRegister;

    /**
     * These mirror the matching LoginViews fields and are copied once in onCreate; the click
     * handlers and the login callback use these copies, not views.
     */
    public Button loginButton, registerButton, logoutButton, resendEmailButton, backToGameButton, changeEmailButton, submitEmailButton;
    public EditText usernameField, passwordField, newEmailField;
    public TextView forgotPasswordLabel, registeredEmailLabel;

    /**
     * Comes from the launch intent and is replaced when RegisterActivity returns RESULT_OK. It is
     * forwarded to the password, register and logout-relaunch intents and into every request body.
     */
    public String pendingToken;
    public String referralCode;
    /**
     * Overwritten from entry 3 of the profile array whenever a login reply carries a profile;
     * submitting a new email compares against it and the resend request sends it.
     */
    public String email = new String(SDKMethods.deobfuscate(new int[0], new int[0]));
    /**
     * Stays 0 until a login reply sets it. While it is 0, the submit button does nothing past its
     * checks and the resend button returns before sending or stamping.
     */
    public int userId = 0;
    /**
     * Replaced only when the launch intent carries the matching extra; a non-empty value at the
     * end of onCreate is passed to showPanel.
     */
    public String initialState = new String(SDKMethods.deobfuscate(new int[0], new int[0]));

    /**
     * Taken from the launch intent, passed on to RegisterActivity and sent in the login body under
     * its own key.
     */
    public String extraData;

    /**
     * Request code 1 is the code used when launching RegisterActivity, so only that result is
     * handled, and only when it is RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the token from the returned intent under the same key onCreate uses, so a
                // later login sends the token handed back by registration.
                pendingToken = data.getStringExtra( new String(SDKMethods.deobfuscate(new int[]{-1598159816, 1519975046,
                        -60213592, -881294529, 1389530042, 210287158, -215181708},
                        new int[]{23, 3, 13, 10, 22, 13, 15})) );
            }
        }
    }

    /**
     * Created and filled in onCreate; showPanel reads the panels from it, so it must run after
     * onCreate has bound them.
     */
    public LoginViews views;

    /**
     * Order matters here: the window feature, layout and view lookup must finish before listeners
     * are attached and before initialState is applied through showPanel.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this activity as Connect.context before any request can be started from the
        // listeners below.
        Connect.context = this;
        // requestWindowFeature has to run before setContentView; Android throws if the content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setContentView(R.layout.activity_login);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so pendingToken, referralCode and
        // extraData may be null and are passed on as null.
        pendingToken = intent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{-1598159816, 1519975046,
                -60213592, -881294529, 1389530042, 210287158, -215181708}, new int[]{23, 3, 13, 10, 22, 13, 15})));
        referralCode = intent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{-613655787, 1277543040,
                1189521095, 871175419}, new int[]{6, 21, 20, 23})));
        extraData = intent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{-1636461781, -976387238,
                -2051897780, 924948783, 755901333, 1844478329, 1824775368, 425991868},
                new int[]{16, 18, 15, 20, 18, 21, 1, 22})));
        // The hasExtra guard keeps the field's initial value when the extra is absent, since
        // getStringExtra would otherwise give null and the isEmpty check at the end of onCreate
        // would fail.
        if (intent.hasExtra(new String(SDKMethods.deobfuscate(new int[]{971750064, 998656356, -1555141406, 474977188,
                1818673428, 378342582, 1415482819, 413939688, -1450162173, -789377135, -1205973581, -198199353,
                2044108529, -868593907}, new int[]{23, 23, 19, 3, 21, 20, 24, 7, 21, 11, 14, 7, 18, 15})))) {
            initialState = intent.getStringExtra(new String(SDKMethods.deobfuscate(new int[]{971750064, 998656356,
                    -1555141406, 474977188, 1818673428, 378342582, 1415482819, 413939688, -1450162173, -789377135,
                    -1205973581, -198199353, 2044108529, -868593907},
                    new int[]{23, 23, 19, 3, 21, 20, 24, 7, 21, 11, 14, 7, 18, 15})));
        }

        // A freshly built LoginViews has every field null, so the condition below always holds and
        // every lookup runs on each onCreate.
        views = new LoginViews();
        if (views.layoutBanned == null || views.layoutLogin == null || views.layoutActivation == null
                || views.usernameField == null || views.loginButton == null || views.resendEmailButton == null) {
            views.layoutActivation       = (ScrollView) findViewById(R.id.layoutAktivasi);
            views.layoutSuccess          = (ScrollView) findViewById(R.id.layoutBerhasil);
            views.layoutChangeEmail      = (ScrollView) findViewById(R.id.layoutGantiEmail);
            views.backToGameButton       = (Button)     findViewById(R.id.buttonkembalikegame);
            views.layoutBanned           = (ScrollView) findViewById(R.id.layoutbanned);
            views.layoutLogin            = (ScrollView) findViewById(R.id.layoutlogin);
            views.usernameField          = (EditText)   findViewById(R.id.textUserName);
            views.passwordField          = (EditText)   findViewById(R.id.textPassword);
            views.loginButton            = (Button)     findViewById(R.id.buttonLogin);
            views.registerButton         = (Button)     findViewById(R.id.buttonRegisLogin);
            views.logoutButton           = (Button)     findViewById(R.id.buttonLogout);
            views.resendEmailButton      = (Button)     findViewById(R.id.buttonKirimUlangEmail);
            views.changeEmailButton      = (Button)     findViewById(R.id.buttonGantiEmail);
            views.newEmailField          = (EditText)   findViewById(R.id.textGantiEmail);
            views.submitEmailButton      = (Button)     findViewById(R.id.buttonIsiGantiEmail);
            views.registeredEmailLabel   = (TextView)   findViewById(R.id.emailterdaftar);
            views.forgotPasswordLabel    = (TextView)   findViewById(R.id.lupapassword);
        }

        // Copied after the lookup so the listeners can use the short field names; any view missing
        // from the layout ends up as null here.
        usernameField       = views.usernameField;
        passwordField       = views.passwordField;
        loginButton         = views.loginButton;
        registerButton      = views.registerButton;
        logoutButton        = views.logoutButton;
        resendEmailButton   = views.resendEmailButton;
        backToGameButton    = views.backToGameButton;
        forgotPasswordLabel = views.forgotPasswordLabel;
        registeredEmailLabel= views.registeredEmailLabel;
        changeEmailButton   = views.changeEmailButton;
        newEmailField       = views.newEmailField;
        submitEmailButton   = views.submitEmailButton;

        // Opens PasswordActivity with the pending token, one fixed string extra and the referral
        // code; this activity stays on the back stack.
        forgotPasswordLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent passwordIntent = new Intent(LoginActivity.this, PasswordActivity.class);
                passwordIntent.putExtra( new String(SDKMethods.deobfuscate(new int[]{1344636369, -436050163, 524210819,
                        28248761, 1575469770, 1898920053}, new int[]{10, 4, 9, 18, 1, 13})), pendingToken );
                passwordIntent.putExtra( new String(SDKMethods.deobfuscate(new int[]{-373896952, 1701488637,
                        -1676822074, 1250925923}, new int[]{18, 24, 10, 6})),
                        new String(SDKMethods.deobfuscate(new int[]{-1847090519, -1092994198, 1259313732, 2074760853,
                        1824230765, 348629114, 1864952627, 275799643, 1630957711, -1723683338, 1731811416, 186440859,
                        -1853206916}, new int[]{7, 17, 19, 4, 24, 20, 9, 16, 24, 18, 6, 14, 5})));
                passwordIntent.putExtra( new String(SDKMethods.deobfuscate(new int[]{-613655787, 1277543040,
                        1189521095, 871175419}, new int[]{6, 21, 20, 23})), referralCode );
                startActivity(passwordIntent);
            }
        });

        // Both fields must be non-empty before login runs; otherwise the isidatalengkap toast is
        // shown and nothing is sent.
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!usernameField.getText().toString().isEmpty() && !passwordField.getText().toString().isEmpty()) {
                    login(pendingToken, usernameField.getText().toString(), passwordField.getText().toString());
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.isidatalengkap), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Restarts this activity in a new task and clears the old one (NEW_TASK plus CLEAR_TASK),
        // so Back cannot return to the previous screens. The new instance receives one fixed
        // string extra and the current pending token.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent loginIntent = new Intent(LoginActivity.this, LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                loginIntent.putExtra( new String(SDKMethods.deobfuscate(new int[]{-1636328247, -1667944254,
                        1634873990, 866702329}, new int[]{1, 1, 16, 9})),
                        new String(SDKMethods.deobfuscate(new int[]{-1631642853, -924949753, -569166224, 771006826,
                        664029652, -1024381308}, new int[]{6, 17, 4, 21, 2, 5})));
                loginIntent.putExtra( new String(SDKMethods.deobfuscate(new int[]{-1598159816, 1519975046, -60213592,
                        -881294529, 1389530042, 210287158, -215181708}, new int[]{23, 3, 13, 10, 22, 13, 15})),
                        pendingToken);
                startActivity(loginIntent);
            }
        });

        // Whichever way the flag is set, both views are given an explicit visibility, so the
        // layout's default never decides.
        hideRegister = intent.getBooleanExtra( new String(SDKMethods.deobfuscate(new int[]{234992316, -581436388,
                1028353547, 2035096733, -1955440562, -1232552642, 299715620, -119378402, -1566945010, -1015095231,
                57890006, -573717151, -1764519529, -296978254, -1366447413},
                new int[]{21, 22, 8, 24, 6, 2, 18, 8, 2, 19, 19, 13, 2, 13, 21})), false);
        if (hideRegister) {
            registerButton.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.labelAtau)).setVisibility(View.GONE);
        } else {
            registerButton.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.labelAtau)).setVisibility(View.VISIBLE);
        }

        // Started with request code 1 so onActivityResult can pick up the token RegisterActivity
        // returns.
        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                registerIntent.putExtra( new String(SDKMethods.deobfuscate(new int[]{-1598159816, 1519975046,
                        -60213592, -881294529, 1389530042, 210287158, -215181708},
                        new int[]{23, 3, 13, 10, 22, 13, 15})), pendingToken );
                registerIntent.putExtra( new String(SDKMethods.deobfuscate(new int[]{-613655787, 1277543040,
                        1189521095, 871175419}, new int[]{6, 21, 20, 23})), referralCode );
                registerIntent.putExtra( new String(SDKMethods.deobfuscate(new int[]{-1636461781, -976387238,
                        -2051897780, 924948783, 755901333, 1844478329, 1824775368, 425991868},
                        new int[]{16, 18, 15, 20, 18, 21, 1, 22})), extraData );
                startActivityForResult(registerIntent, 1);
            }
        });

        // The state string passed here is built from the same arguments as showPanel's last
        // branch, so this click shows the change-email panel.
        changeEmailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showState(LoginActivity.this, new String(SDKMethods.deobfuscate(new int[]{747608239, -331662667,
                        1563794323, 2101583881, 78943199, -1355904858, 913919194, 1394000738, -630294301, 1324604201},
                        new int[]{17, 21, 6, 11, 15, 5, 1, 9, 22, 6})) );
            }
        });

        // Checks run in order: empty input shows a toast, an address equal to the current email
        // shows emailsama, userId 0 does nothing, and only then is the request sent.
        submitEmailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String newEmail = newEmailField.getText().toString();
                if (newEmail.isEmpty()) {
                    Toast.makeText(LoginActivity.this, getString(R.string.isidatalengkap), Toast.LENGTH_SHORT).show();
                } else if (newEmail.equals(email)) {
                    Toast.makeText(LoginActivity.this, getString(R.string.emailsama), Toast.LENGTH_SHORT).show();
                } else if (userId == 0) {
                } else {
                    // The endpoint is Connect.host followed by a fixed path; the body carries the
                    // user id as a string, the new email, the pending token and the referral code.
                    String url = Connect.host + new String(SDKMethods.deobfuscate(new int[]{-1711915793, -434845636,
                            -1224544854, 115969797, 1294629987, 689930792, 1348162878, 1759470043, -1604425430,
                            1921857107, -900771099, -1469179787, -308263710, -1193232628},
                            new int[]{22, 20, 23, 17, 21, 3, 14, 8, 8, 7, 4, 13, 18, 4}));
                    JSONArray requestArray = new JSONArray();
                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put( new String(SDKMethods.deobfuscate(new int[]{609898139, 1734632313, 1326096459,
                                -1368204382, 1913432991, -1222470644}, new int[]{14, 16, 13, 21, 13, 20})),
                                Integer.toString(userId));
                        jsonData.put( new String(SDKMethods.deobfuscate(new int[]{1531128145, -1916885027, 241281679,
                                721106106, -1357542009}, new int[]{11, 21, 16, 7, 5})), newEmail);
                        jsonData.put( new String(SDKMethods.deobfuscate(new int[]{1344636369, -436050163, 524210819,
                                28248761, 1575469770, 1898920053}, new int[]{10, 4, 9, 18, 1, 13})), pendingToken);
                        jsonData.put( new String(SDKMethods.deobfuscate(new int[]{-613655787, 1277543040, 1189521095,
                                871175419}, new int[]{6, 21, 20, 23})), referralCode );
                        // The server receives a JSON array holding this single object; if a put
                        // throws, the exception is only printed and whatever was added so far is
                        // still sent.
                        requestArray.put(jsonData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each request gets its own random token, which serves as the XOR key; it is
                    // posted next to the ciphertext under the second key so the receiver can
                    // reverse the encryption.
                    String token = SDKMethods.getInstance().randomString(25);
                    String encrypted = SDKMethods.getInstance().xor_encrypt(requestArray.toString(), token);

                    final LoginActivity activity = LoginActivity.this;
                    String[] keys = {new String(SDKMethods.deobfuscate(new int[]{648459510, 792456818, 742134495,
                            -614980746}, new int[]{20, 5, 1, 3})),
                            new String(SDKMethods.deobfuscate(new int[]{-449641638}, new int[]{3}))};
                    String[] values = {encrypted, token};
                    // Entry 0 of the reply is the ciphertext and entry 1 its token. After
                    // decryption, code 0 shows a checkErrorCode message for entry 1, code 1 stamps
                    // the resend time and shows the panel whose string matches showPanel's first
                    // branch, and any other code does nothing.
                    Connect.getDataWithPOSTJson(new AsyncResponse() {
                        @Override
                        public void processFinish(JSONArray response) throws JSONException {
                            // A one-element reply is the lost connection
                            if (response.length() == 1) {
                                // The toast uses the captured activity, because this callback runs
                                // outside the click handler.
                                Toast.makeText(activity, activity.getString(R.string.noinetconnection), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String responseToken = response.getString(1);
                            String responseData = response.getString(0);
                            String decResponse = SDKMethods.getInstance().xor_decrypt(responseData, responseToken);
                            JSONArray result = new JSONArray(decResponse);
                            System.out.println("PRINT OUTPUT GANTIEMAIL " + result.toString());
                            // getInt throws JSONException if entry 0 is not numeric; processFinish
                            // declares that exception and does not catch it here.
                            int code = result.getInt(0);
                            if (code == 0) {
                                String msg = result.getString(1);
                                String message = SDKMethods.getInstance().checkErrorCode(msg);
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            } else if (code == 1) {
                                Date currentDate = new Date();
                                // Stores the current time under the same key the resend button
                                // reads, so a successful email change starts a fresh 24-hour wait
                                // before another resend.
                                activity.prefs = activity.getSharedPreferences(new String(SDKMethods.deobfuscate(
                                        new int[]{1482473649, 141080113, -144992136, -113535567, 427073942,
                                        -1237271725, -155777235, 478530472, -177294662, -1486457237},
                                        new int[]{14, 16, 6, 11, 22, 20, 12, 10, 7, 4})), MODE_PRIVATE);
                                SharedPreferences.Editor editor = activity.prefs.edit();
                                editor.putString(new String(SDKMethods.deobfuscate(new int[]{-979821786, -971620567,
                                        43835420, 787049104, 630629639, 1000672686, -828821300, -2102748564,
                                        1135875222, -76004669, -418320783, 1926431518},
                                        new int[]{6, 20, 14, 17, 2, 2, 21, 6, 19, 1, 5, 17})),
                                        currentDate.toString());
                                // apply writes asynchronously, but the in-memory preferences
                                // update at once, so a resend click straight after sees the new
                                // stamp.
                                editor.apply();
                                Toast.makeText(activity, activity.getString(R.string.gantiEmailBerhasil), Toast.LENGTH_LONG).show();
                                String res = result.getString(1);
                                System.out.println("PRINT SENDEMAILAKTIVASI " + res);
                                activity.showPanel( new String(SDKMethods.deobfuscate(new int[]{-1591003495,
                                        935920184, -440913505, -1286828903, -478936072},
                                        new int[]{1, 23, 2, 19, 19})) );
                            }
                        }
                    }, url, keys, values);
                }
            }
        });

        // The stored timestamp is Date.toString text. With no stamp, or an empty one, the button
        // sends at once and stamps. Otherwise it parses the stamp and refuses while fewer than 24
        // whole hours have passed.
        resendEmailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prefs = getSharedPreferences(new String(SDKMethods.deobfuscate(new int[]{1482473649, 141080113,
                        -144992136, -113535567, 427073942, -1237271725, -155777235, 478530472, -177294662,
                        -1486457237}, new int[]{14, 16, 6, 11, 22, 20, 12, 10, 7, 4})), MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                Date currentDate = new Date();
                if (!prefs.contains(new String(SDKMethods.deobfuscate(new int[]{-979821786, -971620567, 43835420,
                        787049104, 630629639, 1000672686, -828821300, -2102748564, 1135875222, -76004669, -418320783,
                        1926431518}, new int[]{6, 20, 14, 17, 2, 2, 21, 6, 19, 1, 5, 17})))
                        || prefs.getString(new String(SDKMethods.deobfuscate(new int[]{-979821786, -971620567,
                        43835420, 787049104, 630629639, 1000672686, -828821300, -2102748564, 1135875222, -76004669,
                        -418320783, 1926431518}, new int[]{6, 20, 14, 17, 2, 2, 21, 6, 19, 1, 5, 17})),
                        new String(SDKMethods.deobfuscate(new int[0], new int[0]))).isEmpty()) {
                    // Returning here also skips the stamp, so nothing is recorded until a login
                    // has set userId and email.
                    if (userId == 0 || email.isEmpty()) return;
                    // resendActivation is asynchronous; the emailterkirim toast and the stamp
                    // follow at once, whatever the server later replies.
                    resendActivation(LoginActivity.this, email, userId);
                    Toast.makeText(LoginActivity.this, getString(R.string.emailterkirim), Toast.LENGTH_LONG).show();
                    editor.putString(new String(SDKMethods.deobfuscate(new int[]{-979821786, -971620567, 43835420,
                            787049104, 630629639, 1000672686, -828821300, -2102748564, 1135875222, -76004669,
                            -418320783, 1926431518}, new int[]{6, 20, 14, 17, 2, 2, 21, 6, 19, 1, 5, 17})),
                            currentDate.toString());
                    editor.apply();
                } else {
                    String previousDateStr = prefs.getString(new String(SDKMethods.deobfuscate(new int[]{-979821786,
                            -971620567, 43835420, 787049104, 630629639, 1000672686, -828821300, -2102748564,
                            1135875222, -76004669, -418320783, 1926431518},
                            new int[]{6, 20, 14, 17, 2, 2, 21, 6, 19, 1, 5, 17})),
                            new String(SDKMethods.deobfuscate(new int[0], new int[0])));
                    // An empty stored value returns silently here; the first branch already
                    // catches that case, so this covers only a prefs value that changes between
                    // the two reads.
                    if (previousDateStr.isEmpty()) return;
                    SimpleDateFormat sdf = new SimpleDateFormat(new String(SDKMethods.deobfuscate(new int[]{-1391156295,
                            -1708563744, -607054479, -81773734, 1780650864, 1418153381, 127144804, 844120586,
                            1109350684, 2116851608, 352445442, -921165544, 1215110990, -1418038075, -38429863,
                            -432130341, 1488438176, 1136238125, -838015030, -1862128548, 198680956, -2131486907,
                            -159714485, 1514259643, 1592968002, -143017610, -1915340046, 255154250},
                            new int[]{18, 19, 10, 16, 6, 8, 6, 4, 6, 13, 5, 21, 24, 9, 6, 4, 4, 15, 9, 19, 19, 17,
                            16, 17, 17, 16, 1, 21})),
                            // Date.toString() writes English names, so they are parsed in English
                            Locale.US
                    );
                    // The -999 start value is kept when parsing fails or returns null, which falls
                    // outside 0..23 and so takes the sending branch.
                    long hours = -999L;
                    try {
                        Date previousDate = sdf.parse(previousDateStr);
                        if (previousDate != null) {
                            long diffMillis = currentDate.getTime() - previousDate.getTime();
                            // toHours truncates toward zero: a stamp 5 h 40 min old gives 5, so
                            // the toast shows 24 - 5 = 19. Exactly 24 h gives 24, which sends
                            // again.
                            hours = TimeUnit.MILLISECONDS.toHours(diffMillis);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // A stamp in the future gives a negative difference. Less than an hour ahead
                    // truncates to 0 and shows 24 hours left, while −1 hour or more sends again.
                    if (hours >= 0 && hours < 24) {
                        // The remaining-hours number is placed between the two emailaktivasi
                        // strings, with the same separator string on each side.
                        String message = getString(R.string.emailaktivasi1)
                                + new String(SDKMethods.deobfuscate(new int[]{1671604487}, new int[]{3}))
                                + (24 - hours)
                                + new String(SDKMethods.deobfuscate(new int[]{1671604487}, new int[]{3}))
                                + getString(R.string.emailaktivasi2);
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                    } else {
                        if (userId == 0 || email.isEmpty()) return;
                        resendActivation(LoginActivity.this, email, userId);
                        Toast.makeText(LoginActivity.this, getString(R.string.emailterkirim), Toast.LENGTH_LONG).show();
                        editor.putString(new String(SDKMethods.deobfuscate(new int[]{-979821786, -971620567,
                                43835420, 787049104, 630629639, 1000672686, -828821300, -2102748564, 1135875222,
                                -76004669, -418320783, 1926431518},
                                new int[]{6, 20, 14, 17, 2, 2, 21, 6, 19, 1, 5, 17})), currentDate.toString());
                        editor.apply();
                    }
                }
            }
        });

        // Only this activity is closed; any login state already stored stays as it is.
        backToGameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Lets the launcher open straight onto a panel; the value must match one of the state
        // strings in showPanel or every panel stays hidden.
        if (!initialState.isEmpty()) {
            showPanel(initialState);
        }

        // The footer TextView sits inside the included footer view, so it is looked up from that
        // view rather than the activity. Its text is a fixed prefix followed by the current
        // calendar year.
        TextView footer = findViewById(R.id.footer).findViewById(R.id.textFooter);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        footer.setText(new String(SDKMethods.deobfuscate(new int[]{-63328, -2776, -1020132339, 1749673967, 1217329983,
                806921955, 549355637, -2028124239, -1332083940, -502156123, 1448540038, -1729756864, -154724094,
                -1749824338, 657501259, -776182986, -1493695348, 586481924, 315882627, -2000417788},
                new int[]{10, 5, 12, 13, 13, 4, 24, 8, 23, 10, 20, 17, 3, 6, 16, 9, 21, 3, 20, 13})) + currentYear);
    }

    /**
     * Back closes the activity directly instead of calling super, so the result is the same as
     * pressing the back-to-game button.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * Hides all five panels first, then shows only the one whose state string matches with exact,
     * case-sensitive equals; an unmatched state leaves the screen with no panel visible.
     */
    public final void showPanel(String state) {
        LoginViews v = views;
        ScrollView loginLayoutV = v.layoutLogin;
        ScrollView bannedLayoutV = v.layoutBanned;
        ScrollView activationLayoutV = v.layoutActivation;
        ScrollView successLayoutV = v.layoutSuccess;
        ScrollView changeEmailLayoutV = v.layoutChangeEmail;

        bannedLayoutV.setVisibility(View.GONE);
        loginLayoutV.setVisibility(View.GONE);
        activationLayoutV.setVisibility(View.GONE);
        successLayoutV.setVisibility(View.GONE);
        changeEmailLayoutV.setVisibility(View.GONE);

        if (state.equals( new String(SDKMethods.deobfuscate(new int[]{-1591003495, 935920184, -440913505,
                -1286828903, -478936072}, new int[]{1, 23, 2, 19, 19}))) ) {
            loginLayoutV.setVisibility(View.VISIBLE);
        } else if (state.equals( new String(SDKMethods.deobfuscate(new int[]{1682385426, 1338762777, -361842708,
                1861213324, -1248521614, -1439537138}, new int[]{3, 4, 16, 24, 18, 15}))) ) {
            bannedLayoutV.setVisibility(View.VISIBLE);
        } else if (state.equals( new String(SDKMethods.deobfuscate(new int[]{1296925727, 1109834712, 1489215748,
                125489861, -826842585, -108640363, 926854976, -629926339}, new int[]{4, 12, 11, 9, 12, 18, 20, 22}))) ) {
            activationLayoutV.setVisibility(View.VISIBLE);
        } else if (state.equals( new String(SDKMethods.deobfuscate(new int[]{1136873609, -1165309179, -215859996,
                112462051, 820564963, 1055321379, 1665904037, -617030306}, new int[]{6, 9, 1, 15, 23, 17, 19, 22}))) ) {
            successLayoutV.setVisibility(View.VISIBLE);
        } else if (state.equals( new String(SDKMethods.deobfuscate(new int[]{747608239, -331662667, 1563794323,
                2101583881, 78943199, -1355904858, 913919194, 1394000738, -630294301, 1324604201},
                new int[]{17, 21, 6, 11, 15, 5, 1, 9, 22, 6}))) ) {
            changeEmailLayoutV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static entry point for callers that hold an activity reference; it only delegates to
     * showPanel on that instance.
     */
    public static void showState(LoginActivity activity, String state) {
        activity.showPanel(state);
    }

    // Sends the activation request in the background and logs the decrypted reply.
    public static void resendActivation(LoginActivity activity, String email, int userId) {
        // The body mirrors the change-email request but carries the current email. Its fields come
        // from the parameters and from the activity's pendingToken and referralCode.
        String url = Connect.host + new String(SDKMethods.deobfuscate(new int[]{1323510700, -239722530, 410958986,
                882846682, 708359011, 830433974, 1195338319, 1377512737, 479683790, -676176743, 331943435, 1994946256,
                1871372745}, new int[]{11, 18, 22, 23, 3, 5, 20, 11, 22, 9, 5, 1, 9}));

        JSONArray requestArray = new JSONArray();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put(new String(SDKMethods.deobfuscate(new int[]{609898139, 1734632313, 1326096459, -1368204382,
                    1913432991, -1222470644}, new int[]{14, 16, 13, 21, 13, 20})), Integer.toString(userId));
            jsonData.put(new String(SDKMethods.deobfuscate(new int[]{1531128145, -1916885027, 241281679, 721106106,
                    -1357542009}, new int[]{11, 21, 16, 7, 5})), email);
            jsonData.put(new String(SDKMethods.deobfuscate(new int[]{1344636369, -436050163, 524210819, 28248761,
                    1575469770, 1898920053}, new int[]{10, 4, 9, 18, 1, 13})), activity.pendingToken);
            jsonData.put(new String(SDKMethods.deobfuscate(new int[]{-613655787, 1277543040, 1189521095, 871175419},
                    new int[]{6, 21, 20, 23})), activity.referralCode );
            requestArray.put(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = requestArray.toString();
        // Same scheme as the other requests: a fresh random token is the XOR key and is posted
        // next to the ciphertext.
        String token = SDKMethods.getInstance().randomString(25);
        String encrypted = SDKMethods.getInstance().xor_encrypt(data, token);

        String[] keys = {new String(SDKMethods.deobfuscate(new int[]{648459510, 792456818, 742134495, -614980746},
                new int[]{20, 5, 1, 3})), new String(SDKMethods.deobfuscate(new int[]{-449641638}, new int[]{3}))};
        String[] values = {encrypted, token};

        // Uses getDataWithPOSTJsonWithoutLoading rather than the getDataWithPOSTJson call used by
        // the other two requests. Its reply changes no field and no panel.
        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray result) {
                // The raw reply is kept in Connect.cache before it is checked, so a failure reply
                // is cached as well.
                Connect.cache = result;
                try {
                    // Unlike the other handlers, this one detects a failed call by comparing entry
                    // 0 with a fixed string instead of checking the reply length.
                    if (result.get(0).equals(new String(SDKMethods.deobfuscate(new int[]{-714772036, -1284104642,
                            -1424062847}, new int[]{16, 6, 19})))) {
                        Toast.makeText(activity, activity.getString(R.string.noinetconnection), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            String resultToken = result.getString(1);
                            String resultData = result.getString(0);
                            String data2 = SDKMethods.getInstance().xor_decrypt(resultData, resultToken);
                            // The decrypted array is only printed; a JSONException here is printed
                            // and ends the callback without a toast.
                            JSONArray arr = new JSONArray(data2);
                            String res = arr.toString();
                            System.out.println("PRINT Aktivasi LOGIN " + res);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, url, keys, values);
    }

    /**
     * Reassigned to the same named private preferences file in login, in the resend handler and in
     * the change-email handler; prefsEditor is only filled on a successful login.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Hashes the password, posts the credentials, then branches on the reply to store the profile
     * and notify the listener, or to show the not-activated, banned or error state.
     */
    public void login(String pendingToken, String username, String password) {
        prefs = getSharedPreferences(new String(SDKMethods.deobfuscate(new int[]{1482473649, 141080113, -144992136,
                -113535567, 427073942, -1237271725, -155777235, 478530472, -177294662, -1486457237},
                new int[]{14, 16, 6, 11, 22, 20, 12, 10, 7, 4})), MODE_PRIVATE);

        String url = Connect.host + new String(SDKMethods.deobfuscate(new int[]{-1920512875, -523931814, -1531734824,
                -1800079615, 1689743942, -1430850843, -545729815, 952268335, 931136197, 982375796, 414601402, -97596951,
                -1674566374, -724472042, -602146323}, new int[]{21, 8, 15, 15, 15, 4, 1, 17, 1, 6, 15, 16, 22, 17, 22}));

        MessageDigest md;
        try {
            md = MessageDigest.getInstance( new String(SDKMethods.deobfuscate(new int[]{-1879487011, -967751465,
                    1945560194, 1614437229, -13390089, 380565952, 1432030825}, new int[]{10, 8, 1, 9, 16, 3, 1})) );
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md = null;
        }
        // getBytes uses the platform default charset, so the same password hashes the same way
        // only under that charset.
        md.update(password.getBytes());
        byte[] digest = md.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Each byte becomes two lowercase hex digits: adding 0x100 forces three digits, and
            // substring(1) drops the leading 1. For 0x0A, 10 + 256 = 266 gives "10a" and then
            // "0a"; for byte -1, 255 + 256 = 511 gives "1ff" and then "ff".
            sb.append( Integer.toString( (digest[i] & 0xFF) + 0x100, 16 ).substring(1));
        }
        // From here on, password holds the hex digest; only this digest goes into the request body
        // and later into the preferences.
        password = sb.toString();

        JSONArray requestArray = new JSONArray();
        JSONObject jsonData = new JSONObject();
        try {
            // The body carries the username, the digest, the pending token, the referral code and
            // extraData, each under its own key.
            jsonData.put(new String(SDKMethods.deobfuscate(new int[]{2111244788, -183857558, -17541548, 1623104401,
                    786195474, -1777110975, 651910936, 1033218796}, new int[]{18, 5, 4, 3, 17, 20, 20, 18})), username);
            jsonData.put(new String(SDKMethods.deobfuscate(new int[]{-485064254, -313702206, 611518531, 1557578742,
                    -2092765440, 341841656, 1461858873, -101933783}, new int[]{2, 1, 16, 22, 9, 4, 20, 13})), password);
            jsonData.put(new String(SDKMethods.deobfuscate(new int[]{1344636369, -436050163, 524210819, 28248761,
                    1575469770, 1898920053}, new int[]{10, 4, 9, 18, 1, 13})), pendingToken);
            jsonData.put(new String(SDKMethods.deobfuscate(new int[]{-613655787, 1277543040, 1189521095, 871175419},
                    new int[]{6, 21, 20, 23})), referralCode );
            jsonData.put(new String(SDKMethods.deobfuscate(new int[]{-913723730, 1133386982, 931795658, 1625652905,
                    272873186, -295244931, 561881888, -1999896887}, new int[]{5, 6, 1, 17, 16, 3, 3, 17})), extraData);
            requestArray.put(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = requestArray.toString();
        String token = SDKMethods.getInstance().randomString(25);
        String encrypted = SDKMethods.getInstance().xor_encrypt(data, token);

        String[] keys = {new String(SDKMethods.deobfuscate(new int[]{648459510, 792456818, 742134495, -614980746},
                new int[]{20, 5, 1, 3})), new String(SDKMethods.deobfuscate(new int[]{-449641638}, new int[]{3}))};
        String[] values = {encrypted, token};

        // Copied to final locals so the anonymous callback can capture them for storing after
        // success.
        final String finalPasswordHash = password;
        final String finalUsername = username;

        Connect.getDataWithPOSTJson(new AsyncResponse() {
            public void processFinish(JSONArray resultArr) throws JSONException {
                // A one-element reply is passed straight to isLoginFailed as the error text, with
                // no toast and no panel change.
                if (resultArr.length() == 1) {
                    String errorMsg = resultArr.getString(0);
                    SDKMethods.getInstance().loginAndRegisterListener.isLoginFailed(errorMsg);
                } else {
                    String token2 = resultArr.getString(1);
                    String encrypted2 = resultArr.getString(0);
                    String decrypted = SDKMethods.getInstance().xor_decrypt(encrypted2, token2);
                    JSONArray result = new JSONArray(decrypted);
                    final int authResult = result.getInt(0);
                    // Code 0 marks the login as failed: isLogin is cleared and the listener is
                    // told. The toast shows entry 2 when the reply has more than two entries,
                    // otherwise the checkErrorCode text for entry 1, and the panel returns to the
                    // login form.
                    if (authResult == 0) {
                        final String errorMsg2 = result.getString(1);
                        SDKMethods.isLogin = false;
                        SDKMethods.getInstance().loginAndRegisterListener.isLoginFailed(errorMsg2);
                        if (result.length() > 2) {
                            String errorMsg3 = result.getString(2);
                            Toast.makeText(LoginActivity.this, errorMsg3, Toast.LENGTH_SHORT).show();
                        } else {
                            String errorText = SDKMethods.getInstance().checkErrorCode(errorMsg2);
                            Toast.makeText(LoginActivity.this, errorText, Toast.LENGTH_SHORT).show();
                        }
                        showState(LoginActivity.this, new String(SDKMethods.deobfuscate(new int[]{-1591003495,
                                935920184, -440913505, -1286828903, -478936072}, new int[]{1, 23, 2, 19, 19})));
                    } else if (authResult == 1) {
                        // Profile layout as read below: 0 status, 1 user id as a string, 2 name, 3
                        // email, 4 game id as an int, and an optional 5 account-status code.
                        // Entries 0 to 4 are read unconditionally.
                        JSONArray profileData = result.getJSONArray(1);
                        // A profile with fewer than six entries, or whose entry 5 equals neither
                        // fixed status string, counts as a normal login; either fixed string leads
                        // to the not-activated or banned branch.
                        if (profileData.length() < 6 || (!profileData.get(5).equals(new String(SDKMethods.deobfuscate(
                                new int[]{-1228887255, 389332138, 925332062, 1297900827}, new int[]{3, 15, 23, 9})))
                                && !profileData.get(5).equals(new String(SDKMethods.deobfuscate(new int[]{1710967929,
                                1540005285, -1984349295, 12930043}, new int[]{24, 2, 18, 18}))))) {
                            showState(LoginActivity.this, new String(SDKMethods.deobfuscate(new int[]{442737038,
                                    379442928, 1076574357, 668435273, 700012636}, new int[]{19, 4, 11, 3, 18})));
                            String status = profileData.getString(0);
                            String userIdStr = profileData.getString(1);
                            String userName = profileData.getString(2);
                            String userEmail = profileData.getString(3);
                            String userCode = new String(SDKMethods.deobfuscate(new int[0], new int[0]));
                            if (profileData.length() >= 6) {
                                userCode = profileData.getString(5);
                            }
                            // Clears the local database only when a different user was logged in
                            // before. For example, idUser 7 followed by a login as 9 clears it,
                            // while idUser 0 or the same id leaves it alone.
                            if (SDKMethods.idUser > 0 && Integer.parseInt(userIdStr) != SDKMethods.idUser) {
                                // Reuses the shared DBHelper instance after pointing it at this
                                // activity, or creates one, so clearDB always has a context.
                                DBHelper dbHelper = DBHelper.instance;
                                if (dbHelper == null) {
                                    DBHelper.instance = new DBHelper(LoginActivity.this);
                                } else {
                                    dbHelper.setContext(LoginActivity.this);
                                }
                                DBHelper.instance.clearDB();
                            }
                            // Six values are stored: user id, status, username, password digest,
                            // name and email. apply persists them asynchronously.
                            LoginActivity.this.prefsEditor = LoginActivity.this.prefs.edit();
                            LoginActivity.this.prefsEditor.putString(new String(SDKMethods.deobfuscate(new int[]{
                                    -890942173, 1797389267, -148195175, -1933264490, -443283896, -1435305433},
                                    new int[]{5, 19, 15, 7, 18, 16})), userIdStr);
                            LoginActivity.this.prefsEditor.putString(new String(SDKMethods.deobfuscate(new int[]{
                                    927104289, 1259197916, 114892352, -163178470}, new int[]{23, 19, 20, 12})), status);
                            LoginActivity.this.prefsEditor.putString(new String(SDKMethods.deobfuscate(new int[]{
                                    1706129245, 1463587395, 1823106785, 730744044, -1696629900, 1062762451, 1293006453,
                                    -1903223606}, new int[]{4, 20, 21, 13, 3, 14, 10, 1})), finalUsername);
                            LoginActivity.this.prefsEditor.putString(new String(SDKMethods.deobfuscate(new int[]{
                                    -1670549502, 1990078853, -1873484071, 1822415771, -679672122, -134890154,
                                    -2061790209, 286671384}, new int[]{8, 2, 9, 3, 20, 10, 11, 12})), finalPasswordHash);
                            LoginActivity.this.prefsEditor.putString(new String(SDKMethods.deobfuscate(new int[]{
                                    1589014133, -1295807099, -910939540, 2112717926, -1759436723, -1661285703,
                                    1936133563, -1607792168, -2135574045, 1587432501, 1305108248, 760061540},
                                    new int[]{8, 2, 18, 10, 15, 9, 19, 11, 15, 5, 21, 10})), userName);
                            LoginActivity.this.prefsEditor.putString(new String(SDKMethods.deobfuscate(new int[]{
                                    2053485470, 564445622, 1639066565, -288150987, -211302087},
                                    new int[]{16, 2, 24, 17, 19})), userEmail);
                            LoginActivity.this.prefsEditor.apply();
                            // Updating these fields points later change-email and resend actions
                            // at the account that just logged in.
                            email = userEmail;
                            userId = Integer.parseInt(userIdStr);
                            // The static session fields are set before isLoginSuccess runs, so the
                            // listener already sees the new idGame, idUser, username and userCode.
                            SDKMethods.idGame = profileData.getInt(4);
                            SDKMethods.isLogin = true;
                            SDKMethods.idUser = Integer.parseInt(userIdStr);
                            SDKMethods.username = finalUsername;
                            SDKMethods.userCode = userCode;
                            SDKMethods.getInstance().loginAndRegisterListener.isLoginSuccess(profileData);
                            Toast.makeText(LoginActivity.this, getString(R.string.loginberhasil), Toast.LENGTH_SHORT).show();
                            showState(LoginActivity.this, new String(SDKMethods.deobfuscate(new int[]{437508420,
                                    -1296921704, 265179178, 2028160581, 818097845, 555638011, -914584268, 1664005668},
                                    new int[]{19, 15, 13, 11, 23, 6, 5, 7})));
                        } else {
                            // Reached only when entry 5 equals one of the two fixed status
                            // strings. idGame and the toast text are taken before branching, and
                            // the toast is shown for both cases.
                            SDKMethods.idGame = profileData.getInt(4);
                            String statusMessage = SDKMethods.getInstance().checkErrorCode(profileData.getString(5));
                            if (profileData.get(5).equals(new String(SDKMethods.deobfuscate(new int[]{-1228887255,
                                    389332138, 925332062, 1297900827}, new int[]{3, 15, 23, 9})))) {
                                profileData.getString(0);
                                String userIdStr2 = profileData.getString(1);
                                profileData.getString(2);
                                String userEmail2 = profileData.getString(3);
                                // Keeping the email and id lets the resend and change-email
                                // buttons act for this account even though isLogin stays false.
                                email = userEmail2;
                                userId = Integer.parseInt(userIdStr2);
                                SDKMethods.isLogin = false;
                                SDKMethods.idUser = Integer.parseInt(userIdStr2);
                                SDKMethods.getInstance().loginAndRegisterListener.isLoginNotActivated(profileData);
                                // Shows the registered address as the emailTerdaftar resource
                                // text, then a separator string, then the email.
                                registeredEmailLabel.setText(getString(R.string.emailTerdaftar)
                                        + new String(SDKMethods.deobfuscate(new int[]{-394140359}, new int[]{18}))
                                        + email);
                                showPanel(new String(SDKMethods.deobfuscate(new int[]{423907423, 430948242,
                                        1209659029, 1799434450, 1994484279, 712119053, 1936838316, 275327932},
                                        new int[]{6, 18, 5, 1, 24, 3, 10, 16})));
                            } else if (profileData.get(5).equals(new String(SDKMethods.deobfuscate(new int[]{
                                    1710967929, 1540005285, -1984349295, 12930043}, new int[]{24, 2, 18, 18})))) {
                                // Only the id and email are kept from this profile; the status and
                                // name entries are read without being used.
                                profileData.getString(0);
                                String userIdStr3 = profileData.getString(1);
                                profileData.getString(2);
                                String userEmail3 = profileData.getString(3);
                                email = userEmail3;
                                userId = Integer.parseInt(userIdStr3);
                                SDKMethods.isLogin = false;
                                SDKMethods.idUser = Integer.parseInt(userIdStr3);
                                // The banned case sets idUser but leaves the stored preferences
                                // untouched and only notifies isLoginBanned before the panel
                                // switch.
                                SDKMethods.getInstance().loginAndRegisterListener.isLoginBanned(profileData);
                                showPanel( new String(SDKMethods.deobfuscate(new int[]{1473292209, -83012793,
                                        -776256642, -395433823, 400122901, -1002338743},
                                        new int[]{14, 19, 18, 16, 14, 4})) );
                            }
                            Toast.makeText(LoginActivity.this, statusMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }, url, keys, values);
    }
}
