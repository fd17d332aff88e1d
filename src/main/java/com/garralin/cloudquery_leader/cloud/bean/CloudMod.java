package com.garralin.cloudquery_leader.cloud.bean;

/**
 * Where a cloud query was made: the query list (Normal), a field-evidence mission (Wy) or a snap
 * (Gallery). The value is what CloudService.mod and the database keep.
 */
public enum CloudMod {
    Normal(0), Wy(1), Gallery(2);

    private final int value;

    CloudMod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The mode of a stored value; an unknown value is Normal. */
    public static CloudMod valueOf(int value) {
        for (CloudMod mod : values()) {
            if (mod.value == value) {
                return mod;
            }
        }
        return Normal;
    }
}
