/*
 * Holds a reference frame name together with an epoch as a serializable value, with equality and
 * hashing both based on exactly those two fields.
 */
package com.melvelia.gnss.common.position;

import java.io.Serializable;

public class CoordFrame implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 参考框架名称
     */
    private String coordFrame;

    private double epoch;


    /**
     * Two frames are equal only when the names match (two nulls count as a match) and the epochs
     * have the same bit pattern, so NaN equals NaN while 0.0 and -0.0 differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CoordFrame other = (CoordFrame) obj;
        if (coordFrame == null) {
            if (other.coordFrame != null)
                return false;
        } else if (!coordFrame.equals(other.coordFrame))
            return false;
        if (Double.doubleToLongBits(epoch) != Double.doubleToLongBits(other.epoch))
            return false;
        return true;
    }

    public String getCoordFrame() {
        return coordFrame;
    }

    public double getEpoch() {
        return epoch;
    }

    /**
     * Mixes the name hash and the folded 64-bit epoch bits with the multiplier 31; it reads the
     * same two fields as equals, so equal frames always hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((coordFrame == null) ? 0 : coordFrame.hashCode());
        long temp;
        temp = Double.doubleToLongBits(epoch);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public void setCoordFrame(String coordFrame) {
        this.coordFrame = coordFrame;
    }

    public void setEpoch(double epoch) {
        this.epoch = epoch;
    }

    @Override
    public String toString() {
        return "CoordFrame{" +
                "coordFrame='" + coordFrame + '\'' +
                ", epoch=" + epoch +
                '}';
    }
}
