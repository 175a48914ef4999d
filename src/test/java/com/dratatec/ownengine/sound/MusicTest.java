/*
 * Plays OwnBGMPlayer's music and sound effects through Robolectric's MediaPlayer shadow and moves
 * time by idling the main looper. The track helper turns a music id into its OwnBGMFile, going
 * through mediaPlayers and then activeMusic. Effect ids index sfxes, and effects play on the
 * players in sfxPool or, for special effects, on specialPoolSFXPlayer. settle alternates short
 * sleeps with looper idles, giving effect work that needs real time as well as looper turns the
 * chance to land before a check.
 */
package com.dratatec.ownengine.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.dratatec.mablockpuzzle.MainActivity;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Music and sound effects, on the player the game's start created. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /** Every track and effect lasts one second and prepares at once. */
    private static final int LENGTH = 1000;
    private ActivityController<MainActivity> game;
    private OwnBGMPlayer player;

    @Before
    public void start() {
        // Set before the activity is built, so the players created while it starts use it too;
        // resetStaticState in stop removes it again.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        game = Robolectric.buildActivity(MainActivity.class).setup();
        player = OwnBGMPlayer.getInstance();
    }

    @After
    public void stop() {
        ShadowMediaPlayer.resetStaticState();
    }

    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void settle() throws InterruptedException {
        // Twenty rounds of a 5 ms sleep, about 100 ms in all, each followed by draining the main
        // looper, so work posted while the test sleeps is also run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private OwnBGMFile track(int index) {
        return player.activeMusic.get(player.mediaPlayers.get(index));
    }

    private int channelsPlaying() {
        int playing = 0;
        for (MediaPlayer channel : player.sfxPool) if (channel.isPlaying()) playing++;
        return playing;
    }

    @Test
    public void aSwapLoopedTrackKeepsPlayingPastTwoCompletions() {
        int theme = player.addMusic("theme.ogg");
        player.changeMusic(theme);
        assertTrue(track(theme).isPlaying());

        // Each play moves LENGTH + 10 ms, just past one completion of the one-second track.
        play(LENGTH + 10);
        assertTrue(track(theme).isPlaying());
        play(LENGTH + 10);
        assertTrue(track(theme).isPlaying());
        play(LENGTH + 10);
        assertTrue(track(theme).isPlaying());
        assertFalse(player.isFinish(theme));
    }

    @Test
    public void layersStartTogetherAndFollowTheirVolumes() {
        int base = player.addMusicSpecialLoop("base.ogg");
        int drums = player.addMusic("drums.ogg");
        int bells = player.addNotLoopMusic("bells.ogg");
        player.changeMusic(new int[]{base});
        // changeMusic starts only base; playMusic then adds drums and bells, so all three play
        // together whether they were added as special-loop, looped or not looped.
        player.playMusic(new int[]{base, drums, bells});
        assertTrue(track(base).isPlaying());
        assertTrue(track(drums).isPlaying());
        assertTrue(track(bells).isPlaying());

        player.setVolume(drums, 0.9f);
        assertEquals(0.9f, track(drums).getVolume(), 0f);
        player.changeMusic(new int[]{base, drums});
        // setVolume set one track; setBGMVolume then gives 0.1 to both tracks of the current
        // changeMusic set, replacing drums' 0.9.
        player.setBGMVolume(0.1f);
        assertEquals(0.1f, track(base).getVolume(), 0f);
        assertEquals(0.1f, track(drums).getVolume(), 0f);

        play(LENGTH + 10);
        assertTrue(track(base).isPlaying());
        player.stopMusic(drums);
        // Stopping a track makes isFinish report true for it.
        assertTrue(player.isFinish(drums));
    }

    @Test
    public void musicPausesAndResumesWithTheGame() {
        int theme = player.addMusic("theme.ogg");
        int jingle = player.addNotLoopMusic("jingle.ogg");
        player.changeMusic(new int[]{theme, jingle});

        game.pause();
        // Pausing the activity pauses both tracks; resuming restarts only the looped theme, not
        // the not-looped jingle.
        assertFalse(track(theme).isPlaying());
        assertFalse(track(jingle).isPlaying());
        game.resume();
        assertTrue(track(theme).isPlaying());
        assertFalse(track(jingle).isPlaying());
    }

    @Test
    public void aPickedSongPlaysFromItsUriWithTwoPlayersRebuiltInTurn() {
        player.playFromURI(game.get(), new Intent().setData(Uri.parse("content://media/audio/7")), 0);
        assertTrue(player.mPlayer.isPlaying());
        // Each completion replaces the finished player with a new one, mPlayer first and then mp2,
        // and this holds over three passes.
        for (int pass = 0; pass < 3; pass++) {
            MediaPlayer first = player.mPlayer, second = player.mp2;
            shadowOf(first).invokeCompletionListener();
            assertNotSame(first, player.mPlayer);
            shadowOf(second).invokeCompletionListener();
            assertNotSame(second, player.mp2);
        }
    }

    @Test
    public void effectsShareEightChannelsAndRefuseANinth() throws Exception {
        int pop = player.addSFX("pop.ogg");
        // Nine plays of the same effect are asked for; eight channels take the first eight and the
        // ninth finds none free.
        for (int i = 0; i < 9; i++) player.playSFX(pop);
        settle();
        assertEquals(8, channelsPlaying());

        play(LENGTH + 10);
        // After one length all eight have completed, so every channel is free again.
        assertEquals(0, channelsPlaying());
        // updateSfx points the same id at a new file, and the next play uses pop2.ogg on one
        // channel.
        player.updateSfx(pop, "pop2.ogg");
        player.playSFX(pop);
        settle();
        assertEquals(1, channelsPlaying());
        assertTrue(player.sfxes.get(pop).endsWith("pop2.ogg"));
    }

    @Test
    public void effectsThatFailToLoadFreeTheirChannels() throws Exception {
        int broken = player.addSFX("broken.ogg"), pop = player.addSFX("pop.ogg");
        // Preparing broken.ogg throws IOException, so the eight plays, the sequence that starts
        // with it and the special play all fail to load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(player.sfxes.get(broken)), new IOException("unreadable"));
        for (int i = 0; i < 8; i++) player.playSFX(broken);
        settle();
        player.playSFXSequence(new int[]{broken, pop});
        player.playSFXSpecial(broken);

        for (int i = 0; i < 8; i++) player.playSFX(pop);
        settle();
        // All eight channels still take pop, so none of the failed loads kept a channel.
        assertEquals(8, channelsPlaying());
    }

    @Test
    public void aSequencePlaysItsEffectsInOrder() throws Exception {
        int one = player.addSFX("one.ogg"), two = player.addSFX("two.ogg"), three = player.addSFX("three.ogg");
        player.playSFXSequence(new int[]{one, two, three});
        settle();
        // A sequence stays on one channel and switches its source to the next effect when the
        // current one completes.
        MediaPlayer channel = player.sfxPool[0];
        assertEquals(DataSource.toDataSource(player.sfxes.get(one)), shadowOf(channel).getDataSource());

        play(LENGTH + 10);
        assertEquals(DataSource.toDataSource(player.sfxes.get(two)), shadowOf(channel).getDataSource());
        assertTrue(channel.isPlaying());

        play(LENGTH + 10);
        settle();
        // The third source is checked on whatever player sfxPool[0] holds by then, with only one
        // channel playing.
        assertEquals(DataSource.toDataSource(player.sfxes.get(three)), shadowOf(player.sfxPool[0]).getDataSource());
        assertEquals(1, channelsPlaying());
    }

    @Test
    public void aSpecialEffectReplaysOnItsOwnChannel() throws Exception {
        int fanfare = player.addSFX("fanfare.ogg");
        player.playSFXSpecial(fanfare);
        settle();
        // The special effect has its own player under its id; a replay after completion restarts
        // that same player at once, without settle, and sfxIsRunning[0] then reads true.
        MediaPlayer channel = player.specialPoolSFXPlayer.get(fanfare);
        assertTrue(channel.isPlaying());

        play(LENGTH + 10);
        assertFalse(channel.isPlaying());
        player.playSFXSpecial(fanfare);
        assertTrue(channel.isPlaying());
        assertTrue(player.sfxIsRunning[0]);
    }
}
