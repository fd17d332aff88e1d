package com.melvelia.platform.api.entity;

/**
 * The enumeration class of configurable and available diagnostic messages.
 */
public enum DiagnoseMessage {
    /**
     * the message to describe the GNSS positioning engine works normally.
     */
    SUCCESS(0, "Success"),
    /**
     * the message to describe The GNSS positioning engine is not work normally.
     */
    ERROR(1, "Error"),
    /**
     * the message to describe The GNSS positioning engine works normally. but some insignificant misconfiguration.
     */
    WARNING(2, "Warning"),

    /**
     * the message to describe the permission android.permission.ACCESS_FINE_LOCATION is denied for this app.
     */
    ACCESS_FINE_LOCATION_DENIED(100, "ACCESS_FINE_LOCATION_PERMISSION_DENIED"),

    /**
     * Codes 101 to 103 use the constant name as their message text.
     */
    GNSS_STATUS_STOPPED(101, "GNSS_STATUS_STOPPED"),

    GNSS_DATA_TIMEOUT(102, "GNSS_DATA_TIMEOUT"),

    GNSS_REGISTRATION_FAILED(103, "GNSS_REGISTRATION_FAILED");
    private final int code;
    private final String message;

    DiagnoseMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }


    /**
     * Linear scan over values(). Codes are unique, so at most one matches. An unknown code returns
     * null, not ERROR.
     */
    public static DiagnoseMessage fromCode(int code) {
        for (DiagnoseMessage value : values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }


    public int getCode() {
        return code;
    }


    public String getMessage() {
        return message;
    }

}
