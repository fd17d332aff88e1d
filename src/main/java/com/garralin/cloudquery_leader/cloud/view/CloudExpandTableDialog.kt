/*
 * Dialog that shows a formatted analysis title and a horizontally scrolling table of row values.
 * onCreate inflates a shared vertical-table layout, hides its expand and empty-state views, and
 * binds the rows to a row adapter. The width fraction is shared by the dialog width set in
 * setWidth and the column width passed to the adapter.
 */
package com.garralin.cloudquery_leader.cloud.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garralin.base.util.DensityUtil
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.cloud.adapter.CloudVerticalTableRowAdapter
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyseEntity
import com.garralin.cloudquery_leader.cloud.bean.CloudNode
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem
import com.garralin.cloudquery_leader.cloud.util.CloudAnalyseTextFormatter

class CloudExpandTableDialog(
    private val context1: Context,
    private val analyze: CloudAnalyseEntity,
    val valueList:  List<List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean>>,
    val tag: String,
    val cloudNodeList:  List<CloudNode>
    ) :  Dialog(context1) {

    /**
     * This fraction sizes the dialog window in setWidth and is also used when computing the row
     * width.
     */
    val widthPercent = 0.9

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.cloud_service_comon_detail_table_vertical)
        // Lets the root view shrink to fit its content instead of keeping the height from the
        // layout.
        this.findViewById<ViewGroup>(R.id.rootview)!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        findViewById<TextView>(R.id.cloud_detail_table_result)!!.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)
            text = CloudAnalyseTextFormatter.format(analyze.analyseName,this@CloudExpandTableDialog.tag,cloudNodeList)
        }

        findViewById<View>(R.id.cloud_detail_table_expand)!!.visibility = View.GONE
        findViewById<View>(R.id.cloud_detail_table_none)!!.visibility = View.GONE

        findViewById<RecyclerView>(R.id.cloud_detail_table_content_recycler)!!.apply {
            layoutManager = LinearLayoutManager(context1, LinearLayoutManager.HORIZONTAL, false)

            // Pixel width for each row, for example 1080 × 0.9 × 0.9 = 874.8, minus 48 for 16dp at
            // density 3, gives 826.8, which becomes 826.
            val sp2dp = DensityUtil.getScreenWidth(context1) * widthPercent * 0.9 - DensityUtil.dp2px(context1, 16f)
            adapter = CloudVerticalTableRowAdapter(valueList, sp2dp.toInt())

        }
    }

    /**
     * Sets the window width to 90% of the display width, for example 1080 × 0.9 = 972 pixels.
     * context1 must be an Activity, and the dialog must have a window, or the cast or `!!` throws.
     */
    fun setWidth(){
        val window: Window? = window
        val d =
            (context1 as Activity).windowManager.defaultDisplay
        val p: WindowManager.LayoutParams = window!!.attributes // 获取对话框当前的参数值
        p.width =
            (d.width * widthPercent).toInt() //设置宽度
        window.attributes = p
    }
}
