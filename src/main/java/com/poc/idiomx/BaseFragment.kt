/*
 * Base for the app's navigation fragments: navigation is queued through JobQueue to run only while
 * the activity has window focus, a chosen top view is pushed below the status bar, and
 * onRestoreState is called with the saved Bundle after recreation or with null when an enter
 * animation ends.
 */
package com.poc.idiomx

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.IdRes
import androidx.annotation.Nullable
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import com.dorrofen.shenbi.R
import com.poc.idiomx.util.AnalyticsInitializer
import com.poc.idiomx.util.ScreenUtils
import com.poc.idiomx.view.BlockView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel

abstract class BaseFragment : Fragment() {

    private var animating = false

    /**
     * Taken on first access from AppViewModelProvider.getInstance(), not from this fragment's own
     * ViewModel store.
     */
    protected val viewModel: UserViewModel by lazy {
        val provider = AppViewModelProvider.getInstance()
        provider.get(UserViewModel::class.java)
    }

    /**
     * True only while a view exists and the activity is not finishing.
     */
    @Suppress("ConvertTwoComparisonsToRangeCheck")
    fun isAttached(): Boolean =
        this.view != null && !this.requireActivity().isFinishing

    fun getSimpleClassName(): String = this::class.java.simpleName

    open fun navigateTo(
        @IdRes resId: Int,
        args: Bundle? = null,
        options: NavOptions? = null,
        navigatorExtras: Navigator.Extras? = null
    ) {
        val finalNavOption = options ?: kotlin.run { // Use the action's own options when it defines any
            // Action options count only if popUpTo or any animation differs from -1; e.g. an
            // action with just popUpTo keeps its options, while a bare destination id has no
            // action and gets the defaults.
            findNavController().currentDestination?.getAction(resId)?.navOptions?.takeIf {
                it.popUpToId != -1 || it.enterAnim != -1 || it.exitAnim != -1 || it.popEnterAnim != -1 || it.popExitAnim != -1
            } ?: navOptions { // Finally we have default animation
                anim {
                    enter = R.anim.fragment_open_enter
                    exit = R.anim.fragment_open_exit
                    popEnter = R.anim.fragment_close_enter
                    popExit = R.anim.fragment_close_exit
                }
            }
        }

        // Queued by class name and requiring focus: JobQueue runs it now if the tracked activity
        // has focus, holds it for runPendingJobs(true) otherwise, or drops it when no activity is
        // tracked.
        if (!isDetached)
            JobQueue.enqueue(JobQueue.Job(getSimpleClassName(), true) {
                try {
                    findNavController().navigate(resId, args, finalNavOption, navigatorExtras)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }

    /**
     * Same focus-gated queuing as navigateTo, but calling navigateUp.
     */
    fun navigateUp2() {
        if (!isDetached)
            JobQueue.enqueue(JobQueue.Job(getSimpleClassName(), true) {
                try {
                    findNavController().navigateUp()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }

    @Nullable
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Only a real animation id above 0 is loaded, so that its end can be observed.
        if (nextAnim > 0) {
            val anim = AnimationUtils.loadAnimation(activity, nextAnim)
            if (anim != null) {
                animating = true
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}

                    // When an enter transition finishes with the view still present, subclasses
                    // get onRestoreState(null).
                    override fun onAnimationEnd(animation: Animation?) {
                        if (enter && view != null) {
                            onRestoreState(null)
                        }
                        setAnimating(false)
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }
            return anim
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BlockView.hideBlock()
        if (getTopInsetViewId() > 0) {
            // The floor is the status bar height plus 5 dp: with 72 px and 15 px it is 87, so a
            // top margin of 40 becomes 87 and one of 100 stays.
            val extraPadding =
                ScreenUtils.getStatusBarHeight(requireContext()) + AnalyticsInitializer
                    .dpToPx(5f)
            val layout = view.findViewById<View>(getTopInsetViewId())
            val layoutParams = layout.layoutParams
            // Margin params get the margin raised; other params get the top padding raised,
            // keeping the other three paddings.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                if (layoutParams.topMargin < extraPadding) {
                    layoutParams.topMargin = extraPadding
                }
            } else {
                val currentPadding = layout.paddingTop
                if (currentPadding < extraPadding) {
                    layout.setPadding(
                        layout.paddingLeft, extraPadding, layout.paddingRight,
                        layout.paddingBottom
                    )
                }
            }
        }

        // Posted so that it runs after this method and any subclass onViewCreated code have
        // finished.
        savedInstanceState?.let { savedState ->
            this.view?.post {
                onRestoreState(savedState)
            }
        }
    }

    /**
     * Navigates back up to the specified destination, popping any intermediate
     * destinations.
     * @param destinationId destination id to pop up to
     * @param inclusive whether or not to pop the destination specified by
     * `destinationId`
     */
    open fun popBackStackTo(
        destinationId: Int? = null,
        inclusive: Boolean? = null
    ) : Boolean {
        // Without both a destination and an inclusive flag it pops one entry; any exception, such
        // as no NavController, yields false.
        return try {
            if (destinationId == null || inclusive == null) {
                findNavController().popBackStack()
            } else {
                findNavController().popBackStack(destinationId, inclusive)
            }
        } catch (e: Exception) {
            false
        }
    }

    protected fun setAnimating(animating: Boolean) {
        this.animating = animating
    }

    /**
     * 0, the default, skips the inset step; a positive id names the view to push down.
     */
    @IdRes
    open fun getTopInsetViewId(): Int = 0

    /** Asked by the activity on back; true consumes the press. */
    open fun onBackPressed(): Boolean = false

    open fun onRestoreState(savedInstanceState: Bundle?) {

    }

}
