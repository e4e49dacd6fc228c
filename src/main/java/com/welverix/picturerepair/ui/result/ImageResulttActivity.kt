/*
 * Shows the image from the "imgUrl" extra in a ZoomImageView through Glide and offers download and
 * share buttons backed by ImageResulttViewModel. A download first asks for storage permission, and
 * onRequestPermissionsResult then starts it. The outcome comes back through the view model's
 * downloadResult LiveData, which bindData turns into a toast. Sharing passes the raw image URL to
 * the view model.
 */
package com.welverix.picturerepair.ui.result

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.litesuits.common.assist.Toastor
import com.welverix.picturerepair.R
import com.welverix.picturerepair.utils.StatusBarUtil
import java.io.File

/**
 * 图片详情页
 */
class ImageResulttActivity : ComponentActivity() {

    companion object {
        fun start(activity: Activity, imgUrl: String) {
            val intent = Intent(activity, ImageResulttActivity::class.java)
            val bundle = Bundle()
            bundle.putString("imgUrl", imgUrl)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * The view model is scoped to this activity, so downloadResult keeps its last value across
     * configuration changes.
     */
    private val viewModel by viewModels<ImageResulttViewModel>()

    var imgUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_result_layout)
        StatusBarUtil.darkMode(this, Color.WHITE, 1f)
        initView()
        initListener()
        bindData()
    }


    private fun initView() {
        if (intent.extras != null) {
            // Without extras imgUrl stays empty, and that empty string is what download and share
            // receive.
            imgUrl = intent.extras?.getString("imgUrl") ?: ""
            Glide.with(findViewById<ZoomImageView>(R.id.imgResult).context)
                .load(imgUrl)
                .into(findViewById<ZoomImageView>(R.id.imgResult))
        }
    }

    /**
     * 绑定数据
     */
    private fun bindData() {
        // The observer is tied to this activity's lifecycle. A non-null File means the copy was
        // saved, and null means it failed.
        viewModel.downloadResult.observe(this, Observer<File?> {
            if (it != null) {
                Toastor(this).showToast("保存成功")
            } else {
                Toastor(this).showToast("保存失败")
            }
        })
    }

    /**
     * 初始化事件
     */
    private fun initListener() {
        findViewById<TextView>(R.id.tv_download).setOnClickListener {
            //需要 手动授权
            requestPerMission()
        }
        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            viewModel.shareImage(
                this,
                imgUrl
            )
        }
    }

    /**
     * 存储权限
     */
    private fun requestPerMission() {
        val mPermissionList =
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The request code 200 is not checked when the result comes back.
        ActivityCompat.requestPermissions(this, mPermissionList, 200)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The download starts whenever the permission dialog returns, whatever grantResults holds.
        viewModel.downloadImage(this, imgUrl)
    }
}
