/*
 * Dialog that shows a horizontal strip of candidate apps identified by package name, each with an
 * icon, a name, supported models, and either a start or a download action. onCreate builds the
 * package list with getUavPackages, hands it to an inner adapter and binds the adapter to a
 * RecyclerView. Each row checks at bind time whether its package is installed, and it reports taps
 * to the registered OnChoiceDialogListener. fixWidth sizes the window from the item count and the
 * divider width that onCreate reads, so it gives a content-based width only after the dialog has
 * been created.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.DeviceUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.regist.adapter.SimpleAdapter;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;
import com.garralin.cloudquery_leader.util.AppInfoUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import config.BizFlagUtil;

public class UavSelectDialog extends Dialog {
    /**
     * fixWidth casts this to Activity, so callers must pass an Activity.
     */
    private final Context context;
    private OnChoiceDialogListener choiceListener;
    private ViewGroup rootView;
    private TextView agreeView;
    private UavAppAdapter adapter;
    /**
     * Divider width in pixels. It is read in onCreate and used by fixWidth, and stays zero until
     * then.
     */
    private int itemDivWidth;

    public UavSelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    /**
     * Keeps the installed packages out of six candidates, in candidate order, then appends any of
     * the first four that are missing. Those four always appear, while the last two appear only
     * when installed. The sort puts the first candidate first and the second just after it; all
     * other pairs compare equal and Collections.sort is stable, so they keep their order. Example:
     * with only the fifth installed, the list becomes fifth, first, second, third, fourth, and
     * sorts to first, second, fifth, third, fourth.
     */
    private List<String> getUavPackages() {
        List<String> pkgList = new ArrayList<>();
        pkgList.add("com.garralin.autopilot");
        pkgList.add("com.garralin.autopilotv5");
        pkgList.add("com.mitavan.drone.module");
        pkgList.add("com.mitavan.drone.module.pro");
        pkgList.add("com.ztsw.uav.zngl");
        pkgList.add("com.tescomm.sofly0");

        List<String> installedList = new ArrayList<>();
        for (String pkg : pkgList) {
            if (FileShareDialog.isAppInstalled(context, pkg)) {
                installedList.add(pkg);
            }
        }

        //未安装的APP也需要显示
        if (!installedList.contains("com.garralin.autopilot")) {
            installedList.add("com.garralin.autopilot");
        }
        if (!installedList.contains("com.garralin.autopilotv5")) {
            installedList.add("com.garralin.autopilotv5");
        }
        if (!installedList.contains("com.mitavan.drone.module")) {
            installedList.add("com.mitavan.drone.module");
        }
        if (!installedList.contains("com.mitavan.drone.module.pro")) {
            installedList.add("com.mitavan.drone.module.pro");
        }

        //把两个autopilot应用放到最前面
        Collections.sort(installedList, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                if (s1.equals("com.garralin.autopilot")) {
                    return -1;
                } else if (s2.equals("com.garralin.autopilot")) {
                    return 1;
                }
                if (s1.equals("com.garralin.autopilotv5")) {
                    return -1;
                } else if (s2.equals("com.garralin.autopilotv5")) {
                    return 1;
                }

                return 0;
            }
        });

        return installedList;
    }

    /**
     * Before onCreate the adapter is null, so the width falls back to the maximum. Otherwise the
     * width is the item width times the count, plus count+5 divider widths, capped at the display
     * width, or 60% of it on a tablet. Example: 100 px items, 10 px dividers and 5 apps give 500 +
     * 100 = 600 px; on an 800 px tablet the cap is 480, so 480 is used.
     */
    public void fixWidth() {
        Window window = getWindow();
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        new StringBuilder().append("setWidth hole width: ").append(display.getWidth());
        boolean isTablet = DeviceUtil.isTablet(context);
        double width = display.getWidth() * 1.0;
        // 平板上最多占屏幕宽度的60%
        int maxWidth = (int) (isTablet ? width * 0.6 : width);
        if (adapter != null && CollectionUtils2.isNotEmpty(adapter.getDatas())) {
            int size = adapter.getDatas().size();
            int totalWidth = context.getResources().getDimensionPixelSize(R.dimen.uav_app_item_width) * size + (size + 5) * itemDivWidth;
            if (totalWidth < maxWidth) {
                layoutParams.width = totalWidth;
            } else {
                layoutParams.width = maxWidth;
            }
        } else {
            layoutParams.width = maxWidth;
        }
        window.setAttributes(layoutParams);
        Observable.timer(1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                new StringBuilder().append("setWidth after: ").append(layoutParams.width);
                new StringBuilder().append("setWidth0 after: ").append(DensityUtil.getScreenWidth(UavSelectDialog.this.getContext()));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_uav_select);
        rootView = findViewById(R.id.root);
        agreeView = findViewById(R.id.uav_agree_tv);

        RecyclerView recyclerView = findViewById(R.id.uav_recyclerview);
        // A horizontal, non-reversed layout, so the sorted order reads from left to right.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // Read here so that fixWidth uses the same pixel value that is passed to the item
        // decoration.
        itemDivWidth = context.getResources().getDimensionPixelSize(R.dimen.uav_app_item_div_width);
        int d2 = DensityUtil.px2dp(context, context.getResources().getDimension(R.dimen.uav_app_item_div_width));
        new StringBuilder().append("onCreate divWidth=").append(itemDivWidth).append(", d2=").append(d2);
        recyclerView.addItemDecoration(new ItemDecorationPowerful(0, context.getResources().getColor(R.color.transpant), itemDivWidth));


        // The list is built once per dialog; later installs show up only through the per-row check
        // in bindData.
        List<String> pkgList = getUavPackages();
        adapter = new UavAppAdapter();
        adapter.setDatas(pkgList);
        recyclerView.setAdapter(adapter);
    }

    public void setOnChoiceDialogListener(OnChoiceDialogListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    /**
     * Binds one package name per row, using the row layout returned by getLayoutId and the views
     * found through the holder.
     */
    class UavAppAdapter extends SimpleAdapter<String> {

        @Override
        public int getLayoutId() {
            return R.layout.item_uav_select;
        }

        @Override
        public void bindData(String pkgName, SimpleHolder holder, int position) {
            ImageView iconView = (ImageView) holder.findCachedView(R.id.uav_iv);
            TextView nameView = (TextView) holder.findCachedView(R.id.uav_name_tv);
            final TextView supportModelView = (TextView) holder.findCachedView(R.id.uav_support_model_tv);

            View downloadView = (TextView) holder.findCachedView(R.id.uav_download_tv);
            View startView = (TextView) holder.findCachedView(R.id.uav_start_tv);
            // Lets a long list of models scroll within its text view.
            supportModelView.setMovementMethod(ScrollingMovementMethod.getInstance());

            // Checked on every bind, so a rebound row switches between start and download if the
            // install state has changed.
            if (FileShareDialog.isAppInstalled(context, pkgName)) {
                startView.setVisibility(View.VISIBLE);
                downloadView.setVisibility(View.GONE);

                // The icon and name lookups fail independently, falling back to the launcher icon
                // or an empty name while the start action stays visible.
                try {
                    Drawable drawable = AppInfoUtil.getAppIcon(context, pkgName);
                    iconView.setImageDrawable(drawable);
                } catch (Exception e) {
                    iconView.setImageResource(R.drawable.ic_launcher);
                }
                try {
                    String appName = AppInfoUtil.getAppName(context, pkgName);
                    nameView.setText(appName);
                } catch (Exception e) {
                    nameView.setText("");
                }
            } else {
                startView.setVisibility(View.GONE);
                downloadView.setVisibility(View.VISIBLE);
                // Uninstalled packages get a fixed name and a bundled logo. Only the first four
                // candidates have one, and these match the packages that getUavPackages always
                // adds.
                if ("com.garralin.autopilot".equals(pkgName)) {
                    nameView.setText("示例飞控");
                    iconView.setImageResource(R.mipmap.logo_autopilot_v4);
                } else if ("com.garralin.autopilotv5".equals(pkgName)) {
                    nameView.setText("示例飞控V5");
                    iconView.setImageResource(R.mipmap.logo_autopilot_v5);
                } else if ("com.mitavan.drone.module".equals(pkgName)) {
                    nameView.setText("今奥无人机");
                    iconView.setImageResource(R.mipmap.logo_uav_mitavan);
                } else if ("com.mitavan.drone.module.pro".equals(pkgName)) {
                    nameView.setText("今奥无人机V5");
                    iconView.setImageResource(R.mipmap.logo_uav_mitavan_v5);
                }
            }

            // Supported models come from per-package settings. A null or empty result, which
            // includes the last two candidates, shows the placeholder text.
            String supportModelString = null;
            if ("com.garralin.autopilot".equals(pkgName)) {
                supportModelString = BizFlagUtil.getAutopilotSupportModels(context);
            } else if ("com.garralin.autopilotv5".equals(pkgName)) {
                supportModelString = BizFlagUtil.getAutopilotV5SupportModels(context);
            } else if ("com.mitavan.drone.module".equals(pkgName)) {
                supportModelString = BizFlagUtil.getMitavanSupportModels(context);
            } else if ("com.mitavan.drone.module.pro".equals(pkgName)) {
                supportModelString = BizFlagUtil.getMitavanProSupportModels(context);
            }
            supportModelView.setText(TextUtils.isEmpty(supportModelString) ? "暂无信息" : supportModelString);
            // Both listeners are set on every bind so a reused holder reports its current package.
            // choiceListener is read at tap time, so it can be set after the dialog is shown.
            startView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (choiceListener != null) {
                        choiceListener.start(pkgName);
                    }
                }
            });
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (choiceListener != null) {
                        choiceListener.download(pkgName);
                    }
                }
            });
        }
    }

    /**
     * start is called for an installed package and download for one that is not, each with the
     * row's package name.
     */
    public interface OnChoiceDialogListener {
        void start(String pkg);

        void download(String pkg);
    }
}
