package com.poc.idiomx.console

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
 * screen | click <id-name> | click "<text>" | type <id-name> <text> | back | wait <seconds> | shot <file.png>
 * Options: --user organic|vip (the attribution answer), --keep (keep the install's data between runs).
 */
fun main(args: Array<String>) {
    System.setProperty("idiomx.user", if ("vip" in args || "--vip" in args) "vip" else args.argAfter("--user") ?: "organic")
    System.setProperty("idiomx.console.keep", ("--keep" in args).toString())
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
    private lateinit var controller: ActivityController<MainActivity>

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
        Host.prepare(app)
        controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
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
            "screen" -> roots().forEach { print(it, 0) }
            "click" -> {
                val view = find(rest) ?: return println("no visible view: $rest")
                view.performClick()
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
            else -> println("commands: screen | click <id-name>|\"<text>\" | type <id-name> <text> | back | wait <seconds> | shot <file.png>")
        }
    }

    private fun settle(time: Duration) {
        Host.deliverServiceStarts(RuntimeEnvironment.getApplication())
        Host.settle(controller, time)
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
