package com.garralin.cloudquery_leader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.cloudquery_leader.regist.RegionBean;
import com.garralin.cloudquery_leader.tools.ToolsPopupWindow;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.LayoutPanel;
import com.garralin.cloudquery_leader.workmate.PersonalDetailActivity;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.wyjz.bean.Task;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class MainActivity extends AppCompatActivity implements MapMgr.OnMapMgrListener, ViewTreeObserver.OnGlobalLayoutListener {

    private String cloudId;
    int selectedIndex;
    private String shareTitle;
    private LayoutPanel layoutPanel;
    private CompositeDisposable compositeDisposable;
    Context context;
    private SurveyApp surveyApp;
    private ViewGroup contentView;
    ViewGroup mapContainer;
    private MapMgr mapMgr;
    public PanelManager pageManager;
    private MyLocationOverlay locationManager;
    private ProgressDialog progressDialog;
    private Looper looper;
    private TaskDczfTb taskDczfTb;
    long exitTime = 0L;
    List<ViewGroup> viewGroupList = new ArrayList<>();
    private StringBuffer messageBuffer = new StringBuffer();
    private boolean hasLoaded = false;
    StringBuffer errorMessage = new StringBuffer();
    private WorkGroup workGroup = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Runs for every result, whatever the request or result code, so the location service gets
        // the map's sensor back after any child activity returns.
        surveyApp.getLocationService().setSensor(mapMgr.getSensor());
        // The outer switch is on the result code. RESULT_OK carries most requests; code 2 is a
        // second success code used only by request 1113.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 223:
                        final List<RegionBean> regionBeans = (List<RegionBean>) data.getExtras().getSerializable("regionList");
                        if (regionBeans != null && regionBeans.size() > 0) {

                            StringBuilder builder = new StringBuilder();
                            for (RegionBean area : regionBeans) {
                                builder.append(area.getId()).append(",");
                            }
                            // Drops the trailing comma. The size check above guarantees at least
                            // one id, so the buffer is never empty here. For example, ids 11 and
                            // 12 give "11,12," and then "11,12".
                            builder.deleteCharAt(builder.length() - 1);

                            // Only one list gets the ids. The config task list wins if both are in
                            // the stack.
                            if (pageManager.getConfigTaskListMgr().isLayoutInStack()) {
                                pageManager.getConfigTaskListMgr().registZyq(builder.toString());
                            } else if (pageManager.getConfigTaskAutoListMgr().isLayoutInStack()) {
                                pageManager.getConfigTaskAutoListMgr().registZyq(builder.toString());
                            }

                        }
                        break;
                    case 1199:
                        final RegionBean region = (RegionBean) data.getExtras().getSerializable("region");
                        if (region != null) {
                            if (layoutPanel != null && layoutPanel.isShowing()) {
                                layoutPanel.setRegion(region);
                            }
                        }
                        break;
                    case 1198:
                        final TaskGroup taskGroup = (TaskGroup) data.getExtras().getSerializable("selYw");
                        if (taskGroup != null) {
                            if (layoutPanel != null && layoutPanel.isShowing()) {
                                layoutPanel.setTaskGroup(taskGroup);
                            }
                        }
                        break;
                    case 10003:
                        // A missing extra counts as true, so a result without "isAdd" still
                        // finishes the media step.
                        if (data.getBooleanExtra("isAdd", true)) {
                            if (pageManager.getConfigZjdPlotAreaMgr().isLayoutInStack()) {
                                pageManager.getConfigZjdPlotAreaMgr().takeMediaFinish();
                            }
                        }
                        break;
                    case 1112:
                        ArrayList<String> images = data.getStringArrayListExtra("picker_result");
                        if (pageManager.getConfigZjdPlotAreaMgr().isLayoutInStack()) {
                            pageManager.getConfigZjdPlotAreaMgr().pickPhoto(images);
                        }
                        break;
                    case 1113://删除
                        final Media deleteMedia = (Media) data.getSerializableExtra("deleteMedia");
                        if (pageManager.getConfigZjdPlotAreaMgr().isLayoutInStack()) {
                            pageManager.getConfigZjdPlotAreaMgr().deleteMedia(deleteMedia);
                        }
                        break;
                    case 6:
                        // Only this case checks data for null. Most other cases read extras
                        // directly.
                        if (data != null && data.hasExtra("is_refresh")) {
                            final boolean refresh = data.getBooleanExtra("is_refresh", false);
                            if (refresh) {
                                if (mapMgr != null) {
                                    mapMgr.refreshMsgView();
                                }


                                if (pageManager.getDailyTaskListMgr().isLayoutInStack()) {
                                    pageManager.getDailyTaskListMgr().refreshMsgView();
                                }
                            }
                        }
                        break;
                    case 12:
                        Task dailyTask = new Task();
                        dailyTask.setCode(data.getStringExtra("taskcode"));
                        dailyTask.setName(data.getStringExtra("taskname"));
                        pageManager.getMessageDetailMgr().showTask(dailyTask);
                        break;
                    case 13:
                        if (pageManager.getQuickSnapMgr().isLayoutInStack()) {
                            pageManager.getQuickSnapMgr().refrashDatas();
                        }
                        break;
                    case 14:
                        if (pageManager.getDailyTaskTbListMgr().isLayoutInStack()) {
                            pageManager.getDailyTaskTbListMgr().refreshDatas();
                        }
                        break;

                    case 1:
                        break;
                    case 15://扫描二维码结果
                        if (data == null) {
                            break;
                        }
                        String codedContent = data.getStringExtra("codedContent");
                        // Prefixes are tested in order: login, work group, tools, http. Anything
                        // else is treated as a user search key.
                        if (codedContent.startsWith("login:")) {
                            final String finalCodedContent = codedContent;
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, cn.udesk.R.style.Theme_AppCompat_DayNight_Dialog_Alert).setTitle("确认登录?").setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    Disposable disposable = Flowable.just(finalCodedContent).flatMap(new Function<String, Publisher<Boolean>>() {
                                        @Override
                                        public Publisher<Boolean> apply(String s) {
                                            if (s.contains(":")) {
                                                // Takes the text between the first and second colon.
                                                // "login:abc" gives "abc".
                                                String key = s.split(":")[1];
                                                boolean isOK = surveyApp.getSurveyLogic().loginQRCode(key, errorMessage);
                                                if (isOK) {
                                                    return Flowable.just(isOK);
                                                } else {
                                                    // A failed login becomes an error, so the error
                                                    // consumer shows the server message instead of the
                                                    // "key" toast.
                                                    return Flowable.error(new Throwable(errorMessage.toString()));
                                                }
                                            } else {
                                                return Flowable.just(false);
                                            }
                                        }
                                    }).compose(RxJavaUtil.<Boolean>flowableTransformerToMain()).subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean listGenericResult) {
                                            ToastUtil.showMsg(context, listGenericResult ? "登录成功!" : "返回的key错误!");
                                            dialog.dismiss();
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            ToastUtil.showMsg(context, throwable.toString());
                                            dialog.dismiss();
                                        }
                                    });
                                    // Registered so the request can be disposed together with the
                                    // activity's other subscriptions.
                                    compositeDisposable.add(disposable);
                                }
                            });
                            alertDialog.create().show();
                        } else if (codedContent.startsWith("workGroup:")) {
                            final String finalCodedContent2 = codedContent;
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, cn.udesk.R.style.Theme_AppCompat_DayNight_Dialog_Alert).setTitle("确认加入?").setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    Disposable disposable = Flowable.just(finalCodedContent2).flatMap(new Function<String, Publisher<Boolean>>() {
                                        @Override
                                        public Publisher<Boolean> apply(String s) {
                                            // Unlike the login branch, the whole scanned string,
                                            // including the "workGroup:" prefix, is sent.
                                            boolean isOK = surveyApp.getSurveyLogic().applyWorkGroupByQRCode(s, errorMessage);
                                            if (isOK) {
                                                return Flowable.just(isOK);
                                            } else {
                                                return Flowable.error(new Throwable(errorMessage.toString()));
                                            }
                                        }
                                    }).compose(RxJavaUtil.<Boolean>flowableTransformerToMain()).subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean listGenericResult) {
                                            dialog.dismiss();
                                            ToastUtil.showMsgInCenterLong(context, listGenericResult ? "加入成功!" : "加入失败!");
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            dialog.dismiss();
                                            ToastUtil.showMsgInCenterLong(context, "加入失败：" + throwable.getMessage());
                                        }
                                    });
                                    compositeDisposable.add(disposable);
                                }
                            });
                            alertDialog.create().show();
                        } else if (codedContent.startsWith("Tools:")) {
                            // 6 is the length of "Tools:", so only the JSON text after the prefix
                            // is parsed.
                            String jsonStr = codedContent.substring(6);
                            JSONObject json = null;
                            try {
                                json = new JSONObject(jsonStr);
                            } catch (JSONException e) {
                                ToastUtil.showMsgInCenterLong(context, "解析二维码失败：" + e.getMessage());
                                // Returning here skips super.onActivityResult at the end of the
                                // method.
                                return;
                            }
                            ToolsPopupWindow wm = new ToolsPopupWindow(MainActivity.this.context, json);
                            wm.showAtLocation(mapContainer.getRootView(), Gravity.BOTTOM, 0, 0);
                        } else if (codedContent.startsWith("http")) {
                            // Matches both http and https links, which are handed to whatever app
                            // handles ACTION_VIEW.
                            Uri uri = Uri.parse(codedContent);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            final String finalCodedContent1 = codedContent;
                            progressDialog.setTitle("用户搜索中…");
                            progressDialog.show();
                            final Personal personal = new Personal();
                            // The server search runs off the UI thread. The dialog and toast work
                            // is posted back with runOnUiThread.
                            ThreadUtil.runOnSubThreadC(new Runnable() {
                                @Override
                                public void run() {
                                    final boolean isOK = surveyApp.getSurveyLogic().searchWorkGroupInfoToServer(finalCodedContent1, personal, errorMessage);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (isOK) {
                                                progressDialog.dismiss();
                                                // A successful call with an empty id means no such
                                                // user was found.
                                                if (!TextUtils.isEmpty(personal.getId())) {
                                                    // The current user or a friend opens the detail page
                                                    // with mode 2. Anyone else opens it with mode 1.
                                                    if (personal.getId().equals(surveyApp.getUserID()) || personal.isMyFriend()) {
                                                        PersonalDetailActivity.start(context, personal, 2, 2);
                                                    } else {
                                                        PersonalDetailActivity.start(context, personal, 1, 2);
                                                    }
                                                } else {
                                                    ToastUtil.showMsg(context, "用户不存在！" + errorMessage.toString());
                                                }
                                            } else {
                                                progressDialog.dismiss();
                                                ToastUtil.showMsg(context, "用户搜索失败！" + errorMessage.toString());
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        break;

                    case 18:
                        double lon = data.getDoubleExtra("news_media_lon", 0);
                        double lat = data.getDoubleExtra("news_media_lat", 0);
                        double azimutn = data.getDoubleExtra("news_media_azimuth", 0);
                        String local_path = data.getStringExtra("news_media_local_path");
                        if (pageManager.getNewsMediaListMgr().isLayoutInStack()) {
                            pageManager.getNewsMediaListMgr().addMedia(lon, lat, azimutn, local_path);
                        }
                        break;

                    case 71:
                        final int from_tag = data.getIntExtra("from_tag", 0);
                        // Each early return in this case also skips super.onActivityResult. The
                        // gallery is handled only when all four conditions hold.
                        if (from_tag != 1)
                            return;

                        boolean isAdd = data.getBooleanExtra("isAdd", false);
                        if (!isAdd)
                            return;

                        final boolean is_show_gallery_detail = data.getBooleanExtra("is_show_gallery_detail", false);
                        if (!is_show_gallery_detail)
                            return;

                        String galleryId = data.getStringExtra("gallery_id");
                        // TextUtils.isEmpty already returns true for both null and "".
                        if (TextUtils.isEmpty(galleryId) || galleryId.equals(""))
                            return;

                        Gallery query_gallery = new Gallery();
                        query_gallery.setId(galleryId);
                        final boolean isQueryGallerySuccess = GalleryDbManager.getInstance(context).queryGallery(query_gallery, errorMessage);
                        // A stored gallery that already has a shape is shown as is. Otherwise a
                        // new gallery is built at the current location.
                        if (isQueryGallerySuccess && !TextUtils.isEmpty(query_gallery.getShape())) {
                            showMap(false, false, false, false, false, false, false, false, false, false);
                            pageManager.getGalleryDetailMgr().showLayout(query_gallery, true, false, false, false, null, null, null);
                            return;
                        } else {
                            // Created lazily here. Other cases call progressDialog without this
                            // check.
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(MainActivity.this);
                            }
                            progressDialog.show();
                            final String transfer_galleryId = galleryId;
                            Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(ObservableEmitter<String> e) throws Exception {
                                    StringBuffer name = new StringBuffer();
                                    // Points hold degrees times one million, so dividing by 1E6
                                    // gives decimal degrees. For example, 116397128 becomes
                                    // 116.397128.
                                    boolean res = GalleryDbManager.getInstance(context).queryLocationName(surveyApp, locationManager.getPoint().getLongitudeE6() / 1E6, locationManager.getPoint().getLatitudeE6() / 1E6, name, errorMessage);
                                    if (res) {
                                        e.onNext(name.toString());
                                        e.onComplete();
                                    } else {
                                        // The error carries the shared error buffer's text, which
                                        // the error consumer shows as a toast.
                                        e.onError(new Throwable(errorMessage.toString()));
                                    }
                                }
                            }).compose(RxJavaUtil.<String>transformerToMain()).subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) {
                                    Gallery newGallery = new Gallery();
                                    newGallery.setId(transfer_galleryId);
                                    newGallery.setLon(locationManager.getPoint().getLongitudeE6() / 1E6);
                                    newGallery.setLat(locationManager.getPoint().getLatitudeE6() / 1E6);
                                    newGallery.setName(s);
                                    newGallery.setCreatTime(System.currentTimeMillis() + "");
                                    int size = GalleryDbManager.getInstance(context).getGallerySize(errorMessage);
                                    // -1 is the failure value from getGallerySize. In that case
                                    // the gallery is still saved, only without a numbered name.
                                    if (size == -1) {
                                        ToastUtil.showMsgInCenterLong(context, "getGallerySize获取随手拍数目出错：" + errorMessage);
                                    } else {
                                        // A single digit gets a leading zero. Size 3 gives "03号",
                                        // size 12 gives "12号".
                                        newGallery.setGalleryName((size < 9 ? "0" : "") + size + "号");
                                    }
                                    // The dialog closes before the save, so a failed save shows
                                    // its toast without the dialog on top.
                                    if (progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    boolean res = GalleryDbManager.getInstance(context).saveGallery(newGallery, true, errorMessage);
                                    if (!res) {
                                        // The detail page still opens after a failed save.
                                        Toast.makeText(context, "strErr:" + errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                    if (!is_show_gallery_detail)
                                        return;
                                    showMap(false, false, false, false, false, false, false, false, false, false);
                                    pageManager.getGalleryDetailMgr().showLayout(newGallery, true, false, false, false, null, null, null);

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    if (progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });

                            compositeDisposable.add(disposable);

                        }


                        break;
                    case 21:
                    case 22:
                    case 25:
                    case 23:
                    case 24:
                        // Requests 21 to 25 all go to the message list with their original codes
                        // and data.
                        pageManager.getMessageListMgr().handleActivityResult(requestCode, resultCode, data);
                        break;
                    case 10000:
                        surveyApp.startShareScreen(data);
                        break;
                    case 11:
                        final int fromTag = data.getIntExtra("fromTag", 0);
                        final PubDef.AreaEntity area = (PubDef.AreaEntity) data.getSerializableExtra("area");
                        // Nothing happens when the chosen county is the current one, or when the
                        // list was opened for export.
                        if (fromTag == SwitchAreaActivity.FROM_DEFAULT) {//切换行政区
                            if (!area.countyCode.equals(surveyApp.getCurAreaEntity().countyCode)) {
                                progressDialog.setTitle("正在进入" + area.countyName);
                                progressDialog.show();
                                // switchArea runs 100 ms after the dialog is shown. Its result is
                                // stored in hasLoaded, and message 3 tells the handler that
                                // switching has finished.
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hasLoaded = surveyApp.switchArea(area, errorMessage);

                                        mainHandler.sendEmptyMessage(3);
                                    }

                                }, 100);

                            }
                        } else if (fromTag == SwitchAreaActivity.FROM_EXPORT) {
                        }
                        break;
                }
                break;
            case 2:
                switch (requestCode) {
                    // Same request code as the delete branch above. Result code 2 means the media
                    // was changed, and RESULT_OK means it was deleted.
                    case 1113://修改
                        if (pageManager.getConfigZjdPlotAreaMgr().isLayoutInStack()) {
                            Media media2 = (Media) data.getSerializableExtra("changeMedia");
                            pageManager.getConfigZjdPlotAreaMgr().changeMedia(media2);
                        }
                        break;
                }
                break;
        }
        // Reached only when no case returned early. The early returns in cases 15 and 71 bypass
        // it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
