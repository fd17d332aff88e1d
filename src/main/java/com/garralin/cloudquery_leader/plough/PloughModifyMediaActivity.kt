/*
 * Shows a list of media items, passed in by intent, in a swipeable pager that opens at a given
 * index and shows a "position/total" title. When the intent asks for it, a delete button appears.
 * After the user confirms, the current item is removed and its local file deleted. Its id is then
 * sent out as a local broadcast and the screen closes. Tapping the title bar or the root view also
 * closes the screen. The pager is only set up when the list is non-empty and the start index lies
 * inside it.
 */
package com.garralin.cloudquery_leader.plough

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.garralin.base.util.ContextUtil
import com.garralin.base.util.CollectionUtils2
import com.garralin.base.util.FileUtil2
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.configtask.db.bean.Media
import com.garralin.cloudquery_leader.view.LogoffDialog

class PloughModifyMediaActivity : Activity() {
    companion object {
        /**
         * 媒体数据
         */
        const val EXTRA_MEDIAS = "extra_medias"

        /**
         * 当前展示索引
         */
        const val EXTRA_CUR_INDEX = "extra_cur_index"

        /**
         * 是否存在删除按钮
         */
        const val EXTRA_NEED_DEL = "extra_need_del"
    }

    private var mMedias: MutableList<Media> = mutableListOf()

    /**
     * Stays -1 until read from the intent, then follows the selected page; delMedia and the title
     * both act on it.
     */
    private var mCurIndex = -1
    private var mNeedDel = false

    private lateinit var tvTitle: TextView
    private lateinit var tvDel: TextView
    private lateinit var viewPager: ViewPager

    private lateinit var mPhotoPagerAdapter: PhotoPagerAdapter

    private fun delMedia() {
        // The adapter exists only after initViewPager, which onCreate skips for an empty list or a
        // bad index, so delete does nothing in that state.
        if (!::mPhotoPagerAdapter.isInitialized || mCurIndex !in mMedias.indices) return
        val delItem = mMedias[mCurIndex]
        mMedias.remove(delItem)
        mPhotoPagerAdapter.notifyDataSetChanged()
        if (!TextUtils.isEmpty(delItem.localPath)) {
            FileUtil2.deleteFile(delItem.localPath)
        }

        // Listeners for this action get the removed item's id; the activity finishes right after,
        // so this broadcast is how the caller learns of the deletion.
        val intent = Intent("plough.modify.media.del")
        intent.putExtra("id", delItem.id)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)

        this.finish()
    }

    /**
     * 初始化滑动框
     */
    private fun initViewPager() {
        // The callback handed to the adapter closes this screen.
        mPhotoPagerAdapter = PhotoPagerAdapter(mMedias) {
            finish()
        }

        viewPager.adapter = mPhotoPagerAdapter

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                mCurIndex = position
                refreshTitle()
            }
        })
        // The title is refreshed directly as well, so it shows even if no page-selected event
        // fires for the starting page.
        viewPager.currentItem = mCurIndex
        refreshTitle()
    }

    private fun refreshTitle() {
        // For example, index 0 in a list of 3 shows "1/3".
        tvTitle.text = "${mCurIndex + 1}/${mMedias.size}"
    }

    private fun showDelDialog() {
        val dialog = LogoffDialog(this, null, "确认删除吗？", 2)
        dialog.setOnDialogListener(object : LogoffDialog.OnDialogListener {
            override fun setConfirm(dialog: LogoffDialog?) {
                dialog?.dismiss()
                delMedia()
            }

            override fun setcancel(dialog: LogoffDialog?) {
                dialog?.dismiss()
            }
        })
        dialog.setButtonTexts("否", "是")
        // The dialog is built first, but it is not shown once the activity is destroyed.
        if (ContextUtil.isActivityDestroyed(this)) {
            return
        }
        dialog.show()
        dialog.setDialogSize(0.85, 0.22)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_plough_modify_media)

        val viewBack=findViewById<RelativeLayout>(R.id.view_title)!!
        val rootView=findViewById<View>(R.id.rootview)!!
        tvTitle=findViewById<TextView>(R.id.title_tv)!!
        tvDel=findViewById<TextView>(R.id.title_del)!!
        viewPager=findViewById<ViewPager>(R.id.activity_plough_modify_media_viewpager)!!

        // Expects a serialized list of Media under EXTRA_MEDIAS; the list is edited in place when
        // an item is deleted.
        mMedias = intent.getSerializableExtra(EXTRA_MEDIAS) as MutableList<Media>
        mCurIndex = intent.getIntExtra(EXTRA_CUR_INDEX, -1)
        mNeedDel = intent.getBooleanExtra(EXTRA_NEED_DEL, false)

        tvDel.visibility = if (mNeedDel) View.VISIBLE else View.GONE

        viewBack.setOnClickListener {
            finish()
        }
        rootView.setOnClickListener {
            finish()
        }

        // The listener is attached even when the button is hidden, so it only matters when
        // EXTRA_NEED_DEL was true.
        tvDel.setOnClickListener {
            showDelDialog()
        }
        // Returning here leaves the title empty and the pager without an adapter.
        if (!CollectionUtils2.isNotEmpty(mMedias)) {
            return
        }
        if (mCurIndex < 0 || mCurIndex >= mMedias.size) {
            return
        }
        initViewPager()
    }
}
