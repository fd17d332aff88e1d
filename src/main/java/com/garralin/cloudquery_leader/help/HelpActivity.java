/*
 * Drives a three-tab feedback screen: a form that uploads a new question with pictures, a history
 * list of submitted questions, and a list of cloud error records. Questions come from a network
 * call. The local HelpDbManager store is the fallback, and it also keeps answers and successfully
 * submitted questions. Error records are fetched through the app logic on a worker thread. Each
 * list keeps a full source list and a filtered list that its adapter shows, and the filter state
 * lives in the label TextViews, which PopupItemClickListener and PopupSelectTask update before
 * calling filterQuestions or filterErrors.
 */
package com.garralin.cloudquery_leader.help;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.PicShowActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.adapter3.StringOptionAdapter;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.entity.FeedBackNet;
import com.garralin.cloudquery_leader.help.adapter.CloudErrorAdapter;
import com.garralin.cloudquery_leader.help.adapter.AskQuestionPicAdapter;
import com.garralin.cloudquery_leader.help.adapter.HelpAdapter;
import com.garralin.cloudquery_leader.help.bean.Answer;
import com.garralin.cloudquery_leader.help.bean.CloudErrorEntity;
import com.garralin.cloudquery_leader.help.bean.HelpQuestion;
import com.garralin.cloudquery_leader.help.bean.QuestionAnswerPic;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.photopicker.PhotoPickerActivity;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.ImgCompressUtil;
import com.garralin.cloudquery_leader.util.LogUtils;
import com.garralin.cloudquery_leader.util.PhoneNumUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.SegmentControl;
import com.garralin.cloudquery_leader.view.SelectDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 帮助反馈
 */
public class HelpActivity extends Activity implements View.OnClickListener, AskQuestionPicAdapter.OnItemClickListener, AskQuestionPicAdapter.OnItemLongClick {


    private EditText descInput;
    private AskQuestionPicAdapter picAdapter;
    private RecyclerView picList;  //  图片列表
    /**
     * Pictures chosen for the submit form. New pictures go in at index 0, so placeholderPic, when
     * present, is the last item, and the grid is held to six items.
     */
    private List<QuestionAnswerPic> picItems = new ArrayList<>();
    /**
     * Sentinel item, compared by identity, that stands for the add slot in the grid;
     * submitQuestion and select leave it out of their counts.
     */
    private QuestionAnswerPic placeholderPic = new QuestionAnswerPic();

    /**
     * Set in takepic and read back in onActivityResult for request code 31.
     */
    private File cameraFile;// 拍照路径

    private TextView levelText;// 设置问题级别按钮
    private EditText phoneInput;// 联系电话输入框
    private SurveyApp app;

    private HelpAdapter questionAdapter;

    /**
     * Full lists as loaded; the filtered lists are what the adapters show, and the filter methods
     * refill them in place.
     */
    private List<HelpQuestion> questions = new ArrayList<>();
    private List<HelpQuestion> filteredQuestions = new ArrayList<>();
    private List<CloudErrorEntity> errorEntities = new ArrayList<>();
    private List<CloudErrorEntity> filteredErrors = new ArrayList<>();
    private SwipeRefreshLayout questionRefresh;
    private SwipeRefreshLayout errorRefresh;
    private ProgressDialog progressDialog;
    /**
     * 0 is the submit form, 1 the question history, 2 the error records; the popup classes read
     * this to decide which label and filter to update.
     */
    int currentTab = 0;
    private HelpDbManager helpRepository;

    private Context context;

    private HelpQuestion newQuestion;

    private PicRefreshReceiver picReceiver;
    private ViewGroup submitContainer;
    private View historyContainer;
    private TextView historyTab;
    private TextView submitTab;
    LinearLayout questionStatusFilter;
    private LinearLayout severityFilter;
    TextView questionStatusText;
    TextView severityText;
    private ImageView questionStatusArrow;
    private ImageView severityArrow;
    private RecyclerView questionList;
    private View solveStatusContainer;
    View solveStatusButton;
    TextView solveStatusText;
    private ImageView solveStatusArrow;
    private View errorTypeButton;
    TextView errorTypeText;
    private ImageView errorTypeArrow;
    private View sortButton;
    private ImageView sortArrow;
    private RecyclerView errorList;
    private CloudErrorAdapter errorAdapter;
    /**
     * Option arrays shown in the filter popup. Index 0, "所有" (all), is turned back into the column
     * heading by PopupSelectTask, and the filter methods treat a heading as no filter.
     */
    String[] statusOptions = {"所有", "已解决", "未解决"};
    String[] severityOptions = {"所有", "一般", "中等", "严重"};
    String[] errorTypeOptions = {"所有", "未返回查询结果", "查询结果有误", "其他"};
    /**
     * Recreated on every showFilterPopup call; PopupItemClickListener and PopupSelectTask reach
     * them through these package-visible fields.
     */
    PopupWindow filterPopup;
    StringOptionAdapter filterAdapter;
    private SegmentControl tabControl;
    /**
     * Error list order by creation time, newest first by default and flipped by the sort button.
     */
    private SortType sortType = SortType.Desc;
    /**
     * Shared between loadCloudErrors and its worker; reset before each load and filled with the
     * failure reason by getCloudErrorList.
     */
    private StringBuffer errorMessage = new StringBuffer();
    /**
     * Holds the network subscriptions so that onDestroy can dispose them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Maps a severity label to the level number sent with a submitted question: "严重" gives 2, "中等"
     * gives 1, and anything else, including "一般", gives 0.
     */
    private int severityToLevel(String severity) {
        if (severity.equals("严重")) {
            return 2;
        } else if (severity.equals("中等")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Rebuilds filteredErrors from errorEntities, using the two label texts as the filter state;
     * the headings "解决情况" and "错误类型" mean no filter on that column. The type "其他" matches any
     * record whose type is neither of the two named types. For example, the status "未解决" with the
     * type "其他" keeps records with solve status 0 and any other type.
     */
    final void filterErrors() {
        // The list is cleared and refilled in place, because CloudErrorAdapter and the item click
        // handler hold this same list object.
        filteredErrors.clear();

        if (solveStatusText.getText().toString().equals("解决情况") && errorTypeText.getText().toString().equals("错误类型")) {
            filteredErrors.addAll(errorEntities);
        } else if (solveStatusText.getText().toString().equals("解决情况")) {
            for (CloudErrorEntity e : errorEntities) {
                if (errorTypeText.getText().toString().equals("其他")) {
                    if (!e.getErrorType().equals("未返回查询结果") && !e.getErrorType().equals("查询结果有误")) {
                        filteredErrors.add(e);
                    }
                } else {
                    if (e.getErrorType().equals(errorTypeText.getText().toString())) {
                        filteredErrors.add(e);
                    }
                }
            }
        } else if (errorTypeText.getText().toString().equals("错误类型")) {
            // Any status label other than "已解决", which here can only be "未解决", selects solve
            // status 0.
            int solveStatus = solveStatusText.getText().toString().equals("已解决") ? 1 : 0;

            for (CloudErrorEntity e : errorEntities) {
                if (solveStatus == e.getSolveStatus()) {
                    filteredErrors.add(e);
                }
            }
        } else {

            int solveStatus = solveStatusText.getText().toString().equals("已解决") ? 1 : 0;

            for (CloudErrorEntity e : errorEntities) {
                if (solveStatus == e.getSolveStatus()) {
                    if (errorTypeText.getText().toString().equals("其他")) {
                        if (!e.getErrorType().equals("未返回查询结果") && !e.getErrorType().equals("查询结果有误")) {
                            filteredErrors.add(e);
                        }
                    } else {
                        if (e.getErrorType().equals(errorTypeText.getText().toString())) {
                            filteredErrors.add(e);
                        }
                    }
                }
            }
        }

        // Sorting runs after filtering, so the current sortType applies to the rows just rebuilt.
        sortErrors();

        // The adapter is normally created in initErrorSection; this branch covers a call that
        // arrives before it exists.
        if (errorAdapter == null) {
            errorAdapter = new CloudErrorAdapter(filteredErrors);
            errorList.setAdapter(errorAdapter);
        } else {
            errorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds filteredQuestions by matching the status label against getStatus and the severity
     * label against getLevel. "严重程度" and "解决情况" are the headings that mean no filter. With both
     * filters set, a question must match both, so "严重" with "未解决" keeps only unresolved severe
     * questions. Callers that change questions call notifyDataSetChanged after this.
     */
    final void filterQuestions() {
        filteredQuestions.clear();
        if ("严重程度".equals(severityText.getText().toString()) && "解决情况".equals(questionStatusText.getText().toString())) {
            filteredQuestions.addAll(questions);
        } else {
            for (int i = 0; i < questions.size(); i++) {

                if ("严重程度".equals(severityText.getText().toString())) {
                    if (questionStatusText.getText().toString().equals(questions.get(i).getStatus())) {
                        filteredQuestions.add(questions.get(i));
                    }
                } else {
                    if ("解决情况".equals(questionStatusText.getText().toString())) {
                        if (severityText.getText().toString().equals(questions.get(i).getLevel())) {
                            filteredQuestions.add(questions.get(i));
                        }
                    } else {
                        if (severityText.getText().toString().equals(questions.get(i).getLevel())) {
                            if (!questionStatusText.getText().toString().equals(questions.get(i).getStatus())) {
                                continue;
                            }
                            filteredQuestions.add(questions.get(i));
                        }
                    }
                }
            }
        }

        questionAdapter.setQuestions(filteredQuestions);

    }

    /**
     * Offline and failure path. It reloads questions from the local store and sets each status
     * from whether the store holds any answer for that question; no answer, or a failed lookup,
     * gives "未解决". It then sorts the list newest first and refilters it.
     */
    private void refreshLocalQuestions() {
        StringBuffer message = new StringBuffer();
        StringBuffer innerMessage = new StringBuffer();
        questions.clear();

        if (!helpRepository.loadQuestions(questions, innerMessage)) {
            message.append("获取所有的帮助问题：" + innerMessage + "\n");
        }

        // The spinner stops right after the load, before the statuses are worked out.
        if (questionRefresh != null) {
            questionRefresh.setRefreshing(false);
        }

        for (int i = 0; i < questions.size(); i++) {
            HelpQuestion question = questions.get(i);
            List<Answer> answers = new ArrayList<>();
            if (helpRepository.loadAnswers(question.getId(), answers, innerMessage)) {
                if (answers.size() > 0) {
                    question.setStatus("已解决");
                } else {
                    question.setStatus("未解决");
                }

            } else {
                question.setStatus("未解决");
            }
        }

        // questionAdapter is created in initQuestionList, which onCreate calls after the loads
        // start. An offline load during onCreate therefore skips the sorting and filtering here.
        if (questionAdapter != null) {
            Collections.sort(questions, new Comparator<HelpQuestion>() {
                @Override
                public int compare(HelpQuestion lhs, HelpQuestion rhs) {
                    // Compares the creation times as strings in reverse order, so later strings
                    // come first; a null time becomes empty and sorts last.
                    return StringUtil.getString(rhs.getCreateTime(), "").compareTo(StringUtil.getString(lhs.getCreateTime(), ""));
                }
            });
            filterQuestions();
            questionAdapter.notifyDataSetChanged();
        }

    }

    private void onLoadFailed() {
        // 加载失败后暂无额外的界面处理
    }

    /**
     * Fetches error records through the app logic, then on the UI thread stops the spinner and, on
     * success, replaces errorEntities and refilters. With no network it shows a message and
     * returns, leaving the list and the spinner unchanged.
     */
    private void loadCloudErrors() {
        if (!ConnectUtil.isNetworkConnected(this)) {
            ToastUtil.showMsg(this, "当前网络连接不可用，请打开网络后再重试！");
            onLoadFailed();
            return;
        }


        errorMessage.setLength(0);
        // Only the fetch runs on the worker thread; errorMessage is written there and read after
        // the hop back to the UI thread.
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                // Records are loaded into a local list here on the worker thread and copied into
                // errorEntities on the UI thread below, before filterErrors reads it.
                final List<CloudErrorEntity> loaded = new ArrayList<>();

                // getCloudErrorList fills loaded and reports failure through its return value,
                // writing the reason into errorMessage.
                final boolean success = app.getSurveyLogic().getCloudErrorList(1, loaded, errorMessage);

                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner stops on both success and failure.
                        errorRefresh.setRefreshing(false);

                        if (!success) {
                            ToastUtil.showMsg(context, "在线获取报错记录失败："
                                    + errorMessage);
                            onLoadFailed();
                            return;
                        }

                        errorEntities.clear();
                        errorEntities.addAll(loaded);
                        filterErrors();
                    }
                });
            }
        });

    }

    /**
     * Binds the error tab's views and wires its filter buttons, sort toggle and pull-to-refresh. A
     * tap on an item hands the filtered record at that position to the app object, and
     * CloudErrorDetailActivity is started with no extras.
     */
    private void initErrorSection() {
        solveStatusContainer = findViewById(R.id.solve_status_container);
        solveStatusButton = findViewById(R.id.solve_status_container_button);
        solveStatusText = (TextView) findViewById(R.id.solve_status_container_text);
        solveStatusArrow = (ImageView) findViewById(R.id.solve_status_container_arr_iv);
        errorTypeButton = findViewById(R.id.error_type_container);
        errorTypeText = (TextView) findViewById(R.id.error_type_container_text);
        errorTypeArrow = (ImageView) findViewById(R.id.error_type_container_arr_iv);
        sortButton = findViewById(R.id.sort_container);
        sortArrow = (ImageView) findViewById(R.id.sort_container_arr_iv);

        errorRefresh = (SwipeRefreshLayout) findViewById(R.id.error_refresh_layout);

        errorList = (RecyclerView) findViewById(R.id.error_list);
        errorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        filteredErrors.clear();

        if (errorAdapter == null) {
            errorAdapter = new CloudErrorAdapter(filteredErrors);
            errorList.setAdapter(errorAdapter);
            errorAdapter.setOnItemClickListener(new CloudErrorAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    app.setCloudErrorEntity(filteredErrors.get(position));
                    Intent intent = new Intent(context, CloudErrorDetailActivity.class);
                    startActivity(intent);
                }
            });
        }

        solveStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                solveStatusText.setTextColor(getResources().getColor(R.color.edittext_second));
                solveStatusArrow.setImageResource(R.drawable.filter_arrow_selected);
                // showFilterPopup replaces filterAdapter, so setOptions has to come after it; the
                // current label text goes in along with the options.
                showFilterPopup(v);
                filterAdapter.setOptions(statusOptions, solveStatusText.getText().toString().trim());
                return;
            }
        });

        errorTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorTypeText.setTextColor(getResources().getColor(R.color.edittext_second));
                errorTypeArrow.setImageResource(R.drawable.filter_arrow_selected);
                showFilterPopup(v);
                filterAdapter.setOptions(errorTypeOptions, errorTypeText.getText().toString().trim());
                return;
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between Desc and Asc, updates the arrow and re-sorts the rows already
                // filtered, without filtering them again.
                if (sortType == SortType.Desc) {
                    sortType = SortType.Asc;
                } else if (sortType == SortType.Asc) {
                    sortType = SortType.Desc;
                }

                updateSortIcon();
                sortErrors();

                errorAdapter.notifyDataSetChanged();
            }
        });

        errorRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCloudErrors();
            }
        });
    }

    /**
     * Fetches feedback questions on an IO thread and handles the result on the main thread. When
     * offline, or on error, it falls back to refreshLocalQuestions. Each received record becomes a
     * HelpQuestion, and any non-empty answer is also saved to the local store, so later offline
     * loads see that question as answered.
     */
    private void loadFeedbackQuestions() {

        if (!ConnectUtil.isNetworkConnected(this)) {
            ToastUtil.showMsg(this, "当前网络连接不可用，请打开网络后再重试！");
            refreshLocalQuestions();
            return;
        }

        //访问在线接口，获取帮助反馈
        NetworkApiClient.getInstance().getFeedbackByCondition(app, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(String value) {
                        // If parsing yields null, the list is cleared below and shown empty.
                        FeedBackNet feedBackNet = JSON.parseObject(value, FeedBackNet.class);
                        LogUtils.i("feedBackNet", value);

                        questions.clear();

                        if (questionRefresh != null) {
                            questionRefresh.setRefreshing(false);
                        }

                        if (feedBackNet != null) {
                            List<FeedBackNet.DataBean> data = feedBackNet.getData();

                            if (data != null && data.size() != 0) {

                                FeedBackNet.DataBean dataBean;
                                for (int i = 0; i < data.size(); i++) {
                                    dataBean = data.get(i);
                                    HelpQuestion helpQuestion = new HelpQuestion();
                                    helpQuestion.setContent(dataBean.getContent());  //问题描述
                                    helpQuestion.setCreateTime(StringUtil.getString(dataBean.getCreatetime(), ""));// 问题时间

                                    // Levels 0, 1 and 2 map to the three severity labels. Any
                                    // other value leaves the level unset, so the question shows
                                    // only while the severity filter is the "严重程度" heading.
                                    switch (dataBean.getLevel()){
                                        case 0 ://一般
                                            helpQuestion.setLevel("一般");// 问题级别
                                            break;
                                        case 1 :// 中等
                                            helpQuestion.setLevel("中等");
                                            break;
                                        case 2 :// 严重
                                            helpQuestion.setLevel("严重");
                                            break;
                                    }


                                    // Status 0 or 1 maps to a label; a non-empty answer below
                                    // overrides it with "已解决".
                                    switch (dataBean.getStatus()){
                                        case 0 :// 未解决
                                            helpQuestion.setStatus("未解决");
                                            break;
                                        case 1 :// 已解决
                                            helpQuestion.setStatus("已解决");
                                            break;
                                    }


                                    helpQuestion.setId(dataBean.getId());  // 问题id
                                    helpQuestion.setPhone(dataBean.getPhone());  // 联系电话
                                    List<QuestionAnswerPic> answerPics = new ArrayList<>();
                                    List<FeedBackNet.DataBean.AttachListBean> attachList = dataBean.getAttachList();

                                    if (attachList != null && attachList.size() > 0) {
                                        QuestionAnswerPic answerPic;
                                        FeedBackNet.DataBean.AttachListBean attachListBean;

                                        for (int j = 0; j < attachList.size(); j++) {
                                            attachListBean = attachList.get(j);
                                            answerPic = new QuestionAnswerPic();
                                            // Only attachments of type 1 become pictures; other
                                            // types are dropped.
                                            if (attachListBean.getAttachType() == 1) { // 说明是图片

                                                answerPic.setPath(attachList.get(j).getAttachUrl());
                                                answerPics.add(answerPic);
                                            }
                                        }
                                    }
                                    helpQuestion.setPics(answerPics);
                                    helpQuestion.setAnswer(dataBean.getAnswer());// 回答
                                    // An answer marks the question resolved and is stored locally,
                                    // so refreshLocalQuestions later works out the same status.
                                    if (dataBean.getAnswer() != null && !dataBean.getAnswer().equals("")) { // 说明有回复
                                        helpQuestion.setStatus("已解决");

                                        Answer answer = new Answer();
                                        answer.setContent(dataBean.getAnswer());
                                        answer.setQuestionId(helpQuestion.getId());
                                        answer.setReplierId("xxx");
                                        answer.setReplyTime(dataBean.getReplytime());
                                        answer.setReplierName("ExampleCorp");
                                        helpRepository.saveAnswer(answer, new StringBuffer());
                                    }
                                    // Records are prepended, which reverses the server order, but
                                    // the sort below reorders them by creation time.
                                    questions.add(0, helpQuestion);
                                }
                            }

                            if (questionAdapter != null) {
                                Collections.sort(questions, new Comparator<HelpQuestion>() {
                                    @Override
                                    public int compare(HelpQuestion lhs, HelpQuestion rhs) {
                                        return StringUtil.getString(rhs.getCreateTime(), "").compareTo(StringUtil.getString(lhs.getCreateTime(), ""));
                                    }
                                });
                                filterQuestions();
                                questionAdapter.notifyDataSetChanged();
                            }
                        } else if (questionAdapter != null) {
                            filterQuestions();
                            questionAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMsg(HelpActivity.this, "获取失败：" + e.getMessage());
                        refreshLocalQuestions();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Binds the history filter bars to onClick and sets up pull-to-refresh, which fetches from the
     * network again. The container starts invisible, so it keeps its layout space.
     */
    private void initHistoryTab() {
        historyContainer = findViewById(R.id.history_container);
        historyContainer.setVisibility(View.INVISIBLE);

        questionStatusFilter = (LinearLayout) findViewById(R.id.question_status_filter);
        questionStatusFilter.setOnClickListener(this);
        questionStatusText = (TextView) findViewById(R.id.question_status_filter_text);
        questionStatusArrow = (ImageView) findViewById(R.id.question_status_filter_arr_iv);
        severityFilter = (LinearLayout) findViewById(R.id.severity_filter);
        severityFilter.setOnClickListener(this);
        severityText = (TextView) findViewById(R.id.severity_filter_text);
        severityArrow = (ImageView) findViewById(R.id.severity_filter_arr_iv);

        questionRefresh = (SwipeRefreshLayout) findViewById(R.id.question_refresh_layout);
        // The spinner starts on because the loads run right after setup; loadFeedbackQuestions or
        // refreshLocalQuestions turns it off.
        questionRefresh.setRefreshing(true);

        questionRefresh.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);

        questionRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFeedbackQuestions();
            }
        });

    }

    /**
     * Sets up the submit form, shows the device model and OS version, and lays out the picture
     * grid in three columns. The grid's clicks and long clicks come back to this activity through
     * the adapter callbacks.
     */
    private void initSubmitForm() {

        submitContainer = (ViewGroup) findViewById(R.id.submit_container);

        descInput = (EditText) findViewById(R.id.desc_input);
        descInput.setHint("请描述问题，字数限制在500字以内");
        ImageView cameraBtn = (ImageView) findViewById(R.id.camera_btn);
        picList = (RecyclerView) findViewById(R.id.pic_list);
        cameraBtn.setOnClickListener(this);

        // 手机型号
        TextView phoneModel = (TextView) findViewById(R.id.phone_model);// 手机型号
        phoneModel.setText("手机型号:  " + android.os.Build.MODEL);

        // 系统版本
        TextView OSVersion = (TextView) findViewById(R.id.OS_version);// 系统版本
        OSVersion.setText("安卓版本:  " + android.os.Build.VERSION.RELEASE);

        LinearLayout levelContainer = (LinearLayout) findViewById(R.id.question_level_container);// 问题级别选择
        levelContainer.setOnClickListener(this);
        levelText = (TextView) findViewById(R.id.question_level_text);

        phoneInput = (EditText) findViewById(R.id.phone_input); // 联系方式

        Button submitBtn = (Button) findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);

        picList.setLayoutManager(new GridLayoutManager(this, 3));
        // The placeholder starts as the only item, so the grid begins with just the add slot.
        picItems.add(placeholderPic);
        picAdapter = new AskQuestionPicAdapter(picItems);
        picList.setAdapter(picAdapter);
        picAdapter.setOnItemClickListener(this);
        picAdapter.setOnItemLongClickListener(this);


    }

    /**
     * Wires the title bar and segment control, then builds all three sections. It must run before
     * the loads in onCreate, because they use the refresh layouts and error list created here.
     */
    private void initTabs() {

        findViewById(R.id.title_panel_back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_panel_title)).setText("问题反馈");
        tabControl = (SegmentControl) findViewById(R.id.seg);
        tabControl.setSelectedIndex(currentTab);

        tabControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            // Index 0 or 1 shows either the submit container or the history container and hides
            // the error filter bar. Index 2 hides both containers and shows the bar. Any other
            // index only updates currentTab.
            @Override
            public void onSegmentControlClick(int index) {
                if (currentTab == index) {
                    return;
                }
                currentTab = index;

                if (currentTab == 0) {
                    submitContainer.setVisibility(View.VISIBLE);
                    historyContainer.setVisibility(View.GONE);
                } else if (currentTab == 1) {
                    submitContainer.setVisibility(View.GONE);
                    historyContainer.setVisibility(View.VISIBLE);
                } else {
                    if (currentTab == 2) {
                        submitContainer.setVisibility(View.GONE);
                        historyContainer.setVisibility(View.GONE);
                        solveStatusContainer.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                solveStatusContainer.setVisibility(View.GONE);
            }
        });


        // These separate tab views are switched in onClick, which sets currentTab to 0 or 1 just
        // as the segment control does.
        submitTab = (TextView) findViewById(R.id.submit_tab);
        historyTab = (TextView) findViewById(R.id.history_tab);

        submitTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);

        initSubmitForm();
        initHistoryTab();
        initErrorSection();
    }

    private void updateSortIcon() {
        if (sortType == SortType.Asc) {
            sortArrow.setImageResource(R.drawable.sort_up);
        } else if (sortType == SortType.Desc) {
            sortArrow.setImageResource(R.drawable.sort_down);
        }
    }

    /**
     * Validates the form, uploads the question with its pictures and, on success, stores it
     * locally and prepends it to the history. The checks run in this order: the description is
     * required; the phone is optional but must be at most 11 characters and accepted by
     * PhoneNumUtil; the severity is required; then the network must be up. Any failed check
     * returns before the progress dialog opens.
     */
    private void submitQuestion() {
        newQuestion = new HelpQuestion();
        // The current time in milliseconds, as a string, is the question id used for the pictures,
        // the upload and local storage.
        newQuestion.setId(System.currentTimeMillis() + "");

        //收集图片
        List<QuestionAnswerPic> pics = new ArrayList<>();
        List<File> files = new ArrayList<>();
        // Leaves out the placeholder, which sits last, so [photoA, photoB, placeholder] gives a
        // count of 2. The pictures are stamped with the new id even if a check below then stops
        // the submission.
        int count = picItems.contains(placeholderPic) ? picItems.size() - 1 : picItems.size();
        for (int i = 0; i < count; i++) {
            picItems.get(i).setQuestionId(newQuestion.getId());
            pics.add(picItems.get(i));
            files.add(new File(picItems.get(i).getPath()));
        }

        newQuestion.setPics(pics);
        if (descInput.getText().toString() == null || descInput.getText().toString().equals("")) {
            Toast.makeText(this, "请输入需要咨询的问题", Toast.LENGTH_SHORT).show();
            descInput.requestFocus();

            return;
        }

        newQuestion.setContent(descInput.getText().toString());//​问题描述

        String phoneModel = Build.MODEL;
        if (phoneModel == null) {
            newQuestion.setPhoneModel("");
        } else {
            newQuestion.setPhoneModel(phoneModel);
        }
        String OSVersion = Build.VERSION.RELEASE;
        if (OSVersion == null) {
            newQuestion.setOsVersion("");
        } else {
            newQuestion.setOsVersion(OSVersion);
        }

        String phoneNum = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            newQuestion.setPhone("");
        } else {
            // Length is checked before PhoneNumUtil, so an overlong number gets its own message.
            if (phoneNum.length() > 11) {
                Toast.makeText(this, "联系电话不能超过11位", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!PhoneNumUtil.isMobileNO(phoneNum)) {
                Toast.makeText(this, "联系电话不合法", Toast.LENGTH_SHORT).show();
                phoneInput.requestFocus();
                phoneInput.setSelection(phoneNum.length());
                return;
            }
            newQuestion.setPhone(phoneNum);
        }

        if (levelText.getText().toString() == null || levelText.getText().toString().equals("")) {
            Toast.makeText(this, "请设置问题严重程度", Toast.LENGTH_SHORT).show();
            return;
        }
        newQuestion.setLevel(levelText.getText().toString());//级别：0-一般，1-中等，2-严重

        if (newQuestion.getContent() == null || newQuestion.getContent().equals("")) {

            return;
        }

        // The network is checked after validation, so form errors are reported even when offline.
        if (!ConnectUtil.isNetworkConnected(app)) {
            ToastUtil.showMsg(app, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        progressDialog = ProgressDilogUtil.getProgressDialog(this);
        progressDialog.setTitle("请稍后...");
        progressDialog.show();


        SurveyApp surverApp = (SurveyApp) getApplication();
        // The severity label is sent as its level number in string form, so "中等" is sent as "1".
        // The files list holds the paths of the compressed copies made in onActivityResult.
        NetworkApiClient.getInstance()
                .addFeedback(app,
                        newQuestion.getId(),
                        surverApp.getUserName(),
                        newQuestion.getContent(),
                        String.valueOf(severityToLevel(newQuestion.getLevel())),
                        newQuestion.getPhone(),
                        files)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(String value) {

                        // Any response body counts as success. The question is then saved locally,
                        // and only a successful save updates the history list and clears the form.
                        progressDialog.dismiss();
                        StringBuffer message = new StringBuffer();
                        if (!helpRepository.saveQuestion(newQuestion, message)) {
                            Toast.makeText(HelpActivity.this, message.toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(HelpActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            ArrayList<Answer> answers = new ArrayList<>();
                            StringBuffer errorMessage = new StringBuffer();
                            // The status comes from local answers, in the same way as in
                            // refreshLocalQuestions.
                            if (helpRepository.loadAnswers(newQuestion.getId(), answers, errorMessage) && answers.size() > 0) {
                                newQuestion.setStatus("已解决");
                            } else {
                                newQuestion.setStatus("未解决");
                            }
                            questions.add(0, newQuestion);
                            filterQuestions();
                            questionAdapter.notifyDataSetChanged();
                            descInput.setText(null);
                            levelText.setText(null);
                            phoneInput.setText(null);
                            // The form is reset to the single placeholder, so the grid again shows
                            // only the add slot.
                            picItems.clear();
                            picItems.add(placeholderPic);

                            picAdapter.notifyDataSetChanged();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {

                        progressDialog.dismiss();
                        Toast.makeText(HelpActivity.this, "上传失败 : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Creates the history adapter over the full questions list; filterQuestions later passes in
     * the filtered list through setQuestions. A click reads from getQuestions, so the position
     * refers to the list being shown, and the question is handed over through the app object
     * rather than the intent.
     */
    private void initQuestionList() {

        questionList = (RecyclerView) findViewById(R.id.question_list);
        questionList.setLayoutManager(new LinearLayoutManager(this));
        questionAdapter = new HelpAdapter(this, questions);
        questionAdapter.setOnItemClickListener(new HelpAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View v, int position) {
                app.setHelpQuestion(questionAdapter.getQuestions().get(position));
                Intent intent = new Intent(HelpActivity.this, HelpAnswerActivity.class);
                intent.putExtra("helpquestion", "");
                startActivity(intent);
            }
        });

        questionList.setAdapter(questionAdapter);
        questionList.addItemDecoration(new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL));
    }
    /**
     * 显示问题级别的选择框
     */
    private void showLevelDialog() {
        // The chosen value is written into levelText, which submitQuestion reads as the severity
        // label.
        SelectDialog selectDialog = new SelectDialog(HelpActivity.this, R.style.select_dialog);
        selectDialog.setType(4, levelText.getText().toString().trim());
        selectDialog.setListener(new SelectDialog.SelectDialogListener() {
            @Override
            public void onSelect(int position, String value) {
                levelText.setText(value);
            }
        });
        selectDialog.show();
    }

    /**
     * Sorts filteredErrors in place by creation-time string, descending when sortType is Desc and
     * ascending otherwise. Both sides go through StringUtil.getString with the same arguments.
     */
    private void sortErrors() {

            Collections.sort(filteredErrors, new Comparator<CloudErrorEntity>() {
                @Override
                public int compare(CloudErrorEntity lhs, CloudErrorEntity rhs) {
                    if (sortType == SortType.Desc) {
                        return StringUtil.getString(rhs.getCreateTime(), "null", "")
                                .compareTo(StringUtil.getString(lhs.getCreateTime(), "null", ""));
                    } else {
                        return StringUtil.getString(lhs.getCreateTime(), "null", "")
                                .compareTo(StringUtil.getString(rhs.getCreateTime(), "null", ""));
                    }
                }
            });
    }

    /**
     * 显示筛选条件面板
     */
    private void showFilterPopup(final View anchor) {
        // Each call builds a new list, popup and StringOptionAdapter, replacing filterAdapter and
        // filterPopup, so callers set the options only after this returns. The dismiss listener
        // restores the anchor's label colour and arrow, choosing by currentTab and by whether the
        // anchor is the status control.
        ListView listView = new ListView(HelpActivity.this);

        listView.setOnItemClickListener(new PopupItemClickListener(this, anchor));
        filterPopup = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        BitmapDrawable dw = new BitmapDrawable();
        filterPopup.setBackgroundDrawable(dw);
        filterPopup.setFocusable(true);
        filterPopup.showAsDropDown(anchor, 0, 2);
        listView.setDividerHeight(0);
        filterAdapter = new StringOptionAdapter();
        listView.setAdapter(filterAdapter);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (currentTab == 1) {
                    if (anchor == questionStatusFilter) {
                        questionStatusText.setTextColor(Color.parseColor("#323232"));
                        questionStatusArrow.setImageResource(R.drawable.filter_arrow_unselected);
                    } else {
                        severityText.setTextColor(Color.parseColor("#323232"));
                        severityArrow.setImageResource(R.drawable.filter_arrow_unselected);
                    }
                } else if (currentTab == 2) {
                    if (anchor == solveStatusButton) {
                        solveStatusText.setTextColor(Color.parseColor("#323232"));
                        solveStatusArrow.setImageResource(R.drawable.filter_arrow_unselected);
                    } else {
                        errorTypeText.setTextColor(Color.parseColor("#323232"));
                        errorTypeArrow.setImageResource(R.drawable.filter_arrow_unselected);
                    }
                }
            }
        });
    }

    /**
     * 启动拍照
     */
    @Override
    public void takepic(int position) {
        // Creates a target file named with a timestamp and asks the camera app to write the photo
        // there; onActivityResult reads cameraFile back for request code 31. Without a camera app
        // it only shows a message.
        Log.i("haha","takepic: "+position);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
            cameraFile = FileUtil.createFile(this, System.currentTimeMillis() + ".jpg");
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(takePhotoIntent, 31);
        } else {
            ToastUtil.showMsg(this, R.string.no_camera_found);
        }

    }

    @Override
    public void select(int position) {
        // Opens the picker for the slots that remain: six minus the real pictures. For example,
        // two pictures plus the placeholder allow 6 - 2 = 4.
        Intent photoPickerIntent = new Intent(this, PhotoPickerActivity.class);
        photoPickerIntent.putExtra("is_show_camera", false);
        photoPickerIntent.putExtra("select_mode", 1);
        int maxNum = picItems.contains(placeholderPic) ? 6 - (picItems.size() - 1) : 6 - picItems.size();
        photoPickerIntent.putExtra("max_num", maxNum);
        startActivityForResult(photoPickerIntent, 111);

    }

    @Override
    public void preview(int position) {
        // The placeholder has nothing to preview. For a real picture, the whole list is shared
        // through the app object, and the position and whether the placeholder is present go in
        // the intent.
        if (picItems.get(position) == placeholderPic) {
            return;
        }
        Intent intent = new Intent(this, PicShowActivity.class);
        intent.putExtra("tag", 3);
        intent.putExtra("pos", position);
        intent.putExtra("isContain", picItems.contains(placeholderPic));
        ((SurveyApp) getApplication()).setPicList(picItems);
        startActivity(intent);

    }

    @Override
    public void onLongClick(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result is compressed into a temp cache copy named after the original file, and
        // an existing copy is reused. The copy is then re-encoded as JPEG at quality 40 into bytes
        // stored with the picture. New pictures go in at index 0, so the placeholder stays last.
        if (requestCode == 31 && resultCode == Activity.RESULT_OK) {// 拍照

            // At six items the last one, normally the placeholder, is removed first, so the add
            // keeps the grid at six items with no add slot.
            if (picItems.size() == 6) {// 有占位图
                picItems.remove(picItems.size() - 1);
            }

            QuestionAnswerPic questionAnswerPic = new QuestionAnswerPic();

            File tempFile = new File(cameraFile.getAbsolutePath());
            String destPath = SurveyApp.TEMP_PATH + File.separator + "imgCasch" + File.separator + tempFile.getName();

            if (!new File(destPath).exists()) {
                ImgCompressUtil.compressImage(cameraFile.getAbsolutePath(), destPath, 30);
            }

            Bitmap bitmap = BitmapFactory.decodeFile(destPath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
            byte[] data1 = bos.toByteArray();
            questionAnswerPic.setPath(destPath);
            questionAnswerPic.setBytes(data1);

            picItems.add(0, questionAnswerPic);

            picAdapter.notifyDataSetChanged();

        }
        // Picker results go through the same compress and re-encode steps one file at a time, with
        // the same six-item check before each insert.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {  // 相册

            ArrayList<String> files = data.getStringArrayListExtra("picker_result");
            if(files!=null){
                for (String file  : files) {

                    if (picItems.size() == 6) {// 有占位图
                        picItems.remove(picItems.size() - 1);
                    }
                    QuestionAnswerPic questionAnswerPic = new QuestionAnswerPic();

                    File tempFile = new File(file);
                    String destPath = SurveyApp.TEMP_PATH + File.separator + "imgCasch" + File.separator + tempFile.getName();
                    if (!new File(destPath).exists()) {
                        ImgCompressUtil.compressImage(file, destPath, 30);
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(destPath);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                    byte[] data1 = bos.toByteArray();

                    questionAnswerPic.setPath(destPath);
                    questionAnswerPic.setBytes(data1);
                    picItems.add(0, questionAnswerPic);
                }
                picAdapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {

        // Handles the history filter bars, the back button, the level picker, submit and the two
        // tab views. The two tab cases set currentTab and swap the enabled state, colours and
        // backgrounds, so only the inactive tab can be tapped.
        switch (view.getId()) {
            case R.id.question_status_filter:
                questionStatusText.setTextColor(getResources().getColor(R.color.edittext_second));
                questionStatusArrow.setImageResource(R.drawable.filter_arrow_selected);
                showFilterPopup(view);
                filterAdapter.setOptions(statusOptions, questionStatusText.getText().toString().trim());
                break;
            case R.id.severity_filter:
                severityText.setTextColor(getResources().getColor(R.color.edittext_second));
                severityArrow.setImageResource(R.drawable.filter_arrow_selected);
                showFilterPopup(view);
                filterAdapter.setOptions(severityOptions, severityText.getText().toString().trim());
                break;

            case R.id.title_panel_back_btn:
                finish();
                break;

            case R.id.question_level_container:
                showLevelDialog();
                break;

            case R.id.submit_btn: // 提交按钮
                submitQuestion();
                break;
            case R.id.submit_tab: // 在线提交
                currentTab = 0;
                submitTab.setEnabled(false);
                historyTab.setEnabled(true);
                historyTab.setTextColor(Color.parseColor("#2F86FA"));
                submitTab.setTextColor(Color.parseColor("#FFFFFF"));
                submitTab.setBackgroundResource(R.drawable.bg_tab_left_active);
                historyTab.setBackgroundResource(R.drawable.bg_tab_right_normal);
                submitContainer.setVisibility(View.VISIBLE);
                historyContainer.setVisibility(View.INVISIBLE);
                break;
            case R.id.history_tab: // 历史问题
                currentTab = 1;
                historyTab.setEnabled(false);
                submitTab.setEnabled(true);
                historyTab.setTextColor(Color.parseColor("#FFFFFF"));
                submitTab.setTextColor(Color.parseColor("#2F86FA"));
                submitTab.setBackgroundResource(R.drawable.bg_tab_left_normal);
                historyTab.setBackgroundResource(R.drawable.bg_tab_right_active);
                submitContainer.setVisibility(View.GONE);
                historyContainer.setVisibility(View.VISIBLE);
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers the picture receiver, builds the views, starts both loads and only then
        // creates the question adapter; this is why the question load paths check questionAdapter
        // for null.
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_help);


        app = (SurveyApp) getApplication();
        context = this;
        helpRepository = HelpDbManager.getInstance(this);
        picReceiver = new PicRefreshReceiver();
        // Broadcasts with this action restore the placeholder in the picture grid; the receiver is
        // unregistered in onDestroy.
        registerReceiver(picReceiver, new IntentFilter("pic.xx"));

        initTabs();

        //加载数据
        loadFeedbackQuestions();
        loadCloudErrors();

        initQuestionList();
    }


    @Override
    protected void onDestroy() {


        if (picReceiver != null) {
            unregisterReceiver(picReceiver);
        }
        // Disposing the subscriptions stops pending network callbacks from reaching this
        // activity's views after it is destroyed.
        disposables.clear();

        super.onDestroy();
        ActivityCollector.removeActivity(this);

    }

    /**
     * Puts the placeholder back at the end of the picture list if it is missing and redraws the
     * grid. It does nothing until initSubmitForm has created the adapter.
     */
    private class PicRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (picAdapter != null) {
                if (!picItems.contains(placeholderPic)) {
                    picItems.add(placeholderPic);
                }
                picAdapter.notifyDataSetChanged();
            }

        }
    }

}
