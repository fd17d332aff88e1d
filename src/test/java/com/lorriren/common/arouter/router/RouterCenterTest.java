package com.lorriren.common.arouter.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lorriren.common.arouter.router.interceptor.LoginInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A route opened through RouterCenter reaches its activity with the payload under "key",
 * after the interceptor chain (LoginInterceptor, from the woven route tables) lets it through.
 * The screens of the STAGING and collect tables are not in the build yet, so the route to a
 * probe activity is added with ARouter's public addRouteGroup.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterCenterTest {

    public static class Target extends Activity {
    }

    @Test
    public void routeReachesTargetWithPayloadUnderKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        assertTrue(ARouter.getInstance().addRouteGroup(routes -> routes.put("/probe/Target",
                RouteMeta.build(RouteType.ACTIVITY, Target.class, "/probe/Target", "probe", null, -1, Integer.MIN_VALUE))));
        RouterBean<String> bean = new RouterBean<>();
        bean.setKey("parcel-7");

        RouterCenter.gotoActivity("/probe/Target", bean, app);

        // the interceptors run on ARouter's executor, which then posts the start to the main thread
        Intent started = null;
        for (int i = 0; i < 1000 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) Thread.sleep(10);
        }
        assertNotNull("route not started", started);
        assertEquals(Target.class.getName(), started.getComponent().getClassName());
        assertEquals("parcel-7", ((RouterBean<?>) started.getParcelableExtra("key")).getKey());
        java.lang.reflect.Field chain = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("interceptors");
        chain.setAccessible(true);
        assertTrue(((List<?>) chain.get(null)).stream().anyMatch(LoginInterceptor.class::isInstance));
    }

    /** The longs and the bean cross a parcel with the rest of the carrier. */
    @Test
    public void longsAndBeanCrossParcel() {
        RouterBean<String> bean = new RouterBean<>();
        bean.setKey("parcel-8");
        bean.setLong1(1700000000000L);
        bean.setLong2(42L);
        bean.setmBean("plot-9");
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RouterBean<?> read = RouterBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("parcel-8", read.getKey());
        assertEquals(1700000000000L, read.getLong1());
        assertEquals(42L, read.getLong2());
        assertEquals("plot-9", read.getmBean());
    }
}
