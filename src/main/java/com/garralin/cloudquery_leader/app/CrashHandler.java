/*
 * Installs itself as the process-wide handler for uncaught exceptions and, on a crash, shows a
 * toast, gathers the app version and every Build field into one shared Properties, adds the stack
 * trace of the whole cause chain, and writes the lot to a timestamped ".cr" file under logDir.
 * init must run first, because it supplies the Context and saves the previous default handler.
 * After the report is written, uncaughtException waits, finishes all activities, hands the
 * exception to the saved handler and kills the process. Other methods list the ".cr" files by name
 * and pass each one to postReport.
 */
package com.garralin.cloudquery_leader.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.TreeSet;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static CrashHandler INSTANCE;

    public static final boolean DEBUG = true;
    public static final String TAG = "CrashHandler";
    private Context mContext;
    private boolean mIsDelLog=false;
    //保存崩溃信息路径
    private String logDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Used both to name saved reports and to filter directory listings, so the two must agree.
     */
    private static final String CRASH_REPORTER_EXTENSION = ".cr";

    private static final String VERSION_NAME = "versionName";
    private static final String VERSION_CODE = "versionCode";
    private static final String STACK_TRACE = "STACK_TRACE";

    private SurveyLogic mSurveyLogic;
    //用来存储设备信息和异常信息
    private Properties mDeviceCrashInfo = new Properties();

    /**
     * The timestamp is date and time down to seconds, then milliseconds; "SS" pads milliseconds to
     * at least two digits, so 7 ms prints "07" and 345 ms prints "345".
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSS");
    /** 保证只有一个 CrashHandler 的实例,单例模式 */
    private CrashHandler(){};

    /**
     * 获取 CrashHandler 实例 (单例模式)
     */
    public static CrashHandler getInstance(){
        if(INSTANCE == null){
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    /**
     * 初始化方法
     * @param context        上下文
     */
    public void init(Context context,SurveyLogic surveyLogic){
        // The context is stored before this object is registered, because handleException uses it
        // as soon as a crash arrives.
        mContext = context;
        mSurveyLogic=surveyLogic;
        //获取系统的 UncaughtException 处理类 : 先保存原始的异常处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //把该类设置为线程默认的UncaughtException 处理类
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setDelLog(boolean bDelLog)
    {
         mIsDelLog=bDelLog;
    }
    public void  setLogDir(String dir){
      logDir=dir;

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns true on every path, including null input, so control goes to the
        // else branch.
        if (!handleException(ex) && mDefaultHandler != null) {
            /**  交给系统的UncaughtExceptionHandler 处理传递过来的异常 → 程序的默认处理方法 */
            mDefaultHandler.uncaughtException(thread, ex);
        } else {

            try {
                // The pause gives the toast thread time to show its message before the activities
                // close and the process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error : ", e);
            }

            ActivityCollector.finishAll();


            // The saved handler runs only after the local report and cleanup are done.
            if(mDefaultHandler !=null){
                mDefaultHandler.uncaughtException(thread, ex);
            }

            // The process is killed, and exit code 10 follows as a second way to end it.
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    private boolean handleException(final Throwable ex) {
        // A null throwable is treated as handled, with nothing collected or written.
        if (ex == null) {
            return  true;
        }
        //获取崩溃报告的原因
        final String msg = ex.getLocalizedMessage();
        //使用 Toast 提示程序捕获到了异常
        new Thread() {
            @Override
            public void run() {
                // A Toast needs a Looper on the calling thread, so this new thread prepares its
                // own and then loops to keep the message alive.
                Looper.prepare();
                Toast.makeText(mContext, "程序出错啦:" + msg, Toast.LENGTH_LONG).show();
                Log.e(TAG, "程序出错啦:" + msg);
                Looper.loop();
            }
        }.start();

        //现在开始收集崩溃的手机信息
        collectCrashDeviceInfo(mContext);
        //把崩溃的原因及设备信息存入文件
        saveCrashInfoToFile(ex);

        return  true;
    }

    /*
     * 收集程序崩溃的设备信息
     */
    public void collectCrashDeviceInfo(Context context){
        try{
            //PackageManager 用于获取手机内所有应用程序的管理类
            PackageManager pm = context.getPackageManager();

            //getPackageInfo()的第二个参数是一个flag,代表返回信息的类型
            //GET_ACTIVITIES 检索此软件包中的所有活动
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // Fills VERSION_NAME and VERSION_CODE; "not set" stands in when versionName is null.
            if(info !=null){
                //应用的版本名称
                mDeviceCrashInfo.put(VERSION_NAME, info.versionName == null ? "not set" : info.versionName);
                mDeviceCrashInfo.put(VERSION_CODE, String.valueOf(info.versionCode));
            }
        }catch (PackageManager.NameNotFoundException e){
            Log.e(TAG, "Error while collect package info", e);
        }
        //使用反射来收集设备信息 ,在Build 类中包含各种设备信息,如:系统版本号,设备生产厂商等
        //具体信息请参考 Build类的说明文档
        Field[] fields = Build.class.getDeclaredFields();
        // Every field Build declares is read with get(null) and stored under its own name; each
        // field has its own try, so one failure skips only that field.
        for (Field field : fields){
            try{
                field.setAccessible(true);
                mDeviceCrashInfo.put(field.getName(), String.valueOf(field.get(null)));
                Log.d(TAG, field.getName() + " : " + field.get(null));
            }catch (Exception e){
                Log.e(TAG, "Error while collect crash info", e);
            }
        }

    }

    public String[] getCrashReportFiles() {
        // Returns null when logDir is empty or does not exist; otherwise it returns bare file
        // names, not paths.
        if (TextUtils.isEmpty(logDir)) {
            return  null;
        }
        File filesDir = new File(logDir);
        if (!filesDir.exists()) {
            return  null;
        }

        return filesDir.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(CRASH_REPORTER_EXTENSION);
            }
        });
    }
    /**
     * Lists the same extension, but in the app's internal files directory instead of logDir.
     */
    private String[] getCrashReportFiles(Context context) {
        File filesDir = context.getFilesDir();
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(CRASH_REPORTER_EXTENSION);
            }
        };
        return filesDir.list(filter);
    }

    private void postReport(File file) {
        //TODO 发送错误报告到服务器
    }

    private void sendCrashReportsToServer(Context context) {
        String[] crFiles = getCrashReportFiles(context);
        if (crFiles != null && crFiles.length > 0) {
            // The TreeSet orders the names lexically and drops duplicates before each file is
            // handed to postReport.
            TreeSet<String> sortedFiles = new TreeSet<String>();
            sortedFiles.addAll(Arrays.asList(crFiles));
            for (String fileName : sortedFiles) {
                File cr = new File(context.getFilesDir(), fileName);
                postReport(cr);
            }
        }
    }

    private void sendCrashReportsToServer() {
        String[] crFiles = getCrashReportFiles();
        if (crFiles != null && crFiles.length > 0) {
            TreeSet<String> sortedFiles = new TreeSet<String>();
            sortedFiles.addAll(Arrays.asList(crFiles));
            for (String fileName : sortedFiles) {
                // The names are relative, so they are joined back onto logDir.
                File cr = new File(logDir, fileName);
                postReport(cr);
            }
        }
    }

    public void sendPreviousReportsToServer() {
        sendCrashReportsToServer();
    }

    /*
     * 保存错误信息到文件中
     *
     * @param ex
              Throwable 异常信息
     * @return    返回文件名称,便于将文件传送到服务器
     */
    public String saveCrashInfoToFile(Throwable ex){
        // Returns null, and writes nothing, when the directory is empty or cannot be created.
        if (TextUtils.isEmpty(logDir))
        {
            return  null;
        }
        File logPath = new File(logDir);
        if (!logPath.exists()) {
            if (!logPath.mkdirs()) {
                return null;
            }
        }
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        Throwable cause = ex;
        // Prints the throwable and then each getCause() in turn into one string buffer.
        do {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        } while (cause != null);
        String result = info.toString();
        printWriter.close();
        // The trace goes into the same Properties as the device fields, so the file holds both,
        // along with any keys left from earlier calls.
        mDeviceCrashInfo.put(STACK_TRACE, result);

        String fileName;
        FileOutputStream trace=null;
        try {
            // The name is "crash-" plus the timestamp plus ".cr", with the timestamp padded as
            // described at the formatter.
            fileName = "crash-" + sdf.format(new Date()) + CRASH_REPORTER_EXTENSION;
            File reportFile = new File(logDir + File.separator+fileName);
            if (!reportFile.getParentFile().exists())
            {
                reportFile.getParentFile().mkdirs();
            }
            trace = new FileOutputStream(reportFile);
            // Properties.store writes the given comment line and then one escaped key=value line
            // per entry.
            mDeviceCrashInfo.store(trace, "异常");
            trace.flush();

        }catch(Exception e){
            Log.e(TAG, "an error occured while writing report file...", e);
            // On any write failure the method returns null; the finally block still closes the
            // stream quietly.
            return  null;
        } finally {
            IOUtils.closeQuietly(trace);
        }
        return fileName;
    }
}
