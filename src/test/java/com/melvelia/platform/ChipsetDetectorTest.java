package com.melvelia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melvelia.platform.api.QxGnssConfigLoader;
import com.melvelia.platform.api.entity.GnssConfig;
import com.melvelia.platform.business.chipest.ChipsetDetector;
import com.melvelia.platform.business.chipest.ChipsetDetector.ChipsetType;
import com.melvelia.platform.util.IniConfigHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;

/** The chipset comes from the build properties and picks the engine's INI values. */
@RunWith(RobolectricTestRunner.class)
public class ChipsetDetectorTest {

    @Test
    public void kirinHardwareIsDetectedAndWrittenIntoTheEngineConfig() throws Exception {
        ShadowBuild.setHardware("qcom");
        assertEquals(ChipsetType.QUALCOMM, ChipsetDetector.getChipsetType());

        ShadowBuild.setHardware("hi3670");
        assertEquals(ChipsetType.KIRIN, ChipsetDetector.getChipsetType());

        Application app = RuntimeEnvironment.getApplication();
        new QxGnssConfigLoader().copyAssetToInternalStorage(app, GnssConfig.Builder.newBuilder().build());
        File ini = new File(app.getExternalFilesDir("qx_config"), QxGnssConfigLoader.CONFIG_FILENAME);
        assertTrue(ini.isFile());
        IniConfigHandler written = new IniConfigHandler();
        written.loadFromFile(ini);
        assertEquals(1, written.getIntValue("gnss_cfg", "sub_sub_chipType", -1));
        assertEquals(255, written.getIntValue("sys_cfg", "log_level", -1));
    }
}
