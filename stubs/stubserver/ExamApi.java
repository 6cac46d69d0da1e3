// Stand-in server for the exam API (the app's backend, https://www.exam-api.example/api/lywhapi/).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The exam API endpoints over the in-memory ExamData; answers {code, msg, data} with HTTP 200. */
class ExamApi implements HttpHandler {
    private static final String PREFIX = "/api/lywhapi/";
    private final ExamData data;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, ExamData.User> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    ExamApi(ExamData data) {
        this.data = data;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
        JsonObject reply = answer(exchange.getRequestMethod() + " " + name, exchange);
        if (reply == null) {
            StubServers.send(exchange, 404, envelope(404, "接口不存在", null));
        } else {
            StubServers.send(exchange, 200, reply);
        }
    }

    private JsonObject answer(String endpoint, HttpExchange exchange) throws IOException {
        switch (endpoint) {
            case "POST checkversion":
                return checkVersion(StubServers.body(exchange));
            case "POST sendcode":
                return sendCode(StubServers.body(exchange));
            case "POST phonelogin":
                return phoneLogin(StubServers.query(exchange), StubServers.body(exchange));
            case "POST thirdlogin":
                return thirdLogin(StubServers.query(exchange), StubServers.body(exchange));
            case "GET anticaptcha": {
                JsonObject state = new JsonObject();
                state.addProperty("iscaptcha", data.iscaptcha);
                return ok(state);
            }
            case "GET banners":
                return ok(StubServers.GSON.toJsonTree(data.banners));
            case "GET baiduaccesstoken": {
                // Real Baidu access tokens come from Baidu's OAuth token endpoint and expire. Here
                // the exam API mints one itself and adds it to BAIDU_TOKENS, and FaceApi then
                // accepts it for as long as the JVM runs.
                String token = "24." + UUID.randomUUID().toString().replace("-", "") + ".2592000." + System.currentTimeMillis() / 1000;
                StubServers.BAIDU_TOKENS.add(token);
                JsonObject bean = new JsonObject();
                bean.addProperty("access_token", token);
                return ok(bean);
            }
            default:
                break;
        }
        if (!endpoint.matches("(GET (memberinfo|courselist|msgcount))|(POST (activatecourse|agentorderlist|addagentorder|relateagent|facereg|facelog))")) {
            return null;
        }
        ExamData.User user = tokens.get(exchange.getRequestHeaders().getFirst("membertoken"));
        if (user == null) {
            return envelope(401, "登录已失效，请重新登录", null);
        }
        switch (endpoint) {
            case "GET memberinfo":
                return memberInfo(user);
            case "GET courselist":
                return courseList(user);
            case "GET msgcount": {
                JsonObject count = new JsonObject();
                count.addProperty("count", user.unread);
                return ok(count);
            }
            case "POST activatecourse":
                return activateCourse(user, StubServers.body(exchange));
            case "POST agentorderlist":
                return agentOrderList(user, StubServers.body(exchange));
            case "POST addagentorder":
                return addAgentOrder(user, StubServers.body(exchange));
            case "POST relateagent": {
                JsonObject agents = new JsonObject();
                agents.add("list", StubServers.GSON.toJsonTree(user.agents));
                return ok(agents);
            }
            case "POST facereg":
                user.log_id = StubServers.string(StubServers.body(exchange), "log_id");
                return ok(null);
            default:
                user.face_status = StubServers.string(StubServers.body(exchange), "status");
                return ok(null);
        }
    }

    private JsonObject checkVersion(JsonObject param) {
        boolean newer = compareVersions(data.version.version, StubServers.string(param, "version")) > 0;
        JsonObject bean = new JsonObject();
        bean.addProperty("version", data.version.version);
        bean.addProperty("link", newer ? data.version.link : "");
        bean.addProperty("status", newer ? data.version.status : 0);
        return ok(bean);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = part(x, i) - part(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    private JsonObject sendCode(JsonObject param) {
        String mobile = StubServers.string(param, "mobile");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return ok(null);
    }

    private JsonObject phoneLogin(Map<String, String> region, JsonObject param) {
        String mobile = StubServers.string(param, "mobile");
        String code = StubServers.string(param, "code");
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            return envelope(400, "验证码错误", null);
        }
        ExamData.User user = null;
        for (ExamData.User u : data.users) {
            if (mobile.equals(u.mobile)) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser(region);
            user.mobile = mobile;
            user.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        }
        return login(user);
    }

    private JsonObject thirdLogin(Map<String, String> region, JsonObject param) {
        String openid = StubServers.string(param, "openid");
        ExamData.User user = null;
        for (ExamData.User u : data.users) {
            if (u.openids.contains(openid)) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser(region);
            user.openids.add(openid);
            user.nickname = StubServers.string(param, "nickname");
            user.avatar = StubServers.string(param, "avatar");
        }
        return login(user);
    }

    private ExamData.User newUser(Map<String, String> region) {
        ExamData.User user = new ExamData.User();
        int max = 1000;
        for (ExamData.User u : data.users) {
            max = Math.max(max, Integer.parseInt(u.userid));
        }
        user.userid = String.valueOf(max + 1);
        user.area = region.containsKey("province") ? region.get("province") : "";
        data.users.add(user);
        return user;
    }

    private JsonObject login(ExamData.User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JsonObject bean = new JsonObject();
        bean.addProperty("userid", user.userid);
        bean.addProperty("membertoken", token);
        bean.addProperty("log_id", user.log_id);
        bean.addProperty("isagent", user.isagent);
        bean.addProperty("area", user.area);
        return ok(bean);
    }

    private JsonObject memberInfo(ExamData.User user) {
        JsonObject bean = new JsonObject();
        bean.addProperty("nickname", user.nickname);
        bean.addProperty("avatar", user.avatar);
        bean.addProperty("stu_no", user.stu_no);
        bean.addProperty("mobile", user.mobile);
        bean.addProperty("status", user.status);
        bean.addProperty("isoa", user.isoa);
        bean.addProperty("isagent", user.isagent);
        bean.addProperty("area", user.area);
        return ok(bean);
    }

    private JsonObject courseList(ExamData.User user) {
        JsonArray groups = new JsonArray();
        for (ExamData.Group g : data.groups) {
            JsonArray courses = new JsonArray();
            for (ExamData.Course c : g.list) {
                JsonObject course = new JsonObject();
                course.addProperty("course_id", c.course_id);
                course.addProperty("course_resource_id", c.course_resource_id);
                course.addProperty("course_name", c.course_name);
                course.addProperty("course_status", user.activated_courses.contains(c.course_id) ? 1 : 0);
                course.addProperty("isarea", c.isarea);
                courses.add(course);
            }
            JsonObject group = new JsonObject();
            group.addProperty("type_name", g.type_name);
            group.add("list", courses);
            groups.add(group);
        }
        return ok(groups);
    }

    private JsonObject activateCourse(ExamData.User user, JsonObject param) {
        int courseId = param.has("course_id") ? param.get("course_id").getAsInt() : 0;
        ExamData.Course course = null;
        for (ExamData.Group g : data.groups) {
            for (ExamData.Course c : g.list) {
                if (c.course_id == courseId) {
                    course = c;
                }
            }
        }
        if (course == null) {
            return envelope(400, "课程不存在", null);
        }
        if (!course.activation_code.equals(StubServers.string(param, "code"))) {
            return envelope(400, "激活码错误", null);
        }
        if (course.isarea == 1 && !course.card_no.equals(StubServers.string(param, "cardsnum"))) {
            return envelope(400, "卡号错误", null);
        }
        if (!user.activated_courses.contains(courseId)) {
            user.activated_courses.add(courseId);
        }
        return envelope(200, "激活成功", null);
    }

    private JsonObject agentOrderList(ExamData.User user, JsonObject param) {
        int page = Math.max(1, param.has("page") ? param.get("page").getAsInt() : 1);
        List<ExamData.AgentOrder> orders = user.agent_orders;
        int lastPage = Math.max(1, (orders.size() + data.per_page - 1) / data.per_page);
        int from = Math.min(orders.size(), (page - 1) * data.per_page);
        int to = Math.min(orders.size(), from + data.per_page);
        JsonObject bean = new JsonObject();
        bean.addProperty("total", orders.size());
        bean.addProperty("per_page", data.per_page);
        bean.addProperty("current_page", page);
        bean.addProperty("last_page", lastPage);
        bean.add("data", StubServers.GSON.toJsonTree(orders.subList(from, to)));
        return ok(bean);
    }

    private JsonObject addAgentOrder(ExamData.User user, JsonObject param) {
        String realname = StubServers.string(param, "realname");
        String mobile = StubServers.string(param, "mobile");
        String cardsnum = StubServers.string(param, "cardsnum");
        if (realname == null || realname.trim().isEmpty()) {
            return envelope(400, "请填写姓名", null);
        }
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return envelope(400, "手机号格式错误", null);
        }
        if (cardsnum == null || !cardsnum.matches("\\d{1,9}")) {
            return envelope(400, "卡数量错误", null);
        }
        int maxId = 0;
        for (ExamData.User u : data.users) {
            for (ExamData.AgentOrder o : u.agent_orders) {
                maxId = Math.max(maxId, Integer.parseInt(o.id));
            }
        }
        ExamData.AgentOrder order = new ExamData.AgentOrder();
        order.id = String.valueOf(maxId + 1);
        order.realname = realname;
        order.mobile = mobile;
        order.cardsnum = Integer.parseInt(cardsnum);
        order.address = valueOrEmpty(StubServers.string(param, "address"));
        order.address1 = valueOrEmpty(StubServers.string(param, "address1"));
        order.status = 0;
        order.add_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        user.agent_orders.add(0, order);
        return envelope(200, "提交成功", null);
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(200, "请求成功", data);
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }
}
