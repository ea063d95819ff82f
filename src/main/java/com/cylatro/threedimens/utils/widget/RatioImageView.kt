package com.cylatro.threedimens.utils.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose height follows its width in the ratio of the picture it shows.
 */
class RatioImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private var ratio = 0f

    fun setRatio(width: Int, height: Int) {
        ratio = height.toFloat() / width
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (ratio > 0) {
            setMeasuredDimension(measuredWidth, (measuredWidth * ratio).toInt())
        }
    }
}
