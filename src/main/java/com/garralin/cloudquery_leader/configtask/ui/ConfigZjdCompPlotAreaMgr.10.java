package com.garralin.cloudquery_leader.configtask.ui;

import androidx.cardview.widget.CardView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;

/**
 * Plot area drawing screen with extra tools: a layer switch popup, mould (template) drawing, node
 * moving, and whole-shape adjust and rotate.
 */
public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr{
    ImageView plotAreaIvClear;

    private Button plot_area_next_step;
    private Button plot_area_back_step;
    private View stepView;

    private ImageView map_iv_locate_work_area; //工作区定位功能
    private ImageView iv_input_coord_group; //输入坐标组
    private ImageView iv_switch_point; //切换节点

    /**
     * 半透明蒙版绘制模式
     */
    private View mouldConvexView;//多边形样式1
    private View mouldSpillView;//多边形样式1
    private View mouldCornerView;//多边形样式2
    private View mouldRectangleView; //矩形
    private View mouldView;

    private ImageView drawMouldIv; //开启蒙版绘制模式图标
    private ImageView drawSelfIv; //自由绘制模式图标
    /**
     * Set only in mould draw mode. When false, the adjust handlers never change mouldView
     * visibility.
     */
    private boolean mIsDrawMould = false;

    private ViewGroup mPlotAreaLayout;
    private ImageView plotAreaIvRevoke;
    private ImageView plotAreaIvOk;
    private ImageView plotAreaIvLayer;//切换图层
    private ImageView new_plot_point_center_iv;
    private Button plotAreaFinishBtn;
    private CardView plotAreaTip;
    private View plotAreaTipStep2Tv;
    private TextView plotAreaTipTv;
    private ImageView plotAreaTipCloseIv;
    private ImageView plotAreaIvMultipolygon;//多边形


    private LinearLayout plotAreaOperate;
    private ImageView plotAreaBack;

    //固定提示
    private View plotAreaTip2;//固定提示2
    private TextView plotAreaTipTv2;
    private ImageView plotAreaTipCloseIv2;

    private ImageView plotToolIv; //单图斑编辑，设置为可编辑状态
    private View ToolView; //图斑调整功能组

    //图斑编辑状态指令
    private ImageView iv_map_pan; //平移地图

    private ImageView iv_adjust_point;//调整节点
    private ImageView iv_adjust_len;//调整边长
    private ImageView iv_adjust_angle;//调整边夹角
    private ImageView iv_adjust_whole;//调整整体
    private ImageView iv_rotate_whole;//整体旋转
    private ImageView iv_multipolygon;//开启多边形模式

    private View closeAdjustView; //关闭调整

    /**
     * Starts false; the pan icon's selected state is synced to this flag.
     */
    private boolean canPanMap = false;

    private View moveView;//节点调整界面
    private View moveUpView;
    private View moveDownView;
    private View moveLeftView;
    private View moveRightView;

    private View rotateView;//旋转调整界面
    private View rotateClockwiseView;
    private View rotateAntiClockwiseView;

    private ImageView deleteShapeIv;

    /**
     * 弹出图层列表popWindow
     */
    private void initLayerSwitch(final PopupWindow popupWindow, View popUpView) {
        final RelativeLayout onlineMapLayout = (RelativeLayout) popUpView
                .findViewById(R.id.layer_rl_online_map);
        final RelativeLayout onlineImageLayout = (RelativeLayout) popUpView
                .findViewById(R.id.layer_rl_online_image);
        final RelativeLayout tdtOfflineLayout = (RelativeLayout) popUpView
                .findViewById(R.id.layer_rl_tdt_offline);
        final RelativeLayout googleImageLayout = (RelativeLayout) popUpView
                .findViewById(R.id.layer_rl_google_image);
        final RelativeLayout googleStreetLayout = (RelativeLayout) popUpView
                .findViewById(R.id.layer_rl_google_street);

        ImageView ivLayer = (ImageView) popUpView.findViewById(R.id.iv_layer_arrow);

        // Type codes: 2 online map, 1 online image, 4 offline, 6 Google image, 7 Google street.
        // Any other value leaves every row unselected. The casts require mContext to be a
        // MainActivity, or they throw ClassCastException.
        if (((MainActivity) mContext).getMapType() == 2) {
            /*在线地图*/
            onlineMapLayout.setSelected(true);
            onlineImageLayout.setSelected(false);
            tdtOfflineLayout.setSelected(false);
            googleImageLayout.setSelected(false);
            googleStreetLayout.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 1) {
            /*在线影像*/
            onlineMapLayout.setSelected(false);
            onlineImageLayout.setSelected(true);
            tdtOfflineLayout.setSelected(false);
            googleImageLayout.setSelected(false);
            googleStreetLayout.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 4) {
            onlineMapLayout.setSelected(false);
            onlineImageLayout.setSelected(false);
            tdtOfflineLayout.setSelected(true);
            googleImageLayout.setSelected(false);
            googleStreetLayout.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 6) {
            /*google影像*/
            onlineMapLayout.setSelected(false);
            onlineImageLayout.setSelected(false);
            tdtOfflineLayout.setSelected(false);
            googleImageLayout.setSelected(true);
            googleStreetLayout.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 7) {
            /*google街道*/
            onlineMapLayout.setSelected(false);
            onlineImageLayout.setSelected(false);
            tdtOfflineLayout.setSelected(false);
            googleImageLayout.setSelected(false);
            googleStreetLayout.setSelected(true);
        }

        onlineMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drawn shapes are cleared only when a different layer is picked; tapping the
                // layer that is already selected keeps the drawing.
                if (!onlineMapLayout.isSelected()) {
                    //清空绘制图形
                    clear();
                }
                // The flag must be read before the selection states below are reset; once the new
                // layer is marked selected, the old selection is lost. For non-Google targets it
                // is true only when the previous layer was one of the two Google layers.
                boolean dataChanged = false;
                if (googleImageLayout.isSelected() || googleStreetLayout.isSelected()) {
                    dataChanged = true;
                }
                onlineMapLayout.setSelected(true);
                onlineImageLayout.setSelected(false);
                tdtOfflineLayout.setSelected(false);
                googleImageLayout.setSelected(false);
                googleStreetLayout.setSelected(false);
                ((MainActivity) mContext).switchToOnlineMap();
                popupWindow.dismiss();

                // Layer data is refreshed only when the switch crosses between the Google group
                // and the other layers, and only when the layer list layout is currently in the
                // stack.
                if (dataChanged && mUiMgr.getLayerMgr().isLayoutInStack()){
                    mUiMgr.getLayerMgr().refreshLayerDatas(false);
                }
            }
        });

        onlineImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!onlineImageLayout.isSelected()) {
                    //清空绘制图形
                    clear();
                }
                boolean dataChanged = false;
                if (googleImageLayout.isSelected() || googleStreetLayout.isSelected()) {
                    dataChanged = true;
                }
                onlineMapLayout.setSelected(false);
                onlineImageLayout.setSelected(true);
                tdtOfflineLayout.setSelected(false);
                googleImageLayout.setSelected(false);
                googleStreetLayout.setSelected(false);
                ((MainActivity) mContext).switchToOnlineImage();
                popupWindow.dismiss();

                if (dataChanged && mUiMgr.getLayerMgr().isLayoutInStack()){
                    mUiMgr.getLayerMgr().refreshLayerDatas(false);
                }
            }
        });

        tdtOfflineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tdtOfflineLayout.isSelected()) {
                    //清空绘制图形
                    clear();
                }
                boolean dataChanged = false;
                if (googleImageLayout.isSelected() || googleStreetLayout.isSelected()) {
                    dataChanged = true;
                }
                onlineMapLayout.setSelected(false);
                onlineImageLayout.setSelected(false);
                tdtOfflineLayout.setSelected(true);
                googleImageLayout.setSelected(false);
                googleStreetLayout.setSelected(false);
                ((MainActivity) mContext).switchToOfflineImage();

                popupWindow.dismiss();

                if (dataChanged && mUiMgr.getLayerMgr().isLayoutInStack()){
                    mUiMgr.getLayerMgr().refreshLayerDatas(false);
                }
            }
        });

        googleImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!googleImageLayout.isSelected()) {
                    //清空绘制图形
                    clear();
                }
                boolean dataChanged = false;
                // For Google targets the test is reversed: the flag is true only when neither
                // Google layer was selected. Switching between Google image and Google street
                // therefore never refreshes layer data.
                if (!googleImageLayout.isSelected() && !googleStreetLayout.isSelected()) {
                    dataChanged = true;
                }
                onlineMapLayout.setSelected(false);
                onlineImageLayout.setSelected(false);
                tdtOfflineLayout.setSelected(false);
                googleImageLayout.setSelected(true);
                googleStreetLayout.setSelected(false);

                ((MainActivity) mContext).switchToGoogleImage();
                popupWindow.dismiss();

                if (dataChanged && mUiMgr.getLayerMgr().isLayoutInStack()){
                    mUiMgr.getLayerMgr().refreshLayerDatas(false);
                }
            }
        });

        googleStreetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!googleStreetLayout.isSelected()) {
                    //清空绘制图形
                    clear();
                }
                boolean dataChanged = false;
                if (!googleImageLayout.isSelected() && !googleStreetLayout.isSelected()) {
                    dataChanged = true;
                }
                onlineMapLayout.setSelected(false);
                onlineImageLayout.setSelected(false);
                tdtOfflineLayout.setSelected(false);
                googleImageLayout.setSelected(false);
                googleStreetLayout.setSelected(true);
                ((MainActivity) mContext).switchToGoogleStreet();

                popupWindow.dismiss();

                if (dataChanged && mUiMgr.getLayerMgr().isLayoutInStack()){
                    mUiMgr.getLayerMgr().refreshLayerDatas(false);
                }
            }
        });
    }

    /**
     * Mould shape codes passed to checkAndNewMould: 1 rectangle, 2 corner, 3 convex, 4 spill. The
     * codes do not follow the order of the fields.
     */
    private void initMouldClick(){
        mouldRectangleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndNewMould(1);
            }
        });

        mouldConvexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndNewMould(3);
            }
        });

        mouldSpillView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndNewMould(4);
            }
        });

        mouldCornerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndNewMould(2);
            }
        });
    }

    /**
     * Direction codes passed to onTouchMove: 1 up, 2 down, 3 left, 4 right. Each listener returns
     * that call's result as its own consumed flag.
     */
    private void initMoveClick(){
        // Consumes every touch on the node adjust group so that drags there never reach the map
        // underneath.
        moveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; //避免地图拖拽
            }
        });

        moveUpView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               return onTouchMove(v, event, 1);
            }
        });
        moveDownView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchMove(v, event, 2);
            }
        });
        moveLeftView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchMove(v, event, 3);
            }
        });
        moveRightView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchMove(v, event, 4);
            }
        });
    }

    private void initToolClick(){

        plotToolIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the single tool icon for the full adjust tool group.
                plotToolIv.setVisibility(View.GONE);
                ToolView.setVisibility(View.VISIBLE);
            }
        });


        closeAdjustView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // quitAdjust must run first, because the step bar visibility below reads the
                // adjusting state that this call changes.
                quitAdjust(true);
                stepView.setVisibility(isAdusting()? View.GONE : View.VISIBLE);
            }
        });

        iv_map_pan.setOnClickListener(new View.OnClickListener() {//平移地图
            @Override
            public void onClick(View view) {
                // Toggles map panning. The icon's selected state mirrors the flag so it shows
                // whether panning is on.
                canPanMap = !canPanMap;
                iv_map_pan.setSelected(canPanMap);
                Log.i("haha","canPan: "+canPanMap);
            }
        });

        iv_adjust_point.setOnClickListener(new View.OnClickListener() {//调整节点
            @Override
            public void onClick(View view) {
                // After the adjust mode changes, the step bar is hidden while adjusting and shown
                // otherwise. The mould group follows the same rule, but only in mould draw mode;
                // in free draw mode it is left as it is.
                adjustPoint();
                stepView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                if (mIsDrawMould) {
                    mouldView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                }
            }
        });

        iv_adjust_len.setOnClickListener(new View.OnClickListener() {//调整边长
            @Override
            public void onClick(View view) {
                adjustLen();
                stepView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                if (mIsDrawMould) {
                    mouldView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                }
            }
        });

        iv_adjust_angle.setOnClickListener(new View.OnClickListener() {//调整边夹角
            @Override
            public void onClick(View view) {
                adjustAngle();
                stepView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                if (mIsDrawMould) {
                    mouldView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                }
            }
        });

        iv_adjust_whole.setOnClickListener(new View.OnClickListener() {//调整整体位移
            @Override
            public void onClick(View view) {
                adjustWhole();
                stepView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                if (mIsDrawMould) {
                    mouldView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                }
            }
        });

        iv_rotate_whole.setOnClickListener(new View.OnClickListener() {//整体旋转
            @Override
            public void onClick(View view) {
                rotateWhole();
                stepView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                if (mIsDrawMould) {
                    mouldView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                }
            }
        });

        // Each tap rotates by a fixed 5.1 step. The positive value is clockwise and the negative
        // one anticlockwise.
        rotateClockwiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateWhole(5.1f);//顺时针旋转
            }
        });
        rotateAntiClockwiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateWhole(-5.1f);//逆时针旋转
            }
        });
    }

    private void initUI(){
        // With a null parent, the root's layout_* attributes from the XML are not applied at
        // inflation time.
        mPlotAreaLayout = (ViewGroup) mInflater.inflate(R.layout.plot_area_layout, null);
        // 返回按钮
        plotAreaBack = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_back);
        //提示
        plotAreaTip = (CardView) mPlotAreaLayout.findViewById(R.id.plot_area_tip);
        plotAreaTipTv = (TextView) mPlotAreaLayout.findViewById(R.id.plot_area_tip_tv);
        plotAreaTipCloseIv = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_tip_close_iv);
        //提示分步引导
        plotAreaTipStep2Tv = mPlotAreaLayout.findViewById(R.id.plot_area_tip_step_2_tv);
        // 切换图层
        plotAreaIvLayer = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_iv_layer);
        new_plot_point_center_iv = (ImageView) mPlotAreaLayout.findViewById(R.id.new_plot_point_center_iv);
        //操作按钮
        plotAreaOperate = (LinearLayout) mPlotAreaLayout.findViewById(R.id.plot_area_operate);
        // 多边形圈占
        plotAreaIvMultipolygon = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_iv_multipolygon);
        // 撤销圈占
        plotAreaIvRevoke = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_iv_revoke);
        // 确认圈占
        plotAreaIvOk = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_iv_ok);
        // 清空圈占
        plotAreaIvClear = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_iv_clear);
        // 确定按钮
        plotAreaFinishBtn = (Button) mPlotAreaLayout.findViewById(R.id.plot_area_finish_btn);
        //蒙版绘制模式指令图标
        drawMouldIv = (ImageView)mPlotAreaLayout.findViewById(R.id.draw_mould_iv);
        //自由绘制模式指令图标
        drawSelfIv = (ImageView)mPlotAreaLayout.findViewById(R.id.draw_self_iv);
        deleteShapeIv = (ImageView)mPlotAreaLayout.findViewById(R.id.delete_shape_iv);
        //提示2
        plotAreaTip2 = mPlotAreaLayout.findViewById(R.id.plot_area_tip_2);
        plotAreaTipTv2 = (TextView) mPlotAreaLayout.findViewById(R.id.plot_area_tip_2_tv);
        plotAreaTipCloseIv2 = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_tip_2_close_iv);

        iv_switch_point = (ImageView) mPlotAreaLayout.findViewById(R.id.iv_switch_point);
        iv_input_coord_group = (ImageView) mPlotAreaLayout.findViewById(R.id.iv_input_coord_group);
        map_iv_locate_work_area = (ImageView)mPlotAreaLayout.findViewById(R.id.map_iv_locate_work_area);
        // The work area locate button is always shown in this screen.
        map_iv_locate_work_area.setVisibility(View.VISIBLE);
        stepView = mPlotAreaLayout.findViewById(R.id.step_tip);
        plot_area_back_step = (Button) mPlotAreaLayout.findViewById(R.id.plot_area_back_step);
        plot_area_next_step = (Button) mPlotAreaLayout.findViewById(R.id.plot_area_next_step);
        plotToolIv = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_tool_iv);
        iv_map_pan = (ImageView) mPlotAreaLayout.findViewById(R.id.iv_map_pan);
        // Syncs the pan icon with the initial flag, which is false.
        iv_map_pan.setSelected(canPanMap);
        ToolView = mPlotAreaLayout.findViewById(R.id.tool_group);
        // The adjust buttons are looked up inside the tool group rather than the whole layout.
        closeAdjustView = ToolView.findViewById(R.id.iv_close_adjust);
        iv_adjust_point = (ImageView) ToolView.findViewById(R.id.iv_adjust_point);
        iv_adjust_len = (ImageView)ToolView.findViewById(R.id.iv_adjust_len);
        iv_adjust_angle = (ImageView)ToolView.findViewById(R.id.iv_adjust_angle);
        iv_adjust_whole = (ImageView)ToolView.findViewById(R.id.iv_adjust_whole);
        iv_rotate_whole = (ImageView)ToolView.findViewById(R.id.iv_rotate_whole);
        iv_multipolygon = (ImageView)ToolView.findViewById(R.id.iv_multipolygon);

        moveView = mPlotAreaLayout.findViewById(R.id.move_point_group);
        moveUpView = mPlotAreaLayout.findViewById(R.id.iv_move_up);
        moveDownView = mPlotAreaLayout.findViewById(R.id.iv_move_down);
        moveLeftView = mPlotAreaLayout.findViewById(R.id.iv_move_left);
        moveRightView = mPlotAreaLayout.findViewById(R.id.iv_move_right);

        rotateView = mPlotAreaLayout.findViewById(R.id.rotate_whole_group);
        rotateClockwiseView = mPlotAreaLayout.findViewById(R.id.iv_clockwise);
        rotateAntiClockwiseView = mPlotAreaLayout.findViewById(R.id.iv_anticlockwise);

        mouldView = mPlotAreaLayout.findViewById(R.id.mould_group);
        // The mould shape buttons are looked up inside the mould group only.
        mouldRectangleView = mouldView.findViewById(R.id.rb_line);
        mouldConvexView = mouldView.findViewById(R.id.rb_convex);
        mouldSpillView = mouldView.findViewById(R.id.rb_spill);
        mouldCornerView = mouldView.findViewById(R.id.rb_corner);

        // Kept last, so that every view field above is assigned before listeners and the receiver
        // are set up.
        initClick();
        registReciver();
    }
}
