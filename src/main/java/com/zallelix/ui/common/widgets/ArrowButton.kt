/*
 * An image view used as a button that drops to half opacity while disabled and, from API 21 on,
 * takes a state list animator loaded from a resource.
 */
package com.zallelix.ui.common.widgets

import android.animation.AnimatorInflater
import android.content.Context
import android.os.Build
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.zallelix.R

class ArrowButton @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatImageView(context, attrs, defStyle) {
    companion object {
        private val ALPHA_DISABLE = 0.5f
        private val ALPHA_ENABLE = 1f
    }


    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.animator.shadow_state_list)
        }

    }

    /**
     * Alpha tracks each enabled change made through this setter, so an alpha set elsewhere is
     * overwritten on the next call.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) ALPHA_ENABLE else ALPHA_DISABLE
    }
}
