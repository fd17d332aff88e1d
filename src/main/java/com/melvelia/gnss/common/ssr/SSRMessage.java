/*
 * Collects the SSR payloads for one GPS time into a single object. Each payload passed to a setter
 * or add method goes into one synchronized, insertion-ordered map and into a typed field that
 * remembers only the last one set. The map key is the payload's class simple name, with a dash and
 * grid or network id appended for grid, network-grid, STEC and network-grid SGI payloads.
 * addMessage writes the map alone, while GPS time and the RTQX mask live only in their fields.
 * getMessageMap and setMessageMap convert between this map and one keyed by SSRMessageType.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;
import com.melvelia.gnss.common.rtqx.RTQXMask;
import com.melvelia.gnss.common.sgi.combine.NetworkGridSgiCombine;
import com.melvelia.gnss.common.sgi.combine.OrbClkSgiCombine;
import com.melvelia.gnss.common.sgi.combine.PhaseBiasSgiCombine;
import com.melvelia.gnss.common.sgi.combine.VtecSgiCombine;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSRMessage implements GPSTimeEnable, Serializable {
    private static final long                 serialVersionUID = 1L;
    private static Logger                     logger           = LoggerFactory.getLogger(SSRMessage.class);

    /**
     * Joins class name and id in composite keys, e.g. a GridCorrection with grid id 7 is filed as
     * GridCorrection-7.
     */
    private static final String               SLASH            = "-";

    /**
     * Main store of payloads; the LinkedHashMap keeps insertion order and the synchronized wrapper
     * guards single calls, while iteration must hold the map's lock, as getMessageMap does.
     */
    private Map<String, SSRBase>               ssrMessageMap;
    /**
     * Set only through setGpsTime and never placed in the map.
     */
    private GPSTime                           gpsTime;
    /**
     * These typed fields each hold the last payload given to their setter or add method;
     * addMessage and setMessageMap leave them unchanged.
     */
    private AlarmCorrection                   alarmCorrection;
    private BeamMsg                           beamMsg;
    private ClockCorrection                   clockCorrection;
    private CodeBias                          codeBias;
    private CodePhaseBias                     codePhaseBias;
    private GridCorrection                    gridCorrection;
    private ITRFMsg                           itrfMsg;
    private NetworkGridCorrection             networkGridCorrection;
    private NetworkGridSgiCombine             networkGridSgiCombine;
    private OrbClkSgiCombine                  orbClkSgiCombine;
    private OrbitCorrection                   orbitCorrection;
    private PhaseBias                         phaseBias;
    private PhaseBiasSgiCombine               phaseBiasSgiCombine;
    private RTQXMask                          rtqxMask;
    private StecCorrection                    stecCorrection;
    private TestMsg                           testMsg;
    private Ura                               ura;
    private VtecCorrection                    vtecCorrection;
    private VtecSgiCombine                    vtecSgiCombine;

    public SSRMessage(){
        ssrMessageMap = Collections.synchronizedMap(new LinkedHashMap<String, SSRBase>());
    }

    /**
     * Same effect as setGridCorrection: one map entry per grid id, while gridCorrection keeps only
     * the latest, so after grids 1 and 2 the map holds both and the field holds grid 2.
     */
    public void addGridCorrection(GridCorrection gridCorrection) {
        ssrMessageMap.put(GridCorrection.class.getSimpleName() + SLASH + gridCorrection.getGridId(), gridCorrection);
        this.gridCorrection = gridCorrection;
    }

    /**
     * Builds the key from the class simple name with no dash. It appends a network id for STEC and
     * network-grid payloads, the pre or else post SGI network id plus the two broadcast flags for
     * network-grid SGI combines, and the SGI stage for VTEC SGI combines. A StecCorrection of
     * network 5 becomes StecCorrection5, so it never replaces an entry written as
     * StecCorrection-5.
     */
    public void addMessage(SSRBase ssrBase) {
        String key = ssrBase.getClass().getSimpleName();
        if (ssrBase instanceof StecCorrection){
            key = key + ((StecCorrection)ssrBase).getNetworkId();
        }else if (ssrBase instanceof NetworkGridCorrection){
            key = key + ((NetworkGridCorrection) ssrBase).getNetworkId();
        }else if (ssrBase instanceof  NetworkGridSgiCombine){
            NetworkGridSgiCombine sgiCombine = (NetworkGridSgiCombine) ssrBase;
            if (sgiCombine.getPreSgi() != null){
                key = key + sgiCombine.getPreSgi().getNetworkId();
            }else if (sgiCombine.getPostSgi() != null){
                key = key + sgiCombine.getPostSgi().getNetworkId();
            }
            key = key + sgiCombine.isBroadcastStec();
            key = key + sgiCombine.isBroadcastTrop();
        }else if (ssrBase instanceof VtecSgiCombine){
            VtecSgiCombine vtecSgiCombine = (VtecSgiCombine) ssrBase;
            key = key + vtecSgiCombine.getSgiStage();
        }

        // A repeated key replaces the value but keeps the entry's original position in iteration
        // order.
        ssrMessageMap.put(key, ssrBase);
    }

    public void addNetworkGridCorrection(NetworkGridCorrection networkGridCorrection) {
        ssrMessageMap.put(NetworkGridCorrection.class.getSimpleName() + SLASH + networkGridCorrection.getNetworkId(),
                          networkGridCorrection);
        this.networkGridCorrection = networkGridCorrection;
    }

    /**
     * Calls getPreSgi().getNetworkId() directly, so a combine without a pre SGI throws
     * NullPointerException here.
     */
    public void addNetworkGridSgiCombine(NetworkGridSgiCombine networkGridSgiCombine) {
        ssrMessageMap.put(
                          NetworkGridSgiCombine.class.getSimpleName() + SLASH
                                                     + networkGridSgiCombine.getPreSgi().getNetworkId(),
                          networkGridSgiCombine);
        this.networkGridSgiCombine = networkGridSgiCombine;
    }

    public void addStecCorrection(StecCorrection stecCorrection) {
        ssrMessageMap.put(StecCorrection.class.getSimpleName() + SLASH + stecCorrection.getNetworkId(), stecCorrection);
        this.stecCorrection = stecCorrection;
    }

    public AlarmCorrection getAlarmCorrection() {
        return alarmCorrection;
    }

    public BeamMsg getBeamMsg() {
        return beamMsg;
    }

    public ClockCorrection getClockCorrection() {
        return clockCorrection;
    }

    public CodeBias getCodeBias() {
        return codeBias;
    }

    public CodePhaseBias getCodePhaseBias() {
        return codePhaseBias;
    }

    @Override
    public GPSTime getGPSTime() {
        return gpsTime;
    }

    @Deprecated
    public GridCorrection getGridCorrection() {
        return gridCorrection;
    }

    public ITRFMsg getItrfMsg() {
        return itrfMsg;
    }

    /**
     * Rebuilds a map keyed by SSRMessageType from each value's class name. Entries of the same
     * class collapse to one, the last in insertion order winning, so StecCorrection-1 and
     * StecCorrection-2 yield one STEC entry holding network 2.
     */
    @Deprecated
    public Map<SSRMessageType, SSRBase> getMessageMap() {
        Map<SSRMessageType, SSRBase> map = new HashMap<>();
        Map<String, SSRBase> current = ssrMessageMap;
        // Iterating a synchronized map requires holding its lock; otherwise a concurrent put could
        // throw ConcurrentModificationException.
        synchronized (current) {
            Iterator<Entry<String, SSRBase>> iter = current.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, SSRBase> entry = iter.next();
                // A class with no enum constant maps to a null key, and a null value, as stored by
                // a setter given null, throws NullPointerException at getClass.
                map.put(SSRMessageType.getEnum(entry.getValue().getClass().getSimpleName()), entry.getValue());
            }
        }

        return map;
    }

    @Deprecated
    public NetworkGridCorrection getNetworkGridCorrection() {
        return networkGridCorrection;
    }

    @Deprecated
    public NetworkGridSgiCombine getNetworkGridSgiCombine() {
        return networkGridSgiCombine;
    }

    public OrbClkSgiCombine getOrbClkSgiCombine() {
        return orbClkSgiCombine;
    }

    public OrbitCorrection getOrbitCorrection() {
        return orbitCorrection;
    }

    public PhaseBias getPhaseBias() {
        return phaseBias;
    }

    public PhaseBiasSgiCombine getPhaseBiasSgiCombine() {
        return phaseBiasSgiCombine;
    }

    public RTQXMask getRtqxMask() {
        return rtqxMask;
    }

    /**
     * Returns the live map, not a copy; callers iterating it must synchronize on it.
     */
    public Map<String, SSRBase> getSsrMessageMap() {
        return ssrMessageMap;
    }

    @Deprecated
    public StecCorrection getStecCorrection() {
        return stecCorrection;
    }

    public TestMsg getTestMsg() {
        return testMsg;
    }

    public Ura getUra() {
        return ura;
    }

    public VtecCorrection getVtecCorrection() {
        return vtecCorrection;
    }

    @Deprecated
    public VtecSgiCombine getVtecSgiCombine() {
        return vtecSgiCombine;
    }

    /**
     * Each plain setter files its payload under the bare class name, so a later call replaces the
     * earlier entry; a null argument is stored as a null value.
     */
    public void setAlarmCorrection(AlarmCorrection alarmCorrection) {
        ssrMessageMap.put(AlarmCorrection.class.getSimpleName(), alarmCorrection);
        this.alarmCorrection = alarmCorrection;
    }

    public void setBeamMsg(BeamMsg beamMsg) {
        ssrMessageMap.put(BeamMsg.class.getSimpleName(), beamMsg);
        this.beamMsg = beamMsg;
    }

    public void setClockCorrection(ClockCorrection clockCorrection) {
        ssrMessageMap.put(ClockCorrection.class.getSimpleName(), clockCorrection);
        this.clockCorrection = clockCorrection;
    }

    public void setCodeBias(CodeBias codeBias) {
        ssrMessageMap.put(CodeBias.class.getSimpleName(), codeBias);
        this.codeBias = codeBias;
    }

    public void setCodePhaseBias(CodePhaseBias codePhaseBias) {
        ssrMessageMap.put(CodePhaseBias.class.getSimpleName(), codePhaseBias);
        this.codePhaseBias = codePhaseBias;
    }

    public void setGpsTime(int gpsWeek, double gpsSecond) {
        this.gpsTime = new GPSTime(gpsWeek, gpsSecond);
    }

    public void setGpsTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }

    @Deprecated
    public void setGridCorrection(GridCorrection gridCorrection) {
        ssrMessageMap.put(GridCorrection.class.getSimpleName() + SLASH + gridCorrection.getGridId(), gridCorrection);
        this.gridCorrection = gridCorrection;
    }

    public void setItrfMsg(ITRFMsg itrfMsg) {
        ssrMessageMap.put(ITRFMsg.class.getSimpleName(), itrfMsg);
        this.itrfMsg = itrfMsg;
    }

    /**
     * Replaces the whole map with a new synchronized LinkedHashMap keyed by each type's class
     * name, dropping any dash-and-id keys; typed fields keep their old values, and a null type key
     * throws NullPointerException.
     */
    @Deprecated
    public void setMessageMap(Map<SSRMessageType, SSRBase> messageMap) {
        Map<String, SSRBase> tmpMap = Collections.synchronizedMap(new LinkedHashMap<String, SSRBase>());
        Iterator<Entry<SSRMessageType, SSRBase>> iter = messageMap.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<SSRMessageType, SSRBase> entry = iter.next();
            tmpMap.put(entry.getKey().getValue(), entry.getValue());
        }

        this.ssrMessageMap = tmpMap;
    }

    @Deprecated
    public void setNetworkGridCorrection(NetworkGridCorrection networkGridCorrection) {
        ssrMessageMap.put(NetworkGridCorrection.class.getSimpleName() + SLASH + networkGridCorrection.getNetworkId(),
                          networkGridCorrection);
        this.networkGridCorrection = networkGridCorrection;
    }

    @Deprecated
    public void setNetworkGridSgiCombine(NetworkGridSgiCombine networkGridSgiCombine) {
        ssrMessageMap.put(
                          NetworkGridSgiCombine.class.getSimpleName() + SLASH
                                                     + networkGridSgiCombine.getPreSgi().getNetworkId(),
                          networkGridSgiCombine);
        this.networkGridSgiCombine = networkGridSgiCombine;
    }

    public void setOrbClkSgiCombine(OrbClkSgiCombine orbClkSgiCombine) {
        ssrMessageMap.put(OrbClkSgiCombine.class.getSimpleName(), orbClkSgiCombine);
        this.orbClkSgiCombine = orbClkSgiCombine;
    }

    public void setOrbitCorrection(OrbitCorrection orbitCorrection) {
        ssrMessageMap.put(OrbitCorrection.class.getSimpleName(), orbitCorrection);
        this.orbitCorrection = orbitCorrection;
    }

    public void setPhaseBias(PhaseBias phaseBias) {
        ssrMessageMap.put(PhaseBias.class.getSimpleName(), phaseBias);
        this.phaseBias = phaseBias;
    }

    public void setPhaseBiasSgiCombine(PhaseBiasSgiCombine phaseBiasSgiCombine) {
        ssrMessageMap.put(PhaseBiasSgiCombine.class.getSimpleName(), phaseBiasSgiCombine);
        this.phaseBiasSgiCombine = phaseBiasSgiCombine;
    }

    /**
     * Unlike the other setters this does not touch the map, so getMessageMap never yields a MASK
     * entry from this field.
     */
    public void setRtqxMask(RTQXMask rtqxMask) {
        this.rtqxMask = rtqxMask;
    }

    /**
     * Installs the caller's map as is; later puts go into it, so thread safety and ordering depend
     * on the map passed in.
     */
    public void setSsrMessageMap(Map<String, SSRBase> ssrMessageMap) {
        this.ssrMessageMap = ssrMessageMap;
    }

    @Deprecated
    public void setStecCorrection(StecCorrection stecCorrection) {
        ssrMessageMap.put(StecCorrection.class.getSimpleName() + SLASH + stecCorrection.getNetworkId(), stecCorrection);
        this.stecCorrection = stecCorrection;
    }

    public void setTestMsg(TestMsg testMsg) {
        ssrMessageMap.put(TestMsg.class.getSimpleName(), testMsg);
        this.testMsg = testMsg;
    }

    public void setUra(Ura ura) {
        ssrMessageMap.put(Ura.class.getSimpleName(), ura);
        this.ura = ura;
    }

    public void setVtecCorrection(VtecCorrection vtecCorrection) {
        ssrMessageMap.put(VtecCorrection.class.getSimpleName(), vtecCorrection);
        this.vtecCorrection = vtecCorrection;
    }

    @Deprecated
    public void setVtecSgiCombine(VtecSgiCombine vtecSgiCombine) {
        ssrMessageMap.put(VtecSgiCombine.class.getSimpleName(), vtecSgiCombine);
        this.vtecSgiCombine = vtecSgiCombine;
    }

}
