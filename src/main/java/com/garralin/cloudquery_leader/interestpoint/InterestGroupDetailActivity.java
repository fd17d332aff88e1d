/*
 * Shows the points of one interest group, received as the serialized "data" extra, in a
 * RecyclerView bound by PointAdapter. The user can sort the points by creation time, filter them
 * by city area, rename or delete the group, and select several points for deletion. Every server
 * change (delete points, delete the group, move a point) follows the same path: show the shared
 * progress dialog, send a GET request built on the app's URL prefix, apply the change to the local
 * InterestDao store, then broadcast "com.interest.data_change". This activity's own
 * DataChangeReceiver catches that broadcast and reloads the list from the DAO. PointAdapter reads
 * and writes the package-visible fields (manageMode, points, selectedPoints, renamePopup,
 * rootContainer, context, errorMessage), so those fields are state shared by both classes.
 */
package com.garralin.cloudquery_leader.interestpoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.SurveyLogic;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;
import com.garralin.cloudquery_leader.interestpoint.dialog.InterestPanel;
import com.garralin.cloudquery_leader.interestpoint.rename.RenamePopup;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class InterestGroupDetailActivity extends Activity {
    private SurveyApp surveyApp;
    /**
     * Assigned in onCreate to this activity; PointAdapter uses it for DAO lookups and toasts, so
     * it must not be read before onCreate runs.
     */
    Context context;

    // 各控件
    private LinearLayout backView;
    private TextView titleText;
    private TextView deleteGroupView;
    private TextView editGroupView;
    private RelativeLayout sortLayout;
    private ImageView sortArrow;
    private TextView sortText;
    private RelativeLayout areaLayout;
    private ImageView areaArrow;
    private TextView areaText;
    private TextView manageView;
    private RecyclerView recyclerView;
    private RelativeLayout bottomBar;
    LinearLayout selectAllLayout;
    TextView selectAllText;
    private TextView deleteButton;
    ViewGroup rootContainer;
    // 数据
    InterestBean group;
    /**
     * True while the bottom bar is visible. PointAdapter reads it to show or hide each row's
     * checkbox, and onBackPressed reads it to leave manage mode instead of closing.
     */
    boolean manageMode;
    /**
     * The rows currently bound to pointAdapter. A reload or an area filter replaces this
     * reference, and the sort popup reorders it in place, so the adapter must be handed the new
     * list after each replacement.
     */
    List<InterestBean.InterestPointBean> points = new ArrayList<>();
    private com.wenld.multitypeadapter.CommonAdapter<SortOption> sortAdapter;
    private com.wenld.multitypeadapter.CommonAdapter<String> areaAdapter;
    private com.wenld.multitypeadapter.CommonAdapter<InterestBean.InterestPointBean> pointAdapter;
    private PopupWindow sortPopup;
    private PopupWindow areaPopup;
    private ProgressDialog progressDialog;
    private DataChangeReceiver receiver;
    /**
     * Points ticked in manage mode. Row checkboxes and the select-all control fill it; reloads,
     * area filtering and leaving manage mode clear it; deleteSelectedPoints sends its ids to the
     * server.
     */
    List<InterestBean.InterestPointBean> selectedPoints = new ArrayList<>();
    // 重命名弹窗
    RenamePopup renamePopup;
    // RxJava订阅管理
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Shared buffer handed to each InterestDao call; when a call returns false or null, its text
     * is shown in a toast.
     */
    StringBuffer errorMessage = new StringBuffer();
    // 排序选项
    private List<SortOption> sortOptions = new ArrayList<>();

    /**
     * Fills the sort options at construction time, so the sort popup has entries before onCreate.
     * "Oldest first" starts selected.
     */
    public InterestGroupDetailActivity() {
        // 初始化排序选项
        sortOptions.add(new SortOption("时间从远到近", true));
        sortOptions.add(new SortOption("时间从近到远", false));
    }

    /**
     * Menu entry for the sort popup. Its label also acts as its key: the click handler and the
     * dismiss listener both match on label text, so labels must be unique.
     */
    private static class SortOption {
        public String label;
        public boolean selected;

        public SortOption(String label, boolean selected) {
            this.label = label;
            this.selected = selected;
        }
    }

    /**
     * Setup order matters: bindViews must run before setupRecyclerView and bindListeners, because
     * both dereference the view fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interest_activity_detail);
        context = this;
        surveyApp = (SurveyApp) getApplication();
        ActivityCollector.addActivity(this);
        // 获取数据
        group = (InterestBean) getIntent().getSerializableExtra("data");
        if (group != null) {
            points = group.getIntPoints();
        }
        // 注册广播
        receiver = new DataChangeReceiver();
        // Same action string that every successful delete or move sends, so this activity
        // refreshes after its own changes and after changes made from other screens.
        IntentFilter filter = new IntentFilter("com.interest.data_change");
        registerReceiver(receiver, filter);
        bindViews();
        titleText.setText("收藏点");
        setupRecyclerView();
        bindListeners();
    }

    private void bindViews() {
        backView = findViewById(R.id.title_back_layout);
        titleText = findViewById(R.id.title_text_right);
        deleteGroupView = findViewById(R.id.group_delete);
        editGroupView = findViewById(R.id.group_edit);
        sortLayout = findViewById(R.id.interest_group_point_sort_layout);
        sortArrow = findViewById(R.id.sort_arrow);
        sortText = findViewById(R.id.sort_text);
        areaText = findViewById(R.id.area_text);
        areaLayout = findViewById(R.id.area_layout);
        areaArrow = findViewById(R.id.area_arrow);
        manageView = findViewById(R.id.manage);
        recyclerView = findViewById(R.id.point_recyclerview);
        bottomBar = findViewById(R.id.interest_group_point_bottombar);
        selectAllLayout = findViewById(R.id.select_all_layout);
        selectAllText = findViewById(R.id.select_all_text);
        deleteButton = findViewById(R.id.point_detele_button);
        TextView groupRenameView = findViewById(R.id.group_rename_view);
        rootContainer = findViewById(R.id.fmap_container);
    }

    /**
     * Creates the adapter only once, then binds it to the current points list; reloads later call
     * setItems on this same adapter.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        if (pointAdapter == null) {
            pointAdapter = new PointAdapter(this, this,
                    InterestBean.InterestPointBean.class, R.layout.interest_item_group_point);
        }
        pointAdapter.setItems(points);
        recyclerView.setAdapter(pointAdapter);
    }

    private void bindListeners() {
        // 返回
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 删除分组
        deleteGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group != null) {
                    // The default group is recognized only by its name "默认组". It can be neither
                    // deleted nor renamed, so both handlers check this before doing anything else.
                    if (group.getGroupName().equals("默认组")) {
                        Toast.makeText(InterestGroupDetailActivity.this, "默认组不可删除！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                String title = "删除分组";
                String message = "删除后，组内所有的收藏点将被删除？" + "\n" +
                        "（如有需要保留的收藏点，可先移出分组）";
                String cbuttonone = "取消";
                String cbuttontwo = "确定";
                // Only the positive button starts the delete request; the negative button just
                // closes the dialog.
                showConfirmDialog(title, message, cbuttonone, cbuttontwo, new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                        deleteGroup();
                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // 编辑分组
        editGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group != null) {
                    if (group.getGroupName().equals("默认组")) {
                        Toast.makeText(InterestGroupDetailActivity.this, "默认组不可重命名！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // A new popup is built on each tap and stored in renamePopup, so the back key can
                // close it. GROUP_MODE is passed with the group and no point.
                renamePopup = new RenamePopup(InterestGroupDetailActivity.this, rootContainer);
                renamePopup.show2(RenamePopup.GROUP_MODE, group, null);
            }
        });
        // 管理/完成
        manageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label serves as the mode flag. With label "管理", a tap switches
                // to "完成" and shows the bottom bar; the next tap switches back, empties the
                // selection and unticks every point.
                if (manageView.getText().equals("管理")) {
                    manageView.setText("完成");
                    manageMode = true;
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    manageView.setText("管理");
                    manageMode = false;
                    bottomBar.setVisibility(View.GONE);
                    selectedPoints.clear();
                    // 取消所有选中状态
                    for (int i = 0; i < points.size(); i++) {
                        points.get(i).setSelect(false);
                    }
                }
                // Rebinding every row is needed because each row's checkbox visibility depends on
                // manageMode.
                if (pointAdapter != null) {
                    pointAdapter.notifyDataSetChanged();
                }
            }
        });
        // 全选
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the control's selected state first, then copies it onto each point.
                // selectedPoints is rebuilt from scratch: with 5 rows, one tap selects all 5 and
                // shows "取消全选", and a second tap leaves 0 selected and shows "全选".
                selectAllLayout.setSelected(!selectAllLayout.isSelected());
                if (points != null) {
                    for (int i = 0; i < points.size(); i++) {
                        InterestBean.InterestPointBean bean = points.get(i);
                        bean.setSelect(selectAllLayout.isSelected());
                    }
                    pointAdapter.notifyDataSetChanged();
                }
                selectedPoints.clear();
                if (selectAllLayout.isSelected()) {
                    selectedPoints.addAll(points);
                    selectAllText.setText("取消全选");
                } else {
                    selectAllText.setText("全选");
                }
            }
        });
        // 删除
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, a toast is shown and no confirmation dialog appears.
                if (selectedPoints.size() == 0) {
                    Toast.makeText(context, "请选择删除的收藏点！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String title = "是否删除？";
                String message = null;
                String cbuttonone = "取消";
                String cbuttontwo = "确定";
                showConfirmDialog(title, message, cbuttonone, cbuttontwo, new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                        // 删除选中点
                        deleteSelectedPoints();
                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // 排序布局
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow turns upward when the popup opens; the sort popup's dismiss listener
                // turns it back down.
                sortArrow.setImageResource(R.drawable.icon_expand_up);
                showSortPopup(v);
            }
        });
        // 区域布局
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area arrow goes back down only in the delayed callback that follows an item
                // click.
                showAreaPopup(v);
                areaArrow.setImageResource(R.drawable.icon_expand_up);
            }
        });
    }

    /**
     * Deletes every point in selectedPoints on the server and then locally. The progress dialog is
     * created lazily and reused by all network actions in this activity.
     */
    private void deleteSelectedPoints() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage("请稍后...");
        progressDialog.show();
        StringBuffer ids = new StringBuffer();
        // Joins the ids with commas and no trailing comma: ids a, b and c become "a,b,c".
        for (int i = 0; i < selectedPoints.size(); i++) {
            InterestBean.InterestPointBean pointBean = selectedPoints.get(i);
            String id = pointBean.getPointId();
            if (i == (selectedPoints.size() - 1)) {
                ids.append(id);
            } else {
                ids.append(id + ",");
            }
        }
        String deletePoint = "/interestPoint/deleteInterestPoint.action?ids=" + ids.toString();
        NetworkApiClient instance = NetworkApiClient.getInstance();
        SurveyLogic surveyLogic = surveyApp.getSurveyLogic();
        // The reply body s is never inspected; any emitted value is treated as server success and
        // leads straight to the local deletion.
        Disposable disposable = instance.getJson(surveyLogic.getUrlPrefix(), deletePoint)
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // The progress dialog is dismissed before branching, so it closes whatever
                        // the local result is.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (InterestDao.getInstance(InterestGroupDetailActivity.this)
                                .deletePoints(selectedPoints, errorMessage)) {
                            // 提示成功
                            Toast.makeText(InterestGroupDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            // The rows are not removed here; this broadcast makes
                            // DataChangeReceiver reload them from the DAO.
                            sendBroadcast(new Intent("com.interest.data_change"));
                        } else {
                            Toast.makeText(InterestGroupDetailActivity.this, errorMessage.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(context, throwable.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
        // 添加到compositeDisposable
        compositeDisposable.add(disposable);
    }

    /**
     * Deletes the whole group on the server and then locally. It dereferences group without a
     * check, so group must be non-null when it is called.
     */
    private void deleteGroup() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage("请稍后...");
        progressDialog.show();
        // The group id is appended raw to the query string.
        String api = "/interestPoint/deleteInterestGroup.action?groupId=" + group.getGroupId();
        NetworkApiClient instance = NetworkApiClient.getInstance();
        SurveyLogic surveyLogic = surveyApp.getSurveyLogic();
        Disposable disposable = instance.getJson(surveyLogic.getUrlPrefix(), api)
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (InterestDao.getInstance(getApplicationContext())
                                .deleteGroup(group, errorMessage)) {
                            // 提示成功并删除
                            Toast.makeText(InterestGroupDetailActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent("com.interest.data_change"));
                        } else {
                            Toast.makeText(InterestGroupDetailActivity.this, errorMessage.toString(), Toast.LENGTH_SHORT).show();
                        }
                        // Closes the screen whether the local delete succeeded or failed; after a
                        // network error, the activity stays open.
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(context, throwable.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
        // 添加到compositeDisposable
        compositeDisposable.add(disposable);
    }

    /**
     * Reacts to "com.interest.data_change". When a non-empty "renameGroupName" extra arrives, the
     * group's name is updated before the reload. This matters because reloadPoints queries by
     * name: a group renamed to "Work" is then queried as "Work".
     */
    class DataChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //  接收重命名后新组名
            String renameGroupName = intent.getStringExtra("renameGroupName");
            if (renameGroupName != null && !renameGroupName.equals("")) {
                if (group != null) {
                    // 更新
                    group.setGroupName(renameGroupName);
                }
            }
            reloadPoints();
        }
    }

    /**
     * Rebuilds the list from the DAO. The default group uses queryDefaultGroupPoints; any other
     * group is queried by name. A null result means failure: a toast shows errorMessage and the
     * old rows stay. On success, points is replaced, written back into group, and the area label
     * is reset to "全部区域" because the result is unfiltered. The current sort choice is not
     * reapplied, so rows come back in the order the DAO returns them.
     */
    private void reloadPoints() {
        // Cleared up front, so the selection is emptied even when the query then fails.
        selectedPoints.clear();
        if (group != null) {
            if (group.getGroupName().equals("默认组")) {
                List<InterestBean.InterestPointBean> temppoints = InterestDao.getInstance(InterestGroupDetailActivity.this)
                        .queryDefaultGroupPoints(errorMessage);
                if (temppoints == null) {
                    Toast.makeText(InterestGroupDetailActivity.this, errorMessage.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    points = temppoints;
                    group.setIntPoints(points);
                    areaText.setText("全部区域");
                    if (pointAdapter != null) {
                        pointAdapter.setItems(points);
                        pointAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                List<InterestBean.InterestPointBean> temppoints = InterestDao.getInstance(InterestGroupDetailActivity.this)
                        .queryPointsByGroup(group.getGroupName(),
                                errorMessage);
                if (temppoints == null) {
                    Toast.makeText(InterestGroupDetailActivity.this, errorMessage.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    points = temppoints;
                    group.setIntPoints(points);
                    areaText.setText("全部区域");
                    if (pointAdapter != null) {
                        pointAdapter.setItems(points);
                        pointAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Back is handled in layers: first an open rename popup is closed, then manage mode is left,
     * and only then does the activity close.
     */
    @Override
    public void onBackPressed() {
        if (renamePopup != null && renamePopup.isShowing()) {
            renamePopup.dismiss();
            return;
        }
        if (manageMode) {
            // Reuses the manage button's toggle, so leaving manage mode also hides the bar and
            // clears every selection exactly as a tap would.
            manageView.callOnClick();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Unregisters the receiver and cancels pending requests before teardown. It also closes a
     * visible progress dialog so its window does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        compositeDisposable.dispose();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Package-visible so PointAdapter can reuse it. The constructor takes the message before the
     * title, the reverse of this method's parameter order; message may be null, as both delete
     * flows pass.
     */
    final void showConfirmDialog(String title, String message, String cbuttonone, String cbuttontwo,
                                 TitleMessageDialog.TitleMessageDialogListener listener) {
        TitleMessageDialog dialog = new TitleMessageDialog(this, message, title,
                2);
        dialog.setCallback(listener);
        dialog.setButtonTexts(cbuttonone, cbuttontwo);
        dialog.show();
        dialog.setSize(0.92, 0.3);
    }

    /**
     * Builds a fresh full-screen popup on each open, listing the group's city names from the DAO.
     * Picking "全部区域" reloads all points; any other name filters points to that city through
     * queryPointsByGroupAndCity.
     */
    private void showAreaPopup(View anchorView) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.interest_topmenu_item_popup, null);
        RecyclerView rv = popupView.findViewById(R.id.recycler_view);
        LinearLayout fatherlayout = popupView.findViewById(R.id.popup_menu_bg_layout);
        fatherlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup fills the screen, so this background layout is the area outside the
                // menu; a tap there closes it.
                areaPopup.dismiss();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(context));
        areaAdapter = new com.wenld.multitypeadapter.CommonAdapter<String>(context, String.class, R.layout.interest_menu_item) {
            @Override
            protected void convert(com.wenld.multitypeadapter.base.ViewHolder helper, final String area, int position) {
                View line = helper.getView(R.id.menu_line);
                TextView name = (TextView) helper.getView(R.id.name);
                name.setText(area);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (group != null) {
                            if (area.equals("全部区域")) {
                                areaText.setText(area);
                                reloadPoints();
                            } else {
                                areaText.setText(area);
                                List<InterestBean.InterestPointBean> temppoints =
                                        InterestDao.getInstance(context)
                                                .queryPointsByGroupAndCity(group.getGroupName(), area,
                                                        errorMessage);
                                if (temppoints == null) {
                                    Toast.makeText(InterestGroupDetailActivity.this, errorMessage.toString(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The selection is cleared only when the filter query
                                    // succeeds; a failed query keeps the old rows and the old
                                    // selection.
                                    selectedPoints.clear();
                                    // 更新
                                    points = temppoints;
                                    if (pointAdapter != null) {
                                        pointAdapter.setItems(points);
                                        pointAdapter.notifyDataSetChanged();
                                    }
                                }
                                areaAdapter.notifyDataSetChanged();
                            }
                        }
                        // Closes the popup after a 200 ms timer rather than at once, then turns
                        // the arrow back down. This timer's subscription is not added to
                        // compositeDisposable.
                        Observable.timer(200L, TimeUnit.MILLISECONDS).compose(RxJavaUtil.transformerToMain())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long unused) {
                                        if (areaPopup != null && areaPopup.isShowing()) {
                                            areaPopup.dismiss();
                                        }
                                        areaArrow.setImageResource(R.drawable.icon_pull_down);
                                    }
                                });
                    }
                });
            }
        };
        areaPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        rv.setAdapter(areaAdapter);
        if (group != null) {
            // Items load only when group is non-null; otherwise the popup opens with no entries.
            areaAdapter.setItems(InterestDao.getInstance(context).queryCityNames(group.getGroupId(), group.getGroupName(), errorMessage));
        }
        areaPopup.setFocusable(true);
        PopupWindowUtil.showAsDropDown(areaPopup, anchorView, 0, 2, Gravity.BOTTOM);
    }

    /**
     * Builds the sort popup. A click only marks the option; the actual sort runs in the dismiss
     * listener. Any dismissal, including a background tap, therefore reapplies the current choice
     * to points.
     */
    private void showSortPopup(View anchorView) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.interest_topmenu_item_popup, null);
        RecyclerView rv = popupView.findViewById(R.id.recycler_view);
        LinearLayout fatherlayout = popupView.findViewById(R.id.popup_menu_bg_layout);
        fatherlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.dismiss();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(context));
        sortAdapter = new com.wenld.multitypeadapter.CommonAdapter<SortOption>(context, SortOption.class, R.layout.interest_menu_item) {
            @Override
            protected void convert(com.wenld.multitypeadapter.base.ViewHolder helper, final SortOption sort, int position) {
                View line = helper.getView(R.id.menu_line);
                TextView name = (TextView) helper.getView(R.id.name);
                // The selected state of the item's line marks the current option.
                line.setSelected(sort.selected);
                name.setText(sort.label);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selects by label, so exactly one entry ends up selected: choosing
                        // "时间从近到远" sets the first option false and the second true.
                        for (SortOption item : sortOptions) {
                            if (item.label.equals(sort.label)) {
                                item.selected = true;
                            } else {
                                item.selected = false;
                            }
                        }
                        sortAdapter.notifyDataSetChanged();
                        Observable.timer(200L, TimeUnit.MILLISECONDS).compose(RxJavaUtil.transformerToMain())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long unused) {
                                        sortPopup.dismiss();
                                    }
                                });
                    }
                });
            }
        };
        sortPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        rv.setAdapter(sortAdapter);
        sortAdapter.setItems(sortOptions);
        sortPopup.setFocusable(true);
        PopupWindowUtil.showAsDropDown(sortPopup, anchorView, 0, 2, Gravity.BOTTOM);
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Applies the first selected option: it updates the sort label, turns the arrow
                // down, sorts points in place, and rebinds the rows.
                if (sortOptions != null) {
                    // 按第一个选中的排序选项排序
                    for (int i = 0; i < sortOptions.size(); i++) {
                        SortOption item = sortOptions.get(i);
                        if (item.selected) {
                            sortText.setText(item.label);
                            sortArrow.setImageResource(R.drawable.icon_pull_down);
                            if (item.label.equals("时间从远到近")) {
                                Collections.sort(points, new Comparator<InterestBean.InterestPointBean>() {
                                    @Override
                                    public int compare(InterestBean.InterestPointBean o1,
                                                       InterestBean.InterestPointBean o2) {
                                        // Compares creation times as strings, giving ascending
                                        // order, oldest first. For equal-length millisecond
                                        // strings this matches numeric order: "1700000000000"
                                        // sorts before "1710000000000".
                                        return o1.getCreatTime().compareTo(o2.getCreatTime());
                                    }
                                });
                            } else {
                                Collections.sort(points, new Comparator<InterestBean.InterestPointBean>() {
                                    @Override
                                    public int compare(InterestBean.InterestPointBean o1,
                                                       InterestBean.InterestPointBean o2) {
                                        // The swapped operands give descending order, newest
                                        // first.
                                        return o2.getCreatTime().compareTo(o1.getCreatTime());
                                    }
                                });
                            }
                            if (pointAdapter != null) {
                                pointAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Moves one point to another group on the server and then in the DAO by group name. The group
     * parameter shadows the field. On success the panel hides and the broadcast triggers a reload;
     * if the DAO fails, the panel stays open with an error toast.
     */
    final void movePointToGroup(InterestBean.InterestPointBean pointBean, InterestBean group,
                                InterestPanel panel) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage("请稍后...");
        progressDialog.show();
        String updatePoint = "/interestPoint/updateInterestPoint.action?id=" +
                pointBean.getPointId() + "&groupId=" + group.getGroupId();
        NetworkApiClient instance = NetworkApiClient.getInstance();
        SurveyLogic surveyLogic = surveyApp.getSurveyLogic();
        Disposable disposable = instance.getJson(surveyLogic.getUrlPrefix(), updatePoint)
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (!InterestDao.getInstance(context)
                                .movePointToGroup(pointBean, group.getGroupName(), errorMessage)) {
                            Toast.makeText(context, errorMessage.toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "移动成功!", Toast.LENGTH_SHORT).show();
                            panel.hide();
                            context.sendBroadcast(new Intent("com.interest.data_change"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(context, throwable.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
        // 添加到compositeDisposable
        compositeDisposable.add(disposable);
    }

    /**
     * Same flow as movePointToGroup, except the server request uses the literal groupId "default"
     * and the DAO call gets an empty group name.
     */
    final void movePointToDefaultGroup(InterestBean.InterestPointBean pointBean,
                                       InterestPanel panel) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage("请稍后...");
        progressDialog.show();
        String updatePoint = "/interestPoint/updateInterestPoint.action?id=" +
                pointBean.getPointId() + "&groupId=" + "default";
        NetworkApiClient instance = NetworkApiClient.getInstance();
        SurveyLogic surveyLogic = surveyApp.getSurveyLogic();
        Disposable disposable = instance.getJson(surveyLogic.getUrlPrefix(), updatePoint)
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (!InterestDao.getInstance(context)
                                .movePointToGroup(pointBean, "", errorMessage)) {
                            Toast.makeText(context, errorMessage.toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "移动成功!", Toast.LENGTH_SHORT).show();
                            panel.hide();
                            context.sendBroadcast(new Intent("com.interest.data_change"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(context, throwable.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
        // 添加到compositeDisposable
        compositeDisposable.add(disposable);
    }

    /**
     * Single-point delete started from a row's action menu. The parameter named points shadows the
     * field and holds one point.
     */
    void deletePoint(InterestBean.InterestPointBean points) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage("请稍后...");
        progressDialog.show();
        String deletePoint = "/interestPoint/deleteInterestPoint.action?ids=" +
                points.getPointId();
        NetworkApiClient instance = NetworkApiClient.getInstance();
        SurveyLogic surveyLogic = surveyApp.getSurveyLogic();
        Disposable disposable = instance.getJson(surveyLogic.getUrlPrefix(), deletePoint)
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (InterestDao.getInstance(InterestGroupDetailActivity.this)
                                .deletePoint(points, errorMessage)) {
                            // 提示成功并删除
                            Toast.makeText(InterestGroupDetailActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent("com.interest.data_change"));
                        } else {
                            Toast.makeText(InterestGroupDetailActivity.this, errorMessage.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(context, throwable.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Called whenever resources are fetched. Each call applies a default Configuration (font scale
     * 1.0), so text sizes ignore the system font-size setting.
     */
    @Override
    public Resources getResources() {
        // 强制修改系统的fontSize属性
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Shared with PointAdapter to show creation times as date only, in the form yyyy-MM-dd.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
}
