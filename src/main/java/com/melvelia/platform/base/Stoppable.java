/*
 * Contract for stopping a component; shutdown may throw any checked exception.
 */
package com.melvelia.platform.base;

public interface Stoppable 
{
	void stop()
		throws Exception;
}
