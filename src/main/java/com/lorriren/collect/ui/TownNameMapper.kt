/*
 * Maps a town bean to its xzqmc name text, in the shape joinToString accepts.
 */
package com.lorriren.collect.ui

import com.lorriren.datalibrary.bean.TownsBean

object TownNameMapper : (TownsBean) -> CharSequence {
    override fun invoke(townsBean: TownsBean): CharSequence {
        return townsBean.xzqmc
    }
}
