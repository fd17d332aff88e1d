package com.mitavan.zxjg.common.statusBar;

import android.content.Context;

/**
 * @Describe 获取状态栏高度
 */
public interface StatusBarInterface {

    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    public int getStatusBarHeight(Context context);
}
