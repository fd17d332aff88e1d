package com.mitavan.landcloud.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitavan.landcloud.module.bean.BizBaseBean;
import com.mitavan.zxjg.common.base.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A task of the workbench opens in the H5 screen, with its codes, only after the permissions step. */
@RunWith(RobolectricTestRunner.class)
public class MitavanBizLauncherTest {

    @Test
    public void taskOpensInTheH5ScreenAfterThePermissions() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.appContext = null; // no SDK screen was opened in this application yet
        MitavanBizLauncher.launch(new BizBaseBean().setBizCode("xinchuang").setTaskCode("T-7").setUserTag("u1"));

        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), asked.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        LandCloudModule.onPermissionsGranted();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mitavan.zxjg.h5task.H5Activity", started.getComponent().getClassName());
        JsonObject task = JsonParser.parseString(started.getStringExtra("JUMP")).getAsJsonObject();
        assertEquals("xinchuang", task.get("bizCode").getAsString());
        assertEquals("T-7", task.get("taskCode").getAsString());
        assertEquals("u1", task.get("userTag").getAsString());
    }
}
