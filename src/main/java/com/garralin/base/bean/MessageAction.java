package com.garralin.base.bean;

/**
 * The action code of a task notice ("action" of the notice JSON). The notice and patrol paths
 * name the same codes differently: ADD and MODIFY both mean a new record, RESET and RL_UPDATE a
 * reassignment.
 */
public class MessageAction {
    public static final int ACTION_ADD = 1;
    public static final int ACTION_UPDATE = 2;
    public static final int ACTION_RESET = 3;

    public static final int MODIFY = ACTION_ADD;
    public static final int UPDATE = ACTION_UPDATE;
    public static final int RL_UPDATE = ACTION_RESET;
}
