// Stand-in for the TV that the remote-control app talks to (the real device is not available).
// Own minimal code written from the app's callers (SPRCCommand, TCPClient, UDPClientAsyncTask,
// SearchDeviceActivity, TcpTestActivity): UDP discovery on 9687, TCP commands on 9688, where it
// answers the sync and the DISC#18 queries 10-13 (mute, volume, page, TV SDK); other queries get none.
// Run with the JDK alone: java stubs/tv/TvStandIn.java [--model M] [--sdk S] [--ip A]
//   [--volume 20] [--page P]
// Stdout: one start line, then every TCP command received, one per line. Diagnostics go to stderr.
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TvStandIn {
    static final Map<String, String> opt = new HashMap<>();
    static int volume;
    static boolean muted;

    static final Pattern UDP_QUERY = Pattern.compile("SPRC#DISC#16#([1-8])#1#N/A#");
    static final Pattern TCP_QUERY = Pattern.compile("SPRC#DISC#18#(\\d+)#1#N/A#");
    static final Pattern KEY = Pattern.compile("SPRC#DIRK#19#([01])#2#\\d+\\|(\\d+)#");

    public static void main(String[] args) throws Exception {
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        volume = Math.max(0, Math.min(100, Integer.parseInt(opt.getOrDefault("volume", "20"))));
        int udpPort = 9687;
        int tcpPort = 9688;
        opt.putIfAbsent("model", "Demo TV 60 (stand-in)");
        opt.putIfAbsent("sdk", "STANDIN");
        opt.putIfAbsent("page", "home");
        opt.putIfAbsent("ip", firstIpv4());

        DatagramSocket udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress("0.0.0.0", udpPort));
        ServerSocket tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress("0.0.0.0", tcpPort));
        out("TvStandIn listening udp 0.0.0.0:" + udpPort + " tcp 0.0.0.0:" + tcpPort
                + " model=" + opt.get("model") + " ip=" + opt.get("ip") + " sdk=" + opt.get("sdk"));

        Thread u = new Thread(() -> udpLoop(udp, tcpPort));
        u.setDaemon(true);
        u.start();
        while (true) {
            Socket s = tcp.accept();
            new Thread(() -> serve(s)).start();
        }
    }

    static synchronized void out(String line) {
        System.out.println(line);
        System.out.flush();
    }

    /** First non-loopback IPv4 address of an interface that is up, else 127.0.0.1. */
    static String firstIpv4() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isLoopback() || !ni.isUp()) continue;
                for (InetAddress a : Collections.list(ni.getInetAddresses()))
                    if (a instanceof Inet4Address) return a.getHostAddress();
            }
        } catch (Exception e) { /* fall through */ }
        return "127.0.0.1";
    }

    /** Answers discovery queries only; anything else (our own answers included) is ignored. */
    static void udpLoop(DatagramSocket udp, int tcpPort) {
        byte[] buf = new byte[2048];
        while (true) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                String msg = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8);
                Matcher m = UDP_QUERY.matcher(msg);
                if (!m.matches()) continue;
                int n = Integer.parseInt(m.group(1));
                String[] f = { opt.get("ip"), "1", String.valueOf(tcpPort), opt.get("model"),
                        "V1.00-standin", "SN0000000001", "00:11:22:33:44:55", "1" };
                String value = n == 1 ? String.join("|", f) : f[n - 2];
                byte[] reply = ("SPRC#DISC#16#" + n + "#1#" + value + "#").getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                System.err.println("udp " + p.getSocketAddress() + " " + msg + " -> " + new String(reply, StandardCharsets.UTF_8));
            } catch (Exception e) {
                System.err.println("udp: " + e);
            }
        }
    }

    static void serve(Socket s) {
        System.err.println("tcp connect " + s.getRemoteSocketAddress());
        try (s; InputStream in = s.getInputStream(); OutputStream os = s.getOutputStream()) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                String chunk = new String(buf, 0, len, StandardCharsets.UTF_8);
                for (String part : chunk.split("(?=SPRC#)")) {
                    if (part.isEmpty()) continue;
                    out(part.replace("\r", "\\r").replace("\n", "\\n"));
                    String reply = handle(part);
                    if (reply != null) {
                        os.write(reply.getBytes(StandardCharsets.UTF_8));
                        os.flush();
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("tcp: " + e);
        }
        System.err.println("tcp closed " + s.getRemoteSocketAddress());
    }

    /** Updates the state for key presses and returns the answer, or null when none is due. */
    static synchronized String handle(String cmd) {
        if (cmd.equals("SPRC#DELI#17#1#1#N/A#")) return "SPRC#DELI#17#1#1#SYNC_OK#";
        Matcher q = TCP_QUERY.matcher(cmd);
        if (q.matches()) {
            int n = Integer.parseInt(q.group(1));
            String v;
            switch (n) {
                case 10: v = muted ? "1" : "0"; break;
                case 11: v = String.valueOf(volume); break;
                case 12: v = opt.get("page"); break;
                case 13: v = opt.get("sdk"); break;
                default: return null;
            }
            return "SPRC#DISC#18#" + n + "#1#" + v + "#";
        }
        Matcher k = KEY.matcher(cmd);
        if (k.matches() && k.group(1).equals("1")) {
            switch (Integer.parseInt(k.group(2))) {
                case 20: volume = Math.min(100, volume + 1); break;
                case 21: volume = Math.max(0, volume - 1); break;
                case 23: muted = !muted; break;
                default:
            }
        }
        return null;
    }
}
