/*
 * Loads the area tree for the current taskID, shows it in a tree list, and returns the area the
 * user picks. initView attaches the adapter, wires node taps to a shape query on the view model,
 * and starts the area request with the stored region codes. The areaNode observer puts the emitted
 * tree into the adapter. The selectCountry observer saves the choice for the matching task and
 * sends it back as the "data" extra in an OK result, then closes the screen.
 */
package com.lorriren.collect.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.lorriren.collect.adapter.TreeNodeListAdapter
import com.lorriren.collect.databinding.GykjActivityAreaBinding
import com.lorriren.collect.vm.AreaViewModel
import com.lorriren.datalibrary.bean.CountryBean
import com.lorriren.datalibrary.bean.TreeNode
import com.lorriren.datalibrary.model.taskID
import com.lorriren.datalibrary.model.updateUserSelectCoutry
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AreaActivity: Hilt_AreaActivity<AreaViewModel, GykjActivityAreaBinding>() {

    override fun createObserver() {
        viewModel.areaNode.observe(this) {
            // The cast expects initView to have attached a TreeNodeListAdapter already; if the
            // adapter is still null, the cast throws.
            val adapter = binding.treeList.adapter as TreeNodeListAdapter
            // Reverse the child order on the first three levels of the tree
            it.forEach { node ->
                node.childNodes?.let { childNodes ->
                    childNodes.reverse()
                    // The reversal changes the emitted node lists in place; levels below the third
                    // keep their original order.
                    node.childNodes.forEach { child ->
                        child.childNodes?.let { childNodes1 ->
                            childNodes1.reverse()
                            child.childNodes.forEach { child1 ->
                                child1.childNodes?.let { childNodes2 ->
                                    childNodes2.reverse()
                                }
                            }
                        }
                    }
                }
            }
            adapter.treeNodes.clear()
            // toMutableList copies only the top-level list, so the adapter shares the node objects
            // with the emitted data.
            adapter.treeNodes = it.toMutableList()
        }
        viewModel.selectCountry.observe(this) {
            // Store the selected area under the flag that belongs to the current task
            when(taskID){
                "600d9d80-71e8-4473-88e3-576dd9d43b1f"->{
                    updateUserSelectCoutry(it,"collect2")
                }
                "6999b6cf-3006-45a8-9666-610dcfdc3781"->{
                    updateUserSelectCoutry(it,"collect")
                }
            }
            // This step runs for every taskID, including ones that match neither branch and so
            // save nothing.
            val intent=Intent().putExtra("data",it)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideTitle()
        binding.llBack.setOnClickListener { finish() }
        val adapter=TreeNodeListAdapter(this)
        adapter.itemListener = object :TreeNodeListAdapter.OnItemClickListener{
            override fun itemOnClick(v: View, postion: Int, item: TreeNode) {
                // The tapped node's code and title identify the area whose shape is queried.
                viewModel.quaryCountryShape(item.code,item.title)
            }
        }
        adapter.expendListener = object :TreeNodeListAdapter.ExpendClickListener{
            override fun expend(position: Int) {
                // Moves the list so the expanded node's row sits at the selection position.
                binding.treeList.setSelection(position)
            }
        }
        binding.treeList.adapter=adapter
        // Region codes are read from SPUtils under the "regioncodes" key.
        viewModel.queryAreaFromInternet(taskID, SPUtils.getInstance().getString("regioncodes"))
    }
}
