package com.poc.idiomx.home

import com.poc.idiomx.Host
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SignInAdCoverTest {
    /** The home asks the day's sign-in ad twice; one ad answers both, and no "loading" cover stays over the home. */
    @Test
    fun signInAdsLeaveNoLoadingCover() {
        val c = Home.enter()
        Host.settle(c, Duration.ofSeconds(3))
        assertNull(Host.find("cl_video_loading"))
    }
}
