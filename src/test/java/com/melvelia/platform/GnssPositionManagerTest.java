package com.melvelia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.melvelia.platform.adapter.QXGnssLogger;
import com.melvelia.platform.api.GnssPositionManager;
import com.melvelia.platform.api.IGnssPositionListener;
import com.melvelia.platform.api.IGnssStatusListener;
import com.melvelia.platform.api.QxGnssConfigLoader;
import com.melvelia.platform.api.SystemDiagnoseListener;
import com.melvelia.platform.api.SystemPositionProtectListener;
import com.melvelia.platform.api.entity.DiagnoseMessage;
import com.melvelia.platform.api.entity.GnssConfig;
import com.melvelia.platform.api.entity.GnssPositionResult;
import com.melvelia.platform.api.entity.GnssServerConfig;
import com.melvelia.platform.api.entity.PositionMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Positioning through GnssPositionManager on the phone's GNSS sources. */
@RunWith(RobolectricTestRunner.class)
public class GnssPositionManagerTest {

    private Application app;
    private ShadowLocationManager locations;
    private final List<String> logs = new CopyOnWriteArrayList<>();
    private final List<GnssPositionResult> fixes = new CopyOnWriteArrayList<>();
    private final List<GnssStatus> statuses = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static GnssConfig config() {
        return GnssConfig.Builder.newBuilder()
                .serverConfig(GnssServerConfig.Builder.newBuilder()
                        .serverUrl("localhost").port(8002).ak("ak").sk("sk").build())
                .positionMode(PositionMode.RTK)
                .build();
    }

    private GnssPositionManager start() {
        GnssPositionManager manager = new GnssPositionManager();
        manager.initialize(app, config());
        manager.setGnssLogListener((level, tag, message) -> logs.add(message));
        manager.registerGnssStatusListener(new IGnssStatusListener() {
            @Override public void onSatelliteStatusChanged(GnssStatus status) { statuses.add(status); }
            @Override public String getName() { return "status"; }
        });
        manager.registerGnssPositionListener(new IGnssPositionListener() {
            @Override public void onPositionResultUpdate(GnssPositionResult result) { fixes.add(result); }
            @Override public String getName() { return "fixes"; }
        });
        manager.startPosition();
        return manager;
    }

    private static GnssStatus oneGpsSatellite() {
        return new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 42f, 45f, 90f,
                        true, true, true, true, 1575.42e6f, false, 0f)
                .build();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void rawMeasurementsAndCorrectionsReachTheEngineAndStopEndsTheStream() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GnssPositionManager manager = start();

        String ini = new String(Files.readAllBytes(new File(app.getExternalFilesDir("qx_config"),
                QxGnssConfigLoader.CONFIG_FILENAME).toPath()), StandardCharsets.UTF_8);
        assertTrue(ini, ini.contains("sub_sub_chipType = 0") && ini.contains("log_level = 255"));

        locations.sendGnssStatus(oneGpsSatellite());
        GnssClock clock = new GnssClock();
        clock.setTimeNanos(5_000_000_000L);
        clock.setFullBiasNanos(-1_300_000_000_000_000_000L);
        GnssMeasurement measurement = new GnssMeasurement();
        measurement.setConstellationType(GnssStatus.CONSTELLATION_GPS);
        measurement.setSvid(5);
        measurement.setCn0DbHz(42);
        measurement.setCarrierFrequencyHz(1575.42e6f);
        locations.sendGnssMeasurementsEvent(new GnssMeasurementsEvent.Builder()
                .setClock(clock).setMeasurements(measurement).build());
        await(() -> logs.stream().anyMatch(l -> l.startsWith("obs data has been pushed to algorithm,")));
        // RTCM corrections arrive as hex in the NMEA stream and are framed before injection
        String rtcm = "D300133ED7D30202980EDEEF34B4BD62AC0941986F33360B98";
        locations.sendNmeaMessage(rtcm, 1L);
        await(() -> logs.contains("Received decode rtcm is : " + rtcm));
        // without the correction service the account is never confirmed: no fix is reported
        assertTrue(fixes.isEmpty());

        manager.destroy();
        int seen = statuses.size();
        locations.sendGnssStatus(oneGpsSatellite());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seen, statuses.size());
    }

    @Test
    public void statusFallbackLocationAndSwitchesReachTheirListeners() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GnssPositionManager manager = start();
        List<Location> protect = new CopyOnWriteArrayList<>();
        manager.registrySystemLocationProtectListener(new SystemPositionProtectListener() {
            @Override public void accept(Location location) { protect.add(location); }
        });

        Location system = new Location(LocationManager.GPS_PROVIDER);
        system.setLatitude(30.5);
        system.setLongitude(114.3);
        locations.simulateLocation(system);
        for (int i = 1; i <= 5; i++) {
            locations.sendGnssStatus(oneGpsSatellite());
            shadowOf(Looper.getMainLooper()).idle();
            // five status updates without a fix hand the system location on
            assertEquals(i, statuses.size());
            assertEquals(i < 5 ? 0 : 1, protect.size());
        }
        assertEquals(30.5, protect.get(0).getLatitude(), 0);

        manager.saveSwitchState(app, QxGnssConfigLoader.SP_KEY_SYSTEM_SWITCH, true);
        assertSame(Boolean.TRUE, manager.getIsSystemSwitchChanged());
        manager.destroy();
        GnssPositionManager next = start();
        assertTrue(next.getSystemSwitch(app));
        next.destroy();
    }

    @Test
    public void aFixArrivingAfterTheGnssLogStoppedIsDropped() {
        QXGnssLogger logger = new QXGnssLogger(app, true);
        logger.startLogging();
        logger.stopLogging();
        logger.writeGnssLocationToFileAsync(new Location(LocationManager.GPS_PROVIDER));
    }

    @Test
    public void initializingAgainStopsTheAdapterStartedBefore() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GnssPositionManager manager = start();
        manager.initialize(app, config());

        // the status listener was on the first adapter, whose callbacks are gone
        locations.sendGnssStatus(oneGpsSatellite());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(statuses.isEmpty());
        manager.destroy();
    }

    @Test
    public void withoutLocationPermissionOnlyADiagnoseMessageIsSent() {
        GnssPositionManager manager = new GnssPositionManager();
        List<DiagnoseMessage> diagnosed = new CopyOnWriteArrayList<>();
        manager.registrySystemDiagnoseListener(new SystemDiagnoseListener() {
            @Override public void accept(DiagnoseMessage message) { diagnosed.add(message); }
        });
        manager.initialize(app, config());
        manager.registerGnssStatusListener(new IGnssStatusListener() {
            @Override public void onSatelliteStatusChanged(GnssStatus status) { statuses.add(status); }
            @Override public String getName() { return "status"; }
        });

        locations.sendGnssStatus(oneGpsSatellite());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DiagnoseMessage.ACCESS_FINE_LOCATION_DENIED), diagnosed);
        assertTrue(statuses.isEmpty());
        manager.destroy();
    }
}
