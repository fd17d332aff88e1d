package com.melvelia.platform.api.entity;

/**
 * The gnss server configuration data required to connect  the cloud server network
 */
public class GnssServerConfig {
    /**
     * No setters, so values are fixed once built.
     */
    private String serverUrl;
    private int port;
    private String ak;
    private String sk;
    private String deviceType;
    private String deviceId;


    /**
     * No field is validated. Unset strings stay null and the port stays 0.
     */
    private GnssServerConfig(Builder builder) {
        this.serverUrl = builder.serverUrl;
        this.port = builder.port;
        this.ak = builder.ak;
        this.sk = builder.sk;
        this.deviceType = builder.deviceType;
        this.deviceId = builder.deviceId;
    }

    /**
     * Gets the ak for connection
     *
     * @return the ak
     */
    public String getAk() {
        return ak;
    }

    /**
     * Get the device id
     *
     * @return device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Get the device type
     *
     * @return device type, for example : IPhone、IPad、Android Box ... whatever as you like
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Get the port number
     *
     * @return port number
     */
    public int getPort() {
        return port;
    }

    /**
     * Get the server address
     *
     * @return the server address
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Gets the sk for connection
     *
     * @return the sk
     */
    public String getSk() {
        return sk;
    }

    public static class Builder {
        private String serverUrl;
        private int port;
        private String ak;
        private String sk;
        private String deviceType;
        private String deviceId;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder ak(String ak) {
            this.ak = ak;
            return this;
        }

        /**
         * Can be called repeatedly. Each object is independent, since only strings and an int are
         * copied.
         */
        public GnssServerConfig build() {
            return new GnssServerConfig(this);
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * Not range-checked against 0 to 65535.
         */
        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder sk(String sk) {
            this.sk = sk;
            return this;
        }

    }
}
