package com.poc.idiomx.quiz

import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import com.poc.idiomx.func.main.PenInkMgr
import com.poc.idiomx.home.Home
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.repository.IdiomRepository
import com.poc.idiomx.util.TimeUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class QuizInkTest {
    /**
     * With all ink spent, the start button offers the get-ink dialog; its free first claim gives 3 ink and opens the quiz.
     * Ink that comes back over time counts one point a countdown.
     */
    @Test
    fun noInkGetInkDialogGivesInk() {
        val c = Quiz.home()
        repeat(10) { PenInkMgr.getInstance().consumeInk() }
        Host.settle(c, Duration.ofSeconds(2))
        assertEquals(0, Host.offMain { runBlocking { IdiomRepository().getInkNum() } })

        Home.click(c, "stv_start_idiom_quiz", 1)
        assertEquals("首次免费领取笔墨", Home.text("stv_title"))
        Home.click(c, "stv_get_pen_ink", 4)
        assertEquals(3, PenInkMgr.getInstance().inkLiveData.value)
        assertEquals(3, Host.offMain { runBlocking { IdiomRepository().getInkNum() } })
        assertEquals(R.id.idiom_quiz, c.get().findNavController(R.id.nav_host_fragment).currentDestination?.id)

        // Back after 1900 s with 100 s left on the stored countdown: one point for that countdown
        // and one for the full 1200 s after it.
        AppStorage.preferenceStore.put("KEY_LAST_COUNTDOWN_SERVER_TIME", TimeUtils.currentTime() - 1_900_000L)
            .put("KEY_LAST_COUNTDOWN_VALUE", 100).applyChanges()
        PenInkMgr.getInstance().syncFromServer(3)
        Host.settle(c, Duration.ofSeconds(2))
        assertEquals(5, PenInkMgr.getInstance().inkLiveData.value)
        assertEquals(5, Host.offMain { runBlocking { IdiomRepository().getInkNum() } })
    }
}
