package com.mitavan.zxjg.h5task.uav;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.mitavan.onemap.db.base.DbHelper;
import com.mitavan.onemap.db.base.TakeRecordBean;
import com.mitavan.zxjg.h5task.R;
import com.mitavan.zxjg.h5task.utils.MitavanSafeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The UAV app hands its results back by intent; they are stored as the plot's attachments. */
@RunWith(RobolectricTestRunner.class)
public class UavDataBackActivityTest {

    private UavDataBackActivity back(String plot, File data) {
        Intent intent = new Intent().putExtra("version", "1.1").putExtra("TBBSM", plot)
                .putExtra("DATA_PATH", data.getAbsolutePath());
        return Robolectric.buildActivity(UavDataBackActivity.class, intent).setup().get();
    }

    @Test
    public void resultsOfAPlotAreImported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DbHelper.getInstance().initDatabase(app, MitavanSafeUtils.applySafeRule("MITAVAN1.0", "mitavanSdkBaseDB"));
        String dbPath = new File(app.getFilesDir(), "uav.db").getAbsolutePath();
        DbHelper.getInstance().saveRecord(new TakeRecordBean().setUuid("TB-9").setDbpath(dbPath).setDbtable("FJ_UAV"));
        File data = new File(app.getFilesDir(), "flight");
        data.mkdirs();
        Files.write(new File(data, "DJI_0001.JPG").toPath(), new byte[]{1, 2});
        Files.write(new File(data, "DJI_0002.JPG").toPath(), new byte[]{3});

        UavDataBackActivity screen = back("TB-9", data);
        assertEquals("无人机成果入库成功", ((TextView) screen.findViewById(R.id.title_hint_tv)).getText().toString());
        assertEquals("图斑 TB-9 导入 2 个无人机成果文件",
                ((TextView) screen.findViewById(R.id.uav_data_save_hint_tv)).getText().toString());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(2, DatabaseUtils.queryNumEntries(db, "FJ_UAV", "FJKEY = ?", new String[]{"TB-9"}));
        }

        // A plot with no take record: nothing is stored and the screen says why.
        screen = back("TB-404", data);
        assertEquals("无人机成果入库失败！", ((TextView) screen.findViewById(R.id.title_hint_tv)).getText().toString());
        assertEquals("未找到图斑 TB-404 的举证记录",
                ((TextView) screen.findViewById(R.id.uav_data_save_hint_tv)).getText().toString());
    }
}
