/*
 * Lifecycle states of a server; AbstractServer begins each instance in LATENT.
 */
package com.melvelia.platform.base;

public enum ServerState {
	LATENT,
	STARTED,
	STOPPED,
}
