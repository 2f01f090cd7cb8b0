/*
 * Stand-in for the ad server, which can't be had here. A JDK HTTP server on a loopback port serves
 * the ads of a JSON file (an array of ad data objects such as {"video_url": "..."}), one ad to a
 * request in turn, starting again after the last:
 * {"code": 0, "message": "success", "data": {...}}, or code 40001 "no ad" when the file holds none.
 * Usage: AdServer PORT ADS_FILE
 */
package adserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServer {

    public static final int CODE_NO_AD = 40001;

    public static HttpServer start(int port, String adsFile) throws IOException, JSONException {
        final JSONArray ads = new JSONArray(new String(Files.readAllBytes(Paths.get(adsFile)), StandardCharsets.UTF_8));
        final AtomicInteger turn = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String answer = ads.length() == 0
                    ? "{\"code\":" + CODE_NO_AD + ",\"message\":\"no ad\"}"
                    : "{\"code\":0,\"message\":\"success\",\"data\":" + ads.opt(turn.getAndIncrement() % ads.length()) + "}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException, JSONException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("stand-in ad server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
