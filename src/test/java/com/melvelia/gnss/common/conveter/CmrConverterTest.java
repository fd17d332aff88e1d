package com.melvelia.gnss.common.conveter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.cmr.CmrType0;
import com.melvelia.gnss.common.cmr.CmrType1;
import com.melvelia.gnss.common.conveter.impl.CmrToObservExConverter;
import com.melvelia.gnss.common.conveter.impl.CmrToStationConverter;
import com.melvelia.gnss.common.conveter.impl.ObservExToCmrType0Converter;
import com.melvelia.gnss.common.conveter.impl.StationToCmrConverter;
import com.melvelia.gnss.common.position.GeometryUtil;
import com.melvelia.gnss.common.rinex.EpochObservEx;
import com.melvelia.gnss.common.rinex.GPSNav;
import com.melvelia.gnss.common.rinex.NavData;
import com.melvelia.gnss.common.rinex.ObservEx;
import com.melvelia.gnss.common.rinex.Signal;
import com.melvelia.gnss.common.util.GNSSTimeUtil;
import com.melvelia.gnss.common.util.SatelliteFreqs;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

/** Trimble CMR type 1 (station) and type 0 (observations) written and read back. */
public class CmrConverterTest {

    @Test
    public void stationPositionSurvivesCmrType1() {
        Station station = new Station("BASE", 30.5, 114.3, 25.0);
        byte[] bytes = new StationToCmrConverter().convert(station).toBytes();
        assertEquals(2, bytes[0]);
        assertEquals(3, bytes[bytes.length - 1]);

        CmrType1 read = new CmrType1();
        read.decode(new ByteArrayWithOffset(bytes, 0));
        Station back = new CmrToStationConverter().convert(read);
        assertEquals(30.5, back.getB(), 1e-7);
        assertEquals(114.3, back.getL(), 1e-7);
        assertEquals(25.0, back.getH(), 0.002);
    }

    /**
     * CMR carries the range modulo one light millisecond; the reader restores the whole part from
     * the station to satellite distance that the broadcast ephemeris gives.
     */
    @Test
    public void observationsSurviveCmrType0() {
        Station station = new Station("ROVER", 30.5, 114.3, 25.0);
        GPSTime time = new GPSTime(2300, 345700);
        GPSNav nav = new GPSNav();
        nav.setPrn(5);
        nav.setlWeek(2300);
        nav.setlToe(345600);
        nav.setdSqr_A(5153.6);
        nav.setdE(0.01);
        nav.setdI(0.96);
        nav.setdM0(1.2);
        nav.setdOmega(-2.1);
        nav.setdW(0.7);
        SatelliteFreqs.updateStationSatDistance("ROVER", GeometryUtil.blhToxyz(30.5, 114.3, 25.0),
                Collections.<NavData>singletonList(nav), GNSSTimeUtil.gpsToDate(time));
        double distance = SatelliteFreqs.getStationSatDistance("ROVER", 1, 5);

        ObservEx o = new ObservEx();
        o.setSystemId(1);
        o.setPrn((short) 5);
        Signal l1 = new Signal();
        l1.setSignalId(2);
        l1.setPseudoRange(distance + 12.345);
        l1.setSignalStrength(44);
        o.setSignal(2, l1);
        EpochObservEx epoch = new EpochObservEx();
        epoch.setEpochTime(time);
        epoch.setObs(new ArrayList<>(Arrays.asList(o)));

        byte[] bytes = new ObservExToCmrType0Converter().convert(epoch, station).toBytes();
        CmrType0 read = new CmrType0();
        read.decode(new ByteArrayWithOffset(bytes, 0));
        assertArrayEquals(bytes, read.toBytes());

        Signal back = new CmrToObservExConverter().convert(read, station).getObs().get(0).getSignalsMap().get(2);
        // CMR sends the range in 1/8 of an L1 cycle.
        assertEquals(distance + 12.345, back.getPseudoRange(), 0.19029367279836487 / 8);
        assertEquals(44, back.getSignalStrength(), 0);
    }
}
