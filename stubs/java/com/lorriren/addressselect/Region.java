// Stand-in for the address-select library's region entry (com.lorriren.addressselect, not served by any
// registry): a division code (qhdm) and its name (qhmc).
package com.lorriren.addressselect;

public class Region {
    private final String qhdm;
    private final String qhmc;

    public Region(String qhdm, String qhmc) {
        this.qhdm = qhdm;
        this.qhmc = qhmc;
    }

    public String getQhdm() {
        return qhdm;
    }

    public String getQhmc() {
        return qhmc;
    }
}
