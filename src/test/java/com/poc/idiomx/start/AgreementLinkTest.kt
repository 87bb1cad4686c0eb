package com.poc.idiomx.start

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import com.poc.idiomx.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AgreementLinkTest {
    @Test
    fun agreementLinksOpenTheStandInPagesInTheWebView() {
        val controller = Host.launch(agree = false)
        val content = Host.find("tv_privacy_content_2") as TextView
        val text = content.text as Spanned
        val loaded = text.getSpans(0, text.length, ClickableSpan::class.java).map { span ->
            span.onClick(content)
            val intent = shadowOf(controller.get()).nextStartedActivity
            val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
            shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        }
        val base = gameserver.GameServer.start()
        assertEquals(setOf(base + "agreement.html", base + "privacy.html"), loaded.toSet())
    }
}
