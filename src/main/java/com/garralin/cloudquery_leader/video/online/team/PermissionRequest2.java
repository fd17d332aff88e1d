/*
 * Requests Android runtime permissions for an Activity or Fragment host and reports the outcome by
 * calling, through reflection, a host method annotated with PermissionGranted, PermissionDenied2
 * or PermissionRationale whose value equals the request code. A caller chains with, setRequestCode
 * and setPermissions, then calls request. That call either runs the granted method at once (below
 * Marshmallow or when nothing is missing) or asks the system only for the missing permissions. The
 * host must pass its onRequestPermissionsResult to handleResult with the same code. handleResult
 * sorts the answer into granted, denied or never-ask-again and invokes the matching method, or
 * does nothing when no method matches.
 */
package com.garralin.cloudquery_leader.video.online.team;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求
 */

public class PermissionRequest2 extends BaseMPermission {

    private Object host; // 请求权限传入的 Activity 或 Fragment
    private String[] permissions; // 需要请求的是权限列表
    private int requestCode; // 请求码 用于回调的时候匹配请求码

    private PermissionRequest2(Object host) {
        this.host = host;
    }

    public static PermissionRequest2 with(Activity activity) {
        return new PermissionRequest2(activity);
    }

    /**
     * 查找带有指定注解且请求码匹配的方法
     */
    private static <A extends Annotation> Method findAnnotatedMethod(Class clazz, Class<A> annotation, int requestCode) {
        // getDeclaredMethods sees private methods but only those declared by the host's own class,
        // not inherited ones. The first method whose annotation value matches wins, so two methods
        // with the same annotation and code leave the pick to reflection order.
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getAnnotation(annotation) != null && matchesAnnotation(method, annotation, requestCode)) {
                return method;

            }
        }
        // Null means no handler, and invokeSafely then does nothing.
        return null;
    }

    /**
     * 只匹配当前的注解对应的requestCode
     */
    private static boolean matchesAnnotation(Method method, Class clazz, int requestCode) {
        // Each branch reads that annotation's value and compares it with the code, e.g.
        // @PermissionGranted(256) matches only requestCode 256; any other annotation class never
        // matches.
        if (clazz.equals(PermissionDenied2.class)) { // PermissionDenied被拒绝
            PermissionDenied2 annotation = method.getAnnotation(PermissionDenied2.class);
            if (requestCode != annotation.value()) return false;
            return true;
        } else if (clazz.equals(PermissionGranted.class)) {// PermissionGranted被通过
            PermissionGranted annotation = method.getAnnotation(PermissionGranted.class);
            if (requestCode != annotation.value()) return false;
            return true;
            // PermissionRationale请求权限被拒绝且不再提示
        } else if (clazz.equals(PermissionRationale.class)) {
            PermissionRationale annotation = method.getAnnotation(PermissionRationale.class);
            if (requestCode != annotation.value()) return false;
            return true;

        }
        return false;
    }

    /**
     * 处理权限请求结果
     */
    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The host calls this from onRequestPermissionsResult; the Activity is both the callback
        // target and the source for the never-ask-again check.
        handleResultFor(activity, requestCode, permissions, grantResults);
    }

    /**
     * 通过反射调用
     */
    private static void invokeCallback(Object host, Method method) {
        invokeSafely(host, method);
    }

    private static void invokeSafely(Object host, Method method, Object... args) {
        if (method == null) return;
        try {
            // Making the method accessible lets private annotated methods be called. No arguments
            // are passed, so an annotated method must take none. Exceptions from the callback and
            // access failures are only printed and never reach the caller.
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            method.invoke(host, args);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * 允许
     */
    private static void invokeGrantedCallback(Object host, int requestCode) {
        invokeCallback(host, findAnnotatedMethod(host.getClass(), PermissionGranted.class, requestCode));
    }

    /**
     * 拒绝且不再提示
     */
    private static void invokeRationaleCallback(Object host, int requestCode) {
        invokeCallback(host, findAnnotatedMethod(host.getClass(), PermissionRationale.class, requestCode));
    }

    /**
     * 反射调用拒绝方法
     */
    private static void invokeDeniedCallback(Object host, int requestCode) {
        invokeCallback(host, findAnnotatedMethod(host.getClass(), PermissionDenied2.class, requestCode));
    }

    /**
     * 解析结果
     */
    private static void handleResultFor(Object host, int requestCode, String[] permissions, int[] grantResults) {

        List<String> deniedPermissions = new ArrayList<>();
        // Walks grantResults by index and takes the permission at the same index, e.g. {CAMERA,
        // RECORD_AUDIO} with {GRANTED, DENIED} gives [RECORD_AUDIO]. An empty result array leaves
        // the list empty and falls through to the granted callback.
        for (int i = 0; i < grantResults.length; i++) {
            // 被拒绝的动态权限集合
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }

        // Any refusal picks one of two outcomes: if BaseMPermission reports never-ask-again for
        // the refused permissions, the rationale method runs, otherwise the denied one.
        if (deniedPermissions.size() > 0) {// 说明有拒绝添加
            // 请求权限失败: 判断是否选择了不再提示
            if (BaseMPermission.hasNeverAskAgainPermission(BaseMPermission.getActivity(host), deniedPermissions)) {
                invokeRationaleCallback(host, requestCode);
            } else {
                // 有权限被拒绝了
                invokeDeniedCallback(host, requestCode);
            }

        } else {
            // 权限全部被授予
            invokeGrantedCallback(host, requestCode);

        }


    }

    /**
     * 请求权限，结果通过注解方法回调
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void requestPermissions2(Object obj, int requestCode, String[] permissions) {

        // Before API 23 permissions are granted at install time, so the granted method runs
        // immediately without asking.
        if (!BaseMPermission.isOverMarshmallow()) { // 小于 23的版本
            invokeGrantedCallback(obj, requestCode);
            return;
        }
        List<String> deniedPermissions = findDeniedPermissions(BaseMPermission.getActivity(obj), permissions);
        // Null or empty means everything is already held, so no system dialog appears and the
        // granted method runs synchronously inside request.
        if (deniedPermissions == null || deniedPermissions.size() <= 0) { // 所有的权限都添加
            // 权限都授予
            invokeGrantedCallback(obj, requestCode);

        } else {
            // Only the still-missing permissions are requested; the answer comes back later
            // through the host's onRequestPermissionsResult with this code.
            if (obj instanceof Activity) {
                ((Activity) obj).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            } else if (obj instanceof Fragment) {
                ((Fragment) obj).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            } else {
                throw new IllegalArgumentException(obj.getClass().getName() + " is not supported");
            }


        }
    }

    /**
     * The code defaults to 0 if never set and must equal the annotation values on the host's
     * callback methods.
     */
    public PermissionRequest2 setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest2 setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void request() { // 注解请求
        // Uses the builder state, so setPermissions and setRequestCode should be called before
        // this.
        requestPermissions2(host, requestCode, permissions);
    }


}
