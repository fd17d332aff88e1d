/*
 * Holds the zone number and the whole-degree central meridian that the zone methods in
 * ProjectionUtil return.
 */
package com.melvelia.gnss.common.position;

public class ProjectionZone
{
    private int code;
    /**
     * Stored in degrees; ProjectionUtil's projection methods take this value directly as their
     * centralMeridian argument.
     */
    private int centralMeridian;

    public ProjectionZone(int code, int centralMeridian)
    {
        this.code = code;
        this.centralMeridian = centralMeridian;
    }

    public int getCentralMeridian()
    {
        return centralMeridian;
    }

    public int getCode()
    {
        return code;
    }

    public void setCentralMeridian(int centralMeridian)
    {
        this.centralMeridian = centralMeridian;
    }

    public void setCode(int code)
    {
        this.code = code;
    }
}
