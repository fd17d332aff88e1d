/*
 * Implements a signature field for a form. It shows the bean's label and a required star, and
 * loads a stored image URL from compData into a NetworkImageView. It reports that view's url under
 * the vModel key through getJson and getValue. The url also decides whether a required field
 * counts as complete. vmKey, isMust and isHide are set in initView. The binding and signView are
 * only assigned there, so the view must be built with the bean constructor.
 */
package com.lorriren.comp.views.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.lorriren.comp.beans.CompBean
import com.lorriren.comp.consts.CompFormRelateHelper
import com.lorriren.comp.interfaces.CompInfo
import com.lorriren.comp.utils.netImgView.NetworkImageView
import com.lorriren.component.R
import com.lorriren.component.databinding.CompSignViewBinding
import com.lorriren.datalibrary.vo.collcet.FormFieldControlValueVo
import org.json.JSONObject

class CompSignView : RelativeLayout, CompInfo {
    private lateinit var inflate: CompSignViewBinding

    private var vmKey: String = ""
    private var resultObject = JSONObject()
    private var isMust: Boolean = false
    private var isHide: Boolean = false

    private var underControlView: CompInfo? = null
    private var underControlViewValue: MutableList<FormFieldControlValueVo>? = null
    private var isRelationView: Boolean  = false

    /**
     * Exposes the image view to callers. Reading it before initView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var  signView:NetworkImageView
        private set

    /**
     * The default callback does nothing until getImgParseUrl replaces it.
     */
    var getMyUrl: (url: String, imageView: NetworkImageView) -> Unit = { _: String, _: NetworkImageView -> }

    /**
     * Each call overwrites the previous callback. Only the last one passed is kept.
     */
    fun getImgParseUrl(function:(url: String, imageView: NetworkImageView)->Unit){
        getMyUrl=function
    }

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
        inflate = CompSignViewBinding.inflate(LayoutInflater.from(context))
        addView(inflate.root)

        if (null == bean) return

        inflate.tvLable.text = bean.label
        // Assigned before the vModel check, so it is set even when vModel is empty.
        signView=inflate.ivSign
        if (!TextUtils.isEmpty(bean.vModel)) {
            vmKey = bean.vModel

            if (!TextUtils.isEmpty(bean.compData)) {
                // compData must be valid JSON or the JSONObject constructor throws.
                val objJson = JSONObject(bean.compData)
                if (objJson.has(bean.vModel)) {
                    val objValue = objJson.get(bean.vModel)
                    if (objValue != null) {
                        resultObject.put(vmKey, objValue)
                        // Any JSON value is turned into text. A number becomes its digits, and a
                        // JSON null becomes "null".
                        val url = objValue.toString()
                        bean.value = url
                        inflate.ivSign.setNetWorkUrl(url)
                    }
                }
            }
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

        post {
            inflate.ivSign.isEnabled = bean.isEdit
        }

    }

    override fun getJson(): JSONObject {
        // Stores whatever the image view currently reports as its url, replacing the value seeded
        // from compData.
        resultObject.put(vmKey, inflate.ivSign.url)
        return resultObject
    }

    override fun getKey(): String {
        return vmKey
    }

    override fun getValue(): Any? {
        return inflate.ivSign.url
    }

    override fun initRelate() {
        underControlView = CompFormRelateHelper.getUnderControlView(vmKey)
        underControlViewValue = CompFormRelateHelper.getControlViewValue(vmKey)
    }

    override fun isMustNoComplete(): Boolean {
        // A hidden field never blocks completion.
        if (isHide) return false
        val content = inflate.ivSign.url
        // The field is incomplete only when it is required and the url is empty.
        return isMust&& TextUtils.isEmpty(content)
    }

    override fun removeRelateData() {
        // Swaps in the default signature drawable. This method itself does not change url.
        inflate.ivSign.setImageResource(R.mipmap.gykj_singenature_defult)
    }

    override fun setRelationView(isRelationView: Boolean) {
        this.isRelationView = isRelationView
    }

    override fun setValue(any: Any) {
        // Passes the argument's text straight to the image view, with no filtering of blank or
        // "null" values.
        inflate.ivSign.setNetWorkUrl(any.toString())
    }

    override fun upDateRelateData(controlValue: FormFieldControlValueVo) {
        // Records aimed at another field are ignored.
        if (controlValue.relateModelId != vmKey) return
    }


}
