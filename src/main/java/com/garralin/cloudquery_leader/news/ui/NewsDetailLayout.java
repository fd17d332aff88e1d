/*
 * Shows one news item's detail screen: the author, the collect and up state with their counts, up
 * to five collector avatars, a comment box, media, tuban and shape badges, and the item's source
 * page in a WebView. setNews stores the bean and calls showLayout, which inflates and wires the
 * view once per inflation, fills it in initData and fetches collectors. Each server action calls
 * mApp.getSurveyLogic2() inside a runnable passed to ThreadUtil.runOnSubThreadS or
 * runOnSubThreadC, then applies the result in a runnable passed to runOnUiThread, updating the
 * shared news bean. Broadcast receivers keep the badges current while the view exists, and
 * backBtnClick tears everything down.
 */
package com.garralin.cloudquery_leader.news.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.news.bean.NewsBean;
import com.garralin.cloudquery_leader.news.bean.UserBean;
import com.garralin.cloudquery_leader.photopicker.utils.TextFormatUtil;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.SoftInputUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.AvatarListLayout;
import com.garralin.cloudquery_leader.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The BaseLayout overrides (addLayout, showLayout, showLayoutFromStack, hiddenLayout,
 * destroyLayout, isVisible, backBtnClick) are how callers drive this screen's lifecycle.
 */
public class NewsDetailLayout extends BaseLayout {

    private View backButton;
    private ImageView collectButton;

    private AvatarListLayout avatarList;
    private CircleImageView authorAvatar;
    private TextView authorName;
    private TextView collectCountText;
    private TextView upCountText;
    private View upButton;
    private ProgressBar progressBar;
    private WebView webView;

    private View commentInputLayout;
    private EditText commentEdit;
    private Button sendButton;

    private View commentButton;
    private View mediaButton;
    private TextView mediaCountText;
    private View tubanButton;
    private View shapeButton;
    private TextView shapeCountText;
    private TextView commentCountText;

    private ViewGroup contentView;

    /**
     * The item on display. setNews sets it, every handler and UI callback reads it, and
     * destroyLayout sets it to null. After that, callbacks that check it do nothing.
     */
    private NewsBean news;

    /**
     * Collect state captured in initData. destroyLayout compares it with news.isCollect() to
     * decide whether other screens need a "news_collect" broadcast.
     */
    private boolean wasCollected;
    /**
     * Created lazily and reused by both publishComment and toggleUp, so both flows configure and
     * show the same dialog instance.
     */
    private ProgressDialog progressDialog;

    /**
     * Each receiver field is non-null only between initBroadcast and unregisterReceivers. The null
     * checks in unregisterReceivers rely on this so that a receiver is never unregistered twice.
     */
    private CommentReceiver commentReceiver;
    private MediaReceiver mediaReceiver;
    private ShapeReceiver shapeReceiver;

    /**
     * Buffer that getNewsCollectors fills inside loadCollectors and that destroyLayout empties.
     * showCollectors reads it only after the call reported success.
     */
    private List<UserBean> collectors = new ArrayList<>();

    /**
     * Passed to every getSurveyLogic2() call to receive error text. The failure toasts and the log
     * read it, and all requests share this one buffer.
     */
    private StringBuffer errorMessage = new StringBuffer();

    public NewsDetailLayout(Context context, ViewGroup uiContainer, ManagerHub uiManager) {
        super(context, uiContainer, uiManager);
    }



    /**
     * Applies a successful comment locally. The badge count goes up by one instead of being
     * reloaded, the input is cleared and collapsed back to the comment button, and the soft
     * keyboard is hidden. A later "news_comment" broadcast can overwrite this count with the value
     * it carries.
     */
    private void onCommentPublished() {
        ToastUtil.showMsg(mContext, "发布成功");
        news.setCommentCount(news.getCommentCount() + 1);
        commentCountText.setText(news.getCommentCount() + "");
        commentCountText.setVisibility(View.VISIBLE);
        commentEdit.setText("");
        commentInputLayout.setVisibility(View.GONE);
        commentButton.setVisibility(View.VISIBLE);
        SoftInputUtil.hideSoftInput(mContext, commentEdit);
    }

    /**
     * Maps the bean's myAction to the button's selected state: 1 selects it, and any other value,
     * not only 0, clears it.
     */
    private void setUpButtonState(int myAction) {
        if (myAction == 1) {
            // 1为点赞已点
            upButton.setSelected(true);
        } else {
            // 0为点赞未点
            upButton.setSelected(false);
        }
    }

    /**
     * Returns silently when the user is not logged in online, there is no network, or the news has
     * no id. Otherwise it shows the progress dialog and sends the already trimmed content. On the
     * UI side it dismisses the dialog, then calls either onCommentPublished or a failure toast
     * carrying errorMessage.
     */
    private void publishComment(final String content) {
        if (!mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
            return;
        }
        if (news == null || TextUtils.isEmpty(news.getId())) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        Common.SetProgressDialog(progressDialog, 0);
        progressDialog.setMessage("发布中，请耐心等待……");
        progressDialog.show();

        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                final boolean addComment = mApp.getSurveyLogic2().addComment(news.getId(), content, errorMessage);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (addComment) {
                            onCommentPublished();
                        } else {
                            ToastUtil.showMsg(mContext, "发布失败，请稍后重试\n" + errorMessage);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fills the avatar strip once its views are ready, putting the list into the rightmost slots
     * in reverse order. Example: 5 views and 3 users give offset 2, so views 0 and 1 are hidden
     * and views 2, 3 and 4 get users at index 2, 1 and 0. Users with no display URL get the
     * launcher icon. The rest load through Glide, with that icon as both placeholder and error
     * image.
     */
    private void showCollectors(final List<UserBean> data) {
        // An empty list still replaces the listener, so avatars drawn by an earlier call are
        // hidden.
        if (data == null) {
            return;
        }
        avatarList.setAvatarListListener(new AvatarListLayout.AvatarListListener() {
            @Override
            public void onAvatarViewsReady(List<CircleImageView> views) {
                int totalUserCount = views.size();
                int userCount = data.size();
                int offset = totalUserCount - userCount;
                for (int i = 0; i < totalUserCount; i++) {
                    if (i >= offset) {
                        int index = userCount - (i - offset) - 1;
                        boolean hasImage = !TextUtils.isEmpty(data.get(index).getDisplayUrl());
                        if (!hasImage) {
                            views.get(i).setImageResource(R.mipmap.ic_launcher_round);
                        } else {
                            Glide.with(mContext).load(data.get(index).getDisplayUrl()).apply(new RequestOptions()
                                    .placeholder(R.mipmap.ic_launcher_round)
                                    .error(R.mipmap.ic_launcher_round)).into(views.get(i));
                        }
                        views.get(i).setVisibility(View.VISIBLE);
                    } else {
                        views.get(i).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void setCollectIcon(boolean isFavourited) {
        if (isFavourited) {
            collectButton.setImageResource(R.drawable.ic_collected);
        } else {
            collectButton.setImageResource(R.drawable.ic_collect);
        }
    }

    /**
     * Sends one collect request, and its result code decides the toggle. 1 means the item is now
     * collected (count +1), 2 means it no longer is (count −1), and any other code is a failure.
     * On success the icon, the collect text and the collector avatars are refreshed. On failure
     * the toast names the attempted action, taken from the still unchanged isCollect flag.
     */
    private void toggleCollect() {
        if (!mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
            return;
        }
        if (news == null || TextUtils.isEmpty(news.getId())) {
            return;
        }

        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                final int result = mApp.getSurveyLogic2().collectNews(news.getId(), errorMessage);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // destroyLayout may have cleared news while the request was running.
                        // Checking here keeps the callback from touching a torn-down screen.
                        if (news == null) {
                            return;
                        }
                        if (result == 1 || result == 2) {
                            if (result == 1) {
                                ToastUtil.showMsg(mContext, "收藏成功");
                                news.setCollect(true);
                                news.setCollectionCount(news.getCollectionCount() + 1);
                            } else if (result == 2) {
                                ToastUtil.showMsg(mContext, "取消收藏成功");
                                news.setCollect(false);
                                news.setCollectionCount(news.getCollectionCount() - 1);
                            }
                            setCollectIcon(news.isCollect());
                            updateCollectText();
                            // Reloads the avatar strip so the change in collectors shows right
                            // away.
                            loadCollectors(news.getId());
                        } else {
                            String action = news.isCollect() ? "取消收藏" : "收藏";
                            ToastUtil.showMsg(mContext, action + "失败\n" + errorMessage);
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests at most five collectors of newsId into the shared collectors list and shows them on
     * success. On failure it logs and toasts errorMessage. The guard checks the news field, not
     * the newsId argument, so calls made after destroyLayout are skipped.
     */
    private void loadCollectors(final String newsId) {
        if (!mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
            return;
        }
        if (news == null || TextUtils.isEmpty(news.getId())) {
            return;
        }

        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                int top = 5;
                final boolean getNewsCollectorSuccess = mApp.getSurveyLogic2().getNewsCollectors(newsId, top, collectors, errorMessage);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getNewsCollectorSuccess) {
                            showCollectors(collectors);
                        } else {
                            Log.e("NewsDetailMgr", "获取收藏者信息失败: " + errorMessage);
                            ToastUtil.showMsg(mContext, "获取收藏者信息失败：" + errorMessage);
                        }
                    }
                });
            }
        });
    }

    /**
     * Looks up the child views from contentView, so it must run after inflation. The title text is
     * hidden, and the title's flag image slot becomes the collect button, starting with the
     * not-collected icon.
     */
    private void initViews() {
        backButton = contentView.findViewById(R.id.title_back_led);
        TextView titleTv = contentView.findViewById(R.id.title_name);
        titleTv.setVisibility(View.GONE);

        collectButton = contentView.findViewById(R.id.title_flag_iv);
        collectButton.setVisibility(View.VISIBLE);
        collectButton.setImageResource(R.drawable.ic_collect);

        avatarList = contentView.findViewById(R.id.avatar_list);
        authorAvatar = contentView.findViewById(R.id.author_avatar);
        CircleImageView collectorAvatar = contentView.findViewById(R.id.collector_avatar);
        progressBar = contentView.findViewById(R.id.progress_bar);
        webView = contentView.findViewById(R.id.web_view);
        authorName = contentView.findViewById(R.id.author_name);
        collectCountText = contentView.findViewById(R.id.collect_count);
        upCountText = contentView.findViewById(R.id.up_count);
        ImageView upIcon = contentView.findViewById(R.id.up_icon);
        upButton = contentView.findViewById(R.id.up_button);

        commentInputLayout = contentView.findViewById(R.id.comment_input_layout);
        commentEdit = contentView.findViewById(R.id.comment_edit);
        sendButton = contentView.findViewById(R.id.send_button);

        commentButton = contentView.findViewById(R.id.comment_button);
        mediaButton = contentView.findViewById(R.id.media_button);
        mediaCountText = contentView.findViewById(R.id.media_count);
        tubanButton = contentView.findViewById(R.id.tuban_button);
        shapeCountText = contentView.findViewById(R.id.shape_count);
        shapeButton = contentView.findViewById(R.id.shape_button);
        commentCountText = contentView.findViewById(R.id.comment_count);
    }

    /**
     * Fetches the media list for newsId. Only on success does it hide this screen (without
     * destroying it) and then show the media list screen with the data. Because the screen is only
     * hidden, its receivers stay registered and its badges can still update. On failure,
     * errorMessage is shown in a centered toast.
     */
    private void showMediaList(final String newsId) {
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                final List mediaList = new ArrayList<>();
                final boolean success = mApp.getSurveyLogic2().getNewsMedias(newsId, mediaList, errorMessage);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            hiddenLayout();
                            mUiMgr.getNewsMediaListMgr().showLayout();
                            mUiMgr.getNewsMediaListMgr().bindMedias(newsId, mediaList);
                        } else {
                            ToastUtil.showMsgInCenterLong(mContext, errorMessage.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the collect line from R.string.text_frag_collection, using the author's rname and the
     * collection count. If news, its user or the rname is missing, the text is set empty instead.
     */
    private void updateCollectText() {
        boolean hasName = news != null && news.getUser() != null && !TextUtils.isEmpty(news.getUser().getRname());
        String collectText = hasName ? TextFormatUtil.format(mContext, R.string.text_frag_collection, news.getUser().getRname(), news.getCollectionCount()) : "";
        collectCountText.setText(collectText);
    }

    /**
     * Same flow as showMediaList, but for the tuban list, which goes to the screen returned by
     * getNewsShareMgr().
     */
    private void showTubanList(final String newsId) {
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                final List tubanList = new ArrayList<>();
                final boolean success = mApp.getSurveyLogic2().getNewsTubanList(newsId, tubanList, errorMessage);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            hiddenLayout();
                            mUiMgr.getNewsShareMgr().showLayout();
                            mUiMgr.getNewsShareMgr().setNewsData(newsId, tubanList);
                        } else {
                            ToastUtil.showMsgInCenterLong(mContext, errorMessage.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Toggles the up state with one request. Result 1 sets myAction to 1 and adds one to upCount,
     * and result 2 sets it to 0 and subtracts one. Any other result leaves the bean unchanged and
     * toasts the attempted action plus errorMessage. Example: with upCount 7 and myAction 0,
     * result 1 gives a selected button showing "8".
     */
    private void toggleUp() {
        if (!mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
            return;
        }
        if (news == null || TextUtils.isEmpty(news.getId())) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        Common.SetProgressDialog(progressDialog, 0);
        progressDialog.setMessage("加载中，请耐心等待……");
        progressDialog.show();

        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                final int result = mApp.getSurveyLogic2().resourceOper(news.getId(), errorMessage);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (result == 1 || result == 2) {
                            if (result == 1) {
                                news.setMyAction(1);
                                news.setUpCount(news.getUpCount() + 1);
                            } else {
                                news.setMyAction(0);
                                news.setUpCount(news.getUpCount() - 1);
                            }
                            setUpButtonState(news.getMyAction());
                            upCountText.setText(news.getUpCount() + "");
                        } else {
                            String upState = news.getMyAction() == 1 ? "取消点赞" : "点赞";
                            ToastUtil.showMsg(mContext, upState + "失败：" + errorMessage);
                        }
                    }
                });
                // Runs in the outer runnable, after the UI runnable has been handed to
                // runOnUiThread, and logs the raw result code.
                Log.i("NewsDetailMgr", "run: up " + result);
            }
        });
    }

    /**
     * Unregisters each receiver that initBroadcast registered and nulls its field, so calling this
     * more than once is harmless.
     */
    private void unregisterReceivers() {
        if (commentReceiver != null) {
            mContext.unregisterReceiver(commentReceiver);
            commentReceiver = null;
        }

        if (mediaReceiver != null) {
            mContext.unregisterReceiver(mediaReceiver);
            mediaReceiver = null;
        }

        if (shapeReceiver != null) {
            mContext.unregisterReceiver(shapeReceiver);
            shapeReceiver = null;
        }
    }

    /**
     * Registers three receivers on mContext, for the actions "news_comment", "news_media" and
     * "news_shape", each reading an int "count" extra. initUI calls this, so every inflation
     * registers a fresh set, and backBtnClick later removes them through unregisterReceivers.
     */
    private void initBroadcast() {
        commentReceiver = new CommentReceiver();
        IntentFilter commentFilter = new IntentFilter();
        commentFilter.addAction("news_comment");
        mContext.registerReceiver(commentReceiver, commentFilter);

        mediaReceiver = new MediaReceiver();
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction("news_media");
        mContext.registerReceiver(mediaReceiver, mediaFilter);

        shapeReceiver = new ShapeReceiver();
        IntentFilter shapeFilter = new IntentFilter();
        shapeFilter.addAction("news_shape");
        mContext.registerReceiver(shapeReceiver, shapeFilter);
    }

    private void initClick() {
        // Setting any click listener makes the root clickable. Taps on empty areas are therefore
        // consumed here and do not reach views behind this full-size layout in the container.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollect();
            }
        });

        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleUp();
            }
        });

        // Opens the comment input. The button becomes INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentInputLayout.setVisibility(View.VISIBLE);
                commentButton.setVisibility(View.INVISIBLE);
            }
        });

        mediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // news.getId() is read at click time, so this relies on news being set while the
                // view is shown.
                showMediaList(news.getId());
            }
        });

        tubanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTubanList(news.getId());
            }
        });

        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides this screen and passes the current news to the manager returned by
                // getNewsDetailMgr().
                hiddenLayout();
                mUiMgr.getNewsDetailMgr().showNews(news);
            }
        });

        // Empty or whitespace-only input is rejected with a toast before any login or network
        // check. The trimmed text is what gets published.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                    ToastUtil.showMsg(mContext, "内容不能为空");
                    return;
                }
                publishComment(commentEdit.getText().toString().trim());
            }
        });
    }

    /**
     * Fills the views from news, and leaves them untouched when news is null. Each count badge
     * follows one rule: 0 makes it INVISIBLE, and any other value shows the number. If sourceUrl
     * is empty, the progress bar is hidden and no WebView setup or load happens.
     */
    private void initData() {
        if (news == null) {
            return;
        }
        wasCollected = news.isCollect();
        setCollectIcon(news.isCollect());
        updateCollectText();
        setUpButtonState(news.getMyAction());
        upCountText.setText(news.getUpCount() + "");
        if (news.getUser() != null && !TextUtils.isEmpty(news.getUser().getDisplayUrl())) {
            Glide.with(mContext).load(news.getUser().getDisplayUrl()).apply(new RequestOptions()
                    .placeholder(R.mipmap.ic_launcher_round)
                    .error(R.mipmap.ic_launcher_round)).into(authorAvatar);
        }
        authorName.setText(news.getCreateUser());

        if (news.getMediaCount() == 0) {
            mediaCountText.setVisibility(View.INVISIBLE);
        } else {
            mediaCountText.setVisibility(View.VISIBLE);
            mediaCountText.setText(news.getMediaCount() + "");
        }
        if (news.getShpCount() == 0) {
            shapeCountText.setVisibility(View.INVISIBLE);
        } else {
            shapeCountText.setVisibility(View.VISIBLE);
            shapeCountText.setText(news.getShpCount() + "");
        }
        if (news.getCommentCount() == 0) {
            commentCountText.setVisibility(View.INVISIBLE);
        } else {
            commentCountText.setVisibility(View.VISIBLE);
            commentCountText.setText(news.getCommentCount() + "");
        }

        Log.i("haha", "initNewsDetail: " + news.getSourceUrl());
        if (TextUtils.isEmpty(news.getSourceUrl())) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        // 设置 WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int processPercent) {
                super.onProgressChanged(view, processPercent);
                // Progress arrives as a percentage. The bar is hidden once it reaches 100 and
                // shows the value otherwise.
                if (processPercent == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(processPercent);
                }
            }
        });
        // 进行一些 WebView 设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // 默认情况下 WebView 启用 JavaScript 是禁用的，需要手动启用。
        webSettings.setJavaScriptEnabled(true);
        // 启用 JavaScript 后也应该设置 HTML5 本地存储支持
        webSettings.setDomStorageEnabled(true);

        // 关闭滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // 设置 WebViewClient，http/https 链接在当前 WebView 中加载，其他协议交给系统处理
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The hit test result is used only for logging. Type 0, UNKNOWN_TYPE, or an empty
                // extra causes the current and original URLs to be logged under the redirect tag.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (hitTestResult.getType() == 0 || TextUtils.isEmpty(hitTestResult.getExtra())) {
                    Log.e("重定向", "重定向: " + hitTestResult.getType() + " && EXTRA（）" + hitTestResult.getExtra() + "------");
                    Log.e("重定向", "GetURL: " + view.getUrl() + "\n" + "getOriginalUrl()" + view.getOriginalUrl());
                    Log.d("重定向", "URL: " + url);
                }
                // Schemes other than http and https go to the system as an ACTION_VIEW intent.
                // Failures, such as no app able to handle the scheme, are caught and printed.
                // Returning true keeps the WebView from trying to load these URLs itself.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // http and https URLs are loaded explicitly into this same WebView.
                    view.loadUrl(url);
                    return false;
                }
            }
        });

        // Downloads are not handled in the app. The URL is passed to a browsable VIEW intent for
        // another app to open.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Intent intent = new Intent("android.intent.action.VIEW");
                String path = url;
                Uri u = Uri.parse(path);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(u);
                mContext.startActivity(intent);
            }
        });

        webView.loadUrl(news.getSourceUrl());
    }

    /**
     * Inflates the layout only when needed, then binds views, click handlers and receivers in that
     * order. initClick depends on the fields that initViews sets.
     */
    private void initUI() {
        if (contentView == null) {
            contentView = (ViewGroup) mInflater.inflate(R.layout.view_news_detail, null);
        }
        initViews();
        initClick();
        initBroadcast();
    }

    /**
     * Stores the bean before showLayout runs, because initData and loadCollectors read it.
     */
    public void setNews(NewsBean data) {
        this.news = data;
        showLayout();
    }

    @Override
    protected void addLayout() {
        // If contentView is not yet in the container, it is inflated when null and added at full
        // size, since -1 is MATCH_PARENT for both width and height. If it is already added, it is
        // just made visible again, as after hiddenLayout.
        if (!ViewUtil.checkViewAdded(mUiContainer, contentView)) {
            // 只有一次初始化
            if (contentView == null) {
                initUI();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            mUiContainer.addView(contentView, params);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back first closes an open comment input, and only a second press leaves the screen. Leaving
     * runs destroyLayout before unregisterReceivers and then asks MainActivity to show its other
     * layers, so mContext must be a MainActivity for the cast to succeed.
     */
    @Override
    public void backBtnClick() {
        if (commentInputLayout.getVisibility() == View.VISIBLE) {
            commentInputLayout.setVisibility(View.GONE);
            commentButton.setVisibility(View.VISIBLE);
        } else {
            super.backBtnClick();
            destroyLayout();
            unregisterReceivers();
            ((MainActivity)mContext).showAllLayers();
        }
    }

    @Override
    public void destroyLayout() {
        if (contentView != null) {
            mUiContainer.removeView(contentView);
            contentView = null;
        }
        if (news != null) {
            // 在详情中执行过收藏操作，需要刷新收藏列表
            if (wasCollected && !news.isCollect() || !wasCollected && news.isCollect()) {
                Intent intent = new Intent();
                intent.setAction("news_collect");
                intent.putExtra("id", news.getId());
                intent.putExtra("isCollect", news.isCollect());
                mContext.sendBroadcast(intent);
            }

            news = null;
        }
        if (collectors != null) {
            collectors.clear();
        }
    }

    @Override
    public void hiddenLayout() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isVisible() {
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLayout() {
        super.showLayout();

        addLayout();
        initData();

        if (news != null && !TextUtils.isEmpty(news.getId())) {
            loadCollectors(news.getId());
        }
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    class CommentReceiver extends BroadcastReceiver {

        // 接收到新的评论时通知更新原始数据，同时更新 UI
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "count" extra yields -1, which is ignored. So are broadcasts that arrive
            // when there is no news or before the badge view has been looked up.
            int commentCount = intent.getIntExtra("count", -1);
            Log.i("haha", "onReceive: shape " + commentCount);
            if (news == null || commentCountText == null || commentCount == -1) {
                return;
            }
            news.setCommentCount(commentCount);
            if (news.getCommentCount() == 0) {
                commentCountText.setVisibility(View.INVISIBLE);
            } else {
                commentCountText.setVisibility(View.VISIBLE);
                commentCountText.setText(news.getCommentCount() + "");
            }
        }
    }

    /**
     * Same handling as CommentReceiver, but for "news_media" and the media badge: a missing count
     * or no news is ignored, and 0 hides the badge.
     */
    class MediaReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int mediaCount = intent.getIntExtra("count", -1);
            Log.i("haha", "onReceive: media " + mediaCount);
            if (news == null || mediaCountText == null || mediaCount == -1) {
                return;
            }
            news.setMediaCount(mediaCount);
            if (news.getMediaCount() == 0) {
                mediaCountText.setVisibility(View.INVISIBLE);
            } else {
                mediaCountText.setVisibility(View.VISIBLE);
                mediaCountText.setText(news.getMediaCount() + "");
            }
        }
    }

    class ShapeReceiver extends BroadcastReceiver {

        // 接收到图形数量变化的通知时更新原始数据，同时更新 UI
        @Override
        public void onReceive(Context context, Intent intent) {
            // Here too -1 marks a missing "count" extra. Otherwise the count overwrites shpCount
            // on the bean and drives the shape badge, with 0 hiding it.
            int shapeCount = intent.getIntExtra("count", -1);
            if (news == null || shapeCountText == null || shapeCount == -1) {
                return;
            }
            news.setShpCount(shapeCount);
            if (news.getShpCount() == 0) {
                shapeCountText.setVisibility(View.INVISIBLE);
            } else {
                shapeCountText.setVisibility(View.VISIBLE);
                shapeCountText.setText(news.getShpCount() + "");
            }
        }
    }
}
