/*
 * A single-method contract that asks implementers to tear themselves down through destroy.
 */
package com.example.tool.location.baseservices.v1.i;

public interface IServiceBinder {
    void destroy();
}
