// Stand-in for the app's backend (the real server can't be had): a small HTTP server on the JDK's
// com.sun.net.httpserver with memory storage. It serves the endpoints the app calls under /api/{Controller}/{Action},
// the images it stores under /files/, and the Xiaomi open API stand-in at the root (MiOpenApi).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class Server {
    /** One action of a controller: reads the request, answers with a JsonElement, a String (sent as is) or bytes. */
    public interface Action {
        Object handle(Req req) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<String, Action> ROUTES = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private static HttpServer running;

    public static void route(String path, Action action) {
        ROUTES.put(path, action);
    }

    /** The controllers, one class each with a static register() that adds its actions. */
    private static final String[] CONTROLLERS = {"UserAccount", "Family", "FamliyTeam", "Booking", "Main", "Community",
            "ChatMessage", "SystemMessage", "MessageNotification", "Message", "SystemConfig", "Softwaretermsofuse",
            "Repair", "LifeNucleardayData", "Lifenucleususe", "Healthytips", "TreatmentLog", "SalesOrder", "RemindHim",
            "Praise", "MemberSignin", "IntegralDescription", "Integral", "Feedback", "Coupon", "Team", "TeamPK",
            "HealthData", "Insurance", "PublicWelfareActivity", "RunningRank", "MiOpenApi"};

    static {
        for (String name : CONTROLLERS) {
            try {
                Class.forName("backend." + name).getMethod("register").invoke(null);
            } catch (ClassNotFoundException notYetWritten) {
                // that controller isn't served yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18082);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + running.getAddress().getPort() + "/");
    }

    /** Starts the server on the port of the BASURL property (tests), once per JVM. */
    public static synchronized void startForTests() throws IOException {
        if (running != null) return;
        String url = System.getProperty("BASURL", "http://127.0.0.1:18082/");
        try {
            start(URI.create(url).getPort());
        } catch (BindException taken) {
            // another run on this machine holds the port: take a free one and point the app at it
            start(0);
            String own = "http://127.0.0.1:" + running.getAddress().getPort() + "/";
            System.setProperty("BASURL", own);
            System.setProperty("MIURL", own);
        }
    }

    public static synchronized void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Server::serve);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        running = server;
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Req req = new Req(ex);
            String path = ex.getRequestURI().getPath();
            Object out;
            if (path.startsWith("/files/")) {
                out = Files.get(path.substring("/files/".length()));
                type = out == null ? type : Files.type(path);
            } else {
                Action action = ROUTES.get(path.startsWith("/api/") ? path.substring(5) : path.substring(1));
                out = action == null ? null : action.handle(req);
            }
            if (out == null) {
                status = 404;
                body = "{\"Message\":\"No HTTP resource was found\"}".getBytes(StandardCharsets.UTF_8);
                System.out.println("backend: 404 " + path);
            } else if (out instanceof byte[]) {
                body = (byte[]) out;
            } else if (out instanceof JsonElement) {
                body = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
            } else {
                body = out.toString().getBytes(StandardCharsets.UTF_8);
                if (out.toString().startsWith("<")) type = "text/html; charset=utf-8";
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = "{\"Message\":\"An error has occurred.\"}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
