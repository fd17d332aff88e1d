/*
 * Serializable record for one received package: retry flag and counters, content count and length,
 * package number, source and target system ids, a receive timestamp, the raw bytes, and a list of
 * message groups. Every field is a wrapper or reference type and stays null until set.
 */
package com.melvelia.gnss.common.qmr;

import java.io.Serializable;
import java.util.List;

public class BdsMessengerPackage implements Serializable
{

    private static final long serialVersionUID = 19795632356L;
    private Boolean retryFlag;
    private Integer retryCount;
    private Integer retryLen;
    private Integer contentCount;
    private Integer contentLen;
    private Integer packageNum;
    private Integer srcSysId;
    private Integer targetSysId;
    private Long receiveTs;
    /**
     * The getter and setter pass the same array reference, so changes made through either side
     * show in the other.
     */
    private byte[] packageBytes;
    /**
     * No access modifier, so classes in this package can reach the list directly as well as
     * through getDataList and setDataList.
     */
    List<BdsMessengerReceiveMsgs> dataList;
    public Integer getContentCount()
    {
        return contentCount;
    }
    
    public Integer getContentLen()
    {
        return contentLen;
    }

    public List<BdsMessengerReceiveMsgs> getDataList()
    {
        return dataList;
    }

    public byte[] getPackageBytes()
    {
        return packageBytes;
    }

    public Integer getPackageNum()
    {
        return packageNum;
    }

    public Long getReceiveTs()
    {
        return receiveTs;
    }

    public Integer getRetryCount()
    {
        return retryCount;
    }

    public Integer getRetryLen()
    {
        return retryLen;
    }

    public Integer getSrcSysId()
    {
        return srcSysId;
    }

    public Integer getTargetSysId()
    {
        return targetSysId;
    }

    /**
     * Returns the Boolean wrapper; unboxing a null flag into a boolean throws
     * NullPointerException.
     */
    public Boolean isRetryFlag()
    {
        return retryFlag;
    }

    public void setContentCount(Integer contentCount)
    {
        this.contentCount = contentCount;
    }

    public void setContentLen(Integer contentLen)
    {
        this.contentLen = contentLen;
    }

    public void setDataList(List<BdsMessengerReceiveMsgs> dataList)
    {
        this.dataList = dataList;
    }

    public void setPackageBytes(byte[] packageBytes)
    {
        this.packageBytes = packageBytes;
    }

    public void setPackageNum(Integer packageNum)
    {
        this.packageNum = packageNum;
    }

    public void setReceiveTs(Long receiveTs)
    {
        this.receiveTs = receiveTs;
    }

    public void setRetryCount(Integer retryCount)
    {
        this.retryCount = retryCount;
    }

    public void setRetryFlag(Boolean retryFlag)
    {
        this.retryFlag = retryFlag;
    }

    public void setRetryLen(Integer retryLen)
    {
        this.retryLen = retryLen;
    }

    public void setSrcSysId(Integer srcSysId)
    {
        this.srcSysId = srcSysId;
    }
    public void setTargetSysId(Integer targetSysId)
    {
        this.targetSysId = targetSysId;
    }
}
