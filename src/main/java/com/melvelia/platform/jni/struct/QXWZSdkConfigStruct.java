package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

/**
 * The structure is passed in as a startup structure parameter
 * and cannot be dynamically modified during the class library operation.
 */
public class QXWZSdkConfigStruct  extends AbstractNativeStruct<QXWZSdkConfigStruct> {

    /**
     * Every UTF8String reserves its full declared width (32, 128, 64, 64 and four of 256 bytes),
     * so a shorter value never moves later fields. log_cb is a raw Signed64, not a Reference64.
     * server_config and alg_config are embedded inline, and server_config starts with its own
     * 64-bit size.
     */
    public final Struct.Signed64 size = new Struct.Signed64();

    /**
     * authentication mode for cors account
     */
    public final Struct.Unsigned8 auth_mode = new Struct.Unsigned8();

    /**
     * App Key
     */
    public final Struct.UTF8String app_key = new Struct.UTF8String(32);

    /**
     * App Secret
     */
    public final Struct.UTF8String app_secret = new Struct.UTF8String(128);

    /**
     * Device ID
     */
    public final Struct.UTF8String device_id = new Struct.UTF8String(64);

    /**
     * Device type string
     */
    public final Struct.UTF8String device_type = new Struct.UTF8String(64);

    /**
     * root directory for sdk files
     */
    public final Struct.UTF8String root_dir = new Struct.UTF8String(256);

    /**
     * switch for sdk log:  0:disable, 1: enable
     */
    public final Struct.Unsigned32 log_enable = new Struct.Unsigned32();

    /**
     * log directory for sdk
     */
    public final Struct.UTF8String log_dir = new Struct.UTF8String(256);

    /**
     * socket directory for sdk
     */
    public final Struct.UTF8String socket_dir = new Struct.UTF8String(256);

    /**
     * default config filename for sdk running.
     */
    public final Struct.UTF8String  cfg_filename = new Struct.UTF8String(256);

    /**
     * scenario for sdk applied.
     */
    public final Struct.Unsigned8 apply_scenario = new Struct.Unsigned8();

    /**
     * cors server config
     */
    public final QXWZServerConfigStruct server_config = inner(new QXWZServerConfigStruct());

    /**
     * log level
     */
    public final Struct.Unsigned32 log_level = new Struct.Unsigned32();

    /**
     * print log callback
     */
    public final Struct.Signed64 log_cb = new Struct.Signed64();

    /**
     * algorithm config
     */
    public final QXWZAlgConfigStruct alg_config = inner(new QXWZAlgConfigStruct());

}
