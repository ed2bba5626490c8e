/*
 * Stand-in for the app's servers, which can't be had: the sign-in handshake (HttpConstants.TIANXING_URL),
 * the app store (InputEasyConstants.APP_DOMAIN_URL) and the skin server (SkinDownloadApp.TARGET).
 * One small HTTP server (JDK only) bound to 127.0.0.1 on the given ports, each port answering every part.
 *
 * Sign-in (plain stand-in): POST /Passport/Register/TXAndroid gives NEW_USER with a new UserID and
 * Password it remembers; POST /Passport/Logon/TXAndroid/<UserID>/<md5 of Password> gives SUCCESS for
 * a user it knows, ERROR_USERID or ERROR_PASSWORD otherwise.
 * Store, from <folder>/store: apps/<AppId>-<AppVersion>.apk are the apps it holds; GetAppId answers
 * the newest, Download/<AppId> its download descriptor (media), File/<name> the file (with Range),
 * InstallNotify/<AppId> records the body it receives (notices); GetHotRecommend lists recommend.txt
 * (name<TAB>page a line) with the URL of Page/<page> from pages/.
 * Skins, from <folder>/skins: POST /Service.asmx/SkinDownload lists the .dat files in a `string`
 * answer (SkinCount, SkinNName, SkinNUrl); /Skins/<name>.apk serves <name>.dat.
 *
 * Start: java stubs/java/com/velvalia/stubs/StandInServer.java [folder [port...]]
 * (defaults: stubs/server, ports 7000 7001 83).
 */
package com.velvalia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    private final File store, skins;
    private final List<HttpServer> servers = new ArrayList<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    /** Requests received, as "METHOD path" and " Range" when given. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Bodies received at InstallNotify, as "AppId:body". */
    public final List<String> notices = new CopyOnWriteArrayList<>();

    public StandInServer(File folder, int... ports) throws IOException {
        store = new File(folder, "store");
        skins = new File(folder, "skins");
        for (int port : ports) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this::handle);
            server.start();
            servers.add(server);
        }
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        int[] ports = args.length > 1 ? Arrays.stream(args, 1, args.length).mapToInt(Integer::parseInt).toArray()
                : new int[] {7000, 7001, 83};
        new StandInServer(new File(args.length > 0 ? args[0] : "stubs/server"), ports);
        System.out.println("stand-in server on 127.0.0.1 ports " + Arrays.toString(ports));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] p = path.substring(1).split("/");
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        byte[] body = ex.getRequestBody().readAllBytes();
        String range = ex.getRequestHeaders().getFirst("Range");
        requests.add(ex.getRequestMethod() + " " + path + (range == null ? "" : " " + range));
        System.out.println("stand-in server: " + requests.get(requests.size() - 1));
        if (path.startsWith("/Passport/Register/")) {
            String id = "u" + UUID.randomUUID().toString().substring(0, 8), password = UUID.randomUUID().toString().substring(0, 8);
            users.put(id, password);
            xml(ex, "<ResponseInfo><ResCode>NEW_USER</ResCode><UserID>" + id + "</UserID><Password>"
                    + password + "</Password></ResponseInfo>");
        } else if (path.startsWith("/Passport/Logon/") && p.length == 5) {
            String password = users.get(p[3]);
            String code = password == null ? "ERROR_USERID" : md5(password).equals(p[4]) ? "SUCCESS" : "ERROR_PASSWORD";
            xml(ex, "<ResponseInfo><ResCode>" + code + "</ResCode></ResponseInfo>");
        } else if (path.equals("/AppStore/GetAppId")) {
            String[] app = newestApp();
            xml(ex, "<ResponseInfo><ResCode>" + (app == null ? "NO_APP" : "SUCCESS") + "</ResCode>"
                    + (app == null ? "" : "<AppId>" + app[0] + "</AppId><AppVersion>" + app[1] + "</AppVersion>")
                    + "</ResponseInfo>");
        } else if (path.startsWith("/AppStore/Download/") && p.length == 3) {
            String[] app = newestApp();
            if (app == null || !app[0].equals(p[2])) {
                xml(ex, "<media><ResCode>NO_APP</ResCode><ResMessage>no app " + p[2] + "</ResMessage></media>");
                return;
            }
            File file = new File(store, "apps/" + app[0] + "-" + app[1] + ".apk");
            xml(ex, "<media><DDVersion>1.0</DDVersion><Type>application/vnd.android.package-archive</Type><Size>"
                    + file.length() + "</Size><appId>" + app[0] + "</appId><ObjectUrl>" + base + "/AppStore/File/"
                    + file.getName() + "</ObjectUrl><installNotifyURL>" + base + "/AppStore/InstallNotify/" + app[0]
                    + "</installNotifyURL><Name>InputEasy</Name><appVersion>" + app[1] + "</appVersion></media>");
        } else if (path.startsWith("/AppStore/File/") && p.length == 3) {
            file(ex, new File(store, "apps/" + p[2]));
        } else if (path.startsWith("/AppStore/InstallNotify/") && p.length == 3) {
            notices.add(p[2] + ":" + new String(body, StandardCharsets.UTF_8));
            xml(ex, "<ResponseInfo><ResCode>SUCCESS</ResCode></ResponseInfo>");
        } else if (path.equals("/AppStore/GetHotRecommend")) {
            StringBuilder sb = new StringBuilder("<ResponseInfo><ResCode>SUCCESS</ResCode>");
            for (String line : Files.readAllLines(new File(store, "recommend.txt").toPath())) {
                String[] f = line.split("\t");
                if (f.length == 2) {
                    sb.append("<Recommend><Name>").append(f[0]).append("</Name><Url>").append(base)
                            .append("/AppStore/Page/").append(f[1]).append("</Url></Recommend>");
                }
            }
            xml(ex, sb.append("</ResponseInfo>").toString());
        } else if (path.startsWith("/AppStore/Page/") && p.length == 3) {
            file(ex, new File(store, "pages/" + p[2]));
        } else if (path.equals("/Service.asmx/SkinDownload")) {
            StringBuilder sb = new StringBuilder();
            String[] names = skins.list((d, n) -> n.endsWith(".dat"));
            Arrays.sort(names);
            for (int i = 0; i < names.length; i++) {
                String name = names[i].substring(0, names[i].length() - 4);
                sb.append("&amp;Skin").append(i + 1).append("Name=").append(name)
                        .append("&amp;Skin").append(i + 1).append("Url=/Skins/").append(names[i]);
            }
            xml(ex, "<string xmlns=\"http://tempuri.org/\">SkinCount=" + names.length + sb + "</string>");
        } else if (path.startsWith("/Skins/") && p.length == 2 && p[1].endsWith(".apk")) {
            file(ex, new File(skins, p[1].replace(".apk", ".dat")));
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        }
    }

    /** {AppId, AppVersion} of the highest version in store/apps, or null. */
    private String[] newestApp() {
        String[] best = null;
        for (String name : new File(store, "apps").list()) {
            String[] app = name.replace(".apk", "").split("-", 2);
            if (app.length == 2 && (best == null || compare(app[1], best[1]) > 0)) {
                best = app;
            }
        }
        return best;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void xml(HttpExchange ex, String xml) throws IOException {
        byte[] b = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** Sends the file, or from the Range start on (206 with the rest's length). */
    private static void file(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only the start of a bytes range is read, and the rest of the file is always sent with no
        // Content-Range header. A server following the HTTP range rules would honour the range's
        // end and send Content-Range.
        long from = range != null && range.startsWith("bytes=") ? Long.parseLong(range.substring(6).split("-")[0]) : 0;
        if (from >= file.length() && from > 0) {
            ex.sendResponseHeaders(416, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", file.getName().endsWith(".html") ? "text/html; charset=utf-8"
                : "application/vnd.android.package-archive");
        long length = file.length() - from;
        ex.sendResponseHeaders(range != null ? 206 : 200, length == 0 ? -1 : length);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
        }
    }
}
