/*
 * Renders one date-only form field built from a CompBean and served through the CompInfo
 * interface. The bean constructor inflates the layout, then fills in the key, label, hint,
 * required star, visibility, default value and saved value. It also wires a tap on the text field
 * to a picker that offers only year, month and day. The picker's choice, setValue and
 * removeRelateData each write both the visible text and selTime. getJson returns the visible text,
 * whereas getValue and isMustNoComplete use selTime. Only the bean constructor creates the
 * binding, so a view made through the other constructors fails on any method that touches inflate.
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
import com.lorriren.component.databinding.CompDateSelectViewBinding
import com.lorriren.datalibrary.vo.collcet.FormFieldControlValueVo
import com.lorriren.smartdialogmoudle.R
import com.lorriren.timepickerview.TimePickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import org.json.JSONObject

class CompDateView : RelativeLayout, CompInfo {

    /**
     * Set only by initView; being lateinit, reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var inflate: CompDateSelectViewBinding
    private var vmKey = ""
    /**
     * Date string reported by getValue. It can differ from the shown text, for example when the
     * bean already carried a value that is displayed but never copied here.
     */
    private var selTime=""
    private var isMust = false
    //控件是否隐藏
    private var isHide = false

    /**
     * Shared by initView and getJson; getJson returns this same instance every time, with vmKey
     * overwritten.
     */
    private var resultObject: JSONObject = JSONObject()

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

    /**
     * The body runs after the property initializers, so resultObject already exists when initView
     * writes to it.
     */
    constructor(context: Context,  bean: CompBean) : super(context) {
        initView(context, bean)

    }

    private fun initView(
        context: Context,
        bean: CompBean?
    ) {
        // The layout is inflated without a parent and then added, so its root becomes a child of
        // this RelativeLayout.
        inflate = CompDateSelectViewBinding.inflate(
            LayoutInflater.from(
                context
            )
        )
        addView(inflate.root)

        bean?.run {

            // An empty vModel skips the default and compData steps; vmKey then keeps its initial
            // value for getJson and the relate lookups.
            if (!TextUtils.isEmpty(vModel)) {
                vmKey = vModel
                //默认值不为空显示默认值
                if ((bean?.defaultValue != null)&&( bean?.defaultValue is String)) {
                    var defaultValue = bean?.defaultValue as String
                    if (!TextUtils.isEmpty(defaultValue)) {
                        // Example: a default of "0.0" becomes "", which is still stored and shown,
                        // so the field starts empty rather than showing 0.0.
                        if ((defaultValue == "null") or (defaultValue == "0.0")||(defaultValue==null)){
                            defaultValue = ""
                        }
                        resultObject.put(
                            vmKey,
                            defaultValue
                        )
                        bean?.resultData = defaultValue
                        inflate.etInput.setText(defaultValue)
                        selTime = defaultValue
                    }
                }
                // A malformed compData string throws JSONException out of the constructor. A
                // matching entry overrides the default in resultObject, and only a String entry
                // also reaches bean.value and selTime.
                if (!TextUtils.isEmpty(compData)) {
                    val compData = JSONObject(compData)
                    if (compData.has(vModel)) {
                        val value = compData[vModel]
                        if(value!=null){
                            resultObject.put(
                                vmKey,
                                value
                            )
                            if(value is String){
                                bean?.value=value
                                selTime = bean.value as String
                            }
                        }
                    }
                }
            }
            inflate.tvLable.text = label
            inflate.etInput.setHint(placeholder)
            // value here is the bean's property, so a String copied from compData is displayed;
            // setText errors are printed and ignored.
            if (!TextUtils.isEmpty(value)) {
                try {
                    inflate.etInput.setText(value)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The label distinguishes this view's flag from the bean's isMust, which the bare name
            // resolves to inside run.
            this@CompDateView.isMust = isMust
            if (isMust) {
                inflate.ivStar.setVisibility(View.VISIBLE)
            } else {
                inflate.ivStar.setVisibility(View.GONE)
            }
            // A hidden field is skipped by isMustNoComplete.
            if (isHide) {
                this@CompDateView.isHide = true
                visibility = GONE
            }

            // Posted, so the enable state is applied on a later pass of the UI message queue,
            // using the bean's isEdit at that moment.
            post {
                //是否可编辑
                inflate.etInput.setEnabled(isEdit)
            }
            //点击弹出日期选择
            inflate.etInput.apply {
                this?.setOnClickListener {
                    showTimepicker(inflate.etInput)
                }
            }
        }
    }
    /**
     * The picker starts at today, not at the previously picked date. Its range spans 20 years back
     * and forward: with current year Y, it offers Y-20 through Y+20.
     */
    private fun showTimepicker(etInput: TextView) {
        val curDate = Date() //获取当前时间
        // Only the date part is formatted, so any time of day in the picker's Date is dropped.
        val format = SimpleDateFormat("yyyy-MM-dd")
        val selectedDate = GregorianCalendar()
        selectedDate.setTime(curDate)

        //起始年
        val startDate: Calendar = Calendar.getInstance()
        startDate.add(Calendar.YEAR, -20)
        //最后年
        val endDate: Calendar = Calendar.getInstance()
        endDate.add(Calendar.YEAR, 20)

        // setType turns on only the first three columns and the last three labels are empty, so
        // only year, month and day are offered. On confirm, the text field and selTime get the
        // same string.
        val pvTime = TimePickerView.Builder(context) { date, v -> //选中事件回调
            v?.id
            date.time
            val time = format.format(date)
            etInput.setText(time)
            selTime =time
        }.setType(booleanArrayOf(true, true, true, false, false, false)) //分别对应年月日时分秒
        .setLabel("年", "月", "日", "", "", "")
        .setCyclic(false)
        .setTextColor(Color.DKGRAY)
        .setContentTextSize(21)
        .setCancelText("取消")
            .setCancelColor(resources.getColor(R.color.blue))
            .setSubmitText("完成")
            .setSubmitColor(
                resources.getColor(R.color.blue)
            )
            .setDate(selectedDate)
            .setRangeDate(startDate, endDate)
            .setBackgroundColor(0xFFFFFF)
            .setDecorView(null)
            .setTitleSize(16)
            .setDividerColor(-0x252526)
            .build()
        pvTime.show()

    }


    /**
     * Overwrites whatever initView put under vmKey with the current text, so a non-String saved
     * value is not returned.
     */
    override fun getJson(): JSONObject {
        inflate.run {
            resultObject.put(
               vmKey,
                this.etInput.text
            )
            return resultObject
        }
    }

    override fun getKey(): String {
        return vmKey
    }
    override fun getValue(): Any? {
        // Example: setValue(0) leaves selTime "0"; this turns it into "" for good, so a required
        // field then counts as unfilled although 0 is still shown.
        if (!(TextUtils.isEmpty(selTime))&&(selTime == "0")){
            selTime=""
        }
            return selTime

    }


    private var underControlView: CompInfo? = null
    private var underControlViewValue:  MutableList<FormFieldControlValueVo>?=null
    private var isRelationView = false

    /**
     * 初始化关联关系
     */
    override fun initRelate() {
        // Both lookups are keyed by vmKey, so this must follow construction.
        underControlView = CompFormRelateHelper.getUnderControlView(vmKey)
        //自己做控制器，记录显示隐藏值
        underControlViewValue = CompFormRelateHelper.getControlViewValue(vmKey)
    }

    override fun upDateRelateData(controlValue: FormFieldControlValueVo) {
        val tagId = controlValue.relateModelId
        if (tagId == vmKey) {

        }
    }

    /**
     * 子控件是否为关联控件
     * @param isRelationView
     */
    override fun setRelationView(isRelationView: Boolean) {
        this.isRelationView = isRelationView
    }

    /**
     * 删除关联数据
     */
    override fun removeRelateData() {
        // Both selTime and the shown text are cleared.
        selTime=""
        inflate.etInput.setText("")
    }

    /**
     * 必填项没有填写
     */
    override fun isMustNoComplete(): Boolean {
        // A hidden field never counts as unfilled.
        if (isHide) {
            return false
        }
        inflate.run {
            // Required state depends on selTime, which the default, the picker and setValue update.
            return isMust && TextUtils.isEmpty(selTime)
        }

    }

    override fun setValue(any: Any) {
        // Both the text and selTime get any.toString(), so 7 becomes "7" in each.
        inflate.etInput.setText(any.toString())
        selTime = any.toString()
    }
}
