/*
 * Drives the SDK's reply handlers directly and checks where their results land. Each case builds
 * an encrypted reply shaped like the server's, passes it to a handler's processFinish, and expects
 * exactly one listener call. Setup starts the game and replaces every listener on the SDKMethods
 * singleton with a recorder that logs into the shared calls list. hand clears that list before
 * each handler and reads it afterwards. A last test runs a local HTTP server to check that Connect
 * delivers a long multibyte reply whole.
 */
package com.dratatec.ownconnectsdk;

import static org.junit.Assert.assertEquals;

import com.dratatec.mablockpuzzle.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each reply handler decrypts the server's reply and hands it to its listener. */
@RunWith(RobolectricTestRunner.class)
public class ReplyHandlersTest {
    /**
     * Each entry is the method name followed by Arrays.toString of its arguments, or "[]" when it
     * has none; e.g. getIdLogMain called with 7 is logged as "getIdLogMain[7]".
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * The proxy implements only the given interface, logs every call and returns null, so the
     * listener methods it stands for must return void or an object type, since null cannot be
     * unboxed to a primitive.
     */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
            return null;
        });
    }

    /**
     * Each test starts from a freshly started game with reset SDK state, then overwrites all
     * twelve listener fields so that handler output reaches calls instead of the game.
     */
    @Before
    public void listen() throws Exception {
        MainActivity game = Sdk.startGame().get();
        SDKMethods sdk = SDKMethods.getInstance();
        sdk.iapListener = recorder(IAPListener.class);
        sdk.voucherListener = recorder(VoucherListener.class);
        sdk.refundListener = recorder(RefundListener.class);
        sdk.bukaGameListener = recorder(BukaGameListener.class);
        sdk.tutupGameListener = recorder(TutupGameListener.class);
        sdk.userCodeListener = recorder(UserCodeListener.class);
        sdk.friendlyGiftListener = recorder(FriendlyGiftListener.class);
        sdk.opsiListener = recorder(OpsiListener.class);
        sdk.tahuBulatListener = recorder(TahuBulatListener.class);
        sdk.signOffListener = recorder(SignOffListener.class);
        sdk.scoreListener = recorder(ScoreListener.class);
        sdk.savedDataListener = recorder(SavedDataListener.class);
    }

    /**
     * Gives the two-element array handlers take: element 0 is json encrypted with a fresh
     * 25-character random key, element 1 is that key; twice selects xor_encrypt_2 instead of
     * xor_encrypt.
     */
    private static JSONArray reply(String json, boolean twice) throws Exception {
        String key = SDKMethods.randomString(25);
        return new JSONArray().put(twice ? SDKMethods.xor_encrypt_2(json, key) : SDKMethods.xor_encrypt(json, key)).put(key);
    }

    /**
     * The handler runs synchronously, so the log is complete on return; a handler that calls both
     * a success and a failure method, or neither, fails the size check here.
     */
    private String hand(AsyncResponse handler, JSONArray reply) throws Exception {
        calls.clear();
        handler.processFinish(reply);
        assertEquals(1, calls.size());
        return calls.get(0);
    }

    @Test
    public void successfulRepliesReachTheirListeners() throws Exception {
        // Rows hold the handler, the plaintext reply with leading status 1, whether xor_encrypt_2
        // is used, and the expected record. Some handlers forward the whole array, e.g.
        // "loadIAPData[[1,\"items\"]]", others pick elements: [1,5,["gem"]] becomes
        // playerClaimGiftSuccess with 5 and ["gem"]. SDKMethods$15 turns 1 and 0 into true and
        // false, and SDKMethods$27 parses its string element "[3,4]" into an array.
        Object[][] cases = {
                {new SDKMethods$2(), "[1,\"items\"]", false, "loadIAPData[[1,\"items\"]]"},
                {new SDKMethods$3(), "[1,\"tok\"]", false, "isVoucherValid[tok]"},
                {new SDKMethods$4(), "[1,\"r\"]", false, "loadRefundData[[1,\"r\"]]"},
                {new SDKMethods$5(), "[1,7]", false, "getIdLogMain[7]"},
                {new SDKMethods$6(), "[1,\"x\"]", false, "isUpdateLogMainSuccess[[1,\"x\"]]"},
                {new SDKMethods$9(), "[1,\"code\"]", false, "getUserCodeSuccess[code]"},
                {new SDKMethods$10(), "[1,\"u\"]", false, "isupdateUserCodeSuccess[[1,\"u\"]]"},
                {new SDKMethods$13(), "[1,\"g\"]", false, "friendGetGiftSuccess[[1,\"g\"]]"},
                {new SDKMethods$14(), "[1,5,[\"gem\"]]", false, "playerClaimGiftSuccess[5, [\"gem\"]]"},
                {new SDKMethods$15(), "[1,1]", false, "isOpsiBahasaIndonesia[true]"},
                {new SDKMethods$15(), "[1,0]", false, "isOpsiBahasaIndonesia[false]"},
                {new SDKMethods$17(), "[1,\"s\"]", true, "setSensusTabul1Success[[1,\"s\"]]"},
                {new SDKMethods$18(), "[1,\"m\"]", true, "isSubmitPostMemeSuccess[[1,\"m\"]]"},
                {new SDKMethods$19(), "[1,true]", true, "isLikePostMemeSuccess[true]"},
                {new SDKMethods$20(), "[1,[\"a\"],3]", true, "isGetListPostMemeSuccess[[\"a\"], 3]"},
                {new SDKMethods$21(), "[1,[\"b\"],4]", true, "isRefreshListPostMemeSuccess[[\"b\"], 4]"},
                {new SDKMethods$22(), "[1]", false, "isSignOffSuccess[]"},
                {new SDKMethods$23(), "[1,10]", false, "isSubmitLBSuccess[[1,10]]"},
                {new SDKMethods$24(), "[1,\"lb\"]", false, "loadLBScore[[1,\"lb\"]]"},
                {new SDKMethods$25(), "[1,99]", false, "loadUserScore[[1,99]]"},
                {new SDKMethods$26(), "[1,\"ok\"]", false, "isSendSavedDataSuccess[[1,\"ok\"]]"},
                {new SDKMethods$27(), "[1,\"[3,4]\"]", false, "loadSavedData[[3,4]]"},
        };
        // Comparing the whole record checks the method name and the order and value of every
        // argument at once.
        for (Object[] c : cases) {
            assertEquals(c[3], hand((AsyncResponse) c[0], reply((String) c[1], (Boolean) c[2])));
        }
    }

    @Test
    public void refusalsAndLostConnectionsReachTheirListenersAsFailures() throws Exception {
        // Every handler from the success test gets the status 0 reply [0,"bad"] and must call the
        // failure method named in its row.
        Object[][] cases = {
                {new SDKMethods$2(), "isGetIAPDataFailed"}, {new SDKMethods$3(), "isVoucherNotValid"},
                {new SDKMethods$4(), "isGetRefundDataFailed"}, {new SDKMethods$5(), "isInsertLogMainFailed"},
                {new SDKMethods$6(), "isUpdateLogMainFailed"}, {new SDKMethods$9(), "isGetUserCodeFailed"},
                {new SDKMethods$10(), "isupdateUserCodeFailed"}, {new SDKMethods$13(), "friendGetGiftFailed"},
                {new SDKMethods$14(), "playerClaimGiftFailed"}, {new SDKMethods$15(), "isGetOpsiBahasaFailed"},
                {new SDKMethods$17(), "isSetSensusTabul1Failed"}, {new SDKMethods$18(), "isSubmitPostMemeFailed"},
                {new SDKMethods$19(), "isLikePostMemeFailed"}, {new SDKMethods$20(), "isGetListPostMemeFailed"},
                {new SDKMethods$21(), "isRefreshListPostMemeFailed"}, {new SDKMethods$22(), "isSignOffFailed"},
                {new SDKMethods$23(), "isSubmitLBFailed"}, {new SDKMethods$24(), "isGetLBScoreFailed"},
                {new SDKMethods$25(), "isGetUserScoreFailed"}, {new SDKMethods$26(), "isSendSavedDataFailed"},
                {new SDKMethods$27(), "isGetSavedDataFailed"},
        };
        for (Object[] c : cases) {
            AsyncResponse handler = (AsyncResponse) c[0];
            // These five handlers are the ones fed through xor_encrypt_2 in the success cases, so
            // their failure reply uses the same scheme.
            boolean twice = handler instanceof SDKMethods$17 || handler instanceof SDKMethods$18 || handler instanceof SDKMethods$19
                    || handler instanceof SDKMethods$20 || handler instanceof SDKMethods$21;
            // Splitting on '[' keeps only the method name; the second check then requires the
            // reply's "bad" text to reach the failure listener's arguments.
            assertEquals((String) c[1], hand(handler, reply("[0,\"bad\"]", twice)).split("\\[")[0]);
            assertEquals(true, calls.get(0).contains("bad"));
        }
        // Handlers that check for a lost connection hand its marker on as the failure.
        AsyncResponse[] checking = {new SDKMethods$2(), new SDKMethods$3(), new SDKMethods$4(), new SDKMethods$5(), new SDKMethods$6(),
                new SDKMethods$9(), new SDKMethods$13(), new SDKMethods$15(), new SDKMethods$22(), new SDKMethods$23(),
                new SDKMethods$24(), new SDKMethods$25(), new SDKMethods$27()};
        // The one-element array holds the plain string "lost" and no key; "[lost" in the record
        // means the first argument prints starting with lost, e.g. "isSignOffFailed[lost]". Only
        // 13 of the 21 handlers are checked this way.
        for (AsyncResponse handler : checking) {
            assertEquals(true, hand(handler, new JSONArray().put("lost")).contains("[lost"));
        }
    }

    @Test
    public void aReplyLongerThanOneReadKeepsEveryCharacter() throws Exception {
        // 700 characters of three UTF-8 bytes each, plus brackets and quotes, make a 2104-byte
        // body; the text matches only if every character survives, including any whose bytes fall
        // across two reads.
        String text = String.join("", Collections.nCopies(700, "\u65e5"));
        byte[] body = new JSONArray().put(text).toString().getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, read back below through getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Declaring the exact byte length sends a fixed-length body rather than a chunked one.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // A one-element array lets the lambda store the reply, since locals it captures must
            // be effectively final.
            JSONArray[] received = new JSONArray[1];
            Connect.getDataWithPOSTJsonWithoutLoading(reply -> received[0] = reply,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/", new String[]{"k"}, new String[]{"v"});
            // The call returns before the reply arrives; replies are delivered on the main looper,
            // which await keeps running until the listener has fired.
            Sdk.await(() -> received[0] != null);
            assertEquals(text, received[0].getString(0));
        } finally {
            // Stopping with delay 0 frees the port at once, on failure as well.
            server.stop(0);
        }
    }
}
