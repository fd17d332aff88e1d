/*
 * Lets the user pick three style options for a task layer: mark yes or no, one of three effects
 * and one of five colors. The picks are written into a TaskLayerConfig. The selection state lives
 * in the views themselves, as the selected flag of each mark and effect layout and the visibility
 * of each color check image. showLayerConfig copies a config into the views, the click handlers
 * keep each group to a single choice, and the confirm button reads the groups back in order,
 * stores codes from 1001 upward by position and passes the same config object to the listener.
 * showLayerConfig may be called before onCreate, which then re-applies the stored config.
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

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.entity.TaskLayerConfig;

public class LayerStyleDialog extends Dialog {
    /**
     * The object shown and edited in place; confirm writes into it directly, so the caller's
     * instance changes even when a later group check fails.
     */
    private TaskLayerConfig layerConfig;
    /**
     * Optional; when it is null, confirm still writes the values but nobody is notified.
     */
    private LayerConfigListener configListener;
    private TextView taskNameView;
    private LinearLayout markNoLayout;
    private LinearLayout markYesLayout;
    private LinearLayout effectLayout1;
    private LinearLayout effectLayout2;
    private LinearLayout effectLayout3;
    private LinearLayout colorLayout1;
    private ImageView colorCheck1;
    private LinearLayout colorLayout2;
    private ImageView colorCheck2;
    private LinearLayout colorLayout3;
    private ImageView colorCheck3;
    private LinearLayout colorLayout4;
    private ImageView colorCheck4;
    private LinearLayout colorLayout5;
    private ImageView colorCheck5;
    private TextView confirmButton;


    public LayerStyleDialog(Context context) {
        this(context, R.style.dialog);
    }

    /**
     * Window features are requested here, before onCreate sets the content view.
     */
    public LayerStyleDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layer_style);

        bindViews();
        bindClickListeners();

        // Clears every color check so no color shows as chosen when layerConfig is null;
        // showLayerConfig then applies the stored config now that the views exist.
        colorCheck1.setVisibility(View.INVISIBLE);
        colorCheck2.setVisibility(View.INVISIBLE);
        colorCheck3.setVisibility(View.INVISIBLE);
        colorCheck4.setVisibility(View.INVISIBLE);
        colorCheck5.setVisibility(View.INVISIBLE);
        showLayerConfig(layerConfig);
    }

    /**
     * Each handler selects its own item and clears its siblings, so each group holds at most one
     * choice at a time.
     */
    private void bindClickListeners() {
        markYesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markYesLayout.setSelected(true);
                markNoLayout.setSelected(false);
            }
        });

        markNoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markNoLayout.setSelected(true);
                markYesLayout.setSelected(false);
            }
        });

        effectLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectLayout1.setSelected(true);
                effectLayout2.setSelected(false);
                effectLayout3.setSelected(false);
            }
        });

        effectLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectLayout1.setSelected(false);
                effectLayout2.setSelected(true);
                effectLayout3.setSelected(false);
            }
        });

        effectLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectLayout1.setSelected(false);
                effectLayout2.setSelected(false);
                effectLayout3.setSelected(true);
            }
        });

        // The color choice is tracked through the visibility of check images rather than through
        // the selected state used by the other two groups.
        colorLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorCheck1.setVisibility(View.VISIBLE);
                colorCheck2.setVisibility(View.INVISIBLE);
                colorCheck3.setVisibility(View.INVISIBLE);
                colorCheck4.setVisibility(View.INVISIBLE);
                colorCheck5.setVisibility(View.INVISIBLE);
            }
        });

        colorLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorCheck1.setVisibility(View.INVISIBLE);
                colorCheck2.setVisibility(View.VISIBLE);
                colorCheck3.setVisibility(View.INVISIBLE);
                colorCheck4.setVisibility(View.INVISIBLE);
                colorCheck5.setVisibility(View.INVISIBLE);
            }
        });

        colorLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorCheck1.setVisibility(View.INVISIBLE);
                colorCheck2.setVisibility(View.INVISIBLE);
                colorCheck3.setVisibility(View.VISIBLE);
                colorCheck4.setVisibility(View.INVISIBLE);
                colorCheck5.setVisibility(View.INVISIBLE);
            }
        });

        colorLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorCheck1.setVisibility(View.INVISIBLE);
                colorCheck2.setVisibility(View.INVISIBLE);
                colorCheck3.setVisibility(View.INVISIBLE);
                colorCheck4.setVisibility(View.VISIBLE);
                colorCheck5.setVisibility(View.INVISIBLE);
            }
        });

        colorLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorCheck1.setVisibility(View.INVISIBLE);
                colorCheck2.setVisibility(View.INVISIBLE);
                colorCheck3.setVisibility(View.INVISIBLE);
                colorCheck4.setVisibility(View.INVISIBLE);
                colorCheck5.setVisibility(View.VISIBLE);
            }
        });

        // Confirm does not dismiss the dialog; closing it is left to the listener or the caller.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The groups are checked in the order mark, effect, color, and each passing group
                // is written before the next is checked. Example: mark yes and the second effect
                // picked but no color gives setIsBz(1001) and setXsxg(1002), then the color toast,
                // and a return without calling the listener.
                if (markYesLayout.isSelected() || markNoLayout.isSelected()) {

                    if (markYesLayout.isSelected()) {
                        layerConfig.setIsBz(1001);
                    } else if (markNoLayout.isSelected()) {
                        layerConfig.setIsBz(1002);
                    }
                } else {
                    Toast.makeText(getContext(), "请选择是否标注！", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // Effect codes follow layout position: 1001 for the first, 1002 for the second,
                // 1003 for the third.
                if (effectLayout1.isSelected() || effectLayout2.isSelected() || effectLayout3.isSelected()) {
                    if (effectLayout1.isSelected()) {
                        layerConfig.setXsxg(1001);
                    } else if (effectLayout2.isSelected()) {
                        layerConfig.setXsxg(1002);
                    } else if (effectLayout3.isSelected()) {
                        layerConfig.setXsxg(1003);
                    }
                } else {
                    Toast.makeText(getContext(), "请选择显示效果！", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // Color codes also follow position, from 1001 for the first check image to 1005
                // for the fifth.
                if (colorCheck1.getVisibility() == View.VISIBLE || colorCheck2.getVisibility() == View.VISIBLE ||
                        colorCheck3.getVisibility() == View.VISIBLE || colorCheck4.getVisibility() == View.VISIBLE ||
                        colorCheck5.getVisibility() == View.VISIBLE) {
                    if (colorCheck1.getVisibility() == View.VISIBLE) {
                        layerConfig.setColor(1001);
                    } else if (colorCheck2.getVisibility() == View.VISIBLE) {
                        layerConfig.setColor(1002);
                    } else if (colorCheck3.getVisibility() == View.VISIBLE) {
                        layerConfig.setColor(1003);
                    } else if (colorCheck4.getVisibility() == View.VISIBLE) {
                        layerConfig.setColor(1004);
                    } else if (colorCheck5.getVisibility() == View.VISIBLE) {
                        layerConfig.setColor(1005);
                    }
                } else {
                    Toast.makeText(getContext(), "请选择颜色！", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // The listener receives the same config instance that was changed above.
                if (configListener != null) {
                    configListener.onConfigConfirmed(layerConfig);
                }
            }
        });
    }

    /**
     * Bottom-anchored window at full width and content height, with no title bar and no decor
     * padding.
     */
    private void setupWindow() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    private void bindViews() {
        taskNameView = (TextView) findViewById(R.id.tv_taskName);
        markYesLayout = (LinearLayout) findViewById(R.id.ll_mark_yes);
        markNoLayout = (LinearLayout) findViewById(R.id.ll_mark_no);
        effectLayout1 = (LinearLayout) findViewById(R.id.ll_effect_1);
        effectLayout2 = (LinearLayout) findViewById(R.id.ll_effect_2);
        effectLayout3 = (LinearLayout) findViewById(R.id.ll_effect_3);

        colorLayout1 = (LinearLayout) findViewById(R.id.ll_color_1);
        colorCheck1 = (ImageView) findViewById(R.id.iv_color_check_1);
        colorLayout2 = (LinearLayout) findViewById(R.id.ll_color_2);
        colorCheck2 = (ImageView) findViewById(R.id.iv_color_check_2);
        colorLayout3 = (LinearLayout) findViewById(R.id.ll_color_3);
        colorCheck3 = (ImageView) findViewById(R.id.iv_color_check_3);
        colorLayout4 = (LinearLayout) findViewById(R.id.ll_color_4);
        colorCheck4 = (ImageView) findViewById(R.id.iv_color_check_4);
        colorLayout5 = (LinearLayout) findViewById(R.id.ll_color_5);
        colorCheck5 = (ImageView) findViewById(R.id.iv_color_check_5);
        confirmButton = (TextView) findViewById(R.id.tv_ok);
    }

    /**
     * The config is stored first. The method then returns early if the config is null or the views
     * are not bound yet, as before onCreate; onCreate calls it again with the stored value.
     */
    public void showLayerConfig(TaskLayerConfig task) {
        this.layerConfig = task;
        if (task == null || markYesLayout == null) {
            return;
        }
        if (taskNameView != null) {
            taskNameView.setText(task.getTaskName());
        }
        // Every group is cleared before the codes are applied, so a code outside the known values
        // leaves that group empty and confirm will then ask for a choice.
        markYesLayout.setSelected(false);
        markNoLayout.setSelected(false);
        effectLayout1.setSelected(false);
        effectLayout2.setSelected(false);
        effectLayout3.setSelected(false);
        colorCheck1.setVisibility(View.INVISIBLE);
        colorCheck2.setVisibility(View.INVISIBLE);
        colorCheck3.setVisibility(View.INVISIBLE);
        colorCheck4.setVisibility(View.INVISIBLE);
        colorCheck5.setVisibility(View.INVISIBLE);
        // Codes map to positions the same way confirm writes them, so showing an unchanged config
        // and confirming it writes back the same codes.
        if (task.getIsBz() == 1001) {
            markYesLayout.setSelected(true);
        } else if (task.getIsBz() == 1002) {
            markNoLayout.setSelected(true);
        }

        if (task.getXsxg() == 1001) {
            effectLayout1.setSelected(true);
        } else if (task.getXsxg() == 1002) {
            effectLayout2.setSelected(true);
        } else if (task.getXsxg() == 1003) {
            effectLayout3.setSelected(true);
        }

        if (task.getColor() == 1001) {
            colorCheck1.setVisibility(View.VISIBLE);
        } else if (task.getColor() == 1002) {
            colorCheck2.setVisibility(View.VISIBLE);
        } else if (task.getColor() == 1003) {
            colorCheck3.setVisibility(View.VISIBLE);
        } else if (task.getColor() == 1004) {
            colorCheck4.setVisibility(View.VISIBLE);
        } else if (task.getColor() == 1005) {
            colorCheck5.setVisibility(View.VISIBLE);
        }
    }

    public void setConfigListener(LayerConfigListener configListener) {
        this.configListener = configListener;
    }

    /**
     * Called only when confirm passes all three group checks.
     */
    public interface LayerConfigListener {
        void onConfigConfirmed(TaskLayerConfig config);
    }
}
