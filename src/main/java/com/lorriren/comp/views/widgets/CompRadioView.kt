/*
 * Renders a labelled radio-button form field from a CompBean, keeps one option checked, and
 * reports that option's value as the field's value and as JSON under its vModel key. Each option
 * becomes a RadioButton whose tag holds the option value, so child index i in rgGroup lines up
 * with optionsResult[i]. Once the form has registered every field, initRelate loads from
 * CompFormRelateHelper the fields this one controls and their control rules. Clicking an option
 * then runs checkRelateButton, which tests the option value against those rules and sends matching
 * rules to the controlled fields through upDateRelateData.
 */
package com.lorriren.comp.views.widgets

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.blankj.utilcode.util.ConvertUtils
import com.google.gson.Gson
import com.lorriren.comp.beans.CompBean
import com.lorriren.comp.consts.CompFormRelateHelper
import com.lorriren.comp.interfaces.CompInfo
import com.lorriren.comp.utils.isConditionUsable
import com.lorriren.component.R
import com.lorriren.component.databinding.CompRadioViewBinding
import com.lorriren.datalibrary.vo.collcet.FormFieldControlValueVo
import org.json.JSONObject
import java.util.ArrayList

class CompRadioView : LinearLayout, CompInfo {
    /**
     * Holds the label, required star and rgGroup; assigned only in initView, which only the
     * two-argument constructor calls.
     */
    private lateinit var inflate: CompRadioViewBinding

    /**
     * True while hidden by CompBean.isHide or by a relate rule; a hidden field is never reported
     * as incomplete.
     */
    private var isHide = false

    /**
     * The bean's vModel, used both as this field's key in CompFormRelateHelper and as the JSON
     * property name; stays empty when the bean has no vModel.
     */
    private var vmKey = ""
    /**
     * Keeps the saved value from compData and the current selection under vmKey; getJson writes
     * into this same instance and returns it.
     */
    private var resultObject = JSONObject()
    private var optionsResult: List<CompBean> = ArrayList()

    private var isMust: Boolean = false //是否必填
    /**
     * Control rules owned by this field, loaded by initRelate; null until then, and
     * checkRelateButton returns early while it or underControlView is null.
     */
    private var underControlValueList: List<FormFieldControlValueVo>? = null
    private var underControlView: List<CompInfo>? = null

    /**
     * Unchecks every sibling of the clicked button, then tests the button's tag against each
     * control config of every rule. A rule is added to needShowCompList once for each of its
     * configs that passes, so the same rule can be listed more than once. Each listed rule goes to
     * the controlled view whose key equals relateModelId, once for each of its configs that
     * isConditionUsable accepts.
     */
    private fun checkRelateButton(clickButton: RadioButton, rgGroup: RadioGroup) {
        //只保留当前点击的选项为选中状态
        for (i in 0 until rgGroup.getChildCount()) {
            val childAt = rgGroup.getChildAt(i)
            val button = childAt as RadioButton
            if (button != clickButton) {
                button.setChecked(false)
            }
        }

        //根据当前操作的radioButton的value值，找到将要关联显示的 字段并且执行显示字段
        if (clickButton.tag == null ||TextUtils.isEmpty(clickButton.tag.toString()) ||this. underControlView == null || underControlValueList == null) {
            return
        }

        //满足条件的关联控制集合
        val needShowCompList: MutableList<FormFieldControlValueVo> = java.util.ArrayList()
        //当前组件的key
        val nowRButtonValue: String = getKey()
        val compValue:String = clickButton.tag.toString() //当前选项的值

        for (formFieldControlValueVo in underControlValueList!!) {
            val isChildNeedOpen = ArrayList<Boolean>()
            val tempIsChildNeedOpen = ArrayList<Boolean>()
            val controlConfigList = formFieldControlValueVo.controlConfigList
            for (controlConfigVO in controlConfigList) {
                val trueOrFalse:Boolean//当前选中选项是否和接收到关联字段的控制值及触发条件符合 需不需要做隐显
                //当前fieldControlConfigVO内条件
                val conditionValueList: List<String>? =Gson().fromJson<List<String>>(controlConfigVO.conditionValue, RelateConditionListType().type)
                //=================计算所有触发条件
                val condition:String? = controlConfigVO.condition
                // Codes 1, 7 and 9 test membership and 2, 8 and 10 test non-membership: tag "B"
                // against ["A","B"] gives true for 1 and false for 2. Any other code counts as
                // false.
                when (condition) {
                    "1" -> {   //等于
                        trueOrFalse = conditionValueList!!.contains(compValue)
                    }

                    "2" -> {   //不等于
                        trueOrFalse = !conditionValueList!!.contains(compValue)
                    }

                    "3" -> { //大于
                        trueOrFalse = compValue.toDouble().let { value -> conditionValueList!!.any { value > it.toDouble() } }
                    }

                    "4" -> { //大于等于
                        trueOrFalse = conditionValueList!!.any { compValue.toDouble() >= it.toDouble() }
                    }

                    "5" -> { //小于
                        trueOrFalse = conditionValueList!!.any { compValue.toDouble() < it.toDouble() }
                    }

                    "6" -> { //小于等于
                        trueOrFalse = conditionValueList!!.any { compValue.toDouble() <= it.toDouble() }
                    }

                    "7" -> { //包含
                        trueOrFalse = conditionValueList!!.contains(compValue)
                    }

                    "8" -> { //不包含
                        trueOrFalse = !conditionValueList!!.contains(compValue)
                    }

                    "9" -> { //包含任一
                        trueOrFalse = conditionValueList!!.contains(compValue)
                    }

                    "10" -> { //不包含任一
                        trueOrFalse = !conditionValueList!!.contains(compValue)
                    }
                    else -> trueOrFalse = false
                }
                if (trueOrFalse) {
                    //需要显隐控制的组件列表集合
                    needShowCompList.add(formFieldControlValueVo)
                }
            }
        }
        if (needShowCompList.size > 0) {
            for (fiedConfigInfo in needShowCompList) {
                for (compInfo in underControlView!!) {
                    if (fiedConfigInfo.relateModelId.equals(compInfo.key)) {

                        val fa = CompFormRelateHelper.RELATE_CONTROL_ID_NAME.get(fiedConfigInfo.controlConfigList[0].modelId)
                        val ch = CompFormRelateHelper.RELATE_CONTROL_ID_NAME.get(fiedConfigInfo.relateModelId)
                        " == radio 主动控制 fa ${fa} ch ${ch}"
                        //当前选中
                        val binaryValue = clickButton.tag.toString()
                        // Matching the condition only selected the rule; each config is checked
                        // again with isConditionUsable before the update is sent.
                        for (fiedControlConfigInfo in fiedConfigInfo.controlConfigList) {
                            //条件满足，更新关联组件
                            if (binaryValue.isConditionUsable(fiedControlConfigInfo)) {
                                compInfo.upDateRelateData(fiedConfigInfo)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the checked button's tag as text, or "" when nothing is checked; upDateRelateData
     * uses it to re-run this field's own rules.
     */
    private fun getCheckedViewValue():String{
        val rgGroup = inflate.rgGroup
        for (i in 0 until rgGroup.childCount) {
            val childAt = rgGroup.getChildAt(i)
            if (childAt is RadioButton){
                if (childAt.isChecked) {
                    return childAt.tag.toString()
                }
            }
        }
        return ""
    }

    private fun initView(context: Context, compBean: CompBean?) {
        orientation=VERTICAL
        // Inflated without a parent and then added as the only child of this vertical layout.
        inflate = CompRadioViewBinding.inflate(LayoutInflater.from(context))
        addView(inflate.root)
        if (compBean != null) {
            inflate.tvLable.text=compBean.label
            if (compBean.options != null) {
                optionsResult = compBean.options
                // One RadioButton per option, with 5dp side margins, 15sp text, the option label
                // as text and the option value as tag.
                for (i in 0 until optionsResult.size) {
                    val fll = MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    fll.leftMargin = ConvertUtils.dp2px(5f)
                    fll.rightMargin = ConvertUtils.dp2px(5f)
                    val rb = RadioButton(context)
                    rb.layoutParams = fll
                    rb.setTextSize(15f)
                    rb.setTextColor(context.getResources().getColor(R.color.base_6))
                    val option = compBean.options[i]
                    rb.setText(option.label)
                    rb.tag = option.value
                    inflate.rgGroup.addView(rb)
                    // Pre-checks the option equal to the bean's default; the RadioGroup unchecks
                    // any sibling that was checked before.
                    if (compBean.getDefaultValue() == option.value) {
                        rb.isChecked = true
                    }
                    // Runs the relate rules on every click, including a repeat click on the button
                    // already checked.
                    rb.setOnClickListener(object : OnClickListener {
                        override fun onClick(view: View?) {
                            //拿到所有被关联到选项
                            checkRelateButton(view as RadioButton, inflate.rgGroup)
                        }
                    })
                }
                // Every change of the checked button clears relate data in all controlled views;
                // before initRelate, underControlView is null and nothing happens.
                inflate.rgGroup.setOnCheckedChangeListener { group, checkedId ->
                    underControlView?.let {
                        for (info in it) {
                            info.removeRelateData()
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(compBean.getVModel())) {
                //组件的key值
                vmKey = compBean.vModel
                // compData is a JSON object of saved values; if it contains vModel, the raw value
                // is kept in resultObject, and a string value replaces the default selection.
                if (!TextUtils.isEmpty(compBean.getCompData())) {
                    val comp = JSONObject(compBean.getCompData())
                    if (comp.has(compBean.vModel)) {
                        val result = comp.get(compBean.vModel)
                        if (result != null) {
                            resultObject.put(vmKey, result)
                            if (result is String) {
                                compBean.value=result
                                if (compBean.options!=null) {
                                    optionsResult = compBean.options
                                    //根据已有数据回显选中项
                                    for (i in 0 until inflate.rgGroup.childCount) {
                                        val childAt = inflate.rgGroup.getChildAt(i)
                                        if (childAt is RadioButton) {
                                            childAt.tag = compBean.options[i].value
                                            if (compBean.options[i].value == compBean.value) {
                                                childAt.setChecked(true)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //是否必填
            isMust = compBean.isMust
            if (isMust == true) {
                inflate.ivStar.visibility=VISIBLE
            }
            else
            {
                inflate.ivStar.visibility=GONE
            }
            //是否隐藏
            if (compBean.isHide) {
                isHide = true
                visibility=GONE
            }
            // Enabled state is applied in a posted runnable, so the buttons stay enabled until the
            // message queue runs it.
            post {
                for (i in 0 until inflate.rgGroup.childCount) {
                    val childAt = inflate.rgGroup.getChildAt(i)
                    childAt.setEnabled(compBean.isEdit)
                }
            }
        }
    }

    /**
     * Set through setRelationView, which initRelate calls after the relation data is loaded.
     */
    private var isRelationView =false

    /**
     * This constructor alone builds no content; only the two-argument constructor runs initView.
     */
    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, compBean: CompBean) : this(context) {
        initView(context!!, compBean)
    }

    /**
     * Ignores rules aimed at other fields. After any visibility change, the incoming rule is also
     * passed on to every field this one controls.
     */
    override fun upDateRelateData(controlValue: FormFieldControlValueVo) {
        //不是自己则不处理
        if (controlValue.relateModelId != key) {
            return
        }
        // Only type 1 rules change visibility: showStatus 1 hides the field, any other status
        // shows it again.
        if (controlValue.type != null && controlValue.type == 1) {
            if (controlValue.showStatus === 1) {
                isHide = true
                visibility=GONE
            } else {
                isHide = false
                visibility=VISIBLE
                // On becoming visible, this field re-applies its own rules for the current
                // selection, so fields it controls follow its restored state.
                val underControlViewList = CompFormRelateHelper.getUnderControlViewList(key)
                val controlValueList = CompFormRelateHelper.getControlViewValue(
                    key
                )
                //当前选中的值
                val currentTriggerCompValue = getCheckedViewValue()
                controlValueList?.forEach{ formFieldControlValueVo->
                    formFieldControlValueVo.controlConfigList.forEach{ formFieldControlConfigVo->
                        //条件满足,控制隐显这个组件
                        if (currentTriggerCompValue.isConditionUsable(formFieldControlConfigVo)) {
                            underControlViewList.forEach{ infoByKey ->
                                val relateModelId = formFieldControlConfigVo.relateModelId
                                if (relateModelId == infoByKey.key) {
                                    infoByKey.upDateRelateData(formFieldControlValueVo)
                                }
                            }
                        }
                    }
                }
            }
        }
        if (CompFormRelateHelper.getCompNameById(key) == "耕作层等种植条件是否破坏") {
            println()
        }
        // Passes the incoming rule down the chain of fields controlled by this one.
        for (info in CompFormRelateHelper.getUnderControlViewList(key)) {
            info.upDateRelateData(controlValue)
        }
    }

    /**
     * Accepts only String values; tags are reset from optionsResult by index, and the button whose
     * value equals the string is checked. A value that matches no option leaves the current
     * selection as it is.
     */
    override fun setValue(any: Any) {
        if (any is String) {
            optionsResult?.let {
                inflate.run {
                    optionsResult = it;
                    for (i in 0 until rgGroup.childCount) {
                        val childAt = rgGroup.getChildAt(i)
                        if (childAt is RadioButton) {
                            childAt.tag=optionsResult[i].value
                            if (optionsResult[i].value == any) {
                                childAt.setChecked(true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the checked child's index to its option value; returns null when nothing is checked.
     */
    override fun getValue(): Any? {
        for (i in 0 until inflate.rgGroup.childCount) {
            val childAt = inflate.rgGroup.getChildAt(i)
            if (childAt is RadioButton) {
                if (childAt.isChecked) {
                    return optionsResult[i].value
                }
            }
        }
        return null
    }

    override fun getKey(): String {
        return vmKey
    }

    /**
     * A hidden field never blocks submission; otherwise incomplete only when required and no
     * button is checked.
     */
    override fun isMustNoComplete(): Boolean {
        if (isHide) {
            return false
        }
        var hasValue = false
        for (i in 0 until inflate.rgGroup.childCount) {
            val childAt = inflate.rgGroup.getChildAt(i)
            if (childAt is RadioButton) {
                if (childAt.isChecked) {
                    hasValue = true
                }
            }
        }
        //必填且没有选择项
        return isMust && (!hasValue)
    }

    override fun removeRelateData() {
    }

    override fun setRelationView(isRelationView: Boolean) {
        this.isRelationView=isRelationView
    }

    /**
     * Must run after every form field is registered with CompFormRelateHelper. It loads the
     * controlled fields and rules, then replays checkRelateButton for the option already checked,
     * so a default or restored value applies its rules at startup.
     */
    override fun initRelate() {
        //查询受当前组件控制的组件
        this.underControlView = CompFormRelateHelper.getUnderControlViewList(key)
        this.underControlValueList = CompFormRelateHelper.getControlViewValue(key)// 控制条件
        if (this.underControlView==null) return
        //条件被触发
        if (!underControlValueList.isNullOrEmpty()) {
            for (j in 0 until inflate.rgGroup.childCount) {
                val childAt= inflate.rgGroup.getChildAt(j)
                val rb = childAt as RadioButton
                if (rb.isChecked) {
                    checkRelateButton(rb, inflate.rgGroup)
                }
            }
        }
        setRelationView(true)
    }

    /**
     * Writes the checked option's value under vmKey; when nothing is checked, whatever
     * resultObject already held, such as a value from compData, is returned unchanged.
     */
    override fun getJson(): JSONObject {
        for (i in 0 until inflate.rgGroup.childCount) {
            val childAt = inflate.rgGroup.getChildAt(i)
            if (childAt is RadioButton) {
                if (childAt.isChecked) {
                    resultObject.put(vmKey,optionsResult[i].value)
                }
            }
        }
        return resultObject
    }
}
