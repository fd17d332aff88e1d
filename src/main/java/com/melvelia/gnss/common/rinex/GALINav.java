package com.melvelia.gnss.common.rinex;

/**
 * Galileo I/NAV广播星历.
 */
public class GALINav extends AbstractGALNav {

    private static final long serialVersionUID = 1L;

    private double bgdE5bE1;

    private int e1bSignalHealthStatus;

    private int e1bDataValidityStatus;

    private int e5bSignalHealthStatus;

    private int e5bDataValidityStatus;

    public GALINav() {
        this.systemID = 8;
    }

    public double getBgdE5bE1() {
        return bgdE5bE1;
    }

    public void setBgdE5bE1(double bgdE5bE1) {
        this.bgdE5bE1 = bgdE5bE1;
    }

    public int getE1bSignalHealthStatus() {
        return e1bSignalHealthStatus;
    }

    public void setE1bSignalHealthStatus(int e1bSignalHealthStatus) {
        this.e1bSignalHealthStatus = e1bSignalHealthStatus;
    }

    public int getE1bDataValidityStatus() {
        return e1bDataValidityStatus;
    }

    public void setE1bDataValidityStatus(int e1bDataValidityStatus) {
        this.e1bDataValidityStatus = e1bDataValidityStatus;
    }

    public int getE5bSignalHealthStatus() {
        return e5bSignalHealthStatus;
    }

    public void setE5bSignalHealthStatus(int e5bSignalHealthStatus) {
        this.e5bSignalHealthStatus = e5bSignalHealthStatus;
    }

    public int getE5bDataValidityStatus() {
        return e5bDataValidityStatus;
    }

    public void setE5bDataValidityStatus(int e5bDataValidityStatus) {
        this.e5bDataValidityStatus = e5bDataValidityStatus;
    }
}
