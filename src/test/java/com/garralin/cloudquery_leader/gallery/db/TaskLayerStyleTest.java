package com.garralin.cloudquery_leader.gallery.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garralin.cloudquery_leader.entity.TaskLayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reference-layer style dialog's choice is checked, kept per task and read back for the list. */
@RunWith(RobolectricTestRunner.class)
public class TaskLayerStyleTest {

    @Test
    public void aCompleteStyleIsKeptForItsTaskAndAnIncompleteOneRefused() {
        GalleryDbManager db = GalleryDbManager.getInstance(RuntimeEnvironment.getApplication());
        StringBuffer error = new StringBuffer();
        TaskLayerConfig chosen = new TaskLayerConfig();
        chosen.setTaskId("6");
        chosen.setXsxg(1002);
        chosen.setIsBz(1001);
        assertFalse(db.checkConfig(chosen, error));
        assertEquals("请选择图层颜色", error.toString());

        chosen.setColor(1003);
        assertTrue(db.checkConfig(chosen, error));

        TaskLayerConfig shown = new TaskLayerConfig();
        shown.setTaskId("6");
        assertTrue(db.fillConfig(shown, error));
        assertEquals(1003, shown.getColor());
        assertEquals(1002, shown.getXsxg());
        assertEquals(1001, shown.getIsBz());
    }
}
