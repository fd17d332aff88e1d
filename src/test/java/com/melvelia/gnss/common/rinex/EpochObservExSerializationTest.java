package com.melvelia.gnss.common.rinex;

import static org.junit.Assert.assertEquals;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.Station;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import org.junit.Test;

/** An epoch of observations with its station goes through Java serialization whole. */
public class EpochObservExSerializationTest {

    @Test
    public void epochWithStationIsSerializedAndReadBack() throws Exception {
        Signal s = new Signal();
        s.setSignalId(2);
        s.setPseudoRange(21003000.369);
        ObservEx o = new ObservEx();
        o.setSystemId(32);
        o.setPrn((short) 7);
        o.setSignal(2, s);
        EpochObservEx epoch = new EpochObservEx();
        epoch.setEpochTime(new GPSTime(2300, 345600));
        epoch.setStation(new Station("BASE", 30.5, 114.3, 25.0));
        epoch.setObs(Arrays.asList(o));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(epoch);
        }
        EpochObservEx read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (EpochObservEx) in.readObject();
        }

        assertEquals(new GPSTime(2300, 345600), read.getEpochTime());
        assertEquals(114.3, read.getStation().getL(), 0);
        assertEquals(32, read.getObs().get(0).getSystemId());
        assertEquals(21003000.369, read.getObs().get(0).getSignalsMap().get(2).getPseudoRange(), 0);
    }
}
