package com.lorriren.datalibrary.ormlib.converter

import androidx.room.TypeConverter
import java.math.BigDecimal

/**
 * Room type converters of the entities: BigDecimal values are stored as their plain text.
 */
class Converter {
    @TypeConverter
    fun bigDecimalToString(value: BigDecimal?): String? = value?.toPlainString()

    @TypeConverter
    fun stringToBigDecimal(value: String?): BigDecimal? =
        if (value.isNullOrBlank()) null else BigDecimal(value.trim())
}
