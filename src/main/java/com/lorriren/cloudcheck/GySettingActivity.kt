/*
 * Entry screen launched with a token, a JSON user and a task model in its intent. initView checks
 * and stores these, requests missing permissions, then after 1.5 seconds asks the view model for
 * the task list. The observer registered in createObserver scans that list for entries whose
 * taskid contains the task model, makes each match's bizid the current task id and request header,
 * and routes to a task screen by exact taskid. The handler and runnable hold that delayed call,
 * which onDestroy cancels.
 */
package com.lorriren.cloudcheck

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.lorrara.ktmvvm.livedata.BooleanLiveData
import com.lorriren.autoupdate.utils.PermisionUtils
import com.lorriren.cloudcheck.databinding.ActivityGySettingBinding
import com.lorriren.common.ThemeManager
import com.lorriren.common.arouter.router.RouterCenter
import com.lorriren.common.location.AMapLocationClientSingleton
import com.lorriren.datalibrary.base.defaultNetWorkStructure
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.bean.user.UserData
import com.lorriren.datalibrary.model.MANIFEST_PERMISSION
import com.lorriren.datalibrary.model.updateTaskId
import com.lorriren.datalibrary.model.updateToken
import com.lorriren.datalibrary.model.updateUserData
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class GySettingActivity : Hilt_GySettingActivity<SettingViewModel, ActivityGySettingBinding>() {

    /**
     * Set in initView before the delayed query is posted, and read with !! in the observer.
     */
    var taskModel: String? = null
 /**
  * Main-looper handler, so the delayed runnable and its view model call run on the UI thread.
  */
 private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Posted once from initView; the tasks it fetches come back through taskInfoList.
     */
    private  val runnable: Runnable = object : Runnable {
        override fun run() {
            viewModel.getTaskPageListByUserAndSyncTask2LocalOrOnlyQueryLocal(1,10);

        }
    }
    /**
     * Requests, under code 1000, only what findDeniedPermissions reports; an empty list requests
     * nothing.
     */
    fun checkPermissions(permissions: Array<String>) {
        val needRequestPermissionList = findDeniedPermissions(permissions)
        if (needRequestPermissionList != null && needRequestPermissionList.size > 0) {
            ActivityCompat.requestPermissions(
                this,
                needRequestPermissionList.toTypedArray(),
                1000
            )
        }

    }

    override fun createObserver() {
        // Runs on each emission of taskInfoList; a null list makes the !! throw.
        viewModel.taskInfoList.observe(this){
                for (data in it!!) {
                    // This is a substring test, so taskModel "A" matches taskid "AB", and an empty
                    // taskModel matches every entry.
                    if (data.taskid.contains(taskModel!!)) {
                        //变更任务id

                            updateTaskId(data.bizid);
                            defaultNetWorkStructure.addHeader("Taskid", data.bizid)
                            // The matched entry as JSON: the first two branches pass it as the
                            // route extra, while the last two store it under "task".
                            val string = GsonUtils.toJson(data)
                            if (data.taskid == "2d11cef9-06e3-40bb-9539-a440522ac35c") {
                                // An entry with no selected area shows a toast and moves to the
                                // next entry instead of opening a screen.
                                if (TextUtils.isEmpty(data.selectCountryString)) {
                                    ToastUtils.showShort("无任务区，请联系管理员")
                                    continue
                                }
                                RouterCenter.gotoActivity(
                                    "/STAGING/ShapeListMessageActivity",
                                    string,
                                    this
                                )
                                this.finish()
                            }else if(data.taskid == "2025cef9-06e3-40bb-9539-a440522ac35c"){
                                if (TextUtils.isEmpty(data.selectCountryString)) {
                                    ToastUtils.showShort("无任务区，请联系管理员")
                                    continue
                                }
                                RouterCenter.gotoActivity(
                                    "/STAGING/ShapeListMessageActivity",
                                    string,
                                    this
                                )
                                this.finish()
                            }else if(data.taskid == "6999b6cf-3006-45a8-9666-610dcfdc3781"){

                                    if (TextUtils.isEmpty(data.selectCountryString)) {
                                        ToastUtils.showShort("无任务区，请联系管理员")
                                        continue
                                    }
                                // A fresh LiveData for each entry; observeForever is not tied to
                                // this activity's lifecycle, so the route and finish run whenever
                                // a value is set on it.
                                val liveData= BooleanLiveData()
                                // The collect route gets an empty extra, so the task JSON reaches
                                // it only through this stored "task" value.
                                SPUtils.getInstance()
                                    .put("task",string)
                                liveData.observeForever {
                                    RouterCenter.gotoActivity(
                                        "/collect/ShapeListMessageActivity",
                                        "",
                                        this
                                    )
                                    this.finish()

                                }

                                    // Called after the observer is attached, so a value set during
                                    // this call is still observed.
                                    viewModel.syncFormModule2Local(data,liveData)
                            }else if(data.taskid == "600d9d80-71e8-4473-88e3-576dd9d43b1f"){

                                    if (TextUtils.isEmpty(data.selectCountryString)) {
                                        ToastUtils.showShort("无任务区，请联系管理员")
                                        continue
                                    }
                                val liveData= BooleanLiveData()
                                SPUtils.getInstance()
                                    .put("task",string)
                                liveData.observeForever {
                                    RouterCenter.gotoActivity(
                                        "/collect/ShapeListMessageActivity",
                                        "",
                                        this
                                    )
                                    this.finish()

                                }

                                    viewModel.syncFormModule2Local(data,liveData)
                            }else {
                            // A matched entry with any other taskid only shows this toast, and the
                            // loop goes on.
                            ToastUtils.showShort("该任务暂未开放!")
                        }
                    }
                }
            }


    }


    /**
     * Returns a new list, possibly empty, of permissions that are not granted or for which the
     * system says a rationale should be shown.
     */
    fun findDeniedPermissions(permissions: Array<String>): List<String> {
        val needRequestPermissionList: MutableList<String> = ArrayList()
        for (perm in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    perm
                ) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    perm
                )
            ) {
                needRequestPermissionList.add(perm)
            }
        }
        return needRequestPermissionList
    }

    override fun initView(savedInstanceState: Bundle?) {
        ThemeManager.transportStatus(this, false);
        hideTitle()
        // The loading GIF stays on screen while the delayed query and routing run.
        Glide.with(this).asGif().load(R.drawable.gykj_loading).into(binding.ivLoading)
        // Each required extra is checked in turn; a missing one shows a toast, finishes and
        // returns, so nothing after it runs, including the delayed query.
        val token = intent.getStringExtra("token")
        if(token==null){
            ToastUtils.showShort("请传入token")
            finish()
            return
        }
        val user = intent.getStringExtra("user")
        if(user==null){
            ToastUtils.showShort("请传入user")
            finish()
            return
        }
        // The user is parsed and saved before taskModel is checked, so it is stored even when the
        // screen then closes because taskModel is missing.
        val userData = GsonUtils.fromJson(user, UserData::class.java)
        val userId = userData.userId
        updateUserData(userData)
        taskModel = intent.getStringExtra("taskModel")
        if(taskModel==null){
            ToastUtils.showShort("请传入taskModel")
            finish()
            return
        }
        SPUtils
            .getInstance().put("taskModel",taskModel)
        // Permission requests start without waiting for a result; the rest of initView runs
        // whatever the user answers.
        PermisionUtils.verifyStoragePermissions(this)
        checkPermissions(MANIFEST_PERMISSION)
        // The token is kept in preferences, through updateToken, and as the Logintoken header on
        // defaultNetWorkStructure.
        SPUtils
            .getInstance().put("token",token)
        updateToken(token);
        defaultNetWorkStructure.addHeader("Logintoken", token)
        // the task screens' maps take their location fixes from this client
        AMapLocationClientSingleton.init(applicationContext)
        // The task query starts 1500 ms after initView, unless onDestroy removes it first.
        handler.postDelayed(runnable, 1500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // removeCallbacks drops the pending query, and removeCallbacksAndMessages(null) clears
        // anything else queued on this handler, so the runnable cannot reach viewModel after
        // destruction.
        if (handler != null) {
            handler.removeCallbacks(runnable)
            handler.removeCallbacksAndMessages(null)
        }

    }
    /**
     * Only forwards to the superclass; results for request code 1000 are not acted on here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        paramArrayOfInt: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt)
    }
}
