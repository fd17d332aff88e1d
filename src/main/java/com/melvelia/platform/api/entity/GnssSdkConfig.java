package com.melvelia.platform.api.entity;

/**
 * The wrapper class for GNSS sdk configuration
 */
public class GnssSdkConfig {

    private String sdkConfigDirectory;

    private boolean logEnable;

    /**
     * Both initial values are always overwritten by the constructor. A built config has a null GGA
     * interval unless the builder sets one.
     */
    private Integer ggaIntervalMills = 60;

    private String socketDirectory;

    private Integer switch2SystemLocationIntervalMills = 5;

    /**
     * Copies the builder values unchecked. The Integer fields may be null.
     */
    private GnssSdkConfig(Builder builder) {
        this.sdkConfigDirectory = builder.sdkConfigDirectory;
        this.logEnable = builder.logEnable;
        this.socketDirectory = builder.socketDirectory;
        this.ggaIntervalMills = builder.ggaIntervalMills;
        this.switch2SystemLocationIntervalMills = builder.switch2SystemLocationIntervalMills;
    }


    /**
     * Get the gnss sdk configuration directory
     *
     * @return GNSS sdk configuration directory
     */
    public String getSdkConfigDirectory() {
        return sdkConfigDirectory;
    }

    /**
     * Check if the GNSS sdk log for debugging should be enabled
     *
     * @return true  will enable the GNSS sdk log, otherwise its value is false
     */
    public boolean isLogEnable() {
        return logEnable;
    }

    /**
     * get the GGA interval for GNSS sdk
     *
     * @return the GGA interval for GNSS sdk
     */
    public Integer getGgaIntervalMills() {
        // May return null when the builder was not given a value, so callers need a fallback.
        return ggaIntervalMills;
    }

    /**
     * Get the directory absolute path which will have the socket file in Android system
     *
     * @return the directory
     */
    public String getSocketDirectory() {
        return socketDirectory;
    }

    /**
     * Get the desired time interval of the system location callback
     *
     * @return the desired time interval
     */
    public Integer getSwitch2SystemLocationIntervalMills() {
        return switch2SystemLocationIntervalMills;
    }

    /**
     * Get the desired time interval of the system location callback,
     *
     * @param defaultValue if it is null
     * @return the desired time interval if setup else the default value
     */
    public Integer getSwitch2SystemLocationIntervalMills(Integer defaultValue) {
        // defaultValue is used only when the field is null. The builder defaults it to 5, so this
        // returns 5 unless null was set explicitly.
        return switch2SystemLocationIntervalMills != null ? switch2SystemLocationIntervalMills : defaultValue;
    }

    /**
     * Sets the configuration directory of GNSS sdk core.
     */
    public void setSdkConfigDirectory(String sdkConfigDirectory) {
        this.sdkConfigDirectory = sdkConfigDirectory;
    }

    /**
     * Sets whether the GNSS sdk log for debugging should be enabled.
     */
    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    /**
     * Set the  GGA interval for GNSS sdk
     */
    public void setGgaIntervalMills(Integer ggaIntervalMills) {
        this.ggaIntervalMills = ggaIntervalMills;
    }

    /**
     * Sets the directory absolute path which will have the socket file in Android system.
     */
    public void setSocketDirectory(String socketDirectory) {
        this.socketDirectory = socketDirectory;
    }

    /**
     * Sets the desired time interval of the system location callback.
     */
    public void setSwitch2SystemLocationIntervalMills(Integer switch2SystemLocationIntervalMills) {
        this.switch2SystemLocationIntervalMills = switch2SystemLocationIntervalMills;
    }

    public static class Builder {
        private String sdkConfigDirectory;

        /**
         * False unless set; GnssConfig's default sdk config also sets it to false.
         */
        private boolean logEnable;

        private Integer ggaIntervalMills;

        private String socketDirectory;

        /**
         * Builder default of 5. Passing null leaves the built config without a value, so the
         * one-argument getter then returns its default.
         */
        private Integer switch2SystemLocationIntervalMills = 5;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public GnssSdkConfig build() {
            return new GnssSdkConfig(this);
        }

        public Builder ggaIntervalMills(Integer ggaIntervalMills) {
            this.ggaIntervalMills = ggaIntervalMills;
            return this;
        }

        public Builder logEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder sdkConfigDirectory(String sdkConfigDirectory) {
            this.sdkConfigDirectory = sdkConfigDirectory;
            return this;
        }

        public Builder socketDirectory(String socketDirectory) {
            this.socketDirectory = socketDirectory;
            return this;
        }

        public Builder switch2SystemLocationIntervalMills(Integer switch2SystemLocationIntervalMills) {
            this.switch2SystemLocationIntervalMills = switch2SystemLocationIntervalMills;
            return this;
        }

    }
}
