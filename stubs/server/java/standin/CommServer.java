// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

import static standin.StandIn.obj;
import static standin.StandIn.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the comm server (comm.cabservice.example) that the app's TCPSocket keeps a link
 * to: a plain TCP server on each port the cars of data.json name. Frames are "[...]" in ASCII; a
 * device logs in with "[SO|DeviceID|model|version|mode|CityID,ModelID|timestamp]", and the link
 * is then that device's until it closes. Every frame a device sends is kept (emptied on reset);
 * GET https://standin.example/comm?device= lists them and tells whether the device is on its
 * link, and &send=FRAME sends it a frame (kept for its next login when it is not on).
 */
final class CommServer {
    private static final Map<String, Socket> links = new ConcurrentHashMap<>();

    private CommServer() {
    }

    static void start() {
        route(StandIn.CONTROL, "/comm", CommServer::control);
        TreeSet<Integer> ports = new TreeSet<>();
        for (JsonElement car : StandIn.data().getAsJsonArray("cars"))
            if (car.getAsJsonObject().has("port")) ports.add(car.getAsJsonObject().get("port").getAsInt());
        for (int port : ports) {
            try {
                ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
                daemon(() -> {
                    while (true) {
                        try {
                            Socket link = server.accept();
                            daemon(() -> serve(link));
                        } catch (IOException e) {
                            return;
                        }
                    }
                });
            } catch (IOException e) {
                throw new IllegalStateException("comm server port " + port, e);
            }
        }
    }

    private static void daemon(Runnable run) {
        Thread t = new Thread(run, "standin-comm");
        t.setDaemon(true);
        t.start();
    }

    @SuppressWarnings("unchecked")
    private static List<String> frames(String device) {
        return (List<String>) StandIn.<Object>table("comm-frames").computeIfAbsent(device, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    @SuppressWarnings("unchecked")
    private static List<String> pending(String device) {
        return (List<String>) StandIn.<Object>table("comm-pending").computeIfAbsent(device, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** Reads frames until the link closes; a login binds the link to its device and delivers what waits. */
    private static void serve(Socket link) {
        String device = null;
        try (Socket s = link; InputStream in = s.getInputStream()) {
            StringBuilder frame = new StringBuilder();
            for (int c; (c = in.read()) >= 0; ) {
                if (c == '[') frame.setLength(0);
                frame.append((char) c);
                if (c != ']' || frame.charAt(0) != '[') continue;
                String f = frame.toString();
                frame.setLength(0);
                String[] fields = f.substring(1, f.length() - 1).split("\\|");
                if (fields[0].equals("SO") && fields.length > 1) {
                    device = fields[1];
                    links.put(device, s);
                    List<String> waiting = pending(device);
                    synchronized (waiting) {
                        for (String w : waiting) send(s, w);
                        waiting.clear();
                    }
                }
                if (device != null) frames(device).add(f);
            }
        } catch (IOException e) {
            // the device went away
        } finally {
            if (device != null) links.remove(device, link);
        }
    }

    private static boolean send(Socket link, String frame) {
        try {
            OutputStream out = link.getOutputStream();
            synchronized (link) {
                out.write(frame.getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static Object control(StandIn.Req r) {
        String device = r.p("device");
        Socket link = links.get(device);
        if (!r.p("send").isEmpty() && (link == null || !send(link, r.p("send")))) pending(device).add(r.p("send"));
        JsonArray received = new JsonArray();
        synchronized (frames(device)) {
            frames(device).forEach(received::add);
        }
        return obj("device", device, "connected", link != null && !link.isClosed(), "received", received);
    }
}
