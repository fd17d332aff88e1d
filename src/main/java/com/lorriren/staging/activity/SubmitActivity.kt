/*
 * Lists records for the task stored in shared preferences, lets the user pick entries to submit,
 * and sends them along with a device identifier. initView parses the stored task into the view
 * model and queries the pending list. The radio group re-queries with true for the pending tab and
 * false for the submitted tab. createObserver rebuilds the expandable list adapter on each result,
 * and the adapter's selection callback keeps viewModel.submitList and the count label in step.
 * Pressing submit passes getIMEI() to the view model, and when its sumbite value fires the
 * activity finishes with RESULT_OK.
 */
package com.lorriren.staging.activity

import android.annotation.SuppressLint
import android.app.Activity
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
import com.lorrara.ktmvvm.base.activity.BaseVmDbActivity
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.vo.RwzxGdzlDataVo
import com.lorriren.staging.R
import com.lorriren.staging.adapter.ExpendAdapter
import com.lorriren.staging.databinding.ActivitySubmitBinding
import com.lorriren.staging.vm.SubmitViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID

@AndroidEntryPoint
class SubmitActivity : Hilt_SubmitActivity<SubmitViewModel, ActivitySubmitBinding>(),
    RadioGroup.OnCheckedChangeListener {

    /**
     * Builds a UUID string from two parts: the Build-derived digit string plus ANDROID_ID, and a
     * serial value. Any exception while reading the serial returns a random UUID instead, so that
     * path is not stable across calls. On API 29 and above the third digit comes from the count of
     * supported ABIs rather than a string length.
     */
    @SuppressLint("HardwareIds")
    private fun getdeviceId(): String {
        // Device fingerprint: "35" followed by the last digit of each Build field's length
        val m = "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + (if (Build.VERSION.SDK_INT >= 29) Build.SUPPORTED_ABIS.size % 10 else Build.CPU_ABI.length % 10) +
                Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 + Build.HOST.length % 10 +
                Build.ID.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 +
                Build.PRODUCT.length % 10 + Build.TAGS.length % 10 + Build.TYPE.length % 10 +
                Build.USER.length % 10

        // Without READ_PHONE_STATE a fixed placeholder literal stands in for the serial, so every
        // such device gets the same low half of the resulting UUID.
        val serial = try {
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                PhoneUtils.getSerial()
            } else {
                "serialsss"
            }
        } catch (exception: Exception) {
            return UUID.randomUUID().toString().replace("_", "")
        }
        val androidID = Settings.Secure.getString(
            application.contentResolver, Settings.Secure.ANDROID_ID
        ) // "android_id"
        LogUtils.iTag("haha", "androidID" + androidID)
        val ret = m + androidID
        // Each Int hashCode is sign-extended to Long, so each half's upper 32 bits are all zeros
        // or all ones; for example a hashCode of 5 gives 0x0000000000000005 and -1 gives
        // 0xFFFFFFFFFFFFFFFF.
        val id = UUID(ret.hashCode().toLong(), serial.hashCode().toLong()).toString()
        return id
    }

    override fun createObserver() {
        viewModel.rwzxDataVo.observe(this) {
            // The emitted list must hold at least one element; only its first element's hasData
            // and isSubmit flags choose between the list view and the empty view.
            if (it[0].hasData) {
                // A new adapter is created for every emission, so the previous selection goes with
                // the old adapter; group 0 is expanded by default.
                val adapter: ExpendAdapter = ExpendAdapter(this@SubmitActivity, it)
                binding.epTask.setAdapter(adapter)
                binding.epTask.expandGroup(0)
                adapter.listener = object : ExpendAdapter.OnSelectChangeListener {
                    override fun selectChange(select: List<RwzxGdzlDataVo>?) {
                        viewModel.submitList = select as MutableList<RwzxGdzlDataVo>?
                        binding.tvSelectCount.text = "" + select?.size
                    }
                }
                binding.rlDataList.visibility = View.VISIBLE
                binding.rlNodata.visibility = View.GONE
            } else {
                binding.rlDataList.visibility = View.GONE
                binding.rlNodata.visibility = View.VISIBLE
                // isSubmit picks the empty-state message, and the warning line appears only for
                // the not-yet-submitted list.
                if (!it[0].isSubmit) {
                    binding.tvNoData.text = "您暂时没有待提交的数据"
                    binding.tvNoDataWarn.visibility = View.VISIBLE
                } else {
                    binding.tvNoData.text = "您暂时没有已提交的数据"
                    binding.tvNoDataWarn.visibility = View.GONE
                }


            }
        }
        // Any emission, whatever its value, ends the activity with RESULT_OK and an empty Intent.
        viewModel.sumbite.observe(this) {
            var intent = Intent()
            setResult(Activity.RESULT_OK, intent)
            finish()

        }
    }

    fun getIMEI(): String {
        var mSerialNumber = ""
        // When the permission is not granted a fresh random UUID is returned, so the value differs on
        // every submit.
        if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return UUID.randomUUID().toString().replace("_", "")
        } else {
            var deviceId = PhoneUtils.getDeviceId()
            LogUtils.iTag("haha", "deviceId" + deviceId)
            // A non-empty telephony device ID wins; otherwise the Build and ANDROID_ID based UUID
            // from getdeviceId is used.
            if (!TextUtils.isEmpty(deviceId)) {
                mSerialNumber = PhoneUtils.getDeviceId()!!
            } else {
                mSerialNumber = getdeviceId()
            }
            return mSerialNumber
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideTitle()
        binding.llBack.setOnClickListener {
            finish()
        }
        binding.rgCgtjType.setOnCheckedChangeListener(this)
        // The task is read as JSON from the default SharedPreferences under the key task and
        // parsed into the view model before the first query, which passes true to match the
        // pending tab.
        var string = SPUtils.getInstance().getString("task")
        viewModel.mTaskInfo = GsonUtils.fromJson(string, TaskInfoData::class.java)
        viewModel.queryRwzxGdzlDatalist(true)
        binding.tvSubmit.setOnClickListener {
            viewModel.submitList(getIMEI())

        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // The bottom bar is shown only for the pending tab; checked IDs other than these two
        // change nothing.
        if (checkedId == R.id.rb_wtj) {
            viewModel.queryRwzxGdzlDatalist(true)
            binding.llBottom.visibility = View.VISIBLE
        } else if (checkedId == R.id.rb_ytj) {
            viewModel.queryRwzxGdzlDatalist(false)
            binding.llBottom.visibility = View.GONE
        }
    }
}
