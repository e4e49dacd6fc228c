/*
 * Shows a splash ad, then opens MainActivity. onCreate asks for permissions, loads the ad and
 * starts a one-second countdown that updates the skip label. Tapping skip, a countdown timeout
 * without an ad click, an ad failure, a load exception, or resuming after an ad click all lead to
 * goToMainActivity.
 */
package com.welverix.picturerepair.ui.ad

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.sybeto.admob.ad.impl.AdView
import com.sybeto.admob.ad.inter.OnAdClick
import com.sybeto.admob.callback.AdCallback
import com.welverix.picturerepair.R
import com.welverix.picturerepair.ui.main.MainActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class WelcomeActivity : AppCompatActivity(R.layout.activity_welecome_layout) {

    var countDownDispose: Disposable? = null

    var tvJump: TextView? = null

    var adClicked = false


    /**
     * Back presses are swallowed, so the splash cannot be dismissed with the back button.
     */
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initListener()
        requestPermission()
        loadAd()

        // Ticks start immediately as 0, 1, 2 and so on, arriving off the main thread. With
        // COUNT_TIME 5, the label counts down from 跳过(5) to 跳过(0), and tick 5 navigates.
        countDownDispose = Observable.interval(0, 1, TimeUnit.SECONDS).subscribe {
            if (it == COUNT_TIME) {
                // After an ad click, tick 5 does nothing and later ticks are ignored, so
                // navigation waits for onResume.
                if (!adClicked) goToMainActivity()
            }
            if (it <= COUNT_TIME) {
                // The post moves the text update onto the UI thread.
                tvJump?.post { tvJump?.text = "跳过(${COUNT_TIME - it})" }
            }
        }

    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
            ), 200
        )
    }


    private fun initView() {
        tvJump = findViewById(R.id.tv_jump)
    }

    private fun initListener() {
        tvJump?.setOnClickListener {
            goToMainActivity()
        }
    }

    private fun loadAd() {
        val adContentView: FrameLayout = findViewById(R.id.ad_content)
        // The click handler only sets the flag; navigation happens when the activity resumes.
        val adView = AdView(this, 1, "A130203000001", "p1302@xsuan", "p1302@xsuan", OnAdClick { adClicked = true });

        try {
            adView.loadAd() //调用广告请求接口

            adView.setAdCallback(object : AdCallback {
                override fun onSuccess(width: Int, height: Int) {
                    Log.i("ad", "加载成功")
                    adContentView.visibility = View.VISIBLE
                }

                override fun onFailed(isNetworkError: Boolean, error: String?) {
                    goToMainActivity()
                    Log.i("ad", "加载失败")
                }

            })

            adContentView.addView(adView)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i("ad", "加载异常")
            goToMainActivity()
        }
    }

    /**
     * Safe to call from any thread because the work runs on the UI thread.
     */
    fun goToMainActivity() {
        runOnUiThread {
            // Disposing first stops the countdown from triggering a second navigation.
            countDownDispose?.dispose()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (adClicked) {
            goToMainActivity()
        }
    }

    override fun onDestroy() {
        // Stops ticks if the activity is destroyed before navigating.
        countDownDispose?.dispose()
        super.onDestroy()
    }

    companion object {
        /**
         * Countdown length in seconds, and also the tick value that triggers navigation.
         */
        const val COUNT_TIME = 5L
    }
}
