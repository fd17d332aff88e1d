/*
 * Shows a bottom-anchored, full-width dialog that lists strings for single or multiple choice.
 * setSelection or setSelectionWithMin must be called before the dialog is first shown, because
 * onCreate builds the views and adapter from selectType, items and selectedItems at that moment.
 * In single mode a tap replaces the selection, reports it through ISelCallback.onSelCallback, and
 * closes the dialog after a short delay. In multi mode taps toggle items, and the finish button
 * reports the list once it holds at least minCount entries. The selected list is the caller's own
 * list, changed in place.
 */
package com.garralin.cloudquery_leader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;

import java.util.ArrayList;
import java.util.List;

public class RegistTypeSelectDialog extends Dialog {

    /**
     * These are the values for selectType. Any other value shows the finish button, but taps only
     * tint the row and finish presses do nothing.
     */
    public static final int MODE_SINGLE = -1;
    public static final int MODE_MULTI = 1;

    private TextView titleView, finishView, cancelView;
    private ListView listView;
    private View operateDivider;

    private int selectType; //-1： 单选,自动关闭；1：多选
    private List<String> selectedItems; //选中的待提交项
    private List<String> items; //全部项

    /**
     * The smallest selection size the finish button accepts. It is 0 by default and is also 0 via
     * setSelection.
     */
    private int minCount = 0;

    private TypeSelectAdapter adapter;
    /**
     * onSelCallback gets the tapped position and text in single mode. onMultiSelFinish gets the
     * live selected list in multi mode.
     */
    public interface ISelCallback{
        void onSelCallback(int index, String caption);
        void onMultiSelFinish(List<String> selCaptions);
    }

    public ISelCallback callback;

    public RegistTypeSelectDialog(Context context) {
        super(context);
        initWindow();
    }

    public RegistTypeSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    public RegistTypeSelectDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow();
    }

    /**
     * Runs in every constructor, before any content is set, because requestWindowFeature must come
     * before setContentView. Bottom gravity, zero decor padding and MATCH_PARENT width make the
     * dialog span the screen width at the bottom, with its height fitted to content.
     */
    private void initWindow(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Called from onCreate after setContentView so that findViewById can resolve the
     * dlg_typeselect views. It reads the selection fields as they are at that point.
     */
    private void initViews(){
        titleView = findViewById(R.id.dlg_typesel_title);
        finishView = findViewById(R.id.dlg_typesel_finish);
        listView = findViewById(R.id.dlg_typesel_content);
        operateDivider = findViewById(R.id.dlg_typesel_operate_divider);
        cancelView = findViewById(R.id.dlg_typesel_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel, so any cancel listener passed to the constructor also runs.
                RegistTypeSelectDialog.this.cancel();
            }
        });

        // Single mode hides the finish button and its divider. Other modes show the button and
        // leave the divider as the layout defines it.
        if(selectType == MODE_SINGLE){
            finishView.setVisibility(View.GONE);
            operateDivider.setVisibility(View.GONE);
        }else{
            finishView.setVisibility(View.VISIBLE);
        }

        adapter = new TypeSelectAdapter();
        // The adapter holds the same selectedItems list, so changes made in the click handlers
        // show after notifyDataSetChanged.
        adapter.setData(items, selectedItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tints the tapped row at once as touch feedback. The next getView call for that
                // row resets it to white.
                view.setBackgroundColor(Color.parseColor("#E9E9EB"));
                if(selectType == MODE_SINGLE){
                    // Only with a callback set, any previous choice is cleared so that
                    // selectedItems holds exactly the tapped item, the ticks are redrawn, and the
                    // pick is reported.
                    if(callback != null){
                        if(selectedItems.size() != 0){
                            selectedItems.clear();
                        }
                        selectedItems.add(items.get(i));
                        adapter.notifyDataSetChanged();
                        callback.onSelCallback(i, items.get(i));
                    }
                    // Closes 200 ms later whether or not a callback is set, which leaves time for
                    // the tint and tick to be seen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RegistTypeSelectDialog.this.cancel();
                        }
                    }, 200);
                }else if(selectType == MODE_MULTI){
                    // Toggles by value, so repeated texts in items share one selected state.
                    // Example: tapping "A" twice adds it and then removes it.
                    if(selectedItems.contains(items.get(i))){
                        selectedItems.remove(items.get(i));
                    }else{
                        selectedItems.add(items.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectType == MODE_MULTI){
                    // Example: with minCount 2 and one item chosen, a toast asks for more and the
                    // dialog stays open. With two or more chosen, the callback gets selectedItems
                    // and the dialog is dismissed. Without a callback the press does nothing.
                    if (selectedItems.size() < minCount) {
                        // 至少选择几项
                        ToastUtil.showToast(getContext(),"至少选择" + minCount + "项");
                    } else {
                        if(callback != null){
                            callback.onMultiSelFinish(selectedItems);
                            RegistTypeSelectDialog.this.dismiss();
                        }
                    }
                }
            }
        });

    }

    public void setCallback(ISelCallback selCallback){
        callback = selCallback;
    }

    /**
     * This is a String overload next to Dialog.setTitle(CharSequence). It only takes effect once
     * onCreate has found titleView, so earlier calls are dropped.
     */
    public void setTitle(String title){
        if(titleView != null){
            titleView.setText(title);
        }
    }

    /**
     * Same as setSelectionWithMin with a minimum of 0.
     */
    public void setSelection(int type, List<String> selected, List<String> items){
        setSelectionWithMin(type,selected,items,0);
    }

    /**
     * Stores the references only. selected is later edited in place by taps.
     */
    public void setSelectionWithMin(int type, List<String> selected, List<String> items,int min) {
        selectType = type;
        selectedItems = selected;
        this.items = items;
        this.minCount = min;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_typeselect);
        initViews();
    }

    /**
     * Each row shows blue text and a tick when its value appears in checks, and normal text
     * without a tick otherwise. checks is the dialog's selectedItems list itself.
     */
    class TypeSelectAdapter extends BaseAdapter{

        private List<String> items = new ArrayList<>();
        private List<String> checks;

        public void setData(List<String> data, List<String> checks) {
            this.items = data;
            this.checks = checks;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;
            // New row views get a ViewHolder2 stored as their tag. Recycled views reuse it, which
            // avoids repeated findViewById calls.
            if(convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_typeselect, parent, false);
                viewHolder = new ViewHolder2(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            //设置不同状态
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            // Item text is parsed as HTML, so markup in an item is rendered rather than shown
            // literally.
            viewHolder.titleView.setText(Html.fromHtml(items.get(position)));
            if (checks != null && checks.contains(items.get(position))) {
                viewHolder.titleView.setTextColor(parent.getContext().getResources().getColor(R.color.blue2));
                viewHolder.tickView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.titleView.setTextColor(parent.getContext().getResources().getColor(R.color.normal_text_color));
                viewHolder.tickView.setVisibility(View.GONE);
            }
            // Every row except the last shows its divider.
            if (position != items.size() - 1) {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerView.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder2{
            private final TextView titleView;
            private final ImageView tickView;
            private final View dividerView;

            public ViewHolder2(View view){
                titleView = view.findViewById(R.id.item_typesel_tv);
                tickView = view.findViewById(R.id.item_typesel_tick);
                dividerView = view.findViewById(R.id.item_typesel_divider);
            }
        }
    }
}
