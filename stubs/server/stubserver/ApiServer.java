// Stand-in API server for tests: answers the app's REST API, its app-status check, Google's Distance Matrix and the Places client stand-in from one data file.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Listens on 127.0.0.1 on a free port. Every answer is computed from {@link #data()} and the
 * request at the time of the request, so a test may change the data between requests.
 */
public final class ApiServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final double EARTH_RADIUS_M = 6371008.8;
    /** Assumed city driving speed for the Distance Matrix durations: 30 km/h. */
    private static final double SPEED_M_PER_S = 30 / 3.6;

    private final HttpServer server;
    private final ObjectNode data;
    private final List<ObjectNode> feedbacks = new ArrayList<>();

    /** An answer with an HTTP error status and the app's ErrorResponse body. */
    private static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private ApiServer(ObjectNode data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts over stubs/api-data.json, relative to the working directory (the project root under Maven). */
    public static ApiServer start() {
        return start(Paths.get("stubs/api-data.json"));
    }

    public static ApiServer start(Path dataFile) {
        try {
            JsonNode tree = MAPPER.readTree(dataFile.toFile());
            if (!(tree instanceof ObjectNode)) throw new IOException(dataFile + " does not hold a JSON object");
            return new ApiServer((ObjectNode) tree);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "127.0.0.1:PORT", the value for the zallelix.api.host system property. */
    public String hostPort() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live data tree: appInfo, machines, pizzas, offers, faq, places. */
    public ObjectNode data() {
        return data;
    }

    /** The feedback received so far, oldest first: {name, email, content} each. */
    public synchronized List<ObjectNode> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            int status = 200;
            JsonNode answer;
            try {
                synchronized (this) {
                    answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                        parseForm(exchange.getRequestURI().getRawQuery()), body);
                }
            } catch (ApiError e) {
                status = e.status;
                answer = error(e.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                answer = error("Internal error: " + e);
            }
            byte[] bytes = MAPPER.writeValueAsBytes(answer);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
        } finally {
            exchange.close();
        }
    }

    private JsonNode route(String method, String rawPath, Map<String, String> query, byte[] body) {
        switch (rawPath) {
            case "/": // RestAPI.checkAppStatus posts to a host of its own, path "/": the licence check's replacement always refuses
                return IntNode.valueOf(0);
            case "/maps/api/distancematrix/json":
                need(method, "GET", "distancematrix");
                return distanceMatrix(query);
            case "/places/autocomplete":
                need(method, "GET", "places/autocomplete");
                return autocomplete(query);
            case "/places/details":
                need(method, "GET", "places/details");
                return placeDetails(query);
            default:
        }
        String[] parts = rawPath.split("/");
        if (parts.length != 4 || !parts[0].isEmpty() || !parts[1].equals("api")) {
            throw new ApiError(404, "No API at " + method + " " + rawPath);
        }
        String version = decode(parts[2]);
        String name = parts[3];
        if (name.equals("appLoad")) {
            // RestAPI sends appLoad to the fixed path v1/appLoad, whatever the current apiVersion.
            if (!version.equals("v1")) throw new ApiError(404, "API version " + version + " has no appLoad");
            need(method, "POST", name);
            return ok(appLoad(json(body)), "App info loaded");
        }
        if (!version.equals(data.path("appInfo").path("apiVersion").asText())) {
            throw new ApiError(404, "API version " + version + " is not supported");
        }
        switch (name) {
            case "getVendingMachingBylocation":
                need(method, "POST", name);
                return ok(machinesAround(json(body)), "Machines found");
            case "getAPOOffers":
                need(method, "POST", name);
                return ok(offersOf(json(body)), "Offers found");
            case "getAPODetails":
                need(method, "POST", name);
                return ok(machineDetails(json(body)), "Machine details found");
            case "getAllPizzas":
                need(method, "GET", name);
                ObjectNode pizzas = MAPPER.createObjectNode();
                ArrayNode list = pizzas.putArray("pizzas");
                for (JsonNode p : data.path("pizzas")) list.add(pizzaItem(p, null));
                return ok(pizzas, "Pizzas found");
            case "pizzaDetail":
                need(method, "POST", name);
                return ok(pizzaDetail(json(body)), "Pizza found");
            case "getClosestAPODetail":
                need(method, "POST", name);
                return ok(closestMachine(json(body)), "Closest machine found");
            case "getfaq":
                need(method, "POST", name);
                return ok(data.path("faq").deepCopy(), "FAQ found");
            case "feedback":
                need(method, "POST", name);
                return ok(null, feedback(json(body)));
            default:
                throw new ApiError(404, "No API at " + method + " " + rawPath);
        }
    }

    // ---- the calls ----

    private ObjectNode appLoad(JsonNode request) {
        intField(request, "androidVersion");
        ObjectNode info = data.path("appInfo").deepCopy();
        ArrayNode pizzas = info.putArray("pizzaType");
        for (JsonNode p : data.path("pizzas")) pizzas.add(pizzaItem(p, null));
        return info;
    }

    /** The machines within radius km of lat/long, nearest first, each with its distance in metres. */
    private ArrayNode machinesAround(JsonNode request) {
        double lat = numberField(request, "lat");
        double lng = numberField(request, "long");
        double radiusM = numberField(request, "radius") * 1000;
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode m : data.path("machines")) {
            double d = metres(lat, lng, m.path("lat").asDouble(), m.path("long").asDouble());
            if (d <= radiusM) found.add(apoItem(m, null, d));
        }
        found.sort(Comparator.comparingInt(n -> n.path("distance").asInt()));
        ArrayNode list = MAPPER.createArrayNode();
        list.addAll(found);
        return list;
    }

    /** The offers that include a pizza the machine holds; their pizzas carry this machine's stock. */
    private ArrayNode offersOf(JsonNode request) {
        JsonNode machine = machine(intField(request, "apoId"));
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode offer : data.path("offers")) {
            boolean held = false;
            for (JsonNode id : offer.path("pizzaIds")) held |= machine.path("stock").has(id.asText());
            if (!held) continue;
            ObjectNode item = MAPPER.createObjectNode();
            for (String f : new String[] {"offerImage", "offerName", "offerDescription", "offerDisclaimer"}) {
                item.put(f, offer.path(f).asText());
            }
            item.put("offerId", offer.path("offerId").asInt());
            ArrayNode pizzas = item.putArray("pizzaType");
            for (JsonNode id : offer.path("pizzaIds")) pizzas.add(pizzaItem(pizza(id.asInt()), machine));
            list.add(item);
        }
        return list;
    }

    private ObjectNode machineDetails(JsonNode request) {
        JsonNode machine = machine(intField(request, "apoId"));
        ObjectNode details = MAPPER.createObjectNode();
        details.put("stock", totalStock(machine));
        details.put("updatedTiming", machine.path("updatedTiming").asText());
        ArrayNode pizzas = details.putArray("pizzaType");
        for (JsonNode p : data.path("pizzas")) {
            if (machine.path("stock").has(p.path("pizzaId").asText())) pizzas.add(pizzaItem(p, machine));
        }
        return details;
    }

    /** apoId "" gives the stock over all machines, a machine id that machine's stock. */
    private ObjectNode pizzaDetail(JsonNode request) {
        JsonNode pizza = pizza(intField(request, "pizzaId"));
        String apoId = request.path("apoId").asText("").trim();
        JsonNode machine = null;
        if (!apoId.isEmpty()) {
            try {
                machine = machine(Integer.parseInt(apoId));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Field apoId must be a machine id or empty");
            }
        }
        return pizzaItem(pizza, machine);
    }

    /** The nearest machine that holds one of the offer's pizzas. */
    private ObjectNode closestMachine(JsonNode request) {
        int offerId = intField(request, "offerId");
        JsonNode offer = null;
        for (JsonNode o : data.path("offers")) if (o.path("offerId").asInt() == offerId) offer = o;
        if (offer == null) throw new ApiError(404, "Offer " + offerId + " not found");
        double lat = numberField(request, "lat");
        double lng = numberField(request, "long");
        JsonNode best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonNode m : data.path("machines")) {
            boolean held = false;
            for (JsonNode id : offer.path("pizzaIds")) held |= m.path("stock").has(id.asText());
            double d = metres(lat, lng, m.path("lat").asDouble(), m.path("long").asDouble());
            if (held && d < bestDistance) {
                best = m;
                bestDistance = d;
            }
        }
        if (best == null) throw new ApiError(404, "No machine holds a pizza of offer " + offerId);
        return apoItem(best, null, bestDistance);
    }

    private synchronized String feedback(JsonNode request) {
        String name = request.path("name").asText("").trim();
        String email = request.path("email").asText("").trim();
        String content = request.path("content").asText("").trim();
        if (name.isEmpty()) throw new ApiError(400, "Please enter your name.");
        if (!EMAIL.matcher(email).matches()) throw new ApiError(400, "Please enter a valid e-mail address.");
        if (content.isEmpty()) throw new ApiError(400, "Please enter your feedback.");
        ObjectNode entry = MAPPER.createObjectNode();
        entry.put("name", name);
        entry.put("email", email);
        entry.put("content", content);
        feedbacks.add(entry);
        return "Thank you " + name + ", your feedback was received.";
    }

    /**
     * One origin, one destination, as the app asks. A point that is not "lat,lng" numbers (the app
     * sends "null,null" without a location) gives the element status NOT_FOUND and no distance,
     * as Google does for a place it cannot find.
     */
    private ObjectNode distanceMatrix(Map<String, String> query) {
        // The key parameter is ignored, where Google refuses a request without a valid key with
        // the status REQUEST_DENIED.
        String origins = query.get("origins");
        String destinations = query.get("destinations");
        // Google answers a missing parameter with HTTP 200 and the top-level status
        // INVALID_REQUEST, but this stub answers 400 with the app's error body.
        if (origins == null || destinations == null) throw new ApiError(400, "origins and destinations are required");
        // Only one point per side: Google accepts several separated by "|", but here "1,2|3,4"
        // splits on commas into three parts, so latLng gives null and the element is NOT_FOUND.
        double[] from = latLng(origins);
        double[] to = latLng(destinations);
        ObjectNode element = MAPPER.createObjectNode();
        if (from == null || to == null) {
            element.put("status", "NOT_FOUND");
        } else {
            // Google measures along roads, but this stub takes the straight great-circle distance:
            // two points 5 km apart give the value 5000 and, at 30 km/h, 600 seconds.
            double m = metres(from[0], from[1], to[0], to[1]);
            long seconds = Math.round(m / SPEED_M_PER_S);
            element.put("status", "OK");
            ObjectNode distance = element.putObject("distance");
            distance.put("text", "imperial".equals(query.get("units"))
                ? String.format(Locale.US, "%.1f mi", m / 1609.344)
                : String.format(Locale.US, "%.1f km", m / 1000));
            distance.put("value", (int) Math.round(m));
            ObjectNode duration = element.putObject("duration");
            // Always "mins": 600 s gives "10 mins", but 30 s (and even 0 s) gives "1 mins" because
            // of the floor of 1, where Google writes "1 min" and switches to hours for long trips.
            duration.put("text", Math.max(1, Math.round(seconds / 60.0)) + " mins");
            duration.put("value", seconds);
        }
        // The keys that DistanceMatrixResponse models.
        ObjectNode answer = MAPPER.createObjectNode();
        // Google's answer also carries a top-level status and origin_addresses and
        // destination_addresses, but this stub sends the rows only.
        answer.putArray("rows").addObject().putArray("elements").add(element);
        return answer;
    }

    private ObjectNode autocomplete(Map<String, String> query) {
        String input = query.get("input");
        if (input == null) throw new ApiError(400, "input is required");
        ObjectNode answer = MAPPER.createObjectNode();
        ArrayNode predictions = answer.putArray("predictions");
        for (JsonNode place : data.path("places")) {
            String name = place.path("name").asText().toLowerCase(Locale.ROOT);
            if (name.contains(input.toLowerCase(Locale.ROOT))) {
                predictions.addObject()
                    .put("placeId", place.path("placeId").asText())
                    .put("fullText", place.path("fullText").asText());
            }
        }
        return answer;
    }

    private ObjectNode placeDetails(Map<String, String> query) {
        String placeId = query.get("placeId");
        if (placeId == null || placeId.isEmpty()) throw new ApiError(400, "placeId is required");
        for (JsonNode place : data.path("places")) {
            if (place.path("placeId").asText().equals(placeId)) {
                ObjectNode answer = MAPPER.createObjectNode();
                answer.put("placeId", placeId);
                answer.put("name", place.path("name").asText());
                answer.put("lat", place.path("lat").asDouble());
                answer.put("lng", place.path("lng").asDouble());
                return answer;
            }
        }
        throw new ApiError(404, "Place " + placeId + " not found");
    }

    // ---- JSON of the app's entities ----

    /**
     * APOItem: pizzaType = how many pizzas the machine lists, stock = its total stock, or the stock
     * of one pizza when pizzaId is given (a pizza's machineLocation); distance in metres.
     */
    private ObjectNode apoItem(JsonNode m, String pizzaId, double distance) {
        ObjectNode n = MAPPER.createObjectNode();
        n.put("apoId", m.path("apoId").asInt());
        n.put("apoName", m.path("apoName").asText());
        for (String f : new String[] {"lat", "long", "address", "address1", "address2"}) n.put(f, m.path(f).asText());
        n.put("pizzaType", m.path("stock").size());
        n.put("stock", pizzaId == null ? totalStock(m) : m.path("stock").path(pizzaId).asInt());
        n.put("distance", (int) Math.round(distance));
        return n;
    }

    /**
     * PizzaItem with machineLocation = the machines that list it (stock 0 included); stock = its
     * stock in the given machine, or over all machines when machine is null.
     */
    private ObjectNode pizzaItem(JsonNode pizza, JsonNode machine) {
        ObjectNode n = pizza.deepCopy();
        String id = pizza.path("pizzaId").asText();
        int total = 0;
        ArrayNode locations = MAPPER.createArrayNode();
        for (JsonNode m : data.path("machines")) {
            if (m.path("stock").has(id)) {
                total += m.path("stock").path(id).asInt();
                locations.add(apoItem(m, id, 0));
            }
        }
        n.put("stock", machine == null ? total : machine.path("stock").path(id).asInt());
        n.set("machineLocation", locations);
        return n;
    }

    private JsonNode machine(int apoId) {
        for (JsonNode m : data.path("machines")) if (m.path("apoId").asInt() == apoId) return m;
        throw new ApiError(404, "Machine " + apoId + " not found");
    }

    private JsonNode pizza(int pizzaId) {
        for (JsonNode p : data.path("pizzas")) if (p.path("pizzaId").asInt() == pizzaId) return p;
        throw new ApiError(404, "Pizza " + pizzaId + " not found");
    }

    private static int totalStock(JsonNode machine) {
        int total = 0;
        for (Iterator<JsonNode> it = machine.path("stock").elements(); it.hasNext(); ) total += it.next().asInt();
        return total;
    }

    private static ObjectNode ok(JsonNode payload, String message) {
        ObjectNode n = MAPPER.createObjectNode();
        n.put("status_code", 200);
        n.put("message", message);
        n.set("data", payload);
        return n;
    }

    private static ObjectNode error(String message) {
        ObjectNode n = MAPPER.createObjectNode();
        n.putObject("error").put("message", message);
        return n;
    }

    // ---- request parsing ----

    private static void need(String method, String expected, String call) {
        if (!method.equals(expected)) throw new ApiError(405, "Use " + expected + " for " + call);
    }

    private static JsonNode json(byte[] body) {
        if (body.length == 0) return MAPPER.createObjectNode();
        JsonNode n;
        try {
            n = MAPPER.readTree(body);
        } catch (IOException e) {
            throw new ApiError(400, "The request body is not valid JSON");
        }
        if (n == null || n.isMissingNode()) return MAPPER.createObjectNode();
        if (!n.isObject()) throw new ApiError(400, "The request body must be a JSON object");
        return n;
    }

    /** A number, or a string holding an integer. */
    private static int intField(JsonNode request, String name) {
        JsonNode n = request.path(name);
        if (n.isIntegralNumber()) return n.asInt();
        String text = n.isTextual() ? n.asText().trim() : "";
        if (n.isMissingNode() || n.isNull() || (n.isTextual() && text.isEmpty())) {
            throw new ApiError(400, "Field " + name + " is required");
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Field " + name + " must be a whole number");
        }
    }

    /** A number, or a string holding one (the app sends lat, long and radius as strings). */
    private static double numberField(JsonNode request, String name) {
        JsonNode n = request.path(name);
        if (n.isNumber()) return n.asDouble();
        String text = n.isTextual() ? n.asText().trim() : "";
        if (text.isEmpty()) throw new ApiError(400, "Field " + name + " is required");
        try {
            double d = Double.parseDouble(text);
            if (Double.isNaN(d) || Double.isInfinite(d)) throw new NumberFormatException();
            return d;
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Field " + name + " must be a number");
        }
    }

    /** "lat,lng" as two numbers, or null when it is not that (e.g. "null,null"). */
    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        try {
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle (haversine) distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Query string or form body: "a=1&b=x%20y" to a map (the last of a repeated name wins). */
    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) map.put(decode(pair), "");
            else map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new ApiError(400, "Badly encoded request: " + s);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
