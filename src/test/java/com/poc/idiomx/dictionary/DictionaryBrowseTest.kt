package com.poc.idiomx.dictionary

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DictionaryBrowseTest {
    @Test
    fun browseListsIdiomsUnderLettersAndPullLoadsTheNextLetter() {
        val controller = Host.launch("organic")
        Host.settle(controller, Duration.ofSeconds(3))
        val list = Host.find("rv_dictionary") as RecyclerView
        assertEquals("A", (list.getChildAt(0).findViewById<TextView>(com.dorrofen.shenbi.R.id.tv_alphabet)).text.toString())
        assertNotNull(Host.find("\"爱不释手\""))
        assertTrue(Host.find("\"B\"") == null)

        // The user pulls the list down from its top.
        val srl = Host.find("srl_refresh")!!
        fun pull() {
            list.scrollToPosition(0)
            Host.settle(controller)
            Host.drag(controller, srl, 300f)
            Host.settle(controller, Duration.ofSeconds(3))
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            Host.settle(controller)
        }
        pull()
        assertNotNull(Host.find("\"B\""))
        assertNotNull(Host.find("\"班门弄斧\""))

        // Pulling on past the last letter ends the list with Z.
        repeat(25) { pull() }
        assertNotNull(Host.find("\"Z\""))
        assertNotNull(Host.find("\"自相矛盾\""))
    }
}
