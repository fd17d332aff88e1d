/*
 * The same lifecycle callbacks: running with a payload, create, start command, destroy and unbind.
 */
package com.example.tool.location.baseservices.v2.i;

public interface IBaseServiceLifeCycle {
    public void serviceRunning(Object obj);
    public void serviceCreate();
    public void serviceStartCommand();
    public void serviceDestroy();
    public void serviceUnBinder();
}
