package com.poc.idiomx.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import com.poc.idiomx.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The way a new VIP user reaches the home screen, as a user does it. */
object Home {
    /**
     * Starts as a VIP user, closes the splash ad, closes the new-user gift (which sends a new user
     * to the guide quiz once) and comes back from that quiz to the home screen.
     */
    fun enter(): ActivityController<MainActivity> {
        val c = Host.launch("vip")
        Host.settle(c, Duration.ofSeconds(4))
        Host.find("\"关闭\"")?.performClick()
        Host.settle(c, Duration.ofSeconds(3))
        val nav = c.get().findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.main, nav.currentDestination?.id)
        Host.find("iv_bg_red_envelopes_unreceived")!!
        click(c, "iv_close")
        assertEquals(R.id.idiom_quiz, nav.currentDestination?.id)
        c.get().onBackPressedDispatcher.onBackPressed()
        Host.settle(c, Duration.ofSeconds(3))
        assertEquals(R.id.main, nav.currentDestination?.id)
        return c
    }

    fun click(c: ActivityController<MainActivity>, target: String, seconds: Long = 3) {
        Host.find(target)!!.performClick()
        Host.settle(c, Duration.ofSeconds(seconds))
    }

    fun text(id: String): String = (Host.find(id) as TextView).text.toString()

    fun coins(): String = text("stv_gold_coin")

    /** The row of the list [list] that shows [title], scrolled into view. */
    fun row(c: ActivityController<MainActivity>, list: String, title: String): View {
        val rv = Host.find(list) as RecyclerView
        for (i in 0 until rv.adapter!!.itemCount) {
            rv.scrollToPosition(i)
            Host.settle(c, Duration.ofMillis(200))
            for (j in 0 until rv.childCount) if (shows(rv.getChildAt(j), title)) return rv.getChildAt(j)
        }
        throw AssertionError("no row $title")
    }

    private fun shows(v: View, text: String): Boolean =
        (v as? TextView)?.text?.toString() == text || (v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) })
}
