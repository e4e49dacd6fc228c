/*
 * Registers a content picker when the activity is built and plays whatever video it returns in the
 * layout's VideoView; the button only launches the picker.
 */
package com.welverix.picturerepair.ui.main.mediaplayer

import android.os.Bundle
import android.widget.Button
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.welverix.picturerepair.R

/**
 * 视频播放: the user picks a video and it plays.
 */
class mdActivity : ComponentActivity(R.layout.activity_md) {

    /**
     * Registration happens at construction, before the activity starts, as the result API
     * requires. A cancelled pick returns null and changes nothing.
     */
    private val pickVideo = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            val videoView = findViewById<VideoView>(R.id.videoView)
            videoView.setVideoURI(uri)
            videoView.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Button>(R.id.btn_pick).setOnClickListener { pickVideo.launch("video/*") }
    }
}
