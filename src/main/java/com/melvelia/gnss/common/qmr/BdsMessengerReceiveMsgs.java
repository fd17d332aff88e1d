/*
 * Groups received messages under a year, month and day, each stored as an unchecked int that
 * defaults to 0.
 */
package com.melvelia.gnss.common.qmr;

import java.io.Serializable;
import java.util.List;

public class BdsMessengerReceiveMsgs implements Serializable
{

    private static final long serialVersionUID = 1343654739439L;
    private int year;
    private int month;
    private int day;
    /**
     * Typed as the base message class, so subclasses such as BdsMessenger004Msg fit in it; the
     * list reference is stored as given.
     */
    private List<BdsMessengerReceiveMsg> msgList;

    public int getDay()
    {
        return day;
    }
    public int getMonth()
    {
        return month;
    }
    public List<BdsMessengerReceiveMsg> getMsgList()
    {
        return msgList;
    }
    public int getYear()
    {
        return year;
    }
    public void setDay(int day)
    {
        this.day = day;
    }
    public void setMonth(int month)
    {
        this.month = month;
    }
    public void setMsgList(List<BdsMessengerReceiveMsg> msgList)
    {
        this.msgList = msgList;
    }
    public void setYear(int year)
    {
        this.year = year;
    }
}
