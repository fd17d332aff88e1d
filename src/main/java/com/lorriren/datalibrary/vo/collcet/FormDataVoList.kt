/*
 * Holds a list of FormDataVo records together with two counts, allCount and myCount.
 */
package com.lorriren.datalibrary.vo.collcet

 data class FormDataVoList(val allCount: Int, val myCount: Int, val list: List<FormDataVo>?)
