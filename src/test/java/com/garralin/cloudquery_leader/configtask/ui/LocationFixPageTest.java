package com.garralin.cloudquery_leader.configtask.ui;

import static com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The offline location-fix page opens with the plot's point and hands back OK when left. */
@RunWith(RobolectricTestRunner.class)
public class LocationFixPageTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void thePageTakesThePointAndReturnsOk() throws Exception {
        login();
        Intent intent = new Intent(app(), H5LocationModifyActivityOffinePkg.class)
                .putExtra(H5LocationModifyActivityOffinePkg.PARAMS_LAT, 39.926)
                .putExtra(H5LocationModifyActivityOffinePkg.PARAMS_LON, 116.411)
                .putExtra(H5LocationModifyActivityOffinePkg.bizid, BIZ);
        H5LocationModifyActivityOffinePkg page = Robolectric.buildActivity(H5LocationModifyActivityOffinePkg.class, intent).setup().get();
        page.onWebClickBack();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
