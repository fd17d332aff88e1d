/*
 * Renders a tree as a flat list in which treeNodes holds only the rows currently visible, and
 * expanding or collapsing a directory row edits that list in place. getView builds each row in
 * code, indenting it by level, showing an up or down icon for directories and a radio button for
 * leaves. Checked leaves are reported through itemListener, and expands through expendListener.
 */
package com.lorriren.collect.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.lorriren.common.R
import com.lorriren.datalibrary.bean.TreeNode

class TreeNodeListAdapter(c: Context) : BaseAdapter() {

    private var context: Context
    /**
     * Assigning a new list redraws at once; the expand and collapse handlers then add and remove
     * rows directly in this list.
     */
    var treeNodes: MutableList<TreeNode> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var itemListener: OnItemClickListener? = null
    var expendListener: ExpendClickListener? = null

    init {
        context = c
    }

    fun getContext(): Context {
        return context
    }

    fun setContext(context: Context) {
        this.context = context
    }

    override fun getCount(): Int {
        return treeNodes.size
    }

    override fun getItem(position: Int): Any? {
        // Returns the position itself, not the node, so callers look nodes up in treeNodes.
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * 在代码中构建树节点的行视图
     * @param position
     * @return
     */
    @SuppressLint("ResourceAsColor", "UseCompatLoadingForDrawables")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // A new holder and view tree are built on every call and convertView is never reused, so
        // nothing carries over between bindings.
        val holder = ViewHolder()
        val layout = RelativeLayout(context)
        holder.text = TextView(context)
        holder.text!!.id = View.generateViewId()
        holder.text!!.setTextColor(context.resources.getColor(R.color.text_color_444444))
        holder.icon = ImageView(context)
        holder.icon!!.id = View.generateViewId()
        holder.checkBox = RadioButton(context)
        holder.checkBox!!.text = ""
        holder.checkBox!!.setTextColor(context.resources.getColor(R.color.text_color_444444))
        holder.checkBox!!.id = View.generateViewId()
        holder.checkBox!!.visibility = View.INVISIBLE
        val node =  treeNodes[position]
        //设置name和padding在层级结构中能够清晰的显示，可以使用Margin
        layout.setPadding(node?.level!! * 50, 5, 5, 5)
        holder.text!!.setPadding(5, 6, 5, 6)
        holder.text!!.text = node.title.toString()
        layout.setOnClickListener {
            if (node.isDirectory){
                if (node.isExpanded){
                    node.isExpanded = false
                    val list: MutableList<TreeNode> = java.util.ArrayList()
                    //判断是否具有子节点，批量的移除（使用迭代器需要使用这个list）
                    var i = position + 1
                    // Collapsing removes the run of deeper-level rows just below this one and
                    // clears their expanded flag so they reopen collapsed. For example, a level-1
                    // node at row 2 followed by rows 3 (level 2), 4 (level 3) and 5 (level 1)
                    // loses rows 3 and 4, and the scan stops at 5.
                    while (i < treeNodes.size) {
                        if (node.level < treeNodes[i].level) {
                            treeNodes[i].isExpanded = false
                            list.add(treeNodes[i])
                        } else {
                            break
                        }
                        i++
                    }
                    treeNodes.removeAll(list.toSet())
                    notifyDataSetChanged()
                }else{
                    node.isExpanded = true
                    // Each child is inserted at position + 1, so children appear in reverse order:
                    // children A, B, C become rows C, B, A. They start collapsed, so their
                    // descendants stay hidden until tapped.
                    val childNodes = node.getChildNodes()
                    var i = 0
                    while (i < childNodes.size) {
                        childNodes[i].isExpanded = false
                        treeNodes.add(position + 1, childNodes[i])
                        i++
                    }
                    //刷新显示的列表
                    notifyDataSetChanged()
                    // Fires only after expanding; collapsing notifies no listener.
                    expendListener?.expend(position)
                }
            }
        }
        // Only a change to checked reaches itemListener, with the node and the position captured
        // at binding time; unchecking is silent.
        holder.checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            run {
                if (isChecked) {
                    itemListener?.itemOnClick(holder.checkBox!!, position, node)
                }
            }
        }

        // Directories get a down icon when collapsed and an up icon when open, and keep the radio
        // button invisible; leaves hide the icon and show the radio button instead.
        if (node.isDirectory && !node.isExpanded) {
            holder.icon!!.setBackgroundResource(com.lorriren.collect.R.mipmap.gykj_down)
        } else if (node.isDirectory && node.isExpanded) {
            holder.icon!!.setBackgroundResource(com.lorriren.collect.R.mipmap.gykj_up)
        }  else if (!node.isDirectory) {
            holder.icon!!.visibility = View.INVISIBLE
            holder.checkBox!!.visibility = View.VISIBLE
        }

        // Nodes flagged isHadData show a drawable to the right of the title; other nodes have that
        // slot cleared.
        if(node.isHadData){
            val drawable = ContextCompat.getDrawable(context, com.lorriren.collect.R.mipmap.gykj_red_data)
            holder.text!!.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

        }else{
            holder.text!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        val p1 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        p1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        p1.rightMargin = SizeUtils.dp2px(10F)
        p1.addRule(RelativeLayout.CENTER_VERTICAL)
        val p2 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // The text container fills the space between the radio button on the left and the icon
        // pinned to the right edge, each of which sits 10 dp from its edge.
        p2.addRule(RelativeLayout.RIGHT_OF, holder.checkBox!!.id)
        p2.addRule(RelativeLayout.LEFT_OF, holder.icon!!.id)
        p2.addRule(RelativeLayout.CENTER_VERTICAL)
        val p4 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        p4.addRule(RelativeLayout.CENTER_VERTICAL)
        p4.leftMargin = SizeUtils.dp2px(10F)
        val p3 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        holder.rlContent = RelativeLayout(context)
        holder.rlContent!!.layoutParams = p2
        holder.icon!!.layoutParams = p1
        holder.checkBox!!.layoutParams = p4
        holder.text!!.layoutParams = p3
        holder.text!!.gravity = Gravity.CENTER_VERTICAL
        holder.text!!.textSize = SizeUtils.dp2px(5F).toFloat()
        holder.rlContent!!.addView(holder.text)
        layout.addView(holder.icon)
        layout.addView(holder.checkBox)
        layout.addView(holder.rlContent)
        return layout
    }

    /**
     * Groups one row's views while the row is built; it is not attached to the returned view.
     */
    class ViewHolder {
        var text: TextView? = null
        var icon: ImageView? = null
        var checkBox: RadioButton? = null
        var rlContent: RelativeLayout? = null
    }


    /**
     * Receives the radio button, its row position and the node when a leaf is checked.
     */
    interface OnItemClickListener {
        fun itemOnClick(v: View, postion: Int, item: TreeNode)
    }

    /**
     * Receives the position of the directory row that was just expanded.
     */
    interface ExpendClickListener {
        fun expend(position: Int)
    }
}
