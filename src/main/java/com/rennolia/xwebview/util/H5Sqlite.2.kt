package com.rennolia.xwebview.util

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import kotlin.concurrent.getOrSet

// Marks whether the current thread is already inside a transaction
@PublishedApi
internal val inTransaction = ThreadLocal<Boolean>()

inline fun <T> SQLiteDatabase.inTransaction(block: SQLiteDatabase.() -> T): T {
    // Nested calls on this thread join the outer transaction; only the outermost begins and ends
    // it.
    if (inTransaction.getOrSet { false }) return block()
    try {
        inTransaction.set(true)
        beginTransaction()
        val result = block()
        setTransactionSuccessful()
        return result
    } finally {
        // A throw skips setTransactionSuccessful, so this rolls back.
        endTransaction()
        inTransaction.set(false)
    }
}

inline fun <R> Cursor.use(block: (Cursor) -> R): R {
    var exception: Throwable? = null
    try {
        return block(this)
    } catch (e: Throwable) {
        exception = e
        throw e
    } finally {
        when {
            exception == null -> close()
            else ->
                try {
                    // Swallowed so the block's exception is not masked.
                    close()
                } catch (closeException: Throwable) {
                }
        }
    }
}
