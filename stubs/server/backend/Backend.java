// Stand-in for the app's backend (the server behind service/Service.java at Common.SERVER), which can't be had here.
// An HTTP server on 127.0.0.1 that keeps its data in memory and answers every endpoint of Service.java under /gstk/
// as JsonResponse {resultCode, message, ext, data}. It serves the start command and the tests, in-process.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Backend {

    private static Backend instance;

    static class Agent {
        String userNo, userName, agentID, password, userMobile, districtName, token;
        int likeCount;
        Map<LocalDate, Integer> visits = new HashMap<>();
    }

    static class Client {
        String clientNo, userNo, clientName, clientMobile, clientID, clientAddr, clientIcon, giftName;
        int vCount;
    }

    private final List<Agent> agents = new ArrayList<>();
    private final List<Client> clients = new ArrayList<>();
    private final Map<String, Client> visits = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Set<String> likes = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final String[] prizes = {"保温杯", "雨伞", "毛巾", "购物袋"};
    private final LocalDate activityStart = LocalDate.now();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private int serial;
    private HttpServer server;
    private int port;
    /** The app version the server offers; versionUrl serves an .apk of it. */
    public String versionNo = "1.0";
    public String notice = "<p>本周六网点开放日，欢迎带客户参加。</p>";
    public String rankRules = "<p>每完成一次拜访计1次；10次一星，30次二星，50次三星，80次四星，100次五星。</p>";

    /**
     * Starts the one stand-in of this process on a free port and points lifetk.server at it.
     */
    public static synchronized Backend start() throws IOException {
        if (instance == null) {
            instance = new Backend();
            instance.listen(0);
            System.setProperty("lifetk.server", instance.address());
        }
        return instance;
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gstk/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
    }

    public String address() {
        return "http://127.0.0.1:" + port;
    }

    /** Stops answering, as an unreachable server. */
    public void stop() {
        server.stop(0);
    }

    /** Answers again on the same address. */
    public void restart() throws IOException {
        listen(port);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/gstk/".length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (files.containsKey(path)) {
            out = files.get(path);
            type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
        } else if (path.startsWith("api/icon/upload") || path.startsWith("log/upload")) {
            out = json(upload(exchange.getRequestHeaders().getFirst("Content-Type"), body));
        } else {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            Object[] answer = answer(path, form);
            out = answer == null ? null : json(answer);
        }
        if (out == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    private byte[] json(Object[] answer) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("resultCode", answer[0]);
        response.put("message", answer[1]);
        response.put("ext", answer.length > 3 ? answer[3] : null);
        response.put("data", answer.length > 2 ? answer[2] : null);
        return gson.toJson(response).getBytes(StandardCharsets.UTF_8);
    }

    private static Object[] ok(String message, Object data) {
        return new Object[]{"0", message, data};
    }

    private static Object[] refuse(String code, String message) {
        return new Object[]{code, message};
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private Agent agent(String field, String value) {
        for (Agent agent : agents) {
            String own = field.equals("userNo") ? agent.userNo : field.equals("agentID") ? agent.agentID : agent.userMobile;
            if (own.equals(value)) {
                return agent;
            }
        }
        return null;
    }

    private Client client(String clientNo) {
        for (Client client : clients) {
            if (client.clientNo.equals(clientNo)) {
                return client;
            }
        }
        return null;
    }

    private Object[] answer(String path, Map<String, String> form) {
        Agent agent = form.containsKey("userNo") ? agent("userNo", form.get("userNo")) : null;
        if (form.containsKey("userNo") && agent == null) {
            return refuse("2", "用户不存在");
        } else if (form.containsKey("token") && (agent == null || !form.get("token").equals(agent.token))) {
            return refuse("4", "您的帐号已在另一台设备登录");
        }
        switch (path) {
            case "api/user/captcha": {
                boolean registered = agent("userMobile", form.get("mobile")) != null;
                if (form.get("type").equals("reg") && registered) {
                    return refuse("2", "该手机号已注册");
                } else if (form.get("type").equals("pwd") && !registered) {
                    return refuse("2", "该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                captchas.put(form.get("mobile"), code);
                return ok("验证码已发送", code);
            }
            case "api/user/reg": {
                if (agent("agentID", form.get("agentID")) != null || agent("userMobile", form.get("userMobile")) != null) {
                    return refuse("2", "工号或手机号已注册");
                }
                Agent created = new Agent();
                created.userNo = "U" + (++serial);
                created.userName = form.get("userName");
                created.agentID = form.get("agentID");
                created.password = form.get("password");
                created.userMobile = form.get("userMobile");
                created.districtName = "城东区";
                agents.add(created);
                return ok("注册成功", created.userNo);
            }
            case "api/user/login": {
                Agent found = agent("agentID", form.get("agentID"));
                if (found == null || !found.password.equals(form.get("password"))) {
                    return refuse("2", "工号或密码错误");
                }
                found.token = UUID.randomUUID().toString();
                Map<String, Object> mine = map("userNo", found.userNo, "userName", found.userName, "agentID", found.agentID,
                        "userMobile", found.userMobile, "districtName", found.districtName);
                return new Object[]{"0", "登录成功", mine, found.token};
            }
            case "api/user/password/edit":
                if (!agent.password.equals(form.get("password"))) {
                    return refuse("2", "原密码错误");
                }
                agent.password = form.get("newPassword");
                return ok("密码修改成功，请重新登录", null);
            case "api/user/password/reset": {
                Agent found = agent("userMobile", form.get("userMobile"));
                if (found == null) {
                    return refuse("2", "该手机号未注册");
                }
                found.password = form.get("newPassword");
                return ok("密码已重置", null);
            }
            case "api/client/save": {
                for (Client client : clients) {
                    if (client.clientMobile.equals(form.get("clientMobile"))) {
                        return refuse("2", "该客户已存在");
                    }
                }
                Client created = new Client();
                created.clientNo = "C" + (++serial);
                created.userNo = form.get("userNo");
                created.clientName = form.get("clientName");
                created.clientMobile = form.get("clientMobile");
                created.clientID = form.get("clientID");
                created.clientAddr = form.get("clientAddr");
                created.clientIcon = form.get("clientIcon");
                clients.add(created);
                return ok("保存成功", visitorInfo(created));
            }
            case "api/client/query": {
                String keyword = form.getOrDefault("keyword", "");
                List<Object> found = new ArrayList<>();
                for (int i = clients.size() - 1; i >= 0; i--) {
                    Client client = clients.get(i);
                    if (client.userNo.equals(agent.userNo) && (client.clientName.contains(keyword) || client.clientMobile.contains(keyword))) {
                        found.add(visitorInfo(client));
                    }
                }
                return ok("", page(found, Integer.parseInt(form.get("pageNo"))));
            }
            case "api/client/edit": {
                Client client = client(form.get("clientNo"));
                if (client == null) {
                    return refuse("2", "客户不存在");
                } else if (client.vCount == 0) {
                    return refuse("5", "该客户还没有到访记录");
                }
                client.clientID = form.get("clientID");
                client.clientAddr = form.get("clientAddr");
                if (form.get("clientIcon") != null) {
                    client.clientIcon = form.get("clientIcon");
                }
                return ok("修改成功", null);
            }
            case "api/visit/start": {
                Client client = client(form.get("clientNo"));
                if (client == null) {
                    return refuse("2", "客户不存在");
                }
                String visitNo = "V" + (++serial);
                visits.put(visitNo, client);
                client.vCount++;
                client.giftName = prizes[random.nextInt(prizes.length)];
                agent.visits.merge(LocalDate.now(), 1, Integer::sum);
                return ok("", map("visitNo", visitNo, "clientNo", client.clientNo, "userNo", agent.userNo,
                        "clientName", client.clientName, "clientMobile", client.clientMobile, "visitCount", client.vCount));
            }
            case "api/visit/qrcode":
                if (!visits.containsKey(form.get("visitNo"))) {
                    return refuse("2", "拜访不存在");
                }
                return ok("", address() + "/gstk/visit/" + form.get("visitNo") + "?n=" + (++serial));
            case "api/user/startpage":
                if (!files.containsKey("files/startpage.png")) {
                    files.put("files/startpage.png", png());
                }
                return ok("", map("startpageName", "启动页", "startpageUrl", "/gstk/files/startpage.png"));
            case "api/version/get": {
                String name = "files/lifetk-" + versionNo + ".apk";
                files.putIfAbsent(name, ("lifetk " + versionNo).getBytes(StandardCharsets.UTF_8));
                return ok("", map("versionNo", versionNo, "versionUrl", address() + "/gstk/" + name));
            }
            case "api/rank/get": {
                List<Agent> ranked = ranked(Integer.parseInt(form.get("type")));
                return ok("", map("count", count(agent, Integer.parseInt(form.get("type"))), "userNo", agent.userNo,
                        "rownum", ranked.indexOf(agent) + 1, "agentID", agent.agentID, "userName", agent.userName, "rankInfo", rankRules));
            }
            case "api/rank/list": {
                int type = Integer.parseInt(form.get("type"));
                List<Agent> ranked = ranked(type);
                List<Object> rows = new ArrayList<>();
                for (Agent each : ranked) {
                    rows.add(rankRow(each, type, ranked));
                }
                int amount = 0;
                for (Agent each : agents) {
                    amount += each.districtName.equals(agent.districtName) ? 1 : 0;
                }
                LocalDate today = LocalDate.now();
                return ok("", map("rankInfo", map("datetime", today.toString(), "rankTimeStart", (type == 1 ? today : activityStart).toString(),
                                "rankTimeEnd", today.toString(), "districtName", agent.districtName, "userAmount", amount),
                        "userRank", rankRow(agent, type, ranked), "rankList", page(rows, Integer.parseInt(form.get("pageNo")))));
            }
            case "api/user/like": {
                Agent liked = agent("userNo", form.get("toUserNo"));
                if (liked == null) {
                    return refuse("2", "用户不存在");
                } else if (!likes.add(agent.userNo + ">" + liked.userNo + "@" + LocalDate.now())) {
                    return refuse("2", "今天已经为TA点过赞了");
                }
                liked.likeCount++;
                return ok("点赞成功", null);
            }
            case "api/inform/get":
                return ok("", map("informTitle", "公告", "informContent", notice));
            default:
                return null;
        }
    }

    private Map<String, Object> visitorInfo(Client client) {
        return map("clientNo", client.clientNo, "userNo", client.userNo, "clientName", client.clientName, "clientMobile", client.clientMobile,
                "clientID", client.clientID, "clientAddr", client.clientAddr, "clientIcon", client.clientIcon, "vCount", client.vCount, "giftName", client.giftName);
    }

    private int count(Agent agent, int type) {
        int count = 0;
        for (Map.Entry<LocalDate, Integer> day : agent.visits.entrySet()) {
            count += type == 0 || day.getKey().equals(LocalDate.now()) ? day.getValue() : 0;
        }
        return count;
    }

    private List<Agent> ranked(final int type) {
        List<Agent> ranked = new ArrayList<>(agents);
        ranked.sort(Comparator.comparingInt((Agent agent) -> -count(agent, type)));
        return ranked;
    }

    private Map<String, Object> rankRow(Agent agent, int type, List<Agent> ranked) {
        return map("count", count(agent, type), "userNo", agent.userNo, "rownum", ranked.indexOf(agent) + 1,
                "agentID", agent.agentID, "userName", agent.userName, "likeCount", agent.likeCount);
    }

    /** Page pageNo (from 1) of rows, 10 a page, with the paging fields of PageBean. */
    private static Map<String, Object> page(List<Object> rows, int pageNo) {
        int pageSize = 10;
        int totalPage = (rows.size() + pageSize - 1) / pageSize;
        int from = Math.min((pageNo - 1) * pageSize, rows.size());
        return map("list", rows.subList(from, Math.min(from + pageSize, rows.size())), "pageNumber", pageNo, "pageSize", pageSize,
                "totalRow", rows.size(), "totalPage", totalPage, "firstPage", pageNo == 1, "lastPage", pageNo >= totalPage);
    }

    /** Stores the file part of a multipart upload and answers the path it is then served under. */
    private Object[] upload(String contentType, byte[] body) {
        String boundary = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("filename=\"");
        if (name < 0) {
            return refuse("2", "没有文件");
        }
        String fileName = text.substring(name + 10, text.indexOf('"', name + 10));
        int start = text.indexOf("\r\n\r\n", name) + 4;
        int end = text.indexOf(boundary, start);
        String path = "files/" + (++serial) + "_" + fileName;
        files.put(path, Arrays.copyOfRange(body, start, end));
        return ok("上传成功", "gstk/" + path);
    }

    /** The last captcha sent to a mobile, as its owner reads it off the phone. */
    public synchronized String captcha(String mobile) {
        return captchas.get(mobile);
    }

    /** The bytes the stand-in serves under a path relative to Common.SERVER_HOST. */
    public synchronized byte[] file(String path) {
        return files.get(path.substring("gstk/".length()));
    }

    private static byte[] png() {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 90; x++) {
                image.setRGB(x, y, 0x1E6FD9);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
