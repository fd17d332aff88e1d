/*
 * A mutable data holder wrapping a Context, with equality based on that Context.
 */
package com.lorriren.common.location

import android.content.Context

data class LocationApp(var mContext:Context)
