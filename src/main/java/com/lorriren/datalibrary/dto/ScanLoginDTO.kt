/*
 * Data holder that wraps a single key string.
 */
package com.lorriren.datalibrary.dto

data class ScanLoginDTO(val key:String)
