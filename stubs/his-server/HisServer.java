/*
 * Stand-in for the clinic's information service, which can't be had here: a small HTTP server on
 * loopback answering each FN the app asks, from the data in his-data.txt beside this file. It
 * books and cancels turns for real, in memory.
 *
 * Start it on its own: java stubs/his-server/HisServer.java [port] [data file]
 */
package hisserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Answers the app's FN requests on loopback from the pipe-separated records read once at start,
 * not from the clinic's own data. Booking and cancelling change only the in-memory turns map, so
 * they are lost on restart and never reach the data file.
 */
public class HisServer {
    private final List<String[]> records = new ArrayList<>();
    /** Booked turn numbers by doctor and date: "HID|SID|DrID|date" → number → national code. */
    private final Map<String, TreeMap<Integer, String>> turns = new HashMap<>();

    public HisServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) records.add(line.split("\\|", -1));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs/his-server/his-data.txt");
        new HisServer(data).start(port);
        System.out.println("clinic service stand-in on http://127.0.0.1:" + port + "/service");
    }

    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            body = file(name);
            type = name.endsWith(".jpg") ? "image/jpeg" : "application/vnd.android.package-archive";
        } else {
            body = answer(q, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/")
                    .getBytes(StandardCharsets.US_ASCII);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Map<String, String> q, String files) {
        String fn = q.getOrDefault("FN", "");
        switch (fn) {
            case "EMPForce":
                return "{\"result\":[" + first("empforce")[1] + "]}";
            case "GetVer": {
                String[] v = first("version");
                return result(obj("Version", "[" + v[1] + "]", "URL", list(List.of(files + v[2]))));
            }
            case "PValid":
                return pvalid(q.get("NC"), q.get("EMP"));
            case "IVRChkTime": {
                String[] b = first("booking");
                // The booking window is checked against this machine's local clock, cut to the
                // minute, with both bounds inclusive.
                LocalTime now = LocalTime.now().withSecond(0).withNano(0);
                boolean open = !now.isBefore(LocalTime.parse(b[1])) && !now.isAfter(LocalTime.parse(b[2]));
                return result(str(open ? "" : b[1]));
            }
            case "HList":
                return lists(r -> r[0].equals("clinic"), "HID", 1, "HName", 2);
            case "SList":
                return lists(r -> r[0].equals("specialty") && r[1].equals(q.get("HID")), "SID", 2, "SName", 3);
            case "DrList":
                return lists(r -> r[0].equals("doctor") && r[1].equals(q.get("HID")) && r[2].equals(q.get("SID")),
                        "DrID", 3, "DrName", 4);
            case "Is_FreeTimeApp_WithDate": {
                int free = freeTurn(q);
                return result(str(free > 0 ? "\u0646\u0648\u0628\u062a \u062e\u0627\u0644\u06cc: " + free : ""));
            }
            case "CanTurn_OnNet":
                return result(str(String.valueOf(freeTurn(q) > 0)));
            case "GetTurn_WithDate":
                return getTurn(q);
            case "DeleteTurn_OnNet":
                return result(str(String.valueOf(deleteTurn(q))));
            case "DrugList":
                return lists(r -> r[0].equals("drug") && r[1].equals(q.get("NC")), "Order_No", 2, "Visit_Date", 3);
            case "DrugDetail":
                return lists(r -> r[0].equals("drugitem") && r[1].equals(q.get("OrderNo")),
                        "Order_No", 1, "Drug_Code", 2, "Drug_Name", 3, "Drug_Sum", 4);
            case "LabList":
            case "PatList": {
                String kind = fn.equals("LabList") ? "lab" : "pat";
                return lists(r -> r[0].equals(kind) && r[1].equals(q.get("NC")),
                        "LabCode", 2, "AcceptDate", 3, "LabStatus", 4);
            }
            case "LabResult":
            case "PatResult": {
                String kind = fn.equals("LabResult") ? "lab" : "pat";
                // LS picks the outpatient (0) or inpatient (1) records the test is looked up in
                String[] test = find(r -> r[0].equals(kind) && r[2].equals(q.get("LC"))
                        && r[4].equals("0") == "0".equals(q.get("LS")));
                if (test == null) return result();
                return result(obj("LabURL", list(List.of(files + kind + "/" + test[2] + ".jpg"))));
            }
            case "SrvYFee":
                return fees(q.get("Y"), q.get("NC"));
            case "AppMSG":
                return messages(q);
            default:
                return result();
        }
    }

    private String pvalid(String nc, String emp) {
        String[] employee = find(r -> r[0].equals("employee") && r[1].equals(nc) && r[2].equals(emp));
        if (employee == null) return result();
        List<String> codes = new ArrayList<>(List.of(employee[1]));
        List<String> names = new ArrayList<>(List.of(employee[3]));
        List<String> insurances = new ArrayList<>(List.of(employee[4]));
        for (String[] r : records) {
            if (r[0].equals("dependant") && r[1].equals(emp)) {
                codes.add(r[2]);
                names.add(r[3]);
                insurances.add(r[4]);
            }
        }
        return result(obj("NCode", list(codes), "NameFamily", list(names), "Insurance", list(insurances)));
    }

    /** The smallest free turn number of that doctor on that date, or 0 when the day is used up. */
    private int freeTurn(Map<String, String> q) {
        String[] doctor = find(r -> r[0].equals("doctor") && r[1].equals(q.get("HID"))
                && r[2].equals(q.get("SID")) && r[3].equals(q.get("DrID")));
        if (doctor == null) return 0;
        TreeMap<Integer, String> booked = turns.getOrDefault(turnKey(q), new TreeMap<>());
        for (int n = 1; n <= Integer.parseInt(doctor[5]); n++) {
            if (!booked.containsKey(n)) return n;
        }
        return 0;
    }

    private String getTurn(Map<String, String> q) {
        int number = freeTurn(q);
        if (number == 0) return result(str(""));
        turns.computeIfAbsent(turnKey(q), k -> new TreeMap<>()).put(number, q.get("NC"));
        String date = q.get("DateGet").replace("-", "/");
        return result(str("\u0646\u0648\u0628\u062a \u0634\u0645\u0627 \u062f\u0631 \u062a\u0627\u0631\u06cc\u062e \""
                + date + "\" \u0628\u0627 \u0634\u0645\u0627\u0631\u0647 \"" + number + "\" \u062b\u0628\u062a \u0634\u062f"));
    }

    /** DrID=0 stands for any doctor of that clinic and specialty. */
    private boolean deleteTurn(Map<String, String> q) {
        String prefix = q.get("HID") + "|" + q.get("SID") + "|";
        String suffix = "|" + q.get("DateGet");
        int number = Integer.parseInt(q.get("NU"));
        for (Map.Entry<String, TreeMap<Integer, String>> day : turns.entrySet()) {
            String key = day.getKey();
            boolean doctor = q.get("DrID").equals("0") || key.startsWith(prefix + q.get("DrID") + "|");
            if (key.startsWith(prefix) && key.endsWith(suffix) && doctor
                    && q.get("NC").equals(day.getValue().get(number))) {
                day.getValue().remove(number);
                return true;
            }
        }
        return false;
    }

    private static String turnKey(Map<String, String> q) {
        return q.get("HID") + "|" + q.get("SID") + "|" + q.get("DrID") + "|" + q.get("DateGet");
    }

    private String fees(String year, String nc) {
        TreeMap<Integer, Long> sums = new TreeMap<>();
        for (String[] r : records) {
            if (r[0].equals("fee") && r[1].equals(nc) && r[2].startsWith(year + "/")) {
                sums.merge(Integer.parseInt(r[2].split("/")[1]), Long.parseLong(r[3]), Long::sum);
            }
        }
        if (sums.isEmpty()) return result();
        List<String> months = new ArrayList<>(), prices = new ArrayList<>();
        sums.forEach((m, p) -> {
            months.add(String.valueOf(m));
            prices.add(String.valueOf(p));
        });
        return result(obj("Month", list(months), "Price", list(prices)));
    }

    private String messages(Map<String, String> q) {
        int page = Integer.parseInt(q.getOrDefault("PG", "0")), count = Integer.parseInt(q.getOrDefault("CNT", "10"));
        List<String[]> mine = new ArrayList<>();
        for (String[] r : records) {
            if (r[0].equals("message") && (r[2].equals("0") || r[2].equals(q.get("Mob")))) mine.add(r);
        }
        List<String[]> shown = mine.subList(Math.min(page * count, mine.size()), Math.min((page + 1) * count, mine.size()));
        if (shown.isEmpty()) return result();
        return result(obj("ID", column(shown, 1), "Text", column(shown, 5), "Tell1", column(shown, 2),
                "Date", column(shown, 3), "Time", column(shown, 4)));
    }

    /** A result image drawn from the test's stored values: one bar each. */
    private byte[] file(String name) throws IOException {
        String[] v = first("version");
        // The update file sent here is a short ASCII text, not an installable package, even though
        // handle labels it with the Android package content type, so installing it will fail.
        if (name.equals(v[2])) return ("not a package signed as the app: version " + v[1]).getBytes(StandardCharsets.US_ASCII);
        String[] parts = name.replace(".jpg", "").split("/");
        if (parts.length != 2) return null;
        String[] test = find(r -> r[0].equals(parts[0]) && r[2].equals(parts[1]));
        if (test == null) return null;
        String[] values = test[5].split(" ");
        // The result image is drawn here as one bar per space-separated stored value, each bar cut
        // off at 200 pixels.
        BufferedImage image = new BufferedImage(40 * values.length + 20, 220, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1565C0));
        for (int i = 0; i < values.length; i++) {
            int h = Math.min(200, Integer.parseInt(values[i]));
            g.fillRect(20 + 40 * i, 210 - h, 30, h);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private String lists(Predicate<String[]> match, Object... fields) {
        List<String[]> rows = new ArrayList<>();
        for (String[] r : records) if (match.test(r)) rows.add(r);
        if (rows.isEmpty()) return result();
        String[] pairs = new String[fields.length];
        for (int i = 0; i < fields.length; i += 2) {
            pairs[i] = (String) fields[i];
            pairs[i + 1] = column(rows, (Integer) fields[i + 1]);
        }
        return result(obj(pairs));
    }

    private static String column(List<String[]> rows, int index) {
        List<String> values = new ArrayList<>();
        for (String[] r : rows) values.add(r[index]);
        return list(values);
    }

    private String[] first(String kind) {
        return find(r -> r[0].equals(kind));
    }

    private String[] find(Predicate<String[]> match) {
        for (String[] r : records) if (match.test(r)) return r;
        return null;
    }

    /** A list travels as one string: ["a","b"]. */
    private static String list(List<String> values) {
        StringBuilder sb = new StringBuilder("[");
        for (String v : values) sb.append(sb.length() > 1 ? "," : "").append('"').append(v).append('"');
        return sb.append(']').toString();
    }

    private static String obj(String... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append(i > 0 ? "," : "").append(str(pairs[i])).append(':').append(str(pairs[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String result(String... items) {
        return "{\"result\":[" + String.join(",", items) + "]}";
    }

    /** A JSON string, non-ASCII as \\uXXXX so an ISO-8859-1 read loses nothing. */
    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }
}
