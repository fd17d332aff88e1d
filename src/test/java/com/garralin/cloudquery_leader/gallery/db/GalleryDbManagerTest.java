package com.garralin.cloudquery_leader.gallery.db;

import static com.garralin.cloudquery_leader.gallery.SnapTestSupport.*;
import static org.junit.Assert.*;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The task rules the daily lists and the upload screen rest on: an inspection package is imported
 * with its photo, a plot moves from untouched to to-submit on an edit and to submitted after the
 * upload, the office-issued and my-own tabs count what they show, a damaged package is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryDbManagerTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    private static File pack(String name, String json, boolean withPhoto) throws Exception {
        File zip = new File(SurveyApp.TEMP_PATH, name);
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("data.json"));
            out.write(json.getBytes(StandardCharsets.UTF_8));
            if (withPhoto) {
                out.putNextEntry(new ZipEntry("p1.jpg"));
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
        }
        return zip;
    }

    @Test
    public void anInspectionPlotGoesFromImportedToSubmitted() throws Exception {
        login();
        StringBuffer err = new StringBuffer();
        GalleryDbManager db = db();
        String json = "{\"bizId\":\"6\",\"prjs\":[{\"id\":\"dc1\",\"bizId\":\"6\",\"prjName\":\"督察一号\",\"sourceType\":2,"
                + "\"batch\":\"2024-1\",\"createTime\":\"1717300000000\"},{\"id\":\"dc2\",\"bizId\":\"6\",\"prjName\":\"外业新增\","
                + "\"sourceType\":1,\"myTask\":true,\"createTime\":\"1717300000001\"}],"
                + "\"tbs\":[{\"id\":\"tb1\",\"prjid\":\"dc1\",\"bizid\":\"6\",\"tbbh\":\"DC-001\",\"wtlx\":\"一类\"},"
                + "{\"id\":\"tb2\",\"prjid\":\"dc2\",\"bizid\":\"6\",\"tbbh\":\"DC-002\"}],"
                + "\"medias\":[{\"id\":\"m1\",\"tbId\":\"tb1\",\"type\":1,\"time\":\"1717300000000\",\"file\":\"p1.jpg\"}]}";
        List<String> types = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        List<Gallery> plots = new ArrayList<>();
        assertTrue(err.toString(), db.importBizTasks(pack("dczf.zip", json, true).getPath(), new ArrayList<>(), types, ids, plots, err));
        assertEquals(Arrays.asList("6"), types);
        assertEquals(Arrays.asList("dc1", "dc2"), ids);
        assertEquals(1, medias("tb1").size());
        assertTrue(new File(medias("tb1").get(0).getLocalPath()).isFile());

        assertEquals(2, db.countAllDczf(err));
        assertEquals(1, db.countXfDczf(err));
        assertEquals(1, db.countMyDczf(err));
        List<TaskDczfPrj> page = new ArrayList<>();
        FilterBean issued = new FilterBean();
        issued.setFilters(new ArrayList<>(Arrays.asList("内业web端下发")));
        assertEquals(1, db.queryDczfPrjs(page, issued, null, "", 0, err));
        assertEquals("dc1", page.get(0).getId());

        List<TaskPrj> toSubmit = new ArrayList<>();
        assertTrue(db.getDczfPrjs(1, toSubmit, err));
        assertTrue(toSubmit.isEmpty());
        TaskDczfTb tb = new TaskDczfTb();
        assertTrue(db.queryDczfTb("dc1", tb, err));
        assertEquals("一类", tb.getWtlx());
        tb.setTaskState(TaskPrj.STATE_IN_PROCESS);
        assertTrue(db.updateDczfTb(tb, true, err));
        assertTrue(db.getDczfPrjs(1, toSubmit, err));
        assertEquals("dc1", toSubmit.get(0).getId());

        assertTrue(db.updateDczfTbState(2, "tb1", err));
        assertTrue(db.markGalleryUploaded(true, "tb1", "6", err));
        assertTrue(db.getDczfPrjs(1, toSubmit, err));
        assertTrue(toSubmit.isEmpty());
        List<TaskPrj> submitted = new ArrayList<>();
        assertTrue(db.getDczfPrjs(2, submitted, err));
        assertEquals(2, submitted.get(0).getTjState());
    }

    @Test
    public void aPackageWithoutItsDataIsRefused() throws Exception {
        login();
        StringBuffer err = new StringBuffer();
        File zip = new File(SurveyApp.TEMP_PATH, "empty.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
        }
        assertFalse(db().importBizTasks(zip.getPath(), null, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), err));
        assertTrue(err.toString(), err.toString().contains("data.json"));
    }
}
