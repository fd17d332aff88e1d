package base;

import android.content.Context;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.Utils;

/**
 * What a photo record names of the app that took it: the certificate code that the host app keeps
 * from its configuration (prefs "user", "certcode") and the app's version. Read by {@link #init}.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private String code = "";
    private String version = "";

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void init() {
        Context context = Utils.getApp();
        code = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("certcode", "");
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            version = name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
    }

    public String getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }
}
