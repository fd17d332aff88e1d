/*
 * Gates the camera screen behind runtime permissions. On creation it checks PERMISSIONS_REQUIRED
 * and either navigates straight to the camera or asks for the permissions through a launcher
 * registered when the fragment is constructed. The launcher callback collects a label for each
 * required permission that was denied. It navigates only when none were denied; otherwise it shows
 * the labels in the tip text and in an indefinite snackbar. The snackbar action and the settings
 * button both open this app's system details page. PERMISSIONS_REQUIRED lives in the companion
 * object, so the storage permission added on older API levels is seen by every instance and by any
 * caller of hasPermissions.
 */
package com.garralin.cloudquery_leader.gallery.camerax

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import com.garralin.cloudquery_leader.R
import com.google.android.material.snackbar.Snackbar

/**
 * Fragment用于检查和请求“[PERMISSIONS_REQUIRED]”中列出的运行时权限。
 * 当所有权限都有时，此Fragment将使用相机功能进一步导航。
 */
class PermissionsFragment : Fragment() {

    private lateinit var tvPermissionTip: TextView

    // 请求一个或多个权限的结果，登记回调
    private val activityResultLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            var unGrantStr = StringBuilder()
            // 处理权限请求的结果
            permissions.entries.forEach {
                // Entries for permissions outside PERMISSIONS_REQUIRED are ignored. Granted
                // required permissions add nothing.
                if (PERMISSIONS_REQUIRED.contains(it.key)) {
                    if (it.value) {
                    } else {
                        if (unGrantStr.isNotEmpty())
                            unGrantStr.append("、")
                        // Labels are joined with "、", so denying camera and location gives
                        // "相机、定位". Any other required key, which here can only be write storage,
                        // falls to the else label.
                        unGrantStr.append(
                            when (it.key) {
                                Manifest.permission.CAMERA -> "相机"
                                Manifest.permission.RECORD_AUDIO -> "录音"
                                Manifest.permission.ACCESS_FINE_LOCATION -> "定位"
                                else -> "存储"
                            }
                        )
                    }
                }
            }
            // Besides no denials in the result, every required permission must be granted at this
            // moment, not only those reported in the result map.
            val isSuccess = unGrantStr.isEmpty() && hasPermissions(requireContext())
            if (isSuccess) {
                navigateToCamera()
            } else {
                tvPermissionTip.text = "请在设置中打开${unGrantStr}权限"
                Snackbar.make(
                    requireView(),
                    "请在设置中打开${unGrantStr}权限，点击去设置",
                    Snackbar.LENGTH_INDEFINITE
                ).setAction("确定") {
                    goSettings()
                }.show()
            }
        }

    internal fun goSettings() {
        val intent = Intent()
        // This action string is the system app-details settings screen, and the "package:" URI
        // selects this app's own page.
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.parse("package:${requireContext().packageName}")
        startActivity(intent)
    }

    private fun initView(view: View) {
        val btnSettings = view.findViewById<Button>(R.id.btn_go_settings)
        // The launcher callback writes to this lateinit field, so it must be assigned before a
        // permission result is handled, or that access throws.
        tvPermissionTip = view.findViewById(R.id.tv_permission_tip)
        btnSettings.setOnClickListener {
            goSettings()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the check, so that on API 28 and below both the request and hasPermissions
        // include write storage.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            PERMISSIONS_REQUIRED = PERMISSIONS_REQUIRED.toMutableList().also {
                it.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }.toTypedArray()
        }
        if (!hasPermissions(requireContext())) {
            // 如果权限尚未授予，请请求权限
            activityResultLauncher.launch(PERMISSIONS_REQUIRED)
        } else {
            //如果已授予所有必要的权限，请立即导航。
            navigateToCamera()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_camera_permissions, container, false)
        initView(view)
        return view
    }

    /**
     * 导航到相机界面。
     */
    private fun navigateToCamera() {
        // Both onCreate and the permission callback can call this before the fragment is started.
        // launchWhenStarted holds the navigation until the lifecycle reaches STARTED, then uses
        // the nav host in the activity's fragment_container.
        lifecycleScope.launchWhenStarted {
            Navigation.findNavController(requireActivity(), R.id.fragment_container).navigate(
                    CameraNavigationActions.toCamera()
            )
        }
    }

    companion object {

        /** The runtime permissions the camera needs; write storage is added on API 28 and below. */
        var PERMISSIONS_REQUIRED = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        /** Convenience method used to check if al the permissions required by this app are granted */
        fun hasPermissions(context: Context) = PERMISSIONS_REQUIRED.all {
            // True only if every listed permission is granted; a single denied entry makes the
            // whole check false.
            ContextCompat.checkSelfPermission(
                    context, it
            ) == PackageManager.PERMISSION_GRANTED
        }
    }
}
