/*
 * Holds the SDK's shared state and builds its server requests: login status and ids in static
 * fields, one listener per feature, a private SharedPreferences store and a table of error texts.
 * Each request puts one JSONObject in a JSONArray, XOR-encrypts it with a fresh 25-character
 * random key, and posts the cipher text and key through Connect. Each reply is either one error
 * element or cipher text plus its key, and the decrypted array's status at index 0 picks the
 * failure or success callback. The static context must be set before getInstance or any request
 * runs.
 */
package com.dratatec.ownconnectsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set a feature's listener on the getInstance() object before calling its request method, because
 * most reply handlers call the listener without a null check.
 */
public class SDKMethods{

    /**
     * Filled lazily by getInstance. The public constructor does not assign it, so an object built
     * with new is separate from the one the reply handlers use.
     */
    public static SDKMethods Instance;
    public LoginAndRegisterListener loginAndRegisterListener;
    public SignOffListener signOffListener;
    public ScoreListener scoreListener;
    public RefundListener refundListener;
    public VoucherListener voucherListener;
    public UserCodeListener userCodeListener;
    public IAPListener iapListener;
    public BukaGameListener bukaGameListener;
    public TutupGameListener tutupGameListener;
    public ExcListener excListener;
    public FriendlyGiftListener friendlyGiftListener;
    public TahuBulatListener tahuBulatListener;
    public ReportListener reportListener;
    /**
     * Read directly as a field by the language-option reply handler, since no setter is defined
     * here.
     */
    public OpsiListener opsiListener;
    /**
     * Set true only by a successful login reply, and false by the refused-login and sign-off
     * paths.
     */
    public static boolean isLogin;
    /**
     * Starts as a zero-length string and is reloaded from SharedPreferences after each successful
     * login.
     */
    public static String username = new String(deobfuscate(new int[0], new int[0]));
    /**
     * The value -1 marks that no login reply has supplied an id yet. Login only clears the local
     * database when idUser is above 0, so this starting value never triggers it.
     */
    public static int idUser = -1, idGame = -1;
    /**
     * Shared by all instances and copied into Connect.context by the constructor. getInstance
     * passes it to a new instance, so it must be non-null before the first call.
     */
    public static Context context;
    @SuppressLint("StaticFieldLeak")
    public static SharedPreferences sharedpreferences;
    /**
     * Set from element 5 of a successful login's data array, or zero-length when that array has
     * fewer than six elements.
     */
    public static String userCode;
    /**
     * Maps server error codes to localized text. It is filled once in the constructor and read by
     * checkErrorCode.
     */
    public Map<String, String> errorMessages = new HashMap<String, String>();
    /**
     * Cleared by login when a reply brings a player id different from the current idUser.
     */
    public DBHelper dbHelper;
    public SavedDataListener savedDataListener;

    static {
        new String(deobfuscate(new int[0], new int[0]));
    }

    public SDKMethods(Context ctx) {
        // The context is stored first because sharedpreferences, DBHelper and getContext, which
        // every resource lookup below goes through, all read it.
        context = ctx;
        Connect.context = context;

        // Every later read or write of sharedpreferences, including login's credential check and
        // sign-off's clear, uses this one private store.
        sharedpreferences = context.getSharedPreferences(
                new String(deobfuscate(new int[]{-1175493536, 498522656, -563096041, -714413165, 46839289,
                        -1726800825, 1079613890, 1553307564, -1293122835, 924529132},
                        new int[]{23, 6, 4, 3, 17, 22, 2, 22, 23, 11})), Context.MODE_PRIVATE);
        dbHelper = new DBHelper(context);

        // Registers eight codes that share one prefix and differ only by a suffix from 1 to 8, all
        // mapped to the same resource text; for example, i = 3 gives the prefix followed by "3".
        for (int i = 1; i <= 8; i++) {
            String index = new String(deobfuscate(new int[]{1436016070}, new int[]{18})) + i;
            errorMessages.put(index, getContext().getString(R.string.e1sd8));
        }

        // Each put adds one code with its resource text. A repeated code would replace the earlier
        // text, since a HashMap keeps one value per key.
        errorMessages.put(new String(deobfuscate(new int[]{-1298490517, -1083013222, 1709378766, 1333647567, 181670282},
                new int[]{23, 16, 24, 1, 3})),getContext().getString(R.string.ereg1));
        errorMessages.put(new String(deobfuscate(new int[]{-1072589306, -1135643983, 1805215146, -1934364174, 840915868},
                new int[]{10, 8, 8, 15, 24})),getContext().getString(R.string.ereg2));
        errorMessages.put(new String(deobfuscate(new int[]{374689943, -476649241, 991321410, 904967147, 1545200830},
                new int[]{20, 19, 12, 7, 15})),getContext().getString(R.string.ereg3));
        errorMessages.put(new String(deobfuscate(new int[]{892783311, 1768314635, -304325707, -1315399238},
                new int[]{9, 24, 21, 15})),getContext().getString(R.string.ein1));
        errorMessages.put(new String(deobfuscate(new int[]{-183868113, -1103848581, 1079750098, 1905700084},
                new int[]{8, 15, 5, 19})),getContext().getString(R.string.ein2));
        errorMessages.put(new String(deobfuscate(new int[]{528459353, 379069139, 215502044, 1812565222},
                new int[]{4, 20, 1, 6})),getContext().getString(R.string.ein3));
        errorMessages.put(new String(deobfuscate(new int[]{-1787861551, 416473065, -754230367, -858683168},
                new int[]{8, 17, 6, 18})),getContext().getString(R.string.ein4));
        errorMessages.put(new String(deobfuscate(new int[]{1306891886, 469160615, 1676819316, 2119355719},
                new int[]{10, 9, 3, 6})),getContext().getString(R.string.ein5));
        errorMessages.put(new String(deobfuscate(new int[]{321737791, 567042698, 14726844, -899534512},
                new int[]{19, 13, 17, 8})),getContext().getString(R.string.ecp1));

        // The last two entries are success texts rather than error texts, looked up by key just
        // like the error codes.
        errorMessages.put(new String(deobfuscate(new int[]{-1383798317, -864619229, -1742621068, 1284196553, 77820207,
                1784833178, 850705353, 1640559697, 1078434629, 1136013478, 1194482607, -1996565081, -1823007977},
                new int[]{21, 12, 4, 11, 11, 16, 23, 18, 3, 7, 20, 2, 6})),getContext().getString(R.string.loginberhasil));
        // The sign-off handler passes identical key arrays to checkErrorCode, so its success toast
        // shows this logoffberhasil text.
        errorMessages.put(new String(deobfuscate(new int[]{-1975751530, 1216462349, -1153494737, -2143826832,
                1422734027, -2040348244, -1319517207, 1703510955, 964602427, 1147713547, -451312520, -1967533038,
                1768266352, -1920456738}, new int[]{8, 10, 19, 15, 17, 20, 23, 24, 23, 16, 10, 15, 6, 21})),
                getContext().getString(R.string.logoffberhasil));
    }

    // Rebuilds a string whose bytes are the values shifted right by the matching shift counts
    public static String deobfuscate(int[] values, int[] shifts) {
        // The output has values.length bytes. shifts must be at least as long or the loop throws
        // ArrayIndexOutOfBoundsException, and empty arrays give the zero-length string many
        // callers use as a default.
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The unsigned shift moves the wanted bits down and the byte cast keeps only the low
            // eight; for example, 0x1200 >>> 8 gives the byte 0x12.
            bytes[i] = (byte) (values[i] >>> shifts[i]);
        }
        // The bytes are read with the platform default charset.
        return new String(bytes);
    }

    public static SDKMethods getInstance() {
        // The first call builds the instance from the static context, so that context must already
        // be set or the constructor's getSharedPreferences call throws NullPointerException. Later
        // calls return the same object.
        if (Instance == null) {
            Instance = new SDKMethods(context);
        }
        return Instance;
    }

    public String checkErrorCode(String errorCode) {
        // Codes missing from the table, including null, return a zero-length string, so callers
        // that show the result in a toast display blank text rather than failing.
        if (errorMessages.containsKey(errorCode))
            return errorMessages.get(errorCode);
        else
            return new String(deobfuscate(new int[0], new int[0]));
    }

    //RANDOM STRING
    public static String randomString(int length) {
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            Character c;
            do {
                // nextInt(44) + 0x30 spans 0x30 to 0x5B, and the loop redraws any character
                // already in the builder, so every character is distinct. With only 44 candidates,
                // a length above 44 never finishes; the callers here always pass 25.
                c = (char) (rnd.nextInt(44) + 0x30);
            } while (sb.indexOf(c.toString()) >= 0);
            sb.append(c);
        }
        return sb.toString();
    }

    //XOR WITH KEY USING BASE64
    public static String xor_decrypt(String inStr, String key) {
        // A null argument gives null, and so does any exception inside the try, such as malformed
        // Base64 or a zero-length key, whose i % 0 throws ArithmeticException.
        if (inStr == null || key == null)
            return null;
        try {
            // The decoded bytes become chars by the default charset before the XOR, so each char,
            // not each byte, is combined with the key.
            String tmp = new String(Base64.decode(inStr, Base64.NO_WRAP));
            char[] keys = key.toCharArray();
            char[] output = tmp.toCharArray();
            int input_len = output.length;
            int keys_len = keys.length;
            char[] decoded_text = new char[input_len];

            for (int i = 0; i < input_len; i++) {
                // The key repeats over the text; with a 25-character key, char 27 uses keys[2].
                // XOR is its own inverse, so this loop undoes the XOR step of xor_encrypt.
                decoded_text[i] = (char) (output[i] ^ keys[i % keys_len]);
            }
            tmp = new String(decoded_text);
            return tmp;
        } catch (Exception e) {
            return null;
        }
    }

    //XOR WITH KEY USING BASE64, BASE64 DECODE AFTER
    public static String xor_decrypt_2(String inStr, String key) {
        // A null argument gives null, and any failure in either Base64 step or the XOR also
        // returns null from the catch below.
        if (inStr == null || key == null)
            return null;
        try {
            byte[] data = Base64.decode(inStr, Base64.NO_WRAP);
            String tmp = new String(data);
            char[] keys = key.toCharArray();
            char[] output = tmp.toCharArray();
            int input_len = output.length;
            int keys_len = keys.length;
            char[] decoded_text = new char[input_len];

            for (int i = 0; i < input_len; i++) {
                decoded_text[i] = (char) (output[i] ^ keys[i % keys_len]);
            }
            String xor = new String(decoded_text);
            // The XOR result must itself be valid Base64, because it is decoded a second time;
            // this reverses the order of steps in xor_encrypt_2.
            return new String(Base64.decode(xor, Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }

    //XOR WITH KEY AND BASE64
    public static String xor_encrypt(String inStr, String key) {
        // A null input or key gives null. A zero-length key makes the modulo throw inside the try,
        // which also returns null.
        if (inStr == null || key == null)
            return null;
        try {
            char[] keys = key.toCharArray();
            char[] output = inStr.toCharArray();
            int input_len = output.length;
            int keys_len = keys.length;
            char[] encoded_text = new char[input_len];

            for (int i = 0; i < input_len; i++) {
                encoded_text[i] = (char) (output[i] ^ keys[i % keys_len]);
            }
            inStr = new String(encoded_text);
            // getBytes uses the default charset, so the XORed chars are turned into bytes before
            // Base64; xor_decrypt reads them back with the same default.
            byte[] base64 = inStr.getBytes();
            return new String(Base64.encodeToString(base64, Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }

    // XOR WITH KEY AND BASE64 ENCODE BEFORE
    public static String xor_encrypt_2(String inStr, String key) {
        // A null argument gives null. Unlike xor_encrypt, no catch surrounds the XOR loop, so a
        // zero-length key throws ArithmeticException to the caller.
        if (inStr == null || key == null)
            return null;
        String tmp = new String(inStr);
        byte[] data = new byte[0];
        try {
            // The same named charset is used here and at the second getBytes. If the platform
            // rejects it, data stays a zero-length array and the Base64 below encodes nothing.
            data = tmp.getBytes(new String(deobfuscate(new int[]{-1125470967, -1441108941, -543075954, -1958440369,
                    -1267691534}, new int[]{13, 23, 6, 22, 17})));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This first Base64 pass means the XOR works only on Base64 characters. The result is
        // encoded again at the end, so the sent text is Base64 of XORed Base64.
        String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
        char[] keys = key.toCharArray();
        char[] output = base64.toCharArray();
        int input_len = output.length;
        int keys_len = keys.length;
        char[] encoded_text = new char[input_len];

        for (int i = 0; i < input_len; i++) {
            encoded_text[i] = (char) (output[i] ^ keys[i % keys_len]);
        }
        tmp = new String(encoded_text);
        data = new byte[0];
        try {
            data = tmp.getBytes(new String(deobfuscate(new int[]{-1125470967, -1441108941, -543075954, -1958440369,
                    -1267691534}, new int[]{13, 23, 6, 22, 17})));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        base64 = Base64.encodeToString(data, Base64.NO_WRAP);
        return base64;
    }

    //LOGIN AND REGISTER
    public void login(final String _email, final String _password, final String _usercode, final boolean showLoginUI) {
        System.out.println("PRINT LOGIN USERCODE "+_usercode);
        // The branch depends on two stored values. Only when both keys hold a value is the stored
        // pair re-sent to the server; otherwise the code chooses between opening LoginActivity and
        // checking the user code.
        if (sharedpreferences.getString(new String(deobfuscate(new int[]{1327617974, 1784913295, -1933653314,
                -1141865578, -1941775250, -1809367869, 1370338622, 426975426}, new int[]{10, 11, 21, 3, 9, 1, 10, 22})),
                null) != null && sharedpreferences.getString(new String(deobfuscate(new int[]{467229702, 1321457247,
                -353946348, -1554194686, -1407782976, 1100061675, -1907882434, 1693367961},
                new int[]{6, 17, 12, 14, 9, 6, 21, 24})), null) != null) {
            System.out.println("PRINT SP "+sharedpreferences.getString(new String(deobfuscate(new int[]{1327617974,
                    1784913295, -1933653314, -1141865578, -1941775250, -1809367869, 1370338622, 426975426},
                    new int[]{10, 11, 21, 3, 9, 1, 10, 22})), null));
            // The request path is appended to Connect.host, and the object below carries both
            // stored values under their own keys plus the email and user code.
            final String url = Connect.host+new String(deobfuscate(new int[]{182139492, -1213773201, -2074030147,
                    160560548, -628527475, 1120633963, -588531103, 2059603647, -832427213, 2095818613, 886683339,
                    -2132423075, -804221435, 932290603, 1884233572},
                    new int[]{14, 23, 9, 2, 8, 14, 7, 11, 16, 17, 4, 13, 5, 10, 24}));
            JSONArray arr = new JSONArray();
            JSONObject jobj = new JSONObject();
            try {
                jobj.put(new String(deobfuscate(new int[]{1327617974, 1784913295, -1933653314, -1141865578,
                        -1941775250, -1809367869, 1370338622, 426975426}, new int[]{10, 11, 21, 3, 9, 1, 10, 22})),
                        sharedpreferences.getString(new String(deobfuscate(new int[]{1327617974, 1784913295,
                        -1933653314, -1141865578, -1941775250, -1809367869, 1370338622, 426975426},
                        new int[]{10, 11, 21, 3, 9, 1, 10, 22})), null));
                jobj.put(new String(deobfuscate(new int[]{467229702, 1321457247, -353946348, -1554194686, -1407782976,
                        1100061675, -1907882434, 1693367961}, new int[]{6, 17, 12, 14, 9, 6, 21, 24})),
                        sharedpreferences.getString(new String(deobfuscate(new int[]{467229702, 1321457247, -353946348,
                        -1554194686, -1407782976, 1100061675, -1907882434, 1693367961},
                        new int[]{6, 17, 12, 14, 9, 6, 21, 24})), null));
                jobj.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                        1239769640}, new int[]{12, 10, 21, 16, 13, 18})), _email);
                jobj.put(new String(deobfuscate(new int[]{-637372936, -1177366941, 1663921794, -712221541, 578044680,
                        1874108551, 2509880, 1920501333}, new int[]{8, 23, 19, 6, 8, 24, 12, 4})), _usercode);
                arr.put(jobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A fresh 25-character key is made for each request. It travels next to the cipher
            // text as the second named value, so the server can reverse the XOR.
            String scr = randomString(25);
            String result = xor_encrypt(arr.toString(), scr);
            // nama holds the two field names and objek their values, matched by position: cipher
            // text first, key second.
            String[] nama = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                    new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
            String[] objek = {result, scr};
            Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
                @Override
                public void processFinish(JSONArray output) throws JSONException {
                    // As in every handler here, a one-element reply is a bare error, and a longer
                    // one has cipher text at element 0 and its key at element 1.
                    if (output.length() == 1) {
                        String err = output.getString(0);
                        getInstance().loginAndRegisterListener.isLoginFailed(err);
                    } else {
                        String key = output.getString(1);
                        String result = output.getString(0);

                        JSONArray outputJSON = new JSONArray(xor_decrypt(result, key));

                        int status = outputJSON.getInt(0);
                        if (status == 0) {
                            String err = outputJSON.getString(1);
                            getInstance().loginAndRegisterListener.isLoginFailed(err);

                            // The server may attach its own message as element 2. Without it, the
                            // toast falls back to the error-code table, which yields blank text
                            // for an unknown code.
                            if (outputJSON.length() > 2) {
                                String msg = outputJSON.getString(2);
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                            } else {
                                String msg = getInstance().checkErrorCode(err);
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                            // Each refused login reopens LoginActivity with the email already
                            // filled in the intent, so the user can try again.
                            Intent loginintent = new Intent(context, LoginActivity.class);
                            loginintent.putExtra(new String(deobfuscate(new int[]{-2079287309, -1024292323,
                                    2005359762, -1361109888, -377630969, -1024110233, -1960636901},
                                    new int[]{20, 5, 1, 2, 21, 6, 21})), _email);
                            context.startActivity(loginintent);
                        } else if (status == 1) {
                            JSONArray data = outputJSON.getJSONArray(1);
                            // Element 5 marks a refused account when it equals either of two fixed
                            // codes; any other value, or a data array shorter than six, is a
                            // normal login. In the normal case the same element supplies pfp.
                            if ((data.length() >= 6) && (data.get(5).equals(new String(deobfuscate(new int[]{321842527,
                                    -1044166133, -1038805279, -1557974113}, new int[]{19, 11, 4, 20})))
                                    || data.get(5).equals(new String(deobfuscate(new int[]{-1289121108, -1216965970,
                                    -304462505, 279124156}, new int[]{19, 12, 21, 7}))))) {

                                // Even a refused login records the game id from element 4 and the
                                // player id parsed from element 1, while isLogin stays false.
                                // parseInt throws NumberFormatException on non-numeric text.
                                idGame = data.getInt(4);

                                String ucode = data.getString(5);

                                String error = checkErrorCode(ucode);

                                // The first code selects the not-activated callback and the second
                                // the banned callback. Both then share the toast and the
                                // LoginActivity launch below.
                                if (data.get(5).equals(new String(deobfuscate(new int[]{321842527, -1044166133,
                                        -1038805279, -1557974113}, new int[]{19, 11, 4, 20})))) {
                                    final String userID = data.getString(1);
                                    idUser = Integer.parseInt(userID);
                                    isLogin = false;
                                    idUser = Integer.parseInt(userID);
                                    getInstance().loginAndRegisterListener.isLoginNotActivated(data);
                                } else if (data.get(5).equals(new String(deobfuscate(new int[]{-1289121108,
                                        -1216965970, -304462505, 279124156}, new int[]{19, 12, 21, 7})))) {
                                    final String userID = data.getString(1);
                                    idUser = Integer.parseInt(userID);
                                    isLogin = false;
                                    idUser = Integer.parseInt(userID);
                                    getInstance().loginAndRegisterListener.isLoginBanned(data);
                                }

                                // The toast text is the table entry for the code in element 5, or
                                // zero-length if that code is not registered.
                                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                                Intent loginintent = new Intent(context, LoginActivity.class);
                                loginintent.putExtra(new String(deobfuscate(new int[]{1638802734, -82486393,
                                        -1926849389, -2030346738, 1703517960, 218428008},
                                        new int[]{24, 3, 21, 11, 24, 9})), _email);
                                loginintent.putExtra(new String(deobfuscate(new int[]{-1931932515, 797315827,
                                        -1801735580, -1281123486}, new int[]{17, 12, 14, 23})), _password);
                                context.startActivity(loginintent);

                            } else {
                                // In this branch element 0 is stored as the user id, and element 1
                                // is both the stored name and, once parsed, the player id.
                                String userId = data.getString(0);
                                String userName = data.getString(1);
                                String pfp = new String(deobfuscate(new int[0], new int[0]));
                                if (data.length() >= 6)
                                    pfp = data.getString(5);

                                //a different player logged in, delete the player data of the previous one
                                if (idUser > 0 && Integer.parseInt(userName) != idUser) {
                                    dbHelper.clearDB();
                                }

                                // Two keys get new values, and two are rewritten with their
                                // current stored value, read with the same key. A missing one is
                                // written as null, which SharedPreferences treats as removing it.
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString(new String(deobfuscate(new int[]{-845043865, 704210003, 1429386588,
                                        -509276576, -501852777, -592899640}, new int[]{10, 8, 4, 5, 12, 2})), userName);
                                editor.putString(new String(deobfuscate(new int[]{-407671105, 1636541601, 980263876,
                                        818775729}, new int[]{8, 24, 13, 23})), userId);

                                editor.putString(new String(deobfuscate(new int[]{-303591702, -1688889542,
                                        -1188565828, -17720138, 1851653253, 383780230, 250066622, -1296137914},
                                        new int[]{1, 4, 5, 6, 24, 2, 7, 23})),
                                        sharedpreferences.getString(new String(deobfuscate(new int[]{-303591702,
                                        -1688889542, -1188565828, -17720138, 1851653253, 383780230, 250066622,
                                        -1296137914}, new int[]{1, 4, 5, 6, 24, 2, 7, 23})), null));
                                editor.putString(new String(deobfuscate(new int[]{2122433131, 1931633037,
                                        -1946280741, 1677315887, -555256413, -1172344835, -2123307999, 1925741513},
                                        new int[]{10, 8, 6, 10, 12, 8, 9, 17})),
                                        sharedpreferences.getString(new String(deobfuscate(new int[]{2122433131,
                                        1931633037, -1946280741, 1677315887, -555256413, -1172344835, -2123307999,
                                        1925741513}, new int[]{10, 8, 6, 10, 12, 8, 9, 17})), null));

                                // apply writes to disk in the background but updates the in-memory
                                // values at once, so the username read below already sees them.
                                editor.apply();
                                idGame = data.getInt(4);
                                isLogin = true;
                                idUser = Integer.parseInt(userName); //id player
                                // username is read back from storage rather than from data, with a
                                // zero-length default when the key is absent.
                                username = sharedpreferences.getString(new String(deobfuscate(new int[]{-303591702,
                                        -1688889542, -1188565828, -17720138, 1851653253, 383780230, 250066622,
                                        -1296137914}, new int[]{1, 4, 5, 6, 24, 2, 7, 23})),
                                        new String(deobfuscate(new int[0], new int[0])));
                                userCode = pfp;
                                // The listener gets the whole data array and runs before the toast
                                // and the optional LoginActivity launch.
                                getInstance().loginAndRegisterListener.isLoginSuccess(data);
                                String bmsg = getInstance().checkErrorCode(new String(deobfuscate(new int[]{-1392286655,
                                        -554944587, -2133937604, -1563223140, 409874829, 389613095, 57004608,
                                        1555120349, -1051823291, 716368651, -1568962755, -1259920415, 548246906},
                                        new int[]{11, 7, 17, 17, 16, 4, 16, 22, 3, 3, 4, 23, 13})));
                                Toast.makeText(context, bmsg, Toast.LENGTH_SHORT).show();
                                // showLoginUI controls only this launch; the stored state, static
                                // fields and callback above are set either way.
                                if (showLoginUI) {
                                    Intent loginintent = new Intent(context, LoginActivity.class);
                                    loginintent.putExtra(new String(deobfuscate(new int[]{1510750780, 309253152,
                                            -1599528160, 75501933, -2024489370, -1464228047, 302721736},
                                            new int[]{19, 6, 13, 18, 12, 21, 13})), _email);
                                    loginintent.putExtra(new String(deobfuscate(new int[]{1641002504, -1508521094,
                                            -1593303843, 35246167}, new int[]{7, 20, 1, 14})), _password);
                                    loginintent.putExtra(new String(deobfuscate(new int[]{773760449, -582017699,
                                            393667449, 1975293275, -1004698024, 1825525736, -1945764936, -1074937193,
                                            -2014279712, 249677244, 1841825961, 1680980608, -2045564606, -656115428,
                                            -169809453}, new int[]{21, 22, 12, 15, 10, 8, 3, 13, 9, 2, 21, 10, 11, 22, 2})),
                                            true);
                                    loginintent.putExtra(new String(deobfuscate(new int[]{-1579910205, 473920440,
                                            -465384517, 1634643551, 1131819965, -143795246, -218143509, -1919498181},
                                            new int[]{18, 8, 9, 5, 24, 6, 8, 18})), pfp);
                                    loginintent.putExtra(new String(deobfuscate(new int[]{-288464639, 820992628,
                                            -694582069, 973939192, -756889642, 1755829846, 462761066, 504978375,
                                            -1499043145, -356476861, -490871731, -421607601, -828051247, 1560321882},
                                            new int[]{13, 17, 20, 23, 9, 24, 14, 6, 15, 6, 10, 17, 21, 22})),
                                            new String(deobfuscate(new int[]{1411072749, -113390423, -1872829304,
                                            2078005776, -1737286345, -1174628349, -2033300174, 272026796},
                                            new int[]{8, 5, 9, 6, 22, 23, 5, 12})));
                                    context.startActivity(loginintent);
                                }
                            }
                        }
                    }
                }
            }, url, nama, objek);
        } else {
            System.out.println("PRINT SP KOSONG "+sharedpreferences.getString("username", null));
            // With no stored credentials, a null or zero-length user code goes straight to
            // LoginActivity with the boolean extra false. Any other code is first checked with the
            // server.
            if (_usercode == null || _usercode.equals(new String(deobfuscate(new int[0], new int[0])))) {
                Intent loginintent = new Intent(context, LoginActivity.class);
                loginintent.putExtra(new String(deobfuscate(new int[]{1583103236, 706391674, -1725480224, -125682322,
                        -497320122, -237938735, 492022923}, new int[]{2, 21, 18, 18, 19, 14, 7})), _email);
                loginintent.putExtra(new String(deobfuscate(new int[]{1724755329, -1048175907, 785648861, 753594563},
                        new int[]{20, 12, 1, 21})), _password);
                loginintent.putExtra(new String(deobfuscate(new int[]{788016007, -2043759978, -1506273559, -1144725905,
                        467753031, -1483358751, -596740296, -1916242519, 788308478, 1869559204, -736661813, 2015074112,
                        -135345414, 619588726, 977324316}, new int[]{3, 13, 4, 6, 6, 23, 8, 21, 7, 24, 8, 14, 9, 5, 23})),
                        false);
                loginintent.putExtra(new String(deobfuscate(new int[]{-1298949207, 723558862, 490098843, 365621711,
                        -1060993053, -1128679683, -43718064, -552233544}, new int[]{3, 2, 12, 18, 9, 4, 16, 10})),
                        _usercode);
                context.startActivity(loginintent);
            } else {
                // This check request carries only the email and the user code, encrypted with the
                // same xor_encrypt and 25-character key scheme as the login request.
                final String url = Connect.host+new String(deobfuscate(new int[]{1361326874, -1273055536, 213107086,
                        586881951, 1800770525, -1722475633, 121036755, -1213419911, 166249363, -7185786, -1209143730,
                        -1608967051, -281267567, 1021578845, -955647970, -909949085, 822451651},
                        new int[]{3, 1, 21, 11, 24, 18, 20, 13, 3, 1, 23, 14, 7, 1, 20, 11, 2}));
                JSONArray arr = new JSONArray();
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put(new String(deobfuscate(new int[]{1481548223, -1091398777, -1858801817, -1609306758,
                            848486285, -62416194}, new int[]{22, 3, 15, 5, 23, 12})), _email);
                    jobj.put(new String(deobfuscate(new int[]{-1298949207, 723558862, 490098843, 365621711,
                            -1060993053, -1128679683, -43718064, -552233544}, new int[]{3, 2, 12, 18, 9, 4, 16, 10})),
                            _usercode);
                    arr.put(jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String scr = randomString(25);
                String result = xor_encrypt(arr.toString(), scr);
                String[] nama = {new String(deobfuscate(new int[]{-212359481, -2098834382, -1211331291, 1347872923},
                        new int[]{19, 17, 23, 12})), new String(deobfuscate(new int[]{1158245271}, new int[]{8}))};
                String[] objek = {result, scr};
                Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
                    @Override
                    public void processFinish(JSONArray output) throws JSONException {
                        // Failures of this check go to the user-code listener, not the login
                        // listener.
                        if (output.length() == 1) {
                            String err = output.getString(0);
                            getInstance().getUserCodeListener().isCheckUserCodeFailed(err);
                        } else {
                            String key = output.getString(1);
                            String result = output.getString(0);

                            JSONArray outputJSON = new JSONArray(xor_decrypt(result, key));
                            System.out.println("PRINT checkUserCode "+outputJSON.toString());
                            int status = outputJSON.getInt(0);
                            if (status == 0) {
                                String err = outputJSON.getString(1);
                                getInstance().getUserCodeListener().isCheckUserCodeFailed(err);

                            } else if (status == 1) {
                                String data = outputJSON.getString(1);

                                // The returned string is compared with two fixed codes. The first
                                // opens LoginActivity with the boolean extra true, the second with
                                // false, and any other value opens nothing and calls no listener.
                                if (data.equals(new String(deobfuscate(new int[]{1663579903, 854250280, 1969578832,
                                        268900763}, new int[]{19, 17, 8, 7})))) {
                                    Intent loginintent = new Intent(context, LoginActivity.class);
                                    loginintent.putExtra(new String(deobfuscate(new int[]{1583103236, 706391674,
                                            -1725480224, -125682322, -497320122, -237938735, 492022923},
                                            new int[]{2, 21, 18, 18, 19, 14, 7})), _email);
                                    loginintent.putExtra(new String(deobfuscate(new int[]{1724755329, -1048175907,
                                            785648861, 753594563}, new int[]{20, 12, 1, 21})), _password);
                                    loginintent.putExtra(new String(deobfuscate(new int[]{788016007, -2043759978,
                                            -1506273559, -1144725905, 467753031, -1483358751, -596740296, -1916242519,
                                            788308478, 1869559204, -736661813, 2015074112, -135345414, 619588726,
                                            977324316}, new int[]{3, 13, 4, 6, 6, 23, 8, 21, 7, 24, 8, 14, 9, 5, 23})),
                                            true);
                                    loginintent.putExtra(new String(deobfuscate(new int[]{-1298949207, 723558862,
                                            490098843, 365621711, -1060993053, -1128679683, -43718064, -552233544},
                                            new int[]{3, 2, 12, 18, 9, 4, 16, 10})), _usercode);
                                    context.startActivity(loginintent);
                                } else if (data.equals(new String(deobfuscate(new int[]{-2081639854, -1554448938,
                                        394748686, 662521449}, new int[]{13, 2, 8, 1})))) {
                                    Intent loginintent = new Intent(context, LoginActivity.class);
                                    loginintent.putExtra(new String(deobfuscate(new int[]{1583103236, 706391674,
                                            -1725480224, -125682322, -497320122, -237938735, 492022923},
                                            new int[]{2, 21, 18, 18, 19, 14, 7})), _email);
                                    loginintent.putExtra(new String(deobfuscate(new int[]{1724755329, -1048175907,
                                            785648861, 753594563}, new int[]{20, 12, 1, 21})), _password);
                                    loginintent.putExtra(new String(deobfuscate(new int[]{788016007, -2043759978,
                                            -1506273559, -1144725905, 467753031, -1483358751, -596740296, -1916242519,
                                            788308478, 1869559204, -736661813, 2015074112, -135345414, 619588726,
                                            977324316}, new int[]{3, 13, 4, 6, 6, 23, 8, 21, 7, 24, 8, 14, 9, 5, 23})),
                                            false);
                                    loginintent.putExtra(new String(deobfuscate(new int[]{-1298949207, 723558862,
                                            490098843, 365621711, -1060993053, -1128679683, -43718064, -552233544},
                                            new int[]{3, 2, 12, 18, 9, 4, 16, 10})), _usercode);

                                    context.startActivity(loginintent);
                                }
                            }
                        }
                    }
                }, url, nama, objek);
            }
        }
    }

    //SEND IAP
    public void sendIAP(String googleOrderId, String packageName,
                        String productId, String purchaseToken,
                        String developerPayload, int purchaseState,
                        String purchaseTime, String signature) {
        // The purchase fields are packed into one object; purchaseState is stored as a JSON number
        // and the others as strings.
        final String url = Connect.host+new String(deobfuscate(new int[]{1282634746, -324104702, -766256231,
                1009459269, 518601392, 518209796, 155847434, -1952240087, 802661253, -2004662385, 1046218179},
                new int[]{8, 21, 6, 11, 13, 8, 13, 22, 3, 11, 14}));
        System.out.println("PRINT URL SENDIAP "+url);
        JSONArray arr = new JSONArray();
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), productId);
            jobj.put(new String(deobfuscate(new int[]{887290034, 1265188361, -1349969562, -662908153, -1797598902,
                    -1648877744}, new int[]{23, 19, 6, 9, 9, 15})), purchaseToken);
            jobj.put(new String(deobfuscate(new int[]{1709913277, -18291222, 147456015, -1780620069},
                    new int[]{7, 17, 17, 1})), developerPayload);
            jobj.put(new String(deobfuscate(new int[]{-282688197, -190740841, -1791425963, 179558304, -351657985},
                    new int[]{12, 10, 15, 15, 19})), purchaseState);
            jobj.put(new String(deobfuscate(new int[]{70378892, -48879147, -963058236, -1755004188, -1289014183,
                    923239854, 1956038618, -1470596852}, new int[]{2, 2, 9, 1, 19, 23, 9, 8})), purchaseTime);
            jobj.put(new String(deobfuscate(new int[]{-1305217627, 629897708, 1500176128, -1311119406, -709782487,
                    -1494549716, 1675417771, 1995790040, 910398706, 489227053},
                    new int[]{15, 11, 9, 14, 18, 3, 24, 20, 20, 3})), signature);
            jobj.put(new String(deobfuscate(new int[]{925669665, -1016720963, -805878493, 1448989450},
                    new int[]{13, 12, 12, 3})), googleOrderId);
            jobj.put(new String(deobfuscate(new int[]{-1386099712, -526860892, 217274481, 596276082, -856850749,
                    795296111, -1423030443, 1918243399, -1248571130}, new int[]{10, 2, 21, 3, 1, 12, 4, 24, 18})),
                    packageName);
            arr.put(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String scr = randomString(25);
        // The request is encoded with xor_encrypt_2, while the reply below is decoded with the
        // single-Base64 xor_decrypt.
        String result = xor_encrypt_2(arr.toString(), scr);
        System.out.println("PRINT SENDIAP ARR= "+arr.toString());
        String[] nama = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] objek = {result, scr};
        System.out.println("PRINT SENDIAP JSON= "+result);
        System.out.println("PRINT SENDIAP K= "+scr);
        // Unlike the other requests here, this one goes through Connect.getDataWithPOSTJson rather
        // than the WithoutLoading variant.
        Connect.getDataWithPOSTJson(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    String err = output.getString(0);
                    getInstance().iapListener.isSendIAPFailed(err);
                } else {
                    String key = output.getString(1);
                    String result = output.getString(0);

                    // A reply that fails to decrypt leaves a null string for the JSONArray
                    // constructor, so no listener callback runs.
                    JSONArray outputJSON = new JSONArray(xor_decrypt(result, key));

                    System.out.println("PRINT SENDIAP OUTPUT "+outputJSON.toString());

                    int status = outputJSON.getInt(0);
                    if (status == 0) {
                        String err = outputJSON.getString(1);
                        getInstance().iapListener.isSendIAPFailed(err);
                    } else if (status == 1) {
                        getInstance().iapListener.isSendIAPSuccess(outputJSON);
                    }
                }
            }
        }, url, nama, objek);
    }

    public Context getContext() {
        // Returns the static context, so every instance sees the one set most recently.
        return context;
    }

    @SuppressLint("DefaultLocale")
    public void getUserCode(String usercode, int isValidate) {
        // This overload sends the code and isValidate, which is stored as a JSON number. Its
        // replies reach the same user-code callbacks as the one-argument overload, which posts to
        // a different path and sends only the code.
        final String url = Connect.host+new String(deobfuscate(new int[]{1032968664, 1093854794, -821126234,
                -1420678422, 1194855536, -843188844, -1931122903, 779502583, 1375254268, 6703809, 1952462419,
                -1246566973, 234977881, 1381643851, 1437712558}, new int[]{6, 15, 13, 7, 20, 2, 17, 8, 4, 12, 4, 5, 21, 14, 10}));
        JSONArray arr = new JSONArray();
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(new String(deobfuscate(new int[]{-108612070, 945796517, 2128248108, 931302765, -713018694,
                    -836870585}, new int[]{4, 23, 14, 5, 7, 14})), usercode);
            jobj.put(new String(deobfuscate(new int[]{-1256089964, 1692934381, -1685758634, 1071441743, 44413604,
                    -409683666}, new int[]{4, 24, 2, 9, 7, 7})), isValidate);

            arr.put(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String scr = randomString(25);
        String result = xor_encrypt(arr.toString(), scr);

        String[] nama = {new String(deobfuscate(new int[]{651057806, -1038289815, -1447212925, 1499819735},
                new int[]{6, 14, 18, 8})), new String(deobfuscate(new int[]{-1017946497}, new int[]{11}))};
        String[] objek = {result, scr};
        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                // getUserCodeListener() and the userCodeListener field used below are the same
                // reference on the singleton.
                if (output.length() == 1) {
                    String err = output.getString(0);
                    getInstance().getUserCodeListener().isGetUserCodeFailed(err);
                } else {
                    String key = output.getString(1);
                    String result = output.getString(0);

                    JSONArray outputJSON = new JSONArray(xor_decrypt(result, key));

                    int status = outputJSON.getInt(0);
                    if (status == 0) {
                        String err = outputJSON.getString(1);
                        getInstance().userCodeListener.isGetUserCodeFailed(err);
                    } else if (status == 1) {
                        String data = outputJSON.getString(1);
                        getInstance().userCodeListener.getUserCodeSuccess(data);
                    }
                }
            }
        }, url, nama, objek);
    }

    public void getUserCode(String usercode) {
        // Builds the same kind of request as the overload above, but with only the code and its
        // own path and field names.
        final String url = Connect.host+new String(deobfuscate(new int[]{377413500, -1570389201, 1364502993,
                -1011142998, 1993110386, -1691524629, 1774950014, -789658015, 1131278386, 2139943717, 375066113,
                -87317499, -1967626374, 1751987464, 1660310978}, new int[]{20, 16, 2, 1, 8, 19, 11, 22, 13, 3, 20, 14, 15, 24, 2}));
        JSONArray arr = new JSONArray();
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(new String(deobfuscate(new int[]{-1889135739, 267763961, 758790342, -1301558430, -934501786,
                    1239769640}, new int[]{12, 10, 21, 16, 13, 18})), usercode);
            arr.put(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String scr = randomString(25);
        String result = xor_encrypt(arr.toString(), scr);

        String[] nama = {new String(deobfuscate(new int[]{813911386, 485585895, 1985207266, -1955677049},
                new int[]{5, 22, 6, 16})), new String(deobfuscate(new int[]{359490203}, new int[]{13}))};
        String[] objek = {result, scr};
        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    String err = output.getString(0);
                    getInstance().getUserCodeListener().isGetUserCodeFailed(err);
                } else {
                    String key = output.getString(1);
                    String result = output.getString(0);

                    JSONArray outputJSON = new JSONArray(xor_decrypt(result, key));

                    int status = outputJSON.getInt(0);
                    if (status == 0) {
                        String err = outputJSON.getString(1);
                        getInstance().userCodeListener.isGetUserCodeFailed(err);
                    } else if (status == 1) {
                        String data = outputJSON.getString(1);
                        getInstance().userCodeListener.getUserCodeSuccess(data);
                    }
                }
            }
        }, url, nama, objek);
    }

    public void setPlayerName(String account, String playerName, String code) {
        // The request carries the account, the new player name and a code, and uses the
        // double-Base64 pair on both legs: xor_encrypt_2 for the request and xor_decrypt_2 for the
        // reply.
        final String url = Connect.host+new String(deobfuscate(new int[]{1979478067, 756685698, -1620356920,
                -822153534, 1287527737, -1229791875, -1985830877, -1150506235, 1444597343, 2018458398, -1335557841,
                90053789, 657398208, -460115822, 479422558, -1203889821, -1195806422, -1366724456, 2006032081, 59035635},
                new int[]{24, 3, 1, 1, 6, 15, 9, 16, 20, 13, 16, 6, 23, 7, 11, 6, 18, 8, 1, 19}));
        JSONArray arr = new JSONArray();
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(new String(deobfuscate(new int[]{-868451361, -1674483389, 1762143996, -848100743, -2073867574,
                    -1756224269}, new int[]{21, 22, 24, 21, 1, 1})), account);
            jobj.put(new String(deobfuscate(new int[]{-552118024, -1415530696, -1637262646, -32909877, 922041478,
                    1250654724, -644847382, 338469204}, new int[]{12, 4, 1, 2, 1, 11, 18, 13})), playerName);
            jobj.put(new String(deobfuscate(new int[]{-820120702, 1529721288, -445771000, 1498717801, 222712182,
                    -1742499582, 1571406890, 892383473, -795128916, -1535749310},
                    new int[]{3, 22, 3, 6, 12, 11, 13, 15, 14, 12})), code);
            arr.put(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String scr = randomString(25);
        String result = xor_encrypt_2(arr.toString(), scr);
        String[] nama = {new String(deobfuscate(new int[]{-1766880900, 1941070329, 82246011, 393085814},
                new int[]{20, 24, 12, 3})), new String(deobfuscate(new int[]{918163612}, new int[]{20}))};
        String[] objek = {result, scr};
        Connect.getDataWithPOSTJsonWithoutLoading(new AsyncResponse() {
            @Override
            public void processFinish(JSONArray output) throws JSONException {
                if (output.length() == 1) {
                    String err = output.getString(0);
                    // A transport failure has no detail, so the second argument is zero-length.
                    getInstance().getUserCodeListener().isSetPlayerNameFailed(err,
                            new String(deobfuscate(new int[0], new int[0])));
                } else {
                    String key = output.getString(1);
                    String result = output.getString(0);

                    JSONArray outputJSON = new JSONArray(xor_decrypt_2(result, key));

                    System.out.println("PRINT OUTPUT SETPLAYERNAME "+outputJSON.toString());

                    int status = outputJSON.getInt(0);
                    if (status == 0) {
                        String err = outputJSON.getString(1);
                        // The detail defaults to zero-length and is replaced by element 2 when the
                        // server sends one, as in [0, code, text].
                        String detail = new String(deobfuscate(new int[0], new int[0]));
                        if (outputJSON.length() > 2)
                            detail = outputJSON.getString(2);
                        getInstance().getUserCodeListener().isSetPlayerNameFailed(err, detail);
                    } else if (status == 1) {
                        getInstance().getUserCodeListener().isSetPlayerNameSuccess(outputJSON);
                    }
                }
            }
        }, url, nama, objek);
    }

    public void setUserCodeListener(UserCodeListener listener) {
        // Replaces any earlier listener. Handlers read the listener when the reply arrives, so
        // setting it on the getInstance() object after a request is sent still catches that reply.
        this.userCodeListener = listener;
    }

    public UserCodeListener getUserCodeListener() {
        return userCodeListener;
    }

    public void setIapListener(IAPListener listener) {
        // Read by the IAP data and purchase reply handlers when each reply arrives.
        this.iapListener = listener;
    }

    public void setLoginAndRegisterListener(LoginAndRegisterListener listener) {
        // Read by the login reply handler for its failed, not-activated, banned and success
        // callbacks.
        this.loginAndRegisterListener = listener;
    }

    public ExcListener getExcListener() {
        // No setter exists here, so the value stays null unless the public field is assigned.
        return excListener;
    }

    public FriendlyGiftListener getFriendlyGiftListener() {
        // Read by the gift reply handlers when each reply arrives, without a null check.
        return friendlyGiftListener;
    }

    //TAHU BULAT
    public TahuBulatListener getTahuBulatListener() {
        // Read by the tahu-bulat reply handlers without a null check, so it must be set before
        // those requests run.
        return tahuBulatListener;
    }

}
