package com.poc.idiomx.dictionary

import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class IdiomExplainTest {
    @Test
    fun aDictionaryRowOpensItsExplanationAndBackReturns() {
        val controller = Host.launch("organic")
        Host.settle(controller, Duration.ofSeconds(3))
        val list = Host.find("rv_dictionary") as RecyclerView
        list.children.first { it.findViewById<TextView>(R.id.tv_idiom)?.text == "安居乐业" }.performClick()
        Host.settle(controller, Duration.ofSeconds(1))

        val nav = controller.get().findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.idiom_explain_fragment, nav.currentDestination?.id)
        assertEquals("安居乐业", (Host.find("stv_idiom") as TextView).text.toString())
        assertEquals("安定地生活，愉快地从事自己的职业。", (Host.find("stv_explain") as TextView).text.toString())

        Host.find("iv_back")!!.performClick()
        Host.settle(controller, Duration.ofSeconds(1))
        assertEquals(R.id.dictionary_main_fragment, nav.currentDestination?.id)
        assertNotNull(Host.find("rv_dictionary"))
    }
}
