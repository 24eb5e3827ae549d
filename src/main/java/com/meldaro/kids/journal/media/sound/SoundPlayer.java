/*
 * Keeps one process-wide instance bound to the application context and plays a named file from the
 * journal folder. It creates a new MediaPlayer on every call, so sounds may overlap.
 */
package com.meldaro.kids.journal.media.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.meldaro.kids.journal.viewer.JournalActivity;

import java.io.File;

/**
 * Plays sound files of the journal folder.
 */
public class SoundPlayer {

    private static SoundPlayer instance;
    private Context context;

    private SoundPlayer(Context context) {
        this.context = context;
    }

    public static SoundPlayer getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, not the caller's, so the static instance doesn't
            // hold on to an activity.
            instance = new SoundPlayer(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A file that can't be played is skipped; each player is released when it has played.
     */
    public void play(String name) {
        // The file is resolved against JournalActivity.journalPath at call time, so it follows the
        // folder the activity last opened; MediaPlayer.create returns null when the file can't be
        // prepared.
        MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(new File(JournalActivity.journalPath, name)));
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }
}
