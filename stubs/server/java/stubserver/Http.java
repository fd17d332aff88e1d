// Stand-in server (stubs/server): a minimal HTTP/1.1 server on a socket of 127.0.0.1. It takes request
// lines as the app sends them (query strings built without URL-encoding, with raw UTF-8 text), which
// com.sun.net.httpserver refuses; bodies by Content-Length or chunked; keep-alive connections. A proxy CONNECT
// opens a tunnel to this server, served over TLS (Tls: the object store's HTTPS host, the AMap search's).
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocket;

final class Http {
    /** One request and, once handled, its reply. */
    static final class Exchange {
        String method;
        String rawPath;
        String rawQuery;
        final Map<String, List<String>> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        int localPort;

        String header(String name) {
            List<String> v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null || v.isEmpty() ? null : v.get(0);
        }
    }

    interface Handler {
        StubServer.Reply handle(Exchange ex);
    }

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Handler handler;
    private final String tlsHost;
    private volatile boolean open = true;

    Http(int port, Handler handler, String tlsHost) throws IOException {
        this.handler = handler;
        this.tlsHost = tlsHost;
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(this::acceptLoop);
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        open = false;
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (open) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> connection(s));
            } catch (IOException e) {
                if (open) e.printStackTrace();
            }
        }
    }

    private void connection(Socket s) {
        try (Socket c = s) {
            serve(c);
        } catch (IOException e) {
            // the client went away
        } catch (Exception e) {
            e.printStackTrace(); // no TLS context
        }
    }

    /** The requests of a connection; after a CONNECT, those of the tunnel, over TLS. */
    private void serve(Socket c) throws Exception {
        InputStream in = new BufferedInputStream(c.getInputStream());
        OutputStream out = c.getOutputStream();
        while (open) {
            String line = line(in);
            if (line == null) return;
            if (line.isEmpty()) continue;
            String[] parts = line.split(" ");
            if (parts.length < 2) return;
            Exchange ex = new Exchange();
            ex.method = parts[0];
            ex.localPort = port();
            // raw UTF-8 bytes and spaces of the target, percent-encoded so that decoding gives the text back
            String target = encodeRaw(line.substring(parts[0].length() + 1, parts.length > 2 ? line.lastIndexOf(' ') : line.length()));
            int q = target.indexOf('?');
            ex.rawPath = q < 0 ? target : target.substring(0, q);
            ex.rawQuery = q < 0 ? null : target.substring(q + 1);
            if (ex.rawPath.startsWith("http://")) ex.rawPath = ex.rawPath.substring(ex.rawPath.indexOf('/', 7));
            String h;
            while ((h = line(in)) != null && !h.isEmpty()) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    ex.headers.computeIfAbsent(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), k -> new ArrayList<>())
                            .add(new String(h.substring(colon + 1).trim().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            if ("CONNECT".equals(ex.method)) {
                // the OSS and AMap clients' proxy (Tls): the tunnel leads here, and its HTTPS requests are served as a connection's
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tls = (SSLSocket) Tls.context(tlsHost).getSocketFactory().createSocket(c, tlsHost, c.getPort(), true);
                tls.setUseClientMode(false);
                serve(tls);
                return;
            }
            if ("100-continue".equalsIgnoreCase(ex.header("Expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            ex.body = body(in, ex);
            StubServer.Reply r = handler.handle(ex);
            boolean close = "close".equalsIgnoreCase(ex.header("Connection")) || line.endsWith("HTTP/1.0");
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append("\r\n");
            head.append("Content-Type: ").append(r.type).append("\r\n");
            for (Map.Entry<String, String> e : r.headers.entrySet()) head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            head.append("Content-Length: ").append(r.body.length).append("\r\n");
            if (close) head.append("Connection: close\r\n");
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            if (!"HEAD".equals(ex.method)) out.write(r.body);
            out.flush();
            if (close) return;
        }
    }

    /** A line up to CRLF as ISO-8859-1 text (bytes kept one to one); null at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') break;
            if (c != '\r') b.write(c);
        }
        if (c < 0 && b.size() == 0) return null;
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static String encodeRaw(String target) {
        StringBuilder sb = new StringBuilder();
        for (char ch : target.toCharArray()) {
            if (ch > 0x7e || ch <= 0x20 || ch == '"' || ch == '<' || ch == '>') sb.append(String.format("%%%02X", (int) ch));
            else sb.append(ch);
        }
        return sb.toString();
    }

    private static byte[] body(InputStream in, Exchange ex) throws IOException {
        if ("chunked".equalsIgnoreCase(ex.header("Transfer-Encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                String size = line(in);
                if (size == null) break;
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while ((size = line(in)) != null && !size.isEmpty()) {
                        // trailers are ignored
                    }
                    break;
                }
                b.write(in.readNBytes(n));
                line(in);
            }
            return b.toByteArray();
        }
        String len = ex.header("Content-Length");
        return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len.trim()));
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            default: return status >= 500 ? "Server Error" : "Status";
        }
    }
}
