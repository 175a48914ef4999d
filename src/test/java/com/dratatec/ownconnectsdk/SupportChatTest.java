/*
 * Tests the support chat screen against Sdk.server, end to end. Each test logs an activated user
 * in, opens the contact screen, clicks its contact button and builds the ReportActivity from the
 * intent that click started. Messages held by the server or sent by the player are then checked in
 * three places: the chat adapter, the rows it draws, and the report table of the chat's database.
 * Replies arrive on the main looper, so every check waits through Sdk.await.
 */
package com.dratatec.ownconnectsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dratatec.mablockpuzzle.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.sdkserver.SdkServer;

/** The support chat, opened from the contact screen. */
@RunWith(RobolectricTestRunner.class)
public class SupportChatTest {
    private MainActivity game;
    private SdkServer.User user;

    /**
     * openContact logs in an activated player, so the user is marked activated before any test
     * opens the chat.
     */
    @Before
    public void start() throws Exception {
        game = Sdk.startGame().get();
        user = Sdk.server.addUser("player01", Sdk.hash("secret1"), "p1@example.com");
        user.activated = true;
    }

    private ReportActivity openChat() throws Exception {
        ContactActivity contact = Sdk.openContact(game, user);
        contact.contactUsButton.performClick();
        return Robolectric.buildActivity(ReportActivity.class, shadowOf(contact).getNextStartedActivity()).setup().get();
    }

    /**
     * Leaves out the row that loads earlier messages, so the result counts only messages shown.
     */
    private static int messages(ReportActivity chat) {
        int count = 0;
        for (int i = 0; i < chat.adapter.getCount(); i++) if (!chat.adapter.isPrevButton(i)) count++;
        return count;
    }

    @Test
    public void fetchedMessagesShowTenAPageWithAPreviousRow() throws Exception {
        // Twelve server messages are two more than one page.
        for (int i = 1; i <= 12; i++) Sdk.server.addAdminMessage(user.id, "answer " + i);

        ReportActivity chat = openChat();
        // With ten shown and row 0 taken by the previous row, the page holds answers 3 to 12, so
        // row 1 draws "answer 3", while the database already stores all twelve.
        Sdk.await(() -> messages(chat) == 10);
        assertTrue(chat.adapter.isPrevButton(0));
        assertEquals("answer 12", chat.adapter.getItem(chat.adapter.getCount() - 1).text);
        View row = chat.adapter.getView(1, null, chat.listView);
        assertEquals("answer 3", ((android.widget.TextView) row.findViewById(R.id.singleMessage)).getText().toString());
        assertEquals(12, chat.dbHelper.selectCount(DBHelper.TABLE_NAME_report, null, null, null, null, null, null, null));

        // Clicking row 0 loads the two older messages, after which no previous row remains and
        // answer 1 comes first.
        chat.listView.performItemClick(null, 0, 0);
        Sdk.await(() -> messages(chat) == 12);
        assertFalse(chat.adapter.isPrevButton(0));
        assertEquals("answer 1", chat.adapter.getItem(0).text);
    }

    @Test
    public void aSentMessageIsGreyUntilTheServerConfirmsIt() throws Exception {
        ReportActivity chat = openChat();
        // A condition that is already true runs the looper once, letting the opening fetch finish
        // before the send.
        Sdk.await(() -> true);

        chat.chatInput.setText("my block is stuck");
        chat.sendButton.performClick();
        // The new message is appended at once and stays in grayChatIds until the server's answer;
        // afterwards it carries the server's id, as a string, and time, and the input is cleared.
        ReportMessage sent = chat.adapter.getItem(chat.adapter.getCount() - 1);
        assertTrue(chat.adapter.grayChatIds.contains(sent.id));

        Sdk.await(() -> chat.adapter.grayChatIds.isEmpty());
        SdkServer.Message stored = Sdk.server.chats.get(user.id).get(0);
        assertEquals("my block is stuck", stored.text);
        assertEquals(String.valueOf(stored.id), sent.id);
        assertEquals(stored.time, sent.time);
        assertEquals("", chat.chatInput.getText().toString());
        assertEquals(1, chat.dbHelper.selectCount(DBHelper.TABLE_NAME_report, null, null, null, null, null, null, null));
    }

    @Test
    public void laterFetchesBringOnlyNewMessagesOnce() throws Exception {
        Sdk.server.addAdminMessage(user.id, "hello");
        ReportActivity chat = openChat();
        Sdk.await(() -> messages(chat) == 1);

        Sdk.server.addAdminMessage(user.id, "anything else?");
        // The second fetch finds nothing new, so both database and adapter stay at two messages.
        chat.fetchChat(true);
        Sdk.await(() -> messages(chat) == 2);
        chat.fetchChat(true);
        Sdk.await(() -> true);

        assertEquals(2, chat.dbHelper.selectCount(DBHelper.TABLE_NAME_report, null, null, null, null, null, null, null));
        assertEquals(2, messages(chat));
    }

    @Test
    public void aSendWithoutConnectionSaysSo() throws Exception {
        ReportActivity chat = openChat();
        Sdk.await(() -> true);
        String host = Connect.host;
        // Sends go to a loopback port where no connection is made; the host is put back in finally
        // so later tests reach Sdk.server.
        Connect.host = "http://127.0.0.1:1/";
        try {
            // Clearing old toasts makes the wait below end only on the toast raised by this send.
            ShadowToast.reset();
            chat.chatInput.setText("anyone there?");
            chat.sendButton.performClick();
            Sdk.await(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            Connect.host = host;
        }
        assertEquals(chat.getString(R.string.noinetconnection), ShadowToast.getTextOfLatestToast());
    }
}
