/*
 * Serializable payload record carried by a point sub-message. It holds message text, reply and
 * receipt flags, a reply time split over week and seconds fields, a user id, header and type
 * strings, and a position kept both as a string and as separate longitude, latitude and altitude
 * values, plus contact details. Every field is a wrapper or reference type, so each one reads null
 * until it is set. Nothing here checks or links the fields.
 */
package com.melvelia.gnss.common.qmr;

import java.io.Serializable;
import java.util.List;

public class BdsMessenger004Payload implements Serializable
{

    /**
     * A fixed serialVersionUID: changing it makes data serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1686876784343L;
    private String payloadStr;
    /**
     * Boolean wrapper: unboxing an unset value into a boolean throws NullPointerException. The
     * same holds for needReceipt and noticeContactor.
     */
    private Boolean needReplyConfirm;
    /**
     * The reply time is split over replyGpsWeek and replayGpsSecond, which are set independently.
     */
    private Integer replyGpsWeek;
    private Double replayGpsSecond;
    private Boolean needReceipt;
    /**
     * Integer, unlike the Double longitude and latitude below.
     */
    private Integer altitude;
    private String context;
    private Long userId;
    private String bizHeader;
    private String msgType;
    /**
     * The string position and the numeric longitude and latitude are separate fields that nothing
     * keeps consistent.
     */
    private String position;
    private Double longitude;
    private Double latitude;
    private String cn0;
    private Boolean noticeContactor;
    private String beamId;
    /**
     * The setter stores the caller's list itself, so later changes to that list appear here.
     */
    private List<String> contactorList;
    public Integer getAltitude()
    {
        return altitude;
    }

    public String getBeamId()
    {
        return beamId;
    }

    public String getBizHeader()
    {
        return bizHeader;
    }
    
    public String getCn0()
    {
        return cn0;
    }
    
    public List<String> getContactorList()
    {
        return contactorList;
    }

    public String getContext()
    {
        return context;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public Double getLongitude()
    {
        return longitude;
    }

    public String getMsgType()
    {
        return msgType;
    }

    public Boolean getNeedReceipt()
    {
        return needReceipt;
    }

    public Boolean getNeedReplyConfirm()
    {
        return needReplyConfirm;
    }

    public Boolean getNoticeContactor()
    {
        return noticeContactor;
    }

    public String getPayloadStr()
    {
        return payloadStr;
    }

    public String getPosition()
    {
        return position;
    }

    public Double getReplayGpsSecond()
    {
        return replayGpsSecond;
    }

    public Integer getReplyGpsWeek()
    {
        return replyGpsWeek;
    }
    
    public Long getUserId()
    {
        return userId;
    }

    public void setAltitude(Integer altitude)
    {
        this.altitude = altitude;
    }

    public void setBeamId(String beamId)
    {
        this.beamId = beamId;
    }

    public void setBizHeader(String bizHeader)
    {
        this.bizHeader = bizHeader;
    }

    public void setCn0(String cn0)
    {
        this.cn0 = cn0;
    }

    public void setContactorList(List<String> contactorList)
    {
        this.contactorList = contactorList;
    }

    public void setContext(String context)
    {
        this.context = context;
    }

    public void setLatitude(Double latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude)
    {
        this.longitude = longitude;
    }

    public void setMsgType(String msgType)
    {
        this.msgType = msgType;
    }

    public void setNeedReceipt(Boolean needReceipt)
    {
        this.needReceipt = needReceipt;
    }

    public void setNeedReplyConfirm(Boolean needReplyConfirm)
    {
        this.needReplyConfirm = needReplyConfirm;
    }

    public void setNoticeContactor(Boolean noticeContactor)
    {
        this.noticeContactor = noticeContactor;
    }

    public void setPayloadStr(String payloadStr)
    {
        this.payloadStr = payloadStr;
    }

    public void setPosition(String position)
    {
        this.position = position;
    }

    public void setReplayGpsSecond(Double replayGpsSecond)
    {
        this.replayGpsSecond = replayGpsSecond;
    }

    public void setReplyGpsWeek(Integer replyGpsWeek)
    {
        this.replyGpsWeek = replyGpsWeek;
    }

    public void setUserId(Long userId)
    {
        this.userId = userId;
    }
    
    

}
