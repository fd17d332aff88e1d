/*
 * Lets the user tick entries in one list and hands them back to the calling activity on RESULT_OK.
 * onCreate reads the "type" and "choice" extras and wires the submit and back buttons, then
 * setListeners and setupAdapter run. setupAdapter fills dataList and pre-ticks it from choice. The
 * search box and side bar then work on filteredDataList or dataList. The submit button walks
 * dataList and reads each item's isChose flag, and the adapters get the same DataBean objects.
 */
package com.garralin.cloudquery_leader.regist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.regist.DataBean;
import com.garralin.cloudquery_leader.regist.SideBar;
import com.garralin.cloudquery_leader.regist.PinyinComparator;
import com.garralin.cloudquery_leader.regist.RegionTextUtil;
import com.garralin.cloudquery_leader.regist.adapter.PinYinAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CheckableAdapter;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Multi-select list whose result is returned as "names#codes". Type 2 shows business types passed
 * in the "data" extra, with no search box or side bar. Any other type shows 34 provinces from
 * RegionTextUtil, sorted by pinyin.
 */
public class ChoiceProvinceActivity extends Activity {

    /**
     * Parsed from the "type" string extra. It picks the data source, the result key ("work" or
     * "province") and the empty-selection message.
     */
    private int type;

    private EditText searchEdit;
    private ListView listView;
    private SideBar sideBar;
    /**
     * Expected in the same names#codes form the submit button returns; only the names before '#'
     * are used to pre-tick rows.
     */
    private String choice;// 已选中省份

    /**
     * Master list whose isChose flags the submit button reads. For type 2, onCreate replaces it
     * with the list from the intent; otherwise setupAdapter fills it.
     */
    private List<DataBean> dataList = new ArrayList<>();
    private PinYinAdapter adapter;
    /**
     * Null until the first search-text change. After that it is the list given to the
     * PinYinAdapter and the one the side bar searches. With an empty query it is dataList itself.
     */
    private List<DataBean> filteredDataList;

    private CheckableAdapter workAdapter;
    private StringBuffer codeBuffer = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_choice_province);
        // The "type" extra must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException on null or other text.
        type = Integer.parseInt(getIntent().getStringExtra("type"));
        choice = getIntent().getStringExtra("choice");// 接收已选择省份
        searchEdit = (EditText) findViewById(R.id.search_edit);// 搜索框
        listView = (ListView) findViewById(R.id.province_list_view);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        TextView btnSubmit = (TextView) findViewById(R.id.tv_btn_query);
        TextView textView = (TextView) findViewById(R.id.tv_tool_bar_name);
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        LinearLayout llSearch = (LinearLayout) findViewById(R.id.ll_search);
        if (type == 2) {
            sideBar.setVisibility(View.GONE);
            llSearch.setVisibility(View.GONE);
            textView.setText("业务类型");// 设置标题
            // The cast expects the "data" extra to be a serialized List of DataBean; setupAdapter
            // then ticks and shows these items instead of building provinces.
            dataList = (List<DataBean>) getIntent().getSerializableExtra("data");// 获取业务类型数据
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buffer is a field reused across taps, so it is reset first. Example: with A
                // (code 1) and B (code 2) ticked, this pass gives "A,B,", and the later steps turn
                // it into "A,B#1,2".
                codeBuffer.setLength(0);
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).isChose) {
                        codeBuffer.append(dataList.get(i).getName()).append(",");
                    }
                }
                // An empty buffer means nothing is ticked, so the activity stays open with a toast
                // instead of returning a result.
                if (codeBuffer.length() > 0) {
                    // Drops the trailing comma after the last name before the separator is added.
                    codeBuffer.deleteCharAt(codeBuffer.length() - 1);
                    codeBuffer.append("#");
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isChose) {
                            codeBuffer.append(dataList.get(i).getCode()).append(",");
                        }
                    }
                    // Removes the trailing comma after the last code.
                    if (codeBuffer.length() > 0) {
                        codeBuffer.deleteCharAt(codeBuffer.length() - 1);
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller reads the joined string under "work" for type 2 and under
                    // "province" otherwise.
                    bundle.putString(type == 2 ? "work" : "province", codeBuffer.toString().trim());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showMsg(ChoiceProvinceActivity.this, type == 2 ? "请选择业务类型！" : "请选择省份！");
                }
            }
        });
        // setupAdapter is what fills dataList and builds the adapter; the listeners set up before
        // it only read those fields when they fire.
        setListeners();
        setupAdapter();
    }

    /**
     * 从RegionTextUtil遍历数据源
     * 根据A-Z排序
     * 设置Adapter数据源
     */
    private void setupAdapter() {
        BaseAdapter adapter;
        if (type == 2) {// 判断是否是业务类型
            //回显
            if (!TextUtils.isEmpty(choice))// 若已选项为空跳过循环
            {
                // Only the part before '#' is used, and names must match exactly; a name with no
                // matching item ticks nothing.
                String[] arr = choice.split("#")[0].split(",");
                for (int i = 0; i < dataList.size(); i++) {
                    for (int j = 0; j < arr.length; j++) {
                        if (dataList.get(i).getName().equals(arr[j])) {
                            dataList.get(i).isChose = true;
                            break;
                        }
                    }
                }
            }

            workAdapter = new CheckableAdapter(this, dataList);
            adapter = workAdapter;
        } else {
            // Every RegionTextUtil item is split on '#', with the name first and the code second.
            for (int i = 0; i < 34; i++) {
                dataList.add(new DataBean(
                        RegionTextUtil.getItem(i).split("#")[0],
                        RegionTextUtil.getItem(i).split("#")[1]));
            }
            Collections.sort(dataList, new PinyinComparator());// A-Z排序
            if (!TextUtils.isEmpty(choice))// 若已选项为空跳过循环
            {
                String[] arr = choice.split("#")[0].split(",");
                for (int i = 0; i < dataList.size(); i++) {
                    for (int j = 0; j < arr.length; j++) {
                        if (dataList.get(i).getName().equals(arr[j])) {
                            dataList.get(i).isChose = true;
                            break;
                        }
                    }
                }
            }
            // The local variable named adapter hides the field, so the field is set explicitly
            // here and nowhere else. filterData relies on it, and its search box is hidden for
            // type 2.
            this.adapter = new PinYinAdapter(this, dataList);
            adapter = this.adapter;
        }
        listView.setAdapter(adapter);
    }

    /**
     * Rebuilds filteredDataList from dataList. A name is kept if it contains the query, ignoring
     * case, or if its RegionTextUtil.toPinyin form starts with the query, ignoring case. Example:
     * the query "he" keeps a Chinese name whose pinyin begins with "HE". The result is re-sorted
     * and handed to the adapter.
     */
    private void filterData(String filterCharacter) {
        filteredDataList = new ArrayList<>();
        if (TextUtils.isEmpty(filterCharacter)) {
            // An empty query reuses dataList itself, so the sort below reorders the master list in
            // place.
            filteredDataList = dataList;
        } else {
            for (DataBean sortModel : dataList) {
                String sortName = sortModel.getName();
                // 不区分大小写
                if (sortName.toUpperCase().indexOf(filterCharacter.toString().toUpperCase()) != -1
                        || RegionTextUtil.toPinyin(sortName).toUpperCase().startsWith(filterCharacter.toString().toUpperCase())) {
                    filteredDataList.add(sortModel);
                }
            }
        }
        // 根据a-z排序
        Collections.sort(filteredDataList, new PinyinComparator());
        adapter.setData(filteredDataList);
    }

    /**
     * 侧边字母导航的触摸事件监听
     * 搜索框的输入监听
     */
    private void setListeners() {
        // 右侧边触摸事件监听
        sideBar.setOnStrSelectCallBack(new SideBar.OnStrSelectCallBack() {
            @Override
            public void onStrSelect(int pos, String str) {
                // Searches the list that is on screen: filteredDataList once a query has been
                // typed, dataList before that.
                List<DataBean> shownList = filteredDataList != null ? filteredDataList : dataList;
                if (shownList == null) {
                    return;
                }
                // Scrolls to the first row whose first pinyin letter equals the touched letter,
                // ignoring case; if no row matches, the list stays where it is.
                for (int i = 0; i < shownList.size(); i++) {
                    if (str.equalsIgnoreCase(shownList.get(i).getFirstPinYin())) {
                        listView.setSelection(i);
                        return;
                    }
                }
            }
        });

        // 搜索框变化监听
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters again on every change, using the whole current text.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity call made in onCreate.
        ActivityCollector.removeActivity(this);
    }

}
