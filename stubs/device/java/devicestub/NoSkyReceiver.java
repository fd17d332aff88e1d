// Stand-in for an external GNSS receiver (a Lanlanix Beidou probe on USB serial, classic Bluetooth
// or BLE), a device that can't be had here. It sits on the other end of a byte link (for tests:
// Robolectric's Bluetooth socket or USB connection pipes) and behaves as a receiver that sees no
// sky: once a second it sends an NMEA epoch without a fix (GGA quality 0, no satellites in view,
// RMC void), and it answers the SDK's $PLLX commands. It has no position, so it never reports a
// base-station position or RTCM output; it takes a CORS account and firmware like a receiver does.
package devicestub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class NoSkyReceiver {

    private final String sn;
    private final String model;
    private volatile String version;
    private volatile int intervalMillis = 1000;
    private volatile boolean running;
    private OutputStream out;
    private final List<String> commands = new ArrayList<>();
    private final List<String> ntripAccount = new ArrayList<>();
    private ByteArrayOutputStream firmware;
    private int firmwareSize;
    private String firmwareVersion;

    public NoSkyReceiver(String sn, String model, String version) {
        this.sn = sn;
        this.model = model;
        this.version = version;
    }

    /** Starts answering the commands read from fromPhone and sending epochs to toPhone. */
    public synchronized void attach(InputStream fromPhone, OutputStream toPhone) {
        out = toPhone;
        running = true;
        Thread reader = new Thread(() -> readCommands(fromPhone), "receiver-commands");
        reader.setDaemon(true);
        reader.start();
        Thread epochs = new Thread(this::sendEpochs, "receiver-epochs");
        epochs.setDaemon(true);
        epochs.start();
    }

    public void stop() {
        running = false;
    }

    /** The commands received so far, each without $ and checksum, e.g. "PLLX,INFO". */
    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    public String version() {
        return version;
    }

    /** The CORS account last set (ip, port, user, password, mount point), empty when none. */
    public synchronized List<String> ntripAccount() {
        return new ArrayList<>(ntripAccount);
    }

    private void sendEpochs() {
        while (running) {
            String time = new SimpleDateFormat("HHmmss.SS", Locale.US) {{
                setTimeZone(TimeZone.getTimeZone("UTC"));
            }}.format(new Date());
            send("GNGGA," + time + ",,,,,0,00,99.99,,,,,,");
            send("GNGSA,A,1,,,,,,,,,,,,,99.99,99.99,99.99,1");
            send("GPGSV,1,1,00,1");
            send("GBGSV,1,1,00,1");
            send("GNRMC," + time + ",V,,,,,,,,,,N,V");
            try {
                Thread.sleep(intervalMillis);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void readCommands(InputStream in) {
        StringBuilder line = new StringBuilder();
        while (running) {
            int b;
            try {
                b = in.read();
            } catch (IOException e) {
                // A pipe between threads reports its writing thread gone while nothing is
                // buffered; the phone's next command comes from another thread.
                if (!"Write end dead".equals(e.getMessage()) && !"Pipe broken".equals(e.getMessage())) {
                    break;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException stop) {
                    break;
                }
                continue;
            }
            if (b < 0) {
                break;
            }
            if (b == '\n') {
                String text = line.toString().trim();
                line.setLength(0);
                int star = text.lastIndexOf('*');
                if (text.startsWith("$") && star > 0
                        && text.substring(star + 1).equalsIgnoreCase(checksum(text.substring(1, star)))) {
                    answer(text.substring(1, star));
                }
            } else if (b != '\r') {
                line.append((char) b);
            }
        }
        running = false;
    }

    private void answer(String body) {
        synchronized (this) {
            commands.add(body);
        }
        String[] f = body.split(",", -1);
        if (f.length < 2 || !"PLLX".equals(f[0])) {
            return;
        }
        switch (f[1]) {
            case "INFO":
                send("PLLX,INFO," + sn + "," + model + "," + version);
                break;
            case "COORD":
            case "NMEA":
            case "IMU":
                send("PLLX," + f[1] + ",OK");
                break;
            case "RATE":
                intervalMillis = Math.max(100, parse(f, 2, 1000));
                send("PLLX,RATE,OK");
                break;
            case "LASER":
                send("PLLX,LASER," + (f.length > 2 ? f[2] : "0"));
                break;
            case "NTRIP":
                synchronized (this) {
                    ntripAccount.clear();
                    if (f.length > 2 && !"OFF".equals(f[2])) {
                        for (int i = 2; i < f.length; i++) {
                            ntripAccount.add(f[i]);
                        }
                    }
                }
                send(ntripAccount().isEmpty() ? "PLLX,NTRIP,OFF" : "PLLX,NTRIP,OK");
                break;
            case "RTCM":
                // A base needs its own position; without a fix nothing goes out.
                send("PLLX,RTCM,OK");
                break;
            case "STATION":
                send("PLLX,STATION");
                break;
            case "FW":
                firmware(f);
                break;
            default:
                send("PLLX,ERR,2001");
        }
    }

    private void firmware(String[] f) {
        String step = f.length > 2 ? f[2] : "";
        if ("BEGIN".equals(step)) {
            firmware = new ByteArrayOutputStream();
            firmwareSize = parse(f, 3, 0);
            firmwareVersion = f.length > 4 ? f[4] : "";
        } else if ("DATA".equals(step) && firmware != null && f.length > 3) {
            byte[] chunk = Base64.getDecoder().decode(f[3]);
            firmware.write(chunk, 0, chunk.length);
        } else if ("END".equals(step) && firmware != null) {
            if (firmware.size() == firmwareSize) {
                version = firmwareVersion;
                send("PLLX,FW,OK," + version);
            } else {
                send("PLLX,FW,FAIL");
            }
            firmware = null;
        }
    }

    private static int parse(String[] f, int i, int def) {
        try {
            return Integer.parseInt(f[i]);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private synchronized void send(String body) {
        if (out == null) {
            return;
        }
        try {
            out.write(("$" + body + "*" + checksum(body) + "\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
        } catch (IOException e) {
            running = false;
        }
    }

    private static String checksum(String body) {
        int cs = 0;
        for (int i = 0; i < body.length(); i++) {
            cs ^= body.charAt(i);
        }
        return String.format("%02X", cs);
    }
}
