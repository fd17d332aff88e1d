package com.melvelia.platform.api.entity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The GNSS configuration  which can be same for using in the same scene.
 */
public class GnssConfig {
    /**
     * These initial values are always overwritten by the constructor, which applies the same
     * defaults. Change both together.
     */
    private int requestIntervalMills = 1000;
    private int chipType = 2;
    private int subChipType = 13;
    private String name;
    private PositionMode positionMode;
    private GnssServerConfig serverConfig;
    private GnssSdkConfig gnssSdkConfig;
    private INSConfig insConfig;
    private Set<GnssConstellationType> supportSystems;

    private GnssConfig(Builder builder) {
        // A builder field left null falls back to a default: name "default" and mode SPP.
        this.name = builder.name != null ? builder.name : "default";
        this.positionMode = builder.positionMode != null ? builder.positionMode : PositionMode.SPP;
        // serverConfig and insConfig stay null when not set, so callers must handle null.
        this.serverConfig = builder.serverConfig != null ? builder.serverConfig : null;
        this.insConfig = builder.insConfig != null ? builder.insConfig : null;
        // The default sdk config comes from its builder. Its GGA interval is therefore null, not
        // 60, and its switch interval is 5.
        this.gnssSdkConfig = builder.gnssSdkConfig != null ? builder.gnssSdkConfig : GnssSdkConfig.Builder.newBuilder().logEnable(false).build();

        // The builder uses boxed Integers so that null means "not set". Any explicit value,
        // including 0 or a negative number, is kept.
        this.chipType = builder.chipType != null ? builder.chipType : 2;
        this.subChipType = builder.subChipType != null ? builder.subChipType : 13;
        this.requestIntervalMills = builder.requestIntervalMills != null ? builder.requestIntervalMills : 1000;
        // An empty builder set means "not set" and yields GPS, GLO, GAL, QZS and BDS. Otherwise
        // the builder's own set instance is stored.
        this.supportSystems = !builder.supportSystems.isEmpty() ? builder.supportSystems : new HashSet<>(Arrays.asList(GnssConstellationType.GPS,
                GnssConstellationType.GLO, GnssConstellationType.GAL, GnssConstellationType.QZS, GnssConstellationType.BDS));
    }

    /**
     * Get the chip type
     *
     * @return chip type
     */
    public int getChipType() {
        return chipType;
    }

    /**
     * get the  gnss sdk configuration {@link GnssSdkConfig}
     *
     * @return gnss sdk configuration
     */
    public GnssSdkConfig getGnssSdkConfig() {
        return gnssSdkConfig;
    }

    public INSConfig getInsConfig() {
        return insConfig;
    }

    /**
     * get the GNSS configuration name
     *
     * @return the GNSS configuration name
     */
    public String getName() {
        return name;
    }

    /**
     * get the  position mode for gnss
     *
     * @return the  position mode for gnss
     */
    public PositionMode getPositionMode() {
        return positionMode;
    }

    /**
     * get the request interval between two requests in milliseconds for GNSS positioning
     *
     * @return request interval in milliseconds, default is 1000
     */
    public int getRequestIntervalMills() {
        return requestIntervalMills;
    }

    /**
     * get the gnss server's access information{@link GnssServerConfig} for network connecting
     *
     * @return gnss server's address
     */
    public GnssServerConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * get the sub chip type
     *
     * @return sub chip type
     */
    public int getSubChipType() {
        return subChipType;
    }

    /**
     * get the gnss system list
     *
     * @return gnss system list
     */
    public Set<GnssConstellationType> getSupportSystems() {
        // Returns the stored set itself. Changes made to it change this config.
        return supportSystems;
    }

    /**
     * set the chip type
     *
     * @param chipType chip type
     */
    public void setChipType(int chipType) {
        // Setters bypass the builder defaults. Values are stored as given, including null for
        // object fields.
        this.chipType = chipType;
    }

    /**
     * Sets the gnss sdk configuration
     *
     * @param gnssSdkConfig Gnss sdk configuration
     */
    public void setGnssSdkConfig(GnssSdkConfig gnssSdkConfig) {
        this.gnssSdkConfig = gnssSdkConfig;
    }

    public void setInsConfig(INSConfig insConfig) {
        this.insConfig = insConfig;
    }

    /**
     * Sets the GNSS configuration name only for your local supporting
     *
     * @param name the GNSS configuration name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the  position mode for gnss
     *
     * @param positionMode position mode for gnss
     */
    public void setPositionMode(PositionMode positionMode) {
        this.positionMode = positionMode;
    }

    /**
     * Set the millisecond for diff time,it will set the ms for each getLocation,
     * the param must be greater than 0
     *
     * @param requestIntervalMills request interval in milliseconds
     */
    public void setRequestIntervalMills(int requestIntervalMills) {
        // Not checked here. The value must be greater than 0.
        this.requestIntervalMills = requestIntervalMills;
    }

    /**
     * Sets gnss server  address {@link GnssServerConfig} for network connecting
     *
     * @param serverConfig gnss server  address
     */
    public void setServerConfig(GnssServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    /**
     * Sets the sub chip type
     *
     * @param subChipType sub chip type
     */
    public void setSubChipType(int subChipType) {
        this.subChipType = subChipType;
    }

    /**
     * Set the gnss system to your desired
     *
     * @param supportSystems the desired  gnss system
     */
    public void setSupportSystems(Set<GnssConstellationType> supportSystems) {
        // Stored as given. Null is accepted here, although build() never produces it.
        this.supportSystems = supportSystems;
    }

    /**
     * The builder builds GnssConfig {@link GnssConfig}
     */
    public static class Builder {
        private Integer requestIntervalMills;
        private Integer chipType;
        private Integer subChipType;
        private String name;
        private PositionMode positionMode;
        private GnssServerConfig serverConfig;
        private GnssSdkConfig gnssSdkConfig;
        private INSConfig insConfig;
        private final Set<GnssConstellationType> supportSystems = new HashSet<>();

        /**
         * Private; create builders with newBuilder().
         */
        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Can be called repeatedly. Configs built from one builder share its supportSystems set,
         * so a later supportSystems call changes all of them.
         */
        public GnssConfig build() {
            return new GnssConfig(this);
        }

        public Builder chipType(int chipType) {
            this.chipType = chipType;
            return this;
        }

        public Builder gnssSdkConfig(GnssSdkConfig gnssSdkConfig) {
            this.gnssSdkConfig = gnssSdkConfig;
            return this;
        }

        public Builder insConfig(INSConfig insConfig) {
            this.insConfig = insConfig;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder positionMode(PositionMode positionMode) {
            this.positionMode = positionMode;
            return this;
        }

        /**
         * Takes an Integer, so passing null restores the 1000 default. chipType and subChipType
         * take int and cannot be reset that way.
         */
        public Builder requestIntervalMills(Integer requestIntervalMills) {
            this.requestIntervalMills = requestIntervalMills;
            return this;
        }

        public Builder serverConfig(GnssServerConfig serverConfig) {
            this.serverConfig = serverConfig;
            return this;
        }

        public Builder subChipType(int subChipType) {
            this.subChipType = subChipType;
            return this;
        }

        /**
         * Adds to the accumulated set, so repeated calls form a union and duplicates collapse.
         * Nothing can be removed. With no arguments the default systems apply.
         */
        public Builder supportSystems(GnssConstellationType... systems) {
            this.supportSystems.addAll(Arrays.asList(systems));
            return this;
        }

    }
}
