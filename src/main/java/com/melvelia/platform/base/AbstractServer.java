/*
 * Base for server components: it holds a name, defaulting to the concrete class's simple name, and
 * an atomic lifecycle state starting at LATENT; isRunning is true only while that state is
 * STARTED.
 */
package com.melvelia.platform.base;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractServer
	implements Server
{
	protected final AtomicReference<ServerState> state = new AtomicReference<ServerState>(ServerState.LATENT);

	protected String    name;

	public AbstractServer()
	{
		this(null);
	}

	public AbstractServer(String name)
	{
		this.name = (name == null) ? this.getClass().getSimpleName() : name;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public ServerState getState()
	{
		return this.state.get();
	}

	@Override
	public boolean isRunning()
	{
		return ServerState.STARTED.equals(this.state.get());
	}
}
