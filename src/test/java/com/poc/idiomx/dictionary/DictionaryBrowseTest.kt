package com.poc.idiomx.dictionary

import android.os.SystemClock
import android.view.MotionEvent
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
            val t = SystemClock.uptimeMillis()
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160f, 20f, 0))
            for (y in 40..340 step 20) srl.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 160f, y.toFloat(), 0))
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 160f, 340f, 0))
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
