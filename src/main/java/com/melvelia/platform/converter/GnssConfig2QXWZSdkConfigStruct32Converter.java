/*
 * Fills a QXWZSdkConfigStruct32 from a GnssConfig: server credentials and endpoint, the logging
 * flag, algorithm settings and directory paths come from the input, then the struct's own size is
 * recorded and the result is logged. onConvert writes only to the output passed in and re-reads
 * the input's nested config objects at each use.
 */
package com.melvelia.platform.converter;

import com.melvelia.platform.api.entity.GnssConfig;
import com.melvelia.platform.api.entity.GnssConstellationType;
import com.melvelia.platform.api.entity.PositionMode;
import com.melvelia.platform.base.AbstractNativeStructConverter;
import com.melvelia.platform.common.QXWZSdkConstants;
import com.melvelia.platform.jni.struct.v32.QXWZSdkConfigStruct32;
import com.melvelia.platform.logger.QXWZLogger;

import java.io.File;

public class GnssConfig2QXWZSdkConfigStruct32Converter extends AbstractNativeStructConverter<GnssConfig, QXWZSdkConfigStruct32> {

    @Override
    protected boolean onConvert(GnssConfig input, QXWZSdkConfigStruct32 output) throws Exception {
        output.app_key.set(input.getServerConfig().getAk());
        output.app_secret.set(input.getServerConfig().getSk());
        output.device_id.set(input.getServerConfig().getDeviceId());
        output.device_type.set(input.getServerConfig().getDeviceType());
        // auth_mode is fixed at 0 and ignores the input.
        output.auth_mode.set((short) 0);
        output.log_enable.set(input.getGnssSdkConfig().isLogEnable() ? 1L : 0L);
        output.server_config.auth_server.set(input.getServerConfig().getServerUrl());
        output.server_config.auth_port.set(input.getServerConfig().getPort());
        // Comparing enum names makes position_mode 1 only when the mode is named RTK and 0 for
        // every other mode; a null mode throws from name().
        output.alg_config.position_mode.set(PositionMode.RTK.name().equals(input.getPositionMode().name()) ? 1 : 0);
        output.alg_config.chip_type.set(input.getChipType());
        output.alg_config.sub_chip_type.set(input.getSubChipType());
        // The system ids are added, so an empty collection gives 0 and any repeated entry adds its
        // id again.
        output.alg_config.support_systems.set(input.getSupportSystems().stream().mapToInt(GnssConstellationType::getSystemId).sum());
        String sdkConfigDirectory = input.getGnssSdkConfig().getSdkConfigDirectory();
        // root_dir and log_dir both receive the same directory, and the config file path is built
        // from it; "/data/gnss" with the Android separator "/" gives
        // "/data/gnss/qx_gnss_hal_cfg.ini".
        output.root_dir.set(sdkConfigDirectory);
        output.socket_dir.set(input.getGnssSdkConfig().getSocketDirectory());
        output.cfg_filename.set(sdkConfigDirectory + File.separator + "qx_gnss_hal_cfg.ini");
        output.log_dir.set(sdkConfigDirectory);
        output.size.set(output.size());
        QXWZLogger.d(QXWZSdkConstants.QXWZ_LOG_TAG,
                "GnssConfig2QXWZSdkConfigStructConverter sdkConfigDirectory:" + input.getGnssSdkConfig().getSdkConfigDirectory()
                        + ",socketdir:" + output.socket_dir.get() + ",logDir:" + output.log_dir.get()
                        + ",rootDir:" + output.root_dir.get() + ",cfgFile:" + output.cfg_filename.get()
                        + ",authserver:" + output.server_config.auth_server.get()
                        + ",port:" + output.server_config.auth_port.get());
        // Returns true on every path that does not throw.
        return true;

    }
}
