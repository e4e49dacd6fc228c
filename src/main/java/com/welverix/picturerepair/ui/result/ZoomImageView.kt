/*
 * Scales the view itself through scaleX and scaleY, not the image matrix, around the point between
 * the fingers.
 */
package com.welverix.picturerepair.ui.result

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * An ImageView that the user zooms with two fingers, from 1x to 5x.
 */
class ZoomImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Each step multiplies the current scale: 4.5 × 1.2 = 5.4 is held at 5, and pinching
            // below 1 stops at 1.
            val scale = (scaleX * detector.scaleFactor).coerceIn(1f, 5f)
            pivotX = detector.focusX
            pivotY = detector.focusY
            scaleX = scale
            scaleY = scale
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        // Returning true claims every touch, so the detector gets the whole gesture.
        return true
    }
}
