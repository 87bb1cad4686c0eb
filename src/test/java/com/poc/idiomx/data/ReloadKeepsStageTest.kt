package com.poc.idiomx.data

import com.poc.idiomx.Host
import com.poc.idiomx.home.Home
import com.poc.idiomx.quiz.Quiz
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ReloadKeepsStageTest {
    /** A token refresh reloads the start-up data a second time; the unsolved first stage is still the one to play. */
    @Test
    fun dataReloadKeepsCurrentStage() {
        val c = Quiz.home()
        gameserver.GameServer.expireTokens()
        AppViewModelProvider.getInstance()[UserViewModel::class.java].refreshUserInfo()
        Host.settle(c, Duration.ofSeconds(3))
        Home.click(c, "stv_start_idiom_quiz")
        assertEquals("第1关", Home.text("iv_title"))
    }
}
