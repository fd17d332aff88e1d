/*
 * Performs the same GnssConfig mapping as the 32 variant, field for field, but targets
 * QXWZSdkConfigStruct. The two onConvert bodies are duplicated, so a new field or changed default
 * has to be applied to both converters.
 */
package com.melvelia.platform.converter;

import com.melvelia.platform.api.entity.GnssConfig;
import com.melvelia.platform.api.entity.GnssConstellationType;
import com.melvelia.platform.api.entity.PositionMode;
import com.melvelia.platform.base.AbstractNativeStructConverter;
import com.melvelia.platform.common.QXWZSdkConstants;
import com.melvelia.platform.jni.struct.QXWZSdkConfigStruct;
import com.melvelia.platform.logger.QXWZLogger;

import java.io.File;

public class GnssConfig2QXWZSdkConfigStructConverter extends AbstractNativeStructConverter<GnssConfig, QXWZSdkConfigStruct> {

    @Override
    protected boolean onConvert(GnssConfig input, QXWZSdkConfigStruct output) throws Exception {
        output.app_key.set(input.getServerConfig().getAk());
        output.app_secret.set(input.getServerConfig().getSk());
        output.device_id.set(input.getServerConfig().getDeviceId());
        output.device_type.set(input.getServerConfig().getDeviceType());
        output.auth_mode.set((short) 0);
        output.log_enable.set(input.getGnssSdkConfig().isLogEnable() ? 1L : 0L);
        output.server_config.auth_server.set(input.getServerConfig().getServerUrl());
        output.server_config.auth_port.set(input.getServerConfig().getPort());
        output.alg_config.position_mode.set(PositionMode.RTK.name().equals(input.getPositionMode().name()) ? 1 : 0);
        output.alg_config.chip_type.set(input.getChipType());
        output.alg_config.sub_chip_type.set(input.getSubChipType());
        // support_systems is the plain sum of getSystemId over the input collection, with 0 for an
        // empty one.
        output.alg_config.support_systems.set(input.getSupportSystems().stream().mapToInt(GnssConstellationType::getSystemId).sum());
        String sdkConfigDirectory = input.getGnssSdkConfig().getSdkConfigDirectory();
        output.root_dir.set(sdkConfigDirectory);
        output.socket_dir.set(input.getGnssSdkConfig().getSocketDirectory());
        output.cfg_filename.set(sdkConfigDirectory + File.separator + "qx_gnss_hal_cfg.ini");
        output.log_dir.set(sdkConfigDirectory);
        // size is taken from output.size(), read after the other fields are set, so it comes from
        // this struct type rather than the 32 variant.
        output.size.set(output.size());
        // Both converters log under the same tag with the same message prefix, so the line does
        // not show which struct was filled; app key and secret are not part of it.
        QXWZLogger.d(QXWZSdkConstants.QXWZ_LOG_TAG,
                "GnssConfig2QXWZSdkConfigStructConverter sdkConfigDirectory:" + input.getGnssSdkConfig().getSdkConfigDirectory()
                        + ",socketdir:" + output.socket_dir.get() + ",logDir:" + output.log_dir.get()
                        + ",rootDir:" + output.root_dir.get() + ",cfgFile:" + output.cfg_filename.get()
                        + ",authserver:" + output.server_config.auth_server.get()
                        + ",port:" + output.server_config.auth_port.get());
        // Always returns true; a failure surfaces only as an exception, for example from a null
        // nested config.
        return true;

    }
}
