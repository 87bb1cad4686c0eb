/*
 * Base for dialogs that DialogManager shows one at a time inside a container view. The constructor
 * inflates the subclass layout into a full-size ConstraintLayout root, and that root swallows all
 * touches while blocked. show() hands the dialog to DialogManager. The manager then calls onShow
 * and onDismiss, which post a DialogEvent on the default EventBus, move the lifecycle through
 * CREATED, RESUMED and DESTROYED, and flip isShowing. After the dismiss animation, notifyDismissed
 * runs the result callback unless it is suppressed, then asks the manager to show the next pending
 * dialog.
 */
package com.poc.idiomx.dialog

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.greenrobot.eventbus.EventBus

abstract class BaseDialog<T> (
    protected val activity: Activity,
    override val tag: String
) : DialogHandle<T>, LifecycleOwner {
    val rootLayout: ConstraintLayout
    val contentView: View

    init {
        // This runs during construction, before subclass property initializers, so
        // getContentLayoutId must not depend on subclass fields.
        if (getContentLayoutId() <= 0)
            throw IllegalArgumentException("getContentLayout() must return value>0")

        rootLayout = object : ConstraintLayout(activity) {
            // While touch is blocked, which DialogContainer.dismissDialog sets for the dismiss
            // animation, every event is reported as consumed and no child sees it.
            override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
                return if (isTouchBlocked()) {
                    true
                } else {
                    super.dispatchTouchEvent(ev)
                }
            }
        }
        // Inflating against rootLayout without attaching lets the XML layout params be generated.
        // The content is then pinned to all four parent edges so it sits centred, and it is
        // wrap-content sized when the XML gave no ConstraintLayout params.
        contentView = LayoutInflater.from(activity).inflate(getContentLayoutId(), rootLayout, false).also {
            val layoutParams = (it.layoutParams as? ConstraintLayout.LayoutParams)
                ?: ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            rootLayout.addView(it, layoutParams)
        }
        rootLayout.setBackgroundColor(getBackgroundColor())
    }

    // 在 DialogManager.types 中越靠前优先级越高，未列出的类型为 0
    override val priority: Int
        get() {
            // Priority is the list size minus the index: with three listed types, index 0 yields 3
            // and index 2 yields 1.
            var types = DialogManager.types
            val index = types.indexOf(javaClass.kotlin)
            var maxPriority = 0
            if (index > -1)
                maxPriority = types.size - index
            return maxPriority
        }

    override fun onShow() {
        // onCreate runs on every show, so a subclass override there, such as forcing
        // dismissOnTouch off, replaces any value set before show().
        onCreate()
        EventBus.getDefault().post(
            DialogEvent(DialogEvent.TYPE_SHOW, this)
        )
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        mIsShowing = true
        showListener?.invoke(this)
    }

    override val hostActivity: Activity
        get() = activity

    override fun onDismiss() {
        EventBus.getDefault().post(
            DialogEvent(DialogEvent.TYPE_DISMISSED, this)
        )
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        mIsShowing = false
    }

    override fun setSuppressCallback(suppress: Boolean) {
        suppressCallback = suppress
    }

    override fun compareTo(other: DialogHandle<*>): Int {
        return priority.compareTo(other.priority)
    }

    private var suppressCallback = false
    private var showListener: ((BaseDialog<*>) -> Unit)? = null

    private var mIsShowing = false
    private var isTouchBlocked = false
    private var callback: ((BaseDialog<*>, Boolean) -> Unit)? = null
    private var result: Boolean = false
    private var dismissOnTouch = true
    /**
     * Lazy, so the registry is built on first lifecycle use, after construction.
     */
    private val lifecycleRegistry: LifecycleRegistry by lazy { LifecycleRegistry(this) }
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    fun isTouchBlocked(): Boolean {
        return isTouchBlocked
    }

    fun setTouchBlocked(blocked: Boolean) {
        isTouchBlocked = blocked
    }

    override val isShowing: Boolean
        get() = mIsShowing

    open fun isModal(): Boolean {
        return false
    }

    open fun getBackgroundColor(): Int {
        return Color.parseColor("#CC000000")
    }

    open fun onCreate() {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    fun notifyDismissed() {
        // DialogManager.dismissByTag sets suppression, so dialogs closed by tag never report their
        // result, while the next pending dialog is still requested.
        if (!suppressCallback) {
            callback?.invoke(this, result)
        }
        DialogManager.showPending()
    }

    fun show() {
        DialogManager.showOrQueue(this)
    }

    fun dismiss() {
        // This is ignored while the dismiss animation runs, which stops a second dismissal of the
        // same dialog.
        if (isTouchBlocked) return
        DialogManager.dismiss(this)
    }

    /**
     * It always reports the back press as handled, even when dismissOnTouch is false and the
     * dialog stays open.
     */
    fun onBackPressed(): Boolean {
        if (dismissOnTouch) {
            dismiss()
        }
        return true
    }

    abstract fun getContentLayoutId(): Int

    /**
     * The callback is called with this dialog and the last value passed to setResult, which is
     * false by default.
     */
    fun setCallback(callback: (BaseDialog<*>, Boolean) -> Unit): BaseDialog<*> {
        this.callback = callback
        return this
    }

    fun setDismissOnTouch(dismissOnTouch: Boolean): BaseDialog<*> {
        this.dismissOnTouch = dismissOnTouch
        return this
    }

    protected fun updateDismissOnTouch(dismissOnTouch: Boolean) {
        this.dismissOnTouch = dismissOnTouch
    }

    protected fun setResult(result: Boolean) {
        this.result = result
    }
}
