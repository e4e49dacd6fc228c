/*
 * Holds at most one MediaPlayer at a time. Each pick releases the old player before creating the
 * next, the play button toggles the current one, and onDestroy frees it.
 */
package com.welverix.picturerepair.ui.main.mediaplayer

import android.media.MediaPlayer
import android.os.Bundle
import android.widget.Button
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.welverix.picturerepair.R

/**
 * 音频播放: the user picks an audio file and plays or pauses it with one button.
 */
class mdActivity2 : ComponentActivity(R.layout.activity_md2) {

    private var player: MediaPlayer? = null

    private val pickAudio = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // Releasing first keeps two players from sounding at once and frees the old player's
            // resources.
            player?.release()
            player = MediaPlayer().apply {
                setDataSource(this@mdActivity2, uri)
                // prepare runs on the main thread and blocks until the source is ready.
                prepare()
                start()
            }
            findViewById<Button>(R.id.btn_play).apply {
                isEnabled = true
                text = "暂停"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Button>(R.id.btn_pick).setOnClickListener { pickAudio.launch("audio/*") }
        val playButton = findViewById<Button>(R.id.btn_play)
        playButton.setOnClickListener {
            // Before any pick there is no player, so a tap does nothing.
            val mediaPlayer = player ?: return@setOnClickListener
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                // On pause the label switches to the other text; start sets the label used while
                // playing, the same one the picker sets.
                playButton.text = "播放"
            } else {
                mediaPlayer.start()
                playButton.text = "暂停"
            }
        }
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }
}
