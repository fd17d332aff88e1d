/*
 * Pairs a model id with one field name and its nullable value.
 */
package com.lorriren.datalibrary.vo.collcet

data class Field (val modelId : String,
                  val fieldName : String,
                  val fieldValue : Any?)
