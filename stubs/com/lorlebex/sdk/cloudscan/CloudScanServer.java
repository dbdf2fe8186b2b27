// Stands in for the antivirus SDK's cloud-scan server (not served): loopback HTTP, verdicts from a given signature list.
package com.lorlebex.sdk.cloudscan;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the endpoints CloudScanner calls. The signature list has one line per APK, "md5 score
 * virus name"; an APK not listed scores 0 and is reported missing until it has been uploaded.
 */
public class CloudScanServer {

    private final Map<String, String[]> signatures = new HashMap<>();
    private final Set<String> uploaded = new HashSet<>();
    private ServerSocket socket;

    public CloudScanServer(String signatureList) {
        for (String line : signatureList.split("\n")) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length >= 2) {
                signatures.put(parts[0].toUpperCase(Locale.US), new String[]{parts[1], parts.length > 2 ? parts[2] : ""});
            }
        }
    }

    /** Starts listening on a free loopback port; returns the base URL, e.g. "http://127.0.0.1:41234/". */
    public String start() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handle(client);
                            }
                        }).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void stop() throws IOException {
        socket.close();
    }

    public synchronized boolean wasUploaded(String md5) {
        return uploaded.contains(md5.toUpperCase(Locale.US));
    }

    private void handle(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            String[] request = readLine(in).split(" ");
            int length = 0;
            for (String header; !(header = readLine(in)).isEmpty(); ) {
                if (header.toLowerCase(Locale.US).startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            for (int read = 0, n; read < length && (n = in.read(body, read, length - read)) > 0; ) {
                read += n;
            }
            int status = 200;
            String reply;
            try {
                reply = answer(request[0], request[1], new String(body, StandardCharsets.ISO_8859_1));
                if (reply == null) {
                    status = 404;
                    reply = "";
                } else if (request[1].endsWith("/upload")) {
                    status = 201;
                }
            } catch (Exception e) {
                status = 400;
                reply = String.valueOf(e);
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            OutputStream os = s.getOutputStream();
            os.write(("HTTP/1.1 " + status + " X\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                    + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private synchronized String answer(String method, String path, String body) throws Exception {
        if ("GET".equals(method) && path.startsWith("/sdk/info/")) {
            return "4";
        }
        if ("GET".equals(method) && path.startsWith("/v4/missing/")) {
            return String.valueOf(isMissing(path.substring(12)));
        }
        if ("POST".equals(method) && path.equals("/v4/virus/scan")) {
            JSONArray packages = new JSONObject(new String(body.getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8)).getJSONArray("packages");
            JSONArray results = new JSONArray();
            for (int i = 0; i < packages.length(); i++) {
                JSONObject pkg = packages.getJSONObject(i);
                JSONObject verdict = verdict(pkg.getString("md5"));
                verdict.put("package_name", pkg.getString("package_name"));
                verdict.put("deep_scan", 0);
                verdict.put("missing", isMissing(pkg.getString("md5")));
                results.put(verdict);
            }
            return new JSONObject().put("results", results).toString();
        }
        if ("POST".equals(method) && path.equals("/v4/virus/deepscan")) {
            return verdict(new JSONObject(body).getString("md5")).toString();
        }
        if ("POST".equals(method) && path.equals("/v4/upload")) {
            Matcher m = Pattern.compile("name=\"md5\"\r\n\r\n([^\r]*)").matcher(body);
            if (!m.find()) {
                throw new IllegalArgumentException("no md5");
            }
            uploaded.add(m.group(1).toUpperCase(Locale.US));
            return "";
        }
        return null;
    }

    private boolean isMissing(String md5) {
        String key = md5.toUpperCase(Locale.US);
        return !signatures.containsKey(key) && !uploaded.contains(key);
    }

    private JSONObject verdict(String md5) throws Exception {
        String[] signature = signatures.get(md5.toUpperCase(Locale.US));
        return new JSONObject().put("md5", md5)
                .put("virus_score", signature == null ? 0 : Integer.parseInt(signature[0]))
                .put("virus_name", signature == null ? "" : signature[1]);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    /** Runs the server on its own: java ... CloudScanServer signatures.txt */
    public static void main(String[] args) throws Exception {
        CloudScanServer server = new CloudScanServer(new String(Files.readAllBytes(new File(args[0]).toPath()),
                StandardCharsets.UTF_8));
        System.out.println(server.start());
        Thread.currentThread().join();
    }
}
