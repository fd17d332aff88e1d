/*
 * Produces lists of AppInfo entries from two sources. One path reads newline-separated package
 * names from version-numbered bl*.gwz files in the app's files directory. It downloads a new
 * version when the config center reports one not yet on disk, then deletes the other files. The
 * other path resolves a list URL through the config endpoint and fetches a JSON array of package
 * and APK names from it. Both the URL and the array are cached in the "user" preferences so
 * offline calls reuse the last online answer. The instance methods fill caller-supplied containers
 * and report failure through a boolean and an error buffer.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import handler.JsonResponse;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.app.bean.AppInfo;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.configtask.util.FileContentUtil;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;

import paths.AppPaths;

public class BlackListInterface extends SurveyLogic {
    private static BlackListInterface instance = null;
    /**
     * Prefix and suffix that mark blacklist files; getBlFileCreateTime strips both to recover the
     * version number.
     */
    private final static String filename = "bl";
    private final static String suffix = ".gwz";

    private BlackListInterface(Context context)
    {
        super(context.getApplicationContext());
    }

    /**
     * Lists matching files in the app's files directory and sorts them by the number in each name,
     * smallest first; callers read index 0. If listFiles returns null, the list is empty.
     */
    private static List<File> getAllBlFiles(Context context)
    {
        String dir = context.getFilesDir().getAbsolutePath();
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(filename) && name.endsWith(suffix);
            }
        };
        File[] files = (new File(dir)).listFiles(filter);
        List<File> result = new ArrayList<File>();
        if (files != null) {
            for (File file1 : files) {
                result.add(file1);
            }
        }
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long t1 = getBlFileCreateTime(f1);
                long t2 = getBlFileCreateTime(f2);
                // Comparing instead of subtracting avoids long overflow; names that fail to parse
                // count as 0 and sort ahead of every positive version.
                if (t1 > t2) return 1;
                else if (t1 == t2) return 0;
                else return -1;
            }
        });

        return result;
    }

    /**
     * Returns null instead of throwing when the read fails; callers test with TextUtils.isEmpty,
     * which treats null as empty.
     */
    private static String getBlFileContent(File file)
    {
        try {
            return FileContentUtil.readContent(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Splits on "\n", trims each line and keeps the first copy of each non-blank name in order,
     * e.g. "a\n a \n\nb" gives [a, b]; trim also drops a trailing "\r".
     */
    private static List<String> getBlPackageNames(String blContent)
    {
        List<String> result = new ArrayList<>();
        String[] pkgs = blContent.split("\n");
        for(String pkg : pkgs) {
            if (!TextUtils.isEmpty(pkg.trim()) && !result.contains(pkg.trim())) {
                result.add(pkg.trim());
            }
        }
        return result;
    }

    private static long getBlFileCreateTime(@NotNull File file)
    {
        String blversion;
        String filename = file.getName();
        long blversionlong = 0;
        // Every "bl", ".gwz" and "_" anywhere in the name is removed, e.g. bl_12.gwz leaves "12"
        // and parses to 12, with 0 as the fallback for unparsable text. The local filename shadows
        // the static prefix, hence the class-qualified reference.
        blversion = filename.replace(BlackListInterface.filename, "").replace(suffix, "").replace("_", "");
        blversionlong = NumberUtils.parseLong(blversion, 0L);
        return blversionlong;
    }

    public static BlackListInterface getInstance(Context context) {
        if (instance == null) {
            synchronized (BlackListInterface.class) {
                if (instance == null) {
                    instance = new BlackListInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Reads only files already on disk and never downloads; returns an empty list when no file
     * exists or the first file is empty or unreadable.
     */
    public static List<AppInfo> getServerBlackListAppList(Context context) {
        List<AppInfo> packagenames = new ArrayList<>();

        List<File> files = getAllBlFiles(context);
        if (!CollectionUtils2.isNotEmpty(files)) {
            return packagenames;
        }
        String content = getBlFileContent(files.get(0));
        if (!TextUtils.isEmpty(content)) {
            List<String> pkgs = getBlPackageNames(content);
            for(String pkg : pkgs) {
                AppInfo info = new AppInfo();
                info.setPackagename(pkg);
                packagenames.add(info);
            }
        }
        LogUtil2.info("haha", "getInventedLocationAppList: " + packagenames.size());
        return packagenames;
    }

    /**
     * Offline, answers from the URL cached by the last successful online call and fails only when
     * none is cached. Online, asks the config endpoint for the URL and caches a non-empty answer;
     * an empty data field still returns true with url left empty.
     */
    public boolean getBlackListUrl(StringBuffer url, StringBuffer error) {
        error.setLength(0);
        url.setLength(0);

        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            String result = (String) PreferenceUtil.get(mContext, "user", "black_list_url", "");
            if (!TextUtils.isEmpty(result)) {
                url.append(result);
            }
            else {
                return false;
            }
            return true;
        }

        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/config/getConfig.json?key=blacklistUrl";
        JsonResponse json = new JsonResponse();
        if (!SendToServer_Get_Thread(config, json, error)) {
            return false;
        }
        String result = json.getString("data");
        if (!TextUtils.isEmpty(result)) {
            PreferenceUtil.put(mContext, "user", "black_list_url", result);
            url.append(result);
        }

        return true;
    }

    /**
     * Tries to refresh the local file, then reads whatever file is present. Config or download
     * failures are only logged, so this always returns true, possibly with an empty list and a
     * message left in error.
     */
    public boolean getInventedLocationAppList(SurveyLogic logic, List<AppInfo> packagenames, StringBuffer error) {
        error.setLength(0);
        packagenames.clear();

        String blDir = AppPaths.blackListDir;
        LogUtil2.info("haha", "getInventedLocationAppList destDir: " + blDir);
        StringBuilder downloadurl = new StringBuilder();
        StringBuilder blversion = new StringBuilder();
        if (ConfigCenterInterface.getInstance(mContext).getBlackUrl(downloadurl, blversion, error) && downloadurl.length() > 0) {
            // The name carries the version, e.g. version 7 gives bl_7.gwz, which
            // getBlFileCreateTime parses back to 7.
            String filename = "bl_" + blversion + suffix;
            File blFile = new File(blDir, filename);
            // A file already present under this name counts as current, so nothing is downloaded.
            if (!blFile.exists()) {
                if (logic.downloadSmallFile(downloadurl.toString(), false, blDir, filename, error)) {
                    List<File> files = getAllBlFiles(mContext);
                    // After a successful download, every listed bl file whose name differs from
                    // the new one is deleted; with one file or none, nothing is removed.
                    if (files != null && files.size() > 1) {
                        for (int i=0; i<files.size(); i++) {
                            if (!files.get(i).getName().equals(filename)) {
                                files.get(i).delete();
                            }
                        }
                    }
                }
                else {
                    LogUtil2.error("haha", "getInventedLocationAppList download error: " + error);
                }
            }
        }
        else {
            LogUtil2.error("haha", "getInventedLocationAppList error: " + error);
        }
        // Listed again because the download or deletions may have changed the directory.
        List<File> files = getAllBlFiles(mContext);
        if (!CollectionUtils2.isNotEmpty(files)) {
            return true;
        }

        String content = getBlFileContent(files.get(0));
        if (!TextUtils.isEmpty(content)) {
            List<String> pkgs = getBlPackageNames(content);
            for(String pkg : pkgs) {
                AppInfo info = new AppInfo();
                info.setPackagename(pkg);
                packagenames.add(info);
            }
        }
        LogUtil2.info("haha", "getInventedLocationAppList: " + packagenames.size());
        return true;
    }

    /**
     * Offline, parses the array cached by the last online call, and an empty cache returns true
     * with no entries. Online, gets the list URL from getBlackListUrl, fetches it as a full URL
     * and reads f_packagename and f_apkname from each array element.
     */
    public boolean getInventedLocationAppList(List<AppInfo> packagenames, StringBuffer error) {
        error.setLength(0);
        packagenames.clear();
        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            SharedPreferences pre = mContext.getSharedPreferences("user",0);
            String result = pre.getString("InventedLocationJson","");
            // 若服务器第一次获取失败，则本地会返回空（第一次）
            if(TextUtils.isEmpty(result)){
                return true;
            }
            try {
                JSONArray jsonArray = new JSONArray(result);
                // A non-object element makes getJSONObject throw, which returns false; entries
                // added before it stay in packagenames.
                for (int i=0; i<jsonArray.length(); i++) {
                    JsonResponse json = new JsonResponse(jsonArray.getJSONObject(i));
                    String pkg = json.getString("f_packagename");
                    String apk = json.getString("f_apkname");
                    AppInfo info = new AppInfo();
                    info.setApkname(apk);
                    info.setPackagename(pkg);
                    packagenames.add(info);
                }
            } catch (JSONException e) {
                error.append("解析后台返回数据rows失败：").append(e);
                return false;
            }
            return true;
        }
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(mContext);
        StringBuffer url = new StringBuffer();
        if (!getBlackListUrl(url, error)) {
            return false;
        }
        config.strUrl = url.toString();
        config.isFullUrl = true;
        StringBuffer result = new StringBuffer();
        if (!SendToServer_Get_Thread(config, result, error)) {
            return false;
        }
        LogUtil2.debug("haha", "blacklist: " + result);
        SharedPreferences pre = mContext.getSharedPreferences("user",0);
        SharedPreferences.Editor edit = pre.edit();
        // The raw reply is stored before parsing, so a reply that fails to parse still replaces
        // the cache and later offline calls meet the same error.
        edit.putString("InventedLocationJson", result.toString());
        edit.commit();
        try {
            JSONArray jsonArray = new JSONArray(result.toString());
            for (int i=0; i<jsonArray.length(); i++) {
                JsonResponse json = new JsonResponse(jsonArray.getJSONObject(i));
                String pkg = json.getString("f_packagename");
                String apk = json.getString("f_apkname");
                AppInfo info = new AppInfo();
                info.setApkname(apk);
                info.setPackagename(pkg);
                packagenames.add(info);
            }
        } catch (JSONException e) {
            error.append("解析后台返回数据rows失败：").append(e);
            return false;
        }
        LogUtil2.debug("haha", "blacklist size " + packagenames.size());
        return true;
    }
}
