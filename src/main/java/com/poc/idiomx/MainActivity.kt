/*
 * Hosts the app's navigation graph and is the main-thread EventBus target for splash-ad and dialog
 * events, passing each event to the matching overlay view found by id. A dispatch intent can store
 * a config id in ExternalPopupMgr and reopen the facade destination, both when it starts the
 * activity and when it arrives later. Back presses pass through a chain of overlay checks, then
 * dialogs, then the current fragment, and only then reach the default handling. Registration with
 * AppHolder, EventBus and JobQueue happens in onCreate, and the matching clean-up happens in
 * onDestroy.
 */
package com.poc.idiomx

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.dialog.DialogContainer
import com.poc.idiomx.dialog.DialogEvent
import com.poc.idiomx.dialog.DialogManager
import com.poc.idiomx.dialog.ErrorDialog
import com.poc.idiomx.func.external.ExternalPopupMgr
import com.poc.idiomx.splash.EventMessage
import com.poc.idiomx.splash.SplashAdLayer
import com.poc.idiomx.util.NetworkUtils
import com.poc.idiomx.view.BlockView
import com.poc.idiomx.view.GlobalAnimationLayer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    
    /**
     * True between onStart and onStop, and read through isStarted.
     */
    private var started = false
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
        // handleIntent only overwrites the id for the dispatch action, so an id above -1 left from
        // an earlier intent also leads to navigation here.
        if (ExternalPopupMgr.currentConfigId > -1) {
            navigateToFacade()
        }
    }

    private fun handleIntent(intent: Intent) {
        if (intent.action == "com.dorrofen.shenbi.ACTION_DISPATCH") {
            // A dispatch intent without fun_id stores -1, which prevents navigation.
            ExternalPopupMgr.currentConfigId = intent.getIntExtra("fun_id", -1)
        }
    }

    private fun navigateToFacade() {
        val navController = this.findNavController(R.id.nav_host_fragment)
        // Popping the facade inclusively before navigating leaves one freshly created facade entry
        // instead of stacking another on top.
        navController.popBackStack(R.id.facade, true)
        navController.navigate(R.id.facade)
    }
    
    fun isStarted(): Boolean = started

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSplashEvent(event: EventMessage) {
        val splashAdLayer = findViewById<SplashAdLayer>(R.id.splash_ad_layer)
        // Types other than 1, 2 and 3 are ignored.
        when (event.type) {
            1 -> {
                splashAdLayer.reportShow(event.flag)
            }
            2 -> {
                splashAdLayer.hideAd()
            }
            3 -> {
                splashAdLayer.showSplash(event.callback)
            }
        }
    }

    override fun onBackPressed() {
        // While a block view, the splash layer, the animation layer or the video loader is
        // present, back is swallowed and nothing else sees it.
        if (BlockView.isBlockShown() || SplashAdLayer.isLayerVisible()) {
            return
        }

        val animationLayer = findViewById<GlobalAnimationLayer>(R.id.animation_layer)
        if (animationLayer.visibility == View.VISIBLE) {
            return
        }

        // A non-null result means the loading view is currently attached to the hierarchy.
        val videoLoader = findViewById<View>(R.id.cl_video_loading)
        if (videoLoader != null) {
            return
        }

        val dialogContainer = findViewById<DialogContainer>(R.id.dialog_container)
        // Only a visible dialog container gets the chance to consume back.
        var handledByDialog = if (dialogContainer.visibility == View.VISIBLE) {
            dialogContainer.handleBackPressed()
        } else false

        // If the current fragment's onBackPressed returns true, back is also consumed.
        if (!handledByDialog) {
            val currentFragment = UiUtils.findCurrentFragment(this)
            handledByDialog = (currentFragment as? BaseFragment)?.onBackPressed() ?: false
        }

        if (!handledByDialog) {
            super.onBackPressed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDialogEvent(event: DialogEvent) {
        val dialogContainer = findViewById<DialogContainer>(R.id.dialog_container)
        when (event.type) {
            // Type 0 makes the container visible before showing the dialog, and type 1 dismisses
            // it; other types do nothing.
            0 -> {
                dialogContainer.visibility = View.VISIBLE
                dialogContainer.showDialog(event.dialog)
            }
            1 -> dialogContainer.dismissDialog(event.dialog)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppHolder.setActivity(this)
        EventBus.getDefault().register(this)
        JobQueue.setCurrentActivity(this)
        // The intent is read before the layout is set, but navigation waits until setContentView
        // has created the nav host it needs.
        handleIntent(intent)
        setContentView(R.layout.activity_main)
        if (ExternalPopupMgr.currentConfigId > -1) {
            navigateToFacade()
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ErrorDialog.showNetworkError(this)
        }
    }

    override fun onStart() {
        super.onStart()
        started = true
        findViewById<SplashAdLayer>(R.id.splash_ad_layer).onForeground()
    }

    override fun onStop() {
        super.onStop()
        started = false
        findViewById<SplashAdLayer>(R.id.splash_ad_layer).onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Each focus change is passed to JobQueue together with its new state.
        JobQueue.runPendingJobs(hasFocus)
    }

    override fun onDestroy() {
        // Clean-up runs before super.onDestroy, and the EventBus unregistration pairs with the
        // register call in onCreate.
        JobQueue.clearFor(this)
        DialogManager.onActivityDestroyed(this)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
