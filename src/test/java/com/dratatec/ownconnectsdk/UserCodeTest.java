/*
 * Tests OwnConWrapper's user-code and player-name calls against Sdk.server, reading each outcome
 * from what the game's Engine was told. Engine.clear runs in setup and between steps, so every
 * wait matches only messages from the step under test. The last test follows openLogin when it is
 * given a user code: a known code opens the login screen, an unknown one reports a failed login.
 */
package com.dratatec.ownconnectsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dratatec.mablockpuzzle.Engine;
import com.dratatec.mablockpuzzle.MainActivity;
import com.dratatec.ownengine.sdk.ownconnectsdk.OwnConWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.sdkserver.SdkServer;

/** The game's user code and player name, and the user-code branch of the game's login. */
@RunWith(RobolectricTestRunner.class)
public class UserCodeTest {
    private static final String HIDE_REGISTER = SDKMethods.deobfuscate(new int[]{234992316, -581436388, 1028353547, 2035096733, -1955440562, -1232552642, 299715620, -119378402, -1566945010, -1015095231, 57890006, -573717151, -1764519529, -296978254, -1366447413}, new int[]{21, 22, 8, 24, 6, 2, 18, 8, 2, 19, 19, 13, 2, 13, 21});
    private MainActivity game;
    private OwnConWrapper wrapper;

    @Before
    public void start() throws Exception {
        game = Sdk.startGame().get();
        wrapper = OwnConWrapper.getInstance();
        Engine.clear();
    }

    @Test
    public void userCodeAndPlayerNameReachTheEngine() throws Exception {
        // Without a login, tryGetUserCode gets a guest code issued by the server; the test reads
        // it from issuedCodes and expects it in onSuccessUserCode.
        assertFalse(wrapper.isLogin());
        wrapper.tryGetUserCode("mablockpuzzle");
        Sdk.await(() -> Engine.toldStartingWith("onSuccessUserCode("));
        String guestCode = Sdk.server.issuedCodes.iterator().next();
        assertTrue(Engine.told("onSuccessUserCode(" + guestCode + ")"));

        wrapper.setPlayerName("mablockpuzzle", "Budi", guestCode);
        Sdk.await(() -> Engine.toldStartingWith("onSuccessSetName("));
        assertEquals("Budi", Sdk.server.playerNames.get(guestCode));

        SdkServer.User user = Sdk.server.addUser("player01", Sdk.hash("secret1"), "p1@example.com");
        // Setting idUser to a registered id is enough for isLogin to be true; the code returned is
        // then the user's own userCode rather than another guest code.
        SDKMethods.idUser = user.id;
        assertTrue(wrapper.isLogin());
        // Clearing first keeps the wait below from matching the earlier guest-code success.
        Engine.clear();
        wrapper.tryGetUserCode("mablockpuzzle");
        Sdk.await(() -> Engine.toldStartingWith("onSuccessUserCode("));
        assertTrue(Engine.told("onSuccessUserCode(" + user.userCode + ")"));
    }

    @Test
    public void refusedAnswersReachTheEngineAsFailures() throws Exception {
        // No user with id 999 was added, so the server refuses the request.
        SDKMethods.idUser = 999;
        wrapper.tryGetUserCode("mablockpuzzle");
        Sdk.await(() -> Engine.toldStartingWith("onFailedUserCode("));

        // "Budi" already belongs to code 00000042, so naming 00000043 the same is refused and
        // nothing is stored for it.
        Sdk.server.playerNames.put("00000042", "Budi");
        wrapper.setPlayerName("mablockpuzzle", "Budi", "00000043");
        Sdk.await(() -> Engine.toldStartingWith("onFailedSetName("));
        assertFalse(Sdk.server.playerNames.containsKey("00000043"));
    }

    @Test
    public void aUserCodeIsCheckedBeforeTheLoginScreenOpens() throws Exception {
        SdkServer.User user = Sdk.server.addUser("player01", Sdk.hash("secret1"), "p1@example.com");
        // A known code opens LoginActivity with the extra set to true; an unknown code below
        // reports onFailedLogin and starts nothing.
        wrapper.openLogin("mablockpuzzle", "", user.userCode, false);
        Sdk.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra(HIDE_REGISTER, false));

        wrapper.openLogin("mablockpuzzle", "", "no-such-code", false);
        Sdk.await(() -> Engine.toldStartingWith("onFailedLogin("));
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }
}
