/*
 * Supplies the Intent for the screen to open from a given context.
 */
package com.garralin.base.permission.menu;

import android.content.Context;
import android.content.Intent;

public interface IMenu {
    /**
     * 需要跳转页面路径
     * @param context
     * @return
     */
    Intent getStartActivity(Context context);
}
