/*
 * Stand-in for the app's server (the real one can't be had here), run on this machine.
 * GET getLiveData answers {"success":true,"data":[{currency_code, name, price_value, timestamp}]}
 * from the rates file (a JSON array of currency_code, name and price_value against USD), read on
 * each request and stamped with the current UTC time; when the file can't be read it answers
 * success false with error.info saying why. POST registerDevice {device_id, device_type} records
 * the device and answers success true, or success false with error.info when device_id is empty.
 * Run: java -cp <classes and gson> stubserver.StubServer PORT RATES_FILE
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    private final HttpServer server;
    private final Path ratesFile;
    private final List<JsonObject> devices = new CopyOnWriteArrayList<>();

    public StubServer(int port, Path ratesFile) throws IOException {
        this.ratesFile = ratesFile;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/getLiveData", this::getLiveData);
        server.createContext("/registerDevice", this::registerDevice);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new StubServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Stub server on port " + args[0] + " with the rates of " + args[1]);
    }

    /** The registerDevice requests recorded so far. */
    public List<JsonObject> getDevices() {
        return devices;
    }

    public void stop() {
        server.stop(0);
    }

    private void getLiveData(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            JsonArray rates = JsonParser.parseString(
                    new String(Files.readAllBytes(ratesFile), StandardCharsets.UTF_8)).getAsJsonArray();
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timestamp = utc.format(new Date());
            for (JsonElement rate : rates) {
                rate.getAsJsonObject().addProperty("timestamp", timestamp);
            }
            answer.addProperty("success", true);
            answer.add("data", rates);
        } catch (IOException | RuntimeException e) {
            fail(answer, "Cannot read the rates (" + e + ")");
        }
        send(exchange, answer);
    }

    private void registerDevice(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer = new JsonObject();
        JsonElement deviceId = request.get("device_id");
        if (deviceId == null || deviceId.getAsString().isEmpty()) {
            fail(answer, "device_id is empty");
        } else {
            devices.add(request);
            answer.addProperty("success", true);
        }
        send(exchange, answer);
    }

    private static void fail(JsonObject answer, String info) {
        JsonObject error = new JsonObject();
        error.addProperty("info", info);
        answer.addProperty("success", false);
        answer.add("error", error);
    }

    private static void send(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
