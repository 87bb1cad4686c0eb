/*
 * Drives the launch flow before the app's main screens. It shows the user agreement dialog, and a
 * retain dialog if the user declines, then asks for phone-state, storage and location permissions,
 * and finally triggers the splash ad layer and navigates. startFlow picks the path from the stored
 * agreement flag and the process-wide isSplashAdShown flag. Every accepted path goes through
 * requestPermissionsIfNeeded, and each of its exits reaches proceedAfterPermissions either
 * directly or from a PermissionX result callback. That method clears the tips overlay, marks the
 * splash as shown, and runs the callback that posts navigateNext to SplashAdLayer.
 */
package com.poc.idiomx

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.cs.bd.buytracker.g_2
import com.dorrofen.shenbi.R
import com.permissionx.guolindev.PermissionX
import com.poc.idiomx.adsdk.AppInitializer
import com.poc.idiomx.adsdk.CommerceTracker
import com.poc.idiomx.application.MainApp
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.splash.SplashAdLayer
import com.poc.idiomx.splash.UserAgreeDialog
import com.poc.idiomx.splash.UserRetainDialog
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.viewmodel.MembershipState

class FacadeFragment : BaseFragment() {
    companion object {
        private const val KEY_USER_AGREED = "KEY_USER_AGREED"
        /**
         * Epoch millis of the last permission request; 0 means never, which always leads to a new
         * request.
         */
        private const val KEY_LAST_REQUEST_PERMISSIONS_TIME = "KEY_LAST_REQUEST_PERMISSIONS_TIME"
        /**
         * These three flags start true and are set false once their permission has been asked,
         * which switches shouldShowRationale over to the system's answer.
         */
        private const val KEY_IS_FIRST_REQUEST_FIND_LOCATION_PERMISSION =
            "KEY_IS_FIRST_REQUEST_FIND_LOCATION_PERMISSION"
        private const val KEY_IS_FIRST_REQUEST_READ_PHONE_STATE_PERMISSION =
            "KEY_IS_FIRST_REQUEST_READ_PHONE_STATE_PERMISSION"
        private const val KEY_IS_FIRST_REQUEST_WRITE_STORAGE_PERMISSION =
            "KEY_IS_FIRST_REQUEST_WRITE_STORAGE_PERMISSION"

        // 两次请求权限之间的最短间隔（毫秒）
        private const val DAY_24H = 86400000L

        /**
         * This flag lives in the companion, so it holds for the whole process across fragment
         * instances. It is set true in proceedAfterPermissions, and after that startFlow skips
         * permission requests for a user who has agreed.
         */
        private var isSplashAdShown: Boolean = false
    }

    private var permissionView: ViewGroup? = null
    private var permissionTitleView: TextView? = null
    private var permissionTipsView: TextView? = null

    private fun navigateNext() {
        navigateIfAdded(this)
    }

    /**
     * Does nothing once the fragment is detached. A MembershipState of true plays the background
     * music and goes to the main screen; false or null goes to the dictionary screen.
     */
    private fun navigateIfAdded(fragment: BaseFragment) {
        if (fragment.isAdded) {
            val membershipState = MembershipState.membershipState
            if (membershipState.value == true) {
                SoundManager.playBgm(R.raw.bgm)
                fragment.navigateTo(R.id.action_to_main)
            } else {
                fragment.navigateTo(R.id.action_to_dictionary_main_fragment)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flow runs inside a main-thread block, and the context check skips it if the fragment
        // is no longer attached by then.
        UiUtils.runOnMain {
            if (context != null)
                startFlow()
        }
    }

    private fun startFlow() {
        if (!isSplashAdShown) {
            SplashAdLayer.postFlagEvent(true)

            // First pass in this process: an agreed user goes straight to the permission step, and
            // anyone else sees the agreement dialog first.
            if (AppStorage.preferenceStore.get(KEY_USER_AGREED, false)) {
                requestPermissionsIfNeeded {
                    g_2.a_4.e()
                    SplashAdLayer.postCallbackEvent(callback = { navigateNext() })
                }
            } else {
                showUserAgreementDialog()
            }
        } else {
            // The splash has already been shown in this process. A user who has agreed navigates
            // at once; otherwise the splash layer is reset to not ready before the agreement is
            // asked again.
            if (AppStorage.preferenceStore.get(KEY_USER_AGREED, false)) {
                navigateNext()
            } else {
                SplashAdLayer.setReady(false)
                SplashAdLayer.postFlagEvent(false)
                showUserAgreementDialog()
            }
        }
    }

    /**
     * 显示用户协议对话框。
     */
    private fun showUserAgreementDialog() {
        val dialog = UserAgreeDialog(requireActivity())

        // Handling dismiss rather than a button lets one listener cover both answers through the
        // dialog's agreed flag.
        dialog.setOnDismissListener {
            if (dialog.agreed) {
                requestPermissionsIfNeeded {
                    //获取权限后的回调，无论是否获取权限结果都会回调
                    g_2.a_4.e()
                    SplashAdLayer.postCallbackEvent(callback = { navigateNext() })
                }
                // For both the agreement and retain events, obj "1" records acceptance and "2"
                // records a decline.
                Seq103Statistic.uploadData(optionCode = "privacypage_click", obj = "1")
            } else {
                showRetainDialog()
                Seq103Statistic.uploadData(optionCode = "privacypage_click", obj = "2")
            }
        }

        dialog.show()

        Seq103Statistic.uploadData(optionCode = "privacypage_show")
    }

    /**
     * 显示保留对话框。
     */
    private fun showRetainDialog() {
        val retainDialog = UserRetainDialog(requireActivity())

        retainDialog.setOnDismissListener {
            if (retainDialog.agreed) {
                requestPermissionsIfNeeded {
                    //获取权限后的回调，无论是否获取权限结果都会回调
                    g_2.a_4.e()
                    SplashAdLayer.postCallbackEvent(callback = { navigateNext() })
                }

                Seq103Statistic.uploadData(optionCode = "retain_click", obj = "1")
            } else {
                // Declining the retain dialog closes the host activity, so the flow ends without
                // navigating.
                activity?.let {
                    if (!requireActivity().isFinishing) {
                        requireActivity().finish()
                    }
                }
                Seq103Statistic.uploadData(optionCode = "retain_click", obj = "2")
            }
        }

        retainDialog.show()

        Seq103Statistic.uploadData(optionCode = "retain_show")
    }

    /**
     * 判断是否应该显示权限请求的解释。
     */
    private fun shouldShowRationale(permission: String): Boolean {
        // A permission outside these three counts as not first, so its answer comes only from the
        // system.
        val isFirst: Boolean = when (permission) {
            //根据权限类型检查是否是第一次请求该权限
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                AppStorage.preferenceStore
                    .get(KEY_IS_FIRST_REQUEST_FIND_LOCATION_PERMISSION, true)
            }
            Manifest.permission.READ_PHONE_STATE -> {
                AppStorage.preferenceStore
                    .get(KEY_IS_FIRST_REQUEST_READ_PHONE_STATE_PERMISSION, true)
            }

            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                AppStorage.preferenceStore
                    .get(KEY_IS_FIRST_REQUEST_WRITE_STORAGE_PERMISSION, true)
            }

            else -> {
                false
            }
        }

        // 如果是第一次请求，直接返回true
        if (isFirst) return true

        // 否则检查是否应该显示权限请求的解释
        return activity?.let {
            // After the first request, this defers to shouldShowRequestPermissionRationale, which
            // returns false after a denial with "don't ask again", so such a permission is not
            // requested again. When the fragment is detached, the result falls back to false.
            ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(),
                permission
            )
        } ?: false
    }

    /**
     * 请求所需的权限（如果需要）。
     */
    private fun requestPermissionsIfNeeded(
        callback: Runnable
    ) {
        val currentTimeMillis = System.currentTimeMillis()
        val lastRequestPermissionsTime =
            AppStorage.preferenceStore.get(KEY_LAST_REQUEST_PERMISSIONS_TIME, 0L)
        // Example: with the last request at time T and now at T + 86,400,000, diff equals DAY_24H
        // and the request is still skipped; one more millisecond moves past this check.
        if (lastRequestPermissionsTime != 0L) {
            //不是第一次，判断间隔多久请求权限
            val diff = currentTimeMillis - lastRequestPermissionsTime
            //间隔时间不超过24小时，不请求
            if (diff <= DAY_24H) {
                proceedAfterPermissions(callback, isFirst = false)
                return
            }

            //新用户或非VIP，不请求
            val isNewUser = CommerceTracker.isNewUser()
            // Once the 24 hours are up, new users and non-VIP users still skip the request, so
            // only a returning VIP user is asked again.
            if (isNewUser || !CommerceTracker.isVip()) {
                proceedAfterPermissions(callback, isFirst = false)
                return
            }
        }

        //记录本次请求权限的时间
        AppStorage.preferenceStore.put(KEY_LAST_REQUEST_PERMISSIONS_TIME, currentTimeMillis)
            .applyChanges()

        // 检查是否已经拥有读取手机状态的权限
        val isReadPhoneStateGranted =
            PermissionX.isGranted(requireContext(), Manifest.permission.READ_PHONE_STATE)
        // 检查是否已经拥有写入外部存储的权限
        val isWriteExternalStorageGranted =
            PermissionX.isGranted(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // 检查是否已经拥有获取精确位置的权限
        val isAccessFineLocationGranted =
            PermissionX.isGranted(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)

        // Order is phone state, then storage, then location. Each result callback posts the next
        // request (PermissionX drops a request made inside another's callback), so only one
        // system dialog shows at a time. The granted flags are read once here
        // and are not refreshed during the chain.
        if (!isReadPhoneStateGranted && shouldShowRationale(Manifest.permission.READ_PHONE_STATE)
        ) {
            //如果没有读取手机状态权限且应该显示解释，请求该权限
            requestPhoneStatePermission(
                isWriteExternalStorageGranted,
                isAccessFineLocationGranted,
                callback
            )
        } else if (!isWriteExternalStorageGranted && shouldShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            //如果没有写入外部存储权限且应该显示解释，请求该权限
            requestStoragePermission(isAccessFineLocationGranted, callback, false)
        } else if (!isAccessFineLocationGranted && shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            //如果没有获取精确位置权限且应该显示解释，请求该权限
            requestLocationPermission(callback, false)
        } else {
            //所有权限均已处理，继续流程
            proceedAfterPermissions(callback, false)
        }
    }

    /**
     * 请求位置权限。
     */
    private fun requestLocationPermission(callback: Runnable, isReadPermissionGot: Boolean) {
        // 将首次请求位置权限的标志设为false
        AppStorage.preferenceStore.put(KEY_IS_FIRST_REQUEST_FIND_LOCATION_PERMISSION, false)
            .applyChanges()

        // The in-app overlay explains the permission while the system dialog is up;
        // proceedAfterPermissions removes it.
        showPermissionTips(Manifest.permission.ACCESS_FINE_LOCATION)

        // 请求位置权限
        PermissionX.init(this)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .request { isGranted, _, _ ->
                // 上传权限获取结果
                Seq103Statistic.uploadData(
                    optionCode = "location_permission_get",
                    obj = if (isGranted) "1" else "2"
                )

                // 继续后续流程
                proceedAfterPermissions(callback, isReadPermissionGot)
            }
    }

    /**
     * 请求电话状态权限。
     */
    private fun requestPhoneStatePermission(
        isWriteExternalStorageGranted: Boolean,
        isAccessFineLocationGranted: Boolean,
        callback: Runnable
    ) {
        // 将首次请求电话状态权限的标志设为false
        AppStorage.preferenceStore
            .put(KEY_IS_FIRST_REQUEST_READ_PHONE_STATE_PERMISSION, false)
            .applyChanges()

        // The grant result of this request is carried through the rest of the chain and finally
        // becomes the isFirst argument of proceedAfterPermissions.
        showPermissionTips(Manifest.permission.READ_PHONE_STATE)

        // 请求电话状态权限
        PermissionX.init(this)
            .permissions(Manifest.permission.READ_PHONE_STATE)
            .request { isReadPermissionGranted, _, _ ->
                // 上传权限获取结果
                Seq103Statistic.uploadData(
                    optionCode = "phone_permission_get",
                    obj = if (isReadPermissionGranted) "1" else "2"
                )

                // 根据各个权限状态决定下一步操作
                if (!isWriteExternalStorageGranted && shouldShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The granted flags used here were captured before the chain started, but
                    // shouldShowRationale is checked fresh at this point.
                    UiUtils.runOnMain {
                        requestStoragePermission(
                            isAccessFineLocationGranted,
                            callback,
                            isReadPermissionGranted
                        )
                    }
                } else if (!isAccessFineLocationGranted && shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    UiUtils.runOnMain { requestLocationPermission(callback, isReadPermissionGranted) }
                } else {
                    proceedAfterPermissions(callback, isReadPermissionGranted)
                }
            }
    }

    /**
     * 请求存储权限。
     */
    private fun requestStoragePermission(
        isAccessFineLocationGranted: Boolean,
        callback: Runnable,
        isReadPermissionGot: Boolean
    ) {
        // 将首次请求存储权限的标志设为false
        AppStorage.preferenceStore.put(KEY_IS_FIRST_REQUEST_WRITE_STORAGE_PERMISSION, false)
            .applyChanges()

        // Location is the only step that can follow storage; isReadPermissionGot just passes
        // through to the final step.
        showPermissionTips(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // 请求存储权限
        PermissionX.init(this)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request { isGranted, _, _ ->
                // 上传权限获取结果
                Seq103Statistic.uploadData(
                    optionCode = "storage_permission_get",
                    obj = if (isGranted) "1" else "2"
                )

                // 根据定位权限状态决定下一步操作
                if (!isAccessFineLocationGranted && shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    UiUtils.runOnMain { requestLocationPermission(callback, isReadPermissionGot) }
                } else {
                    proceedAfterPermissions(callback, isReadPermissionGot)
                }
            }
    }

    /**
     * 显示权限提示UI。
     */
    private fun showPermissionTips(permission: String) {
        // The title and tips resource ids are picked separately for the same three permissions.
        val titleResId = when (permission) {
            Manifest.permission.READ_PHONE_STATE -> {
                R.string.permission_tips_title_read_phone_state
            }

            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                R.string.permission_tips_title_write_external_storage
            }

            Manifest.permission.ACCESS_FINE_LOCATION -> {
                R.string.permission_tips_title_find_location
            }

            else -> 0
        }

        val tipsResId = when (permission) {
            Manifest.permission.READ_PHONE_STATE -> {
                R.string.permission_tips_read_phone_state
            }

            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                R.string.permission_tips_write_external_storage
            }

            Manifest.permission.ACCESS_FINE_LOCATION -> {
                R.string.permission_tips_find_location
            }

            else -> 0
        }

        // Because inflate is called with attachToRoot set to true, it returns contentView itself,
        // so permissionView holds the container and the two text views are found inside it.
        // removePermissionTips clears permissionView, so the next call inflates the layout again.
        if (permissionView == null) {
            //避免每次都初始化
            val contentView = requireActivity().findViewById<ConstraintLayout>(R.id.content_view)
            permissionView = LayoutInflater.from(requireContext())
                .inflate(R.layout.permission_tips, contentView, true) as ViewGroup
            permissionTitleView = permissionView?.findViewById(R.id.tv_permission_title)
            permissionTipsView = permissionView?.findViewById(R.id.tv_permission_tips)
        }

        permissionTitleView!!.setText(titleResId)
        permissionTipsView!!.setText(tipsResId)
    }

    /**
     * 在权限请求完成后执行的回调。
     */
    private fun proceedAfterPermissions(callback: Runnable, isFirst: Boolean) {
        removePermissionTips()

        // Once this is set, a new instance of this fragment in the same process goes straight to
        // navigation for a user who has agreed.
        isSplashAdShown = true

        UiUtils.runOnMain {
            // MainApp is initialised only when AppInitializer reports agreement. Here isFirst
            // carries whether READ_PHONE_STATE was granted in this chain, and paths that never ask
            // for it pass false, so g_2.a_4.b() runs only after such a grant.
            if (AppInitializer.isUserAgreed()) {
                MainApp.init(requireContext().applicationContext)
            }

            if (isFirst) {
                g_2.a_4.b()
            }

            // The callback runs last, after the initialisation above.
            callback.run()
        }
    }

    private fun removePermissionTips() {
        val contentView = requireActivity().findViewById<ConstraintLayout>(R.id.content_view)

        // The layout is looked up by its own id inside the container, so removal works even after
        // permissionView has already been cleared.
        val permissionViewTmp = contentView.findViewById<View>(R.id.cl_permission_tips)
        permissionViewTmp?.let {
            contentView.removeView(permissionViewTmp)
        }
        permissionView = null
        permissionTipsView = null
    }
}
