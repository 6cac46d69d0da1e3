// Stand-in server for Baidu's face API (https://aip.baidubce.com/rest/2.0/face/v3/).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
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

import javax.imageio.ImageIO;

/** Face library add and search; faces are the decoded pictures, brought to one size and compared pixel by pixel. */
class FaceApi implements HttpHandler {
    private static final int SIDE = 64;
    private final Map<String, Map<String, int[]>> groups = new LinkedHashMap<>();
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
            groups.put(groupId, new LinkedHashMap<String, int[]>());
        }
        // Baidu's add reads image_type and keeps several faces per user. Here image is always
        // decoded as base64, a repeat add for the same user_id overwrites the stored face, and a
        // picture that can't be decoded is stored as null.
        groups.get(groupId).put(StubServers.string(param, "user_id"), decode(param));
        JsonObject result = new JsonObject();
        result.addProperty("face_token", faceToken());
        JsonObject reply = success();
        reply.add("result", result);
        return reply;
    }

    private JsonObject search(JsonObject param) {
        int[] image = decode(param);
        List<JsonObject> users = new ArrayList<>();
        for (String groupId : StubServers.string(param, "group_id_list").split(",")) {
            Map<String, int[]> faces = groups.get(groupId.trim());
            if (faces == null) {
                continue;
            }
            for (Map.Entry<String, int[]> face : faces.entrySet()) {
                JsonObject user = new JsonObject();
                user.addProperty("group_id", groupId.trim());
                user.addProperty("user_id", face.getKey());
                user.addProperty("user_info", "");
                user.addProperty("score", score(image, face.getValue()));
                users.add(user);
            }
        }
        // Baidu's search returns at most max_user_num users, one by default. Here every face in
        // the listed groups is returned, sorted by score from high to low.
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

    /** 100 × (1 − mean absolute colour difference / 255) over the pixels; a picture that can't be read scores 0. */
    static float score(int[] a, int[] b) {
        if (a == null || b == null) {
            return 0f;
        }
        long difference = 0;
        for (int i = 0; i < a.length; i++) {
            for (int shift = 0; shift < 24; shift += 8) {
                difference += Math.abs((a[i] >> shift & 0xff) - (b[i] >> shift & 0xff));
            }
        }
        // Baidu scores with a face model, but this is pixel likeness only. The same picture gives
        // 100, and all-black against all-white differs by 255 × 3 per pixel and so gives 0.
        double score = 100.0 * (1.0 - difference / (255.0 * 3 * a.length));
        return Math.round(score * 100) / 100f;
    }

    /** The RGB pixels of the base64 PNG or JPEG picture, scaled to SIDE × SIDE, or null. */
    private static int[] decode(JsonObject param) {
        String image = StubServers.string(param, "image");
        try {
            BufferedImage picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
            if (picture == null) {
                return null;
            }
            BufferedImage common = new BufferedImage(SIDE, SIDE, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = common.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.drawImage(picture, 0, 0, SIDE, SIDE, null);
            graphics.dispose();
            return common.getRGB(0, 0, SIDE, SIDE, null, 0, SIDE);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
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
