package com.garralin.cloudquery_leader.dailytask.bean;

import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import java.io.Serializable;

public class TaskJflzFw extends Gallery implements Serializable {
    private String jslx;
    private boolean needhc;

    public String getJslx() {
        return jslx;
    }

    public void setJslx(String jslx) {
        this.jslx = jslx;
    }

    public boolean isNeedhc() {
        return needhc;
    }

    public void setNeedhc(boolean needhc) {
        this.needhc = needhc;
    }
    private int tjState;
    private boolean ismain;
    private int jszt_sfbccm;

    public int getTjState() {
        return tjState;
    }

    public void setTjState(int tjState) {
        this.tjState = tjState;
    }

    public boolean ismain() {
        return ismain;
    }

    public void setIsmain(boolean ismain) {
        this.ismain = ismain;
    }

    public int getJszt_sfbccm() {
        return jszt_sfbccm;
    }

    public void setJszt_sfbccm(int jszt_sfbccm) {
        this.jszt_sfbccm = jszt_sfbccm;
    }
    private String sjbh;

    public String getSjbh() {
        return sjbh;
    }

    public void setSjbh(String sjbh) {
        this.sjbh = sjbh;
    }

    // Filled from the server by TaskInterface.getWebJflzFwById.
    private double fwmj;
    private String fwxs;
    private String tdqdfs;
    private String jfyy;
    private String kgsj;
    private String fwlb;
    private String jszt_zzmm;
    private String jszt_xz;
    private String sffhyhyzzc;
    private String sfcz;
    private double qztdmj;
    private double zygdmj;
    private double cgbdqfddzjdmj;
    private String fhcxghqk;
    private String fhtdlyztghqk;
    private int sfbxzcf;
    private int sfss;
    private String bcsm;
    private int sffpxm;
    private String xmmc;
    private String bmmc;
    private double zyyjjbntmj;
    private int yhdzyy;
    private int zygdlx;
    private int ydsxqk;
    private int myhfhgydsxyy;
    private int fysfsl;
    private int sfsjbmymqyq;
    private String lyqk;
    private int ybcncpdscxg;
    private String hsjg;
    private String sjpc;
    private String grxm;
    private String dwmc;
    private String jsztmc;
    private String grsfzh;

    public void setFwmj(double fwmj) {
        this.fwmj = fwmj;
    }

    public void setFwxs(String fwxs) {
        this.fwxs = fwxs;
    }

    public void setTdqdfs(String tdqdfs) {
        this.tdqdfs = tdqdfs;
    }

    public void setJfyy(String jfyy) {
        this.jfyy = jfyy;
    }

    public void setKgsj(String kgsj) {
        this.kgsj = kgsj;
    }

    public void setFwlb(String fwlb) {
        this.fwlb = fwlb;
    }

    public void setJszt_zzmm(String jszt_zzmm) {
        this.jszt_zzmm = jszt_zzmm;
    }

    public void setJszt_xz(String jszt_xz) {
        this.jszt_xz = jszt_xz;
    }

    public void setSffhyhyzzc(String sffhyhyzzc) {
        this.sffhyhyzzc = sffhyhyzzc;
    }

    public void setSfcz(String sfcz) {
        this.sfcz = sfcz;
    }

    public void setQztdmj(double qztdmj) {
        this.qztdmj = qztdmj;
    }

    public void setZygdmj(double zygdmj) {
        this.zygdmj = zygdmj;
    }

    public void setCgbdqfddzjdmj(double cgbdqfddzjdmj) {
        this.cgbdqfddzjdmj = cgbdqfddzjdmj;
    }

    public void setFhcxghqk(String fhcxghqk) {
        this.fhcxghqk = fhcxghqk;
    }

    public void setFhtdlyztghqk(String fhtdlyztghqk) {
        this.fhtdlyztghqk = fhtdlyztghqk;
    }

    public void setSfbxzcf(int sfbxzcf) {
        this.sfbxzcf = sfbxzcf;
    }

    public void setSfss(int sfss) {
        this.sfss = sfss;
    }

    public void setBcsm(String bcsm) {
        this.bcsm = bcsm;
    }

    public void setSffpxm(int sffpxm) {
        this.sffpxm = sffpxm;
    }

    public void setXmmc(String xmmc) {
        this.xmmc = xmmc;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }

    public void setZyyjjbntmj(double zyyjjbntmj) {
        this.zyyjjbntmj = zyyjjbntmj;
    }

    public void setYhdzyy(int yhdzyy) {
        this.yhdzyy = yhdzyy;
    }

    public void setZygdlx(int zygdlx) {
        this.zygdlx = zygdlx;
    }

    public void setYdsxqk(int ydsxqk) {
        this.ydsxqk = ydsxqk;
    }

    public void setMyhfhgydsxyy(int myhfhgydsxyy) {
        this.myhfhgydsxyy = myhfhgydsxyy;
    }

    public void setFysfsl(int fysfsl) {
        this.fysfsl = fysfsl;
    }

    public void setSfsjbmymqyq(int sfsjbmymqyq) {
        this.sfsjbmymqyq = sfsjbmymqyq;
    }

    public void setLyqk(String lyqk) {
        this.lyqk = lyqk;
    }

    public void setYbcncpdscxg(int ybcncpdscxg) {
        this.ybcncpdscxg = ybcncpdscxg;
    }

    public void setHsjg(String hsjg) {
        this.hsjg = hsjg;
    }

    public void setSjpc(String sjpc) {
        this.sjpc = sjpc;
    }

    public void setGrxm(String grxm) {
        this.grxm = grxm;
    }

    public void setDwmc(String dwmc) {
        this.dwmc = dwmc;
    }

    public void setJsztmc(String jsztmc) {
        this.jsztmc = jsztmc;
    }

    public void setGrsfzh(String grsfzh) {
        this.grsfzh = grsfzh;
    }
}
