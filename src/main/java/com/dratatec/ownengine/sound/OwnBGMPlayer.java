/*
 * Manages background music and sound effects through one static instance set up by initialize.
 * Music files are registered by name in mediaPlayers, whose positions serve as track IDs, and
 * bgmLoop holds a loop mode for each ID. An OwnBGMFile is created on first play, cached in
 * activeMusic by file name and dropped again by stopMusic, while curTrack holds the IDs layered
 * now, which changeMusic stops and replaces. Effects are resolved paths in sfxes played on a fixed
 * pool of players whose busy flags live in sfxIsRunning. onPrepared starts a channel, and
 * onCompletion frees it or plays the next ID of a sequence.
 */
package com.dratatec.ownengine.sound;

import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Keep;

import com.dratatec.ownengine.OwnActivity;
import com.dratatec.ownengine.io.AssetsLoader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Keep
public class OwnBGMPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {



    /**
     * Keyed by file name, so IDs registered with the same name share one OwnBGMFile; stopMusic
     * stores null instead of removing the key, which is why the loops below check for null.
     */
    public HashMap<String, OwnBGMFile> activeMusic;
    public List<String> mediaPlayers;
    public boolean isGamePaused;
    //typically short one
    public List<String> sfxes;
    public AssetManager assetManager;
    public static OwnBGMPlayer instance;

    /**
     * Loop mode per track ID: 0 native looping, 1 looping through two alternating players, -1 play
     * once.
     */
    public HashMap<Integer, Integer> bgmLoop;

    /**
     * IDs of the tracks currently layered together; starts empty so stopCurTrack does nothing
     * before the first changeMusic.
     */
    public int[] curTrack;

    /**
     * music must be a registered ID for mediaPlayers.get; a track not loaded yet is ignored.
     */
    public void setVolume(int music, float volume) {
        OwnBGMFile bgmfile = activeMusic.get(mediaPlayers.get(music));

        if(bgmfile == null) return;
        bgmfile.setVolume(volume);
    }

    public boolean isFinish(int music) {
        OwnBGMFile bgmfile = activeMusic.get(mediaPlayers.get(music));

        // A track that was never loaded or has been stopped counts as finished.
        if(bgmfile == null) return true;
        return bgmfile.isFinish();
    }



    public static void initialize(AssetManager aM, OwnActivity activity) { instance = new OwnBGMPlayer(aM, activity); }
    public static OwnBGMPlayer getInstance() { return instance; }

    public OwnBGMPlayer(AssetManager aM, OwnActivity activity) {
        this.activity = activity;
        activeMusic = new HashMap<>();
        mediaPlayers = new LinkedList<>();
        sfxes = new LinkedList<>();
        bgmLoop = new HashMap<>();
        sfxSequenceMap = new HashMap<>();
        assetManager = aM;
        curTrack = new int[0];


        // Eight effect channels, so at most eight effects sound at once; each reports back to this
        // object when prepared or done.
        sfxPool = new MediaPlayer[8];
        sfxIsRunning = new boolean[8];

        for(int i = 0; i < sfxPool.length; i++) {
            sfxPool[i] = new MediaPlayer();
            sfxIsRunning[i] = false;
            sfxPool[i].setOnPreparedListener(this);
            sfxPool[i].setOnCompletionListener(this);
        }

        sfxGeneralVolume = 0.2f;
        bgmGeneralVolume = 0.3f;
    }

    public float bgmGeneralVolume;
    public float sfxGeneralVolume;


    private OwnBGMFile loadMusic(String name, Integer loopmode) {
        OwnBGMFile b  = null;

        // Maps the stored mode onto OwnBGMFile: 0 passes the special flag for native looping, 1
        // asks for alternating players, -1 plays once.
        if(loopmode == 0) {
            b = new OwnBGMFile(assetManager, true, AssetsLoader.getInstance().getFullPathForDoc(name), true);
        }
        else if(loopmode == 1) {
            b = new OwnBGMFile(assetManager, true, AssetsLoader.getInstance().getFullPathForDoc(name));
        }else if(loopmode == -1) {
            b = new OwnBGMFile(assetManager, false, AssetsLoader.getInstance().getFullPathForDoc(name));
        }

        activeMusic.put(name, b);
        return b;
    }

    private String loadSFX(String name) {
        return AssetsLoader.getInstance().getFullPathForDoc(name);
    }

    /**
     * Returns the new track ID, the list position of the name, e.g. 0 for the first file added.
     */
    public int addMusic(String filename) {
        mediaPlayers.add(filename);
        int i = mediaPlayers.size() - 1;
        bgmLoop.put(i, 1);
        return i;
    }

    public int addMusicSpecialLoop(String filename) {
        mediaPlayers.add(filename);

        int i = mediaPlayers.size() - 1;
        bgmLoop.put(i, 0);
        return i;
    }

    public int addNotLoopMusic(String filename) {
        mediaPlayers.add(filename);

        int i = mediaPlayers.size() - 1;
        bgmLoop.put(i, -1);
        return i;
    }


    /**
     * The path is resolved once here, and the returned position is the sound ID later passed to
     * playSFX.
     */
    public int addSFX(String filename) {
        sfxes.add(loadSFX(filename));
        return sfxes.size() - 1;
    }




    public void playMusic(int i, float vol) {
        OwnBGMFile b = activeMusic.get(mediaPlayers.get(i));
        Integer loopmode = bgmLoop.get(i);
        // A track ID without a stored mode falls back to native looping.
        if(loopmode == null) loopmode = 0;

        if(b == null) {
            b = loadMusic(mediaPlayers.get(i), loopmode);
        }

        // A track that is already playing is left as it is, including its volume.
        if (b.isPlaying())
        {
            return;
        }

        try
        {
            b.setVolume(vol);
            b.start();
        } catch (Exception ex)
        {

            ex.printStackTrace();
        }
    }

    public void changeMusic(int track) {
        stopCurTrack();
        Log.d("CHANGE MUSIC", "MUSIC: " + track);

        // A single ID is wrapped in a one-element array, e.g. 3 becomes [3], so both overloads
        // share the layered path.
        curTrack = new int[1];
        curTrack[0] = track;

        playMusic(curTrack);
    }

    public void changeMusic(int[] track) {
        stopCurTrack();
        Log.d("CHANGE MUSIC", "MUSIC: " + Arrays.toString(track));

        // The caller's array is kept by reference, so stopCurTrack later sees whatever it holds
        // then.
        this.curTrack = track;

        playMusic(this.curTrack);
    }


    public void playMusic(int[] track) {
        for(int i = 0; i < track.length; i++) {
            OwnBGMFile b = activeMusic.get(mediaPlayers.get(track[i]));
            Integer loopmode = bgmLoop.get(track[i]);

            if(loopmode == null) loopmode = 0;
            if(b == null) {
                b = loadMusic(mediaPlayers.get(track[i]), loopmode);
            }

            if (b.isPlaying())
            {
                // A layer already playing is skipped; the later layers still start.
                continue;
            }
            try
            {
                // Layers all start at the general music level rather than at a volume per track.
                b.setVolume(this.bgmGeneralVolume);
                b.start();
                Log.d("PLAYING SOUND", "ID: "+track[i]);
            } catch (Exception ex)
            {

                ex.printStackTrace();
            }
        }

    }


    public void updateSfx(int index, String url) {
        sfxes.set(index, loadSFX(url));
    }

    /**
     * Pausing, stopping, resetting and releasing run in one try block, so a failing step skips the
     * rest; the null entry makes the next playMusic load the file afresh.
     */
    public void stopMusic(int track) {
        OwnBGMFile b = activeMusic.get(mediaPlayers.get(track));

        try
        {
            b.pause();
            b.stop();
            b.reset();
            b.release();
        } catch (Exception e)
        {
        }
        activeMusic.put(mediaPlayers.get(track),null);
    }

    public void stopCurTrack() {
        if(curTrack.length > 0) {
            for(int i = 0; i < curTrack.length; i++) {
                // IDs beyond the registered count are skipped so mediaPlayers.get can't throw.
                if(curTrack[i] < mediaPlayers.size())
                    stopMusic(curTrack[i]);
            }
        }
    }

    public OwnActivity activity;

    public void onPause() {
        for(Map.Entry<String, OwnBGMFile> bgmfile : activeMusic.entrySet()) {
            if((bgmfile.getValue() != null)) {
                if(bgmfile.getValue().isPlaying()) {
                    bgmfile.getValue().pause();
                }
            }
        }

        // While this is set, the public playSFX drops new effects.
        this.isGamePaused = true;
    }

    public void onResume() {

        for(Map.Entry<String, OwnBGMFile> bgmfile : activeMusic.entrySet()) {
            if((bgmfile.getValue() != null)) {
                // Every loaded looping track starts again, including one that was not playing
                // before the pause; play-once tracks stay paused.
                if(bgmfile.getValue().isLoop()) {
                    bgmfile.getValue().start();
                }
            }
        }
        this.isGamePaused = false;
    }

    public float getBGMVolume() {
        return bgmGeneralVolume;
    }

    public float getSFXVolume() { return this.sfxGeneralVolume; }

    public void setBGMVolume(float vol) {
        this.bgmGeneralVolume = vol;

        // Only loaded current tracks change now; the stored level reaches others when
        // playMusic(int[]) starts them.
        if(curTrack.length > 0) {
            for(int i = 0; i < curTrack.length; i++) {
                if(curTrack[i] < mediaPlayers.size()) {
                    OwnBGMFile bgm = activeMusic.get(mediaPlayers.get(curTrack[i]));
                    if(bgm == null) continue;
                    bgm.setVolume(vol);
                }
            }
        }

    }

    public void setSFXVolume(float vol) {
        // Effects already sounding keep their level.
        this.sfxGeneralVolume = vol;
    }




    /**
     * Used for sequences and special effects, whose caller has already marked the channel busy;
     * the effect starts in onPrepared.
     */
    private void playSFX(MediaPlayer mediaPlayer, final int soundID) {
        if(mediaPlayer == null) return;
        try {
            Log.d("Play SFX Seq", "soundID: " + soundID);
            mediaPlayer.setDataSource(sfxes.get(soundID));
            mediaPlayer.prepareAsync();
            mediaPlayer.setVolume(sfxGeneralVolume, sfxGeneralVolume);
        } catch (Exception ex) {
            ex.printStackTrace();
            // No completion will come, so the channel is freed here with its sequence and replay
            mediaPlayer.reset();
            sfxSequenceMap.remove(mediaPlayer);
            specialPoolSFXPlayer.values().remove(mediaPlayer);
            // The channel's pool position is looked up to clear its busy flag.
            sfxIsRunning[Arrays.asList(sfxPool).indexOf(mediaPlayer)] = false;
        }

    }

    public void playSFX(final int soundID) {
        if(this.isGamePaused) return;
        try {
            int i;
            for(i = 0; i < sfxPool.length; i++) {
                if((sfxPool[i] != null) && sfxIsRunning[i])
                    continue;
                break;
            }
            // every channel is busy
            if(i >= sfxPool.length) return;

            // The flag is set before the thread starts so a second call can't pick the same
            // channel.
            sfxIsRunning[i] = true;
            final int id = i;
            // Loading runs on its own thread; onPrepared starts playback once prepareAsync
            // completes.
            Thread t1 = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        sfxPool[id].setDataSource(sfxes.get(soundID));
                        sfxPool[id].prepareAsync();
                        sfxPool[id].setVolume(sfxGeneralVolume, sfxGeneralVolume);
                    } catch (Exception ex) {
                        Log.d("FAILED TO PLAY", ""+sfxes.get(soundID));
                        ex.printStackTrace();
                        // No completion will come, so the channel is freed here
                        sfxPool[id].reset();
                        sfxIsRunning[id] = false;
                    }

                }

            });

            t1.start();

        } catch (Exception ex) {
            Log.d("FAILED TO PLAY", ""+sfxes.get(soundID));
            ex.printStackTrace();
        }
    }

    /**
     * For each channel, the sound IDs still to play after the current one.
     */
    public HashMap<MediaPlayer, int[]> sfxSequenceMap;
    public void playSFXSequence(int[] sequences) {
        MediaPlayer mp = getAChannelForSFX();
        if(mp != null) {
            // sequences must hold at least one ID; with every channel busy the whole sequence is
            // dropped.
            sfxSequenceMap.put(mp, Arrays.copyOfRange(sequences, 1, sequences.length));
            playSFX(mp, sequences[0]);
        }
    }


    public MediaPlayer[] sfxPool;
    public boolean[] sfxIsRunning;
    /**
     * Marks the first free channel busy and returns it, or null when all are busy.
     */
    private MediaPlayer getAChannelForSFX() {
        int i;
        for(i = 0; i < sfxPool.length; i++) {
            if((sfxPool[i] != null) && sfxIsRunning[i])
                continue;
            break;
        }
        if(i >= sfxPool.length){

            return null;
        }
        sfxIsRunning[i] = true;
        return sfxPool[i];
    }

    /**
     * Also receives completions of special players, since they come from the same pool; those keep
     * their prepared source and their channel for the next replay.
     */
    @Override
    public void onCompletion(final MediaPlayer player) {
        if (specialPoolSFXPlayer.containsValue(player)) return;
        try {
            // Stop then reset brings the channel back to idle so it can take a new data source.
            player.stop();
            int i;
            for(i = 0; i < sfxPool.length; i++) {
                if(sfxPool[i] == player) {
                    player.reset();
                    // For playSFXSequence([4, 7, 2]), after 4 finishes, the stored rest [7, 2]
                    // plays 7 on this channel and keeps [2]. After 7, the last ID 2 frees the
                    // channel and goes through the public playSFX, which may pick any free
                    // channel. After 2, the null entry just frees it.
                    int[] sequence = sfxSequenceMap.get(player);
                    if(sequence == null || sequence.length == 0) {
                        sfxSequenceMap.put(player, null);
                        sfxIsRunning[i] = false;
                        return;
                    } else if(sequence.length > 1) {
                        sfxSequenceMap.put(player, Arrays.copyOfRange(sequence, 1, sequence.length));
                        playSFX(player, sequence[0]);

                        return;
                    }
                    sfxSequenceMap.put(player, null);
                    sfxIsRunning[i] = false;
                    playSFX(sequence[0]);
                    break;
                }
            }


        } catch(Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Log.d("MEDIA PLAYER ERROR: ", what + " " + extra);
        // mPlayer is the player given this listener in playFromURI; returning false reports the
        // error as not handled.
        player.release();
        // A released player can't be stopped, so playFromURI must not find it again
        if (player == mPlayer) mPlayer = null;
        return false;
    }

    public HashMap<Integer, MediaPlayer> specialPoolSFXPlayer = new HashMap<>();
    /**
     * index is both the key of the kept channel and the sound ID. The first call takes a channel
     * and keeps it loaded for replays; if none is free, null is stored and the next call tries
     * again.
     */
    public void playSFXSpecial(int index) {
        if(specialPoolSFXPlayer.get(index) == null) {
            MediaPlayer mp = getAChannelForSFX();
            specialPoolSFXPlayer.put(index, mp);
            playSFX(specialPoolSFXPlayer.get(index), index);
        } else {
            MediaPlayer player = specialPoolSFXPlayer.get(index);
            if(player.isPlaying()) return;

            // Rewinding and starting replays the already prepared effect without loading it again.
            player.pause();
            player.seekTo(0);
            player.start();
        }

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Shared by all pool channels, so each effect starts as soon as it is prepared.
        mediaPlayer.start();
    }


    public MediaPlayer mPlayer;
    public MediaPlayer mp2;
    public Uri uri;

    /**
     * Any previous URI players are released first. mPlayer plays now and mp2 is chained after it
     * with setNextMediaPlayer. Whichever finishes releases itself, builds a fresh player for the
     * stored uri and chains it after the other, so playback alternates. Volume is fixed at 0.5
     * here, apart from bgmGeneralVolume.
     */
    public void playFromURI(final OwnActivity activity, Intent intent, final int bgMusic) {
        if (mPlayer != null)
        {
            mPlayer.stop();
            mPlayer.release();
        }
        // The chained player of the previous song goes too, whether it waits or plays
        if (mp2 != null) mp2.release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnErrorListener(this);


        try
        {
            // The URI is kept in a field because the completion listeners rebuild players from it.
            uri = intent.getData();
            mPlayer.setDataSource(activity, intent.getData());

            // a second player is chained after the first one so the track keeps looping
            mp2 = new MediaPlayer();

            mp2.setDataSource(activity, intent.getData());
            // Preparing synchronously makes mp2 ready to follow as soon as mPlayer ends.
            mp2.prepare();
            mp2.setVolume(0.5f, 0.5f);

            mp2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                    mp2 = new MediaPlayer();
                    try {
                        mp2.setDataSource(activity, uri);
                        mp2.prepare();
                    } catch (Exception e) {
                    }
                    mp2.setVolume(0.5f, 0.5f);
                    mp2.setOnCompletionListener(this);
                    mPlayer.setNextMediaPlayer(mp2);
                }
            });
            mPlayer.setNextMediaPlayer(mp2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mPlayer.prepare();
            mPlayer.setVolume(0.5f, 0.5f);
            mPlayer.start();

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                    mPlayer = new MediaPlayer();
                    try {
                        mPlayer.setDataSource(activity, uri);
                        mPlayer.prepare();
                    } catch (Exception e) {
                    }
                    mPlayer.setVolume(0.5f, 0.5f);
                    mPlayer.setOnCompletionListener(this);
                    mp2.setNextMediaPlayer(mPlayer);
                }
            });

        } catch (Exception e) {
        }
    }




}
