/*
 * Lets the user pick one snap type from a fixed two-level list and returns the chosen name to the
 * caller. The constructor builds the tree of SnapTypeItem nodes, and onCreate reads the request
 * code and any preselected type from the intent. initViews wires the back and confirm buttons and
 * marks the preselected entry, then initTypeList binds the tree to a RecyclerView whose group row
 * holds a nested child list. Tapping a leaf sets selectedType and fires the confirm handler, which
 * broadcasts or sets the result depending on API level, then finishes. Only the entry named "其他"
 * waits for typed text and a press of the confirm button.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.util.ActivityCollector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.MultiTypeAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

public class SnapTypeActivity extends Activity {

    private LinearLayout backButton;
    private TextView titleText;
    private TextView confirmButton;
    private RecyclerView typeList;
    private CommonAdapter<SnapTypeItem> typeAdapter;
    /**
     * Top-level entries, filled by the constructor. Selection flags live on the items themselves,
     * so the outer adapter, the child adapters and the click handlers all mutate this one shared
     * tree.
     */
    private List<SnapTypeItem> types = new ArrayList<>();
    private LinearLayout otherLayout;
    private EditText otherInput;
    /**
     * Value of the "type" extra; null or empty means nothing is preselected.
     */
    private String initialType;
    /**
     * Set when initialType equals a top-level or child name; when it stays false, the unknown text
     * is placed in the free-text field under "其他".
     */
    private boolean typeFound;
    /**
     * Starts true so the group's child list shows on first bind; row taps and the preselection
     * scan change it.
     */
    private boolean expanded = true;
    /**
     * From the "request_code" extra, or -1 if absent; sent back only in the broadcast path.
     */
    private int requestCode;
    /**
     * The leaf the user last tapped. It stays null until a tap, because preselection only sets the
     * item's selected flag, so confirming before any tap shows the "请选择快拍类型" toast.
     */
    private SnapTypeItem selectedType;

    /**
     * Node of the type tree: name is both the display text and the returned value, selected drives
     * the row's selected state, and children is null for leaf entries and non-null for a group.
     */
    static class SnapTypeItem {
        String name;
        boolean selected;
        List<SnapTypeItem> children;

        public SnapTypeItem(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }

        public List<SnapTypeItem> getChildren() {
            return children;
        }

        public void setChildren(List<SnapTypeItem> children) {
            this.children = children;
        }
    }

    /**
     * Runs during construction, before onCreate, so initViews can search the tree. Insertion order
     * is the display order and the shown index, e.g. the group row is fourth and shows "4".
     */
    public SnapTypeActivity() {
        types.add(new SnapTypeItem("实地调研", false));
        types.add(new SnapTypeItem("检查督导", false));
        types.add(new SnapTypeItem("农房审批", false));
        SnapTypeItem item = new SnapTypeItem("日常巡查（国土所）", false);
        List<SnapTypeItem> rbxcTypes = new ArrayList<>();
        rbxcTypes.add(new SnapTypeItem("批后监管", false));
        rbxcTypes.add(new SnapTypeItem("耕地保护", false));
        rbxcTypes.add(new SnapTypeItem("整治项目跟踪", false));
        rbxcTypes.add(new SnapTypeItem("土地违法巡查", false));
        rbxcTypes.add(new SnapTypeItem("矿山违法巡查", false));
        rbxcTypes.add(new SnapTypeItem("地质灾害隐患点巡查", false));
        rbxcTypes.add(new SnapTypeItem("测量标志点巡查", false));
        item.setChildren(rbxcTypes);
        types.add(item);
        types.add(new SnapTypeItem("其他", false));
    }

    /**
     * Binds types to the outer list. It must run after initViews has found the views and applied
     * any preselection, since each row reads selected and expanded when it binds.
     */
    private void initTypeList() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        typeList.setLayoutManager(llm);
        typeAdapter = new CommonAdapter<SnapTypeItem>(SnapTypeActivity.this, SnapTypeItem.class, R.layout.item_snap_type) {
            @Override
            protected void convert(ViewHolder holder, final SnapTypeItem item, final int position) {
                LinearLayout typeLayout = holder.getView(R.id.snaptype);
                final TextView nameText = holder.getView(R.id.name);
                TextView indexText = holder.getView(R.id.index_text);
                final RecyclerView childList = holder.getView(R.id.child_list);
                typeLayout.setSelected(item.selected);
                nameText.setText(item.name);
                // Index is 1-based, e.g. position 0 shows "1".
                indexText.setText((position + 1) + "");
                // A group row builds a fresh child adapter on every bind; the child click closure
                // captures this row's item so it can reach that group's children.
                if (item.getChildren() != null) {
                    LinearLayoutManager llm = new LinearLayoutManager(SnapTypeActivity.this);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    childList.setLayoutManager(llm);
                    MultiTypeAdapter childAdapter = new CommonAdapter<SnapTypeItem>(SnapTypeActivity.this, SnapTypeItem.class, R.layout.item_child_snap_type) {
                        @Override
                        protected void convert(ViewHolder holder, SnapTypeItem childItem, int position) {
                            LinearLayout ctypeLayout = holder.getView(R.id.ctype);
                            final TextView ctypeText = holder.getView(R.id.ctype_name);
                            ctypeLayout.setSelected(childItem.selected);
                            ctypeText.setText(childItem.name);
                            ctypeLayout.setSelected(childItem.selected);
                            final SnapTypeItem snapTypeItem = childItem;
                            ctypeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clears the selection among this group's children only;
                                    // top-level flags are not touched here.
                                    for (SnapTypeItem childItem : item.getChildren()) {
                                        childItem.selected = false;
                                    }
                                    snapTypeItem.selected = true;
                                    selectedType = snapTypeItem;
                                    // This is the child adapter's own method, since it is called
                                    // from inside the anonymous child adapter, so only the child
                                    // rows are redrawn with the new flags.
                                    notifyDataSetChanged();
                                    otherLayout.setVisibility(View.GONE);
                                    confirmButton.setVisibility(View.GONE);
                                    // Hides the free-text controls and runs the confirm handler
                                    // directly, so a child tap returns the result without pressing
                                    // the button.
                                    confirmButton.callOnClick();
                                }
                            });
                        }
                    };
                    childAdapter.setItems(item.getChildren());
                    childList.setAdapter(childAdapter);
                }
                else {
                    childList.setVisibility(View.GONE);
                }
                // expanded is a single flag shared by all rows. It sets every group row's
                // child-list visibility after the branch above.
                if (expanded && item.getChildren() != null)
                    childList.setVisibility(View.VISIBLE);
                else
                    childList.setVisibility(View.GONE);
                typeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A group row only toggles its child list and records the new state in
                        // expanded; the group itself never becomes selectedType.
                        if (item.getChildren() != null) {
                            if (childList.getVisibility() == View.VISIBLE) {
                                childList.setVisibility(View.GONE);
                                expanded = false;
                            }
                            else {
                                childList.setVisibility(View.VISIBLE);
                                expanded = true;
                            }
                        }
                        else {
                            // Leaf tap: clear every flag on both levels of the tree so that only
                            // the tapped entry is marked.
                            for (SnapTypeItem typeItem : types) {
                                typeItem.selected = false;
                                if (typeItem.getChildren() != null) {
                                    for (SnapTypeItem childItem : typeItem.getChildren()) {
                                        childItem.selected = false;
                                    }
                                }
                            }
                            item.selected = true;
                            selectedType = item;
                            // Rebinds all outer rows, which also rebuilds the group's child
                            // adapter and reapplies expanded to its list.
                            notifyDataSetChanged();
                            // "其他" needs typed text, so instead of confirming it shows the input
                            // and the confirm button, focuses the field and asks the input method
                            // to show the keyboard.
                            if (item.name.equals("其他")) {
                                otherLayout.setVisibility(View.VISIBLE);
                                confirmButton.setVisibility(View.VISIBLE);
                                otherInput.requestFocus();
                                InputMethodManager manager = ((InputMethodManager)
                                        SnapTypeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
                                manager.showSoftInput(otherInput, 0);
                            }
                            else {
                                otherLayout.setVisibility(View.GONE);
                                confirmButton.setVisibility(View.GONE);
                                // Every other leaf confirms immediately through the same handler
                                // as the button.
                                confirmButton.callOnClick();
                            }
                        }
                    }
                });
            }
        };
        typeList.setAdapter(typeAdapter);
        typeAdapter.setItems(types);
    }

    /**
     * Finds the views, wires the buttons and applies preselection from initialType. It builds the
     * list last so rows first bind with the preselected flags and expanded state.
     */
    private void initViews() {
        backButton = (LinearLayout) this.findViewById(R.id.btn_back);
        titleText = (TextView) this.findViewById(R.id.title_text);
        confirmButton = (TextView) this.findViewById(R.id.confirmButton);
        typeList = (RecyclerView) this.findViewById(R.id.snaptype_list);
        otherLayout = (LinearLayout) this.findViewById(R.id.other_layout);
        otherInput = (EditText) this.findViewById(R.id.other_input);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SnapTypeActivity.this.finish();
            }
        });
        titleText.setText("快拍类型");
        confirmButton.setText("完成");
        // Shared by the visible button and by the callOnClick calls from row taps.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedType != null) {
                    if (selectedType.name.equals("其他")) {
                        String customerSnapType = otherInput.getText().toString();
                        // Blank or whitespace-only text is rejected with a toast and the activity
                        // stays open, e.g. "  " trims to "".
                        if (customerSnapType == null || customerSnapType.trim().equals("")) {
                            Toast.makeText(SnapTypeActivity.this, "请填写其他快拍类型！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // On API 21 and below the result goes out as a broadcast with action
                    // com.leader.activity_for_result, carrying result_code and request_code so a
                    // receiver can match it to a request. Newer versions use setResult for a
                    // caller that started this activity for a result.
                    if (Build.VERSION.SDK_INT <= 21) {
                        Intent intent = new Intent();
                        intent.setAction("com.leader.activity_for_result");
                        // For "其他" the returned typeName is the typed text as entered, untrimmed;
                        // otherwise it is the entry's name.
                        intent.putExtra("typeName", selectedType.name.equals("其他") ? otherInput.getText().toString() : selectedType.name);
                        intent.putExtra("result_code", Activity.RESULT_OK);
                        intent.putExtra("request_code", requestCode);
                        sendBroadcast(intent);
                    }
                    else {
                        Intent intent = new Intent();
                        intent.putExtra("typeName", selectedType.name.equals("其他") ? otherInput.getText().toString() : selectedType.name);
                        SnapTypeActivity.this.setResult(Activity.RESULT_OK, intent);
                    }
                    SnapTypeActivity.this.finish();
                }
                else {
                    Toast.makeText(SnapTypeActivity.this, "请选择快拍类型", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A top-level match collapses the group list by setting expanded false; a child match sets
        // it true so the marked child is visible.
        if (initialType != null && !initialType.equals("")) {
            for (SnapTypeItem typeItem : types) {
                if (typeItem.name.equals(initialType)) {
                    typeItem.selected = true;
                    expanded = false;
                    typeFound = true;
                    break;
                }
                else {
                    if (typeItem.getChildren() != null) {
                        for (SnapTypeItem childItem : typeItem.getChildren()) {
                            if (childItem.name.equals(initialType)) {
                                childItem.selected = true;
                                typeFound = true;
                                expanded = true;
                                break;
                            }
                        }
                    }
                }
            }
            // No match on either level: mark "其他" and put the unknown name in the input, so a type
            // "X" reopens as "其他" with "X" filled in. selectedType is still null here.
            if (!typeFound) {
                for (SnapTypeItem typeItem : types) {
                    if (typeItem.name.equals("其他")) {
                        typeItem.selected = true;
                        break;
                    }
                }
                otherLayout.setVisibility(View.VISIBLE);
                otherInput.setText(initialType);
            }
        }


        initTypeList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with ActivityCollector here and removed in onDestroy.
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_snap_type);

        // The extras must be read before initViews, which uses initialType for preselection.
        requestCode = getIntent().getIntExtra("request_code", -1);
        initialType = getIntent().getStringExtra("type");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
