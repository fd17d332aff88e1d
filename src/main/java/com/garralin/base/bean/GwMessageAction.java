package com.garralin.base.bean;

/**
 * Action codes of task-parcel messages that carry a task file (the first two as in
 * MessageAction: 1 dispatched, 2 updated).
 */
public class GwMessageAction {
    public static final Integer ACTION_TASK_DISPATCH = 1;
    public static final Integer ACTION_TASK_UPDATE = 2;
    public static final Integer ACTION_TASK_RETURN = 3;
    public static final Integer ACTION_TASK_AUDIT = 4;
    public static final Integer ACTION_TASK_REVIEW = 5;
}
