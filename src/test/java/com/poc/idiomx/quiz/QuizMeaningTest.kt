package com.poc.idiomx.quiz

import com.poc.idiomx.Host
import com.poc.idiomx.home.Home
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.persistence.db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class QuizMeaningTest {
    /**
     * Once the start's dictionary plugin is imported, the complete screen's meaning tips list the
     * stage's idioms and a chosen one opens its meaning from the dictionary.
     */
    @Test
    fun completeScreenShowsAnIdiomsMeaning() {
        val c = Quiz.home()
        Host.deliverServiceStarts(RuntimeEnvironment.getApplication())
        for (i in 1..30) {
            if (AppStorage.preferenceStore.get("KEY_DICTIONARY_DATA_VERSION", 0) > 0) break
            Host.settle(c, Duration.ofMillis(500))
        }
        Home.click(c, "stv_start_idiom_quiz")
        Quiz.solve(c)
        Quiz.waitFor(c, "tv_idiom_meaning_tips", 8).performClick()
        Host.settle(c, Duration.ofSeconds(1))
        Home.click(c, "\"举一反三\"", 1)
        val explain = Host.offMain { AppDatabase.instance.idiomDao().loadIdiomBean("举一反三")!!.explain }
        assertTrue(explain!!.isNotEmpty())
        assertEquals("举一反三", Home.text("tv_idiom"))
        assertEquals(explain, Home.text("tv_meaning"))
    }
}
