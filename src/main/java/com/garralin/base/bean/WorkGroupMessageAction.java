package com.garralin.base.bean;

/**
 * Action codes of work-group messages (type 7), continuing the message action table of
 * PubDef.MessageAction, where 18 dissolves a work group and 17 is left for deleting a chat.
 */
public class WorkGroupMessageAction {
    public static final Integer ACTION_DELETE_CHAT = 17;
    public static final Integer GROUP_DELETED = 18;
}
