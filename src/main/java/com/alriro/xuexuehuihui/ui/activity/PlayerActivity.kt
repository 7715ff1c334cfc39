package com.alriro.xuexuehuihui.ui.activity

import android.widget.MediaController
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_player.*

/**
 * Plays the video at extra "videoPath" (a file or stream url, also a live stream) under the extra
 * "title", with the system media controls.
 */
class PlayerActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_player

    override fun initView() {
        tvApTitle.text = intent.getStringExtra("title")
        tvApBack.setOnClickListener { finish() }
        val controller = MediaController(this)
        // Anchored to the video view, the controls appear over it.
        controller.setAnchorView(vvAp)
        vvAp.setMediaController(controller)
        // Without a path there is nothing to play; the screen stays with its title.
        intent.getStringExtra("videoPath")?.let {
            vvAp.setVideoPath(it)
            vvAp.start()
        }
    }

    override fun onDestroy() {
        // Stops and releases the player before the view goes away, so sound does not outlive the
        // screen.
        vvAp.stopPlayback()
        super.onDestroy()
    }
}
