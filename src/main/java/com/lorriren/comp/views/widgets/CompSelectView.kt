/*
 * A form field that shows a label, a required star and a tapped selection text, built from a
 * CompBean, where one field's value can show, hide, enable or require other fields. initView fills
 * the text and the JSON result from the bean's default value, its stored compData and its value,
 * in that order, and sends taps to the handler set through setClicks. Relations are looked up
 * through CompFormRelateHelper by vmKey. initRelate caches the rules this field controls.
 * upDateRelateData applies a rule aimed at this field, routes later taps to the handler set
 * through setRelateClicks, and re-runs the rules for the fields this one controls against its
 * current text.
 */
package com.lorriren.comp.views.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorriren.comp.beans.CompBean
import com.lorriren.comp.consts.CompFormRelateHelper
import com.lorriren.comp.interfaces.CompInfo
import com.lorriren.comp.utils.isConditionUsable
import com.lorriren.component.databinding.CompSelectViewBinding
import com.lorriren.datalibrary.vo.collcet.FormFieldControlValueVo
import org.json.JSONObject

/**
 * Implements CompInfo, the type through which the relation code below reads keys and values and
 * pushes rule updates into other fields.
 */
class CompSelectView : RelativeLayout, CompInfo {
    /**
     * Set by the bean or by a type 1 rule; while true, isMustNoComplete reports the field as
     * complete whatever its text.
     */
    private var isHide = false
    /**
     * Taken from bean.multiple; only when true can a slash-separated selection match a rule's
     * condition list in upDateRelateData.
     */
    internal var isMultiple = false
    private var isMust = false
    /**
     * When true, the tap listener from initView ignores taps, so the handler set through setClicks
     * is not called.
     */
    private var isRelationView = false
    private var underControlView: CompInfo? = null
    /**
     * Rule entries that this field's value controls, filled by initRelate; the relate-tap callback
     * does nothing while it is null.
     */
    internal var underControlViewValue: List<FormFieldControlValueVo>? = null
    /**
     * Stays empty unless initView finds a non-empty bean.vModel; rules and the helper match this
     * field by it.
     */
    internal var vmKey = ""
    /**
     * Maps vmKey to the starting value from the bean; only initView writes to it.
     */
    private var resultObject = JSONObject()
    private lateinit var mContext: Context
    private lateinit var inflate: CompSelectViewBinding

    /**
     * Tap handler for normal use, a no-op until setClicks replaces it; initView passes
     * bean.dictionary as its first argument.
     */
    private var clicks: (vmKey: String, view: TextView, isMultiple: Boolean) -> Unit =
        { _, _, _ -> }

    /**
     * Tap handler installed by upDateRelateData; it gets the rule's option list and a callback
     * that must be invoked with the chosen key for dependent fields to be updated.
     */
    private var relateClicks: (
        options: List<String>,
        view: TextView,
        isMultiple: Boolean,
        callBack: (key: String) -> Unit
    ) -> Unit =
        { _, _, _, _ -> }


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Only this constructor runs initView; with the other constructors the lateinit binding stays
     * unset, so getValue and the other members that use it would throw.
     */
    constructor(context: Context, bean: CompBean) : super(context) {
        initView(context, bean)
    }


    private fun initView(context: Context, bean: CompBean?) {
        mContext = context
        inflate = CompSelectViewBinding.inflate(LayoutInflater.from(context))
        addView(inflate.root)
        bean?.let {
            if (!TextUtils.isEmpty(bean.vModel)) {
                vmKey = bean.vModel
                // A default that is not a String is ignored; the strings "null" and "0.0" count as
                // empty, so a default of "0.0" stores "" in the result and in the text.
                if (bean.defaultValue != null && bean.defaultValue is String) {
                    val defaultValue = bean.defaultValue as String
                    if (!TextUtils.isEmpty(defaultValue)) {
                        val obj = if (defaultValue != "null" && defaultValue != "0.0") {
                            defaultValue
                        } else {
                            ""
                        }
                        resultObject.put(vmKey, obj)
                        bean.resultData = obj
                        inflate.tvSelect.text = obj
                    }
                }
                // Stored form data overrides the default in resultObject; the raw JSON value is
                // kept there, while bean.value gets its string form.
                if (!TextUtils.isEmpty(bean.compData)) {
                    val jsonObject = JSONObject(bean.compData)
                    if (jsonObject.has(bean.vModel)) {
                        val any = jsonObject.get(bean.vModel)
                        if (any != null) {
                            resultObject.put(vmKey, any)
                            bean.value = any.toString()
                        }
                    }
                }
            }

            inflate.tvLable.text = bean.label

            // bean.value, possibly just set from compData, replaces the default text shown above,
            // with the same clearing of "null" and "0.0".
            if (!TextUtils.isEmpty(bean.value)) {
                if (bean.value == "null" || bean.value == "0.0") {
                    bean.value = ""
                }
                inflate.tvSelect.text = bean.value
            }
            isMust = bean.isMust
            if (isMust) {
                inflate.ivStar.visibility = VISIBLE
            } else {
                inflate.ivStar.visibility = GONE
            }
            if (bean.isHide) {
                isHide = true
                visibility = GONE
            }
            isMultiple = bean.multiple
            inflate.tvSelect.setOnClickListener {
                if (!isRelationView) {
                    clicks(bean.dictionary, inflate.tvSelect, isMultiple)
                }
            }

            // Deferred with post, so the enabled state is set only after pending work on the
            // view's message queue has run.
            post {
                inflate.tvSelect.isEnabled = bean.isEdit
            }
        }

    }

    override fun getJson(): JSONObject {
        return resultObject
    }

    override fun getKey(): String {
        return vmKey
    }

    /**
     * Returns the TextView's CharSequence; callers call toString() on it or cast it to String.
     */
    override fun getValue(): Any? {
        return inflate.tvSelect.text
    }

    /**
     * Must run before the relate-tap callback fires; otherwise underControlViewValue is null and
     * no dependent field is updated.
     */
    override fun initRelate() {
        underControlView = CompFormRelateHelper.getUnderControlView(vmKey)
        underControlViewValue = CompFormRelateHelper.getControlViewValue(vmKey)
    }

    override fun isMustNoComplete(): Boolean {
        if (isHide) {
            return false
        }
        // run only scopes to the binding, so getValue resolves to this view's method. A required
        // field with empty text yields true, and a hidden one has already returned false.
        return inflate.run { isMust && TextUtils.isEmpty(getValue() as String) }
    }

    /**
     * Clears only the displayed text; resultObject and the bean keep their values.
     */
    override fun removeRelateData() {
        inflate.tvSelect.text = ""
    }

    fun setClicks(function: (vmKey: String, view: TextView, isMultiple: Boolean) -> Unit) {
        clicks = function
    }

    fun setRelateClicks(function: (options: List<String>, view: TextView, isMultiple: Boolean, callback: (key: String) -> Unit) -> Unit) {
        relateClicks = function
    }

    /**
     * Only silences the initView tap listener; upDateRelateData installs its own listener
     * regardless of this flag.
     */
    override fun setRelationView(isRelationView: Boolean) {
        this.isRelationView = isRelationView
    }

    override fun setValue(any: Any) {
        inflate.tvSelect.text = any.toString()
    }

    override fun upDateRelateData(controlValue: FormFieldControlValueVo) {
        // Rules aimed at other fields are ignored, so the same rule can be offered to every field.
        if (controlValue.relateModelId != vmKey) {
            return
        }
        // Type 1 controls visibility: showStatus 1 hides and any other value shows. Type 2 sets
        // editability and the required state, each turned on only by the value 2.
        if (controlValue.type == 1) {
            if (controlValue.showStatus == 1) {
                isHide = true
                visibility = GONE
            } else {
                isHide = false
                visibility = VISIBLE
            }
        } else if (controlValue.type == 2) {
            inflate.tvSelect.isEnabled = controlValue.editStatus == 2
            isMust = controlValue.mustStatus == 2
            inflate.ivStar.visibility = if (isMust) VISIBLE else GONE
        }
        // The rule's valueContent must be a JSON string array; it becomes the option list handed
        // to relateClicks, and it is parsed for every rule type.
        val listType = object : TypeToken<List<String>>(){}.type
        val valueContentList = Gson().fromJson<List<String>>(controlValue.valueContent, listType)
        // Replaces the initView listener, so from now on taps go to relateClicks whatever
        // isRelationView says.
        inflate.tvSelect.setOnClickListener {
            //修改本控件数据触发
            relateClicks(valueContentList, inflate.tvSelect, isMultiple) { key ->
                //value:"1/2/3"
                //ControlConfig:"conditionValue": "[\"334/内库\", \"334/公司库\", \"333/公司库\"]",

                //被关联的组件
                val compMap = mutableMapOf<CompInfo, FormFieldControlValueVo>()
                //任意配置满足条件都会显示 在找到所有满足条件的组建后根据组件找到正确的配置
                underControlViewValue?.forEach { valueVo ->
                    valueVo?.controlConfigList?.forEach { controlConfig ->
                        val conditionValuesList =
                            Gson().fromJson<List<String>>(controlConfig.conditionValue, listType)
                        // A multi-select key is split on "/" and matches when any piece is in the
                        // condition list; for example, key "a/b" with conditions ["b","c"] matches
                        // on "b". A single-select key never matches here.
                        val value = key
                        val valueList = value.split("/")
                        val result = if (isMultiple) {
                            valueList.filter { ite -> conditionValuesList.contains(ite) }
                                .isNotEmpty()
                        } else {
                            false
                        }
                        if (result) {
                            val controlView =
                                CompFormRelateHelper.getCompViewByVmId(controlConfig.relateModelId)
                            if (controlView != null) {
                                // Keeps one entry per target view. A show entry (showStatus 2)
                                // always overwrites, while a hide entry is stored only if nothing
                                // is there yet, so show wins when several configs match; type 2
                                // entries are never collected.
                                if ((valueVo.type == 1 && valueVo.showStatus == 2) || (valueVo.type == 1 && valueVo.showStatus == 1 && !compMap.containsKey(
                                        controlView
                                    ))
                                ) {
                                    compMap[controlView] = valueVo
                                }
                            }
                            // Ends only the current config's lambda, skipping the
                            // isConditionUsable test for a matched config.
                            return@forEach
                        }
                        // An unmatched config falls back to isConditionUsable and is applied at
                        // once to the matching controlled view, whereas matched entries wait until
                        // all loops finish.
                        if (isConditionUsable(value, controlConfig)) {
                            val controlViewList =
                                CompFormRelateHelper.getUnderControlViewList(vmKey)
                            controlViewList.forEach { control ->
                                if (controlConfig.relateModelId == control.getKey()) {
                                    control.upDateRelateData(valueVo)
                                }
                            }
                        }
                    }
                }
                if (compMap.isNotEmpty()) {
                    compMap.forEach {
                        //关联了改组件的组件 注意显示未被影藏
                        val control = it.key
                        val valueVo = it.value
                        control.upDateRelateData(valueVo)
                    }
                }
            }

        }
        // After the listener is installed, the fields this one controls are checked against the
        // text now shown, so a rule change here carries on to them.
        val value = getValue().toString()
        //本控件改变后触发的数据
        val controlViewValue = CompFormRelateHelper.getControlViewValue(vmKey)
        val underControlViewList = CompFormRelateHelper.getUnderControlViewList(vmKey)
        // Break labels this lambda, so return@Break moves on to the next controlled field.
        underControlViewList.forEach Break@{ underControl ->
            val relateModelId = underControl.getKey()
            val controlView = CompFormRelateHelper.getCompViewByVmId(relateModelId)
            if (controlView != null) {
                // Keeps the rules whose first config targets this controlled field, which requires
                // each controlConfigList to have at least one element.
                val configMap = controlViewValue?.filter { formControlValue ->
                    formControlValue.controlConfigList[0].relateModelId == relateModelId
                }
                //单选查找单个条件可用 多选查找所有可用 单个条件不影藏 说明 本关联影藏关系已经被解除 找到解除项
                if (value.isNotEmpty()) {
                    val compMap = mutableMapOf<CompInfo, FormFieldControlValueVo>()
                    configMap?.forEach { valueVo ->
                        valueVo.controlConfigList.forEach { controlConfig ->

                            if (value.contains("/")) {

                                // Slash values use the same multi-select match as the tap callback
                                // but apply each accepted entry at once. Because this branch
                                // always ends with return@forEach, isConditionUsable is only tried
                                // for values without a slash.
                                val conditionValuesList =
                                    Gson().fromJson<List<String>>(
                                        controlConfig.conditionValue,
                                        listType
                                    )

                                val valueList = value.split("/")
                                val result = if (isMultiple) {
                                    valueList.filter { ite -> conditionValuesList.contains(ite) }
                                        .isNotEmpty()
                                } else {
                                    false
                                }
                                if (result) {
                                    val controlView =
                                        CompFormRelateHelper.getCompViewByVmId(controlConfig.relateModelId)
                                    if (controlView != null) {
                                        if ((valueVo.type == 1 && valueVo.showStatus == 2) || (valueVo.type == 1 && valueVo.showStatus == 1 && !compMap.containsKey(
                                                controlView
                                            ))
                                        ) {
                                            compMap[controlView] = valueVo
                                            controlView.upDateRelateData(valueVo)
                                        } else {
                                            return@forEach
                                        }
                                    }
                                }
                                return@forEach
                            }

                            if (isConditionUsable(value, controlConfig)) {
                                val controlViewList =
                                    CompFormRelateHelper.getUnderControlViewList(vmKey)
                                controlViewList.forEach { control ->
                                    if (controlConfig.relateModelId == control.getKey()) {
                                        control.upDateRelateData(valueVo)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // With no text here, the controlled field is judged by its own controllers; if
                    // it has none, it is hidden outright.
                    val controlValue = CompFormRelateHelper.getControlViewValue(relateModelId)
                    if (controlValue == null) {
                        val vo = FormFieldControlValueVo()
                        vo.relateModelId = relateModelId
                        vo.type = 1
                        vo.showStatus = 1
                        underControl.upDateRelateData(vo)
                        return@Break
                    }
                    controlValue.run {
                        forEach { vo ->
                            vo.controlConfigList.forEach Future@{ config ->
                                if (config.modelId != relateModelId) {
                                    // Future labels the config lambda, so this skips configs whose
                                    // modelId is not this controlled field.
                                    return@Future
                                }
                                // For condition "1", the controlled view's current text is checked
                                // by text containment against the raw conditionValue string. A
                                // match applies the rule, empty text hides the field, and any
                                // other text leaves it unchanged.
                                if (config.condition == "1") {
                                    val prValue = controlView.getValue().toString()
                                    val conditionValue = config.conditionValue
                                    if (prValue.isNotEmpty() && conditionValue.contains(prValue)) {
                                        underControl.upDateRelateData(vo)
                                    } else if (TextUtils.isEmpty(prValue)) {
                                        val valueVo = FormFieldControlValueVo()
                                        valueVo.relateModelId = config.relateModelId
                                        valueVo.type = 1
                                        valueVo.showStatus = 1
                                        underControl.upDateRelateData(valueVo)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


    }
}
