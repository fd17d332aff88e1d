/*
 * Mutable holder for a single name that starts as an empty string.
 */
package com.lorriren.datalibrary.bean

import android.annotation.SuppressLint

/**
 * Turns off Android lint's ParcelCreator check for this class.
 */
@SuppressLint("ParcelCreator")
class LoginData  {
    var name: String = ""
}
