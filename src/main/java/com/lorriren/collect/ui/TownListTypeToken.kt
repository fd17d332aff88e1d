package com.lorriren.collect.ui

import com.google.gson.reflect.TypeToken
import com.lorriren.datalibrary.bean.TownsBean

/**
 * List<TownsBean>
 * */
class TownListTypeToken : TypeToken<List<TownsBean>>() {

}
