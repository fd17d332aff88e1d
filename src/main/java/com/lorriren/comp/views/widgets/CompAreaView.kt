/*
 * Shows one area field of a dynamic form: a label, a required star and a click-only input whose
 * click is passed to a callback registered with getAreaClicks. The value comes first from the
 * bean's defaultValue and then from compData JSON under the vModel key. A hyphenated value is
 * shown with its last segment dropped and the remaining segments joined with no separator. getJson
 * reports the shown text, while getValue and isMustNoComplete use resultData. upDateRelateData
 * lets other fields' rules hide the field or change whether it is editable, required or clickable.
 */
package com.lorriren.comp.views.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorriren.comp.beans.CompBean
import com.lorriren.comp.consts.CompFormRelateHelper
import com.lorriren.comp.interfaces.CompInfo
import com.lorriren.component.databinding.CompTimeSelectViewBinding
import com.lorriren.datalibrary.vo.collcet.FormFieldControlValueVo
import org.json.JSONObject

class CompAreaView : RelativeLayout, CompInfo {

    constructor(context: Context) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * Only this constructor calls initView; with the others, inflate stays uninitialized and any
     * CompInfo method that uses it throws.
     */
    constructor(context: Context, bean: CompBean) : super(context) {
        initView(context, bean)
    }

    private lateinit var inflate: CompTimeSelectViewBinding
    /**
     * A lateinit callback: clicking the input before getAreaClicks is called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onAreaClick: ((TextView, CompBean, List<String>?) -> Unit)
    /**
     * Holds this field's single entry under vmKey; getJson overwrites it with the current text.
     */
    private var resultObject: JSONObject = JSONObject()
    private var vmKey: String = ""

    /**
     * Refers to the same bean the caller passed in, so setting resultData here changes the
     * caller's bean too.
     */
    private var resultBean: CompBean = CompBean()
    private fun initView(context: Context, bean: CompBean?) {
        inflate = CompTimeSelectViewBinding.inflate(LayoutInflater.from(context))
        addView(inflate.root)
        bean?.let {
            resultBean = it
            // With a blank vModel no value is loaded and vmKey stays "".
            if (!it.vModel.isNullOrEmpty()) {
                vmKey = it.vModel
                if (it.defaultValue != null && it.defaultValue is String) {
                    val defaultValue = bean.defaultValue as String?
                    if (!defaultValue.isNullOrEmpty()) {
                        // The strings "null" and "0.0" become "", e.g. a default of "0.0" leaves
                        // the input empty and resultData "".
                        val res = when {
                            defaultValue == null -> ""
                            defaultValue != "null" && defaultValue != "0.0" -> {
                                defaultValue
                            }
                            else -> ""
                        }
                        resultObject.put(vmKey, res)
                        it.resultData = res
                        inflate.etInput.setText(res)
                    }
                }
                // compData is parsed as JSON and overrides the default when it holds the vModel
                // key; only a String value also updates value and resultData.
                if (!it.compData.isNullOrEmpty()) {
                    val jsonObject = JSONObject(it.compData)
                    if (jsonObject.has(bean.vModel)) {
                        val o = jsonObject.get(bean.vModel)
                        if (o != null) {
                            resultObject.put(vmKey, o)
                            if (o is String) {
                                it.value = o
                                it.resultData = it.value
                            }
                        }
                    }
                }
            }
            inflate.run {
                tvLable.text = it.label
                etInput.hint = it.placeholder
                // For example, "a-b-c" is shown as "ab" and a value with no hyphen as itself; when
                // value is empty, the default text set above stays.
                if (!it.value.isNullOrEmpty()) {
                    val split = it.value.split("-")?.toMutableList()
                    var string = ""
                    split?.let { time ->
                        when {
                            time.size >= 2 -> {
                                time.removeAt(time.size - 1)
                                for (str in time.minus(1)) {
                                    string += str
                                }
                            }

                            else -> {
                                for (str in time) {
                                    string += str
                                }
                            }

                        }
                    }
                    etInput.setText(string)
                }
                isMust = it.isMust
                if (isMust) {
                    ivStar.visibility = View.VISIBLE
                } else {
                    ivStar.visibility = View.GONE
                }
                if (it.isHide) {
                    isHide = true
                    visibility = View.GONE
                }
                post { etInput.isEnabled = it.isEdit }
                // The initial listener passes the bean and no value list; relate type 2 with
                // valueType 2 replaces it.
                etInput?.setOnClickListener { _ ->
                    onAreaClick.invoke(inflate.etInput, it, null)
                }
            }
        }
    }

    fun getAreaClicks(click: (TextView, CompBean, List<String>?) -> Unit) {
        onAreaClick = click
    }

    /**
     * Stores the displayed text, e.g. "ab", not the full resultData such as "a-b-c".
     */
    override fun getJson(): JSONObject {
        resultObject.put(vmKey, inflate.etInput.text)

        return resultObject
    }

    override fun getKey(): String {
        return vmKey
    }

    override fun getValue(): Any? {
        // Returns resultData, not the shown text; setValue sets it to the value given.
        return resultBean.resultData
    }

    /**
     * An empty string changes nothing; otherwise the text gets the shortened form while resultData
     * keeps the full string, e.g. "x-y-z" shows "xy" and stores "x-y-z".
     */
    override fun setValue(any: Any) {
        val split = any.toString().split("-")?.toMutableList()
        var string = ""
        if (!TextUtils.isEmpty(any.toString())) {
            split?.let { time ->
                when {
                    time.size >= 2 -> {
                        time.removeAt(time.size - 1)
                        for (str in time.minus(1)) {
                            string += str
                        }
                    }
                    else -> {
                        for (str in time) {
                            string += str
                        }
                    }
                }
            }
            inflate.etInput.setText(string)
            resultBean.resultData = any.toString()
        }
    }

    private var isRelationView: Boolean = false
    override fun setRelationView(isRelationView: Boolean) {
        this.isRelationView = isRelationView
    }


    private var isMust = false
    private var isHide: Boolean = false

    /**
     * A hidden field never counts as incomplete, whatever isMust says.
     */
    override fun isMustNoComplete(): Boolean {
        if (isHide) {
            return false
        }
        inflate.run {
            // Completeness is judged by resultData, which setValue also sets.
            return isMust && TextUtils.isEmpty(resultBean.resultData)
        }
    }

    /**
     * 关联事件的控制view以及 控制值
     */
    private var underControlView: CompInfo? = null
    /**
     * Looks up the relate data stored in CompFormRelateHelper for this field's vmKey.
     */
    override fun initRelate() {
        underControlView = CompFormRelateHelper.getUnderControlView(vmKey)
        underControlViewValue = CompFormRelateHelper.getControlViewValue(vmKey)
    }


    /**
     * 暂存的relate关联值
     */
    private var underControlViewValue: List<FormFieldControlValueVo>? = null
    /**
     * resultObject keeps its old entry until the next getJson call rewrites it from the now empty
     * text.
     */
    override fun removeRelateData() {
        // Both resultData and the shown text are cleared.
        resultBean.resultData = ""
        inflate.etInput.setText("")
    }

    /**
     * Rules for other fields are ignored. Type 1 hides the field when showStatus is 1 and shows it
     * for any other value; type 2 sets editable and required, each only when the status equals 2;
     * other types do nothing.
     */
    override fun upDateRelateData(controlValue: FormFieldControlValueVo) {
        if (controlValue.relateModelId != vmKey) {
            return
        }
        when (controlValue.type) {
            1 -> {
                when (controlValue.showStatus) {
                    1 -> {
                        setVisibility(View.GONE)
                        isHide = true
                    }
                    else -> {
                        setVisibility(View.VISIBLE)
                        isHide = false
                    }
                }
            }
            2 -> {
                inflate.etInput.isEnabled = controlValue.editStatus == 2
                isMust = controlValue.mustStatus == 2
                inflate.ivStar.visibility = if (isMust) View.VISIBLE else View.GONE
                if (controlValue.valueType == 2) {
                    val type = object : TypeToken<List<String>>() {}.type
                    // valueContent is read as a JSON array of strings, e.g. ["a","b"], and that
                    // list is passed to the click callback with a fresh empty CompBean instead of
                    // the field's bean.
                    val valueContentList: List<String>? = Gson().fromJson(controlValue.valueContent, type)
                    inflate?.etInput?.setOnClickListener {
                        onAreaClick.invoke(inflate.etInput, CompBean(), valueContentList)
                    }
                }
            }
            else -> {}
        }
    }

}
