/*
 * Renders one form field that holds a date and time, built from a CompBean and served through the
 * CompInfo interface. The bean constructor inflates the layout and fills in the key, label, hint,
 * default value, saved value, required star and visibility. It also wires a tap on the text field
 * to a six-column picker, whose choice is written both to the text field and to selTime. getValue
 * and isMustNoComplete read selTime, while getJson reads the visible text, so the two can
 * disagree, for example when a non-String saved value was loaded. Only the bean constructor
 * creates the binding, so a view made through the other constructors fails on any method that
 * touches inflate.
 */
package com.lorriren.comp.views.widgets

import android.app.Activity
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
import com.lorriren.component.databinding.CompDateTimeSelectViewBinding
import com.lorriren.datalibrary.vo.collcet.FormFieldControlValueVo
import com.lorriren.smartdialogmoudle.R
import com.lorriren.timepickerview.TimePickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import org.json.JSONObject

class CompDateTimeView : RelativeLayout, CompInfo {
    private lateinit var inflate :CompDateTimeSelectViewBinding
    /**
     * Key under which the value is stored in the JSON result and looked up in
     * CompFormRelateHelper; it keeps its initial value unless the bean has a non-empty vModel.
     */
    private var vmKey: String =""
    /**
     * Value reported by getValue; it is held apart from the displayed text, and only the steps
     * that assign it explicitly keep the two in step.
     */
    private var selTime: String = ""
    private var isMust = false
    //控件是否隐藏
    private var isHide = false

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
     * Property initializers such as resultObject run before this body, so initView can already
     * write into them.
     */
    constructor(context: Activity,  bean: CompBean) : super(context) {
        initView(context, bean)

    }

    private fun initView(
        context: Context,
        bean: CompBean?
     ) {

        // The binding must exist before addView and before any CompInfo method, since every later
        // step reaches the views through inflate.
        inflate = CompDateTimeSelectViewBinding.inflate(
            LayoutInflater.from(
                context
            )
        )
        addView(inflate.root)

        bean?.run {

            // With an empty vModel the default and compData steps are skipped, but the label,
            // hint, star, visibility and picker are still set up.
            if (!TextUtils.isEmpty(vModel)) {
                vmKey= vModel
                //默认值不为空显示默认值
                if ((bean?.defaultValue != null)&&( bean?.defaultValue is String)) {
                 var    defaultValue = bean?.defaultValue as String
                    if (!TextUtils.isEmpty(defaultValue)) {
                        // Example: a default of "null" or "0.0" becomes "", which is still stored
                        // in resultObject and bean.resultData and shown, leaving the field empty.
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
                // compData is a JSON string of saved values. Malformed JSON throws JSONException
                // here, which is not caught, so construction fails. When the JSON holds vModel,
                // that entry replaces the default in resultObject.
                if (!TextUtils.isEmpty(compData)) {
                    val compData = JSONObject(compData)
                    if (compData.has(vModel)) {
                        val value = compData[vModel]
                        if(value!=null){
                            resultObject.put(
                                vmKey,
                                value
                            )
                            // Only a String entry reaches bean.value and selTime; any other type
                            // stays in resultObject alone.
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
            // Here value is the bean's own value, so a String copied in from compData is shown;
            // any exception from setText is only printed.
            if (!TextUtils.isEmpty(value)) {
                try {
                    inflate.etInput.setText(value)
                 } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The label is needed because inside bean.run the bare name isMust refers to the
            // bean's flag.
            this@CompDateTimeView.isMust = isMust
            if (isMust) {
                inflate.ivStar.setVisibility(View.VISIBLE)
            } else {
                inflate.ivStar.setVisibility(View.GONE)
            }
            // A hidden field is also exempt from the required check in isMustNoComplete.
            if (isHide) {
                this@CompDateTimeView.isHide = true
                visibility = GONE
            }

            // The enable state is applied on a later pass of the UI message queue, and isEdit is
            // read from the bean only when that pass runs.
            post {
                //是否可编辑
                inflate.etInput.setEnabled(isEdit)
            }
            //点击弹出时间选择
            inflate.etInput.apply {
                this?.setOnClickListener {
                    showTimepicker(inflate.etInput)
                }

            }
        }
    }
    /**
     * The picker always opens at the current moment, not at the value chosen before. Its range is
     * 20 years either side of now: with current year Y it offers Y-20 through Y+20.
     */
    private fun showTimepicker(etInput: TextView) {
        val curDate = Date() //获取当前时间
        // Uses the default locale and time zone; HH is the 24-hour clock, so a choice of 3 PM is
        // written as 15 in the hour position.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val selectedDate = GregorianCalendar()
        selectedDate.setTime(curDate)

        //起始年
        val startDate: Calendar = Calendar.getInstance()
        startDate.add(Calendar.YEAR, -20)
        //最后年
        val endDate: Calendar = Calendar.getInstance()
        endDate.add(Calendar.YEAR, 20)

        // Runs when the user confirms: it formats the chosen Date and writes the result to the
        // given TextView and to selTime together.
        val pvTime = TimePickerView.Builder(context) { date, v -> //选中事件回调
            v?.id
            date.time
            val time = format.format(date)
            etInput.setText(time)
            selTime =time
        }.setType(booleanArrayOf(true, true, true, true, true, true)) //分别对应年月日时分秒
            .setLabel("年", "月", "日", "时", "分", "秒")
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
     * One JSONObject is reused for the life of the view, so each getJson call returns the same
     * instance with vmKey overwritten.
     */
    private var resultObject: JSONObject = JSONObject()
    /**
     * This reads the text as displayed, so text set through setValue is included.
     */
    override fun getJson(): JSONObject {
        // Whatever initView stored under vmKey is replaced here, so a non-String compData value
        // loaded at construction is not returned.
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
        // Example: after setValue(0), selTime is "0"; it is turned into "" and stays so, making a
        // required field count as incomplete while the text still shows 0.
        if (!(TextUtils.isEmpty(selTime))&&(selTime == "0")){
                selTime=""
            }
            return selTime
    }

    private var underControlView: CompInfo? = null
    private var underControlViewValue:  MutableList<FormFieldControlValueVo>?=null
    private var isRelationView = false
    override fun initRelate() {
        // Both lookups use vmKey, so this has to run after construction has set it.
        underControlView = CompFormRelateHelper.getUnderControlView(vmKey)
        //自己做控制器，记录显示隐藏值
        underControlViewValue = CompFormRelateHelper.getControlViewValue(vmKey)
    }

    override fun upDateRelateData(controlValue: FormFieldControlValueVo) {
        val tagId = controlValue.relateModelId
        if (tagId == vmKey) {

        }
    }
    override fun setRelationView(isRelationView: Boolean) {
        this.isRelationView = isRelationView
    }

    override fun removeRelateData() {
        // This clears both selTime and the displayed text.
        selTime=""
        inflate.etInput.setText("")
    }

    /**
     * 必填项没有填写
     */
    override fun isMustNoComplete(): Boolean {
        // Hidden fields never block submission, whatever their value.
        if (isHide) {
            return false
        }
        inflate.run {
            // This checks selTime, set by the default, the picker, a compData String or setValue.
            return isMust && TextUtils.isEmpty(selTime)
        }

           }

    override fun setValue(any: Any) {
        // any.toString() feeds both, so a number such as 42 is both shown and reported as "42".
        inflate.etInput.setText(any.toString())
        selTime = any.toString()
    }
}
