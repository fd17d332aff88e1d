/*
 * Shows one plot's photos, videos, drone results and 3D models as a vertical list of
 * photo-category rows, each with a four-column grid, plus optional group tabs and a ViewPager for
 * full-size viewing. The constructor captures the plot's key field values and a DAO. initData
 * builds the adapters and calls loadPicConfig, which parses the task's picture configuration into
 * configMap and groupConfigs. reloadMedias then fills displayMedias, pagerMedias and each
 * typeConfigs row from the database, and loadGalleryMedias appends drone and model rows. Adds,
 * deletes, cloud toggles and activity results edit these shared lists in place and then notify the
 * adapters.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import com.garralin.cloudquery_leader.plough.PhotoPagerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.base.util.BitmapUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ConditionUtil;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.interf.MediaInterface;
import com.garralin.cloudquery_leader.configtask.camera.ConfigTaskSelfCameraActivity;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.AutoMediaConfig;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.GroupMediaConfig;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.MediaCondition;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskDetailHost;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.gallery.bean.FlyResult;
import com.garralin.cloudquery_leader.gallery.camerax.CameraXActivity;
import com.garralin.cloudquery_leader.help.QuestionPicSourceDialog;
import com.garralin.cloudquery_leader.download.DownloadCallback;
import com.garralin.cloudquery_leader.download.HttpDownloader;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.photopicker.PhotoPickerActivity;
import com.garralin.cloudquery_leader.util.IUnZipProgress;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ZipUtils;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.MultiTypeAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import config.AppConfig;
import config.PathConstants;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Fields used below but not declared in this class, such as viewPager, detailLayout, currentMedia,
 * changed, context, protocolHandler, surveyApp and regionCode, are inherited from
 * BasePhotoFragment or its ancestors.
 */
public class ConfigTaskAutoUiGroupPhotoVerticalFragment extends BasePhotoFragment {
    /**
     * Used both as the startActivityForResult code and as the "request_code" extra of every camera
     * launch here, so onActivityResult recognises results from the self camera and from CameraX
     * under this one value.
     */
    private static final int REQUEST_CODE_CAMERA = 10003;                  //拍照请求码
    /**
     * Only pickPhoto starts the picker with this code; onActivityResult then imports the returned
     * paths under the category held in pickTypeType.
     */
    private static final int REQUEST_CODE_PICKER = 111;                  //相册选取请求码
    /**
     * onActivityResult turns a RESULT_OK that carries isDel true under this code into a call to
     * onDelPhotoClick for the current media.
     */
    private static final int REQUEST_CODE_DELETE = 10004;                  //删除照片
    private static final int MAX_FILE_SIZE = 10 * 1024 * 1024;            //选取的照片大小超过该值时进行压缩
    /**
     * A value of "1" or "2" in this task field sets photoedWktRequired in the constructor and in
     * updateTuban; any other value leaves the flag as it was.
     */
    private static final String SFYDJZL_FIELD_NAME = "f_sfydjzl";
    /**
     * Group code of the synthetic tab that loadPicConfig puts at index 0 in group mode.
     * filterByGroup returns its input untouched for it, reloadMedias keeps the rows of every group
     * under it, and syncFlyResults skips its group check for it.
     */
    private static final int ALL_GROUP_CODE = -99;

    /**
     * Turns numeric millisecond f_time values into the year-month-day label of each grid tile;
     * non-numeric times are cut at their first space instead.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Created in the constructor from the task id, the task's table name and the plot's field
     * list, and used for every media read and write below.
     */
    private ConfigTaskDao2 mediaDao;                             //照片数据库表操作类

    /**
     * Its open or closed status decides the detail view's height in onScrollChange.
     */
    private ScrollLayout scrollLayout;                   //手势滑动布局
    private ConfigTaskInfo taskInfo;                    //配置任务对象
    private ConfigTaskInfo childTaskInfo;         //子任务对象
    /**
     * Passed with pageManager to every ConfigTaskDetailHost.of call.
     */
    private boolean isSpecialTask;                       //是否为特殊配置任务
    /**
     * Supplies the field values read by isConfigVisible; reloadMedias does nothing while it is
     * null.
     */
    private ConfigTaskTuban tuban;
    private String taskId;                               //任务id
    private GroupMediaConfig groupMediaConfig;            //图片配置项
    private String mediaDir;                             //照片存放目录
    private boolean photoedWktRequired;

    private boolean groupMode = false;       //是否分组模式
    /**
     * Compared with each config's picture group code to build the f_typetype filters.
     * loadPicConfig resets it to ALL_GROUP_CODE whenever group mode turns on, and tapping a tab
     * changes it.
     */
    private int selectedGroupCode;   //分组模式下当前选中的分组
    /**
     * Set by pickPhoto from the chosen config before the picker opens, then read by the picker
     * branch of onActivityResult for the limit checks and to tag the imported files. An empty or
     * unknown config id keeps the previous value.
     */
    private int pickTypeType;        //相册选取照片的分类

    private RecyclerView mediaRecycler;
    private RecyclerView groupRecycler;
    private View groupDivider;
    private CommonAdapter configAdapter;
    private CommonAdapter groupAdapter;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Everything the grid is built from: real media, config placeholder entries (a Media whose id
     * is a config id), addPlaceholder and cloudToggleItem. reloadMedias files its entries into the
     * rows of typeConfigs, and its ids keep appended media unique.
     */
    private final List<Media> displayMedias = new ArrayList<>();
    /**
     * Holds only the pageable photos and videos, in page order. Pager positions are indexes into
     * this list, and each PhotoPagerAdapter is built over this same list object, so every change
     * to it needs a pagerAdapter notify.
     */
    private final List<Media> pagerMedias = new ArrayList<>();
    /**
     * Sentinel tile recognised with equals in the grid. reloadMedias puts it first only under
     * default picture settings, and tapping it opens the camera with no category.
     */
    private final Media addPlaceholder = new Media();
    /**
     * Rebuilt by saveFlyResults from the drone result list; its size goes to the cameras as
     * drone_num.
     */
    private final List<Media> flyMedias = new ArrayList<>();              //无人机回传照片信息
    /**
     * With preloaded set, reloadMedias takes photos and videos from this list instead of the
     * database. It then adds no placeholders and no cloud toggle, and skips loadGalleryMedias.
     */
    private List<Media> preloadedMedias = new ArrayList<>();
    private boolean preloaded;
    /**
     * Sentinel tile that toggles cloud media. loadGalleryMedias, syncFlyResults and the picker
     * branch remove it and add it again, so it ends up as the last entry of displayMedias, unless
     * taskInfo.isDcwy() is true.
     */
    private final Media cloudToggleItem = new Media();
    /**
     * Cache of cloud media for the current load. reloadMedias clears it, showCloudMedias fills it
     * after a fetch, and later toggles hide or re-add its entries.
     */
    private List<Media> cloudMedias = new ArrayList<>();
    /**
     * True while cloud media are shown. It picks the toggle tile's icon and decides whether a tap
     * shows or hides them; reloadMedias and tab switches reset it.
     */
    private boolean cloudLoaded = false;
    private final Map<String, String> taskFieldValues = new HashMap<>();//任务字段信息
    /**
     * Visible configs keyed by id, filled by loadPicConfig. A Hashtable rejects null keys and
     * values, so each visible config needs a non-null id. Its iteration order does not follow the
     * config order.
     */
    private final Map<String, AutoMediaConfig> configMap = new Hashtable<>();     //可用的照片配置信息
    /**
     * One entry per distinct picture group code among the visible configs, holding that group's
     * name, colour and count. Once there are two or more groups, the all entry sits first.
     */
    private final List<AutoMediaConfig> groupConfigs = new ArrayList<>();       //照片分组切换列表
    /**
     * Rows of the vertical list, rebuilt by reloadMedias. configAdapter holds this same list
     * object, and each row's media list is what its inner grid shows.
     */
    private final List<AutoMediaConfig> typeConfigs = new ArrayList<>();         //照片分类列表

    /**
     * Created lazily and shared by the cloud fetch and the 3D download. The fetch's result handler
     * dismisses it, and so do the download's filter, progress, error and failure paths.
     */
    private ProgressDialog progressDialog;
    /**
     * Written by the background delete runnable and read by the UI runnable it posts, which then
     * either updates the lists or shows the error text.
     */
    private boolean deleteSucceeded;					//是否删除成功

    /**
     * The system re-creates fragments through a public no-argument constructor. This one sets none
     * of the task state, which only the constructor below provides.
     */
    public ConfigTaskAutoUiGroupPhotoVerticalFragment() {

    }

    /**
     * Captures the task, the plot and the preload inputs. initData later relies on taskInfo, the
     * DAO, taskFieldValues and mediaDir, which are all set here.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigTaskAutoUiGroupPhotoVerticalFragment(SurveyApp app, final ScrollLayout scrollLayout, ConfigTaskInfo taskInfo, ConfigTaskTuban conTuban, String taskId, boolean preloaded, List<Media> preloadItems) {
        surveyApp = app;
        this.taskInfo = taskInfo;
        isSpecialTask = taskInfo != null && ConfigTaskUtil2.isSpecialTask(this.taskInfo);
        tuban = conTuban;
        preloadedMedias = preloadItems;
        this.taskId = taskId;
        // The DAO is tied to this task id, the task's table name and the plot's field list.
        mediaDao = ConfigTaskDbFactory.getDao(getActivity(), taskId, taskInfo.f_tablename, conTuban.getTaskFields());
        List<TaskField> taskFields = conTuban.getTaskFields();
        // Only five fields are kept. f_id becomes the gallery id used in every query, file path
        // and camera launch; f_shape and f_shape1 supply the geometry for the 3D view; f_requestid
        // and f_status are stored with them.
        taskFieldValues.clear();
        for (TaskField taskField : taskFields) {
            if ("f_id".equals(taskField.f_fieldname) || "f_shape".equals(taskField.f_fieldname)
                    || "f_shape1".equals(taskField.f_fieldname) || "f_requestid".equals(taskField.f_fieldname)
                    || "f_status".equals(taskField.f_fieldname)) { //需要用到的字段
                taskFieldValues.put(taskField.f_fieldname, taskField.getStrValue());
            } else if (taskField.f_fieldname.equals(SFYDJZL_FIELD_NAME)
                    && ("1".equals(taskField.getStrValue()) || "2".equals(taskField.getStrValue()))) {
                photoedWktRequired = true;
            }
        }
        this.scrollLayout = scrollLayout;
        this.preloaded = preloaded;
        // Example: bizid B and f_id G give GALLERY_PATH/.media/B/G, the folder that picked files
        // are copied into.
        mediaDir = PathConstants.GALLERY_PATH + File.separator + ".media" + File.separator + taskInfo.f_bizid + File.separator + taskFieldValues.get("f_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_vertical_photo;
    }

    /**
     * The order matters. Views must be bound before the adapters attach to them, and configAdapter
     * and pagerAdapter must exist before loadPicConfig, because reloadMedias and loadGalleryMedias
     * notify both.
     */
    @Override
    protected void initData() {
        bindViews();
        initConfigRecycler();
        initPager();
        loadPicConfig(true);
        requestPermission();
    }

    /**
     * Decides whether a config is offered, and a config with no conditions is visible. Each
     * condition in turn looks up its comma-separated field names among the plot's fields and runs
     * ConditionUtil.evaluate on that map. A true result together with any effect whose visiable is
     * 1 makes the config visible at once. A condition with an empty field list ends the check as
     * hidden, and a config that no condition makes visible is hidden too.
     */
    private boolean isConfigVisible(AutoMediaConfig tmpConfig) {
        if (CollectionUtils2.isEmpty(tmpConfig.getCondition())) {
            return true;
        }
        for (MediaCondition condition : tmpConfig.getCondition()) {
            String fields = condition.getFields();
            if (TextUtils.isEmpty(fields)) {
                return false;
            }
            String[] fieldArray;
            if (fields.contains(",")) {
                fieldArray = fields.split(",");
            } else {
                fieldArray = new String[]{fields};
            }
            // Field names not found on the plot are left out of the map, and each value stored is
            // the raw TaskField.value, not its string form.
            Map<String, Object> map = new HashMap<>();
            for (String fieldName : fieldArray) {
                for (TaskField tf : tuban.getTaskFields()) {
                    if (fieldName.equals(tf.f_fieldname)) {
                        map.put(fieldName, tf.value);
                        break;
                    }
                }
            }

            // Example: fields "a,b" with a condition that is true for those values and effects of
            // visiable 0 and 1 returns true. The same effects with a false result move on to the
            // next condition.
            boolean compStatus = ConditionUtil.evaluate(condition.getCondition(), map);

            List<MediaCondition.MediaEffect> effects = condition.getEffects();
            if (CollectionUtils2.isNotEmpty(effects)) {
                for (MediaCondition.MediaEffect effect : effects) {
                    if (compStatus && effect.getVisiable() == 1) {//可见
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Acts only when taskInfo.f_pic_isdefault is 0; otherwise the config state stays as it is and
     * only reloadMedias runs. A config string starting with "{" is parsed as a GroupMediaConfig,
     * whose list and total limit are then used; any other string is parsed as a bare array of
     * configs.
     */
    private void loadPicConfig(boolean loadMedia) {
        if (taskInfo != null && taskInfo.f_pic_isdefault == 0) {
            // Cleared first so that repeated calls from updateTubanAndReload and
            // updatePhotoedWktRequired rebuild visibility from the current field values.
            configMap.clear();
            groupConfigs.clear();

            List<AutoMediaConfig> list;
            try {
                if (taskInfo.f_pic_config.startsWith("{")) {
                    groupMediaConfig = JSON.parseObject(taskInfo.f_pic_config, GroupMediaConfig.class);
                    list = groupMediaConfig.getConfig();
                } else {
                    list = JSON.parseArray(taskInfo.f_pic_config, AutoMediaConfig.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse error, or a null config string failing at startsWith inside the try,
                // leaves list null. No config is then visible, and with fewer than two groups the
                // tabs are hidden.
                list = null;
            }

            //图片配置信息
            if (CollectionUtils2.isNotEmpty(list)) {
                for (AutoMediaConfig tmpConfig : list) {
                    //根据条件判断当前照片分类是否可见
                    if (!isConfigVisible(tmpConfig)) {
                        continue;
                    }
                    // Configs that share an id overwrite each other, and the last one parsed wins.
                    configMap.put(tmpConfig.getId(), tmpConfig);

                    //构建第一级分组列表
                    boolean hasAdd = false;
                    // Groups are deduplicated by code. The first visible config of each code
                    // supplies the group's name and colour, and the group order follows the config
                    // order.
                    for (AutoMediaConfig groupConfig : groupConfigs) {
                        if (groupConfig.getPictureGroupCode() == tmpConfig.getPictureGroupCode()) {
                            hasAdd = true;
                            break;
                        }
                    }
                    if (!hasAdd) {
                        AutoMediaConfig config = new AutoMediaConfig();
                        config.setPictureGroupCode(tmpConfig.getPictureGroupCode());
                        config.setPictureGroupName(tmpConfig.getPictureGroupName());
                        config.setColor(tmpConfig.getColor());
                        groupConfigs.add(config);
                    }
                }
            }
            // Example: visible configs with group codes 1, 1 and 2 give tabs [all, 1, 2]. The all
            // tab takes the colour of the first parsed config and becomes the selected tab.
            if (groupConfigs.size() > 1) {
                groupMode = true;
                AutoMediaConfig config1 = new AutoMediaConfig();
                config1.setPictureGroupCode(ALL_GROUP_CODE);
                config1.setPictureGroupName("全部");
                config1.setColor(list.get(0).getColor());
                groupConfigs.add(0, config1);
                // Each config load in group mode returns the selection to the all tab.
                selectedGroupCode = groupConfigs.get(0).getPictureGroupCode();

                groupRecycler.setVisibility(View.VISIBLE);
                groupDivider.setVisibility(View.VISIBLE);
                // Counts are computed before setupGroupRecycler. On the first call groupAdapter is
                // still null, so refreshGroupCounts skips its notify and the new adapter reads the
                // counts when it binds.
                refreshGroupCounts();
                setupGroupRecycler();
            } else {
                // With one group or none, the tabs are hidden and the queries in reloadMedias and
                // loadGalleryMedias run without a type filter.
                groupMode = false;
                groupRecycler.setVisibility(View.GONE);
                groupDivider.setVisibility(View.GONE);
            }
        }

        reloadMedias(loadMedia);
    }

    private void setupGroupRecycler() {
        // Builds a new horizontal adapter over groupConfigs on each loadPicConfig call that enters
        // group mode.
        groupRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        groupAdapter = new CommonAdapter<AutoMediaConfig>(context, AutoMediaConfig.class, R.layout.item_group_media_config) {
            @Override
            protected void convert(ViewHolder holder, final AutoMediaConfig item, int position) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // Each tab takes a quarter of the screen width, so four tabs fill the row and any
                // more scroll.
                layoutParams.width = DensityUtil.getScreenWidth(getActivity()) / 4;
                holder.itemView.setLayoutParams(layoutParams);

                ImageView iv_group = (ImageView) holder.getView(R.id.iv_group);
                TextView tv_group = (TextView) holder.getView(R.id.tv_group);

                // Icons cycle by position, so tab 4 reuses the drawable of tab 0 and tab 5 that of
                // tab 1.
                int idx = position % 4;
                int[] ids = {R.drawable.select_all_round, R.drawable.select_bdc_round, R.drawable.select_zs_round, R.drawable.select_sfz_round};
                iv_group.setImageResource(ids[idx]);

                int color;
                if (selectedGroupCode == item.getPictureGroupCode()) {
                    iv_group.setSelected(true);
                    color = Color.BLUE;
                } else {
                    iv_group.setSelected(false);
                    color = Color.parseColor("#222222");
                }
                tv_group.setTextColor(color);

                // The count is drawn in the group's colour only when it is above zero and a colour
                // is set; otherwise it is red, so an empty tab shows a red "(0)".
                int countColor = item.getGroupCount() > 0 && !TextUtils.isEmpty(item.getColor()) ? Color.parseColor(item.getColor()) : Color.RED;
                String countTxt = "(" + item.getGroupCount() + ")";
                SpannableString ss = new SpannableString(item.getPictureGroupName() + countTxt);
                // Example: name "AB" with countTxt "(3)" gives a span from 2 to 5, so only "(3)"
                // is coloured.
                ss.setSpan(new ForegroundColorSpan(countColor), item.getPictureGroupName().length(),
                        item.getPictureGroupName().length() + countTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_group.setText(ss);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the selected tab does nothing. Another tab resets cloudLoaded,
                        // rebuilds the rows for that group through reloadMedias and repaints the
                        // tabs so that the highlight moves.
                        if (selectedGroupCode != item.getPictureGroupCode()) {
                            selectedGroupCode = item.getPictureGroupCode();
                            cloudLoaded = false;
                            reloadMedias(false);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        groupAdapter.setItems(groupConfigs);
        groupRecycler.setAdapter(groupAdapter);
    }

    /**
     * Second pass after reloadMedias. It queries the same gallery with the same group filter and
     * keeps drone photos and videos and type-4 model rows, adding each to the first row with its
     * typetype. Those whose id is not yet in displayMedias are appended there, and drone photos
     * and videos among them also go to the pager.
     */
    private void loadGalleryMedias() {
        String condition = "f_galleryid=? and f_isdel != 1 ";
        // Example of the group filter: a group with typetypes 3 and 5 builds "and ( f_typetype = 3
        // or  f_typetype = 5  ) " once the last three characters of the trailing " or " are
        // deleted. A group with no config, such as the all tab, leaves the builder at "and (" and
        // adds no type filter.
        if (groupMode) {
            StringBuilder sb = new StringBuilder();
            sb.append("and (");
            for (AutoMediaConfig config : configMap.values()) {
                if (selectedGroupCode != config.getPictureGroupCode()) {
                    continue;
                }
                sb.append(" f_typetype = ").append(config.getTypetype()).append(" or ");
            }
            if (sb.length() > 5) {
                sb.deleteCharAt(sb.length() - 1);
                sb.deleteCharAt(sb.length() - 1);
                sb.deleteCharAt(sb.length() - 1);
                sb.append(" ) ");
            }
            if (sb.length() > 5) {
                condition += sb;
            }
        }
        // The single placeholder is bound to the plot's f_id, which serves as the gallery id.
        String[] params = new String[]{taskFieldValues.get("f_id")};
        List<Media> medias = mediaDao.selectMedias(condition, params,
                "order by f_time desc", null, protocolHandler);

        // Ids already shown are collected first, skipping entries with an empty id, so that a row
        // reloadMedias already listed is not appended a second time.
        List<String> ids = new ArrayList<>();
        for (Media displayMedia : displayMedias) {
            if (TextUtils.isEmpty(displayMedia.getId()) || ids.contains(displayMedia.getId())) {
                continue;
            }
            ids.add(displayMedia.getId());
        }

        for (Media item : medias) {
            // Photos and videos that are not drone media are left out here because reloadMedias
            // has already listed them.
            if (!(item.isPlanePhoto() || item.isPlaneVideo() || item.getType() == 4)) {
                continue;
            }
            for (AutoMediaConfig config : typeConfigs) {
                if (item.getTypeType() != config.getTypetype()) {
                    continue;
                }
                if (config.getMediaList() == null) {
                    config.setMediaList(new ArrayList<Media>());
                }
                config.getMediaList().add(item);
                break;
            }
            if (!ids.contains(item.getId())) {
                displayMedias.add(item);
                if (item.isPlanePhoto() || item.isPlaneVideo()) {
                    pagerMedias.add(item);
                }
            }
        }

        // Removing and re-adding moves the toggle to the end after the appends; for isDcwy tasks
        // it stays out.
        displayMedias.remove(cloudToggleItem);
        if (!taskInfo.isDcwy()) {
            displayMedias.add(cloudToggleItem);
        }

        // Both adapters are notified because new entries may land in a row and in the pager.
        configAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 获取飞控回传记录
     */
    private void syncFlyResults() {
        // Fetches the drone results for this gallery on a background thread. On success it deletes
        // the local 2D drone rows, and the 3D rows as well when the result list is empty, before
        // saveFlyResults writes the new rows and flyMedias. It then merges flyMedias into the
        // lists on the UI thread; on failure it falls back to loadGalleryMedias on the UI thread.
        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {
                final String galleryId = taskFieldValues.get("f_id");

                // The id snapshot is taken before the network call, and the UI runnable adds each
                // merged id to it so that one result is not added twice.
                final List<String> ids = new ArrayList<>();
                for (Media model : displayMedias) {
                    if (TextUtils.isEmpty(model.getId()) || ids.contains(model.getId())) {
                        continue;
                    }
                    ids.add(model.getId());
                }

                final ArrayList<FlyResult> flyResults = new ArrayList<>();
                boolean res = MediaInterface.getInstance(context).getFlyResultsByGalleryId(galleryId, flyResults, protocolHandler);
                final Runnable uiRunnable;
                if (res) {
                    // Deleting comes before saveFlyResults so that the stored drone rows follow
                    // the fresh result list.
                    mediaDao.deleteFly2DMediaInfos(taskFieldValues.get("f_id"), protocolHandler);
                    if (CollectionUtils2.isEmpty(flyResults)) {
                        mediaDao.delete3DMediaInfos(taskFieldValues.get("f_id"), protocolHandler);
                    }
                    saveFlyResults(flyResults);
                    uiRunnable = new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < flyMedias.size(); i++) {
                                // Only media of another group are skipped; a drone item whose
                                // typetype matches no config is still shown. Example: with group 2
                                // selected, typetype 7 configured in group 1 is skipped, while
                                // typetype 9 with no config is kept.
                                if (groupMode && selectedGroupCode != ALL_GROUP_CODE) {
                                    //只跳过属于其他分组的照片
                                    boolean otherGroup = false;
                                    for (AutoMediaConfig value : configMap.values()) {
                                        if (value.getTypetype() != flyMedias.get(i).getTypeType()) {
                                            continue;
                                        }
                                        otherGroup = value.getPictureGroupCode() != selectedGroupCode;
                                        break;
                                    }
                                    if (otherGroup) {
                                        continue;
                                    }
                                }

                                Media item = flyMedias.get(i);
                                if (ids.contains(item.getId())) {
                                    continue;
                                }
                                displayMedias.add(item);
                                ids.add(item.getId());
                                // A jpg with a view url that is not a model, and an mp4 with a
                                // view url, are also paged; other items appear only in the grid.
                                if (!TextUtils.isEmpty(item.getFlyViewUrl()) && "jpg".equals(item.getFlyFormat()) && item.getType() != 4) {
                                    pagerMedias.add(item);
                                }
                                if (!TextUtils.isEmpty(item.getFlyViewUrl()) && ("mp4".equals(item.getFlyFormat()))) {
                                    pagerMedias.add(item);
                                }

                                // Each merged item is also passed to the host page's
                                // showMediaLayer.
                                ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).showMediaLayer(item);

                                // The item joins the first row with its typetype, so the row's
                                // inner grid shows it after the notify below.
                                for (AutoMediaConfig config : typeConfigs) {
                                    if (item.getTypeType() != config.getTypetype()) {
                                        continue;
                                    }
                                    if (config.getMediaList() == null) {
                                        config.setMediaList(new ArrayList<Media>());
                                    }
                                    config.getMediaList().add(item);
                                    break;
                                }
                            }

                            displayMedias.remove(cloudToggleItem);
                            if (!taskInfo.isDcwy()) {
                                displayMedias.add(cloudToggleItem);
                            }

                            configAdapter.notifyDataSetChanged();
                            pagerAdapter.notifyDataSetChanged();
                        }
                    };
                } else {
                    uiRunnable = new Runnable() {
                        @Override
                        public void run() {
                            loadGalleryMedias();
                        }
                    };
                }

                // The merge runs on the UI thread because it edits the lists the adapters read.
                ThreadUtil2.runOnUiThread(uiRunnable);
            }
        });
    }

    /**
     * 返回当前图斑已拍照的WKT
     */
    private String getTubanPhotoedWkt() {
        // Returns null when the fragment is detached or not hosted by MainActivity, and the camera
        // then receives a null tuban_photoed_wkt extra.
        if (getActivity() == null || !(getActivity() instanceof MainActivity)) {
            return null;
        }
        String wkt = ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).getPhotoedWkt();
        return wkt;
    }

    /**
     * Created once. Later reloadMedias calls replace the adapter but keep this listener on
     * viewPager, and both adapters page the same pagerMedias list, so the positions stay valid.
     */
    private void initPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new PhotoPagerAdapter(pagerMedias);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swiping keeps currentMedia, the title, the bottom bar, the host's selected
                    // marker and action panel, and the page indicator in step with the page shown.
                    currentMedia = pagerMedias.get(position);
                    updateTitle();
                    refreshBottomBar();

                    LogUtil2.info("haha", "onPageSelected: " + currentMedia.getId());
                    ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setArrowMSEL(currentMedia.getId());
                    ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).showMediaActions(currentMedia, context);
                    updatePageIndicator(position, pagerMedias.size(), previousButton, nextButton);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * 根据分组信息，更新分组下的照片数量显示
     */
    public void refreshGroupCounts() {
        // Runs one count query per tab over the non-deleted rows of that tab's typetypes and
        // stores the result on the tab; outside group mode it does nothing. Config loads, deletes,
        // camera results and picker imports call it.
        if (groupMode && groupConfigs.size() > 0) {
            if (CollectionUtils2.isNotEmpty(groupConfigs)) {
                for (AutoMediaConfig groupConfig : groupConfigs) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("and (");
                    for (AutoMediaConfig config : configMap.values()) {
                        if (groupConfig.getPictureGroupCode() == config.getPictureGroupCode()) {
                            // Every config of this tab's group adds one typetype to the OR filter.
                            sb.append(" f_typetype = ").append(config.getTypetype()).append(" or ");
                        }
                    }
                    // The 全部 entry has a code no config carries, so its builder stays at five
                    // characters and its count covers every media row of the gallery not marked
                    // deleted.
                    if (sb.length() > 5) {
                        sb.deleteCharAt(sb.length() - 1);
                        sb.deleteCharAt(sb.length() - 1);
                        sb.deleteCharAt(sb.length() - 1);
                        sb.append(" ) ");
                    }
                    String condition = "f_galleryid=? and f_isdel != 1 ";
                    if (sb.length() > 5) {
                        condition += sb;
                    }
                    String[] params = {taskFieldValues.get("f_id")};
                    // The count covers rows of any media type stored under those typetypes, not
                    // only the photos and videos that reloadMedias lists.
                    groupConfig.setGroupCount(mediaDao.getMediaNum(condition, params, protocolHandler));
                }
            }
            RecyclerView.Adapter adapter = groupAdapter;
            if (adapter != null) {
                // Notified only when the tab adapter already exists.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The list adapter holds typeConfigs itself, so reloadMedias only has to clear and refill it
     * and then notify.
     */
    private void initConfigRecycler() {
        mediaRecycler.setLayoutManager(new LinearLayoutManager(context));
        configAdapter = new ConfigGroupAdapter(getActivity(), AutoMediaConfig.class, R.layout.item_media_vertial_layout);
        configAdapter.setItems(typeConfigs);
        mediaRecycler.setAdapter(configAdapter);
    }

    private void bindViews() {
        groupRecycler = rootView.findViewById(R.id.recycler_pic_group);
        groupDivider = rootView.findViewById(R.id.view_pic_divider);
        mediaRecycler = rootView.findViewById(R.id.medies_recycler);
        // The camera tip view is shown only when the app does not use its own camera.
        rootView.findViewById(R.id.view_camera_tip).setVisibility(AppConfig.USE_SELF_CAMERA ? View.GONE : View.VISIBLE);
    }

    /**
     * 申请权限
     */
    @Permission(requestCode = 916, value = {"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.RECORD_AUDIO"})
    private void requestPermission() {
        // Request code 916 pairs with requestPermissionCancel. Code 122 pairs with
        // onCameraPermissionCancel on takeMedias and takeConfigMedias, and code 12 pairs with
        // onAudioPermissionCancel on both getAudioPermission methods.
        LogUtil2.debug("haha", "requestPermission()");
    }

    /**
     * 申请权限被取消
     */
    @PermissionCancel(rquestCode = 916)
    public void requestPermissionCancel() {
        LogUtil2.debug("haha", "requestPermissionCancel()");
    }

    /**
     * Runs for code 122, the camera and location step of the camera paths.
     */
    @PermissionCancel(rquestCode = 122)
    public void onCameraPermissionCancel() {
        ToastUtil.showMsg(context, "请在设置中打开拍照和定位权限，否则该功能无法使用！");
    }

    /**
     * Runs for code 12, the audio and location step that comes before launching the self camera.
     */
    @PermissionCancel(rquestCode = 12)
    public void onAudioPermissionCancel() {
        ToastUtil.showMsg(context, "请打开该权限,否则无法进行录制视频!");
    }

    /**
     * Opens the camera with typetype -1 and no photographed-WKT request, through the parent's
     * startTakeMedias.
     */
    public void gotoCamera() {
        startTakeMedias(-1, false);
    }

    /**
     * Declared with camera and location under code 122. It hands on to getAudioPermission,
     * declared with audio and location under code 12, which does the launch. typetype is not
     * passed on, so the capture has no category.
     */
    @Override
    @Permission(requestCode = 122, value = {"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION"})
    protected void takeMedias(int typetype, boolean needPhotoedWkt) {
        getAudioPermission(needPhotoedWkt);
    }

    /**
     * Launches the self camera for an uncategorised photo. drone_num carries flyMedias.size(), the
     * result returns under REQUEST_CODE_CAMERA, and the plot's photographed WKT is added only when
     * needPhotoedWkt is true.
     */
    @Permission(requestCode = 12, value = {"android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION"})
    public void getAudioPermission(boolean needPhotoedWkt) {
        Intent intent = new Intent(getActivity(), ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", PathConstants.GALLERY_PATH);
        intent.putExtra("isRecordMode", false);                     //是否是录像模式
        intent.putExtra("gallery_id", taskFieldValues.get("f_id"));
        intent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
        intent.putExtra("taskinfo", taskInfo);
        if (childTaskInfo != null) {
            intent.putExtra("child_taskinfo", childTaskInfo);
        }
        intent.putExtra("drone_num", flyMedias.size());
        intent.putExtra("support_multi", false);
        intent.putExtra("ps_xzqdm", regionCode);
        intent.putExtra("request_code", REQUEST_CODE_CAMERA);
        if (needPhotoedWkt) {
            intent.putExtra("tuban_photoed_wkt", getTubanPhotoedWkt());
        }
        intent.putExtra("lanlanix_attach_state", getLanlanixAttachState());
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Same launch as getAudioPermission for CameraX, except that the map type goes under
     * "extra_map_type" and IS_TASK is set. Unlike takeMedias it carries no permission annotation.
     */
    @Override
    protected void startCameraX(int typetype, boolean needPhotoedWkt) {
        Intent intent = new Intent(getActivity(), CameraXActivity.class);
        intent.putExtra("gallery_dir", PathConstants.GALLERY_PATH);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("IS_TASK", true);
        intent.putExtra("gallery_id", taskFieldValues.get("f_id"));
        intent.putExtra("extra_map_type", ((MainActivity) getActivity()).getMapType());
        intent.putExtra("taskinfo", taskInfo);
        if (childTaskInfo != null) {
            intent.putExtra("child_taskinfo", childTaskInfo);
        }
        intent.putExtra("drone_num", flyMedias.size());
        intent.putExtra("support_multi", false);
        intent.putExtra("ps_xzqdm", regionCode);
        intent.putExtra("request_code", REQUEST_CODE_CAMERA);
        if (needPhotoedWkt) {
            intent.putExtra("tuban_photoed_wkt", getTubanPhotoedWkt());
        }
        intent.putExtra("lanlanix_attach_state", getLanlanixAttachState());
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Returns the input list itself for the all tab. Otherwise a media is kept when the first
     * config found with its typetype belongs to the selected group, and media with no config are
     * dropped, unlike in syncFlyResults. Because configMap is a Hashtable, two configs that share
     * a typetype across groups make the result depend on its iteration order.
     */
    private List<Media> filterByGroup(List<Media> medias) {
        if (selectedGroupCode == ALL_GROUP_CODE) {
            return medias;
        }
        List<Media> temp = new ArrayList<>();
        for (Media media : medias) {
            for (AutoMediaConfig config : configMap.values()) {
                if (config.getTypetype() != media.getTypeType()) {
                    continue;
                }
                if (config.getPictureGroupCode() != selectedGroupCode) {
                    break;
                }
                temp.add(media);
                break;
            }
        }
        return temp;
    }

    /**
     * Same result as configMap.containsKey. It tells config placeholder tiles, whose id is a
     * config id, apart from real media.
     */
    private boolean isConfigMediaId(String configId) {
        for (String key : configMap.keySet()) {
            if (configId.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 存取无人机拍照结果
     */
    private void saveFlyResults(List<FlyResult> list) {
        // Runs on syncFlyResults' background thread. flyMedias is cleared first, so an empty or
        // null list leaves it empty. Each result becomes a Media with device source 1 and a
        // typetype taken from its tag. A stored row with the same id lends its local fields. jpg
        // results are written as type 1 and mp4 results as type 2, and a tilestate of 2 adds a
        // model entry.
        flyMedias.clear();
        if (CollectionUtils2.isEmpty(list)) {
            return;
        }

        for (FlyResult flyResult : list) {
            Media addMedia = new Media();
            addMedia.setId(flyResult.getId());
            addMedia.setGalleryOrDailyTaskId(taskFieldValues.get("f_id"));
            addMedia.setDeviceSource(1);
            // A tag that is not a number gives typetype 0; for example "x" becomes 0.
            addMedia.setTypeType(NumberUtils.parseInt(flyResult.getTag(), 0));
            addMedia.setTime(flyResult.getPssj());
            // The view url is the first non-empty of viewurl, the signed view url and the download
            // url; if all three are empty, none is set.
            if (!TextUtils.isEmpty(flyResult.getViewurl())) {
                addMedia.setFlyViewUrl(flyResult.getViewurl());
            } else if (!TextUtils.isEmpty(flyResult.getViewUrlSign())) {
                addMedia.setFlyViewUrl(flyResult.getViewUrlSign());
            } else if (!TextUtils.isEmpty(flyResult.getDownloadurl())) {
                addMedia.setFlyViewUrl(flyResult.getDownloadurl());
            }

            addMedia.setDownloadUrl(flyResult.getDownloadurl());
            addMedia.setFlyFormat(flyResult.getFormat());
            addMedia.setLat(flyResult.getLatitude());
            addMedia.setLon(flyResult.getLongitude());
            addMedia.setAzimuth(flyResult.getPsjd());
            addMedia.setVideorecord(flyResult.getVideorecord());
            addMedia.setYuntai(flyResult.getPsfyj());
            addMedia.setAltitude(flyResult.getPsgd());
            //无人机起飞点的位置信息
            addMedia.setTakeOffLon(flyResult.getTakeOffLon());
            addMedia.setTakeOffLat(flyResult.getTakeOffLat());
            addMedia.setTakeOffRelHeight(flyResult.getTakeOffRelHeight());
            addMedia.setTakeOffAltitude(flyResult.getTakeOffAltitude());
            addMedia.setPsry(flyResult.getPsry());
            addMedia.setXdgd(String.valueOf(flyResult.getPsgd()));

            // Values from an existing row with this id, such as the local path, hashes and sizes,
            // are copied over before the write so that the update keeps them.
            Media temp = mediaDao.getMediaById(addMedia.getId(), protocolHandler);
            if (temp != null) {
                addMedia.setLocalPath(temp.getLocalPath());
                addMedia.setZsdm(temp.getZsdm());
                addMedia.setDimWidth(temp.getDimWidth());
                addMedia.setDimHeight(temp.getDimHeight());
                addMedia.setFocusLength_35mm(temp.getFocusLength_35mm());
                addMedia.setRoll(temp.getRoll());
                addMedia.setPsfyj(temp.getPsfyj());
                // When a row exists, its stored altitude replaces the server height set above.
                addMedia.setAltitude(temp.getAltitude());
                addMedia.setMediaSize(temp.getMediaSize());
                addMedia.setHash(temp.getHash());
                addMedia.setHash_sm3(temp.getHash_sm3());
                addMedia.setCheckCode(temp.getCheckCode());
                addMedia.setPsxzqdm(temp.getPsxzqdm());
                addMedia.setCoverRange(temp.getCoverRange());
                addMedia.setQkldm(temp.getQkldm());
                addMedia.setFullServerPath(temp.getServerpath());
                //相对高度为空时使用本地记录
                if (TextUtils.isEmpty(addMedia.getXdgd())) {
                    addMedia.setXdgd(temp.getXdgd());
                }
            }
            // Results that are neither jpg nor mp4 get no photo or video row here; they can still
            // become a model entry below.
            boolean isPhoto = "jpg".equals(addMedia.getFlyFormat());
            if (isPhoto) {
                addMedia.setType(1);
                addMedia.setApplied(true);
                if (temp != null) {
                    mediaDao.updateMedia(addMedia, " f_id = ? ", new String[]{addMedia.getId()});
                } else {
                    mediaDao.insertMedia(addMedia, protocolHandler);
                }
                // The plane details are written after the row exists, whether it was updated or
                // inserted.
                mediaDao.updatePlaneInfo(addMedia);
            } else if ("mp4".equals(addMedia.getFlyFormat())) {
                addMedia.setType(2);
                addMedia.setApplied(true);
                if (temp != null) {
                    mediaDao.updateMedia(addMedia, " f_id = ? ", new String[]{addMedia.getId()});
                } else {
                    mediaDao.insertMedia(addMedia, protocolHandler);
                }
                mediaDao.updatePlaneInfo(addMedia);
            }
            // The model entry becomes type 4 and pending download (state 99). If a model row
            // exists, its saved state is loaded, and a saved state 98 sets flyNeedProgrees so that
            // the grid restarts the download. A non-zero downloaded size with the archive or the
            // extracted folder still on disk keeps the saved state and skips the write. Otherwise
            // the state goes back to pending with zip state 0 and is saved, and a new model row is
            // inserted first.
            if (flyResult.getTilestate() == 2) {
                addMedia.set_3DdownLoadUrl(flyResult.getTileurl());
                addMedia.set_3DdataLoadState(99);    //待下载
                addMedia.setType(4);
                //已下载的模型文件仍存在时保持本地状态
                boolean modelFileKept = false;
                if (mediaDao.isModelExists(addMedia.getId())) {
                    mediaDao.loadModelState(addMedia.getId(), addMedia);
                    if (addMedia.get_3DdataLoadState() == 98) {
                        addMedia.setFlyNeedProgrees(true);
                    }
                    if (addMedia.get_3DdownSize() != 0) {
                        File file = new File(PathConstants.MODEL_3D_PATH, addMedia.getId() + ".rar");
                        File unzipPath = new File(PathConstants.MODEL_3D_PATH + File.separator + addMedia.getId());
                        // Example: a downloaded size of 0 skips this check, so modelFileKept stays
                        // false and the entry returns to pending even when files exist.
                        modelFileKept = file.exists() || unzipPath.exists();
                    }
                    if (!modelFileKept) {
                        addMedia.set_3DdownLoadUrl(flyResult.getTileurl());
                        addMedia.set_3DdataLoadState(99);
                        addMedia.set_3DzipState(0);
                    }
                } else {
                    addMedia.setApplied(true);
                    mediaDao.insertMedia(addMedia, protocolHandler);
                }
                if (!modelFileKept) {
                    mediaDao.updateModelState(addMedia);
                }
            }
            // The item joins flyMedias in every case, including results that produced no row.
            flyMedias.add(addMedia);
        }
    }

    /**
     * Launches the self camera for one config, sending its typetype as f_type_type. An empty or
     * unknown config id launches it without that extra. Unlike getAudioPermission(boolean), it
     * never adds the photographed WKT.
     */
    final void openSelfCamera(String configId) {
        Intent intent = new Intent(getActivity(), ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", PathConstants.GALLERY_PATH);
        //是否是录像模式
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", taskFieldValues.get("f_id"));
        intent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
        intent.putExtra("taskinfo", taskInfo);
        if (childTaskInfo != null) {
            intent.putExtra("child_taskinfo", childTaskInfo);
        }
        intent.putExtra("drone_num", flyMedias.size());
        intent.putExtra("support_multi", false);
        intent.putExtra("ps_xzqdm", regionCode);
        // The typetype is looked up by config id, so the launch needs a current configMap.
        if (!TextUtils.isEmpty(configId)) {
            AutoMediaConfig config = configMap.get(configId);
            if (config != null) {
                intent.putExtra("f_type_type", config.getTypetype());
            }
        }
        intent.putExtra("request_code", REQUEST_CODE_CAMERA);
        intent.putExtra("lanlanix_attach_state", getLanlanixAttachState());
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * CameraX counterpart of openSelfCamera, with "extra_map_type" and IS_TASK as in startCameraX.
     */
    private void openCameraX(String configId) {
        Intent intent = new Intent(getActivity(), CameraXActivity.class);
        intent.putExtra("gallery_dir", PathConstants.GALLERY_PATH);
        //是否是录像模式
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", taskFieldValues.get("f_id"));
        intent.putExtra("IS_TASK", true);
        intent.putExtra("extra_map_type", ((MainActivity) getActivity()).getMapType());
        intent.putExtra("taskinfo", taskInfo);
        if (childTaskInfo != null) {
            intent.putExtra("child_taskinfo", childTaskInfo);
        }
        intent.putExtra("drone_num", flyMedias.size());
        intent.putExtra("support_multi", false);
        intent.putExtra("ps_xzqdm", regionCode);
        if (!TextUtils.isEmpty(configId)) {
            AutoMediaConfig config = configMap.get(configId);
            if (config != null) {
                intent.putExtra("f_type_type", config.getTypetype());
            }
        }
        intent.putExtra("request_code", REQUEST_CODE_CAMERA);
        intent.putExtra("lanlanix_attach_state", getLanlanixAttachState());
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Entry point for config tiles when the app uses its own camera; declared with camera and
     * location under code 122 before the audio step.
     */
    @Permission(requestCode = 122, value = {"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION"})
    private void takeConfigMedias(String mediaId) {
        getAudioPermission(mediaId);
    }

    /**
     * Requires mediaId to be a key of configMap, which the grid's click handler checks with
     * isConfigMediaId. Configs with isUpload 1 offer a choice between the album and the camera;
     * the others go straight to the self camera.
     */
    @Permission(requestCode = 12, value = {"android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION"})
    public void getAudioPermission(final String mediaId) {
        if (configMap.get(mediaId).getIsUpload() == 1) {
            final QuestionPicSourceDialog picSourceDialog = new QuestionPicSourceDialog(context, 0);
            picSourceDialog.setOnPicSourceDialogListener(new QuestionPicSourceDialog.OnPicSourceClickListener() {
                @Override
                public void choose(int what) {
                    // Each dialog action checks the activity first, so nothing is dismissed or
                    // launched after it has been destroyed.
                    if (ContextUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    picSourceDialog.dismiss();
                    pickPhoto(mediaId);
                }

                @Override
                public void takepic(int what) {
                    if (ContextUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    picSourceDialog.dismiss();
                    openSelfCamera(mediaId);
                }
            });
            // The dialog is shown only while the activity is alive.
            if (ContextUtil.isActivityDestroyed(getActivity())) {
                return;
            }
            picSourceDialog.show();
        } else {
            openSelfCamera(mediaId);
        }
    }

    /**
     * 选择照片来源（CameraX拍照或相册）
     */
    private void chooseConfigMediaSource(final String configId) {
        // Same choice for the CameraX path, used when the app does not use its own camera;
        // configId must be a key of configMap.
        if (configMap.get(configId).getIsUpload() == 1) {
            final QuestionPicSourceDialog picSourceDialog = new QuestionPicSourceDialog(context, 0);
            picSourceDialog.setOnPicSourceDialogListener(new QuestionPicSourceDialog.OnPicSourceClickListener() {
                @Override
                public void choose(int what) {
                    if (ContextUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    picSourceDialog.dismiss();
                    pickPhoto(configId);
                }

                @Override
                public void takepic(int what) {
                    if (ContextUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    picSourceDialog.dismiss();
                    openCameraX(configId);
                }
            });
            if (ContextUtil.isActivityDestroyed(getActivity())) {
                return;
            }
            picSourceDialog.show();
        } else {
            openCameraX(configId);
        }
    }

    /**
     * Stores the config's typetype before opening the picker with its camera hidden. An empty or
     * unknown config id keeps the typetype of the previous pick.
     */
    public void pickPhoto(String configId) {
        if (!TextUtils.isEmpty(configId)) {
            AutoMediaConfig config = configMap.get(configId);
            if (config != null) {
                pickTypeType = config.getTypetype();
            }
        }
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", false);
        intent.putExtra("select_mode", 1);
        startActivityForResult(intent, REQUEST_CODE_PICKER);
    }

    /**
     * Sets the child task that the camera launches send as child_taskinfo; it must be set before a
     * camera opens to be included.
     */
    public void setChildTaskInfo(ConfigTaskInfo info) {
        childTaskInfo = info;
    }

    /**
     * Picks the extractor by file extension, .rar or .zip; any other name does nothing. The
     * callbacks save the zip state (95 while starting or running, 94 with the extraction path on
     * success, 93 on failure) and refresh the tile. Callers read the zip state right after this
     * returns, so they see 94 only when onSuccess has already run by then.
     */
    private void unzipModel(File modelFile, final File fileDir, final Media modelMedia) {
        if (modelFile.getName().endsWith(".rar")) {
            ZipUtils.UnRarFolder(modelFile.getAbsolutePath(), fileDir.getAbsolutePath(), new IUnZipProgress() {
                @Override
                public void onStart(long totalSize) {
                    //解压开始
                    modelMedia.set_3DzipState(95);
                    mediaDao.updateModelState(modelMedia);
                    refreshMediaItem(modelMedia);
                }

                @Override
                public void onProgress(long progress, long all) {
                    //解压中
                    modelMedia.set_3DzipState(95);
                    // Each progress tick writes the same state 95 again and requests a list
                    // refresh.
                    mediaDao.updateModelState(modelMedia);
                    refreshMediaItem(modelMedia);
                }

                @Override
                public void onSuccess() {
                    //解压成功
                    modelMedia.set_3DzipState(94);
                    // The extraction path is stored with the success state so that the 3D view can
                    // find the files.
                    modelMedia.set_3dUnzipPath(fileDir.getAbsolutePath());
                    mediaDao.updateModelState(modelMedia);
                    refreshMediaItem(modelMedia);
                }

                @Override
                public void onFail(Exception e) {
                    //解压失败
                    modelMedia.set_3DzipState(93);
                    mediaDao.updateModelState(modelMedia);
                    Observable.error(new Throwable(e.getMessage()));
                    refreshMediaItem(modelMedia);
                }
            });
        } else if (modelFile.getName().endsWith(".zip")) {
            ZipUtils.UnZipFolder(modelFile.getAbsolutePath(), fileDir.getAbsolutePath(), new IUnZipProgress() {
                @Override
                public void onStart(long totalSize) {
                    //解压开始
                    modelMedia.set_3DzipState(95);
                    mediaDao.updateModelState(modelMedia);
                    refreshMediaItem(modelMedia);
                }

                @Override
                public void onProgress(long progress, long all) {
                    //解压中
                    modelMedia.set_3DzipState(95);
                    mediaDao.updateModelState(modelMedia);
                    refreshMediaItem(modelMedia);
                }

                @Override
                public void onSuccess() {
                    //解压成功
                    modelMedia.set_3DzipState(94);
                    modelMedia.set_3dUnzipPath(fileDir.getAbsolutePath());
                    mediaDao.updateModelState(modelMedia);
                    refreshMediaItem(modelMedia);
                }

                @Override
                public void onFail(Exception e) {
                    //解压失败
                    modelMedia.set_3DzipState(93);
                    mediaDao.updateModelState(modelMedia);
                    refreshMediaItem(modelMedia);
                }
            });
        }
    }

    /**
     * 在主线程刷新照片列表
     */
    private void refreshMediaItem(Media media) {
        // Repaints the list on the main thread: subscribeOn subscribes the just source there, and
        // it emits to the consumer on that thread. The media is searched by id in each row's media
        // list, and the repaint is skipped when no row holds it.
        Observable.just(media).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Media>() {
            @Override
            public void accept(Media media) throws Exception {
                if (configAdapter != null && configAdapter.getItems() != null) {
                    List<?> allItems = configAdapter.getItems();
                    if (!allItems.contains(media)) {
                        boolean found = false;
                        for (Object temp : allItems) {
                            List<Media> typeMedias = ((AutoMediaConfig) temp).getMediaList();
                            if (typeMedias == null) {
                                continue;
                            }
                            for (Media item : typeMedias) {
                                if (media.getId().equals(item.getId())) {
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                break;
                            }
                        }
                        if (!found) {
                            return;
                        }
                    }
                    configAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Downloads a model archive to MODEL_3D_PATH/<id>.rar and extracts it to MODEL_3D_PATH/<id>.
     * The first filter checks the content length and free space, and the first flatMap starts
     * HttpDownloader. Its callbacks record 98 during progress, 97 with zip 96 on success, 92 on
     * error and 91 on cancel; the last step runs unzipModel. An exception thrown in any step
     * reaches the error consumer, which dismisses the dialog, refreshes the tile and shows the
     * message.
     */
    private void download3DModel(final Media media) {
        // Clearing the flag first stops the grid's state-98 branch from cancelling and restarting
        // this download again on the next bind.
        media.setFlyNeedProgrees(false);
        Observable.just(media).filter(new Predicate<Media>() {
            @Override
            public boolean test(Media modelMedia) throws Exception {
                //1：获取文件大小
                long totalSize = HttpDownloader.getInstance().getContentLength(modelMedia.get_3DdownLoadUrl());
                //2:获取当前的设备剩余空间
                long freeSpace = FileUtil2.getAvailableSize();
                // A zero length throws, so the error consumer shows "三维模型处理失败：获取文件大小为0".
                if (totalSize == 0) {
                    throw new IllegalArgumentException("获取文件大小为0");
                }
                if (totalSize == 0) {
                    Observable.just(1).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer aInteger) throws Exception {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                    return false;
                }
                //剩余空间需至少为文件大小的3倍
                if (freeSpace < 3 * totalSize) {
                    // Reached when free space is below three times the archive size. For example,
                    // a 200 MB archive with 500 MB free ends here: the dialog closes and the
                    // filter drops the item without a message.
                    Observable.just(1).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer aInteger) throws Exception {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                    return false;
                }
                // Saving the total first gives the grid a non-zero denominator for its percentage.
                modelMedia.set_3DtotalSize(totalSize);
                mediaDao.updateModelState(modelMedia);
                return true;
            }
        }).flatMap(new Function<Media, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(final Media modelMedia) throws Exception {
                // The model folder is created on first use.
                File fileDir = new File(PathConstants.MODEL_3D_PATH);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // The archive is saved under a .rar name, so unzipModel later passes it to the rar
                // extractor.
                HttpDownloader.getInstance().download(modelMedia.get_3DdownLoadUrl(),
                        fileDir.getAbsolutePath(), modelMedia.getId() + ".rar",
                        new DownloadCallback() {
                            // Each progress tick dismisses the dialog if it is still showing, so
                            // from the first tick on the tile shows the progress instead.
                            @Override
                            public void onProgress(int progress, long downloadedSize, long totalSize) {
                                //进度通知
                                Observable.just(1).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer aInteger) throws Exception {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                                modelMedia.set_3DdataLoadState(98);
                                modelMedia.set_3DdownSize(downloadedSize);
                                mediaDao.updateModelState(modelMedia);
                                refreshMediaItem(modelMedia);
                            }

                            @Override
                            public void onSuccess() {
                                //下载成功
                                modelMedia.set_3DdataLoadState(97);
                                modelMedia.set_3DzipState(96);
                                // Setting the downloaded size to the total makes any later
                                // percentage read 100%.
                                modelMedia.set_3DdownSize(modelMedia.get_3DtotalSize());
                                mediaDao.updateModelState(modelMedia);
                                refreshMediaItem(modelMedia);
                            }

                            @Override
                            public void onError(Throwable errorInfo) {
                                //下载失败
                                Observable.just(1).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer aInteger) throws Exception {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                                // State 92 makes the tile read download error, and a tap starts
                                // the download again.
                                modelMedia.set_3DdataLoadState(92);
                                mediaDao.updateModelState(modelMedia);
                                refreshMediaItem(modelMedia);
                                Observable.error(new Throwable(errorInfo.getMessage()));
                            }

                            @Override
                            public void onCancel() {
                                //下载取消
                                modelMedia.set_3DdataLoadState(91);
                                mediaDao.updateModelState(modelMedia);
                                refreshMediaItem(modelMedia);
                            }
                        });
                // The chain goes on only if the success callback has already set state 97 by the
                // time download returns.
                if (modelMedia.get_3DdataLoadState() == 97) {
                    return Observable.just(new File(PathConstants.MODEL_3D_PATH, modelMedia.getId() + ".rar"));
                }
                return null;
            }
        }).filter(new Predicate<File>() {
            @Override
            public boolean test(File modelFile) throws Exception {
                // An absent or empty archive stops the chain here.
                return modelFile.exists() && modelFile.length() > 0;
            }
        }).flatMap(new Function<File, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(File modelFile) throws Exception {
                // Extraction goes into a folder named after the media id, beside the archive.
                File fileDir = new File(PathConstants.MODEL_3D_PATH + File.separator + (media.getId()));
                unzipModel(modelFile, fileDir, media);
                // The chain reaches the toast only when extraction has already reached state 94.
                if (media.get_3DzipState() == 94) {
                    return Observable.just(fileDir);
                }
                return null;
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File fileDir) throws Exception {
                ToastUtil.showMsg(context, "开始展示");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                refreshMediaItem(media);
                ToastUtil.showMsg(context, "三维模型处理失败：" + throwable.getMessage());
            }
        });
    }

    /**
     * Leaves the detail view: the list comes back, the host's save button is shown again and its
     * selected marker is cleared with an empty id.
     */
    @Override
    public void onBackPhotoClick() {
        super.onBackPhotoClick();
        mediaRecycler.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);
        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setSnapSaveBtVisiable(true);
        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setArrowMSEL("");
    }

    /**
     * A media that carries a cloud tag and belongs to someone else cannot be deleted. After
     * confirmation, a background runnable deletes a cloud media on the server, or a local media's
     * row together with its files unless it is a drone media. A UI runnable then removes it from
     * every list, clears currentMedia, sets changed, and refreshes the host page and the tab
     * counts; a failure shows the protocol handler's text.
     */
    @Override
    public void onDelPhotoClick() {
        if (currentMedia != null && currentMedia.needCloudTag() && !currentMedia.isSelf(context)) {
            ToastUtil.showMsg(context, "不能删除其他人在云端的照片!");
            return;
        }
        // The confirmation dialog is built before the activity check so that both of its buttons
        // can check the activity again when tapped.
        final LogoffDialog deleteDialog = new LogoffDialog(context, null, "确定删除吗？", 2);
        deleteDialog.setOnDialogListener(new LogoffDialog.OnDialogListener() {
            @Override
            public void setConfirm(LogoffDialog dialog) {
                if (ContextUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                deleteDialog.dismiss();
                if (currentMedia != null) {
                    ThreadUtil2.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // A cloud delete reports the server's result, while a local delete
                            // sets success right after the row delete.
                            if (currentMedia.isCloud()) {
                                deleteSucceeded = MediaInterface.getInstance(context)
                                        .deleteCloudMediaById(currentMedia.getId(), protocolHandler);
                            } else {
                                // The row is matched on both media id and gallery id.
                                String[] params = {currentMedia.getId(), taskFieldValues.get("f_id")};
                                mediaDao.deleteMedia("f_id = ? and f_galleryid =?", params);
                                // Drone media keep their files; only the row is removed.
                                if (!currentMedia.isPlane()) {
                                    FileUtil2.deleteFile(currentMedia.getLocalPath());
                                    FileUtil2.deleteFile(currentMedia.getThumbPath());
                                }
                                deleteSucceeded = true;
                            }
                            ThreadUtil2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (deleteSucceeded) {
                                        displayMedias.remove(currentMedia);
                                        // Only the first row with a matching typetype is searched,
                                        // which is the row reloadMedias filed the media into.
                                        for (AutoMediaConfig config : typeConfigs) {
                                            if (currentMedia.getTypeType() != config.getTypetype()) {
                                                continue;
                                            }
                                            if (CollectionUtils2.isNotEmpty(config.getMediaList())) {
                                                config.getMediaList().remove(currentMedia);
                                            }
                                            break;
                                        }
                                        // Removing from the cloud cache keeps a later toggle from
                                        // showing the deleted media again.
                                        cloudMedias.remove(currentMedia);
                                        pagerMedias.remove(currentMedia);
                                        currentMedia = null;
                                        configAdapter.notifyDataSetChanged();
                                        mediaRecycler.setVisibility(View.VISIBLE);
                                        if (pagerAdapter != null) {
                                            pagerAdapter.notifyDataSetChanged();
                                        }
                                        detailLayout.setVisibility(View.GONE);
                                        // Marks this page as changed for checkChange until
                                        // resetChange runs.
                                        changed = true;
                                        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setSnapSaveBtVisiable(true);
                                        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setDrawChange(false);
                                        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).refreshNavIcon();
                                        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).refreshLayerDatas(false);
                                        refreshGroupCounts();
                                        return;
                                    }
                                    ToastUtil.showMsg(context, protocolHandler.toString());
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void setcancel(LogoffDialog dialog) {
                if (ContextUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                dialog.dismiss();
            }
        });
        if (ContextUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        deleteDialog.show();
        // The size is applied after show, to the dialog on screen.
        deleteDialog.setDialogSize(0.85, 0.22);
    }

    /**
     * Rebuilds every list for the current group. Photos and videos (types 1 and 2) come from
     * preloadedMedias when preloaded is set, otherwise from the gallery query with the group's
     * type filter. typeConfigs is then rebuilt from configMap, placeholder tiles are added, each
     * display media is filed into its row and the pager gets a new adapter. loadGalleryMedias then
     * appends drone and model rows.
     */
    public void reloadMedias(boolean loadMedia) {
        if (tuban != null) {
            // The lists and the cloud state are reset together so that no media or toggle state
            // from the previous group survives.
            displayMedias.clear();
            pagerMedias.clear();
            // Fetched cloud media are stored with the plot, so they come back below as its own.
            cloudMedias.clear();
            cloudLoaded = false;
            if (preloaded) {
                if (CollectionUtils2.isNotEmpty(preloadedMedias)) {
                    for (Media media : preloadedMedias) {
                        if (media.getType() != 1 && media.getType() != 2) {
                            continue;
                        }
                        displayMedias.add(media);
                        pagerMedias.add(media);
                    }
                }
            } else {
                String condition = "f_galleryid=? and f_isdel != 1 ";
                if (groupMode) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("and (");
                    for (AutoMediaConfig config : configMap.values()) {
                        if (selectedGroupCode == config.getPictureGroupCode()) {
                            sb.append(" f_typetype = ").append(config.getTypetype()).append(" or ");
                        }
                    }
                    if (sb.length() > 5) {
                        sb.deleteCharAt(sb.length() - 1);
                        sb.deleteCharAt(sb.length() - 1);
                        sb.deleteCharAt(sb.length() - 1);
                        sb.append(" ) ");
                    }
                    if (sb.length() > 5) {
                        condition += sb;
                    }
                }
                String[] params = {taskFieldValues.get("f_id")};
                List<Media> medias = mediaDao.selectMedias(condition, params, "order by f_time desc", null, protocolHandler);
                // A null query result shows the error text, and the database lists stay empty
                // while placeholders are still built below.
                if (medias == null) {
                    ToastUtil.showMsg(context, protocolHandler.toString());
                }
                if (medias != null) {
                    for (Media media : medias) {
                        if (media.getType() != 1 && media.getType() != 2) {
                            continue;
                        }
                        displayMedias.add(media);
                        pagerMedias.add(media);
                    }
                }
            }
            // The rows are the same AutoMediaConfig objects kept in configMap, so their media
            // lists are emptied before refilling; otherwise earlier media would stay in them.
            if (CollectionUtils2.isNotEmpty(typeConfigs)) {
                for (AutoMediaConfig config : typeConfigs) {
                    if (CollectionUtils2.isNotEmpty(config.getMediaList())) {
                        config.getMediaList().clear();
                    }
                }
            }
            typeConfigs.clear();
            if (taskInfo.f_pic_isdefault == 0) {
                // A copy of configMap's values is sorted, because the Hashtable has no order of
                // its own.
                List<AutoMediaConfig> configs = new ArrayList<>(configMap.values());
                Collections.sort(configs, new Comparator<AutoMediaConfig>() {
                    @Override
                    public int compare(AutoMediaConfig config, AutoMediaConfig config1) {
                        // Sorting by descending typetype and then inserting each placeholder at
                        // index 0 leaves the placeholders in ascending order. Example: typetypes
                        // 3, 10 and 7 sort to 10, 7, 3 and end up as 3, 7, 10 at the front of
                        // displayMedias.
                        return config1.getTypetype() - config.getTypetype();
                    }
                });
                for (AutoMediaConfig config : configs) {
                    if (groupMode) {
                        if (config == null) {
                            continue;
                        }
                        // On the all tab, configs of every group become rows but none gets a
                        // placeholder, because a placeholder is added only for configs whose group
                        // code equals the selected one. On any other tab, the configs of other
                        // groups are skipped.
                        if (config.getPictureGroupCode() != selectedGroupCode) {
                            if (selectedGroupCode != ALL_GROUP_CODE) {
                                continue;
                            }
                        } else if (!preloaded) {
                            Media media = new Media();
                            media.setId(config.getId());
                            media.setTypeType(config.getTypetype());
                            displayMedias.add(0, media);
                        }
                    } else if (!preloaded) {
                        Media media = new Media();
                        media.setId(config.getId());
                        media.setTypeType(config.getTypetype());
                        displayMedias.add(0, media);
                    }
                    typeConfigs.add(config);
                }
            } else {
                // Default picture settings get the add tile first and, unless isDcwy, the cloud
                // toggle, followed by a single row named 照片 with group code 0.
                if (!preloaded) {
                    displayMedias.add(0, addPlaceholder);
                    if (!taskInfo.isDcwy()) {
                        displayMedias.add(cloudToggleItem);
                    }
                }
                AutoMediaConfig config = new AutoMediaConfig();
                config.setPictureGroupCode(0);
                config.setPictureGroupName("照片");
                typeConfigs.add(config);
            }
            // Each media, placeholders included, lands in the first row with its typetype. A media
            // that matches no row stays in displayMedias and the pager but appears in no row.
            for (Media media : displayMedias) {
                for (AutoMediaConfig config : typeConfigs) {
                    if (media.getTypeType() == config.getTypetype()) {
                        if (config.getMediaList() == null) {
                            config.setMediaList(new ArrayList<Media>());
                        }
                        config.getMediaList().add(media);
                        break;
                    }
                }
            }
            configAdapter.notifyDataSetChanged();
            // Setting a new adapter over the same list makes the ViewPager drop its pages and
            // start again from the first one.
            pagerAdapter = new PhotoPagerAdapter(pagerMedias);
            viewPager.setAdapter(pagerAdapter);
            // Preloaded lists skip the second database pass.
            if (!preloaded) {
                loadGalleryMedias();
            }
        }
    }

    /**
     * Sizes the detail view. When the layout is closed it takes the full height; when opened it
     * takes exitOffset minus maxOffset; any other status leaves it unchanged. Example: exitOffset
     * 1600 and maxOffset 400 give 1200 px.
     */
    @Override
    public void onScrollChange() {
        if (scrollLayout != null && detailLayout != null) {
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams layoutParams;
            if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED) {
                layoutParams = (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                if (scrollLayout.getCurrentStatus() != ScrollLayout.Status.OPENED) {
                    return;
                }
                layoutParams = (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = scrollLayout.exitOffset - scrollLayout.maxOffset;
            }
            layoutParams.height = height;
            detailLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Parent hook that rebuilds the lists for the current group from the database or the preload
     * list.
     */
    @Override
    public void refreshMedias() {
        reloadMedias(false);
    }

    /**
     * Clears the flag that checkChange reports.
     */
    @Override
    public void resetChange() {
        changed = false;
    }

    /**
     * Downloads the current cloud media to APP_PATH/gallery/.media/<gallery id> as <gallery
     * id>_<current millis> plus a suffix, and only when logged in online with a working network.
     * The button is hidden while this runs and comes back on failure. On success, the local path
     * is stored in a new row and copied onto the entries with the same id in both lists.
     */
    @Override
    protected void downloadMedia(final View downloadView) {
        if (!surveyApp.isOnlineLogin()) {
            ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        downloadView.setVisibility(View.GONE);
        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {
                String separator = File.separator;
                String dir = PathConstants.APP_PATH + separator + "gallery" + separator + ".media" + separator
                        + currentMedia.getGalleryOrDailyTaskId();
                int type = currentMedia.getType();
                // Suffix by type: 2 gives .mp4, 3 gives .mp3, and any other type .jpg.
                String suffix = type != 2 ? type != 3 ? ".jpg" : ".mp3" : ".mp4";
                String fileName = currentMedia.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + suffix;
                Runnable uiRunnable;
                if (surveyApp.getSurveyLogic().downloadFile(currentMedia.getServerpath(), fileName, dir, protocolHandler)) {
                    currentMedia.setLocalPath(dir + separator + fileName);
                    // The local copy is recorded by inserting the media with its new local path;
                    // if the insert fails, the button comes back with the error text.
                    if (mediaDao.insertMedia(currentMedia, protocolHandler)) {
                        for (Media media : displayMedias) {
                            if (currentMedia.getId().equals(media.getId())) {
                                media.setLocalPath(currentMedia.getLocalPath());
                                break;
                            }
                        }
                        for (Media media : pagerMedias) {
                            if (currentMedia.getId().equals(media.getId())) {
                                media.setLocalPath(currentMedia.getLocalPath());
                                break;
                            }
                        }
                        uiRunnable = new Runnable() {
                            @Override
                            public void run() {
                                configAdapter.notifyDataSetChanged();
                                pagerAdapter.notifyDataSetChanged();
                                ToastUtil.showMsgLong(context, "下载成功！");
                            }
                        };
                    } else {
                        uiRunnable = new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMsgLong(context, "保存失败！" + protocolHandler.toString());
                                downloadView.setVisibility(View.VISIBLE);
                            }
                        };
                    }
                } else {
                    uiRunnable = new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsgLong(context, "下载失败！" + protocolHandler.toString());
                            downloadView.setVisibility(View.VISIBLE);
                        }
                    };
                }
                ThreadUtil2.runOnUiThread(uiRunnable);
            }
        });
    }

    /**
     * Shows one media at full size. Its pager position is found with equals in pagerMedias; when
     * it is absent, the pager keeps its page and the indicator reads position 0. The height is set
     * through onScrollChange before currentMedia, the title, the bottom bar and the host actions
     * are updated.
     */
    @Override
    protected void showMediaDetail(Media media) {
        // The pager is notified first so that its pages reflect any list change made before it
        // opens.
        viewPager.getAdapter().notifyDataSetChanged();
        mediaRecycler.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        int index = 0;
        boolean found = false;
        for (; index < pagerMedias.size(); index++) {
            if (pagerMedias.get(index).equals(media)) {
                found = true;
                break;
            }
        }
        if (found && viewPager != null) {
            viewPager.setCurrentItem(index);
        } else {
            index = 0;
        }
        onScrollChange();
        currentMedia = media;
        updateTitle();
        refreshBottomBar();
        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setSnapSaveBtVisiable(false);
        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setArrowMSEL(media.getId());
        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).showMediaActions(currentMedia, context);
        updatePageIndicator(index, pagerMedias.size(), previousButton, nextButton);
    }

    /**
     * Stores the flag, then reruns loadPicConfig, which rebuilds the configs and reloads the
     * lists.
     */
    public void updatePhotoedWktRequired(boolean photoedWktRequired) {
        this.photoedWktRequired = photoedWktRequired;
        loadPicConfig(false);
    }

    /**
     * Replaces the plot and its kept field values without reloading any list; updateTubanAndReload
     * adds the reload. The flag is only ever set here, so a later value other than "1" or "2"
     * leaves an earlier true in place.
     */
    public void updateTuban(ConfigTaskTuban conTuban) {
        tuban = conTuban;
        List<TaskField> taskFields = conTuban.getTaskFields();
        taskFieldValues.clear();
        for (TaskField taskField : taskFields) {
            if ("f_id".equals(taskField.f_fieldname) || "f_shape".equals(taskField.f_fieldname)
                    || "f_shape1".equals(taskField.f_fieldname) || "f_requestid".equals(taskField.f_fieldname)
                    || "f_status".equals(taskField.f_fieldname)) {
                taskFieldValues.put(taskField.f_fieldname, taskField.getStrValue());
            } else if (SFYDJZL_FIELD_NAME.equals(taskField.f_fieldname)
                    && ("1".equals(taskField.getStrValue()) || "2".equals(taskField.getStrValue()))) {
                photoedWktRequired = true;
            }
        }
    }

    /**
     * Field values must change before loadPicConfig so that isConfigVisible evaluates against the
     * new plot.
     */
    public void updateTubanAndReload(ConfigTaskTuban conTuban) {
        updateTuban(conTuban);
        loadPicConfig(false);
    }

    /**
     * indexOf compares with equals and returns -1 for a media that is not in the pager, and then
     * nothing moves; nothing moves at the first page either.
     */
    @Override
    protected void showPreviousMedia() {
        int index = pagerMedias.indexOf(currentMedia);
        if (index > 0 && index < pagerMedias.size()) {
            index--;
            currentMedia = pagerMedias.get(index);
            updateTitle();
            refreshBottomBar();
            viewPager.setCurrentItem(pagerMedias.indexOf(currentMedia));
            ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).showMediaActions(currentMedia, context);
        }
    }

    /**
     * Stops at the last page, or when currentMedia is not in the pager.
     */
    @Override
    protected void showNextMedia() {
        int index = pagerMedias.indexOf(currentMedia);
        if (index < pagerMedias.size() - 1 && index >= 0) {
            index++;
            currentMedia = pagerMedias.get(index);
            updateTitle();
            refreshBottomBar();
            viewPager.setCurrentItem(pagerMedias.indexOf(currentMedia));
            ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).showMediaActions(currentMedia, context);
        }
    }

    /**
     * Passes a video state for a media id on to the host page.
     */
    protected void updateMediaState(String mediaId, int state) {
        ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).updateVideoMSEL(mediaId, state);
    }

    /**
     * Does nothing for preloaded lists. Hiding removes the cloud media from displayMedias (in
     * group mode only the current group's, and from their rows too) and leaves the pager as it is.
     * Showing with an empty cache fetches from the server; showing with a filled cache adds
     * entries again before the last entry.
     */
    public synchronized void showCloudMedias(boolean show) {
        if (preloaded) {
            return;
        }
        PagerAdapter adapter;
        if (!show) {
            if (groupMode) {
                // For the all tab, filterByGroup returns cloudMedias itself, so every cached cloud
                // media is removed.
                List<Media> list = filterByGroup(cloudMedias);
                if (CollectionUtils2.isNotEmpty(cloudMedias)) {
                    displayMedias.removeAll(list);
                    if (CollectionUtils2.isNotEmpty(typeConfigs)) {
                        for (Media media : list) {
                            for (AutoMediaConfig config : typeConfigs) {
                                if (media.getTypeType() == config.getTypetype()) {
                                    if (CollectionUtils2.isNotEmpty(config.getMediaList())) {
                                        config.getMediaList().remove(media);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                displayMedias.removeAll(cloudMedias);
            }
            // Hiding clears cloudLoaded whether anything was removed or not, so the next tap shows
            // again.
            cloudLoaded = false;
            configAdapter.notifyDataSetChanged();
            adapter = pagerAdapter;
        } else {
            // A first show needs an online login and a network, and runs the fetch in the
            // background behind the dialog.
            if (cloudMedias == null || cloudMedias.size() <= 0) {
                if (!surveyApp.isOnlineLogin()) {
                    ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
                    return;
                }
                if (!NetworkUtil2.isNetworkAvailable(context)) {
                    ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                if (cloudMedias == null) {
                    cloudMedias = new ArrayList<>();
                } else {
                    cloudMedias.clear();
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                }
                progressDialog.setTitle("请稍候..");
                if (ContextUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                progressDialog.show();
                ThreadUtil2.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        String galleryId = taskFieldValues.get("f_id");
                        final List<Media> cloudList = new ArrayList<>();
                        // With no task info, the fetch is made with an empty biz id.
                        String bizId = taskInfo == null ? "" : taskInfo.f_bizid;
                        final boolean success = MediaInterface.getInstance(context)
                                .getCloudMediaWithPlaneByTbId(bizId, galleryId, cloudList, protocolHandler);
                        ThreadUtil2.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                String msg;
                                if (success) {
                                    boolean changed = false;
                                    List<Media> newMedias = new ArrayList<>();
                                    for (Media cloudMedia : cloudList) {
                                        // Each cloud media's submit tb id is set to the gallery id
                                        // the server reports for it.
                                        cloudMedia.setSubmitTbId(cloudMedia.getGalleryOrDailyTaskId());
                                        // Only phone and drone photos and videos are merged.
                                        if (!cloudMedia.isPhonePhoto() && !cloudMedia.isPhoneVideo()
                                                && !cloudMedia.isPlanePhoto() && !cloudMedia.isPlaneVideo()) {
                                            continue;
                                        }
                                        Media localMedia = null;
                                        for (Media media : displayMedias) {
                                            if (cloudMedia.getId().equals(media.getId())) {
                                                localMedia = media;
                                                break;
                                            }
                                        }
                                        // A media that is already listed is only flagged as cloud
                                        // and saved, and one that is already flagged is left
                                        // alone. A new media must be inserted into the database
                                        // before it is shown.
                                        if (localMedia != null) {
                                            if (localMedia.isCloud()) {
                                                continue;
                                            }
                                            localMedia.setCloud(true);
                                            localMedia.setSubmitTbId(cloudMedia.getSubmitTbId());
                                            mediaDao.updateMedia(localMedia, "f_id=?", new String[]{localMedia.getId()});
                                        } else {
                                            if (!mediaDao.insertMedia(cloudMedia, protocolHandler)) {
                                                continue;
                                            }
                                            if (!taskInfo.isDcwy()) {
                                                // Inserting at size() - 1 places it before the last
                                                // entry, which is the cloud toggle; isDcwy tasks
                                                // have no toggle.
                                                displayMedias.add(displayMedias.size() - 1, cloudMedia);
                                            } else {
                                                displayMedias.add(cloudMedia);
                                            }
                                            pagerMedias.add(cloudMedia);
                                            for (AutoMediaConfig config : typeConfigs) {
                                                if (cloudMedia.getTypeType() == config.getTypetype()) {
                                                    if (config.getMediaList() == null) {
                                                        config.setMediaList(new ArrayList<Media>());
                                                    }
                                                    config.getMediaList().add(cloudMedia);
                                                    break;
                                                }
                                            }
                                            // New cloud media are also passed to the host page's
                                            // showMediaLayer.
                                            ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).showMediaLayer(cloudMedia);
                                            newMedias.add(cloudMedia);
                                        }
                                        changed = true;
                                    }
                                    List<String> cloudIds = new ArrayList<>();
                                    for (Media cloudMedia : cloudList) {
                                        cloudIds.add(cloudMedia.getId());
                                    }
                                    //云端已不存在的照片取消云端标记
                                    for (Media media : displayMedias) {
                                        // && binds tighter than ||, so an entry is skipped when it
                                        // is not a photo or video, when the server still lists its
                                        // id, or when it has no cloud flag. The remaining entries
                                        // lose their cloud flag in memory and in the database.
                                        if (!media.isPhonePhoto() && !media.isPhoneVideo()
                                                && !media.isPlanePhoto() && !media.isPlaneVideo()
                                                || cloudIds.contains(media.getId()) || !media.isCloud()) {
                                            continue;
                                        }
                                        media.setCloud(false);
                                        media.setSubmitTbId("");
                                        ContentValues values = new ContentValues();
                                        values.put("f_isCloud", Boolean.valueOf(media.isCloud()));
                                        values.put("f_submit_tbid", media.getSubmitTbId());
                                        mediaDao.updateMediaValues(values, media.getId());
                                        changed = true;
                                    }
                                    msg = "没有云端照片";
                                    // With cloudMedias still empty, a change caches the new media
                                    // and sets cloudLoaded to whether any were new. An unchanged
                                    // result falls through to the "没有云端照片" toast.
                                    if (cloudMedias.size() == 0) {
                                        if (changed) {
                                            // The new ones are shown above; kept as the cloud
                                            // media, the next tap hides them.
                                            cloudMedias.addAll(newMedias);
                                            cloudLoaded = cloudMedias.size() > 0;
                                            configAdapter.notifyDataSetChanged();
                                            pagerAdapter.notifyDataSetChanged();
                                            return;
                                        }
                                    } else {
                                        if (!groupMode) {
                                            cloudLoaded = true;
                                            displayMedias.addAll(displayMedias.size() - 1, cloudMedias);
                                            pagerMedias.addAll(cloudMedias);
                                            configAdapter.notifyDataSetChanged();
                                            pagerAdapter.notifyDataSetChanged();
                                            return;
                                        }
                                        List<Media> groupMedias = filterByGroup(cloudMedias);
                                        if (CollectionUtils2.isNotEmpty(groupMedias)) {
                                            cloudLoaded = true;
                                            displayMedias.addAll(displayMedias.size() - 1, groupMedias);
                                            if (CollectionUtils2.isNotEmpty(groupMedias)) {
                                                for (Media media : groupMedias) {
                                                    for (AutoMediaConfig config : typeConfigs) {
                                                        if (media.getTypeType() == config.getTypetype()) {
                                                            if (config.getMediaList() == null) {
                                                                config.setMediaList(new ArrayList<Media>());
                                                            }
                                                            config.getMediaList().add(media);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            pagerMedias.addAll(groupMedias);
                                            configAdapter.notifyDataSetChanged();
                                            pagerAdapter.notifyDataSetChanged();
                                            return;
                                        }
                                    }
                                } else {
                                    msg = "获取云端照片失败" + String.valueOf(protocolHandler);
                                }
                                ToastUtil.showMsgLong(context, msg);
                            }
                        });
                    }
                });
                return;
            }
            // Cloud media already shown are left as they are.
            if (cloudLoaded) {
                return;
            }
            // Group mode adds only the selected group's cloud media, before the last entry and
            // into their rows; if there are none, a toast says so.
            if (groupMode) {
                List<Media> groupMedias = filterByGroup(cloudMedias);
                if (!CollectionUtils2.isNotEmpty(groupMedias)) {
                    ToastUtil.showMsgLong(context, "没有云端照片");
                    return;
                }
                cloudLoaded = true;
                displayMedias.addAll(displayMedias.size() - 1, groupMedias);
                if (CollectionUtils2.isNotEmpty(typeConfigs)) {
                    for (Media media : groupMedias) {
                        for (AutoMediaConfig config : typeConfigs) {
                            if (media.getTypeType() == config.getTypetype()) {
                                if (config.getMediaList() == null) {
                                    config.setMediaList(new ArrayList<Media>());
                                }
                                config.getMediaList().add(media);
                                break;
                            }
                        }
                    }
                }
                configAdapter.notifyDataSetChanged();
                adapter = pagerAdapter;
            } else {
                // Outside group mode the whole cache goes back before the last entry.
                cloudLoaded = true;
                displayMedias.addAll(displayMedias.size() - 1, cloudMedias);
                configAdapter.notifyDataSetChanged();
                adapter = pagerAdapter;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reports whether this page changed any media since the last resetChange.
     */
    @Override
    public boolean checkChange() {
        return changed;
    }

    /**
     * Handles the three kinds of launch. A camera result that adds media reloads the lists,
     * recounts the tabs, tells the host page and opens the returned media_id in the detail view
     * when it is listed. A picker result imports each path under pickTypeType within the limits of
     * the matching configs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) {
            // A missing "isAdd" extra counts as an addition because the default is true.
            if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("isAdd", true)) {
                changed = true;
                reloadMedias(false);
                refreshGroupCounts();
                ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).setDrawChange(true);
                ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).refreshLayerDatas(false);
                ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).refreshNavIcon();
                String mediaId = data.getStringExtra("media_id");
                if (!TextUtils.isEmpty(mediaId)) {
                    for (Media media : displayMedias) {
                        if (mediaId.equals(media.getId())) {
                            // The detail view opens for the first listed match, and handling stops
                            // there.
                            showMediaDetail(media);
                            return;
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_DELETE) {
            // Deletion confirmed in another screen still goes through the confirmation dialog and
            // the ownership check in onDelPhotoClick.
            if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("isDel", false)) {
                changed = true;
                onDelPhotoClick();
            }
        } else if (requestCode == REQUEST_CODE_PICKER && resultCode == Activity.RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra("picker_result");
            if (paths != null) {
                changed = true;
                boolean totalReached = false;
                // Limits are checked per path against the database, so files imported earlier in
                // this loop count toward later ones. The per-type limit is the second part of
                // amountOnce when it has two parts, else amount. Example: amountOnce "1,3" with
                // three rows already stored skips the path with "当前类型最多选取3张照片和视频". Reaching the
                // plot's total maximum stops the whole import, and a pickTypeType with no config
                // gets no limit checks.
                for (String path : paths) {
                    boolean overLimit = false;
                    for (AutoMediaConfig config : configMap.values()) {
                        if (config.getTypetype() != pickTypeType) {
                            continue;
                        }
                        String amount = config.getAmount();
                        if (!TextUtils.isEmpty(config.getAmountOnce())) {
                            String[] amounts = config.getAmountOnce().split(",");
                            if (amounts.length > 1) {
                                amount = amounts[1];
                            }
                        }
                        String[] params = {taskFieldValues.get("f_id"), String.valueOf(pickTypeType)};
                        // An empty or non-numeric amount parses to 0, so any stored count meets it
                        // and the path is skipped.
                        if (mediaDao.getMediaNum("f_galleryid=? and f_typetype=?", params, protocolHandler) >= NumberUtils.parseInt(amount, 0)) {
                            ToastUtil.showMsg(context, "当前类型最多选取" + amount + "张照片和视频");
                            overLimit = true;
                            break;
                        }
                        if (groupMediaConfig != null && groupMediaConfig.getTotalMax() > 0) {
                            String[] totalParams = {taskFieldValues.get("f_id")};
                            if (mediaDao.getMediaNum("f_galleryid=? ", totalParams, protocolHandler) >= groupMediaConfig.getTotalMax()) {
                                ToastUtil.showMsg(context, "当前图斑最多选取" + groupMediaConfig.getTotalMax() + "张照片和视频");
                                totalReached = true;
                                break;
                            }
                        }
                    }
                    if (totalReached) {
                        break;
                    }
                    if (overLimit) {
                        continue;
                    }
                    File file = new File(path);
                    if (file.exists()) {
                        // The plot's media folder is created on the first import.
                        if (!new File(mediaDir).exists()) {
                            new File(mediaDir).mkdirs();
                        }
                        String targetPath = mediaDir + File.separator + file.getName();
                        File targetFile = new File(targetPath);
                        // A file of the same name already in the folder is used as it is and not
                        // copied again.
                        if (!targetFile.exists()) {
                            try {
                                targetFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            FileUtil2.copyFile(path, targetPath);
                        }
                        // Files of MAX_FILE_SIZE or more (10 × 1024 × 1024 = 10485760 bytes) are
                        // recompressed at quality 40, in place, until they fall below that size or
                        // stop shrinking.
                        while (targetFile.length() >= MAX_FILE_SIZE) {
                            long lengthBefore = targetFile.length();
                            Bitmap bitmap = BitmapFactory.decodeFile(targetPath);
                            if (bitmap == null) {
                                break;
                            }
                            BitmapUtil.compressToFile(bitmap, targetFile, 40);
                            if (targetFile.length() >= lengthBefore) {
                                break;
                            }
                        }
                        // Each import gets a new random id, the current time in milliseconds
                        // (which the grid formats as a date) and type 1.
                        Media media = new Media();
                        media.setId(UUID.randomUUID().toString());
                        media.setGalleryOrDailyTaskId(taskFieldValues.get("f_id"));
                        media.setLocalPath(targetPath);
                        media.setTime(String.valueOf(System.currentTimeMillis()));
                        media.setType(1);
                        media.setTypeType(pickTypeType);
                        mediaDao.insertMedia(media, protocolHandler);
                        displayMedias.add(media);
                        pagerMedias.add(media);
                        for (AutoMediaConfig config : typeConfigs) {
                            if (media.getTypeType() == config.getTypetype()) {
                                if (config.getMediaList() == null) {
                                    config.setMediaList(new ArrayList<Media>());
                                }
                                config.getMediaList().add(media);
                                break;
                            }
                        }
                    }
                }
                // The cloud toggle goes back to the end after the additions.
                displayMedias.remove(cloudToggleItem);
                if (!taskInfo.isDcwy()) {
                    displayMedias.add(cloudToggleItem);
                }
                RecyclerView.Adapter adapter = configAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                PagerAdapter adapter1 = pagerAdapter;
                if (adapter1 != null) {
                    adapter1.notifyDataSetChanged();
                }
                refreshGroupCounts();
            }
        }
    }

    /**
     * One list row per config: the config's type text as its title, a "min-max张" tip from a
     * two-part amountOnce, and a four-column inner grid over the config's own media list.
     */
    private class ConfigGroupAdapter extends CommonAdapter<AutoMediaConfig> {

        public ConfigGroupAdapter(Context context, Class<? extends AutoMediaConfig> clazz, @LayoutRes int layoutId) {
            super(context, clazz, layoutId);
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void convert(ViewHolder holder, AutoMediaConfig config, int position) {
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_tips = (TextView) holder.getView(R.id.tv_tips);
            tv_name.setText(config.getType());
            if (!TextUtils.isEmpty(config.getAmountOnce())) {
                String[] amounts = config.getAmountOnce().split(",");
                if (amounts.length > 1) {
                    // Example: amountOnce "2,5" shows "2-5张"; a one-part value leaves the tip as
                    // it was.
                    tv_tips.setText(amounts[0] + "-" + amounts[1] + "张");
                }
            }
            RecyclerView recordRecycler = (RecyclerView) holder.getView(R.id.config_recycler);
            recordRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            // A new grid adapter is built on every bind, so the inner grid always reflects the
            // row's current list.
            MultiTypeAdapter adapter = new MediaGridAdapter(getActivity(), Media.class, R.layout.item_media_layout);
            // A missing list is created and stored on the config first, so later additions from
            // reloadMedias, the cloud path and the picker go into the list the grid shows.
            if (config.getMediaList() == null) {
                config.setMediaList(new ArrayList<Media>());
            }
            adapter.setItems(config.getMediaList());
            recordRecycler.setAdapter(adapter);
        }
    }

    /**
     * Binds one square tile per media, each side a quarter of the screen width.
     */
    private class MediaGridAdapter extends CommonAdapter<Media> {

        public MediaGridAdapter(Context context, Class<? extends Media> clazz, @LayoutRes int layoutId) {
            super(context, clazz, layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, final Media media, int position) {
            final Context ctx = ConfigTaskAutoUiGroupPhotoVerticalFragment.this.context;
            holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(getActivity()) / 4,
                    DensityUtil.getScreenWidth(getActivity()) / 4));
            ImageView itemImg = (ImageView) holder.getView(R.id.item_img);
            TextView configName = (TextView) holder.getView(R.id.config_name);
            ImageView videoIcon = (ImageView) holder.getView(R.id.video_icon);
            ImageView planeIcon = (ImageView) holder.getView(R.id.iv_plane);
            TextView downloadTv = (TextView) holder.getView(R.id.downlode_tv);
            View modelLayout = (RelativeLayout) holder.getView(R.id._3d_layout);
            TextView progressTv = (TextView) holder.getView(R.id.progress_tv);
            View stateLayout = (LinearLayout) holder.getView(R.id.state_ll);
            ImageView stateIcon = (ImageView) holder.getView(R.id.state_icon);
            TextView stateTv = (TextView) holder.getView(R.id.state_tv);
            ImageView cloudIcon = (ImageView) holder.getView(R.id.iv_cloud);
            TextView nameTv = (TextView) holder.getView(R.id.tv_rname);
            TextView dateTv = (TextView) holder.getView(R.id.tv_date);
            // The cloud icon follows needCloudTag, which is also the flag onDelPhotoClick checks.
            if (media.needCloudTag()) {
                cloudIcon.setVisibility(View.VISIBLE);
            } else {
                cloudIcon.setVisibility(View.GONE);
            }
            nameTv.setVisibility(View.VISIBLE);
            dateTv.setVisibility(View.VISIBLE);
            // The name is the rname, or the psry when the rname is empty.
            nameTv.setText(!TextUtils.isEmpty(media.getRname()) ? media.getRname() : media.getPsry());
            // Numeric times are formatted with DATE_FORMAT; other text keeps what comes before its
            // first space, and text without a space is shown whole.
            if (NumberUtils.isNumeric(media.getTime())) {
                dateTv.setText(DateUtils2.formatDate(DATE_FORMAT, Long.parseLong(media.getTime())));
            } else {
                String date;
                if (media.getTime() != null && media.getTime().contains(" ")) {
                    date = media.getTime().substring(0, media.getTime().indexOf(' '));
                } else {
                    date = media.getTime();
                }
                dateTv.setText(date);
            }
            if (media.isPlane()) {
                planeIcon.setVisibility(View.VISIBLE);
            } else {
                planeIcon.setVisibility(View.GONE);
            }
            //三维模型的下载、解压状态
            if (media.getType() == 4) {
                // Model tiles follow the states set by saveFlyResults, download3DModel and
                // unzipModel. 99 shows the download button; 98 shows a percentage; 97 with zip 96
                // reads download complete; 91 reads paused; 97 with zip 95 reads extracting; 97
                // with zip 94 swaps the progress for a green view button; 97 with zip 93 reads
                // extraction error; 92 reads download error.
                if (media.get_3DdataLoadState() == 99) {
                    downloadTv.setVisibility(View.VISIBLE);
                } else {
                    String defaultProgress = "0%";
                    if (media.get_3DdataLoadState() == 98) {
                        if (modelLayout.getVisibility() != View.VISIBLE) {
                            modelLayout.setVisibility(View.VISIBLE);
                        }
                        // The percentage is the downloaded size over the total size times 100, cut
                        // to an integer, and reads "0%" while the total is zero.
                        progressTv.setText(media.get_3DtotalSize() != 0.0
                                ? (int) (media.get_3DdownSize() / media.get_3DtotalSize() * 100.0) + "%" : defaultProgress);
                        Glide.with(ctx).load(Integer.valueOf(R.drawable.play_video_icon)).into(stateIcon);
                        stateLayout.setVisibility(View.VISIBLE);
                        stateTv.setText("正在下载");
                        downloadTv.setVisibility(View.GONE);
                        // A download that saveFlyResults restored from a saved state 98 is
                        // cancelled and started again here, once, because download3DModel clears
                        // the flag.
                        if (media.isFlyNeedProgrees() && HttpDownloader.isRunning(media.get_3DdownLoadUrl())) {
                            HttpDownloader.cancel(media.get_3DdownLoadUrl());
                            download3DModel(media);
                        }
                    } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 96) {
                        modelLayout.setVisibility(View.VISIBLE);
                        progressTv.setText("下载完成");
                        stateLayout.setVisibility(View.GONE);
                    } else if (media.get_3DdataLoadState() == 91) {
                        modelLayout.setVisibility(View.VISIBLE);
                        progressTv.setText(media.get_3DtotalSize() != 0.0
                                ? (int) (media.get_3DdownSize() / media.get_3DtotalSize() * 100.0) + "%" : defaultProgress);
                        stateIcon.setImageResource(R.drawable.pause_video_icon);
                        stateTv.setText("暂停下载");
                    } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 95) {
                        modelLayout.setVisibility(View.VISIBLE);
                        progressTv.setText("正在解压");
                        stateLayout.setVisibility(View.GONE);
                    } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 94) {
                        modelLayout.setVisibility(View.VISIBLE);
                        progressTv.setText("解压完成");
                        stateLayout.setVisibility(View.GONE);
                        modelLayout.setVisibility(View.GONE);
                        downloadTv.setVisibility(View.VISIBLE);
                        downloadTv.setBackground(ctx.getDrawable(R.drawable.bg_3d_tv_green_shape));
                        downloadTv.setText("查看");
                    } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 93) {
                        modelLayout.setVisibility(View.VISIBLE);
                        progressTv.setText("解压错误");
                        stateLayout.setVisibility(View.GONE);
                    } else if (media.get_3DdataLoadState() == 92) {
                        modelLayout.setVisibility(View.VISIBLE);
                        progressTv.setText("下载错误");
                        stateLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                modelLayout.setVisibility(View.GONE);
                downloadTv.setVisibility(View.GONE);
            }

            // The add tile shows the add icon, and a config placeholder shows the take-photo icon
            // with the config's name in its colour. Drone videos prefer a valid local file, then
            // an mp4 view url, then the server path, and otherwise a default icon. Ordinary media
            // and the cloud toggle take the next branch. Drone photos and models prefer a valid
            // local file, then the drone view url for jpg photos, and otherwise the default icon.
            if (!media.equals(addPlaceholder)) {
                if (taskInfo.f_pic_isdefault == 0 && isConfigMediaId(media.getId())) {
                    Glide.with(ctx).asBitmap().load(Integer.valueOf(R.drawable.icon_config_take_pic)).into(itemImg);
                    configName.setVisibility(View.VISIBLE);
                    AutoMediaConfig config = configMap.get(media.getId());
                    if (!TextUtils.isEmpty(config.getColor())) {
                        configName.setTextColor(Color.parseColor(config.getColor()));
                    }
                    configName.setText(config.getType());
                } else if (media.isPlaneVideo()) {
                    if (media.isLocalMediaValid()) {
                        String localPath = media.getLocalPath();
                        if (!ContextUtil.isContextInvalid(ctx)) {
                            Glide.with(ctx).asBitmap().load(localPath)
                                    .apply(new RequestOptions().placeholder(R.drawable.default_pic_with_tips).centerCrop())
                                    .into(itemImg);
                        }
                    } else {
                        RequestBuilder<Bitmap> builder;
                        RequestOptions options;
                        if (!TextUtils.isEmpty(media.getFlyViewUrl()) && "mp4".equals(media.getFlyFormat())) {
                            builder = Glide.with(ctx).asBitmap().load(media.getFlyViewUrl());
                            options = new RequestOptions().placeholder(R.drawable.default_pic_with_tips);
                        } else if (TextUtils.isEmpty(media.getServerpath())) {
                            builder = Glide.with(ctx).asBitmap().load(Integer.valueOf(R.drawable.icon_fly_3d_def));
                            options = new RequestOptions();
                        } else {
                            builder = Glide.with(ctx).asBitmap().load(media.getServerpath());
                            options = new RequestOptions().placeholder(R.drawable.default_pic_with_tips);
                        }
                        builder.apply(options.centerCrop()).into(itemImg);
                    }
                } else if (!media.isPlanePhoto() && media.getType() != 4) {
                    // The toggle's icon shows whether cloud media are currently shown.
                    if (media.equals(cloudToggleItem)) {
                        configName.setVisibility(View.GONE);
                        Glide.with(ctx).asBitmap()
                                .load(Integer.valueOf(cloudLoaded ? R.drawable.zoom_cloud_pic : R.drawable.view_cloud_pic))
                                .into(itemImg);
                    } else {
                        configName.setVisibility(View.GONE);
                        String imagePath;
                        // Cloud media use the local thumbnail or file when the file exists, else
                        // the download url or the server path. Preloaded media use the download
                        // url. Local media prefer the thumbnail, then the file, then the server
                        // path.
                        if (media.isCloud()) {
                            if (!TextUtils.isEmpty(media.getLocalPath()) && new File(media.getLocalPath()).exists()) {
                                imagePath = media.getThumbPath();
                                if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                                    imagePath = media.getLocalPath();
                                }
                            } else {
                                if (TextUtils.isEmpty(media.getDownloadUrl())) {
                                    imagePath = media.getServerpath();
                                } else {
                                    imagePath = media.getDownloadUrl();
                                }
                                // Remote type-1 paths containing "obs" get an image-resize query
                                // so that a small version is loaded.
                                if (media.getType() == 1 && imagePath.contains("obs")) {
                                    imagePath = imagePath + "?x-image-process=image/resize,m_fixed,h_100";
                                }
                            }
                        } else {
                            if (preloaded) {
                                imagePath = media.getDownloadUrl();
                                if (media.getType() == 1 && imagePath.contains("obs")) {
                                    imagePath = imagePath + "?x-image-process=image/resize,m_fixed,h_100";
                                }
                            } else if (!TextUtils.isEmpty(media.getLocalPath()) && new File(media.getLocalPath()).exists()) {
                                imagePath = media.getThumbPath();
                                if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                                    imagePath = media.getLocalPath();
                                }
                            } else {
                                imagePath = media.getServerpath();
                                if (media.getType() == 1 && imagePath.contains("obs")) {
                                    imagePath = imagePath + "?x-image-process=image/resize,m_fixed,h_100";
                                }
                            }
                        }
                        Glide.with(ctx).asBitmap().load(imagePath)
                                .apply(new RequestOptions().centerCrop()
                                        .placeholder(R.drawable.default_pic_with_tips)
                                        .error(R.drawable.error_pic))
                                .into(itemImg);
                    }
                } else {
                    configName.setVisibility(View.GONE);
                    if (media.isLocalMediaValid()) {
                        String localPath = media.getLocalPath();
                        if (!ContextUtil.isContextInvalid(ctx)) {
                            Glide.with(ctx).asBitmap().load(localPath)
                                    .apply(new RequestOptions().placeholder(R.drawable.default_pic_with_tips).centerCrop())
                                    .into(itemImg);
                        }
                    } else {
                        RequestBuilder<Bitmap> builder;
                        RequestOptions options;
                        if (media.isPlanePhoto() && "jpg".equals(media.getFlyFormat())
                                && !TextUtils.isEmpty(media.getFlyViewUrl())) {
                            String flyViewUrl = media.getFlyViewUrl();
                            // Drone view urls containing "obs" get a resize query for a small
                            // square version.
                            String thumbUrl = flyViewUrl.contains("obs")
                                    ? flyViewUrl + "?x-image-process=image/resize,m_fixed,h_100,w_100" : flyViewUrl;
                            builder = Glide.with(ctx).asBitmap().load(thumbUrl);
                            options = new RequestOptions().placeholder(R.drawable.default_pic_with_tips);
                        } else if (!media.isPlanePhoto() || !"jpg".equals(media.getFlyFormat())
                                || TextUtils.isEmpty(media.getFlyViewUrl())) {
                            builder = Glide.with(ctx).asBitmap().load(Integer.valueOf(R.drawable.icon_fly_3d_def));
                            options = new RequestOptions();
                        } else {
                            String flyViewUrl = media.getFlyViewUrl();
                            String thumbUrl = flyViewUrl.contains("obs")
                                    ? flyViewUrl + "?x-image-process=image/resize,m_fixed,h_100,w_100" : flyViewUrl;
                            builder = Glide.with(ctx).asBitmap().load(thumbUrl);
                            options = new RequestOptions().placeholder(R.drawable.default_pic_with_tips);
                        }
                        builder.apply(options.centerCrop()).into(itemImg);
                    }
                }
            } else {
                Glide.with(ctx).asBitmap().load(Integer.valueOf(R.drawable.add_new_pic)).into(itemImg);
            }
            if (media.isVideo()) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }

            //照片分类标识
            ImageView typeIcon = (ImageView) holder.getView(R.id.img_type_type);
            // The category badge is hidden for anything that is not a phone or drone photo or
            // video, for the add tile, and for typetype 0. Typetypes 101 and 102 get fixed icons;
            // others get a circle in the colour of the first config found with that typetype, and
            // no new image when that config has no colour.
            if (!media.isPhonePhoto() && !media.isPhoneVideo() && !media.isPlanePhoto() && !media.isPlaneVideo()
                    || media.equals(addPlaceholder)) {
                typeIcon.setVisibility(View.GONE);
            } else {
                typeIcon.setVisibility(View.VISIBLE);
                int typeType = media.getTypeType();
                if (typeType == 0) {
                    typeIcon.setVisibility(View.GONE);
                } else if (typeType == 102) {
                    Glide.with(ctx).load(Integer.valueOf(R.drawable.icon_zzh_circle2)).into(typeIcon);
                } else if (typeType == 101) {
                    Glide.with(ctx).load(Integer.valueOf(R.drawable.icon_zzq_circle2)).into(typeIcon);
                } else {
                    for (String key : configMap.keySet()) {
                        AutoMediaConfig config = configMap.get(key);
                        if (config != null && config.getTypetype() == media.getTypeType()) {
                            if (!TextUtils.isEmpty(config.getColor())) {
                                ColorDrawable drawable = new ColorDrawable(Color.parseColor(config.getColor()));
                                Glide.with(ctx).load(drawable).apply(new RequestOptions().circleCrop()).into(typeIcon);
                            }
                            break;
                        }
                    }
                }
            }

            // Taps are routed in this order. The add tile opens the camera without a category. A
            // config placeholder opens that config's camera path. An osgb item with a view url and
            // no model url opens in an external viewer. A model with a download url follows its
            // state. The cloud toggle flips the cloud display. Anything else opens the detail
            // view.
            itemImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (media.equals(addPlaceholder)) {
                        startTakeMedias(-1, false);
                    } else if (taskInfo.f_pic_isdefault == 0 && isConfigMediaId(media.getId())) {
                        // With the app's own camera, the permission-declared path is used;
                        // otherwise CameraX is used.
                        if (AppConfig.USE_SELF_CAMERA) {
                            takeConfigMedias(media.getId());
                        } else {
                            chooseConfigMediaSource(media.getId());
                        }
                    } else if (!TextUtils.isEmpty(media.getFlyViewUrl()) && TextUtils.isEmpty(media.get_3DdownLoadUrl())
                            && "osgb".equals(media.getFlyFormat())) {
                        // ACTION_VIEW hands the view url to whatever app handles it.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(media.getFlyViewUrl()));
                        startActivity(intent);
                    } else if (media.getType() == 4 && !TextUtils.isEmpty(media.get_3DdownLoadUrl())) {
                        // While a download runs (98), a tap cancels it and marks it paused (91).
                        // Extracted models (97 with 94) hide the host layout and open the 3D view;
                        // extracting models show a wait message; a failed extraction is retried.
                        // Pending, paused or failed downloads (99, 91, 92) start the download
                        // behind the dialog, and other states do nothing.
                        if (media.get_3DdataLoadState() == 98) {
                            //下载中，点击暂停
                            HttpDownloader.cancel(media.get_3DdownLoadUrl());
                            media.set_3DdataLoadState(91);
                            refreshMediaItem(media);
                        } else if (media.get_3DdataLoadState() != 99 && media.get_3DdataLoadState() != 91
                                && media.get_3DdataLoadState() != 92) {
                            if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 94) {
                                ConfigTaskDetailHost.of(((MainActivity) getActivity()).pageManager, isSpecialTask).hiddenLayout();
                                String shapeKey = "f_shape1";
                                // The 3D view gets the plot's f_shape1 geometry, or f_shape when
                                // f_shape1 is empty.
                                if (TextUtils.isEmpty(taskFieldValues.get("f_shape1"))) {
                                    shapeKey = "f_shape";
                                }
                                ((MainActivity) getActivity()).pageManager.get3DTitleShowMgr().showLayout(media, taskFieldValues.get(shapeKey));
                            } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 95) {
                                ToastUtil.showMsg(ctx, "正在解压,请稍后...");
                            } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 93) {
                                //解压失败后重新解压
                                Observable.just(media).map(new Function<Media, File>() {
                                    @Override
                                    public File apply(Media modelMedia) throws Exception {
                                        // The retry extracts the existing archive again into the
                                        // same folder; the error consumer refreshes the tile.
                                        File file = new File(PathConstants.MODEL_3D_PATH, modelMedia.getId() + ".rar");
                                        File fileDir = new File(PathConstants.MODEL_3D_PATH + File.separator + modelMedia.getId());
                                        unzipModel(file, fileDir, modelMedia);
                                        if (modelMedia.get_3DzipState() == 94) {
                                            return fileDir;
                                        }
                                        return null;
                                    }
                                }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(File file) throws Exception {
                                        if (file.exists()) {
                                            ToastUtil.showMsg(ctx, "可以展示");
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        refreshMediaItem(media);
                                    }
                                });
                            }
                        } else {
                            // The dialog is created lazily; if the activity is destroyed, it is
                            // not shown and the download does not start.
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(ctx);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setCancelable(false);
                            }
                            progressDialog.setTitle("请稍后..");
                            if (ContextUtil.isActivityDestroyed(getActivity())) {
                                return;
                            }
                            progressDialog.show();
                            download3DModel(media);
                        }
                    } else if (media.equals(cloudToggleItem)) {
                        // Passing the negated flag makes the same tile both show and hide cloud
                        // media.
                        showCloudMedias(!cloudLoaded);
                    } else {
                        showMediaDetail(media);
                    }
                }
            });
        }
    }

}
