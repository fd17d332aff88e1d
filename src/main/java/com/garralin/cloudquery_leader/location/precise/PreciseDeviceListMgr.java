/*
 * Drives the list screen of external positioning devices. It builds the rows once, sends guide
 * clicks to the instruction screen, and passes status, scan and qxwz actions to the
 * OnClickListener given to showLayout. Callers push connection state through
 * updateConnectionState, setCmConnected and setBeidouConnected; each stores flags and calls
 * refreshConnectedView, which draws only while the container is visible. showCmScanning and
 * showLanlanixScanning swap a toggle for an animated scan icon until the next refresh.
 * destroyLayout drops the views and resets both flags to false, so state must be pushed again
 * after the next show.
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

import com.clj.fastble.BleManager;
import com.garralin.base.location.LocationDeviceHelper;
import com.garralin.base.location.precise.GwLocSource;
import com.garralin.base.location.precise.PreciseDeviceType;
import com.garralin.base.location.lanlanix.LanlanixManager;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.util.ViewUtil;

/**
 * List of external positioning devices. Only one of the CM device and the Lanlanix/Beidou device may
 * be connected at a time; each toggle refuses while the other is connected.
 */
public class PreciseDeviceListMgr extends BaseLayoutMgr {
    private ViewGroup container;
    private LinearLayout titleBack;
    private View cmDeviceView;
    private TextView cmGuideText;
    private ImageView cmToggle;
    private View cmScanningLayout;
    private ImageView cmScanningIcon;
    private TextView cmScanningText;
    private View beidouFiveView;
    private TextView beidouFiveGuideText;
    private TextView beidouFiveConnectedText;
    private View beidouThreeView;
    private ImageView lanlanixToggle;
    private View lanlanixScanningLayout;
    private ImageView lanlanixScanningIcon;
    private TextView lanlanixScanningText;
    private ImageView qxwzToggle;

    /**
     * Cached states written only by the setters and updateConnectionState. The toggles read them
     * to choose between disconnecting and scanning, and to refuse while the other device is
     * connected.
     */
    private boolean cmConnected = false;
    private boolean beidouConnected = false;
    /**
     * Set only by showLayout(OnClickListener) and not cleared by destroyLayout. Every use is
     * null-checked, so clicks that need it do nothing when it was never set.
     */
    private OnClickListener listener;

    public PreciseDeviceListMgr(Context context, ViewGroup uiContainer, UiManager uiMgr) {
        super(context, uiContainer, uiMgr);
    }

    private void initUi() {
        if (container == null) {
            container = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.precise_device_list_layout, null);
        }
        container.setOnClickListener(PreciseDeviceListMgr::noOpClick);
        titleBack = (LinearLayout) container.findViewById(R.id.title_back);
        cmDeviceView = container.findViewById(R.id.device_cm);
        cmGuideText = (TextView) container.findViewById(R.id.tv_guide_device_cm);
        cmToggle = (ImageView) container.findViewById(R.id.iv_cm_toggle);
        cmScanningLayout = container.findViewById(R.id.ll_cm_scanning);
        cmScanningIcon = (ImageView) container.findViewById(R.id.iv_cm_scanning);
        cmScanningLayout.setSelected(true);
        cmScanningText = (TextView) container.findViewById(R.id.tv_cm_scanning);
        beidouFiveView = container.findViewById(R.id.device_beidou_five);
        beidouFiveGuideText = (TextView) container.findViewById(R.id.tv_guide_device_beidou_five);
        beidouFiveConnectedText = (TextView) container.findViewById(R.id.tv_beidou_five_connected);
        lanlanixToggle = (ImageView) container.findViewById(R.id.iv_lanlanix_toggle);
        lanlanixScanningLayout = container.findViewById(R.id.ll_lanlanix_scanning);
        lanlanixScanningIcon = (ImageView) container.findViewById(R.id.iv_lanlanix_scanning);
        lanlanixScanningLayout.setSelected(true);
        lanlanixScanningText = (TextView) container.findViewById(R.id.tv_lanlanix_scanning);
        beidouThreeView = container.findViewById(R.id.device_beidou_three);
        qxwzToggle = (ImageView) container.findViewById(R.id.iv_qxwz_toggle);
        // The qxwz toggle picture comes from the app setting at build time and does not depend on
        // the connection flags.
        boolean qxwzEnable = mApp.isQxwzLocation();
        qxwzToggle.setImageResource(qxwzEnable ? R.drawable.toggle_on : R.drawable.toggle_off);

        // Runs with the flags as they stand, which are both false after destroyLayout, so both
        // toggles start off.
        refreshConnectedView();
    }

    private void bindClickListeners() {
        titleBack.setOnClickListener(this::onBackClick);
        cmGuideText.setOnClickListener(this::onCmDeviceClick);
        cmDeviceView.setOnClickListener(this::onCmStatusClick);
        beidouFiveGuideText.setOnClickListener(this::onBeidouFiveClick);
        beidouFiveView.setOnClickListener(this::onBeidouFiveStatusClick);
        beidouThreeView.setOnClickListener(this::onBeidouThreeClick);
        cmToggle.setOnClickListener(this::onCmToggleClick);
        lanlanixToggle.setOnClickListener(this::onLanlanixToggleClick);
        qxwzToggle.setOnClickListener(this::onQxwzToggleClick);
    }

    private void onBackClick(View v) {
        backBtnClick();
    }

    /**
     * The guide text opens the instruction screen for that type. The row itself, through
     * onCmStatusClick, opens the location status view only while the device is connected.
     */
    private void onCmDeviceClick(View v) {
        mUiMgr.getPreciseDeviceInstructionMgr().showDeviceType(PreciseDeviceType.ChineMobile);
    }

    /**
     * Decides from LocationDeviceHelper, not the cached cmConnected flag; when that reports no
     * connection, the row click does nothing.
     */
    private void onCmStatusClick(View v) {
        if (!LocationDeviceHelper.getInstance().isCmDeviceConnected())
            return;

        if (listener != null) {
            listener.seeCmLocStatus();
        }
    }

    private void onBeidouFiveClick(View v) {
        mUiMgr.getPreciseDeviceInstructionMgr().showDeviceType(PreciseDeviceType.BeidouFive);
    }

    private void onBeidouFiveStatusClick(View v) {
        // Same rule as the CM row, using the helper's Beidou check with mContext.
        if (!LocationDeviceHelper.getInstance().isBeidouDeviceConnected(mContext))
            return;

        if (listener != null) {
            listener.seeBeidouLocStatus();
        }
    }

    /**
     * The BeidouThree row has no status click; a click anywhere on the row opens its instruction
     * screen.
     */
    private void onBeidouThreeClick(View v) {
        mUiMgr.getPreciseDeviceInstructionMgr().showDeviceType(PreciseDeviceType.BeidouThree);
    }

    /**
     * Refuses while Beidou is connected. Otherwise a connected CM device is disconnected through
     * BleManager, using the device held by the BLE manager that MainActivity provides (so mContext
     * must be a MainActivity). A disconnected device asks the listener to scan for
     * ChinaMobile_Device. The toggle picture changes only when new state is pushed later.
     */
    private void onCmToggleClick(View v) {
        if (beidouConnected) {
            ToastUtil.showToast(mContext, "仅允许同时使用一种外接定位设备");
            return;
        }
        if (cmConnected) {
            //断开连接
            BleManager.getInstance().disconnect(((MainActivity)mContext).getBleLocationMgr().getConnectedDevice());
        } else {
            if (listener != null) {
                listener.scanBluetooth(GwLocSource.ChinaMobile_Device);
            }
        }
    }

    /**
     * Mirror of onCmToggleClick. It refuses while CM is connected, disconnects through
     * LanlanixManager when Beidou is connected, and otherwise asks the listener to scan for
     * BeidouProbe.
     */
    private void onLanlanixToggleClick(View v) {
        if (cmConnected) {
            ToastUtil.showToast(mContext, "仅允许同时使用一种外接定位设备");
            return;
        }
        if (beidouConnected) {
            //断开连接
            LanlanixManager.getInstance(mContext).disconnect();
        } else {
            if (listener != null) {
                listener.scanBluetooth(GwLocSource.BeidouProbe);
            }
        }
    }

    /**
     * Only users with role id 112 can switch. The new value is the inverse of
     * mApp.isQxwzLocation() and is drawn at once even without a listener; for example, true gives
     * enable false and toggle_off. The stored setting itself is not written here, only passed to
     * the listener.
     */
    private void onQxwzToggleClick(View v) {
        boolean flag = Common.isContainRoleId(mContext, "112");
        if (flag) {
            boolean enable = !mApp.isQxwzLocation();
            qxwzToggle.setImageResource(enable ? R.drawable.toggle_on : R.drawable.toggle_off);
            if (listener != null) {
                listener.toggleQxwzLoc(enable);
            }
        } else {
            ToastUtil.showToast(mContext, "尽请期待");
        }
    }

    // Consumes clicks on the root so they do not reach views underneath
    private static void noOpClick(View view) {
    }

    /**
     * This does nothing unless the container is built and visible. If both flags are true, the
     * Beidou branch runs last, so the Lanlanix toggle shows on and the CM toggle shows off.
     */
    private void refreshConnectedView() {
        new StringBuilder().append("refreshConnectedView: isBeidouConnected=").append(beidouConnected);
        if (isVisible()) {
            if (cmConnected) {
                cmScanningLayout.setVisibility(View.GONE);
                cmToggle.setImageResource(R.drawable.toggle_on);
                lanlanixToggle.setImageResource(R.drawable.toggle_off);
            }
            if (beidouConnected) {
                lanlanixScanningLayout.setVisibility(View.GONE);
                lanlanixToggle.setImageResource(R.drawable.toggle_on);
                cmToggle.setImageResource(R.drawable.toggle_off);
            }

            // With neither device connected, both toggles show off; the scan layouts are hidden
            // just below in every case.
            if (!cmConnected && !beidouConnected) {
                cmToggle.setImageResource(R.drawable.toggle_off);
                lanlanixToggle.setImageResource(R.drawable.toggle_off);
            }

            // Every refresh ends any scan display, so a state update after showCmScanning or
            // showLanlanixScanning restores the toggles.
            cmScanningIcon.clearAnimation();
            lanlanixScanningIcon.clearAnimation();
            cmScanningLayout.setVisibility(View.GONE);
            lanlanixScanningLayout.setVisibility(View.GONE);
            cmToggle.setVisibility(View.VISIBLE);
            lanlanixToggle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets both flags before a single refresh, so the drawing never combines an old flag with a
     * new one.
     */
    public void updateConnectionState(boolean cmConnected, boolean beidouConnected) {
        this.cmConnected = cmConnected;
        this.beidouConnected = beidouConnected;
        refreshConnectedView();
    }

    @Override
    protected void addLayout() {
        setImmersiveNew(true);

        // A reveal of an already attached container does not redraw the toggles; they keep
        // whatever the last refresh drew.
        if (!ViewUtil.checkViewAdded(mUiContainer, container)) {
            if (container == null) {
                initUi();
                bindClickListeners();
            }

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(container, lp);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void backBtnClick() {
        super.backBtnClick();
        destroyLayout();
    }

    @Override
    public void destroyLayout() {
        if (container != null) {
            mUiContainer.removeView(container);

            container = null;
        }

        cmConnected = false;
        beidouConnected = false;
    }

    @Override
    public void hiddenLayout() {
        if(null != container)
            container.setVisibility(View.GONE);
    }

    @Override
    protected boolean isVisible() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    /**
     * The listener is stored before showing. The click handlers read the field at click time, so
     * replacing it later affects them too.
     */
    public void showLayout(OnClickListener l) {
        listener = l;
        showLayout();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    /**
     * Always stores the flag, which the toggle checks use even while hidden. The toggles are
     * redrawn only when the container is visible.
     */
    public void setBeidouConnected(boolean beidouConnected) {
        new StringBuilder().append("setBeidouConnected: ").append(beidouConnected);
        this.beidouConnected = beidouConnected;
        refreshConnectedView();
    }

    /**
     * Touches view fields set by initUi, so call it only after the screen has been built. The scan
     * display lasts until the next refreshConnectedView.
     */
    public void showLanlanixScanning() {
        lanlanixToggle.setVisibility(View.GONE);
        lanlanixScanningLayout.setVisibility(View.VISIBLE);
        lanlanixScanningIcon.setImageResource(R.drawable.icon_ble_scan);
        lanlanixScanningIcon.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_ble_scan));
    }

    public void setCmConnected(boolean cmConnected) {
        this.cmConnected = cmConnected;
        refreshConnectedView();
    }

    /**
     * Same as showLanlanixScanning, applied to the CM row's toggle and scan views.
     */
    public void showCmScanning() {
        cmToggle.setVisibility(View.GONE);
        cmScanningLayout.setVisibility(View.VISIBLE);
        cmScanningIcon.setImageResource(R.drawable.icon_ble_scan);
        cmScanningIcon.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_ble_scan));
    }

    /**
     * Actions this screen leaves to its host: opening a location status view, starting a Bluetooth
     * scan for a given source, and switching the qxwz location setting.
     */
    public interface OnClickListener {
        void seeCmLocStatus();

        void seeBeidouLocStatus();

        void scanBluetooth(GwLocSource deviceType);

        void toggleQxwzLoc(boolean isQxwzLoc);
    }
}
