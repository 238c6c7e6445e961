/*
 * Wraps one Android MediaPlayer that plays the app's raw resources, one at a time. Each
 * playRawResource call resets the player, points it at the resource's file span and starts
 * playback once asynchronous preparation finishes. A completion listener set beforehand fires once
 * and then removes itself. After release, playRawResource returns at once while the player is
 * null.
 */
package com.didi.security.difaceglobal.bioassay;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.didichuxing.dfbasesdk.utils.LogUtils;

public class VideoPlayer {
    private MediaPlayer player;
    private Context context;

    public VideoPlayer(Context context) {
        this.context = context;
        player = new MediaPlayer();
    }


    /**
     * Clears the context as well, so the wrapper keeps no reference to it after release.
     */
    public void release() {
        context = null;
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }

    public void reset() {
        if (player != null) {
            player.reset();
        }
    }

    public void setCompletionListener(final MediaPlayer.OnCompletionListener onCompletionListener) {
        if (player == null) {
            player = new MediaPlayer();
        }

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Unhooks itself first, so the caller's listener runs at most once per
                // registration.
                player.setOnCompletionListener(null);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mediaPlayer);
                }
            }
        });
    }

    public void playRawResource(int defResID) {
        if (player == null) return;
        // Reset returns the player to the idle state, which setDataSource needs if the player was
        // prepared or playing before.
        player.reset();
        try {
            AssetFileDescriptor fd = context.getResources().openRawResourceFd(defResID);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    try {
                        // If the player was reset before preparation ended, start can throw
                        // IllegalStateException, which is logged here.
                        player.start();
                    } catch (IllegalStateException e) {
                        LogUtils.logStackTrace(e);
                    }
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
