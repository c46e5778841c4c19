/*
 * Stand-in backend (see StandInServer): the in-memory state and the rules of each call.
 * Users: type 1 employer, 2 worker; an employer's state is its review: 1 pending, 2 approved,
 * 3 rejected. Jobs: state 2 published, 4 in progress, 10 settled. Applications: applyState 1 pending,
 * 2 accepted, 3 rejected; executeState 1 working, 9 settling, 10 settled, 11 not paid.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static standin.StandInServer.JSON;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class Store {

    /** Results the app knows: 3 wrong account or password, 1001 logged in elsewhere, 1101 no session. */
    static final int WRONG_LOGIN = 3, LOGGED_IN_ELSEWHERE = 1001, NO_SESSION = 1101;

    static class Session {
        final String aesKey;
        Map<String, Object> user;
        boolean replaced;

        Session(String aesKey) {
            this.aesKey = aesKey;
        }
    }

    private final StandInServer server;
    private final Crypto crypto;
    final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> jobs = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> applications = new ArrayList<Map<String, Object>>();
    final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** Prepay orders waiting for the payment notice: prepay id -> job id and the balance. */
    final Map<String, Object[]> prepays = new ConcurrentHashMap<String, Object[]>();
    /** Verification codes sent by SMS, by mobile; the reply does not carry them, the server checks them. */
    final Map<String, String> verifyCodes = new ConcurrentHashMap<String, String>();
    private int nextId = 1;

    @SuppressWarnings("unchecked")
    Store(StandInServer server) throws IOException {
        this.server = server;
        dict = JSON.readValue(StandInServer.resource("dict.json"), Map.class);
        try {
            crypto = new Crypto(new String(StandInServer.readAll(StandInServer.resource("privkey.pem")), "UTF-8"));
        } catch (Exception e) {
            throw new IOException(e);
        }
        reset();
    }

    /** Back to the seeded state: the seed's accounts and jobs, no sessions, no applications. */
    @SuppressWarnings("unchecked")
    public synchronized void reset() throws IOException {
        users.clear();
        jobs.clear();
        applications.clear();
        sessions.clear();
        files.clear();
        verifyCodes.clear();
        prepays.clear();
        java.util.Properties settings = new java.util.Properties();
        settings.load(StandInServer.resource("settings.properties"));
        server.settings.putAll(settings);
        Map<String, Object> seed = JSON.readValue(StandInServer.resource("seed.json"), Map.class);
        for (Map<String, Object> u : (List<Map<String, Object>>) seed.get("users")) {
            addUser(u);
        }
        for (Map<String, Object> j : (List<Map<String, Object>>) seed.get("jobs")) {
            Map<String, Object> job = new LinkedHashMap<String, Object>(j);
            job.put("employerId", userByMobile((String) job.remove("employer")).get("id"));
            job.put("workingDate", LocalDate.now().plusDays(((Number) job.remove("days")).longValue()).toString());
            addJob(job);
        }
        for (Map<String, Object> a : (List<Map<String, Object>>) seed.get("applications")) {
            Map<String, Object> application = new LinkedHashMap<String, Object>(a);
            application.put("id", newId());
            application.put("workerId", userByMobile((String) application.remove("worker")).get("id"));
            application.put("jobId", jobs.get((Integer) application.remove("job")).get("id"));
            applications.add(application);
        }
    }

    String baseUrl() {
        return "http://127.0.0.1:" + StandInServer.PORT + "/";
    }

    synchronized int newId() {
        return nextId++;
    }

    public synchronized Map<String, Object> addUser(Map<String, Object> fields) {
        Map<String, Object> u = new LinkedHashMap<String, Object>(fields);
        u.put("id", newId());
        u.putIfAbsent("state", ((Number) u.get("type")).intValue() == 1 ? 1 : 2);
        try {
            u.put("contentToken", Crypto.uploadToken(Integer.MAX_VALUE));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        users.add(u);
        return u;
    }

    public synchronized Map<String, Object> addJob(Map<String, Object> fields) {
        Map<String, Object> j = new LinkedHashMap<String, Object>(fields);
        j.put("id", newId());
        j.putIfAbsent("state", 2);
        j.putIfAbsent("serviceRate", 0.1);
        j.putIfAbsent("canClose", false);
        j.put("publishTime", System.currentTimeMillis() + (Integer) j.get("id"));
        jobs.add(j);
        return j;
    }

    public List<Map<String, Object>> jobs() {
        return jobs;
    }

    public synchronized Map<String, Object> userByMobile(String mobile) {
        for (Map<String, Object> u : users) {
            if (mobile != null && mobile.equals(u.get("mobile"))) {
                return u;
            }
        }
        return null;
    }

    public boolean hasSession(String token) {
        return sessions.containsKey(token);
    }

    /** The session's user, or null when the token is unknown or taken over by a later login. */
    Map<String, Object> user(String token) {
        Session s = token == null ? null : sessions.get(token);
        return s == null || s.replaced ? null : s.user;
    }

    static Map<String, Object> sessionFailure(Store store, String token) {
        Session s = token == null ? null : store.sessions.get(token);
        return fail(s != null && s.replaced ? LOGGED_IN_ELSEWHERE : NO_SESSION);
    }

    // ---- user ----

    Map<String, Object> getToken(String accessSign) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(crypto.rsaDecrypt(accessSign)));
        return ok("token", token);
    }

    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> login(String token, String loginInfo) throws Exception {
        Session s = sessions.get(token);
        if (s == null) {
            return fail(NO_SESSION);
        }
        Map<String, Object> info = JSON.readValue(Crypto.aesDecrypt(s.aesKey, loginInfo), Map.class);
        Map<String, Object> u = userByMobile((String) info.get("code"));
        if (u == null || !u.get("password").equals(info.get("password")) || !token.equals(info.get("token"))) {
            return fail(WRONG_LOGIN);
        }
        for (Session other : sessions.values()) {
            if (other.user == u) {
                other.replaced = true;
            }
        }
        s.user = u;
        return ok("userinfo", Crypto.aesEncrypt(s.aesKey, JSON.writeValueAsString(userInfo(u))));
    }

    static Map<String, Object> userInfo(Map<String, Object> u) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"id", "type", "state", "sex", "mobile", "name", "curAvatar", "weixin",
                "licenseImgUrl", "contentToken", "phone2", "phone3"}) {
            info.put(key, u.get(key));
        }
        return info;
    }

    Map<String, Object> logout(String token) {
        if (token != null) {
            sessions.remove(token);
        }
        return ok();
    }

    Map<String, Object> setChannel(String token, String channelId) {
        Map<String, Object> u = user(token);
        if (u == null) {
            return sessionFailure(this, token);
        }
        u.put("channelId", channelId);
        return ok();
    }

    byte[] file(String name) throws IOException {
        byte[] stored = files.get(name);
        if (stored != null) {
            return stored;
        }
        if (name.endsWith(".apk")) {
            // the newest package: its bytes name the version, repeated to a size worth a progress bar
            byte[] mark = ("hourw " + server.settings.getProperty("newestVersion") + "\n").getBytes("UTF-8");
            byte[] apk = new byte[64 * 1024];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = mark[i % mark.length];
            }
            return apk;
        }
        InputStream in = StandInServer.resource(name);
        return in == null ? null : StandInServer.readAll(in);
    }

    private Map<String, Object> sendCode(String mobile) {
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        verifyCodes.put(mobile, code);
        return ok("data", java.util.Collections.emptyMap());
    }

    /** The last code sent to a mobile, as the phone would show it. */
    public String verifyCode(String mobile) {
        return verifyCodes.get(mobile);
    }

    /** 12: the mobile already has an account. */
    synchronized Map<String, Object> verificationCode(String mobile) {
        return userByMobile(mobile) != null ? fail(12) : sendCode(mobile);
    }

    /** 14: no account has this mobile. */
    synchronized Map<String, Object> resetVerifyCode(String mobile) {
        return userByMobile(mobile) == null ? fail(14) : sendCode(mobile);
    }

    /** 11: wrong or no verification code. */
    synchronized Map<String, Object> resetPassword(String mobile, String verifyCode, String password) {
        Map<String, Object> u = userByMobile(mobile);
        if (u == null || verifyCode == null || !verifyCode.equals(verifyCodes.get(mobile))) {
            return fail(11);
        }
        verifyCodes.remove(mobile);
        u.put("password", password);
        return ok();
    }

    /**
     * Worker (type 2) or employer (type 1, in review) from the registration form. 12: mobile taken;
     * 150: the recommending (invite) mobile has no account; 16: the WeChat binding does not match;
     * 11: wrong or no verification code.
     */
    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> register(int type, String userInfo) throws IOException {
        Map<String, Object> form = JSON.readValue(userInfo, Map.class);
        String mobile = (String) form.get("mobile");
        if (userByMobile(mobile) != null) {
            return fail(12);
        }
        if (!String.valueOf(form.get("verifyCode")).equals(verifyCodes.get(mobile))) {
            return fail(11);
        }
        String recommended = (String) form.get("recommended");
        if (recommended != null && !recommended.isEmpty() && userByMobile(recommended) == null) {
            return fail(150);
        }
        Map<String, Object> u = new LinkedHashMap<String, Object>(form);
        u.remove("verifyCode");
        u.put("type", type);
        if (type == 2) {
            Map<String, Object> wx = WeChat.identity((String) form.get("code"));
            if (wx == null || !wx.get("openId").equals(form.get("weixinOpenId"))) {
                return fail(16);
            }
            u.put("state", 2);
            for (String number : new String[] {"sex", "skill", "workingLife"}) {
                u.put(number, Integer.valueOf((String) form.get(number)));
            }
        } else {
            u.put("state", 1);
            u.put("licenseImgUrl", form.get("certificationImg"));
            for (String number : new String[] {"industry", "scale"}) {
                u.put(number, Integer.valueOf((String) form.get(number)));
            }
        }
        u.put("level", 1);
        verifyCodes.remove(mobile);
        addUser(u);
        return ok();
    }

    Map<String, Object> uploadToken(String accessSign) throws Exception {
        String aesKey = crypto.rsaDecrypt(accessSign);
        String token = Crypto.uploadToken(System.currentTimeMillis() / 1000 + 3600);
        return ok("token", Crypto.aesEncrypt(aesKey, token));
    }

    /** The upload call of the image SDK: with a token signed here, the file is kept and its URL is the key. */
    synchronized Object upload(Map<String, Object> form) {
        if (!Crypto.validUploadToken((String) form.get("token")) || !(form.get("file") instanceof byte[])) {
            return null;
        }
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        files.put(name, (byte[]) form.get("file"));
        return ok("key", baseUrl() + "files/" + name, "hash", name);
    }

    Map<String, Object> weixin(String code) {
        return ok("data", WeChat.identity(code));
    }

    // ---- jobs ----

    int signNumber(Map<String, Object> job) {
        int n = 0;
        for (Map<String, Object> a : applications) {
            int state = (Integer) a.get("applyState");
            if (a.get("jobId").equals(job.get("id")) && (state == 1 || state == 2)) {
                n++;
            }
        }
        return n;
    }

    Map<String, Object> application(Map<String, Object> job, Map<String, Object> worker) {
        for (Map<String, Object> a : applications) {
            if (a.get("jobId").equals(job.get("id")) && worker != null && a.get("workerId").equals(worker.get("id"))) {
                return a;
            }
        }
        return null;
    }

    /** A list row: the job's fields, its sign-ups, days from today, and the worker's application. */
    Map<String, Object> row(Map<String, Object> job, Map<String, Object> worker) {
        Map<String, Object> r = new LinkedHashMap<String, Object>(job);
        // a worker sees whether a job has an invite code, not the code
        r.put("inviteCode", job.get("inviteCode") == null || "".equals(job.get("inviteCode")) ? "" : "******");
        r.put("signNumber", signNumber(job));
        r.put("dayInterval", ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse((String) job.get("workingDate"))));
        Map<String, Object> a = application(job, worker);
        r.put("applyState", a == null ? 0 : a.get("applyState"));
        r.put("executeState", a == null ? 0 : a.getOrDefault("executeState", 0));
        if (a != null) {
            r.put("applyId", a.get("id"));
            r.put("isWorkerEval", a.getOrDefault("isWorkerEval", false));
            r.put("evalWorker", a.get("evalWorker"));
            r.put("actualHoursNumber", a.get("actualHoursNumber"));
            r.put("shouldPay", a.get("shouldPay"));
            r.put("evalEnviroment", a.get("evalEnviroment"));
            r.put("evalHonesty", a.get("evalHonesty"));
        }
        return r;
    }

    synchronized Map<String, Object> newJobs(String token, Map<String, String> p, boolean guest) {
        Map<String, Object> worker = guest ? null : user(token);
        if (!guest && worker == null) {
            return sessionFailure(this, token);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> j : jobs) {
            if ((Integer) j.get("state") == 2) {
                list.add(row(j, worker));
            }
        }
        list.sort(order(Integer.parseInt(p.getOrDefault("orderBy", "0"))));
        return ok("dataList", StandInServer.page(list, p));
    }

    /** 1 soonest working date, 2 highest salary, 3 highest level; 0 newest published. */
    static Comparator<Map<String, Object>> order(int orderBy) {
        switch (orderBy) {
            case 1: return Comparator.comparing(r -> (String) r.get("workingDate"));
            case 2: return Comparator.comparing((Map<String, Object> r) -> ((Number) r.get("salary")).intValue()).reversed();
            case 3: return Comparator.comparing((Map<String, Object> r) -> ((Number) r.get("level")).intValue()).reversed();
            default: return Comparator.comparing((Map<String, Object> r) -> (Long) r.get("publishTime")).reversed();
        }
    }

    synchronized Map<String, Object> workerJobs(String token, Map<String, String> p) {
        Map<String, Object> worker = user(token);
        if (worker == null) {
            return sessionFailure(this, token);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = applications.size() - 1; i >= 0; i--) {
            Map<String, Object> a = applications.get(i);
            if (a.get("workerId").equals(worker.get("id"))) {
                list.add(row(job((Integer) a.get("jobId")), worker));
            }
        }
        return ok("dataList", StandInServer.page(list, p));
    }

    Map<String, Object> job(int id) {
        for (Map<String, Object> j : jobs) {
            if (((Integer) j.get("id")) == id) {
                return j;
            }
        }
        return null;
    }

    synchronized Map<String, Object> workerAccount(String token) {
        Map<String, Object> worker = user(token);
        if (worker == null) {
            return sessionFailure(this, token);
        }
        double income = 0, hours = 0;
        int count = 0;
        for (Map<String, Object> a : applications) {
            if (a.get("workerId").equals(worker.get("id")) && Integer.valueOf(10).equals(a.get("executeState"))) {
                income += ((Number) a.get("shouldPay")).doubleValue();
                hours += ((Number) a.get("actualHoursNumber")).doubleValue();
                count++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("workerTotalIncome", income);
        data.put("workerJobsNumber", count);
        data.put("workerHoursNumber", hours);
        return ok("data", data);
    }

    /** jobStage 0 all, 2 current, 1 done; fullFlag 0 all, 1 full, 2 not full. Newest first. */
    synchronized Map<String, Object> employerJobs(String token, Map<String, String> p) {
        Map<String, Object> employer = user(token);
        if (employer == null) {
            return sessionFailure(this, token);
        }
        int stage = Integer.parseInt(p.getOrDefault("jobStage", "0"));
        int full = Integer.parseInt(p.getOrDefault("fullFlag", "0"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> j : jobs) {
            if (!j.get("employerId").equals(employer.get("id"))) {
                continue;
            }
            boolean done = (Integer) j.get("state") >= 10;
            boolean isFull = signNumber(j) >= ((Number) j.get("number")).intValue();
            if ((stage == 1 && !done) || (stage == 2 && done) || (full == 1 && !isFull) || (full == 2 && isFull)) {
                continue;
            }
            list.add(row(j, null));
        }
        list.sort(order(0));
        return ok("dataList", StandInServer.page(list, p));
    }

    /** Publishing is refused (data false) while a job of this employer waits for settlement. */
    synchronized Map<String, Object> checkPublish(String token) {
        Map<String, Object> employer = user(token);
        if (employer == null) {
            return sessionFailure(this, token);
        }
        for (Map<String, Object> j : jobs) {
            if (j.get("employerId").equals(employer.get("id")) && Boolean.TRUE.equals(j.get("canClose"))
                    && (Integer) j.get("state") < 10) {
                return ok("data", false);
            }
        }
        return ok("data", Integer.valueOf(2).equals(employer.get("state")));
    }

    // ---- employer: publish, detail, applicants, settlement ----

    private static String hhmm(Object time) {
        String[] hm = String.valueOf(time).split(":");
        return String.format("%02d:%02d", Integer.parseInt(hm[0].trim()), Integer.parseInt(hm[1].trim()));
    }

    private Map<String, Object> employer(String token) {
        Map<String, Object> u = user(token);
        return u != null && Integer.valueOf(1).equals(u.get("type")) ? u : null;
    }

    /** A new job from the form; 121 while publishing is refused (see checkPublish). */
    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> publishJob(String token, String jobInfo) throws IOException {
        Map<String, Object> employer = employer(token);
        if (employer == null) {
            return sessionFailure(this, token);
        }
        if (!Boolean.TRUE.equals(checkPublish(token).get("data"))) {
            return fail(121);
        }
        Map<String, Object> info = JSON.readValue(jobInfo, Map.class);
        Map<String, Object> job = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"companyName", "companyImageUrl", "address", "longitude", "latitude", "number",
                "salary", "billingHour", "level", "meetPlace", "publisherName", "publisherPhone", "publisherPhone2",
                "reqSex", "reqAge", "reqHeight", "reqClothing", "reqMeter", "reqSkill", "reqHealthCertFlag", "reqLevel",
                "descp", "inviteCode"}) {
            job.put(key, info.get(key));
        }
        String[] ymd = String.valueOf(info.get("workingDate")).split("-");
        job.put("workingDate", LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])).toString());
        job.put("timeBegin", hhmm(info.get("timeBegin")));
        job.put("timeEnd", hhmm(info.get("timeEnd")));
        job.put("meetTime", hhmm(info.get("meetTime")));
        job.put("employerId", employer.get("id"));
        addJob(job);
        return ok();
    }

    /**
     * The detail of a job: its fields, times as yyyy-MM-dd HH:mm (the meeting on the working day,
     * locked for applications two hours before it), and, for the worker, the application.
     */
    Map<String, Object> detail(Map<String, Object> job, Map<String, Object> worker) {
        Map<String, Object> d = row(job, worker);
        String day = (String) job.get("workingDate");
        java.time.LocalDateTime meet = java.time.LocalDateTime.parse(day + "T" + job.getOrDefault("meetTime", job.get("timeBegin")));
        d.put("timeBegin", day + " " + job.get("timeBegin"));
        d.put("timeEnd", day + " " + job.get("timeEnd"));
        d.put("meetTime", meet.toString().replace('T', ' '));
        d.put("lockTime", meet.minusHours(2).toString().replace('T', ' '));
        d.putIfAbsent("publisherPhone2", "");
        d.putIfAbsent("reqLevel", 1);
        d.put("reqLevel", d.get("reqLevel") == null ? 1 : d.get("reqLevel"));
        d.put("publisherPhone2", d.get("publisherPhone2") == null ? "" : d.get("publisherPhone2"));
        d.put("contractNo", "HW" + job.get("id"));
        return d;
    }

    /** The job's applicants as the employer sees them (a rejection is 100 there). */
    List<Map<String, Object>> applicants(Map<String, Object> job, int orderBy) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : applications) {
            if (!a.get("jobId").equals(job.get("id"))) {
                continue;
            }
            Map<String, Object> w = userById((Integer) a.get("workerId"));
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("id", w.get("id"));
            r.put("applyId", a.get("id"));
            r.put("name", w.get("name"));
            r.put("sex", w.get("sex"));
            r.put("level", w.get("level"));
            r.put("avatarUrl", w.get("curAvatar"));
            r.put("workingLife", w.get("workingLife"));
            r.put("workingLifeDescp", dictName("workingLife", w.get("workingLife")));
            r.put("skill", w.get("skill"));
            r.put("skillDescp", dictName("skill", w.get("skill")));
            int state = (Integer) a.get("applyState");
            r.put("applyState", state == 3 ? 100 : state);
            r.put("executeState", a.getOrDefault("executeState", 0));
            r.put("actualHoursNumber", a.getOrDefault("actualHoursNumber", 0));
            r.put("evalWorker", a.get("evalWorker"));
            list.add(r);
        }
        // 1 applied first, 2 most stars, 3 longest working life; 0 as applied
        if (orderBy == 2) {
            list.sort(Comparator.comparing((Map<String, Object> r) -> ((Number) r.get("level")).intValue()).reversed());
        } else if (orderBy == 3) {
            list.sort(Comparator.comparing((Map<String, Object> r) -> ((Number) r.getOrDefault("workingLife", 0)).intValue()).reversed());
        }
        return list;
    }

    /** The dictionary the app gets from user/getDictData. */
    final Map<String, Object> dict;

    @SuppressWarnings("unchecked")
    String dictName(String type, Object id) {
        for (Map<String, Object> e : (List<Map<String, Object>>) dict.get(type)) {
            if (e.get("id").equals(id)) {
                return (String) e.get("name");
            }
        }
        return "";
    }

    Map<String, Object> userById(int id) {
        for (Map<String, Object> u : users) {
            if ((Integer) u.get("id") == id) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> ownJob(Map<String, Object> employer, String jobId) {
        Map<String, Object> job = jobId == null ? null : job(Integer.parseInt(jobId));
        return job != null && job.get("employerId").equals(employer.get("id")) ? job : null;
    }

    synchronized Map<String, Object> jobDetail(String token, Map<String, String> p) {
        Map<String, Object> employer = employer(token);
        if (employer == null) {
            return sessionFailure(this, token);
        }
        Map<String, Object> job = ownJob(employer, p.get("jobId"));
        if (job == null) {
            return fail(1);
        }
        Map<String, Object> d = detail(job, null);
        d.put("inviteCode", job.get("inviteCode"));
        Map<String, String> firstPage = new java.util.HashMap<String, String>(p);
        firstPage.put("from", "0");
        d.put("applicants", StandInServer.page(applicants(job, Integer.parseInt(p.getOrDefault("orderBy", "0"))), firstPage));
        return ok("data", d);
    }

    synchronized Map<String, Object> jobApplicants(String token, Map<String, String> p) {
        Map<String, Object> employer = employer(token);
        if (employer == null) {
            return sessionFailure(this, token);
        }
        Map<String, Object> job = ownJob(employer, p.get("jobId"));
        if (job == null) {
            return fail(1);
        }
        return ok("dataList", StandInServer.page(applicants(job, Integer.parseInt(p.getOrDefault("orderBy", "0"))), p));
    }

    /**
     * Settles a job from the balance (applyId, eval 0..3, money, hoursNumber of each accepted
     * worker): eval 0 is not paid (executeState 11), the others are paid; the job's totals are
     * the pay plus the service fee at the job's rate, and the job is settled (state 10).
     */
    @SuppressWarnings("unchecked")
    private void settle(Map<String, Object> job, String balanceInfo) throws IOException {
        double salary = 0;
        for (Map<String, Object> b : (List<Map<String, Object>>) JSON.readValue(balanceInfo, List.class)) {
            for (Map<String, Object> a : applications) {
                if (a.get("id").equals(b.get("applyId")) && a.get("jobId").equals(job.get("id"))) {
                    int eval = ((Number) b.get("eval")).intValue();
                    double pay = eval == 0 ? 0 : ((Number) b.get("money")).doubleValue();
                    a.put("evalWorker", eval);
                    a.put("actualHoursNumber", ((Number) b.get("hoursNumber")).doubleValue());
                    a.put("shouldPay", pay);
                    a.put("executeState", eval == 0 ? 11 : 10);
                    salary += pay;
                }
            }
        }
        double fee = salary * ((Number) job.get("serviceRate")).doubleValue();
        job.put("totalSalary", salary);
        job.put("totalServiceCharge", fee);
        job.put("totalPay", salary + fee);
        job.put("state", 10);
        job.put("canClose", false);
    }

    /** The employer's job if it is closed for settlement and not settled yet, else null. */
    private Map<String, Object> settleableJob(Map<String, Object> employer, String jobId) {
        Map<String, Object> job = ownJob(employer, jobId);
        return job != null && Boolean.TRUE.equals(job.get("canClose")) && (Integer) job.get("state") < 10 ? job : null;
    }

    /** Settlement without payment, for a job closed for settlement. */
    synchronized Map<String, Object> jobBalance(String token, String jobId, String balanceInfo) throws IOException {
        Map<String, Object> employer = employer(token);
        if (employer == null) {
            return sessionFailure(this, token);
        }
        Map<String, Object> job = settleableJob(employer, jobId);
        if (job == null) {
            return fail(1);
        }
        settle(job, balanceInfo);
        return ok();
    }

    /** A WeChat pay order for the settlement; the job is settled when the payment notice comes. */
    synchronized Map<String, Object> jobWxPrepay(String token, String jobId, String balanceInfo) {
        Map<String, Object> employer = employer(token);
        if (employer == null) {
            return sessionFailure(this, token);
        }
        Map<String, Object> job = settleableJob(employer, jobId);
        if (job == null) {
            return fail(1);
        }
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        prepays.put(prepayId, new Object[] {job.get("id"), balanceInfo});
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("appid", "standin");
        order.put("partnerid", "standin-merchant");
        order.put("prepayid", prepayId);
        order.put("package", "Sign=WXPay");
        order.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign here is only the hex Java hash of the prepay id plus the nonce, and appid and
        // partnerid are fixed strings. WeChat Pay instead signs all of the order's parameters,
        // sorted by name, with the merchant's API key (MD5 or HMAC-SHA256, uppercase hex). Its
        // prepay id also comes from WeChat's unified order call, where this one is made locally.
        order.put("sign", Integer.toHexString((prepayId + order.get("noncestr")).hashCode()));
        return ok("data", order);
    }

    /** The payment notice: a paid order settles its job. */
    public synchronized Map<String, Object> payNotify(String prepayId) throws IOException {
        Object[] order = prepays.remove(prepayId);
        if (order == null) {
            return fail(1);
        }
        settle(job((Integer) order[0]), (String) order[1]);
        return ok();
    }

    /** The employer's own data. */
    synchronized Map<String, Object> employerCurrent(String token) {
        Map<String, Object> employer = employer(token);
        if (employer == null) {
            return sessionFailure(this, token);
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"level", "contactName", "industry", "scale", "address"}) {
            d.put(key, employer.get(key));
        }
        d.put("recommanded", employer.get("recommended"));
        d.put("licenseImageUrl", employer.get("licenseImgUrl"));
        d.put("commissionRate", employer.getOrDefault("commissionRate", 0.1));
        return ok("data", d);
    }

    // ---- workers as employers see them ----

    synchronized Map<String, Object> workerDetail(String workerId) {
        Map<String, Object> w = workerId == null ? null : userById(Integer.parseInt(workerId));
        if (w == null || !Integer.valueOf(2).equals(w.get("type"))) {
            return fail(1);
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"id", "sex", "name", "height", "mobile", "idCard", "healthCertificate", "skill",
                "workingLife", "address"}) {
            d.put(key, w.get(key));
        }
        d.put("eval", w.get("level"));
        d.put("avatarUrl", w.get("curAvatar"));
        return ok("data", d);
    }

    /** The ratings a worker got at settlements, newest first. */
    synchronized Map<String, Object> workerEvals(String workerId, Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = applications.size() - 1; i >= 0; i--) {
            Map<String, Object> a = applications.get(i);
            if (String.valueOf(a.get("workerId")).equals(workerId) && a.get("evalWorker") != null) {
                Map<String, Object> job = job((Integer) a.get("jobId"));
                java.time.LocalDateTime at = java.time.LocalDateTime.parse(job.get("workingDate") + "T" + job.get("timeEnd"));
                Map<String, Object> e = new LinkedHashMap<String, Object>();
                e.put("employerImgUrl", job.get("companyImageUrl"));
                e.put("name", job.get("companyName"));
                e.put("evalTime", at.toString().replace('T', ' '));
                e.put("dayInterval", ChronoUnit.DAYS.between(LocalDate.now(), at.toLocalDate()));
                e.put("eval", a.get("evalWorker"));
                list.add(e);
            }
        }
        return ok("dataList", StandInServer.page(list, p));
    }

    // ---- worker: job detail, apply, evaluate, nearby ----

    private Map<String, Object> worker(String token) {
        Map<String, Object> u = user(token);
        return u != null && Integer.valueOf(2).equals(u.get("type")) ? u : null;
    }

    /** A worker's (or, with no token, a guest's) view of a job. */
    synchronized Map<String, Object> workerJobDetail(String token, String jobId, boolean guest) {
        Map<String, Object> worker = guest ? null : worker(token);
        if (!guest && worker == null) {
            return sessionFailure(this, token);
        }
        Map<String, Object> job = jobId == null ? null : job(Integer.parseInt(jobId));
        return job == null ? fail(1) : ok("data", detail(job, worker));
    }

    /**
     * Applies for a published job with places left, once, with the job's invite code if it has
     * one. 131: full; 132: wrong invite code; 133: applied before; 134: not open.
     */
    synchronized Map<String, Object> applyJob(String token, String jobId, String inviteCode) {
        Map<String, Object> worker = worker(token);
        if (worker == null) {
            return sessionFailure(this, token);
        }
        Map<String, Object> job = jobId == null ? null : job(Integer.parseInt(jobId));
        if (job == null || (Integer) job.get("state") != 2) {
            return fail(134);
        }
        if (application(job, worker) != null) {
            return fail(133);
        }
        if (signNumber(job) >= ((Number) job.get("number")).intValue()) {
            return fail(131);
        }
        Object code = job.get("inviteCode");
        if (code != null && !"".equals(code) && !code.equals(inviteCode)) {
            return fail(132);
        }
        Map<String, Object> a = new LinkedHashMap<String, Object>();
        a.put("id", newId());
        a.put("jobId", job.get("id"));
        a.put("workerId", worker.get("id"));
        a.put("applyState", 1);
        applications.add(a);
        return ok();
    }

    /** The worker rates a settled job once: environment and honesty, 1 good .. 3 bad. */
    synchronized Map<String, Object> evalJob(String token, String applyId, String environment, String honesty) {
        Map<String, Object> worker = worker(token);
        if (worker == null) {
            return sessionFailure(this, token);
        }
        for (Map<String, Object> a : applications) {
            if (String.valueOf(a.get("id")).equals(applyId) && a.get("workerId").equals(worker.get("id"))) {
                Object execute = a.get("executeState");
                if ((Integer) job((Integer) a.get("jobId")).get("state") != 10 || Boolean.TRUE.equals(a.get("isWorkerEval"))
                        || !(Integer.valueOf(9).equals(execute) || Integer.valueOf(10).equals(execute))) {
                    return fail(1);
                }
                a.put("isWorkerEval", true);
                a.put("evalEnviroment", Integer.valueOf(environment));
                a.put("evalHonesty", Integer.valueOf(honesty));
                return ok();
            }
        }
        return fail(1);
    }

    /** Published jobs within 50 km of the given point, nearest first. */
    synchronized Map<String, Object> nearbyJobs(String token, String longitude, String latitude) {
        Map<String, Object> worker = worker(token);
        if (worker == null) {
            return sessionFailure(this, token);
        }
        double lon = Double.parseDouble(longitude), lat = Double.parseDouble(latitude);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> j : jobs) {
            if ((Integer) j.get("state") == 2 && j.get("latitude") != null
                    && distance(lat, lon, ((Number) j.get("latitude")).doubleValue(), ((Number) j.get("longitude")).doubleValue()) <= 50000) {
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                for (String key : new String[] {"id", "companyName", "address", "level", "number", "salary", "timeBegin",
                        "timeEnd", "workingDate", "longitude", "latitude"}) {
                    r.put(key, j.get(key));
                }
                r.put("signNumber", signNumber(j));
                r.put("dayInterval", ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse((String) j.get("workingDate"))));
                r.put("distance", distance(lat, lon, ((Number) j.get("latitude")).doubleValue(), ((Number) j.get("longitude")).doubleValue()));
                list.add(r);
            }
        }
        list.sort(Comparator.comparing(r -> (Double) r.get("distance")));
        return ok("dataList", list);
    }

    /** Metres between two points on the earth. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---- profiles ----

    /** A worker's own data. */
    synchronized Map<String, Object> workerCurrent(String token) {
        Map<String, Object> worker = worker(token);
        if (worker == null) {
            return sessionFailure(this, token);
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"height", "idCard", "address", "skill", "workingLife", "healthCertificate", "level"}) {
            d.put(key, worker.get(key));
        }
        d.put("recommanded", worker.get("recommended"));
        return ok("data", d);
    }

    /**
     * Changes one field of the logged-in user (type 1 employer, 2 worker, 0 either). Sex, skill,
     * working life, industry and scale are numbers; a recommending mobile must have an account
     * (150).
     */
    synchronized Map<String, Object> updateField(String token, int type, String field, String value) {
        Map<String, Object> u = user(token);
        if (u == null || (type != 0 && !Integer.valueOf(type).equals(u.get("type")))) {
            return sessionFailure(this, token);
        }
        if ("recommended".equals(field) && value != null && !value.isEmpty() && userByMobile(value) == null) {
            return fail(150);
        }
        boolean number = java.util.Arrays.asList("sex", "skill", "workingLife", "industry", "scale").contains(field);
        u.put(field, number ? Integer.valueOf(value) : value);
        return ok();
    }

    /** Renaming an employer sends it back to review; data is the review state. */
    synchronized Map<String, Object> updateEmployerName(String token, String name) {
        Map<String, Object> employer = employer(token);
        if (employer == null) {
            return sessionFailure(this, token);
        }
        employer.put("name", name);
        employer.put("state", 1);
        return ok("data", 1);
    }

    /** A new licence sends the employer back to review. */
    synchronized Map<String, Object> uploadLicense(String token, String url) {
        Map<String, Object> employer = employer(token);
        if (employer == null) {
            return sessionFailure(this, token);
        }
        employer.put("licenseImgUrl", url);
        employer.put("state", 1);
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("state", 1);
        d.put("url", url);
        return ok("data", d);
    }

    /** A rejected employer asks for review again. */
    synchronized Map<String, Object> applyApproval(String token) {
        Map<String, Object> employer = employer(token);
        if (employer == null) {
            return sessionFailure(this, token);
        }
        if (Integer.valueOf(3).equals(employer.get("state"))) {
            employer.put("state", 1);
        }
        return ok("data", java.util.Collections.singletonMap("state", employer.get("state")));
    }

    synchronized Map<String, Object> updateWeixin(String token, String code, String openId, String nickName) {
        Map<String, Object> worker = worker(token);
        if (worker == null) {
            return sessionFailure(this, token);
        }
        Map<String, Object> wx = WeChat.identity(code);
        if (wx == null || !wx.get("openId").equals(openId)) {
            return fail(16);
        }
        worker.put("weixin", nickName);
        worker.put("weixinOpenId", openId);
        return ok();
    }

    synchronized Map<String, Object> uploadAvatar(String token, String avatar) {
        Map<String, Object> u = user(token);
        if (u == null) {
            return sessionFailure(this, token);
        }
        u.put("curAvatar", avatar);
        return ok();
    }

    /** The parameters of the session, sent AES-encrypted with its key. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> datas(String token, String datas) throws Exception {
        return JSON.readValue(Crypto.aesDecrypt(sessions.get(token).aesKey, datas), Map.class);
    }

    /** 11: wrong verification code for the new mobile; 12: the mobile has an account. */
    synchronized Map<String, Object> updateMobile(String token, String datas) throws Exception {
        Map<String, Object> u = user(token);
        if (u == null) {
            return sessionFailure(this, token);
        }
        Map<String, Object> p = datas(token, datas);
        String mobile = (String) p.get("mobile");
        if (userByMobile(mobile) != null) {
            return fail(12);
        }
        if (!String.valueOf(p.get("verifyCode")).equals(verifyCodes.get(mobile))) {
            return fail(11);
        }
        verifyCodes.remove(mobile);
        u.put("mobile", mobile);
        return ok();
    }

    /** 3: the old password is wrong. */
    synchronized Map<String, Object> updatePassword(String token, String datas) throws Exception {
        Map<String, Object> u = user(token);
        if (u == null) {
            return sessionFailure(this, token);
        }
        Map<String, Object> p = datas(token, datas);
        if (!u.get("password").equals(p.get("oldpwd"))) {
            return fail(WRONG_LOGIN);
        }
        u.put("password", p.get("newpwd"));
        return ok();
    }

    /** The employer's totals from its settled jobs. */
    synchronized Map<String, Object> employerAccount(String token) {
        Map<String, Object> employer = employer(token);
        if (employer == null) {
            return sessionFailure(this, token);
        }
        double salary = 0, fees = 0, hours = 0;
        int workers = 0, published = 0;
        for (Map<String, Object> j : jobs) {
            if (!j.get("employerId").equals(employer.get("id"))) {
                continue;
            }
            published++;
            if ((Integer) j.get("state") == 10) {
                salary += ((Number) j.get("totalSalary")).doubleValue();
                fees += ((Number) j.get("totalServiceCharge")).doubleValue();
                for (Map<String, Object> a : applications) {
                    if (a.get("jobId").equals(j.get("id")) && Integer.valueOf(10).equals(a.get("executeState"))) {
                        workers++;
                        hours += ((Number) a.get("actualHoursNumber")).doubleValue();
                    }
                }
            }
        }
        double recharge = ((Number) employer.getOrDefault("recharge", 0)).doubleValue();
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("empTotalRecharge", recharge);
        d.put("fundBalance", recharge - salary - fees);
        d.put("empServiceCharge", fees);
        d.put("empWorkersNumber", workers);
        d.put("empTotalSalary", salary);
        d.put("empHoursNumber", hours);
        d.put("empJobPublishNumber", published);
        return ok("data", d);
    }

    // ---- back office ----

    public synchronized Map<String, Object> reviewEmployer(String mobile, int state) {
        Map<String, Object> u = userByMobile(mobile);
        if (u == null) {
            return fail(1);
        }
        u.put("state", state);
        return ok();
    }

    /** Accepts (applyState 2, the worker then works: executeState 1) or rejects (3) an application. */
    public synchronized Map<String, Object> reviewApplication(int jobId, String mobile, int applyState) {
        Map<String, Object> job = job(jobId);
        Map<String, Object> a = job == null ? null : application(job, userByMobile(mobile));
        if (a == null || (Integer) a.get("applyState") != 1) {
            return fail(1);
        }
        a.put("applyState", applyState);
        if (applyState == 2) {
            a.put("executeState", 1);
        }
        return ok();
    }

    /** The work is done: the employer may now settle the job. */
    public synchronized Map<String, Object> closeJob(int jobId) {
        Map<String, Object> job = job(jobId);
        if (job == null || (Integer) job.get("state") >= 10) {
            return fail(1);
        }
        job.put("state", 4);
        job.put("canClose", true);
        return ok();
    }
}
