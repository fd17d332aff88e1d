/*
 * Callbacks an implementer receives as a service runs with a payload, is created, started,
 * destroyed or unbound.
 */
package com.example.tool.location.baseservices.v1.i;

public interface IBaseServiceLifeCycle {
    public void serviceRunning(Object obj);
    public void serviceCreate();
    public void serviceStartCommand();
    public void serviceDestroy();
    public void serviceUnBinder();
}
