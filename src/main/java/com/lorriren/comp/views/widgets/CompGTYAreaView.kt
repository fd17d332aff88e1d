/*
 * Shows a labelled area field that is picked by clicking rather than typed, built from a CompBean,
 * and reports its value to the form through CompInfo. Only the constructor taking a bean runs
 * initView, which inflates the layout and seeds the value from defaultValue and then compData.
 * Clicks on the input go to the callback registered through getAreaClicks. The field keeps two
 * values: resultData on resultBean, read by getValue and isMustNoComplete, and the displayed text,
 * read by getJson.
 */
package com.lorriren.comp.views.widgets

import android.content.Context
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

import org.json.JSONObject

class CompGTYAreaView : RelativeLayout, CompInfo {
    private var vmKey: String = ""
    /**
     * Holds one entry under vmKey; initView may seed it, and getJson overwrites that entry with
     * the current text on every call.
     */
    private var resultObject = JSONObject()
    private var isMust = false
    private var isRelationView = false
    private var underControlView: CompInfo? = null
    private var underControlViewValue: List<FormFieldControlValueVo>? = null
    private lateinit var inflate: CompTimeSelectViewBinding
    /**
     * Replaced by the constructor's bean, so setValue and removeRelateData write resultData on
     * that same CompBean object.
     */
    private var resultBean = CompBean()
    private var isHide = false
    /**
     * Must be set through getAreaClicks before the input is clicked; as a lateinit property, a
     * click with no callback set throws.
     */
    private lateinit var onAreaClick: (chatName:TextView,view: CompBean) -> Unit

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
        inflate = CompTimeSelectViewBinding.inflate(LayoutInflater.from(context))
        this.addView(inflate.root)
        if (bean != null) {
            resultBean = bean
            if (!TextUtils.isEmpty(bean.vModel)) {
                vmKey = bean.vModel
                // The default is applied first; "null" and "0.0" become an empty value, so they
                // show no text and do not satisfy a required check.
                if (bean.defaultValue != null && bean.defaultValue is String) {
                    val defaultValue = bean.defaultValue as String
                    if (!TextUtils.isEmpty(defaultValue)) {
                        val value = if (defaultValue == "null" || defaultValue == "0.0") {
                            ""
                        } else {
                            defaultValue
                        }
                        resultObject.put(vmKey, value)
                        bean.resultData = value
                        inflate.etInput.text = value
                    }
                }
                // compData is a JSON object read under vModel and runs after the default,
                // overwriting it in resultObject; only a String value also replaces bean.value and
                // resultData.
                if (!TextUtils.isEmpty(bean.compData)) {
                    val compDataObject = JSONObject(bean.compData)
                    if (compDataObject.has(bean.vModel)) {
                        val rValue = compDataObject.get(bean.vModel)
                        if (rValue != null) {
                            resultObject.put(vmKey, rValue)
                            if (rValue is String) {
                                bean.value = rValue
                                bean.resultData = bean.value
                            }
                        }
                    }
                }
            }
            inflate.tvLable.text = bean.label
            inflate.etInput.hint = bean.placeholder
            // The text shows bean.value split on '-', with the last segment dropped and the rest
            // joined with no separator, so "a-b-c" shows "ab" and a value with no '-' shows
            // unchanged; resultData is not trimmed.
            if (!TextUtils.isEmpty(bean.value)) {
                val result = bean.value.split("-")
                val list = mutableListOf<String>().apply { addAll(result) }
                val sb = StringBuilder()
                var strings = ""
                if (list.size >= 2) {
                    list.removeAt(list.size - 1)
                    list.minus(1).forEach {
                        sb.append(it)
                    }
                } else {
                    result.forEach {
                        sb.append(it)
                    }
                }
                strings = sb.toString()
                inflate.etInput.text = strings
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
            // Posting defers enabling to the UI thread's queue, so it runs after construction
            // finishes rather than during it.
            post {
                inflate.etInput.isEnabled = bean.isEdit
            }
            inflate.etInput.setOnClickListener {
                onAreaClick(inflate.etInput, bean)
            }
        }
    }

    fun getAreaClicks(click: (it: TextView, view: CompBean) -> Unit) {
        this.onAreaClick = click
    }

    /**
     * Writes the displayed, possibly trimmed text rather than resultData, so the JSON and getValue
     * can differ after initView.
     */
    override fun getJson(): JSONObject {
        resultObject.put(vmKey, inflate.etInput.text)
        return resultObject
    }

    override fun getKey(): String {
        return vmKey
    }

    /**
     * Returns resultData, not the displayed text; setValue sets both.
     */
    override fun getValue(): Any? {
        return resultBean.resultData
    }

    override fun initRelate() {
        underControlView = CompFormRelateHelper.getUnderControlView(vmKey)
        underControlViewValue = CompFormRelateHelper.getControlViewValue(vmKey)
    }

    /**
     * Hidden fields never block; otherwise a required field is incomplete while resultData is
     * empty, whatever the input shows.
     */
    override fun isMustNoComplete(): Boolean {
        if (isHide) {
            return false
        }
        return inflate.run {
            this@CompGTYAreaView.isMust && TextUtils.isEmpty(resultBean.resultData)
        }
    }

    /**
     * Clears resultData and the displayed text.
     */
    override fun removeRelateData() {
        resultBean.resultData = ""
        inflate.etInput.text = ""
    }

    override fun setRelationView(isRelationView: Boolean) {
        this.isRelationView = isRelationView
    }

    /**
     * Writes the same string to both the text and resultData, without the '-' trimming done in
     * initView.
     */
    override fun setValue(any: Any) {
        inflate.etInput.text = any.toString()
        resultBean.resultData = any.toString()
    }

    override fun upDateRelateData(controlValue: FormFieldControlValueVo) {
        if (controlValue.relateModelId != vmKey) {
            return
        }
    }
}
