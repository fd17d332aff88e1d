/*
 * Gson type token for parsing a JSON object into a String-keyed map.
 */
package com.lorriren.staging.activity

import com.google.gson.reflect.TypeToken

class NavMapType : TypeToken<Map<String, Any>>()
