/*
 * Shows the current task's form records split into not-yet-submitted and already-submitted lists,
 * and submits the records the user ticks together with a device identifier. initView reads the
 * region codes from the intent and the task JSON stored under "task" into the view model, then
 * queries the unsubmitted list. The radio group re-queries with true or false and shows the bottom
 * submit bar only for the unsubmitted list. createObserver binds each result to the expandable
 * list or an empty-state view and keeps viewModel.submitList in step with the adapter's selection.
 * When the view model signals a submission, the activity returns RESULT_OK and closes.
 */
package com.lorriren.collect.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.SPUtils
import com.lorriren.collect.R
import com.lorriren.collect.adapter.ExpendAdapter
import com.lorriren.collect.databinding.GykjActivitySubmitV2Binding
import com.lorriren.collect.vm.SubmitViewModel
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID

@AndroidEntryPoint
class SubmitActivity : Hilt_SubmitActivity<SubmitViewModel, GykjActivitySubmitV2Binding>(),
    RadioGroup.OnCheckedChangeListener {


    /**
     * Builds a UUID from two hashes: the high half from a digit string of Build field lengths plus
     * ANDROID_ID, and the low half from the serial, or a fixed placeholder when READ_PHONE_STATE
     * is missing; if reading the serial throws, a random UUID is returned instead, so that path
     * gives a new value on every call.
     */
    @SuppressLint("HardwareIds")
    private fun getdeviceId():String{
        // Only the last digit of this count is used further down (serial % 10).
        val serial = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> Build.SUPPORTED_ABIS.size
            else -> {
                Build.CPU_ABI.length
            }
        }
        val SERIAL_ID = Settings.Secure.getString(
            application.contentResolver, Settings.Secure.ANDROID_ID
        )
        // Every term after "35" is a single digit because of % 10, so a BRAND of "Pixel" (5
        // characters) appends "5" and a MODEL of 12 characters appends "2".
        var m_szDevIDShort =
            "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + serial % 10 + Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 + Build.TAGS.length % 10 + Build.TYPE.length % 10 + Build.USER.length % 10
        var m_szAndroidID: String? = SERIAL_ID

        var m_szWLANMAC: String?

        try {
            m_szWLANMAC = if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                PhoneUtils.getSerial()
            } else {
                "serialsss"
            }
        }catch (e: java.lang.Exception) {
            return UUID.randomUUID().toString().replace("_", "")
        }
        LogUtils.iTag("haha","androidID"+m_szAndroidID)

        var m_szLongID: String? = m_szDevIDShort + m_szAndroidID

        return UUID(
            m_szLongID.hashCode().toLong(),
            m_szWLANMAC.hashCode().toLong()
        ).toString()
    }

    /**
     * Only the first group's flags decide between the list and the empty state, so each emitted
     * list needs at least one element.
     */
    override fun createObserver() {
        viewModel.taskDataVo.observe(this) {
            val taskDataVo = it[0]
            if (taskDataVo.hasData) {
                var expendAdapter = ExpendAdapter(this, it)
                binding.epTask.setAdapter(expendAdapter)
                binding.epTask.expandGroup(0) //控制索引是0的项自动展开
                expendAdapter.listener = object : ExpendAdapter.OnSelectChangeListener {
                    override fun selectChange(select: List<FormDataVo>?) {
                        // A null selection leaves the previous submitList and count untouched.
                        if (select != null) {
                            viewModel.submitList = select
                            binding.tvSelectCount.text = "" + select.size
                        }
                    }

                }
                binding.rlDataList.visibility = View.VISIBLE
                binding.rlNodata.visibility = View.GONE
            } else {
                binding.rlDataList.visibility = View.GONE
                binding.rlNodata.visibility = View.VISIBLE
                // The warning line is shown only for the pending list, not for the submitted one.
                if (taskDataVo.isSubmit) {
                    binding.tvNoData.text = "您暂时没有已提交的数据"
                    binding.tvNoDataWarn.visibility = View.GONE
                } else {
                    binding.tvNoData.text = "您暂时没有待提交的数据"
                    binding.tvNoDataWarn.visibility = View.VISIBLE
                }
            }
        }
        // Any emission finishes the screen with RESULT_OK, whatever its value.
        viewModel.sumbite.observe(this) {
            var intent = Intent()
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    //获取IMEI
    fun getIMEI(): String {
        if (ContextCompat.checkSelfPermission(
                this@SubmitActivity,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // A non-empty PhoneUtils.getDeviceId() is used as is; an empty one falls back to the derived
            // device id.
            var deviceId= PhoneUtils.getDeviceId()
            LogUtils.iTag("haha","deviceId"+deviceId)
            return if (TextUtils.isEmpty(deviceId)){
                getdeviceId()
            }else{
                PhoneUtils.getDeviceId()
            }
        }else{
            // Without the permission, each call yields a fresh random id, so two submissions from
            // one device carry different identifiers.
            return UUID.randomUUID().toString().replace("_", "")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideTitle()
        binding.llBack.setOnClickListener {
            finish()
        }
        viewModel.xzqdm = intent.getStringExtra("xzqdm")
        viewModel.xzqmc = intent.getStringExtra("xzqmc")
        viewModel.xzdm = intent.getStringExtra("xzdm")
        viewModel.xzmc = intent.getStringExtra("xzmc")
        binding.rgCgtjType.setOnCheckedChangeListener(this)
        val task = SPUtils.getInstance().getString("task")
        viewModel.mTaskInfo = GsonUtils.fromJson(task, TaskInfoData::class.java)
        // true loads the unsubmitted list, matching the rb_wtj branch below.
        viewModel.queryRwzxGdzlDatalist(true)
        binding.tvSubmit.setOnClickListener {
            // The identifier is computed at click time, so a permission granted after the screen
            // opened is picked up.
            viewModel.submitList(getIMEI())
        }
    }

    /**
     * Any other checked id is ignored and leaves the current list and bottom bar as they are.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_wtj -> {
                viewModel.queryRwzxGdzlDatalist(true)
                binding.llBottom.visibility = View.VISIBLE
            }

            R.id.rb_ytj -> {
                viewModel.queryRwzxGdzlDatalist(false)
                binding.llBottom.visibility = View.GONE
            }
        }
    }

}
