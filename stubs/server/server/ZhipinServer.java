// Stand-in for the app's PHP backend (/zhipin/*.php): an in-memory HTTP server with an operator console.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZhipinServer {
	static final int PAGE = 10;
	static final String HELP = "commands: certify <uid> y|f|n | review <jid> 1|2|3 (1 pending, 2 approved, 3 rejected) | suggestions | help";
	static final String[] USINFO = {"id", "phone", "status", "avatar", "name", "sex", "workyear"};
	static final String[] ARCHIVE = {"school", "major", "degree", "etimeframe", "description", "city", "salary", "jcall", "pfd", "occall",
			"cpname", "wtimeframe", "department", "workcontent", "performance", "jstatus", "qualities", "coview", "coquan"};
	// setArchive.php key -> résumé field
	static final String[][] ARCHIVE_KEYS = {{"jcall", "jcall"}, {"city", "city"}, {"salary", "salary"}, {"jstus", "jstatus"}, {"degree", "degree"},
			{"etime", "etimeframe"}, {"descr", "description"}, {"yosi", "qualities"}, {"wcontent", "workcontent"}, {"perform", "performance"},
			{"occall", "occall"}, {"depart", "department"}, {"school", "school"}, {"major", "major"}, {"cpname", "cpname"},
			{"wtime", "wtimeframe"}, {"pfd", "pfd"}};
	static final String[] BOSS = {"position", "depart", "deptdesc", "feats", "cpname", "cpshort", "cpintro", "cpind", "cpsize", "homepage",
			"address", "cplogo", "certified"};
	static final String[] BOSS_SET = {"position", "depart", "deptdesc", "feats", "cpshort", "cpname", "cpintro", "cpsize", "homepage", "address"};
	static final String[] JOB_SET = {"jclass", "jname", "salary", "request", "degree", "city", "descript"};
	static final String[] JOB = {"id", "jclass", "jname", "salary", "request", "degree", "city", "descript", "status", "viewtimes", "favotimes", "isShow"};
	static final String[] JOB_ROW = {"id", "jname", "favotimes", "viewtimes", "city", "jclass", "status", "isShow"};
	static final String[] SEEKER = {"name", "avatar", "jstatus", "salary", "workyear", "city", "sex", "qualities", "jcall"};
	static final Pattern SPAN = Pattern.compile("(\\d+)[k年人]?(?:-(\\d+))?[k年人]?(以下|以上|以内)?");

	private final HttpServer http;
	private final ExecutorService pool;
	private final Path files;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new SecureRandom();

	/**
	 * All records live in these maps and lists only for the life of the process, while PHP keeps
	 * nothing in memory between requests, so a PHP backend has to store them elsewhere.
	 */
	private final Map<String, Map<String, String>> users = new LinkedHashMap<>(), archives = new HashMap<>(), bosses = new HashMap<>(),
			jobs = new LinkedHashMap<>(), photos = new LinkedHashMap<>();
	// relations, oldest first: {uid, jid}, {jid, uid}, {vid, uid}, {bid, aid, jid}, {bid, uid, jid}, {uid, content}
	private final List<String[]> jobFavs = new ArrayList<>(), jobViews = new ArrayList<>(), resumeViews = new ArrayList<>(),
			resumeFavs = new ArrayList<>(), convs = new ArrayList<>(), suggestions = new ArrayList<>();
	private final Map<String, String> sms = new HashMap<>();
	private int userSeq, jobSeq, photoSeq, fileSeq;
	private String version, updatelog, addate;
	private Path apk;

	private ZhipinServer(int port, Path files) throws IOException {
		this.files = files;
		String a = System.getProperty("release.apk");
		setRelease(System.getProperty("release.version", "1.0"), System.getProperty("release.log", ""), System.getProperty("release.date", ""),
				a == null || a.isEmpty() ? null : Paths.get(a));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "zhipin");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/zhipin/", this::serve);
		http.start();
	}

	public static ZhipinServer start(int port) throws IOException {
		String f = System.getProperty("files");
		Path dir = f == null || f.isEmpty() ? Files.createTempDirectory("zhipin") : Files.createDirectories(Paths.get(f));
		return new ZhipinServer(port, dir.toAbsolutePath().normalize());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public synchronized String smsCode(String phone) {
		return sms.get(phone);
	}

	public synchronized boolean certify(String uid, String certified) {
		if (!users.containsKey(uid) || !certified.matches("[yfn]")) return false;
		boss(uid).put("certified", certified);
		return true;
	}

	public synchronized boolean review(String jid, String status) {
		Map<String, String> j = jobs.get(jid);
		if (j == null || !status.matches("[123]")) return false;
		j.put("status", status);
		return true;
	}

	public synchronized List<String> suggestions() {
		List<String> l = new ArrayList<>();
		for (String[] s : suggestions) l.add(s[0] + ": " + s[1]);
		return l;
	}

	public synchronized void setRelease(String version, String updatelog, String addate, Path apk) {
		this.version = version;
		this.updatelog = updatelog;
		this.addate = addate;
		this.apk = apk;
	}

	public String command(String line) {
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
			case "certify":
				return w.length == 3 && certify(w[1], w[2]) ? "ok" : "usage: certify <uid of a user> y|f|n";
			case "review":
				return w.length == 3 && review(w[1], w[2]) ? "ok" : "usage: review <id of a job> 1|2|3";
			case "suggestions":
				List<String> l = suggestions();
				return l.isEmpty() ? "no suggestions" : String.join("\n", l);
			case "":
			case "help":
				return HELP;
			default:
				return "unknown command; " + HELP;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
		ZhipinServer s = start(port);
		System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port() + "/zhipin/ (files in " + s.files + ")");
		System.out.println("sule.host=http://127.0.0.1:" + s.port());
		System.out.println(HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String l; (l = in.readLine()) != null; ) System.out.println(s.command(l));
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/zhipin/".length());
			if (path.endsWith(".php")) {
				Form f = new Form(ex);
				JsonElement r;
				// Every endpoint runs under this one lock, so requests are handled one at a time,
				// whereas PHP serves each request in its own worker, concurrently.
				synchronized (this) {
					r = api(path.substring(0, path.length() - 4), f);
				}
				if (r == null) send(ex, 404, "text/plain", "not found".getBytes());
				else send(ex, 200, "application/json; charset=UTF-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
			} else {
				Path p = file(path);
				if (p == null) send(ex, 404, "text/plain", "not found".getBytes());
				else send(ex, 200, type(p.getFileName().toString()), Files.readAllBytes(p));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	private synchronized Path file(String rel) {
		if (apk != null && rel.equals(appath())) return apk;
		Path p = files.resolve(rel).normalize();
		return p.startsWith(files) && Files.isRegularFile(p) ? p : null;
	}

	private static String type(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".webp")) return "image/webp";
		if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	private String save(String dir, String base, Form.Upload up) throws IOException {
		String n = up.name();
		String ext = n.matches(".*\\.[A-Za-z0-9]{1,5}") ? n.substring(n.lastIndexOf('.')).toLowerCase() : ".png";
		Files.createDirectories(files.resolve(dir));
		String rel;
		do rel = dir + "/" + base + "_" + (++fileSeq) + ext;
		while (Files.exists(files.resolve(rel)));
		Files.write(files.resolve(rel), up.data());
		return rel;
	}

	// ---- endpoints ----

	private JsonElement api(String name, Form f) throws IOException {
		switch (name) {
			case "login": {
				Map<String, String> u = byPhone(f.get("phone"));
				boolean ok = u != null && u.get("passw").equals(f.get("psw"));
				return kv("isMatch", ok, "usinfo", obj(ok ? u : null, USINFO));
			}
			case "sendsms": {
				String phone = f.get("phone");
				if (!phone.isEmpty()) {
					String code = String.format("%06d", random.nextInt(1000000));
					sms.put(phone, code);
					System.out.println("SMS to " + phone + ": " + code);
				}
				return kv("result", kv("successful", String.valueOf(!phone.isEmpty())));
			}
			case "checksms": {
				String phone = f.get("phone"), passw = f.get("passw");
				Map<String, String> u = byPhone(phone);
				boolean code = codeOk(phone, f.get("vcode"));
				if (!f.get("isReset").isEmpty()) {
					boolean done = u != null && code && !passw.isEmpty();
					if (done) u.put("passw", passw);
					return kv("done", done);
				}
				if (u != null) return kv("action", "login");
				boolean ok = code && !passw.isEmpty() && !phone.isEmpty();
				if (ok) {
					u = new HashMap<>();
					u.put("id", String.valueOf(++userSeq));
					u.put("phone", phone);
					u.put("passw", passw);
					u.put("status", "0");
					users.put(u.get("id"), u);
				}
				return kv("action", "register", "result", kv("successful", String.valueOf(ok)));
			}
			case "vercode_login": {
				Map<String, String> u = byPhone(f.get("phone"));
				String r = u == null ? "User does not exist" : codeOk(f.get("phone"), f.get("vcode")) ? "success" : "unmatch";
				return kv("result", r, "usinfo", obj(r.equals("success") ? u : null, USINFO));
			}
			case "checkpassw": {
				Map<String, String> u = users.get(f.get("uid"));
				return kv("result", u != null && u.get("passw").equals(f.get("passw")) ? 1 : 0);
			}
			case "checkSMSreset": {
				Map<String, String> u = users.get(f.get("uid"));
				String phone = f.get("phone");
				String r = u == null || phone.isEmpty() ? "failed" : !codeOk(phone, f.get("vcode")) ? "unmatch" : byPhone(phone) != null ? "registered" : "success";
				if (r.equals("success")) u.put("phone", phone);
				return kv("result", r);
			}
			case "setbasic": {
				Map<String, String> u = users.get(f.get("uid"));
				if (u == null) return kv("result", false);
				if (f.has("passw") || f.has("opassw")) {
					if (!u.get("passw").equals(f.get("opassw")) || f.get("passw").isEmpty()) return kv("result", false);
					u.put("passw", f.get("passw"));
				}
				for (String k : new String[]{"name", "sex", "workyear", "status"}) if (f.has(k)) u.put(k, f.get(k));
				return kv("result", true);
			}
			case "getbasic": {
				Map<String, String> u = users.get(f.get("uid"));
				JsonObject o = obj(u, "id", "name", "sex", "workyear", "status", "avatar");
				o.addProperty("cpshort", boss(f.get("uid")).getOrDefault("cpshort", ""));
				return o;
			}
			case "setavatar": {
				Map<String, String> u = users.get(f.get("id"));
				Form.Upload up = f.file("image");
				if (u == null || up == null) return kv("result", 0);
				u.put("avatar", save("upload/avatar", u.get("id"), up));
				return kv("result", 1);
			}
			case "getArchive":
				return archiveJson(f.get("uid"), f.get("vid"));
			case "setArchive": {
				if (!users.containsKey(f.get("uid"))) return kv("result", 0);
				Map<String, String> a = archive(f.get("uid"));
				int changed = 0; // 0: nothing changed
				for (String[] k : ARCHIVE_KEYS) if (f.has(k[0]) && !f.get(k[0]).equals(a.put(k[1], f.get(k[0])))) changed = 1;
				return kv("result", changed);
			}
			case "getbossinfo":
				return obj(boss(f.get("uid")), BOSS);
			case "setbossinfo": {
				if (!users.containsKey(f.get("uid"))) return kv("result", 0);
				Map<String, String> b = boss(f.get("uid"));
				for (String k : BOSS_SET) if (f.has(k)) b.put(k, f.get(k));
				return kv("result", 1);
			}
			case "upload_cardlogo": {
				Form.Upload up = f.file("card");
				if (!users.containsKey(f.get("bid")) || up == null) return kv("result", "failed");
				boss(f.get("bid")).put("card", save("upload/card", f.get("bid"), up));
				return kv("result", "success");
			}
			case "getcompanyphotos": {
				JsonArray a = new JsonArray();
				for (Map<String, String> p : photos.values())
					if (!f.get("cpname").isEmpty() && p.get("cpname").equals(f.get("cpname"))) a.add(obj(p, "pid", "cpname", "imgurl", "byUID"));
				return a;
			}
			case "upload_companyPhotos": {
				Form.Upload up = f.file("photo");
				if (!users.containsKey(f.get("bid")) || up == null || f.get("cpname").isEmpty())
					return kv("result", "failed", "picinfo", obj(null, "byUID", "imgurl", "cpname", "pid"));
				Map<String, String> p = new HashMap<>();
				p.put("pid", String.valueOf(++photoSeq));
				p.put("cpname", f.get("cpname"));
				p.put("byUID", f.get("bid"));
				p.put("imgurl", save("upload/cp", p.get("pid"), up));
				photos.put(p.get("pid"), p);
				return kv("result", "success", "picinfo", obj(p, "byUID", "imgurl", "cpname", "pid"));
			}
			case "del_companyphotos": {
				Map<String, String> p = photos.remove(f.get("pid"));
				if (p == null) return kv("result", "failed");
				Files.deleteIfExists(files.resolve(p.get("imgurl")));
				return kv("result", "success");
			}
			case "list_company": {
				JsonArray a = new JsonArray();
				for (String uid : users.keySet()) {
					Map<String, String> b = bosses.get(uid);
					if (b == null || b.getOrDefault("cpname", "").isEmpty() || b.getOrDefault("cpsize", "").isEmpty()) continue;
					String img = "";
					for (Map<String, String> p : photos.values())
						if (p.get("cpname").equals(b.get("cpname"))) {
							img = p.get("imgurl");
							break;
						}
					a.add(kv("uid", uid, "cpname", b.get("cpname"), "cpsize", b.get("cpsize"), "imgurl", img, "cplogo", b.getOrDefault("cplogo", "")));
				}
				return a;
			}
			case "company_hotjob": {
				String cp = f.get("cpname");
				List<Map<String, String>> l = visibleJobs(j -> !cp.isEmpty() && cp.equals(boss(j.get("uid")).get("cpname")));
				l.sort(Comparator.comparingInt(j -> -num(j.get("viewtimes"))));
				return cards(page(l, f));
			}
			case "createjob": {
				if (!users.containsKey(f.get("uid"))) return kv("result", "failed");
				Map<String, String> j = new HashMap<>();
				j.put("id", String.valueOf(++jobSeq));
				j.put("uid", f.get("uid"));
				for (String k : JOB_SET) j.put(k, f.get(k));
				j.put("status", "2");
				j.put("isShow", "y");
				j.put("viewtimes", "0");
				jobs.put(j.get("id"), j);
				return kv("result", "success");
			}
			case "modjob": {
				Map<String, String> j = ownJob(f.get("id"), f.get("uid"));
				if (j == null) return kv("result", 0);
				for (String k : JOB_SET) if (f.has(k)) j.put(k, f.get(k));
				return kv("result", 1);
			}
			case "job_deal": {
				Map<String, String> j = ownJob(f.get("jid"), f.get("bid"));
				if (j == null) return kv("result", 0);
				if (f.get("do").equals("c")) j.put("isShow", j.get("isShow").equals("y") ? "n" : "y");
				else if (f.get("do").equals("d")) {
					jobs.remove(j.get("id"));
					jobFavs.removeIf(r -> r[1].equals(j.get("id")));
					jobViews.removeIf(r -> r[0].equals(j.get("id")));
				} else return kv("result", 0);
				return kv("result", 1);
			}
			case "bossget_joblist": {
				JsonArray a = new JsonArray();
				for (Map<String, String> j : newest(jobs.values())) if (j.get("uid").equals(f.get("id"))) a.add(jobJson(j, JOB_ROW));
				return a;
			}
			case "job_detail": {
				Map<String, String> j = jobs.get(f.get("jid"));
				String uid = f.get("uid");
				if (j != null && users.containsKey(uid) && !uid.equals(j.get("uid"))) {
					j.put("viewtimes", String.valueOf(num(j.get("viewtimes")) + 1));
					touch(jobViews, j.get("id"), uid, null);
				}
				return jobJson(j, JOB);
			}
			case "list_jobviewer":
			case "list_jobsfavor": {
				boolean views = name.equals("list_jobviewer");
				JsonArray a = new JsonArray();
				for (String[] r : newest(views ? jobViews : jobFavs)) {
					String jid = views ? r[0] : r[1], uid = views ? r[1] : r[0];
					if (jid.equals(f.get("jid"))) a.add(seekerRow(uid, "id"));
				}
				return a;
			}
			case "intent_list":
			case "search_intention": {
				boolean intent = name.equals("intent_list");
				String jcall = f.get(intent ? "jname" : "jcall");
				List<String> l = new ArrayList<>();
				for (String uid : newest(users.keySet())) {
					Map<String, String> a = archives.get(uid);
					if (!users.get(uid).getOrDefault("status", "").equals("1") || a == null || a.getOrDefault("jcall", "").isEmpty()) continue;
					if (!a.get("jcall").contains(jcall) || !same(f.get("city"), a.get("city"))) continue;
					if (!intent && !(overlap(f.get("workyear"), users.get(uid).getOrDefault("workyear", "")) && same(f.get("degree"), a.get("degree"))
							&& same(f.get("jstatus"), a.get("jstatus")) && overlap(f.get("salary"), a.getOrDefault("salary", "")))) continue;
					l.add(uid);
				}
				String order = intent ? f.get("order") : "";
				if (order.equals("coview")) l.sort(Comparator.comparingInt(u -> -num(archives.get(u).get("coview"))));
				if (order.equals("coquan")) l.sort(Comparator.comparingInt(u -> -coquan(u)));
				JsonArray a = new JsonArray();
				for (String uid : page(l, f)) a.add(seekerRow(uid, "id"));
				return a;
			}
			case "bossget_favolist": {
				JsonArray a = new JsonArray();
				for (String[] r : newest(resumeFavs))
					if (r[0].equals(f.get("bid"))) {
						JsonObject o = seekerRow(r[1], "id");
						o.addProperty("byJID", r[2]);
						a.add(o);
					}
				return a;
			}
			case "resumecollect": {
				String bid = f.get("uid"), aid = f.get("aid");
				if (!users.containsKey(bid) || !users.containsKey(aid)) return kv("result", "failed");
				return kv("result", touch(resumeFavs, bid, aid, f.get("jid")) ? "duplicate" : "success");
			}
			case "del_resumefav":
				resumeFavs.removeIf(r -> r[0].equals(f.get("bid")) && r[1].equals(f.get("rid")));
				return kv("result", 1);
			case "createCommunicate": {
				String bid = f.get("bid"), uid = f.get("uid");
				if (bid.equals(uid)) return kv("result", "unavailable");
				if (!users.containsKey(bid) || !users.containsKey(uid)) return kv("result", "failed");
				return kv("result", touch(convs, bid, uid, f.get("jid")) ? "duplicate" : "success");
			}
			case "list_commuuser": {
				List<String> l = new ArrayList<>();
				for (String[] r : newest(convs)) if (r[0].equals(f.get("bid"))) l.add(r[1]);
				JsonArray a = new JsonArray();
				for (String uid : page(l, f)) a.add(seekerRow(uid, "uid"));
				return a;
			}
			case "list_commuboss":
				return recruiterCards(convs, 1, f.get("uid"), f);
			case "list_resumeviewer":
				return recruiterCards(resumeViews, 1, f.get("aid"), f);
			case "list_resumefavor":
				return recruiterCards(resumeFavs, 1, f.get("aid"), f);
			case "jobs_list":
			case "search_jobslist": {
				String jn = f.get("jname"), city = f.get("city"), sal = f.get("salary"), req = f.get("request"), size = f.get("cpsize");
				List<Map<String, String>> l = visibleJobs(j -> (j.get("jname").contains(jn) || j.get("jclass").contains(jn)) && same(city, j.get("city"))
						&& overlap(sal, j.get("salary")) && (req.isEmpty() || req.equals(j.get("request")) || j.get("request").equals("不限"))
						&& within(size, boss(j.get("uid")).getOrDefault("cpsize", "")));
				String order = name.equals("jobs_list") ? f.get("order") : "";
				if (order.equals("viewtimes")) l.sort(Comparator.comparingInt(j -> -num(j.get("viewtimes"))));
				if (order.equals("favotimes")) l.sort(Comparator.comparingInt(j -> -favotimes(j.get("id"))));
				return cards(page(l, f));
			}
			case "search_job_prelist": {
				String s = f.get("str");
				Set<String> names = new LinkedHashSet<>();
				for (Map<String, String> j : visibleJobs(j -> !s.isEmpty() && (j.get("jname").contains(s) || j.get("jclass").contains(s))))
					names.add(j.get("jname"));
				JsonArray a = new JsonArray();
				for (String n : names) a.add(kv("jname", n));
				return a;
			}
			case "jobcollect": {
				Map<String, String> j = jobs.get(f.get("jid"));
				String uid = f.get("uid");
				if (j == null || !users.containsKey(uid)) return kv("result", "failed");
				if (j.get("uid").equals(uid)) return kv("result", "forbidden");
				return kv("result", touch(jobFavs, uid, j.get("id"), "") ? "duplicate" : "success");
			}
			case "del_jobscollect":
				jobFavs.removeIf(r -> r[0].equals(f.get("uid")) && r[1].equals(f.get("jid")));
				return kv("result", 1);
			case "list_jobcollect": {
				List<Map<String, String>> l = new ArrayList<>();
				for (String[] r : newest(jobFavs)) if (r[0].equals(f.get("uid")) && visible(jobs.get(r[1]))) l.add(jobs.get(r[1]));
				return cards(page(l, f));
			}
			case "checkNewapp": {
				String size = "0";
				if (apk != null && Files.isRegularFile(apk)) size = String.valueOf(Files.size(apk));
				return kv("id", "1", "version", version, "updatelog", updatelog, "author", "", "addate", addate, "filesize", size, "appath", appath());
			}
			case "addsuggest": {
				if (f.get("content").trim().isEmpty()) return kv("result", "failed");
				suggestions.add(new String[]{f.get("uid"), f.get("content")});
				return kv("result", "success");
			}
			default:
				return null;
		}
	}

	// ---- data helpers ----

	private Map<String, String> byPhone(String phone) {
		for (Map<String, String> u : users.values()) if (!phone.isEmpty() && u.get("phone").equals(phone)) return u;
		return null;
	}

	private boolean codeOk(String phone, String code) {
		return !code.isEmpty() && code.equals(sms.get(phone));
	}

	// résumé / boss profile of uid; stored only for an existing user, otherwise an empty one
	private Map<String, String> archive(String uid) {
		Map<String, String> a = archives.get(uid);
		if (a == null) {
			a = new HashMap<>();
			a.put("coview", "0");
			if (users.containsKey(uid)) archives.put(uid, a);
		}
		return a;
	}

	private Map<String, String> boss(String uid) {
		Map<String, String> b = bosses.get(uid);
		if (b == null) {
			b = new HashMap<>();
			b.put("certified", "n");
			if (users.containsKey(uid)) bosses.put(uid, b);
		}
		return b;
	}

	private JsonObject archiveJson(String uid, String vid) {
		if (users.containsKey(uid) && users.containsKey(vid) && !vid.equals(uid)) {
			Map<String, String> a = archive(uid);
			a.put("coview", String.valueOf(num(a.get("coview")) + 1));
			touch(resumeViews, vid, uid, null);
		}
		JsonObject o = obj(archive(uid), ARCHIVE);
		o.addProperty("coquan", String.valueOf(coquan(uid)));
		return o;
	}

	private int coquan(String uid) {
		int n = 0;
		for (String[] r : resumeFavs) if (r[1].equals(uid)) n++;
		return n;
	}

	private int favotimes(String jid) {
		int n = 0;
		for (String[] r : jobFavs) if (r[1].equals(jid)) n++;
		return n;
	}

	// Adds the pair (a, b) or moves it to the newest place; a non-empty j replaces the stored one. True if it was there.
	private static boolean touch(List<String[]> l, String a, String b, String j) {
		for (String[] r : l)
			if (r[0].equals(a) && r[1].equals(b)) {
				if (j != null && !j.isEmpty()) r[2] = j;
				if (j == null) {
					l.remove(r);
					l.add(r);
				}
				return true;
			}
		l.add(new String[]{a, b, j == null ? "" : j});
		return false;
	}

	private Map<String, String> ownJob(String jid, String uid) {
		Map<String, String> j = jobs.get(jid);
		return j != null && j.get("uid").equals(uid) ? j : null;
	}

	private static boolean visible(Map<String, String> j) {
		return j != null && j.get("status").equals("2") && j.get("isShow").equals("y");
	}

	private List<Map<String, String>> visibleJobs(Predicate<Map<String, String>> p) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> j : newest(jobs.values())) if (visible(j) && p.test(j)) l.add(j);
		return l;
	}

	private Map<String, String> latestJob(String uid) {
		List<Map<String, String>> l = visibleJobs(j -> j.get("uid").equals(uid));
		return l.isEmpty() ? null : l.get(0);
	}

	// Job cards for the recruiters in rows {bid, <col>=who, jid}: the row's job when visible, else the recruiter's latest visible job.
	private JsonArray recruiterCards(List<String[]> rows, int col, String who, Form f) {
		List<Map<String, String>> l = new ArrayList<>();
		for (String[] r : newest(rows)) {
			if (!r[col].equals(who)) continue;
			Map<String, String> j = jobs.get(r[2]);
			if (!visible(j) || !j.get("uid").equals(r[0])) j = latestJob(r[0]);
			if (j != null) l.add(j);
		}
		return cards(page(l, f));
	}

	private JsonArray cards(List<Map<String, String>> l) {
		JsonArray a = new JsonArray();
		for (Map<String, String> j : l) {
			Map<String, String> u = users.get(j.get("uid")), b = boss(j.get("uid"));
			a.add(kv("jid", j.get("id"), "uid", j.get("uid"), "jname", j.get("jname"), "salary", j.get("salary"), "city", j.get("city"),
					"request", j.get("request"), "degree", j.get("degree"), "name", u.getOrDefault("name", ""), "cpshort", b.getOrDefault("cpshort", ""),
					"position", b.getOrDefault("position", ""), "cpsize", b.getOrDefault("cpsize", ""), "avatar", u.getOrDefault("avatar", ""),
					"certified", b.get("certified")));
		}
		return a;
	}

	private JsonObject jobJson(Map<String, String> j, String[] keys) {
		JsonObject o = obj(j, keys);
		if (j != null) o.addProperty("favotimes", String.valueOf(favotimes(j.get("id"))));
		return o;
	}

	private JsonObject seekerRow(String uid, String idKey) {
		Map<String, String> u = users.get(uid), a = archive(uid);
		JsonObject o = new JsonObject();
		o.addProperty(idKey, uid);
		for (String k : SEEKER) {
			boolean basic = k.equals("name") || k.equals("avatar") || k.equals("sex") || k.equals("workyear");
			o.addProperty(k, basic ? (u == null ? "" : u.getOrDefault(k, "")) : a.getOrDefault(k, ""));
		}
		return o;
	}

	private synchronized String appath() {
		return apk == null || !Files.isRegularFile(apk) ? "" : "app/" + apk.getFileName();
	}

	// ---- filters ----

	private static boolean same(String filter, String value) {
		return filter.isEmpty() || filter.equals(value);
	}

	// "3k以下" -> [0,3], "5k-8k" -> [5,8], "3年" -> [3,3], "10年以上" -> [10,inf], "100-499人" -> [100,499]; null if not a number range
	private static double[] span(String s) {
		Matcher m = SPAN.matcher(s == null ? "" : s);
		if (!m.matches()) return null;
		double a = Double.parseDouble(m.group(1)), b = m.group(2) == null ? a : Double.parseDouble(m.group(2));
		if ("以上".equals(m.group(3))) b = Double.POSITIVE_INFINITY;
		else if (m.group(3) != null) {
			b = a;
			a = 0;
		}
		return new double[]{a, b};
	}

	// salary and work years: the stored range meets the filter range [lo, hi) ("3年" is within "3-5年", "5k-8k" meets "5-10k")
	private static boolean overlap(String filter, String value) {
		if (same(filter, value)) return true;
		double[] f = span(filter), v = span(value);
		return f != null && v != null && v[0] < f[1] && v[1] >= f[0];
	}

	// hospital size: the stored range lies inside the filter range ("200-499人" inside "100-499人")
	private static boolean within(String filter, String value) {
		if (same(filter, value)) return true;
		double[] f = span(filter), v = span(value);
		return f != null && v != null && f[0] <= v[0] && v[1] <= f[1];
	}

	// ---- small helpers ----

	private static <T> List<T> newest(Iterable<T> c) {
		List<T> l = new ArrayList<>();
		for (T t : c) l.add(0, t);
		return l;
	}

	private static <T> List<T> page(List<T> l, Form f) {
		int pn = Math.max(1, num(f.get("pn")));
		int from = (pn - 1) * PAGE;
		return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + PAGE));
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static JsonObject obj(Map<String, String> m, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) o.addProperty(k, m == null ? "" : m.getOrDefault(k, ""));
		return o;
	}

	private static JsonObject kv(Object... a) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < a.length; i += 2) {
			Object v = a[i + 1];
			o.add((String) a[i], v instanceof JsonElement e ? e : v instanceof Boolean b ? new JsonPrimitive(b)
					: v instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(v == null ? "" : v.toString()));
		}
		return o;
	}
}
