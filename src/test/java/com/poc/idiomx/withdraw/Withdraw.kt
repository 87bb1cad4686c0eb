package com.poc.idiomx.withdraw

import android.view.View
import com.google.gson.JsonParser
import androidx.lifecycle.MutableLiveData
import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import com.poc.idiomx.MainActivity
import com.poc.idiomx.func.turntable.TurntableFragment
import com.poc.idiomx.home.Home
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** A VIP user's way to the coin withdraw dialog's first turntable tier (stage 5). */
object Withdraw {
    /** The stand-in's starting state: every new user's [coins], and the first tier's cash odds [cashPercent]. */
    fun serve(coins: Int, cashPercent: Int) {
        val root = JsonParser.parseString(File("stubs/gameserver/settings.json").readText()).asJsonObject
        root.getAsJsonObject("coins").getAsJsonObject("initial").addProperty("coin", coins)
        root.getAsJsonObject("universal_bonus").getAsJsonArray("customize_config").map { it.asJsonObject }
            .first { it["biz_code"].asInt == 28 }.getAsJsonArray("configs").map { it.asJsonObject }
            .first { it["key_a"].asString == "turntable_5" && it["key_c"].asString == "withdrawal" }
            .addProperty("key_d", cashPercent.toString())
        val file = File.createTempFile("settings", ".json").apply { deleteOnExit(); writeText(root.toString()) }
        System.setProperty("gameserver.settings", file.path)
        Host.keepServerData()
    }

    /** The home screen of a VIP user who has then passed [stages] stages, as the quiz reports them. */
    fun home(stages: Int = 5): ActivityController<MainActivity> {
        val c = Home.enter()
        val idiom = AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
        GlobalScope.launch(Dispatchers.Main) {
            val progress = withContext(Dispatchers.IO) { idiom.getGameProgress() }
            idiom.commitCurrentGameProgress(progress.apply { answerTotal = stages; answerCorrectTotal = stages })
            idiom.uploadGameProgresses()
            idiom.fetchPropertyData()
        }
        Host.settle(c, Duration.ofSeconds(2))
        closeGreetings(c)
        return c
    }

    /** The home greets with the sign-in popup and ads: closes them as the user would. */
    private fun closeGreetings(c: ActivityController<MainActivity>) {
        repeat(8) {
            (Host.find("\"关闭\"")?.takeIf { it.isClickable } ?: Host.find("iv_close"))?.let { it.performClick(); Host.settle(c) }
        }
        Host.settle(c, Duration.ofSeconds(1))
    }

    /** Opens the coin withdraw dialog from the coin counter and taps the first tier's button. */
    fun tapTier(c: ActivityController<MainActivity>) {
        Home.click(c, "cpt_gold_coin", 2)
        (Host.find("\"立即抽奖\"")!!.parent as View).performClick()
        Host.settle(c, Duration.ofSeconds(3))
    }

    /**
     * Opens the first tier's turntable until the code has picked [result] for it (its draw, from
     * an unseeded random, is read once the user value has arrived); leaves by its back button
     * otherwise. Returns the turntable's pick.
     */
    fun openTurntableUntil(c: ActivityController<MainActivity>, result: Int): Int {
        var picked = -1
        repeat(12) {
            tapTier(c)
            val turntable = c.get().supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
                .single { it is TurntableFragment }
            fun field(name: String) = TurntableFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.get(turntable)
            repeat(10) { if ((field("priceData") as MutableLiveData<*>).value == null) Host.settle(c, Duration.ofMillis(500)) }
            picked = field("resultType") as Int
            if (picked == result) return picked
            Home.click(c, "iv_back", 2)
            closeGreetings(c)
        }
        return picked
    }

    /**
     * Taps the pointer and lets the wheel turn while the interstitial loads and plays; closes the
     * interstitial once the wheel has stopped, as the user would; true once [shown] holds.
     */
    fun spin(c: ActivityController<MainActivity>, shown: () -> Boolean): Boolean {
        Host.find("iv_pointer")!!.performClick()
        // The wheel turns for 5 s of wall-clock time.
        repeat(112) { Host.realTime(c, Duration.ofMillis(50)); if (shown()) return true }
        repeat(100) {
            if (shown()) return true
            Host.find("\"关闭\"")?.takeIf { it.isClickable }?.performClick()
            Host.settle(c, Duration.ofMillis(50))
        }
        return shown()
    }

    /** Whether the home screen is the current destination. */
    fun atHome(c: ActivityController<MainActivity>) = c.get().findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.main
}
