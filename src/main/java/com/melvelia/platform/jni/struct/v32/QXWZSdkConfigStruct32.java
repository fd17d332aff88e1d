/*
 * Lays out the SDK configuration for a 32-bit process. It holds identity strings, directory paths
 * and a file name in fixed-length UTF-8 buffers, plus flags, logging settings, and inline server
 * and algorithm sub-structs. StructAlignmentValidator.validate32Bit requires size() to equal 1424
 * bytes, so adding, removing or resizing any member here makes that check fail.
 */
package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

/**
 * SDK 配置结构
 */
public class QXWZSdkConfigStruct32 extends AbstractNativeStruct<QXWZSdkConfigStruct32> {

    public final Struct.Unsigned32 size = new Struct.Unsigned32();

    public final Struct.Unsigned8 auth_mode = new Struct.Unsigned8();

    /**
     * Fixed 32-byte buffer. The validator writes a 13-character key here and expects to read it
     * back unchanged.
     */
    public final Struct.UTF8String app_key = new Struct.UTF8String(32);

    public final Struct.UTF8String app_secret = new Struct.UTF8String(128);

    public final Struct.UTF8String device_id = new Struct.UTF8String(64);

    public final Struct.UTF8String device_type = new Struct.UTF8String(64);

    public final Struct.UTF8String root_dir = new Struct.UTF8String(256);

    /**
     * Placeholder between root_dir and log_enable. It adds to the total size that the validator
     * checks.
     */
    public final Struct.Unsigned8 pad_after_root_dir = new Struct.Unsigned8(3);
    public final Struct.Unsigned32 log_enable = new Struct.Unsigned32();

    public final Struct.UTF8String log_dir = new Struct.UTF8String(256);

    public final Struct.UTF8String socket_dir = new Struct.UTF8String(256);

    public final Struct.UTF8String cfg_filename = new Struct.UTF8String(256);

    public final Struct.Unsigned8 apply_scenario = new Struct.Unsigned8();

    public final Struct.Unsigned8 pad2 = new Struct.Unsigned8(3);

    public final QXWZServerConfigStruct32 server_config =
            inner(new QXWZServerConfigStruct32());

    public final Struct.Unsigned32 log_level = new Struct.Unsigned32();

    public final Struct.Unsigned32 log_cb = new Struct.Unsigned32();

    public final QXWZAlgConfigStruct32 alg_config =
            inner(new QXWZAlgConfigStruct32());
}
