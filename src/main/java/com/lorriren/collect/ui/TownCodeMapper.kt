/*
 * Maps a town bean to its xzqdm code text, in the shape joinToString accepts.
 */
package com.lorriren.collect.ui

import com.lorriren.datalibrary.bean.TownsBean

object TownCodeMapper : (TownsBean) -> CharSequence {
    override fun invoke(townsBean: TownsBean): CharSequence {
        return townsBean.xzqdm
    }
}
