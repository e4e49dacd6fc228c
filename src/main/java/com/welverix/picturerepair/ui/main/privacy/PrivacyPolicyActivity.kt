package com.welverix.picturerepair.ui.main.privacy

import androidx.activity.ComponentActivity
import com.welverix.picturerepair.R

/** 隐私政策 */
class PrivacyPolicyActivity : ComponentActivity(R.layout.activity_privacy_policy)
