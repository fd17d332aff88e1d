/*
 * A Gson TypeToken for List<List<Double>>, which keeps the nested generic type when parsing.
 */
package com.lorriren.staging.activity

import com.google.gson.reflect.TypeToken

class ImageCornersType internal constructor() : TypeToken<List<List<Double>>>()
