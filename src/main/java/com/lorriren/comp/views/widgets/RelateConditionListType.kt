/*
 * Gson type token for List<String>, used to parse condition-value arrays.
 */
package com.lorriren.comp.views.widgets

import com.google.gson.reflect.TypeToken

class RelateConditionListType : TypeToken<List<String>>()
