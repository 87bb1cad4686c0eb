package com.poc.idiomx.start

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import com.poc.idiomx.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowActivity.PermissionsRequest
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PermissionChainTest {
    /** A first start with nothing granted: phone state, storage and location are asked in turn, and the answers lead on. */
    @Test
    fun answeredPermissionChainReachesDictionary() {
        val c = Host.launch("organic", agree = false, grant = false)
        Host.find("btn_confirm")!!.performClick()
        Host.settle(c, Duration.ofSeconds(1))
        val asked = mutableListOf<String>()
        var last: PermissionsRequest? = null
        for (allow in listOf(true, false, true)) {
            val request = shadowOf(c.get()).lastRequestedPermission?.takeIf { it !== last } ?: break
            asked += request.requestedPermissions
            answer(c, request, allow)
            last = request
        }
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION), asked)
        Host.settle(c, Duration.ofSeconds(2))
        assertEquals(R.id.dictionary_main_fragment, c.get().findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }

    /**
     * The answer as the system delivers it, through the activity's permission result (Host.answerPermissions
     * calls onRequestPermissionsResult itself, which leaves the activity's request flag set, so Android
     * cancels every later request at once).
     */
    private fun answer(c: ActivityController<MainActivity>, request: PermissionsRequest, allow: Boolean) {
        val names = request.requestedPermissions
        if (allow) shadowOf(c.get().application).grantPermissions(*names)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        val data = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { result })
        ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, c.get(), "dispatchActivityResult",
            from(String::class.java, "@android:requestPermissions:"), from(Int::class.java, request.requestCode),
            from(Int::class.java, Activity.RESULT_OK), from(Intent::class.java, data), from(String::class.java, "permission"))
        Host.settle(c, Duration.ofSeconds(1))
    }
}
