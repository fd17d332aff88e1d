/*
 * Serializable metadata for a velocity field set: a name, start and end of validity both as Date
 * and as long values, an epoch and a reference frame name. Each field is set on its own, and
 * nothing keeps the Date and long forms in step.
 */
package com.melvelia.gnss.common.position;

import java.io.Serializable;
import java.util.Date;

public class VelocityFieldsMeta implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * 速度场名称
     */
    private String identity;
    /**
     * 生效时刻
     */
    private Date valid;
    /**
     * 失效时刻
     */
    private Date expired;
    /**
     * 有效期
     */
    private long validTime;
    /**
     * 失效期
     */
    private long expiredTime;
    /**
     * epoch
     */
    private double epoch;
    /**
     * 参考系名称
     */
    private String coordFrame;
    
    public String getCoordFrame()
    {
        return coordFrame;
    }
    public double getEpoch()
    {
        return epoch;
    }
    public Date getExpired()
    {
        return expired;
    }
    public long getExpiredTime()
    {
        return expiredTime;
    }
    public String getIdentity()
    {
        return identity;
    }
    public Date getValid()
    {
        return valid;
    }
    public long getValidTime()
    {
        return validTime;
    }
    public void setCoordFrame(String coordFrame)
    {
        this.coordFrame = coordFrame;
    }
    public void setEpoch(double epoch)
    {
        this.epoch = epoch;
    }
    public void setExpired(Date expired)
    {
        this.expired = expired;
    }
    public void setExpiredTime(long expiredTime)
    {
        this.expiredTime = expiredTime;
    }
    public void setIdentity(String identity)
    {
        this.identity = identity;
    }
    public void setValid(Date valid)
    {
        this.valid = valid;
    }
    public void setValidTime(long validTime)
    {
        this.validTime = validTime;
    }
    
}
