/*
 * Contract for starting a component; startup may throw any checked exception.
 */
package com.melvelia.platform.base;

public interface Startable 
{
	void start()
		throws Exception;
}
