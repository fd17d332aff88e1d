package com.garralin.base.bean;

/**
 * Patrol shooting configuration (config key patrolShot_config): the distance rule and its type.
 */
public class PatrolShotConfig {
    public double distance;
    public int type;
}
