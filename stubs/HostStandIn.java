/*
 * Stand-in for the home-automation host: the device on the home network that the app logs in to
 * and commands over TCP. It is not the real host; it answers each command of the app's protocol
 * (../shared/host-protocol.md) from its own state, and serves the house in stubs/mobile2.txt.
 *
 * On its own:   java stubs/HostStandIn.java [port]      (from the project's root; port 8000 unless given)
 * In a test:    HostStandIn host = new HostStandIn(0);   (a free port: host.port())
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HostStandIn {
    static final String HOUSE_FILE = "stubs/mobile2.txt";
    static final Pattern RELAY_SET = Pattern.compile("RELAY-SET_RELAY-([1-8]),SINGLE_(ON|OFF)");
    static final Pattern SEND = Pattern.compile("(PT2262_315M|PT2262_433M|EV1527_315M|EV1527_433M|INFRARED)-SEND-.+");
    static final Pattern SWITCH = Pattern.compile("(EVENT-SET_WARNING|SPEAK-SET_SPEAK)-(ON|OFF)");
    static final Pattern SCENE_ID = Pattern.compile("\"sceneId\":\"([^\"]*)\"");

    public volatile String password = "12345678";
    /** a relay host reports a model letter other than A or B */
    public volatile boolean relayHost = true;
    /** the 8 relays; relay 1 is the leftmost of the 8 binary digits */
    public volatile int relays = 0b10100000;
    public volatile boolean simIn = true;
    public volatile int signal = 18;
    public volatile int temperature = 26;
    public volatile int humidity = 55;
    public volatile boolean warningOn;
    public volatile boolean speakOn;
    public volatile String time;
    /** the end marker after a file comes in two pieces, as a network may deliver it */
    public volatile boolean splitEndMarker;
    /** the house data (mobile2.txt); null when the host has none to serve */
    public volatile String house;
    /** every command received, in order */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private final ServerSocket server;

    public HostStandIn(int port) throws IOException {
        house = new String(Files.readAllBytes(Paths.get(HOUSE_FILE)), StandardCharsets.UTF_8);
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s));
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException closed) {
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String cmd;
            while ((cmd = read(in)) != null) {
                if (cmd.startsWith("FILE-READ-/")) {
                    sendFile(cmd, in, out);
                } else {
                    write(out, answer(cmd));
                }
            }
        } catch (IOException | InterruptedException e) {
        }
    }

    /** one command: the app writes each one whole, with no line end, and waits for the answer */
    private String read(InputStream in) throws IOException {
        byte[] buf = new byte[1024];
        int n = in.read(buf);
        if (n <= 0) {
            return null;
        }
        String cmd = new String(buf, 0, n, StandardCharsets.UTF_8).trim();
        System.out.println("host <- " + cmd);
        received.add(cmd);
        return cmd;
    }

    private static void write(OutputStream out, String reply) throws IOException {
        out.write(reply.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    synchronized String answer(String cmd) {
        Matcher m;
        if (cmd.equals("PASSWORD-READ-ALL")) {
            return "PASSWORD-READ-" + password;
        } else if (cmd.equals("INFORMATION-READ-HOST")) {
            return "INFORMATION-READ-HW1.2,SW3.4,MODEL-" + (relayHost ? "C" : "A");
        } else if (cmd.startsWith("TIME-WRITE-")) {
            time = cmd.substring("TIME-WRITE-".length());
            return "TIME-WRITE-OK";
        } else if (cmd.equals("INFORMATION-READ-TEMPERATURE")) {
            return "INFORMATION-TEMPERATURE-" + temperature;
        } else if (cmd.equals("FIND-SIM-NOW")) {
            return simIn ? "FIND-SIM-OK" : "FIND-SIM-NONE";
        } else if (cmd.equals("FIND-SIGNAL-NOW")) {
            return "SIGNAL-" + signal + ",99";
        } else if (cmd.startsWith("RF1101-READ-")) {
            return cmd + ",OK," + temperature + "," + humidity;
        } else if (cmd.equals("RELAY-READ-NOW")) {
            return "RELAY-READ-" + relays;
        } else if ((m = RELAY_SET.matcher(cmd)).matches()) {
            int bit = 1 << (8 - Integer.parseInt(m.group(1)));
            relays = m.group(2).equals("ON") ? relays | bit : relays & ~bit;
            return "RELAY-SET_RELAY-OK";
        } else if ((m = SEND.matcher(cmd)).matches()) {
            return m.group(1) + "-SEND-OK";
        } else if ((m = SWITCH.matcher(cmd)).matches()) {
            boolean on = m.group(2).equals("ON");
            if (m.group(1).equals("EVENT-SET_WARNING")) {
                warningOn = on;
            } else {
                speakOn = on;
            }
            return m.group(1) + "-OK";
        } else if (cmd.startsWith("EVENT-RUN-") && house != null) {
            m = SCENE_ID.matcher(house);
            while (m.find()) {
                if (cmd.equals("EVENT-RUN-" + m.group(1))) {
                    return "EVENT-RUN-OK";
                }
            }
        }
        return "ERROR";
    }

    /** size reply; after FILE-READ-START the file's bytes, then the end marker on its own */
    private void sendFile(String cmd, InputStream in, OutputStream out) throws IOException, InterruptedException {
        byte[] data = null;
        if (house != null && cmd.equals("FILE-READ-/mobile2.zip")) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream zos = new ZipOutputStream(zip)) {
                zos.putNextEntry(new ZipEntry("mobile2.txt"));
                zos.write(house.getBytes(StandardCharsets.UTF_8));
                zos.closeEntry();
            }
            data = zip.toByteArray();
        } else if (house != null && cmd.equals("FILE-READ-/mobile.txt")) {
            data = house.getBytes(StandardCharsets.UTF_8);
        }
        if (data == null) {
            write(out, "FILE-READ-ERROR");
            return;
        }
        write(out, "FILE-READ-" + data.length + "," + (data.length + 1023) / 1024);
        if (!"FILE-READ-START".equals(read(in))) {
            return;
        }
        out.write(data);
        out.flush();
        Thread.sleep(200);
        if (splitEndMarker) {
            write(out, "FILE-READ-");
            Thread.sleep(200);
        }
        write(out, splitEndMarker ? "END" : "FILE-READ-END");
    }

    public static void main(String[] args) throws Exception {
        HostStandIn host = new HostStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println("host stand-in listening on 127.0.0.1:" + host.port() + ", password " + host.password);
        Thread.currentThread().join();
    }
}
