/*
 * Fills a CustomScrollViewPager with fragments through one adapter and returns the pager for
 * chaining.
 */
package com.lorriren.common.widgets

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 初始化fragment
 */
fun CustomScrollViewPager.init(activity: FragmentActivity, vararg fragments: Fragment): CustomScrollViewPager {
    var adapter = CommonTabPagerAdapter(activity.supportFragmentManager)
    fragments.iterator().forEach {
        adapter.addFragment(it)
    }
    setAdapter(adapter)
    // The limit equals the page count, so all added pages stay retained.
    setOffscreenPageLimit(adapter.count);

    return this
}
