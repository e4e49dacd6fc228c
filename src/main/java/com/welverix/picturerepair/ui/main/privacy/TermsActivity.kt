package com.welverix.picturerepair.ui.main.privacy

import androidx.activity.ComponentActivity
import com.welverix.picturerepair.R

/** 用户协议 */
class TermsActivity : ComponentActivity(R.layout.activity_terms)
