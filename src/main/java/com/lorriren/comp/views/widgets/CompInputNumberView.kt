/*
 * Shows a labelled numeric input built from a CompBean and reports it to the form through
 * CompInfo, with the input's text as the value. initView, run only by the constructor taking a
 * bean, seeds the text from defaultValue and then compData, and sets the required star, the hidden
 * state and whether the field can be edited. After that, getJson, getValue and isMustNoComplete
 * all read the current text, while setValue, removeRelateData and upDateRelateData change it.
 * upDateRelateData acts only on rules whose relateModelId equals this field's key, switching
 * visibility, or editability, requirement and a preset value.
 */
package com.lorriren.comp.views.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorriren.comp.beans.CompBean
import com.lorriren.comp.consts.CompFormRelateHelper
import com.lorriren.comp.interfaces.CompInfo
import com.lorriren.component.databinding.CompInputNumberViewBinding
import com.lorriren.datalibrary.vo.collcet.FormFieldControlValueVo

import java.lang.reflect.Type

import org.json.JSONObject

class CompInputNumberView : RelativeLayout, CompInfo {
    private var vmKey: String = ""
    /**
     * Keyed by vmKey; initView may seed it, and getJson replaces the entry with the current text.
     */
    private var resultObject = JSONObject()
    private var isMust = false
    private var isRelationView = false
    private var underControlView: CompInfo? = null
    private var underControlViewValue: List<FormFieldControlValueVo>? = null
    private lateinit var inflate: CompInputNumberViewBinding
    /**
     * Set from bean.isHide or a type 1 rule; while true, the field never counts as incomplete.
     */
    private var isHide = false

    constructor(context: Context) : super(context)
    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attributeSet,
        defStyleAttr,
        defStyleRes
    )

    constructor(context: Context, bean: CompBean) : super(context) {
        initView(context, bean)
    }

    private fun initView(context: Context, bean: CompBean?) {
        inflate = CompInputNumberViewBinding.inflate(LayoutInflater.from(context))
        this.addView(inflate.root)
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.vModel)) {
                vmKey = bean.vModel
                if (bean.defaultValue != null && bean.defaultValue is String) {
                    val defaultValue = bean.defaultValue as String
                    if (!TextUtils.isEmpty(defaultValue)) {
                        // Only the literal "null" is blanked here; "0.0" is kept, unlike in
                        // setValue.
                        val value = if (defaultValue == "null") "" else defaultValue
                        resultObject.put(vmKey, value)
                        bean.resultData = value
                        inflate.etInput.setText(value)
                    }
                }
                // compData overrides the default: any JSON value is stored as-is in resultObject
                // and as its string in bean.value, so a number 5 is shown as "5" below.
                if (!TextUtils.isEmpty(bean.compData)) {
                    val compDataObject = JSONObject(bean.compData)
                    if (compDataObject.has(bean.vModel)) {
                        val rValue = compDataObject.get(bean.vModel)
                        if (rValue != null) {
                            resultObject.put(vmKey, rValue)
                            bean.value = rValue.toString()
                        }
                    }
                }
            }
            inflate.tvLable.text = bean.label
            inflate.etInput.hint = bean.placeholder
            // A non-empty bean.value replaces the default text; "null" is blanked before it is
            // shown.
            if (!TextUtils.isEmpty(bean.value)) {
                if (bean.value == "null") {
                    bean.value = ""
                }
                inflate.etInput.setText(bean.value)
            }
            isMust = bean.isMust
            if (isMust) {
                inflate.ivStar.visibility = View.VISIBLE
            } else {
                inflate.ivStar.visibility = View.GONE
            }
            val hide = bean.isHide
            if (hide) {
                isHide = true
                this.visibility = View.GONE
            }
            // Enabling is posted to the UI thread's queue, so it runs after construction finishes.
            post {
                inflate.etInput.isEnabled = bean.isEdit
            }
        }
    }

    override fun getJson(): JSONObject {
        resultObject.put(vmKey, inflate.etInput.text)
        return resultObject
    }

    override fun getKey(): String {
        return vmKey
    }

    /**
     * Returns the input's current text, so an empty field gives empty text rather than null.
     */
    override fun getValue(): Any? {
        return inflate.etInput.text
    }

    override fun initRelate() {
        underControlView = CompFormRelateHelper.getUnderControlView(vmKey)
        underControlViewValue = CompFormRelateHelper.getControlViewValue(vmKey)
    }

    override fun isMustNoComplete(): Boolean {
        if (isHide) {
            return false
        }
        return this.isMust && TextUtils.isEmpty(inflate.etInput.text)
    }

    override fun removeRelateData() {
        inflate.etInput.setText("")
    }

    override fun setRelationView(isRelationView: Boolean) {
        this.isRelationView = isRelationView
    }

    /**
     * Blank input leaves the text unchanged, and the String "null" or "0.0" clears it; the
     * comparisons match only Strings, so a Double 0.0 is shown as "0.0".
     */
    override fun setValue(any: Any) {
        if (!TextUtils.isEmpty(any.toString())) {
            if (any == "null" || any == "0.0") {
                inflate.etInput.setText("")
            } else {
                inflate.etInput.setText(any.toString())
            }
        }
    }

    override fun upDateRelateData(controlValue: FormFieldControlValueVo) {
        if (controlValue.relateModelId != vmKey) {
            return
        }
        // Type 1 controls visibility: showStatus 1 hides the field and anything else shows it.
        when (controlValue.type) {
            1 -> {
                if (controlValue.showStatus == 1) {
                    isHide = true
                    this.visibility = View.GONE
                } else {
                    isHide = false
                    this.visibility = View.VISIBLE
                }
            }

            // Type 2 makes the field editable only when editStatus is 2 and required only when
            // mustStatus is 2, with the star following; any other status disables it or drops the
            // requirement.
            2 -> {inflate.etInput.isEnabled = controlValue.editStatus == 2
                isMust = controlValue.mustStatus == 2
                inflate.ivStar.visibility = if (isMust) View.VISIBLE else View.GONE
                // For valueType 2, valueContent is a JSON string array whose items are joined with
                // no separator, so ["1","2"] sets "12"; other valueTypes leave the text as it is.
                when (controlValue.valueType) {
                    2 -> {
                        val collectionType: Type = object : TypeToken<List<String?>?>() {}.type
                        val valueList =
                            Gson().fromJson<List<String>>(
                                controlValue.valueContent,
                                collectionType
                            )
                        val sb = StringBuilder()
                        // If the parse yields null, for example from null content, the text is set
                        // to an empty string.
                        valueList?.forEach {
                            sb.append(it)
                        }
                        inflate.etInput.setText(sb.toString())
                    }
                }
            }
        }
    }
}
