/*
 * Shows a placeholder text view, asks the system for the permission names passed in the launching
 * intent, and reports back whether they were granted. The permission launcher is registered and
 * launched within onCreate, so the request starts as soon as the activity is created. Its callback
 * builds the result intent and finishes the activity, so the caller sees the outcome only through
 * the returned extra.
 */
package com.garralin.cloudquery_leader.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

class H5PermissionsActivity : AppCompatActivity(){

    companion object {
        const val PERMISSIONS = "permissions" //请求权限名称数据集合
        const val PERMISSIONS_STATE = "permissions_state" // 权限请求状态(1:未授权, 0: 已授权)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only this text is visible behind the system permission dialog.
        setContentView(TextView(this.applicationContext).apply { this.text = "请授予权限" })
        var requestedPermissions = intent.getStringArrayExtra(PERMISSIONS)

        // Registration happens in onCreate, before the activity is started, as the activity result
        // API requires.
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            var permissionsState = it.isNotEmpty() || requestedPermissions.isNullOrEmpty()
            for (mutableEntry in it) {
                // Only requested permissions count; once one is denied the state stays false. An
                // empty result counts as denied unless nothing was requested.
                if (permissionsState && requestedPermissions?.contains(mutableEntry.key) == true) {
                    permissionsState = mutableEntry.value
                }
            }

            val resultIntent = Intent()
            resultIntent.putExtra(PERMISSIONS_STATE,if (permissionsState) "0" else "1")
            // The result code is RESULT_OK even when a permission is denied, so callers must read
            // PERMISSIONS_STATE to know the outcome.
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }.launch(requestedPermissions)
    }
}
