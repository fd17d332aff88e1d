/*
 * Pairs a list of velocity field entries with one metadata record, so both travel together through
 * Java serialization. Both references start null and the setters store whatever they are given.
 */
package com.melvelia.gnss.common.position;

import java.io.Serializable;
import java.util.List;

public class VelocityFields implements Serializable
{
    private static final long   serialVersionUID = 1L;

    /**
     * 速度场列表
     */
    private List<VelocityField> velocityFields;
    /**
     * 速度场元数据
     */
    private VelocityFieldsMeta  velocityFieldsMeta;

    public List<VelocityField> getVelocityFields()
    {
        return velocityFields;
    }

    public VelocityFieldsMeta getVelocityFieldsMeta()
    {
        return velocityFieldsMeta;
    }

    public void setVelocityFields(List<VelocityField> velocityFields)
    {
        this.velocityFields = velocityFields;
    }

    public void setVelocityFieldsMeta(VelocityFieldsMeta velocityFieldsMeta)
    {
        this.velocityFieldsMeta = velocityFieldsMeta;
    }

}
