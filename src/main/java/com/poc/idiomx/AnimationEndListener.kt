package com.poc.idiomx

import android.view.animation.Animation

/**
 * An Animation.AnimationListener whose start and repeat callbacks do nothing, so callers only
 * override onAnimationEnd.
 */
abstract class AnimationEndListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
