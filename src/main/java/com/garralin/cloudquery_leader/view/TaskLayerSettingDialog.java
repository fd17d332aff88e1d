/*
 * Bottom-anchored dialog that edits a LayerSetting through three choice groups: mark type (two
 * options), display type (three) and color (five). The first two groups keep their choice in each
 * option's selected state, and the color group keeps it in which check mark is visible; a tap sets
 * one option and clears its siblings. applyLayerSetting loads the setting's codes into these
 * views. OK checks that every group has a choice, writes codes starting at 1001 back into the same
 * LayerSetting object and hands it to OnOkListener. The views exist only after onCreate, so the
 * setting must be applied after the dialog is first shown.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.garralin.base.bean.LayerSetting;
import com.garralin.cloudquery_leader.R;

public class TaskLayerSettingDialog extends Dialog {
    private TextView titleView;
    private LinearLayout boxOption;
    private LinearLayout boxZoneOption;
    private LinearLayout tsOption;
    private LinearLayout btsOption;
    private LinearLayout btmOption;
    private LinearLayout colorOption1;
    private ImageView colorMark1;
    private LinearLayout colorOption2;
    private ImageView colorMark2;
    private LinearLayout colorOption3;
    private ImageView colorMark3;
    private LinearLayout colorOption4;
    private ImageView colorMark4;
    private LinearLayout colorOption5;
    private ImageView colorMark5;
    private TextView okButton;

    /**
     * Set by applyLayerSetting and modified in place by the OK button; the caller receives this
     * same instance back in onOk.
     */
    private LayerSetting layerSetting;
    private OnOkListener okListener;

    private final StringBuffer buffer = new StringBuffer();

    /**
     * Uses the ActionSheetDialogStyle theme when no theme is given.
     */
    public TaskLayerSettingDialog(@NonNull Context context) {
        this(context, R.style.ActionSheetDialogStyle);
    }

    public TaskLayerSettingDialog(@NonNull Context context,@StyleRes int theme) {
        super(context,theme);
        // The window is configured here because requestWindowFeature must run before content is
        // set in onCreate.
        setupWindow();
    }

    /**
     * Each group acts as a hand-built radio group: a tap selects the tapped option and deselects
     * the others in its group.
     */
    private void bindClickListeners() {
        boxOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boxOption.setSelected(true);
                boxZoneOption.setSelected(false);
            }
        });

        boxZoneOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boxZoneOption.setSelected(true);
                boxOption.setSelected(false);
            }
        });

        tsOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tsOption.setSelected(true);
                btsOption.setSelected(false);
                btmOption.setSelected(false);
            }
        });

        btsOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btsOption.setSelected(true);
                tsOption.setSelected(false);
                btmOption.setSelected(false);
            }
        });

        btmOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btmOption.setSelected(true);
                tsOption.setSelected(false);
                btsOption.setSelected(false);
            }
        });

        // For colors, the visible check mark is the selection; a tap shows its own mark and hides
        // the other four.
        colorOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorMark1.setVisibility(View.VISIBLE);
                colorMark2.setVisibility(View.INVISIBLE);
                colorMark3.setVisibility(View.INVISIBLE);
                colorMark4.setVisibility(View.INVISIBLE);
                colorMark5.setVisibility(View.INVISIBLE);
            }
        });

        colorOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorMark1.setVisibility(View.INVISIBLE);
                colorMark2.setVisibility(View.VISIBLE);
                colorMark3.setVisibility(View.INVISIBLE);
                colorMark4.setVisibility(View.INVISIBLE);
                colorMark5.setVisibility(View.INVISIBLE);
            }
        });

        colorOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorMark1.setVisibility(View.INVISIBLE);
                colorMark2.setVisibility(View.INVISIBLE);
                colorMark3.setVisibility(View.VISIBLE);
                colorMark4.setVisibility(View.INVISIBLE);
                colorMark5.setVisibility(View.INVISIBLE);
            }
        });

        colorOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorMark1.setVisibility(View.INVISIBLE);
                colorMark2.setVisibility(View.INVISIBLE);
                colorMark3.setVisibility(View.INVISIBLE);
                colorMark4.setVisibility(View.VISIBLE);
                colorMark5.setVisibility(View.INVISIBLE);
            }
        });

        colorOption5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorMark1.setVisibility(View.INVISIBLE);
                colorMark2.setVisibility(View.INVISIBLE);
                colorMark3.setVisibility(View.INVISIBLE);
                colorMark4.setVisibility(View.INVISIBLE);
                colorMark5.setVisibility(View.VISIBLE);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mark type is checked first; if none is chosen, a toast asks for one and nothing
                // is reported.
                if(!boxOption.isSelected() && !boxZoneOption.isSelected()) {
                    Toast.makeText(getContext(),"请选择是否标注！",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Mark type codes are 1001 for the box option and 1002 for box-zone. This is
                // written before the later checks, so if display type or color then fails,
                // layerSetting already holds the new mark type. layerSetting must be non-null
                // here, so applyLayerSetting must have been given a setting.
                if(boxOption.isSelected()) {
                    layerSetting.setMarkType(1001);
                } else if(boxZoneOption.isSelected()) {
                    layerSetting.setMarkType(1002);
                }

                if(!tsOption.isSelected() && !btsOption.isSelected() && !btmOption.isSelected()) {
                    Toast.makeText(getContext(),"请选择显示效果！",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Display codes follow the view order: ts is 1001, bts 1002 and btm 1003. As with
                // mark type, the value is stored before the color check.
                if(tsOption.isSelected()) {
                    layerSetting.setDisplayType(1001);
                } else if(btsOption.isSelected()) {
                    layerSetting.setDisplayType(1002);
                } else if(btmOption.isSelected()) {
                    layerSetting.setDisplayType(1003);
                }

                // Any one of the five marks being visible counts as a chosen color.
                if(colorMark1.getVisibility() != View.VISIBLE
                        && colorMark2.getVisibility() != View.VISIBLE
                        && colorMark3.getVisibility() != View.VISIBLE
                        && colorMark4.getVisibility() != View.VISIBLE
                        && colorMark5.getVisibility() != View.VISIBLE) {
                    Toast.makeText(getContext(),"请选择颜色！",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The first visible mark in order wins; for example, mark 3 visible gives color
                // type 1003.
                if(colorMark1.getVisibility() == View.VISIBLE) {
                    layerSetting.setColorType(1001);
                } else if(colorMark2.getVisibility() == View.VISIBLE) {
                    layerSetting.setColorType(1002);
                } else if(colorMark3.getVisibility() == View.VISIBLE) {
                    layerSetting.setColorType(1003);
                } else if(colorMark4.getVisibility() == View.VISIBLE) {
                    layerSetting.setColorType(1004);
                } else if(colorMark5.getVisibility() == View.VISIBLE) {
                    layerSetting.setColorType(1005);
                }

                // OK does not dismiss the dialog; closing it is left to the listener or the
                // caller.
                if(okListener != null) {
                    okListener.onOk(layerSetting);
                }

            }
        });
    }

    private void setupWindow() {
        // No title bar, pinned to the bottom, no decor padding, full width and height wrapped to
        // the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getDecorView().setPadding(0,0,0,0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Each id must exist in task_layer_setting_layout; findViewById returns null otherwise and the
     * later calls on these fields would throw.
     */
    private void bindViews() {
        titleView = findViewById(R.id.task_layer_name);
        boxOption = findViewById(R.id.bx);
        boxZoneOption = findViewById(R.id.bxz);

        tsOption = findViewById(R.id.ts);
        btsOption = findViewById(R.id.bts);
        btmOption = findViewById(R.id.btm);

        colorOption1 = findViewById(R.id.color_1);
        colorMark1 = findViewById(R.id.color_1_sgin);
        colorOption2 = findViewById(R.id.color_2);
        colorMark2 = findViewById(R.id.color_2_sgin);
        colorOption3 = findViewById(R.id.color_3);
        colorMark3 = findViewById(R.id.color_3_sgin);
        colorOption4 = findViewById(R.id.color_4);
        colorMark4 = findViewById(R.id.color_4_sgin);
        colorOption5 = findViewById(R.id.color_5);
        colorMark5 = findViewById(R.id.color_5_sgin);

        okButton = findViewById(R.id.ok);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_layer_setting_layout);

        // bindViews must run first, because the listeners and the visibility reset below use the
        // fields it fills.
        bindViews();
        bindClickListeners();

        //初始化颜色选择组件选择状态
        colorMark1.setVisibility(View.INVISIBLE);
        colorMark2.setVisibility(View.INVISIBLE);
        colorMark3.setVisibility(View.INVISIBLE);
        colorMark4.setVisibility(View.INVISIBLE);
        colorMark5.setVisibility(View.INVISIBLE);
    }

    /**
     * Must be called after onCreate, because the option fields stay null until bindViews; only
     * titleView is null-checked. A null setting is stored but changes no view.
     */
    public void applyLayerSetting(LayerSetting _layerSetting) {
        layerSetting = _layerSetting;

        if(layerSetting != null) {

            if(titleView != null) {
                titleView.setText(layerSetting.getName());
            }

            // Each group turns on only the option matching the stored code. An unknown code, say
            // 0, leaves that group empty, so OK will ask the user to choose. Options already
            // selected are not cleared here.
            if(layerSetting.getMarkType() == 1001) {
                boxOption.setSelected(true);
            } else if(layerSetting.getMarkType() == 1002) {
                boxZoneOption.setSelected(true);
            }

            if(layerSetting.getDisplayType() == 1001) {
                tsOption.setSelected(true);
            } else if(layerSetting.getDisplayType() == 1002) {
                btsOption.setSelected(true);
            } else if(layerSetting.getDisplayType() == 1003) {
                btmOption.setSelected(true);
            }

            // Color codes 1001 to 1005 map to marks 1 to 5; this relies on onCreate having hidden
            // all marks first.
            if(layerSetting.getColorType() == 1001) {
                colorMark1.setVisibility(View.VISIBLE);
            } else if(layerSetting.getColorType() == 1002) {
                colorMark2.setVisibility(View.VISIBLE);
            } else if(layerSetting.getColorType() == 1003) {
                colorMark3.setVisibility(View.VISIBLE);
            } else if(layerSetting.getColorType() == 1004) {
                colorMark4.setVisibility(View.VISIBLE);
            } else if(layerSetting.getColorType() == 1005) {
                colorMark5.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces any earlier listener; without one, OK still validates and updates layerSetting but
     * reports to nobody.
     */
    public void setOnOkListener(OnOkListener listener) {
        this.okListener = listener;
    }

    public interface OnOkListener {
        void onOk(LayerSetting layerSetting);
    }
}
