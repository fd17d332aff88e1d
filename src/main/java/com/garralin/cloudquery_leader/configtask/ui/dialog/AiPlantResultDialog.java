/*
 * Shows a list of area-ratio results in a dialog with a transparent window and closes it when the
 * OK text is tapped. onCreate sets the layout first and then wires the views, the list and the
 * click listener in that order, because every findViewById call needs the content view to be in
 * place. The list given to the constructor goes to the adapter as one row per AreaRatio, in its
 * own order.
 */
package com.garralin.cloudquery_leader.configtask.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.bean.AreaRatio;
import com.garralin.base.util.NumberUtils;
import com.garralin.cloudquery_leader.R;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.MultiTypeAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class AiPlantResultDialog extends Dialog {
    /**
     * Allows up to two fraction digits and forces no zeros, so 12.5 prints "12.5" and 50.0 prints
     * "50".
     */
    protected DecimalFormat decimalFormat = new DecimalFormat("##.##");
    private List<AreaRatio> resultList;

    //控件
    private RecyclerView recyclerView;
    private TextView okTextView;

    public AiPlantResultDialog(@NonNull Context context, List<AreaRatio> resultList) {
        super(context);
        this.resultList = resultList;
    }

    private void initViews() {
        recyclerView = findViewById(R.id.ai_result_recyclerview);
        okTextView = findViewById(R.id.tv_ok);
    }

    private void bindListeners() {
        okTextView.setOnClickListener(this::onOkClicked);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        MultiTypeAdapter adapter = new CommonAdapter<AreaRatio>(getContext(), AreaRatio.class, R.layout.item_areasel) {
            @Override
            protected void convert(ViewHolder holder, AreaRatio item, int position) {
                // Each row reads "name：percent%". The ratio string is parsed with 0.0 as the
                // fallback and multiplied by 100, so "0.1234" becomes 12.34 and prints "12.34%",
                // while an unparsable ratio prints "0%".
                TextView tv = (TextView) holder.getView(R.id.item_areasel_tv);
                tv.setText(item.getName() + "："
                        + decimalFormat.format(NumberUtils.parseDouble(item.getRatio(), 0.0) * 100) + "%");
            }
        };
        // Items go onto the adapter before it is attached to the RecyclerView.
        adapter.setItems(resultList);
        recyclerView.setAdapter(adapter);
    }

    private void onOkClicked(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_ai_plant_result);

        //透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews();
        initRecyclerView();
        bindListeners();
    }
}
