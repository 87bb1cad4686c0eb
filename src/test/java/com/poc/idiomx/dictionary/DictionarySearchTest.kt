package com.poc.idiomx.dictionary

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DictionarySearchTest {
    @Test
    fun searchFindsByWordShowsEmptyTextForAMissAndAnEmptyQueryRestoresTheList() {
        val controller = Host.launch("organic")
        Host.settle(controller, Duration.ofSeconds(3))
        fun search(text: String) {
            (Host.find("et_search") as EditText).setText(text)
            Host.find("iv_search")!!.performClick()
            Host.settle(controller, Duration.ofSeconds(2))
        }
        fun rows() = (Host.find("rv_dictionary") as RecyclerView).children.map { (it as ViewGroup).getChildAt(0) as TextView }.map { it.text.toString() }.toList()

        search("蛇")
        assertEquals(listOf("B", "杯弓蛇影", "H", "画蛇添足", "虎头蛇尾"), rows())
        assertNull(Host.find("loading_dialog") ?: Host.find("img_anim"))

        search("猫狗")
        assertEquals(View.VISIBLE, Host.find("tv_empty")!!.visibility)
        assertNull(Host.find("srl_refresh"))

        search("")
        assertNull(Host.find("tv_empty"))
        assertEquals(listOf("A", "爱不释手"), rows().take(2))
    }
}
