/*
 * Keeps one static MediaPlayer: play stops and releases any previous sound before starting a new
 * one, and stop frees it.
 */
package com.beldano.umgrit.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放提示音（消息、来电铃声、呼叫音），同一时间只播放一个
 */
public class MediaHelper {

    private static MediaPlayer mediaPlayer;

    public static void play(Context context, int rawId, boolean loop) {
        stop();
        mediaPlayer = MediaPlayer.create(context, rawId);
        // With loop set to true, the sound repeats until stop is called.
        mediaPlayer.setLooping(loop);
        mediaPlayer.start();
    }

    public static void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
