package com.garralin.cloudquery_leader;

/**
 * Raw resource ids, type 0x0d, opened as byte streams with openRawResource.
 */
public final class R$raw {
    public static final int avchat_ring=0x7f0d0000;
    public static final int beep=0x7f0d0001;
    public static final int keep=0x7f0d0002;

    private R$raw() {
    }
}
