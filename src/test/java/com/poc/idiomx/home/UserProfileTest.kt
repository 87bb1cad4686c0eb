package com.poc.idiomx.home

import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class UserProfileTest {
    /** The profile shows the visitor's id and the nickname the server gave ("游客" + 4 characters). */
    @Test
    fun profileShowsTheVisitorAccount() {
        val c = Home.enter()
        Home.click(c, "iv_close") // the day's sign-in popup
        Home.click(c, "cpt_account")
        val id = Home.text("stv_user_id_content")
        assertTrue(id, id.isNotEmpty())
        assertNotEquals("unknow", id)
        val name = Home.text("stv_user_name_content")
        assertTrue(name, name.matches(Regex("游客\\w{4}")))
    }
}
