/*
 * Opens the layer-switch popup in one of two ways. The view overload drops a
 * LayerSwitchPopupWindow below an anchor view. The UiManager overload asks the UiManager's layer
 * manager to show it.
 */
package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garralin.base.util.DensityUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.view.LayerSwitchPopupWindow;

import org.jetbrains.annotations.NotNull;

public class LayerSwithUtil {
    /**
     * 显示图层切换pop
     */
    public static void showLayerSwithPop(View csv,int layerType){
        // A null anchor returns without showing anything, because its context is needed for
        // inflation and sizing.
        if (csv == null) {
            return;
        }
        Context context = csv.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        //加载布局文件，转View
        final View contentView = inflater.inflate(R.layout.layersswitch_layout, null);
        //新建弹出窗口
        PopupWindow mPopWindow = new LayerSwitchPopupWindow(layerType,contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setTouchable(true);
        // An empty bitmap drawable gives the window a non-null background. Together with
        // outside-touchable, this lets taps outside the popup dismiss it on older platform
        // versions.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        mPopWindow.setOutsideTouchable(true);

        // Returning false lets every touch reach the popup's own handling, so nothing is
        // intercepted.
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mPopWindow.setAnimationStyle(R.style.AnimationAlpha);

        // Shifts the popup 136 dp to the left of the anchor's left edge, converted to pixels for
        // the current screen density, with no vertical offset.
        mPopWindow.showAsDropDown(csv, DensityUtil.dip2px(context, -136), 0);
    }

    /**
     * 显示图层切换，将具体的切换交给manager处理
     * @param uiManager
     * @param layerType
     */
    public static void showLayerSwithPop(@NotNull UiManager uiManager, int layerType) {
        // Delegates entirely to the layer manager. uiManager must not be null, whereas the view
        // overload simply ignores a null view.
        uiManager.getLayerManager().showLayerSwitch(layerType);
    }
}
