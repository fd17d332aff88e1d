package com.garralin.cloudquery_leader.video.bean;

import java.io.Serializable;

/**
 * A request for a video call about a plot (table video of video.db, and the body of the video
 * request sent to the server): the plot, its task, who asked and when, and its state.
 */
public class VideoInfo implements Serializable {
    public String id;
    public String tbId;
    public String tubanId;
    public String tbbh;
    public String code;
    public String bizId;
    public String bizName;
    public String taskName;
    public String proId;
    public String name;
    public String userId;
    public String startTime;
    public String endTime;
    public String requestTime;
    public String time;
    public int state;
}
