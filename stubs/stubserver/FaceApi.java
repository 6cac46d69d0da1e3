// Stand-in server for Baidu's face API (https://aip.baidubce.com/rest/2.0/face/v3/).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Face library add and search; faces are the decoded image bytes, compared byte by byte. */
class FaceApi implements HttpHandler {
    private final Map<String, Map<String, byte[]>> groups = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        boolean add = path.equals("/rest/2.0/face/v3/faceset/user/add");
        if (!exchange.getRequestMethod().equals("POST") || !add && !path.equals("/rest/2.0/face/v3/search")) {
            StubServers.send(exchange, 404, error(3, "Unsupported openapi method"));
            return;
        }
        JsonObject reply;
        if (!StubServers.BAIDU_TOKENS.contains(StubServers.query(exchange).get("access_token"))) {
            reply = error(110, "Access token invalid or no longer valid");
        } else if (add) {
            reply = addUser(StubServers.body(exchange));
        } else {
            reply = search(StubServers.body(exchange));
        }
        StubServers.send(exchange, 200, reply);
    }

    private JsonObject addUser(JsonObject param) {
        String groupId = StubServers.string(param, "group_id");
        if (!groups.containsKey(groupId)) {
            groups.put(groupId, new LinkedHashMap<String, byte[]>());
        }
        groups.get(groupId).put(StubServers.string(param, "user_id"), decode(param));
        JsonObject result = new JsonObject();
        result.addProperty("face_token", faceToken());
        JsonObject reply = success();
        reply.add("result", result);
        return reply;
    }

    private JsonObject search(JsonObject param) {
        byte[] image = decode(param);
        List<JsonObject> users = new ArrayList<>();
        for (String groupId : StubServers.string(param, "group_id_list").split(",")) {
            Map<String, byte[]> faces = groups.get(groupId.trim());
            if (faces == null) {
                continue;
            }
            for (Map.Entry<String, byte[]> face : faces.entrySet()) {
                JsonObject user = new JsonObject();
                user.addProperty("group_id", groupId.trim());
                user.addProperty("user_id", face.getKey());
                user.addProperty("user_info", "");
                user.addProperty("score", score(image, face.getValue()));
                users.add(user);
            }
        }
        if (users.isEmpty()) {
            return error(222207, "match user is not found");
        }
        Collections.sort(users, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Float.compare(b.get("score").getAsFloat(), a.get("score").getAsFloat());
            }
        });
        JsonArray userList = new JsonArray();
        for (JsonObject user : users) {
            userList.add(user);
        }
        JsonObject result = new JsonObject();
        result.addProperty("face_token", faceToken());
        result.add("user_list", userList);
        JsonObject reply = success();
        reply.add("result", result);
        return reply;
    }

    /** 100 × (1 − mean absolute byte difference / 255) over the common length, scaled by the length ratio. */
    static float score(byte[] a, byte[] b) {
        int common = Math.min(a.length, b.length);
        if (common == 0) {
            return 0f;
        }
        long difference = 0;
        for (int i = 0; i < common; i++) {
            difference += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        double score = 100.0 * (1.0 - difference / (255.0 * common)) * common / Math.max(a.length, b.length);
        return Math.round(score * 100) / 100f;
    }

    private static byte[] decode(JsonObject param) {
        String image = StubServers.string(param, "image");
        return image == null ? new byte[0] : Base64.getMimeDecoder().decode(image);
    }

    private String faceToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", 0);
        reply.addProperty("error_msg", "SUCCESS");
        reply.addProperty("log_id", String.valueOf(1000000000L + (random.nextLong() & Long.MAX_VALUE) % 9000000000L));
        return reply;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", code);
        reply.addProperty("error_msg", msg);
        return reply;
    }
}
