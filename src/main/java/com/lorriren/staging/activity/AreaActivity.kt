/*
 * Shows a tree of areas in a list and returns the area the user picks to the calling screen.
 * initView installs the tree adapter and its click handlers, then starts loading the areas for the
 * current taskID. createObserver reacts to two view-model values: areaNode refills the adapter,
 * and selectCountry records the choice and closes the screen with RESULT_OK. The areaNode observer
 * reads the adapter back from treeList, so it relies on initView having installed it first.
 */
package com.lorriren.staging.activity

import com.lorrara.ktmvvm.base.activity.BaseVmDbActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.lorriren.datalibrary.bean.TreeNode
import com.lorriren.datalibrary.model.taskID
import com.lorriren.datalibrary.model.updateUserSelectCoutry
import com.lorriren.staging.adapter.TreeNodeListAdapter
import com.lorriren.staging.databinding.ActivityAreaBinding
import com.lorriren.staging.vm.AreaViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AreaActivity : Hilt_AreaActivity<AreaViewModel, ActivityAreaBinding>() {

    override fun createObserver() {
        viewModel.areaNode.observe(this) {
            // The cast fails if treeList has no TreeNodeListAdapter when the first area list
            // arrives.
            val treeNodeListAdapter = binding.treeList.adapter as TreeNodeListAdapter
            val firstNodes = it
            // Reverse the child order on up to three levels of the tree
            firstNodes.forEach { node ->
                node.childNodes?.run {
                    // reverse() flips the list in place, so the node objects themselves are
                    // changed, e.g. children [a, b, c] become [c, b, a]; a fourth level keeps its
                    // order.
                    reverse()
                    forEach { node2 ->
                        node2.childNodes?.run {
                            reverse()
                            forEach { node3 ->
                                node3.childNodes?.run { reverse() }
                            }
                        }
                    }
                }
            }
            // The old list is emptied, then the adapter gets a new mutable copy of the reordered
            // top-level nodes.
            treeNodeListAdapter.treeNodes.clear()
            treeNodeListAdapter.treeNodes = firstNodes.toMutableList()
        }

        viewModel.selectCountry.observe(this) {
            // The taskID decides which tag the selection is saved under; any other taskID skips
            // the save but still returns the result.
            if (taskID.equals("2d11cef9-06e3-40bb-9539-a440522ac35c")) {
                updateUserSelectCoutry(it, "stag")
            } else if (taskID.equals("2025cef9-06e3-40bb-9539-a440522ac35c")) {
                updateUserSelectCoutry(it, "stag2")
            }
            // The caller reads the selected value from the "data" extra.
            val i = Intent().apply {
                putExtra("data", it)
            }
            setResult(Activity.RESULT_OK, i)
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideTitle()
        binding.llBack.setOnClickListener { finish() }
        val treeNodeListAdapter = TreeNodeListAdapter(this).apply {
            itemListener = object : TreeNodeListAdapter.OnItemClickListener {
                        override fun itemOnClick(v: View, postion: Int, item: TreeNode) {
                            viewModel.quaryCountryShape(item.code, item.title)
                        }
                    }
            expendListener = object : TreeNodeListAdapter.ExpendClickListener {
                override fun expend(position: Int) {
                    // Scrolls the list so that the expanded item is at the top.
                    binding.treeList.setSelection(position)
                }
            }
        }
        binding.treeList.adapter = treeNodeListAdapter
        // The region codes come from a stored SPUtils string under "regioncodes".
        viewModel.queryAreaFromInternet(taskID, SPUtils.getInstance().getString("regioncodes"))
    }

}
