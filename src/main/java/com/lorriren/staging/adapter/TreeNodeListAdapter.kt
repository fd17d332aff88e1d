/*
 * Shows a tree of TreeNode objects as a flat ListView, with each row indented by its node's level.
 * Expanding a directory row inserts its direct children into treeNodes right after it. Collapsing
 * removes the deeper rows that follow it, so treeNodes holds the rows in display order. Leaf rows
 * show a radio button whose checking is reported to itemListener, and each expansion is reported
 * to expendListener.
 */
package com.lorriren.staging.adapter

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

import com.blankj.utilcode.util.SizeUtils
import com.lorriren.datalibrary.bean.TreeNode
import com.lorriren.staging.R

class TreeNodeListAdapter(c: Context) : BaseAdapter() {

    var context: Context = c
    var treeNodes:MutableList<TreeNode> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var expendListener:ExpendClickListener? =null
    var itemListener:OnItemClickListener? =null
    override fun getCount(): Int {
        return treeNodes.size
    }

    /**
     * Returns the row index itself, not the node.
     */
    override fun getItem(position: Int): Any {
        return position
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Builds a new layout and new views on every call and ignores convertView. Each row's click
     * and check handlers are therefore attached to views made for this position.
     */
    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder = ViewHolder()
        val layout = RelativeLayout(context)
            holder.text = TextView(context).also { it.id = View.generateViewId() }
            holder.icon = ImageView(context).also { it.id = View.generateViewId() }
            holder.checkBox = RadioButton(context).also {
                it.id = View.generateViewId()
                it.visibility = View.INVISIBLE
            }

        val node: TreeNode = treeNodes[position]
        // Indent is level × 50 pixels, so a level-2 node gets 100 px of left padding.
        layout.setPadding(node.level * 50, 5, 5, 5)
        //层级Padding 数越大缩进越大

        holder.text!!.setPadding(5, 5, 5, 5)
        holder.text!!.text = node.title
        layout.setOnClickListener {
            if (node.isDirectory) {
                if (node.isExpanded) {
                    node.isExpanded = false

                    // For rows A(0), B(1), C(2), D(1), E(0), collapsing A removes B, C and D and
                    // stops at E.
                    val ll: MutableList<TreeNode> = mutableListOf()
                    // Collapsing removes the following rows deeper than this node's level, up to
                    // the next row at its level or above, and marks each one collapsed.
                    for (j in position + 1 until treeNodes.size) {
                        if (node.level < treeNodes[j].level) {
                            treeNodes[j].isExpanded = false
                            ll.add(treeNodes[j])
                        } else {
                            break
                        }
                    }
                    treeNodes.removeAll(ll.toSet())
                    notifyDataSetChanged()
                } else {

                    node.isExpanded = true
                    // Only direct children are added, each marked collapsed. Because each child is
                    // inserted at position + 1, later children land above earlier ones, so they
                    // show in reverse of childNodes order.
                    val nodelist: MutableList<TreeNode> = node.childNodes
                    for (child in nodelist) {
                        child.isExpanded = false
                        treeNodes.add(position + 1, child)
                    }
                    notifyDataSetChanged()

                    // Called after the list has changed, with this row's index.
                    expendListener?.expend(position)
                }
            }
        }
        // The listener fires only when the button becomes checked, never on unchecking.
        holder.checkBox?.setOnCheckedChangeListener { compoundButton, b->
            if(b){
                itemListener?.itemOnClick(holder.checkBox!!,position,node)
            }
        }
        // Directories show a down arrow when collapsed or an up arrow when expanded. Leaves hide
        // the arrow and show the radio button, which otherwise stays invisible but still takes up
        // its space.
        if (node.isDirectory && !node.isExpanded) {
            holder.icon!!.setBackgroundResource(R.mipmap.gykj_down)
        } else if (node.isDirectory && node.isExpanded) {
            holder.icon!!.setBackgroundResource(R.mipmap.gykj_up)
        } else if (!node.isDirectory) {
            holder.icon!!.visibility = View.INVISIBLE
            holder.checkBox!!.visibility = View.VISIBLE
        }
        val lp1 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp1.rightMargin = SizeUtils.dp2px(10f)
        lp1.addRule(RelativeLayout.CENTER_VERTICAL)
        val lp2 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // The title sits between the radio button on the left and the arrow on the right; these
        // rules rely on the ids generated above.
        lp2.addRule(RelativeLayout.RIGHT_OF, holder.checkBox!!.id)
        lp2.addRule(RelativeLayout.LEFT_OF, holder.icon!!.id)
        lp2.addRule(RelativeLayout.CENTER_VERTICAL)
        val lp5 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lp5.addRule(RelativeLayout.CENTER_VERTICAL)
        lp5.leftMargin = SizeUtils.dp2px(10f)
        holder.icon!!.layoutParams=(lp1)
        holder.checkBox!!.layoutParams=(lp5)
        holder.text!!.layoutParams=(lp2)
        holder.text!!.gravity=(Gravity.CENTER_VERTICAL)
        holder.text!!.textSize = SizeUtils.dp2px(5f).toFloat()
        layout.addView(holder.icon)
        layout.addView(holder.checkBox)
        layout.addView(holder.text)
        return layout
    }

    /**
     * 说明指定目录的ViewHolder
     *
     */
    class ViewHolder {
        var icon: ImageView? = null
        var text: TextView? = null
        var checkBox: RadioButton? = null
    }
    interface OnItemClickListener {
        fun itemOnClick(v: View, postion: Int, item:TreeNode)
    }

    interface ExpendClickListener {
        fun expend( postion: Int)
    }
}
