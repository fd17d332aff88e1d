/*
 * Runs a full-screen page that lists the precise-location device types, with a connected marker
 * and a Bluetooth scan row for two of them. The view is inflated on the first addLayout, and its
 * click handlers are bound right after. The cmConnected and beidouConnected flags drive
 * refreshStatus. Callers pass an OnClickListener through showLayout and then push state with
 * setCmConnected, setBeidouConnected, setConnectionState and the showXxxScanning methods.
 * destroyLayout drops the view and clears both flags, so the next show inflates and binds again.
 */
package com.garralin.cloudquery_leader.location.precise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.base.location.LocationDeviceHelper;
import com.garralin.base.location.precise.GwLocSource;
import com.garralin.base.location.precise.PreciseDeviceType;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.util.ViewUtil;

public class PreciseDeviceListMgr0 extends BaseLayoutMgr {
    private ViewGroup rootView;
    private LinearLayout titleBackView;
    private View cmDeviceView;
    private TextView cmGuideText;
    private TextView cmConnectedText;
    private View cmBluetoothScanRow;
    private TextView cmBluetoothScanText;
    private ImageView cmBleScanIcon;
    private View beidouFiveView;
    private TextView beidouFiveGuideText;
    private TextView beidouFiveConnectedText;
    private View beidouThreeView;
    private View beidouBluetoothScanRow;
    private TextView beidouBluetoothScanText;
    private ImageView beidouBleScanIcon;
    /**
     * Set by showLayout(OnClickListener). Each handler reads it when the click happens and skips
     * the callback while it is null.
     */
    private OnClickListener listener;
    /**
     * Reset to false by destroyLayout. While either flag is true, both scan rows show a toast
     * instead of starting a scan.
     */
    private boolean cmConnected = false;
    private boolean beidouConnected = false;

    /**
     * Implemented by the page's owner. It is only invoked from the click handlers bound in
     * bindListeners.
     */
    public interface OnClickListener {
        void scanBluetooth(GwLocSource source);

        void seeCmLocStatus();

        void seeBeidouLocStatus();
    }

    public PreciseDeviceListMgr0(Context context, ViewGroup uiContainer, UiManager uiManager) {
        super(context, uiContainer, uiManager);
    }

    /**
     * Needs the view fields that initUi assigns, so addLayout calls it once, straight after
     * initUi, whenever the view had to be inflated.
     */
    private void bindListeners() {
        titleBackView.setOnClickListener(this::onBackClicked);
        cmGuideText.setOnClickListener(this::onCmGuideClicked);
        cmDeviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper's check alone decides whether the status callback fires; when it
                // returns false the click does nothing more.
                if (!LocationDeviceHelper.getInstance().checkCmDevice()) {
                    return;
                }
                if (listener != null) {
                    listener.seeCmLocStatus();
                }

            }
        });
        beidouFiveGuideText.setOnClickListener(this::onBeidouFiveGuideClicked);
        beidouFiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LocationDeviceHelper.getInstance().checkBeidouDevice(mContext)) {
                    return;
                }
                if (listener != null) {
                    listener.seeBeidouLocStatus();
                }
            }
        });
        beidouThreeView.setOnClickListener(this::onBeidouThreeGuideClicked);
        cmBluetoothScanRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One connected device blocks scanning for both types. The toast tells the user
                // that a precise-location device is already connected.
                if (cmConnected || beidouConnected) {
                    ToastUtil.showToast(mContext, "已连接精准定位设备");
                    return;
                }
                if (listener != null) {
                    // The CM row always asks for a ChinaMobile_Device scan, and the Beidou row
                    // below asks for BeidouProbe.
                    listener.scanBluetooth(GwLocSource.ChinaMobile_Device);
                }
            }
        });
        beidouBluetoothScanRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cmConnected || beidouConnected) {
                    ToastUtil.showToast(mContext, "已连接精准定位设备");
                    return;
                }
                if (listener != null) {
                    listener.scanBluetooth(GwLocSource.BeidouProbe);
                }
            }
        });
    }

    private void onBackClicked(View view) {
        backBtnClick();
    }

    /**
     * Inflates with a null parent, so the view gets its size only from the layout params that
     * addLayout passes when it adds the view.
     */
    private void initUi() {
        if (rootView == null) {
            rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.precise_device_list_layout, null);
        }
        // 消费点击事件，防止穿透到下层视图
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
        titleBackView = rootView.findViewById(R.id.title_back);
        cmDeviceView = rootView.findViewById(R.id.device_cm);
        cmGuideText = rootView.findViewById(R.id.tv_guide_device_cm);
        cmConnectedText = rootView.findViewById(R.id.tv_cm_connected);
        cmBluetoothScanRow = rootView.findViewById(R.id.rl_cm_bluetooth_scan);
        cmBluetoothScanText = rootView.findViewById(R.id.tv_cm_bluetooth_scan);
        cmBleScanIcon = rootView.findViewById(R.id.iv_cm_ble_scan);
        beidouFiveView = rootView.findViewById(R.id.device_beidou_five);
        beidouFiveGuideText = rootView.findViewById(R.id.tv_guide_device_beidou_five);
        beidouFiveConnectedText = rootView.findViewById(R.id.tv_beidou_five_connected);
        beidouBluetoothScanRow = rootView.findViewById(R.id.rl_beidou_bluetooth_scan);
        beidouBluetoothScanText = rootView.findViewById(R.id.tv_beidou_bluetooth_scan);
        beidouBleScanIcon = rootView.findViewById(R.id.iv_beidou_ble_scan);
        beidouThreeView = rootView.findViewById(R.id.device_beidou_three);
        // rootView is already assigned here and a fresh view is visible by default, so the
        // isVisible guard lets this first refresh set the initial markers.
        refreshStatus();
    }

    /**
     * Each guide handler opens the shared instruction page through UiManager for one
     * PreciseDeviceType. The three-satellite row has no scan or status action, only this guide.
     */
    private void onCmGuideClicked(View view) {
        mUiMgr.getPreciseDeviceInstructionMgr().showDeviceType(PreciseDeviceType.ChineMobile);
    }

    private void onBeidouFiveGuideClicked(View view) {
        mUiMgr.getPreciseDeviceInstructionMgr().showDeviceType(PreciseDeviceType.BeidouFive);
    }

    private void onBeidouThreeGuideClicked(View view) {
        mUiMgr.getPreciseDeviceInstructionMgr().showDeviceType(PreciseDeviceType.BeidouThree);
    }

    /**
     * Does nothing while the view is missing or hidden. Flags set in that state are kept, but they
     * reach the screen only at the next call.
     */
    private void refreshStatus() {
        if (!isVisible()) {
            return;
        }
        if (cmConnected) {
            cmConnectedText.setVisibility(View.VISIBLE);
        } else {
            cmConnectedText.setVisibility(View.GONE);
        }
        if (beidouConnected) {
            beidouFiveConnectedText.setVisibility(View.VISIBLE);
        } else {
            beidouFiveConnectedText.setVisibility(View.GONE);
        }
        // Every refresh ends any scanning look started by showCmScanning or showBeidouScanning,
        // restoring the text and the idle icon without animation.
        cmBluetoothScanText.setVisibility(View.VISIBLE);
        cmBleScanIcon.clearAnimation();
        cmBleScanIcon.setImageResource(R.drawable.icon_bluetooth_enable);
        beidouBluetoothScanText.setVisibility(View.VISIBLE);
        beidouBleScanIcon.clearAnimation();
        beidouBleScanIcon.setImageResource(R.drawable.icon_bluetooth_enable);
        // Both scan rows are marked selected only when neither device is connected; one connection
        // deselects both.
        if (!cmConnected && !beidouConnected) {
            cmBluetoothScanRow.setSelected(true);
            beidouBluetoothScanRow.setSelected(true);
        } else {
            cmBluetoothScanRow.setSelected(false);
            beidouBluetoothScanRow.setSelected(false);
        }
    }

    @Override
    protected void addLayout() {
        setImmersiveNew(true);
        // There are three cases. If the view is new, it is inflated, bound and added. If it exists
        // but is outside the container, it is re-added without binding again. If it is already
        // added, it is shown again after hiddenLayout.
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null) {
                initUi();
                bindListeners();
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, layoutParams);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void backBtnClick() {
        super.backBtnClick();
        destroyLayout();
    }

    @Override
    public void destroyLayout() {
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
        }
        cmConnected = false;
        beidouConnected = false;
    }

    @Override
    public void hiddenLayout() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    public void setBeidouConnected(boolean connected) {
        beidouConnected = connected;
        refreshStatus();
    }

    /**
     * Uses the view fields without null checks, so the page must have been built once. The
     * scanning icon and animation last until the next refreshStatus.
     */
    public void showBeidouScanning() {
        beidouBluetoothScanText.setVisibility(View.GONE);
        beidouBleScanIcon.setImageResource(R.drawable.icon_ble_scan);
        beidouBleScanIcon.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_ble_scan));
    }

    public void setCmConnected(boolean connected) {
        cmConnected = connected;
        refreshStatus();
    }

    public void showCmScanning() {
        cmBluetoothScanText.setVisibility(View.GONE);
        cmBleScanIcon.setImageResource(R.drawable.icon_ble_scan);
        cmBleScanIcon.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_ble_scan));
    }

    /**
     * Sets both flags before a single refresh, so the scan rows are never drawn in a mixed state.
     */
    public void setConnectionState(boolean cmConnected, boolean beidouConnected) {
        this.cmConnected = cmConnected;
        this.beidouConnected = beidouConnected;
        refreshStatus();
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    /**
     * Stores the listener before showing the page; the bound handlers read the field when a click
     * happens.
     */
    public void showLayout(OnClickListener listener) {
        this.listener = listener;
        showLayout();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }
}
