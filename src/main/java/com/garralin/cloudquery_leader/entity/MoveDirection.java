package com.garralin.cloudquery_leader.entity;

/** The direction a nudge button moves the selected vertex. */
public enum MoveDirection {
    TOP, BOTTOM, LEFT, RIGHT
}
