/*
 * An open Application subclass that adds no behavior, so other application classes can extend it.
 */
package com.lorriren.common

import android.app.Application

open class BaseApplication : Application()
