// Stand-in server (stubs/server): the HTTPS side of its one port. The write permission names the object store as
// a host without scheme (the OSS endpoint, seed "oss.host"), and the OSS client speaks HTTPS to such an endpoint.
// The server takes a proxy CONNECT to that host on its port and answers TLS in the tunnel (Http), with a certificate
// for the host and its bucket subdomains made once per JVM with the JDK's keytool. A JVM that runs the server (the
// tests, the launcher) is set up here to reach it: its trust store holds the certificate (javax.net.ssl.trustStore,
// when unset) and its proxy selector sends the endpoint host to the port that the endpoint names, the host staying
// unresolved (stubs/server/hosts says why). The AMap search library's host (AMAP, answered by Places) goes the same way,
// to this server's port.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Tls {
    private static final String PASSWORD = "stubserver";
    private static SSLContext context;
    private static KeyStore ks;
    private static Path trustStore;
    /** The AMap search library's server, which Places answers in its place; it is sent to this port (0: not yet). */
    static final String AMAP = "restsdk.amap.com";
    static volatile int amapPort;

    private Tls() {
    }

    /** The server side of TLS for the host, made on first use together with this JVM's way to it. */
    static synchronized SSLContext context(String host) throws Exception {
        if (context != null) return context;
        trust(host);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return context = c;
    }

    /**
     * This JVM's way to the host (and to Places' AMap host): its certificate, trusted, and the proxy to this server. Made
     * apart from the SSL context, which the JDK sets up for the security providers there at the time (under Robolectric
     * those of a running test: made before one, it would fail on Conscrypt's EC parameters).
     */
    static synchronized void trust(String host) throws Exception {
        if (ks != null) return;
        // one certificate per JVM: a server loaded again by another class loader (a Robolectric sandbox) takes the one
        // that the JVM trusts already
        String made = System.getProperty("stubserver.tls");
        Path dir = made != null ? Paths.get(made) : Files.createTempDirectory("stub-server-tls");
        Path keys = dir.resolve("keys.p12");
        trustStore = dir.resolve("trust.p12");
        if (made == null) {
            Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-alias", "stub", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host + ",dns:*." + host + ",dns:" + AMAP,
                    "-validity", "3650", "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD).redirectErrorStream(true).start();
            p.getOutputStream().close(); // nothing to answer: a question would end it
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) throw new IOException("keytool: " + out);
        }
        ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        if (made == null) {
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stub", ks.getCertificate("stub"));
            try (OutputStream o = Files.newOutputStream(trustStore)) {
                trust.store(o, PASSWORD.toCharArray());
            }
            System.setProperty("stubserver.tls", dir.toString());
        }
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        ProxySelector previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (host.equalsIgnoreCase(uri.getHost())) return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", uri.getPort())));
                if (AMAP.equalsIgnoreCase(uri.getHost()) && amapPort > 0) return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", amapPort)));
                return previous != null ? previous.select(uri) : List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                if (previous != null) previous.connectFailed(uri, sa, e);
            }
        });
    }

    /** The trust store with the certificate, once made (null before). */
    static synchronized Path trustStore() {
        return trustStore;
    }
}
