package com.poc.idiomx.console

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.poc.idiomx.Host
import com.poc.idiomx.MainActivity
import gameserver.GameServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.LooperMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start command (README): Robolectric is the app's host here. It starts the game-server
 * stand-in, creates the real IdiomApplication from the manifest, launches MainActivity as the
 * launcher would, then reads commands from standard input, one a line:
 * screen | click <id-name> | click "<text>" | drag <id-name>|"<text>" <dy> | type <id-name> <text> | back | wait <seconds> | shot <file.png>
 * | allow | deny | wechat <errCode> | start <activity class>
 * Options: --user organic|vip (the attribution answer), --keep (keep the install's data between runs),
 * --ask (permissions start ungranted and are asked as the system would).
 */
fun main(args: Array<String>) {
    System.setProperty("idiomx.user", if ("vip" in args || "--vip" in args) "vip" else args.argAfter("--user") ?: "organic")
    System.setProperty("idiomx.console.keep", ("--keep" in args).toString())
    System.setProperty("idiomx.console.ask", ("--ask" in args).toString())
    val result = JUnitCore().run(AppConsole::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

private fun Array<String>.argAfter(name: String) = indexOf(name).takeIf { it >= 0 && it + 1 < size }?.let { this[it + 1] }

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppConsole {
    private val saved = File("target/console-install")
    private var toastsSeen = 0
    /** The activities of the app's task, bottom to top. */
    private val task = ArrayList<ActivityController<out Activity>>()
    private val top get() = task.last()

    @Test
    fun run() {
        ShadowLog.stream = System.err
        GameServer.start()
        val keep = System.getProperty("idiomx.console.keep") == "true"
        val dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dorrofen.shenbi-dataDir").toFile()
        if (keep && saved.isDirectory) saved.copyRecursively(dataDir, overwrite = true)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java)
        Host.prepare(app, grant = System.getProperty("idiomx.console.ask") != "true")
        Host.pauseFrames()
        task += Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        settle(Duration.ofSeconds(1))
        println("ready")
        System.`in`.bufferedReader().lineSequence().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            println("> $line")
            try {
                command(line)
            } catch (e: Throwable) {
                System.err.println("error: $e")
                e.printStackTrace()
            }
            reportToasts()
            System.out.flush()
        }
        if (keep) {
            saved.deleteRecursively()
            app.dataDir.copyRecursively(saved, overwrite = true)
        }
    }

    private fun command(line: String) {
        val verb = line.substringBefore(' ')
        val rest = line.substringAfter(' ', "").trim()
        when (verb) {
            "screen" -> {
                roots().forEach { print(it, 0) }
                Host.pendingPermissions(top.get())?.forEach { println("permission request: $it") }
            }
            "click" -> {
                val view = find(rest) ?: return println("no visible view: $rest")
                if (view.isClickable) view.performClick() else Host.tap(view)
                settle(Duration.ofMillis(300))
            }
            "drag" -> {
                val view = find(rest.substringBeforeLast(' ')) ?: return println("no visible view: $rest")
                Host.drag(top, view, rest.substringAfterLast(' ').toFloat())
                settle(Duration.ofMillis(300))
            }
            "allow", "deny" -> {
                if (Host.pendingPermissions(top.get()) == null) return println("no permission request")
                Host.answerPermissions(top, verb == "allow")
                settle(Duration.ofMillis(300))
            }
            "wechat" -> {
                Host.weChatAnswer(rest.toInt())
                settle(Duration.ofMillis(300))
            }
            "start" -> {
                val app = RuntimeEnvironment.getApplication()
                val intent = Intent().setClassName(app, rest).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (app.packageManager.resolveActivity(intent, 0) == null) return println("not declared: $rest")
                app.startActivity(intent)
                settle(Duration.ofMillis(300))
            }
            "type" -> {
                val view = find(rest.substringBefore(' ')) as? EditText ?: return println("no text field: $rest")
                view.setText(rest.substringAfter(' ', ""))
                settle(Duration.ofMillis(100))
            }
            "back" -> {
                val root = roots().last()
                root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
                settle(Duration.ofMillis(300))
            }
            "wait" -> settle(Duration.ofMillis((rest.toDouble() * 1000).toLong()))
            "shot" -> shot(File(rest))
            else -> println("commands: screen | click <id-name>|\"<text>\" | drag <id-name>|\"<text>\" <dy> | type <id-name> <text> | back | wait <seconds> | shot <file.png> | allow | deny | wechat <errCode> | start <activity class>")
        }
    }

    private fun comeBack(lifecycle: () -> Unit) {
        top.get().window.decorView.visibility = View.VISIBLE
        lifecycle()
    }

    /** Lets [time] pass in step with the wall clock, the system starting the services and activities the app asks for. */
    private fun settle(time: Duration) {
        val app = RuntimeEnvironment.getApplication()
        var left = time
        while (!left.isNegative && !left.isZero) {
            Host.deliverServiceStarts(app)
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { startActivity(it) }
            if (top.get().isFinishing && task.size > 1) {
                task.removeAt(task.size - 1).pause().stop().destroy()
                comeBack { top.restart().resume() }
            }
            Host.realTime(top, Duration.ofMillis(100))
            left -= Duration.ofMillis(100)
        }
    }

    /** Opens an activity of the app's own as the system would: on top, or brought forward with its new intent. */
    private fun startActivity(intent: Intent) {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.takeIf { it.packageName == app.packageName }
            ?: return System.err.println("started outside the app: $intent")
        val running = task.indexOfFirst { it.get().javaClass.name == info.name }
        if (running >= 0 && intent.flags and (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            val below = task.size > running + 1
            while (task.size > running + 1) task.removeAt(task.size - 1).pause().stop().destroy()
            if (below) comeBack { top.restart().newIntent(intent).resume() } else top.newIntent(intent)
            return
        }
        top.pause().stop()
        top.get().window.decorView.visibility = View.INVISIBLE // as the system hides a stopped activity's window
        @Suppress("UNCHECKED_CAST")
        task += Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent).setup()
    }

    private fun roots() = Host.roots()

    private fun find(target: String) = Host.find(target)

    private fun print(view: View, depth: Int) {
        if (!view.isShown || (depth > 0 && !view.getGlobalVisibleRect(android.graphics.Rect()))) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val label = (view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() } ?: view.contentDescription?.toString()
        val parts = listOfNotNull(id, view.javaClass.simpleName, label?.let { "\"" + it.replace("\n", "\\n") + "\"" },
            if (view.isEnabled) null else "disabled", if (view.isClickable) "clickable" else null)
        val interesting = id != null || label != null || view.isClickable || depth == 0
        if (interesting) println("  ".repeat(depth) + parts.joinToString(" "))
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), if (interesting) depth + 1 else depth)
    }

    private fun shot(file: File) {
        val all = roots()
        val base = all.first()
        val bitmap = Bitmap.createBitmap(base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        for (root in all) {
            val params = root.layoutParams as? WindowManager.LayoutParams
            canvas.save()
            if (root !== base) {
                if ((params?.dimAmount ?: 0f) > 0f) canvas.drawColor(Color.argb((params!!.dimAmount * 255).toInt(), 0, 0, 0))
                canvas.translate((base.width - root.width) / 2f, (base.height - root.height) / 2f)
            }
            root.draw(canvas)
            canvas.restore()
        }
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.path} (${bitmap.width}x${bitmap.height})")
    }

    private fun reportToasts() {
        val count = ShadowToast.shownToastCount()
        if (count > toastsSeen) println("toast: ${ShadowToast.getTextOfLatestToast()}")
        toastsSeen = count
    }
}
