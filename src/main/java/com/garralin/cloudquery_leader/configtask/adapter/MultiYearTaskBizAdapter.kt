/*
 * Shows a list of BizRoot entries as task rows in a RecyclerView, binding TaskBiz rows and
 * LownerConfigInfo rows by separate paths. A LownerConfigInfo with a non-empty childList becomes a
 * parent row: it nests a new instance of this adapter, marked as child and given the same
 * listener, in the row's inner RecyclerView, and tapping the parent toggles that inner list. For
 * leaf local tasks, the counts are read from the task's SQLite file with ConfigTaskDao2 while the
 * row is bound. isChild and the listener are read at bind and click time, so they should be set
 * before rows are bound.
 */
package com.garralin.cloudquery_leader.configtask.adapter

import android.database.sqlite.SQLiteDatabaseCorruptException
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garralin.base.bean.DatabaseIntegrityException
import com.garralin.base.dailytask.bean.BizRoot
import com.garralin.base.dailytask.bean.TaskBiz
import com.garralin.base.util.CollectionUtils2
import com.garralin.base.util.NumberUtils
import com.garralin.base.util.PreferenceUtil
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.app.constant.Common
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo
import com.garralin.cloudquery_leader.configtask.enumconstant.Constant
import com.garralin.cloudquery_leader.configtask.enumconstant.TaskMode
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil
import com.garralin.cloudquery_leader.entity.TaskLevel
import config.BizFlagUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 本地任务适配器
 */
class MultiYearTaskBizAdapter(private val list: List<BizRoot>?) :
    RecyclerView.Adapter<MultiYearTaskBizAdapter.ViewHolder>() {
    /**
     * Formats createTime, read as epoch milliseconds, as year-month-day in the default locale;
     * only LownerConfigInfo rows use it.
     */
    private val SDF = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Set to true only on nested adapters, where it swaps the source icon column for the left
     * connector line and turns off long click.
     */
    private var isChild = false //如果是子布局，则不显示左侧业务来源

    fun setIsChild(isChild: Boolean) {
        this.isChild = isChild
    }

    /**
     * Nested adapters get this same listener, so one listener hears clicks from every level; while
     * it is null, clicks do nothing.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so the list!! reads in the bind methods are only reached
        // when the list is non-null.
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Holders are recycled and the LownerConfigInfo path may have set a highlight color, so
        // the title color is reset on every bind.
        holder.tv_name.setTextColor(
            ContextCompat.getColor(
                holder.itemView.context,
                R.color.color_black_333333
            )
        )
        val root = list!![position]
        // Rows with order > 0 get a light grey background and all others get white; this is set on
        // every bind because holders are reused.
        holder.itemView.setBackgroundColor(if (root.order > 0) Color.parseColor("#F5F6F8") else Color.WHITE)
        // Any other BizRoot subtype gets only the background and the long-click handler.
        if (root is TaskBiz) {
            onBindBizViewHolder(holder, position)
        } else if (root is LownerConfigInfo) {
            onBindLownerConfigViewHolder(holder, position)
        }
        holder.itemView.setOnLongClickListener {
            // The height passed to the listener is the nested list's current height, or 0 when
            // that list is hidden.
            val recyclerHeight =
                if (holder.recycler.visibility == View.GONE) 0 else holder.recycler.height
            mOnItemClickListener?.apply { onLongClick(root, position, recyclerHeight, it) }
            return@setOnLongClickListener true
        }
        // setOnLongClickListener makes the view long-clickable, so this line must come after it;
        // long press stays enabled only for top-level LownerConfigInfo rows.
        holder.itemView.isLongClickable = list[position] is LownerConfigInfo && !isChild
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; every row uses this one
        // layout.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_task_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * 绑定业务布局
     */
    private fun onBindBizViewHolder(holder: ViewHolder, position: Int) {
        val info = list!![position] as TaskBiz
        // Every part the parent/child layouts may have changed is set explicitly, because the
        // holder may come from a LownerConfigInfo row.
        holder.ywlyView.visibility = View.VISIBLE
        holder.midDiv.visibility = View.VISIBLE
        holder.childLeftView.visibility = View.GONE
        holder.recycler.visibility = View.GONE
        holder.tv_num.visibility = View.VISIBLE
        holder.iv_expand_collapse.visibility = View.GONE

        // The icon path comes from the business id; Glide ties the load to the ImageView, so a
        // recycled holder shows the new image rather than the old one.
        val imgowPath = ConfigTaskUtil.getImagePath(BizFlagUtil.getBizImage(holder.itemView.context, info.id))
        Glide.with(holder.itemView).load(imgowPath).into(holder.iv_ywly)
        holder.tv_ywly.visibility = View.GONE

        holder.tv_name.text = info.name
        holder.tv_time.text = info.starttime

        // Business id "7" shows numJflzFw instead of numMyTask. For example, numJflzFw 4 shows
        // "4个".
        var num = info.numMyTask
        if ("7" == info.id) {
            num = info.numJflzFw
        }
        holder.tv_name.text = info.name
        holder.tv_num.text = "${num}个"
        holder.tv_ytj_num.text = info.numsubmit.toString()
        // Only a submitted count of exactly 0 is red; any other value is green.
        if (info.numsubmit == 0) {
            holder.tv_ytj_num.setTextColor(Color.RED)
        } else {
            holder.tv_ytj_num.setTextColor(holder.itemView.context.resources.getColor(R.color.color_green_07C160))
        }
        holder.tv_ydc_num.text = info.numYdc.toString()
        if (info.numYdc == 0) {
            holder.tv_ydc_num.setTextColor(Color.RED)
        } else {
            holder.tv_ydc_num.setTextColor(holder.itemView.context.resources.getColor(R.color.color_green_07C160))
        }

        // The listener is read when the click happens, so a listener set after binding still
        // receives it; id "7" goes to onJflzTbClick and every other id goes to onItemClick.
        holder.itemView.setOnClickListener {
            if (mOnItemClickListener != null) {
                val isJflz = "7" == info.id
                if (isJflz) {
                    mOnItemClickListener!!.onJflzTbClick(
                        info,
                        position
                    )
                } else mOnItemClickListener!!.onItemClick(info, position)
            }
        }
    }

    /**
     * 绑定本地任务布局
     */
    private fun onBindLownerConfigViewHolder(holder: ViewHolder, position: Int) {
        val info = list!![position] as LownerConfigInfo
        holder.childTopDiv.visibility =
            if (isChild) View.VISIBLE else View.GONE //只有子布局才展示上侧醒目的线
        // This overrides the reset color from onBindViewHolder for the two highlighted task kinds.
        if (info.isMitavan || info.isGuoyuan) {
            //这两类任务的标题加颜色，区分出来
            holder.tv_name.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.color_mitavan_main
                )
            )
        } else {
            holder.tv_name.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.color_black_333333
                )
            )
        }

        // The nested list is shown on every bind, so a parent row starts with the collapse icon
        // and the "--" count is hidden.
        if (CollectionUtils2.isNotEmpty(info.childList)) {
            holder.tv_num.visibility = View.GONE
            holder.iv_expand_collapse.visibility = View.VISIBLE
            holder.iv_expand_collapse.setImageResource(R.drawable.icon_up_collapse_lightblue)
        } else {
            holder.tv_num.visibility = View.VISIBLE
            holder.iv_expand_collapse.visibility = View.GONE
        }
        //父布局显示业务来源
        if (!isChild) {
            holder.ywlyView.visibility = View.VISIBLE
            holder.childLeftView.visibility = View.GONE
            holder.midDiv.visibility = View.VISIBLE
            holder.tv_ywly.visibility = View.GONE
            // A parent row takes its icon from its first child. For children [A, B], A.lowerId is
            // used.
            var lowerId = info.lowerId
            if (CollectionUtils2.isNotEmpty(info.childList)) {
                lowerId = info.childList[0].lowerId
            }
            val imgowPath = ConfigTaskUtil.getImagePath(BizFlagUtil.getBizImage(holder.itemView.context, lowerId))
            Glide.with(holder.itemView).load(imgowPath).into(holder.iv_ywly)
            // 设置任务级别
            val levelTaskStr = TaskLevel.getLevelTaskStr(info.level)
            holder.tv_level.setTextColor(TaskLevel.getLevelColor(holder.itemView.context, info.level))
            // This requires getLevelTaskStr to return a non-null string of at least two characters
            // for info.level; only the first two are shown.
            holder.tv_level.text = levelTaskStr!!.substring(0, 2)
            holder.levelDivider.setBackgroundColor(
                TaskLevel.getLevelColor(
                    holder.itemView.context,
                    info.level
                )
            )
            holder.bg_level.setImageResource(TaskLevel.getLevelBg(info.level))
        } else {
            //子布局显示左侧线条
            holder.ywlyView.visibility = View.GONE
            holder.childLeftView.visibility = View.VISIBLE
            holder.midDiv.visibility = View.GONE
            // itemCount here is the nested adapter's child count, so for three children, positions
            // 0 and 1 show the downward connector and position 2 hides it, which ends the line at
            // the last child.
            if (position == itemCount - 1) {
                holder.childLeftDownView.visibility = View.GONE
            } else {
                holder.childLeftDownView.visibility = View.VISIBLE
            }
        }

        // Unparseable or non-positive createTime values fall back to 0 and leave the time blank.
        val time = NumberUtils.parseLong(info.createTime, 0L)
        if (time > 0) {
            val sdf = SDF
            holder.tv_time.text = sdf.format(Date(time))
        } else {
            holder.tv_time.text = ""
        }

        // A null count is shown as "--".
        var num: Int? = 0
        var ytjNum: Int? = 0
        var ydcNum: Int? = 0
        if (info.isMitavan || info.isGuoyuan) {
            num = info.bizCount
            // Submitted items also count as surveyed. For example, bizDone 3 and bizSubmit 2 give
            // surveyed 5 and submitted 2.
            ydcNum = info.bizDone + info.bizSubmit
            ytjNum = info.bizSubmit
        } else {
            if (CollectionUtils2.isNotEmpty(info.childList)) {
                //父布局，不计算任务数量
                num = null
                ytjNum = null
                ydcNum = null
            } else if (!TextUtils.isEmpty(info.locaDbpath) && File(info.locaDbpath).exists()) {
                // The ".db" suffix is stripped to give the DAO name: "task.db" becomes "task", and
                // any other name is kept whole.
                var dbName = File(info.locaDbpath).name
                if (dbName.endsWith(".db")) {
                    dbName = dbName.substring(0, dbName.length - 3)
                }
                // All the queries below run synchronously while the row is being bound.
                val dao = ConfigTaskDao2(holder.itemView.context, info.locaDbpath, dbName)
                var baseInfo: ConfigTaskInfo? = null
                // An integrity or corruption error is printed and leaves baseInfo null, which
                // falls through to the unfiltered counts; other exceptions are not caught here.
                try {
                    baseInfo = Constant.getConfigTaskInfo(info.locaDbpath)
                } catch (e: DatabaseIntegrityException) {
                    e.printStackTrace()
                } catch (e: SQLiteDatabaseCorruptException) {
                    e.printStackTrace()
                }
                if (baseInfo != null && baseInfo.configWorkArea()) {
                    // With no stored userId, the empty-string default is used for the work-area
                    // lookup.
                    val userId =
                        PreferenceUtil.getValue(holder.itemView.context, "user", "userId", "") as String
                    val areas = Common.getOfflineWorkAreaStrsFromSp(
                        holder.itemView.context,
                        userId,
                        info.lowerId
                    )
                    // RL mode filters the user's own data by areas. Other modes with areas build
                    // an IN clause, so areas [a, b] give " f_xzqdm in (a,b)". With no areas, every
                    // row is counted.
                    num =
                        if (info.mode == TaskMode.MODE_RL) dao.selectMyDatasSize(areas) else if (CollectionUtils2.isNotEmpty(
                                areas
                            )
                        ) {
                            val where = StringBuilder()
                            for (area in areas) {
                                if (where.isNotEmpty()) where.append(",")
                                where.append(area)
                            }
                            dao.selectDatasSize(
                                " f_xzqdm in (" + where + ")",
                                null
                            )
                        } else dao.selectDatasSize()
                    // The submitted and surveyed counts take the area list in every mode.
                    ytjNum = dao.selectYtjDatasSize(areas)
                    ydcNum = dao.selectYdcDatasSize(areas)
                } else {
                    // Without a work-area config, RL mode counts only the user's data and the
                    // other modes count every row.
                    num =
                        if (info.mode == TaskMode.MODE_RL) dao.selectMyDatasSize() else dao.selectDatasSize()
                    ytjNum = dao.selectYtjDatasSize()
                    ydcNum = dao.selectYdcDatasSize()
                }
            }
        }
        // A leaf shows showTaskName and a parent shows pacName.
        holder.tv_name.text =
            if (CollectionUtils2.isEmpty(info.childList)) info.showTaskName else info.pacName
        holder.tv_num.text = "${num?:"--"}个"
        holder.tv_ytj_num.text = "${ytjNum?:"--"}"
        // Null ("--") and nonzero counts are green; only exactly 0 is red.
        if (ytjNum == null || ytjNum != 0) {
            holder.tv_ytj_num.setTextColor(holder.itemView.context.resources.getColor(R.color.color_green_07C160))
        } else {
            holder.tv_ytj_num.setTextColor(Color.RED)
        }
        holder.tv_ydc_num.text = "${ydcNum?:"--"}"
        if (ydcNum == null || ydcNum != 0) {
            holder.tv_ydc_num.setTextColor(holder.itemView.context.resources.getColor(R.color.color_green_07C160))
        } else {
            holder.tv_ydc_num.setTextColor(Color.RED)
        }

        if (CollectionUtils2.isNotEmpty(info.childList)) {
            // 套上recycle
            holder.recycler.visibility = View.VISIBLE
            // A new nested adapter is built on every bind, so the inner list is always expanded
            // after a rebind; the expanded or collapsed state lives only in the views.
            val adapter = MultiYearTaskBizAdapter(info.childList)
            // Nested rows are marked as children here, inside the class, so nested levels show
            // connector lines instead of icons.
            adapter.isChild = true
            adapter.setOnItemClickListener(mOnItemClickListener)
            holder.recycler.adapter = adapter
        } else {
            //收起
            holder.recycler.visibility = View.GONE
        }

        //子布局，点击则直接跳转，父布局，点击则展开收起
        holder.itemView.setOnClickListener {
            // Leaf rows report the click, with id "7" going to onJflzTbClick; parent rows only
            // toggle the nested list.
            if (CollectionUtils2.isEmpty(info.childList)) {
                if (mOnItemClickListener != null) {
                    val isJflz = "7" == info.id
                    if (isJflz) {
                        mOnItemClickListener!!.onJflzTbClick(
                            info, position
                        )
                    } else mOnItemClickListener!!.onItemClick(info, position)
                }
            } else {
                //展开收起
                holder.recycler.visibility =
                    if (holder.recycler.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                // The icon follows the new visibility: collapse when open, expand when hidden.
                holder.iv_expand_collapse.setImageResource(if (holder.recycler.visibility == View.VISIBLE) R.drawable.icon_up_collapse_lightblue else R.drawable.icon_down_expand_lightblue)
            }
        }
    }

    /**
     * Each lookup uses !!, so inflating a layout that lacks any of these ids throws when the
     * holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var childTopDiv: View = itemView.findViewById<View>(R.id.item_task_child_div)!!
        var parentView: View = itemView.findViewById<View>(R.id.item_task_parent)!!
        var levelDivider: View = itemView.findViewById<View>(R.id.item_task_level_div)!!
        var childLeftView: View = itemView.findViewById<View>(R.id.item_task_child_left)!! //出去左边布局之外的，其他全是父布局
        var childLeftDownView: View = itemView.findViewById<View>(R.id.item_task_child_left_down)!!
        var ywlyView: View = itemView.findViewById<View>(R.id.item_task_ywly)!!
        var midDiv: View = itemView.findViewById<View>(R.id.item_task_mid_div)!!
        var iv_ywly: ImageView = itemView.findViewById<ImageView>(R.id.item_task_ywly_iv)!!
        var tv_ywly: TextView = itemView.findViewById<TextView>(R.id.item_task_ywly_tv)!!
        var tv_level: TextView = itemView.findViewById<TextView>(R.id.item_task_level_tv)!!
        var bg_level: ImageView = itemView.findViewById<ImageView>(R.id.item_task_level_bg)!!
        var tv_name: TextView = itemView.findViewById<TextView>(R.id.item_task_title_tv)!!
        var tv_time: TextView = itemView.findViewById<TextView>(R.id.item_task_time_tv)!!
        var tv_num: TextView = itemView.findViewById<TextView>(R.id.item_task_num_tv)!!
        var tv_ydc_num: TextView = itemView.findViewById<TextView>(R.id.item_task_ydc_tv)!!
        var tv_ytj_num: TextView = itemView.findViewById<TextView>(R.id.item_task_ytj_tv)!!
        var iv_expand_collapse: ImageView = itemView.findViewById<ImageView>(R.id.item_task_expand_collapse)!!
        var recycler: RecyclerView = itemView.findViewById<RecyclerView>(R.id.item_task_recycler)!!

        init {
            // A vertical linear layout manager is set once per holder; the nested adapters
            // assigned later reuse it.
            recycler.layoutManager = LinearLayoutManager(itemView.context)
        }
    }

    /**
     * Business id "7" triggers onJflzTbClick and every other id triggers onItemClick; onLongClick
     * also receives the nested list's height, 0 when that list is hidden.
     */
    interface OnItemClickListener {
        fun onItemClick(bizRoot: BizRoot?, position: Int)
        fun onJflzTbClick(bizRoot: BizRoot?, position: Int)
        fun onLongClick(bizRoot: BizRoot?, position: Int, childHeight: Int, view: View?) //长按
    }
}
