package com.melvelia.gnss.common.rinex;

/**
 * Galileo F/NAV广播星历.
 */
public class GALFNav extends AbstractGALNav {

    private static final long serialVersionUID = 1L;

    /** E5a data validity */
    private int navDataHealth;

    /** E5a signal health */
    private int navSignalHealth;

    public GALFNav() {
        this.systemID = 8;
    }

    public int getNavDataHealth() {
        return navDataHealth;
    }

    public void setNavDataHealth(int navDataHealth) {
        this.navDataHealth = navDataHealth;
    }

    public int getNavSignalHealth() {
        return navSignalHealth;
    }

    public void setNavSignalHealth(int navSignalHealth) {
        this.navSignalHealth = navSignalHealth;
    }
}
