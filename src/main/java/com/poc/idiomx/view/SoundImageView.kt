/*
 * Image view whose click sound comes from a SoundEffect helper, set up from XML attributes or
 * setClickSoundResId. When the helper reports that it played nothing, the platform click sound
 * plays instead.
 */
package com.poc.idiomx.view

import android.content.Context
import android.util.AttributeSet
import android.view.SoundEffectConstants
import androidx.appcompat.widget.AppCompatImageView
import com.poc.idiomx.sound.SoundEffect

class SoundImageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet
) : AppCompatImageView(context, attributeSet) {

    private val soundHelper = SoundEffect()

    init {
        applyAttributes(attributeSet)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        attrs?.let {
            soundHelper.applyAttributes(this, attrs)
        }
    }

    override fun playSoundEffect(soundConstant: Int) {
        when (soundConstant) {
            SoundEffectConstants.CLICK -> {
                // A false result means no custom sound was played, so the default click sound
                // plays.
                if (!soundHelper.playSound()) {
                    super.playSoundEffect(soundConstant)
                }
            }
            else -> {
                super.playSoundEffect(soundConstant)
            }
        }
    }

    fun setClickSoundResId(resId: Int) {
        soundHelper.setSoundResId(resId)
    }
}
