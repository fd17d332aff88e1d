/*
 * Holds x, y and z rate components, each 0.0 until set. diff subtracts another rate component by
 * component into a new object and leaves both operands unchanged. toString prints the three values
 * as "SpeedRate[X:.., Y:.., Z:..]".
 */
package com.melvelia.gnss.common.position;

/**
 * 速度变化率类
 */
public class SpeedRate {
    /**
     * x速度变化率
     */
    private double  xRate;
    /**
     * y速度变化率
     */
    private double  yRate;
    /**
     * z速度变化率
     */
    private double  zRate;

    /**
     * 计算与另一变化率的差值。
     * @param other 被减的变化率
     * @return 各分量相差值组成的新对象
     */
    public SpeedRate diff(SpeedRate other)
    {
        // Result is this minus other on every axis. Example: (3, 5, 1) minus (1, 2, 4) gives (2,
        // 3, -3). A null other throws NullPointerException.
        SpeedRate diff = new SpeedRate();
        diff.setxRate(this.xRate - other.getxRate());
        diff.setyRate(this.yRate - other.getyRate());
        diff.setzRate(this.zRate - other.getzRate());        
        return diff;
    }
    
    public double getxRate() {
        return xRate;
    }

    public double getyRate() {
        return yRate;
    }

    public double getzRate() {
        return zRate;
    }

    public void setxRate(double xRate) {
        this.xRate = xRate;
    }

    public void setyRate(double yRate) {
        this.yRate = yRate;
    }

    public void setzRate(double zRate) {
        this.zRate = zRate;
    }
    
    @Override
    public String toString()
    {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("SpeedRate[X:");
        strBuffer.append(xRate);
        strBuffer.append(", Y:");
        strBuffer.append(yRate);
        strBuffer.append(", Z:");
        strBuffer.append(zRate);
        strBuffer.append("]");
        
        return strBuffer.toString();
    }

}
