/*
 * Combines start, stop, name, running flag and lifecycle state into one contract.
 */
package com.melvelia.platform.base;

public interface Server
	extends Startable, Stoppable, Named, Running, ServerStated
{
}
