/*
 * Plays one music file from a path through Android MediaPlayer in one of three ways chosen at
 * construction: play once, loop natively, or loop by alternating two players. In the alternating
 * mode, mCurrentPlayer plays while mNextPlayer is prepared from the same path. On completion the
 * two swap, and the finished player is reset and prepared again asynchronously as the new spare.
 * onCompletion and onPrepared share the flags nextIsPrepared and playAfterPrepared to handle a
 * spare that is not ready at the swap.
 */
package com.dratatec.ownengine.sound;

import android.content.res.AssetManager;
import android.media.MediaPlayer;

import androidx.annotation.Keep;

@Keep
public class OwnBGMFile implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * Loading happens synchronously here; exceptions from setDataSource or prepare are caught, so
     * the object is built either way.
     */
    public OwnBGMFile(AssetManager am, boolean loop, String path, boolean isSpecialOperation) {
        this.am = am;
        this.path = path;
        volume = 0.5f;
        this.loop = loop;
        mCurrentPlayer = new MediaPlayer();
        try {
            mCurrentPlayer.setDataSource(this.path);
            mCurrentPlayer.prepare();
            mCurrentPlayer.setVolume(volume, volume);
        } catch (Exception e) {
        }

        // Special operation hands looping to the player itself and returns before any completion
        // listener or spare player is set up.
        if(isSpecialOperation) {
            mCurrentPlayer.setLooping(true);
            return;
        }
        if(loop) {
            // looping is done by handing playback over to a second player on completion
            mCurrentPlayer.setOnCompletionListener(this);
            createFirstNextMediaPlayer();
        }
    }

    public OwnBGMFile(AssetManager am, boolean loop, String path) {
        this(am, loop, path, false);
    }

    public MediaPlayer mNextPlayer;

    @Override
    public void onCompletion(final MediaPlayer player) {
        // Resetting returns the finished player to the idle state, which createNextMediaPlayer
        // needs before it can set the data source again.
        player.reset();

        mCurrentPlayer = mNextPlayer;
        if(nextIsPrepared) {
            mCurrentPlayer.start();
            mNextPlayer = player;
            playAfterPrepared = false;
            createNextMediaPlayer();
        } else {
            // The finished player waits as the spare until the current one has started.
            mNextPlayer = player;
            playAfterPrepared = true;
        }
    }

    public AssetManager am;
    public String path;

public MediaPlayer mCurrentPlayer;
/**
 * Set when a swap happened before the spare finished preparing; onPrepared then starts that player
 * itself.
 */
public boolean playAfterPrepared;
public boolean nextIsPrepared;
public boolean loop;
public boolean isLoop() {
    return loop;
}

    public boolean isFinish() {
        return !mCurrentPlayer.isPlaying();
    }

    public float getVolume() {
        return volume;
    }

public float volume;

    /**
     * Both players get the level, so it carries over to the next swap.
     */
    public void setVolume(float vol) {
        volume = vol;
        try {
            if (mCurrentPlayer != null)
            {
                mCurrentPlayer.setVolume(volume, volume);
                if(mNextPlayer != null)
                    mNextPlayer.setVolume(volume, volume);
            }
        }catch (Exception e) {}
    }

    public void start() {
        if (mCurrentPlayer != null)
        {
            mCurrentPlayer.start();
        }
    }


/**
 * Called when a spare player finishes its async prepare in createNextMediaPlayer.
 */
@Override
public void onPrepared(MediaPlayer player)
{
    if (playAfterPrepared)
    {
        player.start();
        playAfterPrepared = false;
        createNextMediaPlayer();
    } else
    {
        nextIsPrepared = true;
    }
}

    public void stop() {
        mCurrentPlayer.stop();
        if(mNextPlayer != null) {
            mNextPlayer.stop();
        }
    }

    public void reset() {
        mCurrentPlayer.reset();
        if(mNextPlayer != null)
            mNextPlayer.reset();
    }

    public void release() {
        mCurrentPlayer.release();
        mCurrentPlayer = null;

        if(mNextPlayer != null) {
            mNextPlayer.release();
            mNextPlayer = null;
        }
    }

/**
 * The first spare is prepared synchronously, so nextIsPrepared is already true at the first
 * completion and no prepared listener is needed for it.
 */
private void createFirstNextMediaPlayer()
{
    try
    {
        mNextPlayer = new MediaPlayer();
        mNextPlayer.setDataSource(path);
        mNextPlayer.prepare();
        nextIsPrepared = true;
        mNextPlayer.setVolume(volume, volume);
        mNextPlayer.setOnCompletionListener(this);
    }
    catch (Exception e)
    {
    }
}


/**
 * nextIsPrepared is cleared before prepareAsync, so a completion arriving during preparation takes
 * the waiting branch in onCompletion.
 */
private void createNextMediaPlayer()
{
    try
    {
        mNextPlayer.setDataSource(path);
        nextIsPrepared = false;
        mNextPlayer.setOnPreparedListener(this);
        mNextPlayer.prepareAsync();
        mNextPlayer.setVolume(volume, volume);
    }
    catch (Exception e)
    {
    }
}

public boolean isPlaying() {
    return mCurrentPlayer.isPlaying();
}

    public void pause() {
        mCurrentPlayer.pause();
    }
}
