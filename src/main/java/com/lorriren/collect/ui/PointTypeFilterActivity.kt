/*
 * Lets the user choose form modules, working directly on the shared SELECTFORMMODULEDETAILLIST.
 * The adapter gets a list copy of it. Reset clears isChecked on every shared entry and reloads the
 * adapter. Confirm writes the adapter's items back into the shared collection and returns an OK
 * result. Back only finishes the screen.
 */
package com.lorriren.collect.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorriren.collect.adapter.MoudleAdapter
import com.lorriren.collect.databinding.ActivityPointTypeFilterBinding
import com.lorriren.collect.vm.FilterViewModel
import com.lorriren.datalibrary.model.SELECTFORMMODULEDETAILLIST
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PointTypeFilterActivity : Hilt_PointTypeFilterActivity<FilterViewModel, ActivityPointTypeFilterBinding>() {

    /**
     * Nothing is observed here; state moves only through the adapter and the shared collection.
     */
    override fun createObserver() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        hideTitle()
        binding.vm = viewModel
        val adapter = MoudleAdapter(this)
        binding.rvModule.layoutManager = LinearLayoutManager(this)
        binding.rvModule.adapter = adapter
        adapter.items = SELECTFORMMODULEDETAILLIST.toMutableList()
        binding.btnResetting.setOnClickListener {
            SELECTFORMMODULEDETAILLIST.forEach{
                // The adapter's list holds the same objects, so unchecking them here also clears
                // the rows it shows.
                it.isChecked = false
            }
            adapter.items = SELECTFORMMODULEDETAILLIST.toMutableList()
        }
        binding.llBack.setOnClickListener {
            finish()
        }
        binding.btnConfirm.setOnClickListener {
            // toMutableSet drops duplicate entries and keeps the first-seen order.
            SELECTFORMMODULEDETAILLIST = (binding.rvModule.adapter as MoudleAdapter).items.toMutableSet()
            val intent: Intent = Intent()
            // The intent carries no extras; the caller has to read the choice from the shared
            // collection.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


}
