package com.poc.idiomx.withdraw

import android.view.View
import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.poc.idiomx.Host
import com.poc.idiomx.MainActivity
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.CoinOptViewModel
import com.poc.idiomx.viewmodel.IdiomViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** The VIP player's way to the coin withdraw dialog, with the server's turntable odds given per test. */
object WithdrawFlow {
    fun dump(v: View, d: Int = 0) {
        if (!v.isShown) return
        val name = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val t = (v as? android.widget.TextView)?.text
        println("  ".repeat(d) + v.javaClass.simpleName + " " + (name ?: "") + (if (t != null) " '$t'" else ""))
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), d + 1)
    }
    /** Serves the stand-in's settings with the first turntable tier's withdrawal percent set to [percent]. */
    fun turntableOdds(percent: Int, dropTierRule: Boolean = false) {
        val root = JsonParser.parseString(File("stubs/gameserver/settings.json").readText()).asJsonObject
        val bonus = root.getAsJsonObject("universal_bonus")
        for (custom in bonus.getAsJsonArray("customize_config").map { it.asJsonObject }) {
            if (custom["biz_code"].asInt != 28) continue
            custom.getAsJsonArray("configs").map { it.asJsonObject }
                .first { it["key_a"].asString == "turntable_5" && it["key_c"].asString == "withdrawal" }
                .addProperty("key_d", percent.toString())
        }
        if (dropTierRule) {
            val rules = root.getAsJsonObject("cash_out").getAsJsonArray("withdraw_amounts")
            rules.remove(rules.first { (it as JsonObject)["cash_out_id"].asInt == 11 })
        }
        val file = File.createTempFile("settings", ".json").apply { deleteOnExit(); writeText(root.toString()) }
        System.setProperty("gameserver.settings", file.path)
    }

    /** A VIP user past the splash ad on the home screen, having played [stages] stages and earned [coins] coins. */
    fun vipHome(stages: Int, coins: Int): ActivityController<MainActivity> {
        val c = Host.launch("vip")
        Host.settle(c, Duration.ofSeconds(6))
        Host.find("\"关闭\"")!!.performClick()
        Host.settle(c, Duration.ofSeconds(2))
        assertEquals(R.id.main, c.get().findNavController(R.id.nav_host_fragment).currentDestination?.id)
        val idiom = AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
        GlobalScope.launch(Dispatchers.Main) {
            val progress = withContext(Dispatchers.IO) { idiom.getGameProgress() }
            idiom.commitCurrentGameProgress(progress.apply { answerTotal = stages; answerCorrectTotal = stages })
            idiom.uploadGameProgresses()
            idiom.fetchPropertyData()
        }
        AppViewModelProvider.getInstance().get(CoinOptViewModel::class.java).operateCashIn("coin", coins, "闯关奖励")
        Host.settle(c, Duration.ofSeconds(2))
        // The home greets with its own dialogs and ads: close them all.
        repeat(4) {
            val v = (Host.find("iv_close") ?: Host.find("\"关闭\""))
            println("PROBE closing " + v + " dest=" + c.get().findNavController(R.id.nav_host_fragment).currentDestination?.label)
            v?.performClick(); Host.settle(c, Duration.ofSeconds(2)) }
        Host.find("img_back")?.performClick()
        Host.settle(c, Duration.ofSeconds(2))
        repeat(2) {
            val v = (Host.find("iv_close") ?: Host.find("\"关闭\""))
            println("PROBE closing " + v + " dest=" + c.get().findNavController(R.id.nav_host_fragment).currentDestination?.label)
            v?.performClick(); Host.settle(c, Duration.ofSeconds(2)) }
        for (r in Host.roots()) { println("PROBE ROOT0 ----"); dump(r) }
        return c
    }

    /** Opens the coin withdraw dialog from the home's coin counter and taps the reached tier. */
    fun openTurntable(c: ActivityController<MainActivity>) {
        println("PROBE gold=" + Host.find("cpt_gold_coin") + " stage=" + com.poc.idiomx.func.quiz.StageManager.currentStageId)
        Host.find("cpt_gold_coin")!!.performClick()
        Host.settle(c, Duration.ofSeconds(2))
        for (r in Host.roots()) { println("PROBE ROOT ----"); dump(r) }
        (Host.find("\"立即抽奖\"")!!.parent as View).performClick()
        Host.settle(c, Duration.ofSeconds(5))
    }
}
