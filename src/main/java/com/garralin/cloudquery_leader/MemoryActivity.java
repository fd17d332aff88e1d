/*
 * Measures how much storage the app takes up, shows the figures as text and proportional bars, and
 * lets the user delete several groups of files. On creation, startCalculate shows a progress
 * dialog and waits one second. Off the main thread, the calculate methods then fill the size
 * fields, some by walking directories under PathConstants and some through StorageStatsManager. On
 * the main thread, the update methods then turn those fields into text and layout weights. Each
 * clear button deletes files synchronously on the main thread and then refreshes some or all of
 * the figures. Per-user data is found through listUserDirs, which picks the numerically named
 * folders under APP_DATA_DIR.
 */
package com.garralin.cloudquery_leader;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.photopicker.utils.TextFormatUtil;

import config.PathConstants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * @Description 内存管理
 */
public class MemoryActivity extends BaseActivity {

    private static final String TAG = "MemoryActivity";

    /**
     * The size fields are written by the calculate methods and the storage queries, and are read
     * afterwards by the update methods; a field keeps its previous value whenever its calculation
     * fails.
     */
    private long      cacheSize;      //缓存大小 bytes
    private long      userDataSize;   //用户数据大小
    private long      mapSize;        //地图大小
    private long      cloudSize;      //云大小
    private long      backupSize;     //备份大小
    /**
     * Derived in updateTotalSize from apkSize, dataSize, cacheSize, userDataSize and mapSize only;
     * cloudSize and backupSize are not added into it.
     */
    private long      totalSize;      //内存总大小
    private long      apkSize;        //apk包的大小
    private long      dataSize;       //data的大小

    /**
     * Bar segments whose LinearLayout weights are set to raw byte counts, so each segment's width
     * follows its share of the four sizes.
     */
    private View cacheSizeView;
    private View userDataSizeView;
    private View mapSizeView;
    private View apkSizeView;

    private ProgressDialog    progressDialog;
    private TextView          totalLabelTv;
    private TextView          totalTv;
    private TextView          percentTv;
    private TextView          cacheSizeTv;
    private TextView          clearCacheTv;
    private TextView          backupTv;
    private TextView          clearBackupTv;
    private TextView          cloudTv;
    private TextView          clearCloudTv;
    private TextView          mapResultTv;
    private TextView          clearMapTv;

    /**
     * Holds the calculation subscription so onDestroy can cancel it before it reaches views that
     * are being torn down.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_memory);
        String titleString =  getResources().getString(R.string.str_memory_manage);
        setTitle(titleString);
        // initViews must run first, because the subscriber started by startCalculate writes into
        // the text views it looks up.
        initViews();
        startCalculate();
    }


    private void initViews() {
        apkSizeView = findViewById(R.id.iv_apk_size);
        cacheSizeView = findViewById(R.id.iv_cache_size);
        userDataSizeView = findViewById(R.id.iv_userdata_size);
        mapSizeView = findViewById(R.id.iv_map_size);

        totalLabelTv = (TextView) findViewById(R.id.activity_memory_total_label_tv);
        String titleString =  getResources().getString(R.string.app_name);
        // The total label is built from a format string with the app name substituted in.
        String content = TextFormatUtil.format(mContext, R.string.str_memory_label, titleString);
        totalLabelTv.setText(content);
        totalTv = (TextView) findViewById(R.id.activity_memory_total_tv);
        percentTv = (TextView) findViewById(R.id.activity_memory_percent_tv);
        cacheSizeTv = (TextView) findViewById(R.id.activity_memory_cache_size_tv);
        clearCacheTv = (TextView) findViewById(R.id.activity_memory_clear_cache);
        backupTv = (TextView) findViewById(R.id.activity_memory_backup_tv);
        clearBackupTv = (TextView) findViewById(R.id.activity_memory_clear_backup);
        cloudTv = (TextView) findViewById(R.id.activity_memory_cloud_tv);
        clearCloudTv = (TextView) findViewById(R.id.activity_memory_clear_cloud);
        mapResultTv = (TextView) findViewById(R.id.activity_memory_map_result_tv);
        clearMapTv = (TextView) findViewById(R.id.activity_memory_clear_map);

        clearBackupTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion finishes on the main thread before the recalculation is scheduled, so
                // the new sizes reflect the files that are left.
                clearAppCaches();
                startCalculate();
            }
        });
        clearCacheTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearCache refreshes only the cache text itself; the total and the percentage
                // keep their earlier values until the next full calculation.
                clearCache();
            }
        });
        clearCloudTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cloud data is deleted before startCalculate runs, so the rebuilt figures exclude
                // it.
                clearCloudData();
                startCalculate();
            }
        });
        clearMapTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMap();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels a pending timer, so the subscriber never dismisses the dialog or
        // writes text views after the activity is gone.
        if(disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    private void startCalculate() {
        // The dialog is created once and reused by every later recalculation; only its message is
        // reset.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(progressDialog, 0);
            progressDialog.setTitle(null);
        }
        progressDialog.setMessage("正在计算中……");
        // Returning before show() avoids showing a dialog on an activity that has already been
        // destroyed.
        if(ContextUtil.isActivityDestroyed(this)){
            return;
        }

        progressDialog.show();
        // The one-shot timer fires after one second on a background scheduler, and doOnNext runs
        // all the directory walks and storage queries on that thread.
        final Disposable disposable = Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        calculateAppDataSize();
                        calculateMapSize();
                        calculateAppSize();
                        calculateCloudSize();
                        // calculateBackupSize is the only step here that can throw; if it does,
                        // the error consumer runs and none of the update methods runs, so the
                        // screen keeps its old figures.
                        calculateBackupSize();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // observeOn moves this work to the main thread; updateTotalSize reads the
                        // fields filled by calculateAppDataSize, calculateMapSize and
                        // calculateAppSize, so it must follow them.
                        progressDialog.dismiss();
                        updateCacheText();
                        updateTotalSize();
                        updateMapText();
                        updateCloudText();
                        updateBackupText();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.dismiss();
                    }
                });
        disposables.add(disposable);
    }


    /**
     * 更新备份文本
     */
    private void updateBackupText() {
        // formatSize turns the byte count summed by calculateBackupSize into display text.
        String backup = FileUtil2.formatSize(backupSize);
        backupTv.setText(backup);
    }

    /**
     * 更新缓存文本
     */
    private void updateCacheText() {
        String cache = FileUtil2.formatSize(cacheSize);
        cacheSizeTv.setText(cache);
    }

    /**
     * 更新地图结果文本
     */
    private void updateMapText() {
        String mapResult = FileUtil2.formatSize(mapSize);
        mapResultTv.setText(mapResult);
    }

    /**
     * 更新云数据文本
     */
    private void updateCloudText() {
        String cloud = FileUtil2.formatSize(cloudSize);
        cloudTv.setText(cloud);
    }


    /**
     * 计算所有占用总量
     */
    private void updateTotalSize() {
        // For example, apk 20 MB, data 50 MB, cache 5 MB, user data 100 MB and map 25 MB give a
        // total of 200 MB.
        totalSize = apkSize + dataSize + cacheSize + userDataSize + mapSize;
        String total = FileUtil2.formatSize(totalSize);
        totalTv.setText(total);
        //total / totalStorage
        final long totalStorage = getTotalStorageBytes();
        // The multiplication and division are done in float and then widened to double; 200 MB out
        // of a 64 GB volume gives about 0.31 percent. A zero denominator gives Infinity rather
        // than an exception.
        double percent = totalSize * 100.0f / totalStorage;
        String result = TextFormatUtil.format(mContext, R.string.str_memory_percent, percent);
        percentTv.setText(result);
        updateWeights();
    }

    /**
     * The weights are the raw byte counts, so only their ratios matter; 20 MB against 5 MB makes
     * the first bar four times as wide as the second.
     */
    private void updateWeights(){
        setViewWeight(apkSizeView, apkSize);
        setViewWeight(cacheSizeView, cacheSize);
        setViewWeight(userDataSizeView, userDataSize);
        setViewWeight(mapSizeView, mapSize);
    }

    /**
     * The view's layout params must be LinearLayout.LayoutParams, or the cast throws; the long
     * argument is narrowed to float on the way in.
     */
    private void setViewWeight(View v, float weightValue) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        layoutParams.weight = weightValue;
        v.setLayoutParams(layoutParams);
    }


    /**
     * 清除多个数据目录的备份文件
     */
    private void clearAppCaches() {
        // The fixed directories are removed outright, the two minimap folders lose only entries
        // whose name-encoded date is more than seven days old, and each user folder is then pruned
        // separately.
        FileUtil2.deletePath(PathConstants.LOG_DIR, false);

        FileUtil2.deleteDir(PathConstants.DATA_DIR);

        FileUtil2.deleteDir(PathConstants.LEGEND_DIR);

        FileUtil2.deleteDir(PathConstants.MAP_VIEW_DIR);

        FileUtil2.deleteDir(PathConstants.EMPTY_DIR);

        // Passing false selects the date-based pruning in clearOldFiles instead of deleting the
        // whole directory.
        clearOldFiles(PathConstants.MINIMAP_CACHE_DIR, false, 7);

        clearOldFiles(PathConstants.MINIMAP_TILE_DIR, false, 7);

        //清除各用户目录下超过7天的备份文件
        List<String> userDirs = listUserDirs();
        // listUserDirs returns null when no user folder exists, so this check also guards against
        // null.
        if(CollectionUtils2.isNotEmpty(userDirs)){
            for(String userDir : userDirs){
                String path = userDir + File.separator +
                        "config_task" + File.separator + "backup";
                File backupDir = new File(path);
                if(backupDir.exists()){
                    FileUtil2.deleteFiles(backupDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            // The entry's modification time is used here; 604800000 ms is 7 × 24 ×
                            // 60 × 60 × 1000, which is seven days.
                            return (System.currentTimeMillis() - file.lastModified() >
                                    604800000L);
                        }
                    }));
                }

                //db_backup
                path = userDir + File.separator +
                        "config_task" + File.separator + "db_backup";
                final String dbBackupPath = path;
                backupDir = new File(path);
                if(backupDir.exists()){
                    String[] fileNames = backupDir.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File file, String s) {
                            // Here the date comes from the whole entry name read with the yyyyMMdd
                            // pattern, not from the modification time. The constant 7 * 24 * 60 *
                            // 60 * 1000 equals 604,800,000, which still fits in an int.
                            final long currentTime = DateUtils2.now().getTime();
                            final long parseTime = DateUtils2.parseTime(new SimpleDateFormat("yyyyMMdd"), s);
                            //超过7天的进行删除
                            return  (currentTime - parseTime >
                                    7 * 24 * 60 * 60 * 1000);
                        }
                    });
                    // File.list returns null when the path cannot be listed, so the loop is
                    // skipped in that case.
                    if(fileNames != null){
                        for(final String fileName : fileNames){
                            final String logPath = dbBackupPath + File.separator + fileName;
                            LogUtil2.log(TAG, "clearBackupAndLog: " + logPath);
                            FileUtil2.deletePath(logPath, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * 清理当前缓存
     */
    private void clearCache() {
        // Clears the internal cache and the code cache, and the external cache only when external
        // storage is mounted ("mounted" is the value of Environment.MEDIA_MOUNTED).
        // calculateAppSize then queries the system again to refresh cacheSize.
        FileUtil2.deleteFolder(mContext.getCacheDir(), false);
        FileUtil2.deleteFolder(mContext.getCodeCacheDir(), false);
        if (Environment.getExternalStorageState().equals("mounted")) {
            FileUtil2.deleteFolder(mContext.getExternalCacheDir(), false);
        }
        calculateAppSize();
        updateCacheText();
    }

    /**
     * 清理所有的云数据
     */
    private void clearCloudData() {
        //清理所有的cloud数据
        //1. 云数据库存放的文件的路径
        final List<String> userDirs = listUserDirs();
        // With no user folders the method returns before recalculating, so cloudSize and its text
        // stay as they were.
        if(CollectionUtils2.isEmpty(userDirs)){
            return;
        }
        // The same buffer is passed to each user's database calls and collects their messages
        // across all users.
        final StringBuffer message = new StringBuffer();
        for(final String userPath : userDirs) {
            final String cloudDb = userPath + File.separator + "cloud" +
                    File.separator + "database" + File.separator + "cloud.db";
            if (!FileUtil2.isFileExists(cloudDb)) {
                continue;
            }
            LogUtil2.log(TAG, "clearCloud: " + cloudDb);
            //2. 获取对应的目录
            CloudDbManager manager = CloudDbManager.getInstance(mContext, cloudDb);
            final List<String> taskLayerIds = new ArrayList<>();
            // The task layer ids must be read before deleteCloudData runs, because
            // clearCloudThumbs uses them to decide which thumbnails to keep.
            manager.queryTaskLayerIds(taskLayerIds, message);

            LogUtil2.log(TAG, "clearCloud: " + taskLayerIds.size());
            for (final String id : taskLayerIds) {
                LogUtil2.log(TAG, "clearCloud: " + id);
            }
            //清除临时目录
            clearCloudThumbs(userPath, taskLayerIds);
            // The temp, archive and pdf folders under the user's cloud directory are removed
            // without checking the ids.
            FileUtil2.deletePath(userPath + File.separator + "cloud" + File.separator + "temp", false);
            FileUtil2.deletePath(userPath + File.separator + "cloud" + File.separator + "archive", false);
            FileUtil2.deletePath(userPath + File.separator + "cloud" + File.separator + "pdf", false);
            manager.deleteCloudData(message);
            manager.close();
        }

        //更新云大小
        calculateCloudSize();
        // Only the cloud figure is refreshed here; the click handler then calls startCalculate to
        // rebuild the rest.
        updateCloudText();
    }

    /**
     * With no ids the whole thumb folder is removed. Otherwise only files whose base name is not
     * an id are deleted; for ids ["a1"], "a1.jpg" stays and "b2.png" is deleted.
     */
    private void clearCloudThumbs(@NotNull String userPath, final List<String> taskLayerIds) {
        final String thumbPath = userPath + File.separator + "cloud" + File.separator + "thumb";
        if (!FileUtil2.isFileExists(thumbPath)) {
            return;
        }
        if (CollectionUtils2.isEmpty(taskLayerIds)) {
            FileUtil2.deletePath(thumbPath, false);
            return;
        }
        final File thumbDir = new File(thumbPath);
        File[] list = thumbDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                LogUtil2.log(TAG, "clearCloudThumb: " + s);
                final String fileId = FileUtil2.getFileNameNoExtension(thumbPath + File.separator + s);
                return !taskLayerIds.contains(fileId);
            }
        });
        // num exists only for the log line; a null listing means the folder could not be read, and
        // the method then stops.
        int num = 0;
        if(list != null) {
            num = list.length;
        }
        LogUtil2.log(TAG, "clearCloudThumb size=" + num);
        if (list == null) {
            return;
        }
        for (final File file : list) {
            // The result of delete is ignored, so a file that cannot be removed is silently left
            // in place.
            file.delete();
        }
    }

    /**
     * With isClearDir true the whole directory goes. Otherwise, each entry whose name-encoded date
     * is older than days is deleted, and names that parseFileDate cannot read yield 0, so they
     * always count as old and are deleted too.
     */
    private void clearOldFiles(String path, boolean isClearDir, final int days) {
        if(isClearDir){
            FileUtil2.deleteDir(path);
        }else {
            final File dataDir = new File(path);
            if (dataDir.exists()) {
                final File[] list = dataDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        final long currentTime = DateUtils2.now().getTime();
                        final long parseTime = parseFileDate(s);
                        //超过days天的进行删除
                        return  (currentTime - parseTime >
                                (days * 24 * 60 * 60L * 1000));
                    }
                });
                FileUtil2.deleteFiles(list);
            }
        }
    }

    /**
     * 清理缓存地图结果数据
     */
    private void clearMap() {
        // After deleting the map results the method recomputes mapSize, then refreshes the map
        // text and the total, whose sum includes mapSize.
        FileUtil2.deletePath(PathConstants.MAP_RESULT_DIR, false);
        calculateMapSize();
        updateMapText();
        updateTotalSize();
    }

    /**
     * Takes the text after the first underscore, with the last extension removed, and parses it as
     * yyyyMMdd. "tile_12345678.png" yields the part "12345678"; "tile.png" or "tile_ab.png"
     * returns 0.
     */
    private long parseFileDate(final String fileName){
        if(TextUtils.isEmpty(fileName)){
            return 0;
        }
        //remove extension
        int index = fileName.lastIndexOf(".");
        String name = fileName;
        // index > 0 keeps a name that starts with a dot, such as ".nomedia", whole instead of
        // reducing it to an empty string.
        if(index > 0){
            name = fileName.substring(0, index);
        }

        String [] nodes = name.split("_");
        if(nodes == null || nodes.length < 2){
            return 0;
        }
        if(TextUtils.isEmpty(nodes[1])){
            return 0;
        }
        // check if the string is digits?
        if(!isDigits(nodes[1])){
            return 0;
        }
        return DateUtils2.parseTime(new SimpleDateFormat("yyyyMMdd"), nodes[1]);
    }
    

    /**
     * The match must cover the whole string, so an empty string or "12a" returns false; \d matches
     * ASCII digits only.
     */
    private boolean isDigits(String text) {
        //判断是否全为数字
        String regex = "\\d+";
        return text.matches(regex);
    }

    /**
     * Fills apkSize, dataSize and cacheSize through queryStorageStats, which is annotated as
     * needing API 26.
     */
    private void calculateAppSize(){
        queryStorageStats(mContext, getPackageName());
    }

    private void calculateMapSize(){
        try{
            // On failure mapSize keeps its previous value instead of being reset.
            mapSize = FileUtil2.getPathSize(PathConstants.MAP_RESULT_DIR);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sums the same directories that clearAppCaches prunes, plus each user's config_task/backup
     * folder. The db_backup folder is not counted. An IOException ends the sum part way through
     * and propagates to the caller.
     */
    private void calculateBackupSize() throws IOException {
        backupSize = 0;
        backupSize += FileUtil2.getPathSize(PathConstants.LOG_DIR);
        backupSize += FileUtil2.getPathSize(PathConstants.DATA_DIR);
        backupSize += FileUtil2.getPathSize(PathConstants.LEGEND_DIR);
        backupSize += FileUtil2.getPathSize(PathConstants.MAP_VIEW_DIR);
        backupSize += FileUtil2.getPathSize(PathConstants.EMPTY_DIR);
        backupSize += FileUtil2.getPathSize(PathConstants.MINIMAP_CACHE_DIR);
        backupSize += FileUtil2.getPathSize(PathConstants.MINIMAP_TILE_DIR);

        List<String> userDirs = listUserDirs();
        if(CollectionUtils2.isNotEmpty(userDirs)){
            for(String userDir : userDirs){
                backupSize += FileUtil2.getPathSize(userDir + File.separator +
                        "config_task" + File.separator + "backup");
            }
        }
    }

    private void calculateCloudSize(){
        // Reset to zero first, so removed users do not leave stale bytes behind; a failure for one
        // user skips only that user's cloud folder.
        cloudSize = 0;
        List<String> userDirs = listUserDirs();
        if(CollectionUtils2.isEmpty(userDirs)){
            return;
        }
        for(String userDir : userDirs){
            try{
                cloudSize += FileUtil2.getPathSize(userDir + File.separator + "cloud");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the full paths of entries under APP_DATA_DIR whose names are made only of digits. It
     * returns null, not an empty list, when there are none or the folder cannot be listed.
     */
    private List<String> listUserDirs() {
        File dataDir = new File(PathConstants.APP_DATA_DIR);
        final File dir = dataDir;
        String[] list = dataDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                if(dir.isFile()){
                    return false;
                }
                //用户目录名为纯数字
                return isDigits(s);
            }
        });
        if(list == null || list.length == 0){
            return null;
        }
        List<String> userDirs = new ArrayList<>();
        for(String userId : list){
            userDirs.add(PathConstants.APP_DATA_DIR + File.separator + userId);
        }
        return userDirs;
    }

    /**
     * userDataSize is the size of APP_DATA_DIR plus LOG_DIR; the cache total from
     * getTotalCacheSize is only logged. Any exception leaves userDataSize unchanged.
     */
    private void calculateAppDataSize() {
        try {
            long appDataSize = FileUtil2.getPathSize(PathConstants.APP_DATA_DIR);
            LogUtil2.log(TAG, "appDataSize: " + FileUtil2.formatSize(appDataSize));

            long logDataSize = FileUtil2.getPathSize(PathConstants.LOG_DIR);
            LogUtil2.log(TAG, "logDataSize: " + FileUtil2.formatSize(logDataSize));
            userDataSize = appDataSize + logDataSize;
            LogUtil2.log(TAG, "TotalCacheSize: " + getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds up the same three cache folders that clearCache deletes and returns the sum as
     * formatted text rather than bytes.
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = FileUtil2.getFolderSize(context.getCacheDir());
        cacheSize += FileUtil2.getFolderSize(context.getCodeCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += FileUtil2.getFolderSize(context.getExternalCacheDir());
        }
        return FileUtil2.formatSize(cacheSize);
    }

    /**
     * Total capacity of the external storage volume, used as the denominator of the percentage.
     */
    private long getTotalStorageBytes() {
        String path = Environment.getExternalStorageDirectory().getPath();
        StatFs statFs = new StatFs(path);
        return statFs.getTotalBytes();
    }

    /**
     * The counters are declared outside the process loop, so each summary line shows running
     * totals across all processes listed so far. The PSS values from Debug.MemoryInfo are in
     * kilobytes.
     */
    private void logMemoryUsage(){
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        if(processInfoList != null){
            int totalPss = 0;
            int dalvikPss = 0;
            int nativePss = 0;
            int otherPss = 0;
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : processInfoList){
                LogUtil2.log(TAG, "onCreate: " + appProcessInfo.pid+ ", " + appProcessInfo.processName);
                Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(new int[]{appProcessInfo.pid});
                for(int i = 0; i < memInfos.length; i++){
                    int subTotalPss = memInfos[i].getTotalPss();
                    int subDalvikPss = memInfos[i].dalvikPss;
                    int subNativePss = memInfos[i].nativePss;
                    int subOtherPss = memInfos[i].otherPss;
                    LogUtil2.log(TAG, "subTotalPss=" + subTotalPss + ", subDalvikPss=" + subDalvikPss +
                            ", subNativePss=" + subNativePss + ", subOtherPss=" + subOtherPss);
                    totalPss += subTotalPss;
                    dalvikPss += subDalvikPss;
                    nativePss += subNativePss;
                    otherPss += subOtherPss;
                }
                LogUtil2.log(TAG, "totalPss=" + totalPss + ", dalvikPss=" + dalvikPss +
                        ", nativePss=" + nativePss + ", otherPss=" + otherPss);
                LogUtil2.log(TAG, "format totalPss=" + FileUtil2.formatIntSize(totalPss)
                        + ", dalvikPss=" + FileUtil2.formatIntSize(dalvikPss) +
                        ", nativePss=" + FileUtil2.formatIntSize(nativePss) + ", otherPss=" + FileUtil2.formatIntSize(otherPss));
            }
        }
    }

    /**
     * 获取应用的占用内存
     */
    public void getPackageSize(final Context context, String pkgName) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
            // Calls the hidden getPackageSizeInfo through reflection. Its result arrives later in
            // the observer callback, so apkSize, dataSize and cacheSize are still unchanged when
            // this method returns. Reflection failures propagate to the caller.
            Method getPackageSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(context.getPackageManager(),pkgName,new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                    apkSize = pStats.codeSize;
                    dataSize = pStats.dataSize;
                    cacheSize = pStats.cacheSize;
                    LogUtil2.print(TAG, "缓存大小=" + Formatter.formatFileSize(context, pStats.cacheSize));
                    LogUtil2.print(TAG, "数据大小=" + Formatter.formatFileSize(context, pStats.dataSize));
                    LogUtil2.print(TAG, "程序大小=" + Formatter.formatFileSize(context, pStats.codeSize));
                }
            });
    }


    /**
     * 调用 Android 8.0 的新方法查询应用占用空间
     *
     * @param packageName 待查询的应用包名
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void queryStorageStats(Context context, String packageName) {
        // Any failure, including a missing service or a volume lookup error, is caught, and
        // apkSize, dataSize and cacheSize keep their previous values.
        try {
            StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // The package folder is taken to sit beside this app's own data directory; if it is
            // not found, no query is made.
            File file = new File(context.getDataDir().getParent(), packageName);
            if (file.exists()) {
                try {
                    StorageStats storageStats = storageStatsManager.queryStatsForUid(
                            storageManager.getUuidForPath(file),
                            context.getPackageManager().getApplicationInfo(packageName, 128).uid);
                    if (storageStats != null) {
                        AppSpaceInfo appSpaceInfo = new AppSpaceInfo(storageStats.getAppBytes(), storageStats.getDataBytes(), storageStats.getCacheBytes());
                        appSpaceInfo.packageName = packageName;
                        LogUtil2.log(TAG, "getAppsizeTop26: " + appSpaceInfo);
                        apkSize = appSpaceInfo.apkBytes;
                        dataSize = appSpaceInfo.dataBytes;
                        cacheSize = appSpaceInfo.cacheBytes;
                    }
                } catch (IOException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Bundles the three byte counts from a StorageStats query together with the package name for
     * logging and for copying into the activity's fields.
     */
    public static class AppSpaceInfo {
        public long apkBytes;
        public long dataBytes;
        public long cacheBytes;
        public long totalBytes;
        public String packageName;

        AppSpaceInfo(final long apkByte, final long data, final long cache) {
            this.apkBytes = apkByte;
            this.dataBytes = data;
            this.cacheBytes = cache;
            // totalBytes is fixed at construction; for example, 10 + 40 + 2 gives 52, and it is
            // not recomputed if a field changes later.
            this.totalBytes = apkByte + data + cache;
        }

        @Override
        public String toString() {
            return "AppSpaceInfo" +
                    "{apkBytes=" + FileUtil2.formatSize(apkBytes) +
                    ", dataBytes=" + FileUtil2.formatSize(dataBytes) +
                    ", cacheByte=" + FileUtil2.formatSize(cacheBytes) +
                    ", totalByte=" + FileUtil2.formatSize(totalBytes) +
                    ", pacakgeName='" + packageName + '\'' +
                    '}';
        }
    }

    /**
     * Nothing runs beyond the superclass; a calculation in progress keeps running while paused and
     * is cancelled only in onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
}
