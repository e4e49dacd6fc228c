/*
 * Shows the privacy layout in a dialog that the back key and taps outside can't close.
 */
package com.welverix.picturerepair.ui.main.privacy

import android.app.Dialog
import android.content.Context
import com.welverix.picturerepair.R

class PrivacyDialog(context: Context) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_privacy)
        setCancelable(false)
    }
}
