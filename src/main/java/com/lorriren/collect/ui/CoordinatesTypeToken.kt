package com.lorriren.collect.ui

import com.google.gson.reflect.TypeToken

/**
 * List<List<Double>>
 * */
class CoordinatesTypeToken : TypeToken<List<List<Double>>>() {

}
