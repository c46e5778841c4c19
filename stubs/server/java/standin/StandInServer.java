/*
 * Stand-in backend for the app: the app's own server cannot be had, so this small replacement
 * serves the calls the app makes, with the fields it reads, on 127.0.0.1 with the JDK's HTTP
 * server. State (accounts, sessions, jobs, applications) is kept in memory and starts from
 * data/standin/seed.json. Back-office calls under /backoffice/ do what the company's staff would.
 */
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class StandInServer {

    public static final int PORT = 8088, UPLOAD_PORT = 8089;
    static final ObjectMapper JSON = new ObjectMapper();

    private static StandInServer running;

    private final HttpServer http;
    final Store store;
    final Properties settings = new Properties();

    private StandInServer(int port) throws IOException {
        store = new Store(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        // The upload server starts alongside on UPLOAD_PORT and shares this same store.
        new UploadServer(UPLOAD_PORT, store).start();
    }

    /** Starts the server on PORT once and returns it; later calls return the same one. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer(PORT);
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in backend on http://127.0.0.1:" + PORT + "/");
    }

    /** The settings; Store.reset() reads them back from the file. */
    public Properties settings() {
        return settings;
    }

    public Store getStore() {
        return store;
    }

    static InputStream resource(String name) {
        return StandInServer.class.getResourceAsStream("/standin/" + name);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> params = new HashMap<String, String>();
            // Query and url-encoded POST body go into one map, so a body key replaces a query key
            // of the same name, and the body is only ever read as url-encoded text here.
            parse(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            Object result = route(path, params);
            // A null route result means an unknown path and gives 404; byte arrays and strings go
            // out raw with a type chosen by file ending, and anything else is written as JSON.
            if (result == null) {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (result instanceof byte[]) {
                reply(ex, 200, contentType(path), (byte[]) result);
            } else if (result instanceof String) {
                reply(ex, 200, contentType(path), ((String) result).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".xml")) return "text/xml; charset=utf-8";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object route(String path, Map<String, String> p) throws Exception {
        // worker/update<Field> and employer/update<Field> change one field, named as the parameter
        if ((path.startsWith("worker/update") || path.startsWith("employer/update"))
                && !path.equals("worker/updateWeixin.action") && !path.equals("employer/updateName.action")) {
            // For worker/updateNickName.action, what is NickName and field nickName; Recommended
            // is sent as type 0, other worker paths as 2 and employer paths as 1.
            String what = path.substring(path.indexOf("/update") + 7, path.indexOf(".action"));
            String field = Character.toLowerCase(what.charAt(0)) + what.substring(1);
            int type = "Recommended".equals(what) ? 0 : path.startsWith("worker/") ? 2 : 1;
            return store.updateField(p.get("token"), type, field, p.get(field));
        }
        switch (path) {
            case "user/getToken.action": return store.getToken(p.get("accessSign"));
            case "user/login.action": return store.login(p.get("token"), p.get("loginInfo"));
            case "user/logout.action": return store.logout(p.get("token"));
            case "user/getDictData.action": return ok("data", store.dict);
            case "user/getMobileVersion.action": return newestVersion();
            case "user/setChannel.action": return store.setChannel(p.get("token"), p.get("channelId"));
            case "user/getVerificationCode.action": return store.verificationCode(p.get("mobile"));
            case "user/getResetVerifyCode.action": return store.resetVerifyCode(p.get("mobile"));
            case "user/resetPassword.action": return store.resetPassword(p.get("mobile"), p.get("verifyCode"), p.get("password"));
            case "user/getQiniuToken.action": return store.uploadToken(p.get("accessSign"));
            case "worker/register.action": return store.register(2, p.get("userInfo"));
            case "employer/register.action": return store.register(1, p.get("userInfo"));
            case "worker/getWeixin.action": return store.weixin(p.get("code"));
            case "loading.xml": return loadingXml();
            case "protocol.html": return readAll(resource("protocol.html"));
            case "worker/newJobs.action": return store.newJobs(p.get("token"), p, false);
            case "worker/newJobAnonymous.action": return store.newJobs(null, p, true);
            case "worker/myJobs.action": return store.workerJobs(p.get("token"), p);
            case "worker/myAccount.action": return store.workerAccount(p.get("token"));
            case "employer/myJobs.action": return store.employerJobs(p.get("token"), p);
            case "employer/checkPublishJob.action": return store.checkPublish(p.get("token"));
            case "employer/getCurrent.action": return store.employerCurrent(p.get("token"));
            case "employer/publishJob.action": return store.publishJob(p.get("token"), p.get("jobInfo"));
            case "employer/jobDetail.action": return store.jobDetail(p.get("token"), p);
            case "employer/jobApplicants.action": return store.jobApplicants(p.get("token"), p);
            case "employer/jobBalance.action": return store.jobBalance(p.get("token"), p.get("jobId"), p.get("balanceInfo"));
            case "employer/jobWxPrepay.action": return store.jobWxPrepay(p.get("token"), p.get("jobId"), p.get("balanceInfo"));
            case "pay/notify": return store.payNotify(p.get("prepayId"));
            case "worker/jobDetail.action": return store.workerJobDetail(p.get("token"), p.get("jobId"), false);
            case "worker/jobDetailAnonymous.action": return store.workerJobDetail(null, p.get("jobId"), true);
            case "worker/applyJob.action": return store.applyJob(p.get("token"), p.get("jobId"), p.get("inviteCode"));
            case "worker/evalJob.action": return store.evalJob(p.get("token"), p.get("applyId"), p.get("evalEnvironment"), p.get("evalHonesty"));
            case "worker/newNearbyJobs.action": return store.nearbyJobs(p.get("token"), p.get("longitude"), p.get("latitude"));
            case "worker/workerDetail.action": return store.workerDetail(p.get("workerId"));
            case "worker/workerEvals.action": return store.workerEvals(p.get("workerId"), p);
            case "worker/getCurrent.action": return store.workerCurrent(p.get("token"));
            case "worker/updateWeixin.action": return store.updateWeixin(p.get("token"), p.get("code"), p.get("openId"), p.get("nickName"));
            case "employer/updateName.action": return store.updateEmployerName(p.get("token"), p.get("name"));
            case "employer/uploadLicenseImg.action": return store.uploadLicense(p.get("token"), p.get("licenseImg"));
            case "employer/applyApproval.action": return store.applyApproval(p.get("token"));
            case "employer/myAccount.action": return store.employerAccount(p.get("token"));
            case "user/uploadAvatar.action": return store.uploadAvatar(p.get("token"), p.get("avatar"));
            case "user/updateMobile.action": return store.updateMobile(p.get("token"), p.get("datas"));
            case "user/updateUserPassword.action": return store.updatePassword(p.get("token"), p.get("datas"));
            case "backoffice/reviewEmployer": return store.reviewEmployer(p.get("mobile"), Integer.parseInt(p.get("state")));
            case "backoffice/reviewApplication":
                return store.reviewApplication(Integer.parseInt(p.get("jobId")), p.get("mobile"), Integer.parseInt(p.get("applyState")));
            case "backoffice/closeJob": return store.closeJob(Integer.parseInt(p.get("jobId")));
            default:
                if (path.startsWith("files/")) {
                    return store.file(path.substring("files/".length()));
                }
                return null;
        }
    }

    private Map<String, Object> newestVersion() throws InterruptedException {
        // Delays the reply by newestVersionDelayMs from settings; a missing key makes parseLong
        // throw, and handle then answers 500.
        Thread.sleep(Long.parseLong(settings.getProperty("newestVersionDelayMs")));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("version", settings.getProperty("newestVersion"));
        data.put("fileUrl", store.baseUrl() + settings.getProperty("newestFileUrl"));
        data.put("updateTime", Long.parseLong(settings.getProperty("newestUpdateTime")));
        return ok("data", data);
    }

    private String loadingXml() {
        String image = settings.getProperty("splashImage", "");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<loading>\n"
                + "  <downloadUrl>" + (image.isEmpty() ? "" : store.baseUrl() + image) + "</downloadUrl>\n"
                + "  <isUpdate>" + settings.getProperty("splashUpdate") + "</isUpdate>\n"
                + "  <startDate>" + settings.getProperty("splashStartDate") + "</startDate>\n"
                + "  <endDate>" + settings.getProperty("splashEndDate") + "</endDate>\n</loading>\n";
    }

    /** {"result":0, key: value, ...} */
    static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("result", 0);
        // Keys and values alternate and an odd trailing argument is dropped, so ok("data", x)
        // gives {"result":0,"data":x}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    static Map<String, Object> fail(int code) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("result", code);
        return m;
    }

    static List<Object> page(List<?> all, Map<String, String> p) {
        // With from=5 and length=10 over 12 items the page holds items 5 to 11; a from past the
        // end gives an empty list.
        int from = Math.max(0, Integer.parseInt(p.getOrDefault("from", "0")));
        int length = Integer.parseInt(p.getOrDefault("length", "20"));
        return new java.util.ArrayList<Object>(all.subList(Math.min(from, all.size()), Math.min(from + length, all.size())));
    }
}
