/*
 * Stand-in for the account SDK's server (Connect.host), which can't be had here. It serves, on
 * this machine's loopback, each endpoint the SDK posts to, reading the two form fields (the
 * encrypted JSON and its key) and answering [data, key] in the SDK's own xor+Base64 format, with
 * the variant each caller uses. Its answers are computed from what it was sent, over a small
 * in-memory store: registered users (password hash, e-mail, id, user code, activation and ban
 * state, which a test may set), issued user codes, player names, purchases and support chats.
 * Endpoint names, JSON keys and reply codes come only from the client's own encoded constants.
 * Start it where the setting ownconnect.host points (see Connect.host): SdkServer.start().
 */
package standin.sdkserver;

import com.dratatec.ownconnectsdk.Connect;
import com.dratatec.ownconnectsdk.DBHelper;
import com.dratatec.ownconnectsdk.SDKMethods;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkServer {

    public static final class User {
        public int id;
        public String username, passwordHash, email, userCode;
        public boolean activated, banned, signedIn;
        public int activationMails, passwordMails;
    }

    public static final class Message {
        public int id, type;
        public String text, time;
    }

    private interface Handler {
        JSONArray answer(JSONObject request) throws JSONException;
    }

    private static final class Route {
        final boolean requestV2, replyV2;
        final Handler handler;

        Route(boolean requestV2, boolean replyV2, Handler handler) {
            this.requestV2 = requestV2;
            this.replyV2 = replyV2;
            this.handler = handler;
        }
    }

    private static SdkServer instance;

    public final List<User> users = new ArrayList<>();
    public final Set<String> issuedCodes = new HashSet<>();
    public final Map<String, String> playerNames = new HashMap<>();
    public final List<JSONObject> purchases = new ArrayList<>();
    public final Map<Integer, List<Message>> chats = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private int nextUserId = 100, nextMessageId = 1, nextCode = 1;
    private long lastMessageTime;

    private static String s(int[] values, int[] shifts) {
        return SDKMethods.deobfuscate(values, shifts);
    }

    // Reply codes that the client maps through SDKMethods.checkErrorCode.
    private static final String SERVER_ERROR = s(new int[]{1436016070}, new int[]{18}) + 1;
    private static final String EMAIL_TAKEN = s(new int[]{-1298490517, -1083013222, 1709378766, 1333647567, 181670282}, new int[]{23, 16, 24, 1, 3});
    private static final String USERNAME_TAKEN = s(new int[]{-1072589306, -1135643983, 1805215146, -1934364174, 840915868}, new int[]{10, 8, 8, 15, 24});
    private static final String WRONG_LOGIN = s(new int[]{528459353, 379069139, 215502044, 1812565222}, new int[]{4, 20, 1, 6});
    private static final String EMAIL_UNKNOWN = s(new int[]{-1787861551, 416473065, -754230367, -858683168}, new int[]{8, 17, 6, 18});
    private static final String CODE_UNKNOWN = s(new int[]{1306891886, 469160615, 1676819316, 2119355719}, new int[]{10, 9, 3, 6});
    private static final String WRONG_OLD_PASSWORD = s(new int[]{321737791, 567042698, 14726844, -899534512}, new int[]{19, 13, 17, 8});
    // Account states the login answers carry in place of the user code.
    private static final String NOT_ACTIVATED = s(new int[]{-1228887255, 389332138, 925332062, 1297900827}, new int[]{3, 15, 23, 9});
    private static final String BANNED = s(new int[]{1710967929, 1540005285, -1984349295, 12930043}, new int[]{24, 2, 18, 18});
    // Answers of the user-code check: the code belongs to an account, or only to a guest.
    private static final String CODE_HAS_ACCOUNT = s(new int[]{1663579903, 854250280, 1969578832, 268900763}, new int[]{19, 17, 8, 7});
    private static final String CODE_IS_GUEST = s(new int[]{-2081639854, -1554448938, 394748686, 662521449}, new int[]{13, 2, 8, 1});

    private static final String LOGIN_USERNAME = s(new int[]{2111244788, -183857558, -17541548, 1623104401, 786195474, -1777110975, 651910936, 1033218796}, new int[]{18, 5, 4, 3, 17, 20, 20, 18});
    private static final String LOGIN_PASSWORD = s(new int[]{-485064254, -313702206, 611518531, 1557578742, -2092765440, 341841656, 1461858873, -101933783}, new int[]{2, 1, 16, 22, 9, 4, 20, 13});
    private static final String USER_CODE = s(new int[]{-1298949207, 723558862, 490098843, 365621711, -1060993053, -1128679683, -43718064, -552233544}, new int[]{3, 2, 12, 18, 9, 4, 16, 10});
    private static final String ID_TO_VALIDATE = s(new int[]{-1256089964, 1692934381, -1685758634, 1071441743, 44413604, -409683666}, new int[]{4, 24, 2, 9, 7, 7});
    private static final String PLAYER_NAME = s(new int[]{-552118024, -1415530696, -1637262646, -32909877, 922041478, 1250654724, -644847382, 338469204}, new int[]{12, 4, 1, 2, 1, 11, 18, 13});
    private static final String PLAYER_CODE = s(new int[]{-820120702, 1529721288, -445771000, 1498717801, 222712182, -1742499582, 1571406890, 892383473, -795128916, -1535749310}, new int[]{3, 22, 3, 6, 12, 11, 13, 15, 14, 12});
    // The field in which IAPManager's sendIAP call sends the purchase token (its last argument).
    private static final String PURCHASE_TOKEN = s(new int[]{-1305217627, 629897708, 1500176128, -1311119406, -709782487, -1494549716, 1675417771, 1995790040, 910398706, 489227053}, new int[]{15, 11, 9, 14, 18, 3, 24, 20, 20, 3});
    private static final String REGISTER_USERNAME = s(new int[]{-279123322, -201470456, -1235935533, -1353496794, -1120312125, 1637657220, 968295750, -912317036}, new int[]{9, 10, 20, 4, 18, 24, 18, 2});
    private static final String REGISTER_PASSWORD = s(new int[]{1728214428, 1637010999, -1863419129, 1224875230, 1332928238, -119640111, -1994620111, 1692348828}, new int[]{20, 24, 13, 6, 1, 17, 14, 24});
    private static final String REGISTER_EMAIL = s(new int[]{848919673, 409803624, -1483801845, -895267653, -1125727823}, new int[]{14, 6, 3, 11, 12});
    private static final String ACCOUNT_ID = s(new int[]{609898139, 1734632313, 1326096459, -1368204382, 1913432991, -1222470644}, new int[]{14, 16, 13, 21, 13, 20});
    private static final String ACCOUNT_EMAIL = s(new int[]{1531128145, -1916885027, 241281679, 721106106, -1357542009}, new int[]{11, 21, 16, 7, 5});
    private static final String FORGOT_EMAIL = s(new int[]{-305810743, 409822362, -971055738, -1087149752, -1236345425}, new int[]{7, 16, 2, 8, 23});
    private static final String PASSWORD_USER = s(new int[]{-1823545342, 1113898578, 1909806409, -1185467128, -111125814, -842278197}, new int[]{19, 16, 6, 12, 1, 18});
    private static final String OLD_PASSWORD = s(new int[]{853558963, -2108001527, -2026028595, -963949105, -844033698, 1228976337, 767462207, -1084013025}, new int[]{17, 3, 2, 2, 18, 7, 21, 4});
    private static final String NEW_PASSWORD = s(new int[]{-2029380118, -664067110, -831116367, 468612562, 382486722, -1330726092, 1313707892, 1439513324}, new int[]{20, 22, 21, 13, 13, 23, 21, 7});
    private static final String SIGN_OFF_USER = s(new int[]{1571247104, 332116680, 1834333597, -297584921, -916041726, -416682508}, new int[]{18, 1, 18, 1, 12, 20});
    private static final String REPORT_ID = s(new int[]{-1261018839, 180959528, 589994023, 496220639, 315234293, 1916899537}, new int[]{23, 17, 15, 7, 17, 24});
    private static final String LAST_CHECK = s(new int[]{1822074232, 67252413, 1999881294, -1683867206, -603773903, 1117839269}, new int[]{24, 7, 20, 19, 7, 17});
    private static final String REPORT_TEXT = s(new int[]{2012133023, 1526860490, -1221587513, 1323824669, -806174083, 1915978122, -1960048013}, new int[]{7, 1, 20, 17, 9, 15, 19});
    private static final String TIME_FORMAT = s(new int[]{1250401375, -1144069585, -1950901090, -505028099, 1926399601, 927099641, -1270048023, 1473648348, 1496617512, -345380063, -1870880188, 1223640485, 747782256, -242577803, 1940743901, 1841925718, -1608698403, 1545391817, 166809037}, new int[]{12, 19, 12, 18, 20, 11, 9, 7, 22, 3, 23, 24, 11, 1, 4, 24, 15, 14, 2});

    /** Starts the stand-in once, on the loopback port that Connect.host names. */
    public static synchronized SdkServer start() throws IOException {
        if (instance == null) instance = new SdkServer(URI.create(Connect.host).getPort());
        return instance;
    }

    /** Empties the store between runs. */
    public synchronized void reset() {
        users.clear();
        issuedCodes.clear();
        playerNames.clear();
        purchases.clear();
        chats.clear();
    }

    private SdkServer(int port) throws IOException {
        route(new int[]{-1920512875, -523931814, -1531734824, -1800079615, 1689743942, -1430850843, -545729815, 952268335, 931136197, 982375796, 414601402, -97596951, -1674566374, -724472042, -602146323}, new int[]{21, 8, 15, 15, 15, 4, 1, 17, 1, 6, 15, 16, 22, 17, 22}, false, false, this::login);
        route(new int[]{1361326874, -1273055536, 213107086, 586881951, 1800770525, -1722475633, 121036755, -1213419911, 166249363, -7185786, -1209143730, -1608967051, -281267567, 1021578845, -955647970, -909949085, 822451651}, new int[]{3, 1, 21, 11, 24, 18, 20, 13, 3, 1, 23, 14, 7, 1, 20, 11, 2}, false, false, this::checkUserCode);
        route(new int[]{377413500, -1570389201, 1364502993, -1011142998, 1993110386, -1691524629, 1774950014, -789658015, 1131278386, 2139943717, 375066113, -87317499, -1967626374, 1751987464, 1660310978}, new int[]{20, 16, 2, 1, 8, 19, 11, 22, 13, 3, 20, 14, 15, 24, 2}, false, false, this::userCode);
        route(new int[]{1032968664, 1093854794, -821126234, -1420678422, 1194855536, -843188844, -1931122903, 779502583, 1375254268, 6703809, 1952462419, -1246566973, 234977881, 1381643851, 1437712558}, new int[]{6, 15, 13, 7, 20, 2, 17, 8, 4, 12, 4, 5, 21, 14, 10}, false, false, this::userCode);
        route(new int[]{1979478067, 756685698, -1620356920, -822153534, 1287527737, -1229791875, -1985830877, -1150506235, 1444597343, 2018458398, -1335557841, 90053789, 657398208, -460115822, 479422558, -1203889821, -1195806422, -1366724456, 2006032081, 59035635}, new int[]{24, 3, 1, 1, 6, 15, 9, 16, 20, 13, 16, 6, 23, 7, 11, 6, 18, 8, 1, 19}, true, true, this::setPlayerName);
        route(new int[]{1282634746, -324104702, -766256231, 1009459269, 518601392, 518209796, 155847434, -1952240087, 802661253, -2004662385, 1046218179}, new int[]{8, 21, 6, 11, 13, 8, 13, 22, 3, 11, 14}, true, false, this::purchase);
        route(new int[]{1554120757, 1311270243, -988152777, -753246650, -1766332185, -1734153831, 1971512514, 1180195129, 365794026, 2099989020, 786342700, 1027629289, 850147072, -1783342959, 318441707, 2105488958, 1085825739, 1434793409, 1030601536, 226550045}, new int[]{22, 8, 14, 14, 1, 9, 9, 14, 18, 11, 24, 1, 13, 6, 1, 7, 18, 2, 3, 9}, false, false, this::register);
        route(new int[]{-1711915793, -434845636, -1224544854, 115969797, 1294629987, 689930792, 1348162878, 1759470043, -1604425430, 1921857107, -900771099, -1469179787, -308263710, -1193232628}, new int[]{22, 20, 23, 17, 21, 3, 14, 8, 8, 7, 4, 13, 18, 4}, false, false, this::changeEmail);
        route(new int[]{1323510700, -239722530, 410958986, 882846682, 708359011, 830433974, 1195338319, 1377512737, 479683790, -676176743, 331943435, 1994946256, 1871372745}, new int[]{11, 18, 22, 23, 3, 5, 20, 11, 22, 9, 5, 1, 9}, false, false, this::resendActivation);
        route(new int[]{-110704178, -827272288, 2037856274, 592194151, 1469289499, 1927796816, -831865433, -1014746905, -910466595, 908670921, 730962047, 990745304, -1024479805, 470339631, -509908159, 1392809733}, new int[]{12, 21, 7, 13, 6, 6, 21, 1, 2, 7, 19, 10, 20, 22, 3, 4}, false, false, this::forgotPassword);
        route(new int[]{-892897890, -715060606, -261205880, 1323852572, -962283097, 1339705884, -1240299762, 969861762, -1952693391, -1682220379, -1287012479, 1491400522, -1833754475, -960999238, -1600571968, 1748220686, -1375145045}, new int[]{2, 16, 16, 17, 2, 5, 20, 23, 19, 19, 10, 17, 11, 2, 2, 24, 21}, false, false, this::changePassword);
        route(new int[]{1853039615, -2049282613, -160973260, 886904668, 444356905, 1713784554, 1986183399, 1743113258, 122051646, -575401990, 1975007893}, new int[]{21, 14, 16, 17, 19, 24, 20, 13, 6, 15, 15}, false, false, this::signOff);
        route(new int[]{1077136874, -299848538, 2052646728, 848439765, 1947162004, 1845701496, -131848482, -1189737996, 639884196, 404913757, 934481746, 1901307161, -1688092072, 1183811676, 1297733383, 132351697, 1846725933}, new int[]{15, 5, 4, 19, 2, 21, 1, 23, 3, 15, 11, 11, 16, 1, 4, 1, 21}, true, true, this::fetchChat);
        route(new int[]{441094069, -1501109906, -1190237389, -1538067052, -1159392965, 1735875847, 509930698, -617961284, -57811005, -45415066, -399314702, 1424096432, -1694646706, -2143885906, 1758459346, 1082886329, -1493070690, 1829408360, -1676378814}, new int[]{22, 12, 13, 2, 17, 6, 12, 19, 10, 18, 15, 17, 10, 9, 2, 2, 20, 21, 22}, true, true, this::sendChat);

        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    private void route(int[] endpoint, int[] shifts, boolean requestV2, boolean replyV2, Handler handler) {
        routes.put(URI.create(Connect.host + s(endpoint, shifts)).getPath(), new Route(requestV2, replyV2, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            Route route = routes.get(exchange.getRequestURI().getPath());
            if (route == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            // The form holds two fields, in order: the encrypted JSON and its key.
            List<String> fields = new ArrayList<>();
            for (String pair : read(exchange.getRequestBody()).split("&")) {
                fields.add(URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
            }
            String json = route.requestV2 ? SDKMethods.xor_decrypt_2(fields.get(0), fields.get(1))
                    : SDKMethods.xor_decrypt(fields.get(0), fields.get(1));
            JSONArray answer;
            synchronized (this) {
                answer = route.handler.answer(new JSONArray(json).getJSONObject(0));
            }
            String key = SDKMethods.randomString(25);
            String data = route.replyV2 ? SDKMethods.xor_encrypt_2(answer.toString(), key)
                    : SDKMethods.xor_encrypt(answer.toString(), key);
            body = new JSONArray().put(data).put(key).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    private static JSONArray ok(Object data) {
        return new JSONArray().put(1).put(data);
    }

    private static JSONArray failed(String code) {
        return new JSONArray().put(0).put(code);
    }

    private User byUsername(String username) {
        for (User user : users) if (user.username.equals(username)) return user;
        return null;
    }

    private User byEmail(String email) {
        for (User user : users) if (user.email.equalsIgnoreCase(email)) return user;
        return null;
    }

    private User byId(int id) {
        for (User user : users) if (user.id == id) return user;
        return null;
    }

    private User byCode(String code) {
        for (User user : users) if (user.userCode.equals(code)) return user;
        return null;
    }

    private String issueCode() {
        String code = String.format("%08d", nextCode++);
        issuedCodes.add(code);
        return code;
    }

    /** Adds an account as if it had registered; activation and ban state may be set on it. */
    public synchronized User addUser(String username, String passwordHash, String email) {
        User user = new User();
        user.id = nextUserId++;
        user.username = username;
        user.passwordHash = passwordHash;
        user.email = email;
        user.userCode = issueCode();
        users.add(user);
        return user;
    }

    /** A support answer in the player's chat. */
    public synchronized Message addAdminMessage(int userId, String text) {
        return addMessage(userId, 0, text);
    }

    private Message addMessage(int userId, int type, String text) {
        Message message = new Message();
        message.id = nextMessageId++;
        message.type = type;
        message.text = text;
        // Times are whole seconds and strictly rising, so "newer than the last one seen" never
        // misses a message.
        lastMessageTime = Math.max(System.currentTimeMillis() / 1000, lastMessageTime + 1);
        message.time = new SimpleDateFormat(TIME_FORMAT).format(new Date(lastMessageTime * 1000));
        List<Message> chat = chats.get(userId);
        if (chat == null) chats.put(userId, chat = new ArrayList<>());
        chat.add(message);
        return message;
    }

    private JSONArray login(JSONObject request) throws JSONException {
        User user = byUsername(request.optString(LOGIN_USERNAME));
        if (user == null || !user.passwordHash.equals(request.optString(LOGIN_PASSWORD))) return failed(WRONG_LOGIN);
        String state = user.banned ? BANNED : !user.activated ? NOT_ACTIVATED : user.userCode;
        user.signedIn = user.activated && !user.banned;
        return ok(new JSONArray().put("1").put(String.valueOf(user.id)).put(user.username).put(user.email).put(1).put(state));
    }

    private JSONArray checkUserCode(JSONObject request) {
        String code = request.optString(USER_CODE);
        if (byCode(code) != null) return ok(CODE_HAS_ACCOUNT);
        if (issuedCodes.contains(code)) return ok(CODE_IS_GUEST);
        return failed(CODE_UNKNOWN);
    }

    /** A new guest code, or with a user's id, that user's code. */
    private JSONArray userCode(JSONObject request) {
        if (!request.has(ID_TO_VALIDATE)) return ok(issueCode());
        User user = byId(request.optInt(ID_TO_VALIDATE, -1));
        return user == null ? failed(SERVER_ERROR) : ok(user.userCode);
    }

    private JSONArray setPlayerName(JSONObject request) {
        String name = request.optString(PLAYER_NAME);
        if (name.isEmpty()) return failed(SERVER_ERROR);
        String code = request.optString(PLAYER_CODE);
        for (Map.Entry<String, String> entry : playerNames.entrySet()) {
            if (entry.getValue().equals(name) && !entry.getKey().equals(code)) return failed(USERNAME_TAKEN);
        }
        playerNames.put(code, name);
        return ok(name);
    }

    private JSONArray purchase(JSONObject request) {
        String token = request.optString(PURCHASE_TOKEN);
        for (JSONObject earlier : purchases) {
            if (earlier.optString(PURCHASE_TOKEN).equals(token)) return failed(SERVER_ERROR);
        }
        purchases.add(request);
        return ok(token);
    }

    private JSONArray register(JSONObject request) {
        String email = request.optString(REGISTER_EMAIL);
        String username = request.optString(REGISTER_USERNAME);
        if (byEmail(email) != null) return failed(EMAIL_TAKEN);
        if (byUsername(username) != null) return failed(USERNAME_TAKEN);
        User user = addUser(username, request.optString(REGISTER_PASSWORD), email);
        user.activationMails++;
        return ok(new JSONArray().put("1").put("").put(user.userCode));
    }

    private JSONArray changeEmail(JSONObject request) {
        User user = byId(request.optInt(ACCOUNT_ID, -1));
        if (user == null) return failed(SERVER_ERROR);
        String email = request.optString(ACCOUNT_EMAIL);
        User owner = byEmail(email);
        if (owner != null && owner != user) return failed(EMAIL_TAKEN);
        user.email = email;
        user.activationMails++;
        return ok(email);
    }

    private JSONArray resendActivation(JSONObject request) {
        User user = byId(request.optInt(ACCOUNT_ID, -1));
        if (user == null) return failed(SERVER_ERROR);
        user.activationMails++;
        return ok(user.email);
    }

    private JSONArray forgotPassword(JSONObject request) {
        User user = byEmail(request.optString(FORGOT_EMAIL));
        if (user == null) return failed(EMAIL_UNKNOWN);
        user.passwordMails++;
        return ok(user.email);
    }

    private JSONArray changePassword(JSONObject request) {
        User user = byId(request.optInt(PASSWORD_USER, -1));
        if (user == null) return failed(SERVER_ERROR);
        if (!user.passwordHash.equals(request.optString(OLD_PASSWORD))) return failed(WRONG_OLD_PASSWORD);
        user.passwordHash = request.optString(NEW_PASSWORD);
        return new JSONArray().put(1);
    }

    private JSONArray signOff(JSONObject request) {
        User user = byId(request.optInt(SIGN_OFF_USER, -1));
        if (user == null) return failed(SERVER_ERROR);
        user.signedIn = false;
        return new JSONArray().put(1);
    }

    private JSONArray fetchChat(JSONObject request) throws JSONException {
        String lastCheck = request.optString(LAST_CHECK);
        JSONArray rows = new JSONArray();
        List<Message> chat = chats.get(request.optInt(REPORT_ID, -1));
        if (chat != null) {
            for (Message message : chat) {
                if (message.time.compareTo(lastCheck) <= 0) continue;
                rows.put(new JSONObject().put(DBHelper.REPORT_COLUMN_idReport, message.id)
                        .put(DBHelper.REPORT_COLUMN_isUser, message.type)
                        .put(DBHelper.REPORT_COLUMN_message, message.text)
                        .put(DBHelper.REPORT_COLUMN_reportTime, message.time));
            }
        }
        return ok(rows);
    }

    private JSONArray sendChat(JSONObject request) {
        String text = request.optString(REPORT_TEXT);
        int userId = request.optInt(REPORT_ID, -1);
        if (text.isEmpty() || byId(userId) == null) return failed(SERVER_ERROR);
        Message message = addMessage(userId, 1, text);
        return ok(new JSONArray().put(message.id).put(message.time));
    }
}
