/*
 * The platform stand-in: stands in for the watch platform (accounts, watches and everything set on
 * them) that the app reaches through HttpHandle. A small HTTP server on the JDK's
 * com.sun.net.httpserver: POST /<method> with form fields (urlencoded, or multipart for
 * editContact) runs the handler of that name in Calls; GET serves the images it made.
 * Replies are JSON {"status": "0" | "1", "msg": ..., "data": ...}; "1" is a refusal.
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final PlatformState state;
    private final Calls calls;

    /** The form fields and uploaded files of one request. */
    public static class Req {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        public String get(String name) {
            String v = fields.get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** Thrown by a handler to refuse the call with that message. */
    public static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Refused(String msg) {
            super(msg);
        }
    }

    private PlatformServer(int port) throws IOException {
        state = PlatformState.load("http://127.0.0.1:" + port + "/");
        calls = new Calls(state);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    /** Starts a server on that port with the seed state, fresh each time. */
    public static PlatformServer start(int port) {
        try {
            PlatformServer s = new PlatformServer(port);
            System.out.println("[platform] listening on " + s.state.base);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("platform stand-in cannot listen on " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public PlatformState state() {
        return state;
    }

    /** Runs alone on the port given, that of the app's server_address setting. */
    public static void main(String[] args) {
        start(Integer.parseInt(args[0]));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] file;
            synchronized (state) {
                file = state.files.get(path);
            }
            send(ex, file == null ? 404 : 200, "image/png", file == null ? new byte[0] : file);
            return;
        }
        String name = path.substring(1);
        Method handler;
        try {
            handler = Calls.class.getMethod(name, Req.class);
        } catch (NoSuchMethodException e) {
            send(ex, 404, "text/plain", ("no such call: " + name).getBytes("UTF-8"));
            return;
        }
        Req req = parse(ex);
        System.out.println("[platform] " + name + " " + shortly(req));
        Map<String, Object> reply;
        synchronized (state) {
            try {
                @SuppressWarnings("unchecked")
                Map<String, Object> r = (Map<String, Object>) handler.invoke(calls, req);
                reply = r;
            } catch (InvocationTargetException e) {
                if (!(e.getCause() instanceof Refused)) {
                    e.getCause().printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(e.getCause()).getBytes("UTF-8"));
                    return;
                }
                reply = refusal(name, e.getCause().getMessage());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes("UTF-8"));
    }

    private static Map<String, Object> refusal(String call, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "1");
        r.put("msg", msg);
        // keys these callers read before looking at the status
        if (call.equals("InviteToBindDevice")) {
            r.put("result", "");
        } else if (call.equals("getPhoto")) {
            r.put("data", new ArrayList<Object>());
        }
        return r;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // one request per connection, so a restarted server never meets a stale client connection
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            // latin-1 keeps every byte as one char, so file bytes survive the split
            String all = new String(body, "ISO-8859-1");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : all.split(boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String content = part.substring(head + 4, part.length() - 2); // drop the closing \r\n
                int n = headers.indexOf("name=\"") + 6;
                String name = headers.substring(n, headers.indexOf('"', n));
                if (headers.contains("filename=")) {
                    req.files.put(name, content.getBytes("ISO-8859-1"));
                } else {
                    req.fields.put(name, new String(content.getBytes("ISO-8859-1"), "UTF-8"));
                }
            }
        } else {
            for (String pair : new String(body, "UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    req.fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return req;
    }

    /** The fields for the log, long values cut. */
    private static String shortly(Req req) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : req.fields.entrySet()) {
            String v = e.getValue();
            sb.append(e.getKey()).append('=').append(v.length() > 60 ? v.substring(0, 60) + "..." : v).append(' ');
        }
        for (Map.Entry<String, byte[]> e : req.files.entrySet()) {
            sb.append(e.getKey()).append("=<").append(e.getValue().length).append(" bytes> ");
        }
        return sb.toString().trim();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }
}
