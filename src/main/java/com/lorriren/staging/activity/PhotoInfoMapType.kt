/*
 * A Gson TypeToken for Map<String, Any>, so JSON objects parse into a generic map.
 */
package com.lorriren.staging.activity

import com.google.gson.reflect.TypeToken

class PhotoInfoMapType internal constructor() : TypeToken<Map<String, Any>>()
