package com.garralin.cloudquery_leader.dailytask.bean;

/** Which list a photo screen was opened from. */
public enum PhotoFragFromTag {
    FROM_SNAP,
    FROM_TASK,
    FROM_LZGD_TASK
}
