/*
 * Form field for picking a time of day (hours, minutes, seconds) that reports its value to the
 * form through CompInfo. The CompBean constructor fills the label, hint, required star and hidden
 * state, takes a starting value from the bean's default and from its compData JSON, and wires a
 * tap on the input to a picker. The picker, setValue and removeRelateData each write both the
 * shown text and selTime. getJson stores the shown text in resultObject under the vModel key,
 * while getValue and isMustNoComplete read selTime. Only the bean constructor calls initView, so
 * with the other constructors the binding stays unset and any method that touches it throws.
 */
package com.lorriren.comp.views.widgets

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorriren.comp.beans.CompBean
import com.lorriren.comp.consts.CompFormRelateHelper
import com.lorriren.comp.interfaces.CompInfo
import com.lorriren.component.databinding.CompTimeSelectViewBinding
import com.lorriren.datalibrary.vo.collcet.FormFieldControlValueVo
import com.lorriren.smartdialogmoudle.R
import com.lorriren.timepickerview.TimePickerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

import org.json.JSONObject

/**
 * Time-of-day form field. `selTime` holds the picked or default value that getValue and the
 * required check use; getJson reads the displayed text instead.
 */
class CompTimeView : RelativeLayout, CompInfo {

    private var isRelationView: Boolean = false
    private var isMust: Boolean = false
    private var isHide: Boolean = false
    private var underControlView: CompInfo? = null
    private var underControlViewValue: List<FormFieldControlValueVo>? = null
    /**
     * One object is kept for the view's life: it collects the default and compData values, and
     * getJson returns this same instance each time.
     */
    private var resultObject=JSONObject()
    /**
     * Stays empty unless the bean has a non-empty vModel; it is then the key for resultObject and
     * for the relate lookups.
     */
    private var vmKey: String = ""
    private lateinit var inflate: CompTimeSelectViewBinding
    private var selTime=""
    constructor(context: Context) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, bean: CompBean) : super(context) {
        initView(context, bean)
    }

    private fun initView(context: Context, bean: CompBean?) {
        inflate = CompTimeSelectViewBinding.inflate(LayoutInflater.from(context))
        addView(inflate.root)
        bean?.apply {
            // Defaults and compData are read only when vModel is non-empty; otherwise vmKey stays
            // empty and selTime starts empty.
            if (!TextUtils.isEmpty(vModel)) {
                vmKey=vModel
                val defaultValue = bean.defaultValue
                if (defaultValue is String){
                    if (!TextUtils.isEmpty(defaultValue)){
                        var dv = defaultValue
                        // The strings "null" and "0.0" count as no default; for example, "0.0"
                        // becomes "", which still writes an empty entry to resultObject and the
                        // bean.
                        if (dv == "null" || dv == "0.0") {
                            dv = ""
                        }
                        // A default fills the text, the result and `selTime`, so a required
                        // field with only a default counts as filled.
                        resultObject.put(vmKey, dv)
                        bean.setResultData(dv)
                        inflate.etInput.text= dv
                        selTime=dv
                    }
                }
                // compData is parsed as JSON, and malformed text makes JSONObject throw out of the
                // constructor. A value under vModel replaces the default in resultObject, but only
                // a string value becomes bean.value and selTime.
                if(!TextUtils.isEmpty(compData)) {
                    val compDataJson = JSONObject(compData)
                    if (compDataJson.has(bean.vModel)) {
                        val dataObj = compDataJson[bean.vModel]
                        if (dataObj != null) {
                            resultObject.put(vmKey, dataObj)
                            if (dataObj is String) {
                                bean.value = dataObj
                                selTime=bean.value
                            }
                        }
                    }
                }
            }
            inflate.apply {
                tvLable.text=label
                etInput.hint=placeholder
                // A non-empty bean.value replaces any default text already shown, because it is
                // applied after the default.
                if (!TextUtils.isEmpty(value)) {
                    try {
                        etInput.text=value
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                this@CompTimeView.isMust = bean.isMust
                if (this@CompTimeView.isMust){
                    ivStar.visibility=View.VISIBLE
                }else{
                    ivStar.visibility=View.GONE
                }
                // A hidden bean marks this field hidden as well, which later makes
                // isMustNoComplete return false.
                if (isHide) {
                    this@CompTimeView.isHide = true
                    visibility=View.GONE
                }

            }
            // Posted, so the bean's isEdit is applied on a later pass of the UI thread rather than
            // during construction.
            post { inflate.etInput.isEnabled = isEdit }

            // Clicks reach the picker only while the input is enabled, because a disabled view
            // does not deliver clicks.
            inflate.etInput?.setOnClickListener {
                showTimepicker(inflate.etInput)
            }
        }
    }

    /**
     * Builds a picker that shows only the hour, minute and second wheels. It opens at the current
     * time and allows 20 years on either side of now. On submit, the chosen Date is formatted as
     * 24-hour HH:mm:ss (for example 14:05:09) and written to both the input and selTime.
     */
    private fun showTimepicker(etInput: TextView) {
        val date = Date()
        val sdf=SimpleDateFormat("HH:mm:ss")
        val calendar = GregorianCalendar()
        calendar.time = date
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.YEAR, -20)
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.YEAR, 20)

        TimePickerView.Builder(context) { date, v ->
            when(v?.id){

            }
            date.time
            val format = sdf.format(date)
            etInput.text=format
            selTime=format
        }
            .setType(booleanArrayOf(false, false, false, true, true, true))
            .setLabel("", "", "", "时","分","秒")
            .isCyclic(false)
            .setDividerColor(Color.DKGRAY)
            .setContentTextSize(21)
            .setCancelText("取消")
            .setCancelColor(getResources().getColor(R.color.blue))
            .setSubmitText("完成")
            .setSubmitColor(getResources().getColor(R.color.blue))
            .setDate(calendar)
            .setRangeDate(startDate, endDate)
            .setBgColor(0xffffff)
            .setDecorView(null)
            .setTitleSize(16)
            .setTitleBgColor(0xFFDADADA.toInt())
            .build()
            .show()
    }

    /**
     * Uses the displayed text rather than selTime, and it overwrites whatever the default or
     * compData put under the same key.
     */
    override fun getJson(): JSONObject {
        resultObject.put(vmKey,inflate.etInput.text)
        return resultObject
    }

    override fun getKey(): String {
        return vmKey
    }

    /**
     * A selTime of exactly "0" is cleared to empty before it is returned, and it stays cleared.
     * Any other string, including an empty one, is returned unchanged.
     */
    override fun getValue(): Any? {
        if (!TextUtils.isEmpty(selTime)&&selTime=="0"){
            selTime = ""
        }
        return selTime
    }

    /**
     * Stores whatever CompFormRelateHelper returns for this field's key, so it gives useful
     * results only after vmKey has been set.
     */
    override fun initRelate() {
        underControlView=CompFormRelateHelper.getUnderControlView(vmKey)
        underControlViewValue=CompFormRelateHelper.getControlViewValue(vmKey)
    }

    /**
     * A hidden field never counts as incomplete. Otherwise the field is incomplete when it is
     * required and selTime is empty, whatever text is shown.
     */
    override fun isMustNoComplete(): Boolean =if(isHide) false else inflate.run { isMust &&TextUtils.isEmpty(selTime) }

    override fun removeRelateData() {
        // Both the picked value and the displayed text are cleared.
        selTime=""
        inflate.etInput.text=""
    }

    override fun setRelationView(isRelationView: Boolean) {
        this.isRelationView=isRelationView
    }

    override fun setValue(any: Any) {
        // Changes the display and `selTime`, so getValue and the required check agree.
        inflate.etInput.text=any.toString()
        selTime=any.toString()
    }

    override fun upDateRelateData(controlValue: FormFieldControlValueVo) {
        if (controlValue.relateModelId==vmKey){
        }
    }

}
