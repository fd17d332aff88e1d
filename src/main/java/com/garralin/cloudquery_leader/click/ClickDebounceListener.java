/*
 * Passes a click on to onDebouncedClick only if more than 500 ms have passed since the last click.
 * The timestamp is static, so every instance shares one window, and dropped clicks also move it
 * forward.
 */
package com.garralin.cloudquery_leader.click;

import android.view.View;

/**
 * 防止按钮快速点击监听器
 */
public abstract class ClickDebounceListener implements View.OnClickListener{
    private static long lastClickTime=0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if(currentTime-lastClickTime>500){
            onDebouncedClick(v);
        }
        lastClickTime=currentTime;
    }

    public abstract void onDebouncedClick(View v);
}
