/*
 * Keeps one sound resource ID per view and plays it through SoundManager; the ID comes from the
 * view's Sound styleable and falls back to the button-click sound when that attribute is unset.
 */
package com.poc.idiomx.sound

import android.util.AttributeSet
import android.view.View
import com.dorrofen.shenbi.R
import com.poc.idiomx.R.styleable

class SoundEffect {

    private var soundResId = 0

    fun applyAttributes(
        view: View, attrs: AttributeSet
    ) {
        val ta = view.context.obtainStyledAttributes(attrs, styleable.Sound)
        soundResId = ta.getResourceId(0, 0)
        if (soundResId == 0) {
            soundResId = R.raw.button_clicked
        }
    }

    fun playSound(): Boolean {
        // Only positive IDs play, so setSoundResId(0) or a negative ID silences this view and
        // makes playSound return false.
        if (soundResId > 0) {
            SoundManager.playSounds(intArrayOf(soundResId))
            return true
        }
        return false
    }

    /**
     * 动态设置音效资源 ID，后续 [playSound] 即播放该音效
     */
    fun setSoundResId(resId: Int) {
        soundResId = resId
    }
}
