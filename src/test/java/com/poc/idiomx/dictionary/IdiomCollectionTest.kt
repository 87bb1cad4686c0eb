package com.poc.idiomx.dictionary

import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class IdiomCollectionTest {
    @Test
    fun collectionShowsUpToTwentyIdiomsAndARowOpensItsExplanation() {
        val controller = Host.launch("organic")
        Host.settle(controller, Duration.ofSeconds(3))
        Host.find("tab_collect")!!.performClick()
        Host.settle(controller)

        val list = Host.find("rv_idiom_collection") as RecyclerView
        val shown = (0 until list.adapter!!.itemCount).map { i ->
            list.scrollToPosition(i)
            Host.settle(controller)
            (list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.stv_idiom)).text.toString()
        }
        // Sampled from the idioms loaded first (letter A); a repeated draw is dropped, not redrawn.
        assertTrue(shown.size in 2..20)
        assertEquals(shown.size, shown.toSet().size)
        assertTrue(shown.all { it[0] in "爱安按暗哀黯唉嗷案" })

        val row = list.findViewHolderForAdapterPosition(shown.size - 1)!!.itemView
        row.performClick()
        Host.settle(controller, Duration.ofSeconds(1))
        val nav = controller.get().findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.idiom_explain_fragment, nav.currentDestination?.id)
        assertEquals(shown.last(), (Host.find("stv_idiom") as TextView).text.toString())
        assertTrue((Host.find("stv_explain") as TextView).text.isNotEmpty())
    }
}
