package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

/**
 * SDK 配置结构
 */
public class QXWZSdkConfigStruct32 extends AbstractNativeStruct<QXWZSdkConfigStruct32> {

    public final s_2 size = new s_2();

    public final t_2 auth_mode = new t_2();

    public final q_2 app_key = new q_2(32);

    public final q_2 app_secret = new q_2(128);

    public final q_2 device_id = new q_2(64);

    public final q_2 device_type = new q_2(64);

    public final q_2 root_dir = new q_2(256);

    /**
     * This filler after root_dir keeps log_enable at the offset the native struct expects.
     */
    public final t_2 pad_after_root_dir = new t_2(3);
    public final s_2 log_enable = new s_2();

    public final q_2 log_dir = new q_2(256);

    public final q_2 socket_dir = new q_2(256);

    public final q_2 cfg_filename = new q_2(256);

    public final t_2 apply_scenario = new t_2();

    /**
     * This filler after apply_scenario keeps the embedded server config at its native offset.
     */
    public final t_2 pad2 = new t_2(3);

    /**
     * Embedded inline, so its full size counts toward this struct's size and moves log_level and
     * alg_config.
     */
    public final QXWZServerConfigStruct32 server_config =
            inner(new QXWZServerConfigStruct32());

    public final s_2 log_level = new s_2();

    public final s_2 log_cb = new s_2();

    public final QXWZAlgConfigStruct32 alg_config =
            inner(new QXWZAlgConfigStruct32());
}
