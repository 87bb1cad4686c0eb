package com.poc.idiomx

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.poc.idiomx.net.bean.WeChatAuthInfoRequestBean
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.io.File
import java.time.Duration

/**
 * The parts of Android that Robolectric leaves to its caller, done as the system would: the user's
 * answer to the permission dialogs (granted at install, or asked: [pendingPermissions],
 * [answerPermissions]), binding the services the manifest declares, window focus returning to the
 * activity when no dialog window is above it, and time passing.
 */
object Host {
    fun prepare(app: Application, grant: Boolean = true) {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS or PackageManager.GET_SERVICES)
        if (grant) shadowOf(app).grantPermissions(*info.requestedPermissions!!)
        // Any sound file plays (Robolectric's MediaPlayer otherwise knows no data source), ready at once and
        // too long to end in a run: Robolectric's looping player re-posts its end without delay once reached.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(Int.MAX_VALUE, 0) }
        for (service in info.services.orEmpty()) {
            val component = ComponentName(app, service.name)
            @Suppress("UNCHECKED_CAST")
            val instance = Robolectric.buildService(Class.forName(service.name) as Class<Service>).create().get()
            services[service.name] = instance
            shadowOf(app).setComponentNameAndServiceForBindService(component, instance.onBind(Intent().setComponent(component)))
        }
    }

    private val services = HashMap<String, Service>()

    /** Hands the services the app asked to start (startService) their start, as the system would. */
    fun deliverServiceStarts(app: Application) {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            services[intent.component?.className]?.onStartCommand(intent, 0, 1)
        }
    }

    /**
     * Starts the app as the launcher would for a user whose attribution is [user] ("organic" or
     * "vip"), with the game-server stand-in up, and answers the agreement dialog when [agree].
     */
    fun launch(user: String = "organic", agree: Boolean = true, grant: Boolean = true): ActivityController<MainActivity> {
        System.setProperty("idiomx.user", user)
        gameserver.GameServer.start()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        prepare(app, grant)
        val controller = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        settle(controller, Duration.ofSeconds(1))
        if (agree) {
            find("btn_confirm")!!.performClick()
            settle(controller, Duration.ofSeconds(3))
        }
        return controller
    }

    /** Lets the main looper and its timers run for that long, giving background threads real time too. */
    fun settle(controller: ActivityController<out Activity>?, time: Duration = Duration.ofMillis(300)) {
        val step = Duration.ofMillis(50)
        var left = time
        while (!left.isNegative && !left.isZero) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(step)
            left -= step
            if (controller != null) focus(controller)
        }
        shadowOf(Looper.getMainLooper()).idle()
        if (controller != null) focus(controller)
    }

    /**
     * Lets [time] pass in step with the wall clock, running the main looper's tasks as they fall due
     * (frames too, once [pauseFrames]): a frame loop that re-posts itself at once and times itself by
     * the wall clock (the turntable) would otherwise run to its end in one idle, before any delayed task.
     */
    fun realTime(controller: ActivityController<out Activity>?, time: Duration) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = time.toMillis()
        while (left > 0) {
            Thread.sleep(50)
            ShadowSystemClock.advanceBy(Duration.ofMillis(50))
            left -= 50
            var n = 0
            while (n++ < 200 && looper.nextScheduledTaskTime.let { !it.isZero && it.toMillis() <= SystemClock.uptimeMillis() }) looper.runOneTask()
            if (controller != null) focus(controller)
        }
    }

    /** A finger's tap at the middle of [view]: the clickable view that holds that point (an ancestor, or one beneath) takes it. */
    fun tap(view: View) = drag(null, view, 0f, steps = 0)

    /**
     * A finger put down at the middle of [view], moved [dy] dp (positive: down) in small steps while app
     * time passes as in [realTime], then lifted: the window's views take it as they would a user's drag.
     */
    fun drag(controller: ActivityController<out Activity>?, view: View, dy: Float, steps: Int = (Math.abs(dy) / 20).toInt().coerceAtLeast(5)) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val distance = dy * view.resources.displayMetrics.density
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, to: Float) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, to, 0)
            .also { view.rootView.dispatchTouchEvent(it) }.recycle()
        send(MotionEvent.ACTION_DOWN, y)
        for (i in 1..steps) {
            realTime(controller, Duration.ofMillis(50))
            send(MotionEvent.ACTION_MOVE, y + distance * i / steps)
        }
        send(MotionEvent.ACTION_UP, y + distance)
    }

    /**
     * From here animation frames follow the looper's clock: an unpaused choreographer moves the clock
     * on every frame, so endless animations make seconds pass in one idle.
     */
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    private var answered: ShadowActivity.PermissionsRequest? = null

    /** The permissions that the activity has asked the system for and the user has not answered yet. */
    fun pendingPermissions(activity: Activity): Array<String>? =
        shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered }?.requestedPermissions

    /** The user's answer to the system's permission dialog: [allow] grants every permission it asks for. */
    fun answerPermissions(controller: ActivityController<out Activity>, allow: Boolean) {
        val activity = controller.get()
        val request = shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered } ?: return
        answered = request
        val permissions = request.requestedPermissions
        if (allow) shadowOf(activity.application).grantPermissions(*permissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Through the activity's own result dispatch, as the system does: it also ends the activity's
        // current request, without which Android cancels every later request at once.
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(permissions.size) { result })
        ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, activity, "dispatchActivityResult",
            from(String::class.java, "@android:requestPermissions:"), from(Int::class.java, request.requestCode),
            from(Int::class.java, Activity.RESULT_OK), from(Intent::class.java, data), from(String::class.java, "permission"))
        settle(controller)
    }

    private fun focus(controller: ActivityController<out Activity>) {
        val activity = controller.get()
        val top = roots().lastOrNull()
        // The system's permission dialog, while it asks, holds the focus as a window of its own would.
        val focused = top != null && top === activity.window.decorView && pendingPermissions(activity) == null
        if (!activity.isFinishing && !activity.isDestroyed && focused != activity.hasWindowFocus()) {
            controller.windowFocusChanged(focused)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Where the game-server stand-in keeps its users (users.json) once [keepServerData] named it: fresh for each test JVM. */
    private val serverData: File by lazy { kotlin.io.path.createTempDirectory("gameserver").toFile().apply { deleteOnExit() } }

    /** Has the game-server stand-in keep its users in a file (call before it starts), for [serverUser] to read. */
    fun keepServerData() {
        System.setProperty("gameserver.dataDir", serverData.path)
    }

    /** The one user the game-server stand-in holds, as it stored them. */
    fun serverUser(): JsonObject = JsonParser.parseString(File(serverData, "users.json").readText())
        .asJsonObject.getAsJsonObject("users").entrySet().single().value.asJsonObject

    /** The user's balance of [code] ("coin" or "cash") as the game-server stand-in stored it. */
    fun serverCoins(code: String): Long = serverUser().getAsJsonObject("coins").getAsJsonObject(code)["existing"].asLong

    /** Runs [block] on a background thread and waits for it (Room refuses the main thread). */
    fun <T> offMain(block: () -> T): T = java.util.concurrent.Executors.newSingleThreadExecutor().let { pool ->
        try { pool.submit(java.util.concurrent.Callable(block)).get() } finally { pool.shutdown() }
    }

    /**
     * WeChat's answer to the app's login request, [errCode] 0 with an auth code (or e.g. -4 denied),
     * sent to the app's WXEntryActivity through the open SDK's own channel, as the WeChat app does.
     */
    fun weChatAnswer(errCode: Int) {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val resp = SendAuth.Resp().apply { this.errCode = errCode; code = if (errCode == 0) "auth-code-${System.currentTimeMillis()}" else null; state = "1" }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
            content = "weixin://sendresp?appid=" + WeChatAuthInfoRequestBean.getAPP_ID()
            token = "com.tencent.mm.openapi.token"
        })
    }

    /** The attached windows' root views, bottom to top (the activity first, then dialogs). */
    @Suppress("UNCHECKED_CAST")
    fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        return (field.get(instance) as List<View>).filter { it.isShown }
    }

    /** The topmost view on screen with that id name, or with that text when given in quotes. */
    fun find(target: String): View? {
        val text = target.removeSurrounding("\"").takeIf { target.startsWith("\"") }
        for (root in roots().reversed()) {
            val found = search(root) { v ->
                if (text != null) (v as? TextView)?.text?.toString() == text || v.contentDescription?.toString() == text
                else v.id != View.NO_ID && runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() == target
            }
            if (found != null) return found
        }
        return null
    }

    private fun search(view: View, match: (View) -> Boolean): View? {
        if (!view.isShown || (view.parent is View && !view.getGlobalVisibleRect(android.graphics.Rect()))) return null
        if (match(view)) return view
        if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) search(view.getChildAt(i), match)?.let { return it }
        return null
    }
}
