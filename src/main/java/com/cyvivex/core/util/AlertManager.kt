/*
 * Plays raw audio alerts through one shared MediaPlayer and releases the previous player before
 * each new one. While a looping alert runs, every new alert is ignored until stopLoopingAlert
 * clears the flag.
 */
package com.cyvivex.core.util

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.RawRes

object AlertManager {
    private lateinit var mediaPlayer: MediaPlayer

    var isLooping = false
        private set

    fun alert(context: Context, @RawRes audioRes: Int) {
        playAlert(context, audioRes, false)
    }

    @Synchronized
    fun startLoopingAlert(context: Context, @RawRes audioRes: Int) {
        playAlert(context, audioRes, true)
        // This is set after playAlert, so a second call while looping does nothing and the first
        // loop keeps playing.
        isLooping = true
    }

    private fun playAlert(context: Context, @RawRes audioRes: Int, loop: Boolean) {
        if (!isLooping) {
            if (this::mediaPlayer.isInitialized) {
                mediaPlayer.release()
            }
            mediaPlayer = getMediaPlayer(context, audioRes)
            mediaPlayer.isLooping = loop
            mediaPlayer.start()
        }
    }

    fun stopLoopingAlert() {
        isLooping = false
        if (this::mediaPlayer.isInitialized) {
            mediaPlayer.release()
        }
    }

    fun getMediaPlayer(context: Context, @RawRes audioRes: Int): MediaPlayer {
        return MediaPlayer.create(context, audioRes)
    }
}
