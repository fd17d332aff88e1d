// Stand-in server (stubs/server): the HTTPS side of its one port. The write permission names the object store as
// a host without scheme (the OSS endpoint, seed "oss.host"), and the OSS client speaks HTTPS to such an endpoint.
// The server takes a proxy CONNECT to that host on its port and answers TLS in the tunnel (Http), with a certificate
// for the host and its bucket subdomains made once per JVM with the JDK's keytool. A JVM that runs the server (the
// tests, the launcher) is set up here to reach it: its trust store holds the certificate (javax.net.ssl.trustStore,
// when unset) and its proxy selector sends the endpoint host to the port that the endpoint names, the host staying
// unresolved (stubs/server/hosts says why).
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
    private static Path trustStore;

    private Tls() {
    }

    /** The server side of TLS for the host, made on first use together with this JVM's way to it. */
    static synchronized SSLContext context(String host) throws Exception {
        if (context != null) return context;
        Path dir = Files.createTempDirectory("stub-server-tls");
        Path keys = dir.resolve("keys.p12");
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-alias", "stub", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host + ",dns:*." + host,
                "-validity", "3650", "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD).redirectErrorStream(true).start();
        p.getOutputStream().close(); // nothing to answer: a question would end it
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool: " + out);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stub", ks.getCertificate("stub"));
        trustStore = dir.resolve("trust.p12");
        try (OutputStream o = Files.newOutputStream(trustStore)) {
            trust.store(o, PASSWORD.toCharArray());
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
                return previous != null ? previous.select(uri) : List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                if (previous != null) previous.connectFailed(uri, sa, e);
            }
        });
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return context = c;
    }

    /** The trust store with the certificate, once made (null before). */
    static synchronized Path trustStore() {
        return trustStore;
    }
}
