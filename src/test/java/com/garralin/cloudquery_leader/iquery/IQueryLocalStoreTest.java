package com.garralin.cloudquery_leader.iquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;
import com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import localdb.LocalDbHelper;

/** A patrol record and its photo kept in the local store, as the form saves them and the batch upload pages them. */
@RunWith(RobolectricTestRunner.class)
public class IQueryLocalStoreTest {

    @BeforeClass
    public static void start() throws Exception {
        WorkbenchTestSupport.server();
    }

    @Test
    public void recordWithPhotoIsEditedAndPaged() {
        WorkbenchTestSupport.login();
        IQueryBean bean = new IQueryBean();
        bean.xcId = "xc-1";
        bean.createTime = 1000L;
        bean.bizids = "self";
        assertFalse(bean.isEdited());

        Media photo = new Media();
        photo.setId("m-1");
        photo.setGalleryOrDailyTaskId(bean.xcId);
        photo.setType(1);
        assertTrue(LocalDbHelper.getInstance().insertMedia(photo));
        assertTrue(bean.isEdited());
        bean.mssm = "已整改";
        assertTrue(LocalDbHelper.getInstance().saveIQuery(bean));

        List<IQueryBean> page = LocalDbHelper.getInstance().queryIQueryBeans(0, 20);
        IQueryBean stored = page.stream().filter(b -> "xc-1".equals(b.xcId)).findFirst().get(); // other tests' records share the store
        assertEquals("已整改", stored.mssm);
        assertFalse(stored.isApplied());

        // Leaving the form drops the media that was never submitted.
        LocalDbHelper.getInstance().deleteMedia("f_isApply = 0 and f_galleryid = ?", new String[]{bean.xcId});
        assertTrue(LocalDbHelper.getInstance().getPhotos(bean.xcId, new StringBuffer()).isEmpty());
    }

    /** A record's saved 最新数据库地类 (zxsjkdl) code stays when its form is saved. */
    @Test
    public void aSavedZxsjkdlCodeStaysWhenTheFormIsSaved() {
        WorkbenchTestSupport.login();
        java.io.File dic = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "enum.db");
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(dic, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS tbdm_enumeratordomain (f_id INTEGER, f_name TEXT, f_code TEXT, f_remark TEXT,"
                + " f_pid INTEGER, f_corder INTEGER, f_dicno INTEGER, f_level INTEGER)");
        db.execSQL("INSERT INTO tbdm_enumeratordomain VALUES (1, '水田', '0101', '', 0, 1, 300020, 1)");
        db.close();
        com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper.init(dic.getPath()); // the enum dictionary, as the record's screen opens it
        IQueryBean bean = new IQueryBean();
        bean.xcId = "xc-2";
        bean.zxsjkdl = "0101";
        androidx.fragment.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        com.garralin.cloudquery_leader.iquery.fragment.IQueryBaseInfoFragment form = new com.garralin.cloudquery_leader.iquery.fragment.IQueryBaseInfoFragment(bean);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();

        form.fillBean(bean);
        assertEquals("0101", bean.zxsjkdl);
    }
}
