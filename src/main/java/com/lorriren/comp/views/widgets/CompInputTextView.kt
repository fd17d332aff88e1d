/*
 * Implements a single-line text field for a form, built from a CompBean. It shows the label, the
 * hint and a required star, and fills in starting text from the bean's default value, its compData
 * JSON and its value. It reports the current text under the bean's vModel key. It also reacts to
 * control records that hide it, lock it, make it required or fill it. The fields vmKey, isMust and
 * isHide are set in initView, may be changed by upDateRelateData, and decide the results of
 * getJson and isMustNoComplete. Only the constructor that takes a bean runs initView, so the other
 * methods need a view built that way.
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
import com.lorriren.component.databinding.CompInputTextViewBinding
import com.lorriren.datalibrary.vo.collcet.FormFieldControlValueVo
import org.json.JSONObject
import java.lang.reflect.Type

class CompInputTextView : RelativeLayout, CompInfo {
    /**
     * Assigned only in initView, so any method that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var inflate: CompInputTextViewBinding

    /**
     * Set only when bean.vModel is non-empty. It is both the JSON key and the id that control
     * records must match.
     */
    private var vmKey: String = ""
    /**
     * Seeded during initView and overwritten by getJson. The same instance is returned each time,
     * so callers share one object.
     */
    private var resultObject = JSONObject()
    private var isMust: Boolean = false
    private var isHide: Boolean = false

    private var underControlView: CompInfo? = null
    private var underControlViewValue: MutableList<FormFieldControlValueVo>? = null
    private var isRelationView: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, bean: CompBean) : super(context) {
        initView(context, bean)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    private fun initView(context: Context, bean: CompBean) {
        inflate = CompInputTextViewBinding.inflate(LayoutInflater.from(context))
        addView(inflate.root)

        if (null == bean) return

        if (!TextUtils.isEmpty(bean.vModel)) {

            vmKey = bean.vModel

            // Only a String default is used. A default of any other type is ignored.
            val defaultValue = bean.defaultValue
            var valueTmp: String? = null
            if (defaultValue != null && defaultValue is String) {
                valueTmp = defaultValue
            }

            if (!TextUtils.isEmpty(valueTmp)) {
                // "null" and "0.0" count as blank. For example, a default of "0.0" puts an empty
                // string into resultObject, bean.resultData and the field.
                if (valueTmp == "null" || valueTmp == "0.0") {
                    valueTmp = ""
                }
                resultObject.put(vmKey, valueTmp)
                bean.resultData = valueTmp
                inflate.etInput.setText(valueTmp)
            }

            // compData must be valid JSON or the JSONObject constructor throws. A non-null value
            // under vModel replaces the default in resultObject. A String value also becomes
            // bean.value, which the block at 101 shows. For example, a default of "5" with
            // compData {"k":"7"} ends with "7" in the field.
            if (!TextUtils.isEmpty(bean.compData)) {
                val objJson = JSONObject(bean.compData)
                if (objJson.has(bean.vModel)) {
                    val objValue = objJson.get(bean.vModel)
                    if (objValue != null) {
                        resultObject.put(vmKey, objValue)
                        if (objValue is String) {
                            bean.value = objValue
                        }
                    }
                }
            }
        }

        // The extra hint is shown only when the label equals this exact text.
        if (bean.label == "耕地坡度等级") {
            inflate.tvLableHint.visibility = View.VISIBLE
        } else {
            inflate.tvLableHint.visibility = View.GONE
        }

        inflate.tvLable.text = bean.label
        inflate.etInput.hint = bean.placeholder

        // bean.value has the last word on the starting text. "null" and "0.0" are cleared before
        // they are shown.
        if (!TextUtils.isEmpty(bean.value)) {
            if (bean.value == null || bean.value == "null" || bean.value == "0.0") {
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

        if (bean.isHide) {
            isHide = true
            visibility = View.GONE
        }

        // Deferred with post, so enabling or disabling runs after construction and the setup
        // above.
        post {
            inflate.etInput.isEnabled = bean.isEdit
        }

    }

    /**
     * The value stored is the live Editable from the field, refreshed on every call.
     */
    override fun getJson(): JSONObject {
        resultObject.put(vmKey, inflate.etInput.text)
        return resultObject
    }

    override fun getKey(): String {
        return vmKey
    }

    override fun getValue(): Any? {
        return inflate.etInput.text
    }

    /**
     * Looks up this field's related view and control values by vmKey.
     */
    override fun initRelate() {
        underControlView = CompFormRelateHelper.getUnderControlView(vmKey)
        underControlViewValue = CompFormRelateHelper.getControlViewValue(vmKey)
    }

    override fun isMustNoComplete(): Boolean {
        // A hidden field, by the bean or through upDateRelateData, is never incomplete.
        if (isHide) return false
        val content = inflate.etInput.text
        // This is true only when the field is required, visible and its text is empty.
        return isMust && TextUtils.isEmpty(content)
    }

    override fun removeRelateData() {
        // Clears only the visible text. resultObject keeps its old value until getJson runs again.
        inflate.etInput.setText("")
    }

    override fun setRelationView(isRelationView: Boolean) {
        this.isRelationView = isRelationView
    }

    override fun setValue(any: Any) {
        // An argument that prints as empty leaves the field unchanged. Only a String equal to
        // "null" or "0.0" clears it. For example, setValue(3.5) shows "3.5".
        if (!TextUtils.isEmpty(any.toString())) {
            if ("null" != any && "0.0" != any) {
                inflate.etInput.setText(any.toString())
            } else {
                inflate.etInput.setText("")
            }
        }
    }

    override fun upDateRelateData(controlValue: FormFieldControlValueVo) {
        // Records aimed at another field are ignored.
        if (controlValue.relateModelId != vmKey) return

        when (controlValue.type) {
            1 -> {
                // A showStatus of 1 hides the field, and any other value shows it. isHide follows,
                // so a hidden field never blocks completion.
                if (controlValue.showStatus === 1) {
                    isHide = true
                    visibility = View.GONE
                } else {
                    isHide = false
                    visibility = View.VISIBLE
                }
            }
            2 -> {
                // A status of 2 means editable or required. Any other value disables the field or
                // drops the requirement.
                inflate.etInput.isEnabled = controlValue.editStatus == 2
                isMust = controlValue.mustStatus == 2
                inflate.ivStar.visibility = if (isMust) View.VISIBLE else View.GONE
                // valueContent must be a JSON array of strings, otherwise Gson throws. The items
                // are joined with no separator, so ["a","b"] becomes "ab". A null list sets an
                // empty field.
                if (controlValue.valueType == 2) {
                    val value = controlValue.valueContent
                    var result = ""
                    val listType: Type = object : TypeToken<List<String>>() {}.type
                    val list: List<String>? = Gson().fromJson(value, listType)
                    list?.forEach {
                        result += it
                    }
                    inflate.etInput.setText(result)
                }
            }
        }
    }


}
