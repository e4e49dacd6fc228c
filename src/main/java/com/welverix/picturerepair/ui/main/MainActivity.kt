/*
 * Runs the app's main screen. On creation it checks the stored privacy consent, then asks
 * FixImgViewModel for a configuration that fills a grid of entries. Tapping an entry whose fixType
 * is 1 to 6 lets the user choose the camera or the gallery. The chosen type is kept in fixType,
 * and the image Uri is sent to the view model with it while a loading dialog waits. The view
 * model's result LiveData closes the dialog and opens a document or image result screen based on
 * the returned URL.
 */
package com.welverix.picturerepair.ui.main

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.litesuits.common.assist.Toastor
import com.wega.library.loadingDialog.LoadingDialog
import com.welverix.picturerepair.R
import com.welverix.picturerepair.ui.main.adapter.AppConfigsAdapter
import com.welverix.picturerepair.ui.main.bean.AppConfigBean
import com.welverix.picturerepair.ui.main.bean.ConfigsBean
import com.welverix.picturerepair.ui.main.bean.FixResultBean
import com.welverix.picturerepair.ui.main.mediaplayer.mdActivity
import com.welverix.picturerepair.ui.main.mediaplayer.mdActivity2
import com.welverix.picturerepair.ui.main.privacy.AppUtil
import com.welverix.picturerepair.ui.main.privacy.PrivacyDialog
import com.welverix.picturerepair.ui.main.privacy.PrivacyPolicyActivity
import com.welverix.picturerepair.ui.main.privacy.SPUtil
import com.welverix.picturerepair.ui.main.privacy.TermsActivity
import com.welverix.picturerepair.ui.main.viewmodel.FixImgViewModel
import com.welverix.picturerepair.ui.result.DocumentResultActivity
import com.welverix.picturerepair.ui.result.ImageResulttActivity
import com.welverix.picturerepair.utils.StatusBarUtil
import java.io.File

/**
 * Acts as the grid's item click listener; showAppConfig hands this activity to the adapter, so
 * grid taps arrive in onItemClick.
 */
class MainActivity : ComponentActivity(R.layout.activity_main), OnItemClickListener {
    private val viewModel by viewModels<FixImgViewModel>()
    private var appConfigsAdapter: AppConfigsAdapter? = null

    lateinit var loadingDialog: LoadingDialog

    /**
     * Holds the fix type of the last entry that opened the camera/gallery choice; it is "-1" until
     * one is chosen, and fixImage sends whatever value it holds.
     */
    private var fixType = "-1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A camera result can reach a screen that was recreated while the camera app was open.
        savedInstanceState?.getParcelable<Uri>("takePhotoUri")?.let { takePhotoUri = it }
        StatusBarUtil.darkMode(this, Color.WHITE, 1.0f)
        check()
        initView()
        initAdapter()
        bindData()
    }

    private fun initView() {
        loadingDialog = LoadingDialog(this)
    }

    private fun initAdapter() {
        appConfigsAdapter = AppConfigsAdapter()
    }

    private fun bindData() {
        // Both observers are registered before getAppConfig is called, so the config result
        // reaches showAppConfig. LiveData tied to this activity stops delivering once it is
        // destroyed.
        viewModel.fixResultLiveData.observe(this, Observer(processResult()))
        viewModel.appConfigLiveData.observe(this, Observer(showAppConfig()))
        viewModel.getAppConfig()
    }

    private fun showAppConfig(): (ConfigsBean) -> Unit {
        // The drawable is fetched once, when the lambda is built, and each config emission reuses
        // it for the divider it adds.
        val drawable =
            ContextCompat.getDrawable(this, R.drawable.diver_itemdecoration_height_12dp)!!
        return {
            this.appConfigsAdapter?.setNewInstance(it.configs)
            this.appConfigsAdapter?.setOnItemClickListener(this)
            val recycleView = findViewById<RecyclerView>(R.id.recycleView)
            // The config's rowNum sets the grid's column count; for example, rowNum 3 lays entries
            // out three per row.
            recycleView.layoutManager = GridLayoutManager(this, it.rowNum)
            val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
            itemDecoration.setDrawable(drawable)
            recycleView.addItemDecoration(itemDecoration)
            recycleView.adapter = this.appConfigsAdapter
        }
    }

    private fun requestPerMission() {
        // Request code 200 identifies this request in the permission result callback.
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ), 200
        )
    }

    /**
     * A null result means processing failed. Otherwise the URL picks the viewer: a URL containing
     * .docx or .xlsx, in any letter case, goes to the document screen, and anything else, such as
     * a .png URL, goes to the image screen.
     */
    private fun processResult(): (FixResultBean?) -> Unit = {
        if (it != null) {
            loadingDialog.loadSuccess()
            val url = it.resultUrl
            if (url.contains(".docx", true)) {
                DocumentResultActivity.start(this, url)
            } else {
                if (url.contains(".xlsx", true)) {
                    DocumentResultActivity.start(this, url)
                } else {
                    ImageResulttActivity.start(this, url)
                }
            }
            Toastor(this).showToast("处理成功")
        } else {
            loadingDialog.loadFail()
            Toastor(this).showToast("处理失败")
        }
    }

    private fun fixImage(uri: Uri?) {
        if (uri == null) {
            Toastor(this).showToast("没有选择图片")
            return
        }
        // processResult closes this loading dialog, with success or failure, when the view model
        // posts a result.
        loadingDialog.loading("处理中")
        viewModel.fixImage(this, uri, fixType)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val appConfigsBean = adapter.data[position] as AppConfigBean

        // fixType is a numeric string that is parsed for each comparison. "3" opens the
        // camera/gallery dialog, "7" and "8" open the two media screens, and any other number only
        // shows the entry's desc as a toast.
        if (1 <= appConfigsBean.fixType.toInt() && 6 >= appConfigsBean.fixType.toInt()) {
            // List position 0 is the camera item and position 1 the gallery item, matching the
            // branches in selectImage.
            MaterialDialog(this)
                .title(text = "请选择图片")
                .listItems(
                    items = arrayListOf(
                        "拍照",
                        "相册"
                    ),
                    selection = { _, position, text ->
                        selectImage(position, appConfigsBean.fixType)
                    }).show()
        } else if (7 == appConfigsBean.fixType.toInt()) {
            startActivity(Intent(this, mdActivity::class.java))
        } else if (8 == appConfigsBean.fixType.toInt()) {
            startActivity(Intent(this, mdActivity2::class.java))
        } else {
            Toastor(this).showToast(appConfigsBean.desc)
        }
    }

    private fun selectImage(position: Int, fixType: String) {
        // The type is stored before launching because the activity-result callbacks receive only a
        // Uri, and fixImage reads the type from this field.
        this.fixType = fixType
        when (position) {
            0 -> {
                takePhoto()
            }
            1 -> {
                selectPhonto()
            }
        }
    }

    /**
     * Result launchers are created in property initializers because registration must happen
     * before the activity reaches STARTED. GetContent yields null when the picker is cancelled,
     * and fixImage turns that into a toast.
     */
    private val imgSelectLuncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) {
        fixImage(it)
    }

    private fun selectPhonto() {
        imgSelectLuncher.launch("image/*")
    }

    lateinit var takePhotoUri: Uri

    /**
     * TakePicture reports only success; the image itself is written to takePhotoUri, so that
     * property must have been set by takePhoto, or restored with the screen, before this callback
     * runs.
     */
    private val imgTakePhotoLuncher = registerForActivityResult(ActivityResultContracts.TakePicture()) {
        if (it) {
            fixImage(takePhotoUri)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reading a lateinit property before takePhoto assigns it would throw, hence the
        // initialization check.
        if (::takePhotoUri.isInitialized) outState.putParcelable("takePhotoUri", takePhotoUri)
    }

    private fun takePhoto() {
        // Every capture reuses the same file name in the external cache, so a new photo replaces
        // the previous one.
        val outputImage = File(externalCacheDir, "picFromCamera")
        // getUriForFile needs this authority to match a FileProvider declared in the manifest, and
        // the file path must be covered by its paths configuration. It returns a content Uri that
        // the camera app can write to.
        takePhotoUri = FileProvider.getUriForFile(this, "com.algstar.picrepair.FileProvider", outputImage)
        imgTakePhotoLuncher.launch(takePhotoUri)
    }

    // 隐私政策
    private val SP_PRIVACY = "sp_privacy"
    private val SP_VERSION_CODE = "sp_version_code"
    /**
     * check fills this value, and both dialog buttons write it back, so the stored version matches
     * the installed one.
     */
    private var currentVersionCode: Long = 0

    /**
     * The dialog appears when consent was never given or the stored version code differs from the
     * installed one, so an update asks again. Example: on first run the stored 0L differs from an
     * installed 5, so the dialog shows. After Exit, 5 is saved but consent stays false, so the
     * next launch shows it again.
     */
    private fun check() {
        currentVersionCode = AppUtil.getAppVersionCode(this)
        val versionCode = SPUtil.get(this, SP_VERSION_CODE, 0L) as Long
        val isAgreePrivacy = SPUtil.get(this, SP_PRIVACY, false) as Boolean
        if (!isAgreePrivacy || versionCode != currentVersionCode) {
            showPrivacy()
        }
    }

    private fun showPrivacy() {
        val dialog = PrivacyDialog(this)
        val tipsView = dialog.findViewById<TextView>(R.id.tv_privacy_tips)
        val btnExit = dialog.findViewById<TextView>(R.id.btn_exit)
        val btnEnter = dialog.findViewById<TextView>(R.id.btn_enter)
        dialog.show()
        val privacyStr = resources.getString(R.string.privacy_tips)
        val privacyStrKey1 = resources.getString(R.string.privacy_tips_key1)
        val privacyStrKey2 = resources.getString(R.string.privacy_tips_key2)
        // Both key strings must occur in the tips text; otherwise indexOf returns -1 and setSpan
        // rejects the range.
        val startIndex: Int = privacyStr.indexOf(privacyStrKey1)
        val endIndex: Int = privacyStr.indexOf(privacyStrKey2)
        val spannableString = SpannableString(privacyStr)
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.colorBlue)),
            startIndex,
            startIndex + privacyStrKey1.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.colorBlue)),
            endIndex,
            endIndex + privacyStrKey2.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(18, true),
            startIndex,
            startIndex + privacyStrKey1.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(18, true),
            endIndex,
            endIndex + privacyStrKey2.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // The two ClickableSpans cover the same ranges as the color and size spans. The first key
        // opens the terms screen and the second opens the privacy policy.
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                val intent = Intent(this@MainActivity, TermsActivity::class.java)
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Turning off the underline leaves the links styled only by the blue color
                    // span.
                    ds.isUnderlineText = false
                }
            },
            startIndex,
            startIndex + privacyStrKey1.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(this@MainActivity, PrivacyPolicyActivity::class.java)
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            },
            endIndex,
            endIndex + privacyStrKey2.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // A zero highlight color is fully transparent, so tapping a link leaves no highlight.
        // LinkMovementMethod is what routes touches to the ClickableSpans.
        tipsView.highlightColor = 0
        tipsView.movementMethod = LinkMovementMethod.getInstance()
        tipsView.text = spannableString
        val display = windowManager.defaultDisplay
        val lp = dialog.window!!.attributes
        // The dialog is sized to 80 percent of the display width; for example, 864 px on a screen
        // 1080 px wide.
        lp.width = (display.width * 0.8).toInt()
        dialog.window!!.attributes = lp
        // Exit records the current version with consent false and then closes the activity.
        btnExit.setOnClickListener {
            dialog.dismiss()
            SPUtil.put(this, SP_VERSION_CODE, currentVersionCode)
            SPUtil.put(this, SP_PRIVACY, false)
            finish()
        }
        // Enter records consent for this version, so check skips the dialog until the version code
        // changes. It then asks for the storage and camera permissions.
        btnEnter.setOnClickListener {
            dialog.dismiss()
            SPUtil.put(this, SP_VERSION_CODE, currentVersionCode)
            SPUtil.put(this, SP_PRIVACY, true)
            Toast.makeText(this, getString(R.string.confirmed), Toast.LENGTH_SHORT).show()
            requestPerMission()
        }
    }
}
