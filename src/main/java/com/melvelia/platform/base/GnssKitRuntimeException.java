/*
 * Unchecked exception carrying a message and, optionally, the underlying cause.
 */
package com.melvelia.platform.base;

public class GnssKitRuntimeException extends RuntimeException{
    public GnssKitRuntimeException(String message) {
        super(message);
    }

    public GnssKitRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

}
