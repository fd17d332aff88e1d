package com.garralin.cloudquery_leader.permission.aspect;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.base.permission.annotation.PermissionDenied;
import com.garralin.base.permission.core.IPermission;
import com.garralin.cloudquery_leader.PermissionActivity;
import com.garralin.cloudquery_leader.permission.util.PermissionUtils;
import com.garralin.cloudquery_leader.util.ActivityCollector;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The advice around methods marked @Permission (the woven calls hand their join point here): the
 * method runs at once when its permissions are granted; otherwise they are asked for, and the
 * method runs when the user grants them. A refusal calls the screen's @PermissionDenied method
 * for the request code when the user chose not to be asked again, else its @PermissionCancel
 * method.
 */
public class PermissionAspect {

    private static final PermissionAspect INSTANCE = new PermissionAspect();

    public static PermissionAspect aspectOf() {
        return INSTANCE;
    }

    public void aProceedingJoinPoint(final ProceedingJoinPoint point, final Permission permission) {
        final Object target = point.getThis();
        Context context = contextOf(target);
        if (context == null || PermissionUtils.hasPermissionRequest(context, permission.value())) {
            proceed(point);
            return;
        }
        PermissionActivity.request(context, permission.value(), new IPermission() {
            @Override
            public void ganted() {
                proceed(point);
            }

            @Override
            public void denied() {
                PermissionUtils.invokeAnnotation(target, PermissionDenied.class, permission.requestCode());
            }

            @Override
            public void cancel() {
                PermissionUtils.invokeAnnotation(target, PermissionCancel.class, permission.requestCode());
            }
        });
    }

    private static void proceed(ProceedingJoinPoint point) {
        try {
            point.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }

    private static Context contextOf(Object target) {
        if (target instanceof Context) {
            return (Context) target;
        }
        if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        }
        if (target instanceof android.app.Fragment) {
            return ((android.app.Fragment) target).getActivity();
        }
        if (target instanceof View) {
            return ((View) target).getContext();
        }
        return ActivityCollector.getTopActivity();
    }
}
