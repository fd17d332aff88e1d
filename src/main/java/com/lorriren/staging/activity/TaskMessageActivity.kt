/*
 * Hosts the task message centre as one container that swaps four fragments by hiding and showing
 * them, never replacing them. The main task fragment is created or recovered in onCreate and acts
 * as the home screen. The other three are made through the router the first time an EventBus event
 * asks for them, then reused. String events pick a screen by path, and a NoticeRecord event opens
 * the detail screen with that record; showFragment tracks the visible one so back returns to the
 * main screen before closing.
 */
package com.lorriren.staging.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.lorriren.common.ThemeManager
import com.lorriren.common.arouter.router.RouterCenter
import com.lorriren.datalibrary.bean.task.NoticeRecord
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.staging.R
import com.lorriren.staging.fragment.BaseMessageFragment
import com.lorriren.staging.fragment.NoticeDetailFragment
import com.lorriren.staging.fragment.NoticeHistoryFragment
import com.lorriren.staging.fragment.TaskMainMessageFragment
import com.lorriren.staging.vm.TaskMessageViewModel
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 任务消息中心的activity
 */
@Route(path = "/STAGING/TaskMessageActivity")
@AndroidEntryPoint
class TaskMessageActivity : Hilt_TaskMessageActivity() {
    // 四个fragment
     var taskMainMessageFragment: TaskMainMessageFragment?=null
     /**
      * Each of these is null until first requested; once added to the container, the same instance
      * is only hidden and shown again.
      */
     var baseMessageFragment: BaseMessageFragment ?=null
     var noticeHistoryFragment: NoticeHistoryFragment?=null
     var noticeDetailFragment: NoticeDetailFragment?=null
    //  当前正在显示的fragment
     var showFragment: Fragment?=null
    //  任务信息
     var mTaskInfo:TaskInfoData?=null

    /**
     * 设置hide所有fragment
     */
    private fun hideFragments() {
        // Each non-null fragment gets its own committed transaction. Commits are queued and run in
        // order, so these hides take effect before the add or show that the caller commits next.
        if (baseMessageFragment != null)
            supportFragmentManager.beginTransaction()
                .hide(baseMessageFragment!!)
                .commit()
        if (taskMainMessageFragment != null)
            supportFragmentManager.beginTransaction()
                .hide(taskMainMessageFragment!!)
                .commit()
        if (noticeHistoryFragment != null)
            supportFragmentManager.beginTransaction()
                .hide(noticeHistoryFragment!!)
                .commit()
        if (noticeDetailFragment != null)
            supportFragmentManager.beginTransaction()
                .hide(noticeDetailFragment!!)
                .commit()
    }

    /**
     * 切换fragment
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeFragment(path: String) {
        // Matching is by substring, so any posted String containing a route path selects that
        // screen; a String matching none of the three paths changes nothing, not even the hiding.
        if (path.contains("/STAGING/BaseMessageFragment")) {
            hideFragments()
            if (baseMessageFragment == null) {
                // The first request creates the fragment through the router and adds it with tag
                // "1"; later requests only show the kept instance.
                baseMessageFragment =
                    RouterCenter.getFragmentInstance("/STAGING/BaseMessageFragment") as BaseMessageFragment
                supportFragmentManager.beginTransaction()
                    .add(
                        R.id.fram_from_task_message,
                        baseMessageFragment!!, "1"
                    )
                    .commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .show(
                        baseMessageFragment!!
                    )
                    .commit()
            }
            // The current value of taskBaseMsg from the main fragment's view model is handed over
            // on every open, which depends on taskMainMessageFragment having been set in onCreate.
            baseMessageFragment!!.setTaskBaseMsg((taskMainMessageFragment!!.viewModel as TaskMessageViewModel).taskBaseMsg.value)
            showFragment = baseMessageFragment
        } else if (path.contains("/STAGING/TaskMainMessageFragment")) {
            hideFragments()
            // The main fragment is never created here; onCreate makes sure it exists before
            // EventBus is registered.
            supportFragmentManager.beginTransaction()
                .show(
                    taskMainMessageFragment!!
                )
                .commit()
            showFragment = taskMainMessageFragment
        } else if (path.contains("/STAGING/NoticeHistoryFragment")) {
            hideFragments()
            if (noticeHistoryFragment == null) {
                // Created lazily like the base screen, added with tag "2", then only shown on
                // later requests.
                noticeHistoryFragment =
                    RouterCenter.getFragmentInstance("/STAGING/NoticeHistoryFragment") as NoticeHistoryFragment
                supportFragmentManager.beginTransaction()
                    .add(
                        R.id.fram_from_task_message,
                        noticeHistoryFragment!!, "2"
                    )
                    .commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .show(
                        noticeHistoryFragment!!
                    )
                    .commit()
            }
            showFragment = noticeHistoryFragment
        }
    }

    override fun finish() {
        super.finish()
        // Set after super.finish so this transition pair applies to this closing.
        overridePendingTransition(com.lorriren.common.R.anim.gykj_bottom_silent, com.lorriren.common.R.anim.gykj_anim_exit_from_bottom)
    }

    /**
     * 处理点击返回键 退出界面
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // From the base, history or detail screen, back returns to the main fragment instead of
        // closing; from the main fragment it finishes. The default back handling runs only when
        // nothing is recorded as shown, because otherwise the let block yields Unit, never null.
        showFragment?.let {
            if (it is BaseMessageFragment || it is NoticeHistoryFragment || it is NoticeDetailFragment) {
                //调转到task主页面
                hideFragments()
                supportFragmentManager.beginTransaction()
                    .show(
                        taskMainMessageFragment!!
                    )
                    .commit()
                showFragment = taskMainMessageFragment
            } else if (it is TaskMainMessageFragment) {
                finish()
            }
        }?:super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the entering transition uses these animations.
        overridePendingTransition(com.lorriren.common.R.anim.gykj_anim_enter_from_bottom, com.lorriren.common.R.anim.gykj_bottom_silent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_message)
        // 获取序列化值
        mTaskInfo = GsonUtils.fromJson(SPUtils.getInstance().getString("task"),TaskInfoData::class.java)

        ThemeManager.transportStatus(this, false)
        // After recreation the FragmentManager has already restored the added fragments, so they
        // are reattached to the fields and not added twice. The one not hidden becomes
        // showFragment, and if several are visible the last in the list wins. Unrelated fragments
        // skip that check through continue.
        for (fragment in supportFragmentManager.fragments) {
            when (fragment) {
                is TaskMainMessageFragment -> taskMainMessageFragment = fragment
                is BaseMessageFragment -> baseMessageFragment = fragment
                is NoticeHistoryFragment -> noticeHistoryFragment = fragment
                is NoticeDetailFragment -> noticeDetailFragment = fragment
                else -> continue
            }
            if (!fragment.isHidden) showFragment = fragment
        }
        // On a fresh start, or if the main fragment was not restored, it is created, marked as
        // shown and added without a tag.
        if (taskMainMessageFragment == null) {
            taskMainMessageFragment =
                RouterCenter.getFragmentInstance("/STAGING/TaskMainMessageFragment") as TaskMainMessageFragment

            showFragment = taskMainMessageFragment
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fram_from_task_message,
                    (taskMainMessageFragment!!)
                )
                .commit()
        }
        // Registered only after the fields are set, so any delivered event finds the main
        // fragment; unregistered in onDestroy.
        EventBus.getDefault().register(this)
        val outSpace = findViewById<View>(R.id.outView)
        // Tapping outView, when the layout has it, closes the screen through finish and its exit
        // animation.
        outSpace?.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus matches subscribers by parameter type, so NoticeRecord events reach this overload
     * and String events reach the path-based one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeFragment(item: NoticeRecord) {
        hideFragments()
        if (noticeDetailFragment == null) {
            // Created lazily and added with tag "3"; later records reuse the same instance.
            noticeDetailFragment = RouterCenter.getFragmentInstance("/STAGING/NoticeDetailFragment")
                    as NoticeDetailFragment
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fram_from_task_message, noticeDetailFragment!!, "3")
                .commit()

        } else {
            supportFragmentManager.beginTransaction()
                .show(noticeDetailFragment!!)
                .commit()
        }
        showFragment = noticeDetailFragment
        // The record is handed over on every open, so reopening the kept detail fragment replaces
        // its previous record.
        noticeDetailFragment!!.setNoticeRecord(item)
    }

}
