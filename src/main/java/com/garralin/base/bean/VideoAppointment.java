/*
 * Serializable record of one video appointment: ids, planned and actual start and end timestamps,
 * content, region code and name, and a status that starts at 0.
 */
package com.garralin.base.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class VideoAppointment implements Serializable {
    public int layerType;

    public int taskType;//1表示消息批次的消息；2表示影像批次的消息
    public String videoID="";
    public String missionId="";
    public String missionYbh="";
    public long appointStartTimeStamp;
    public long appointEndTimeStamp;
    public long realStartTimeStamp;
    public long realEndTimeStamp;
    public String content="";
    public String xzqdm="";
    public String xzqmc="";
    public int status=0;

    /**
     * A static SimpleDateFormat is shared by all callers and is not thread-safe, so concurrent use
     * needs synchronisation; being static, it is not part of the serialized state.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
}
