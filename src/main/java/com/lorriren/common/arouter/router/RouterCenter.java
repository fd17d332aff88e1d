/*
 * Thin static wrappers over ARouter that open a route by path, optionally attach one extra and
 * optionally wait for a result. Every overload that passes data stores it under the single extra
 * name "key". A target therefore reads either a RouterBean or a String from that one name.
 */
package com.lorriren.common.arouter.router;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

public class RouterCenter {

    /**
     * fragment跳转
     *
     * @return 返回fragment
     */
    public static Fragment getFragmentInstance(String string) {
        // navigation returns an Object, so this cast throws ClassCastException if the path
        // resolves to something other than an androidx Fragment.
        return (Fragment) ARouter.getInstance().build(string).navigation();
    }

    public static void gotoActivity(String activityPath,
                                    Context context) {
        ARouter.getInstance().build(activityPath)
                .navigation(context);
    }

    public static void gotoActivity(String activityPath) {
        ARouter.getInstance().build(activityPath).navigation();
    }

    /**
     * 使用Routerbean传递数据
     */
    public static void gotoActivity(String activityPath, RouterBean routerBean, Context context) {
        ARouter.getInstance().build(activityPath)
                .withParcelable("key", routerBean)
                .navigation(context);
    }

    /**
     * 使用Routerbean传递数据
     */
    public static void gotoActivity(String activityPath, RouterBean routerBean, FragmentActivity fragmentActivity, int requestCode) {
        // With a request code, the opened screen's result comes back to the passed activity's
        // onActivityResult.
        ARouter.getInstance().build(activityPath)
                .withParcelable("key", routerBean)
                .navigation(fragmentActivity, requestCode);
    }

    /**
     * 传递String数据
     */
    public static void gotoActivity(String activityPath, String str, Context context) {
        ARouter.getInstance().build(activityPath)
                .withString("key", str)
                .navigation(context);
    }

    /**
     * 传递String数据
     */
    public static void gotoActivityForResult(String activityPath, String str, Activity context, int requestCode) {
        ARouter.getInstance().build(activityPath)
                .withString("key", str)
                .navigation(context, requestCode);
    }


    public static void gotoActivity(String activityPath, FragmentActivity context, int requestCode) {
        ARouter.getInstance().build(activityPath)
                .navigation(context, requestCode);
    }

    /**
     * Behaves like the FragmentActivity overload above but accepts any Activity; its name differs
     * only in case from gotoActivityForResult, which sends a String instead.
     */
    public static void gotoActivityForresult(String activityPath, RouterBean routerBean, Activity context, int requestCode) {
        ARouter.getInstance().build(activityPath)
                .withParcelable("key", routerBean)
                .navigation(context, requestCode);
    }
}
