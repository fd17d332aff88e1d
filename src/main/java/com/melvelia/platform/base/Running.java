/*
 * Lets a component report whether it is currently running.
 */
package com.melvelia.platform.base;

public interface Running 
{
	public boolean isRunning();
}
