package com.melvelia.platform.api.entity;

/**
 * the configuration for INS function.
 */
public class INSConfig {

}
