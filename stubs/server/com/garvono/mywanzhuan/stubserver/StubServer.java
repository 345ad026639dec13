package com.garvono.mywanzhuan.stubserver;

import com.garvono.mywanzhuan.utils.Des2;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * 玩赚后端的替身（stand-in for the app's own API server）：JDK HttpServer + Gson，状态全在内存里，
 * 按 shared/API.md 的规则应答。只按路径分发，不看主机名；POST 的表单字段 p 用 Des2 解密。
 * 测试里用 StubServer.ensureStarted()（每个 JVM 一次）；单独运行时 main 在 127.0.0.1:80（系统属性 stub.host 可改地址）上启动。
 * 设置（每次请求时读取的系统属性）：stub.version、stub.version.log、stub.version.download、stub.download.file；
 * stub.down 里列出的路径答 503（服务不可用），stub.garbled 里列出的路径答 200 和一页不是 JSON 的 HTML，
 * stub.exchange.types 是提供的兑换类型编号，按给的顺序（默认 1,2,3,5）。
 */
public class StubServer implements HttpHandler {
	private static final String JSON = "application/json; charset=utf-8";
	private static final String HTML = "text/html; charset=utf-8";
	private static final String TEXT = "text/plain; charset=utf-8";
	private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final int FREE_SPINS = 3;
	/** 大转盘的12格金额和概率（百分比，合计100） */
	private static final float[] WHEEL_MONEY = {0, 0.1f, 0, 0.5f, 0, 1, 0, 0.2f, 0, 2, 0, 0.05f};
	private static final float[] WHEEL_PERCENT = {15, 10, 15, 5, 15, 2, 10, 8, 10, 1, 4, 5};
	/** 兑换类型：1 话费，2 Q币，3 支付宝，5 大转盘次数 */
	private static final int[] TYPE_IDS = {1, 2, 3, 5};
	private static final int[] LOWER_VALUES = {10, 10, 20, 1};
	/** 广告推送类型 1 点击、2 展示、3 弹出：间隔秒数和奖励 */
	private static final int[] PUSH_INTERVALS = {1800, 30, 600};
	private static final BigDecimal[] PUSH_AWARDS = {new BigDecimal("0.02"), new BigDecimal("0.10"), new BigDecimal("0.20")};
	/** 不带 token 的接口 */
	private static final Set<String> NO_TOKEN = Set.of("User/regist_get_verify_code", "User/regist_check_verify_code",
			"User/login", "User/get_forget_password_verifycode", "User/set_forget_password_verifycode",
			"Version/auto_check_update");
	private static final String GAME_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>玩赚小游戏</title></head>"
			+ "<body><h3>猜数字</h3><p id=\"t\">猜一个1到100之间的数</p><input id=\"n\" type=\"number\">"
			+ "<button onclick=\"g()\">猜</button><script>var x=Math.floor(Math.random()*100)+1;"
			+ "function g(){var v=+document.getElementById('n').value;"
			+ "document.getElementById('t').innerHTML=v==x?'猜对了！':(v<x?'小了':'大了');}</script></body></html>";

	private static StubServer running;

	/** 一个用户；测试可以在 synchronized (server) 里改它的字段（如 balance、boughtSpins） */
	public static class User {
		public String phone, password, nickname, referralcode, referrer;
		public String name = "", birthday = "", address = "", email = "", qq = "", alipay = "";
		public int sex, level = 1, newbieTask = 5, boughtSpins;
		public BigDecimal balance = new BigDecimal("0.00");
		LocalDate freeDay;
		int freeUsed;
		String settleKey, awardPeriod;
		final int[] counted = new int[3], paid = new int[3];
		final long[] intervald = new long[3];
		final Set<String> favourites = new HashSet<>();
		final Set<Integer> readNotices = new HashSet<>();
		final List<Rec> exchanges = new ArrayList<>(), earnings = new ArrayList<>();
	}

	/** 兑换记录（type、money、status）或收益记录（name、money） */
	static class Rec {
		final int type;
		final String name, status;
		final BigDecimal money;
		final LocalDateTime at = LocalDateTime.now();

		Rec(int type, String name, BigDecimal money, String status) {
			this.type = type;
			this.name = name;
			this.money = money;
			this.status = status;
		}
	}

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, User> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, JsonObject> registering = new HashMap<>();
	private final List<String[]> notices = new ArrayList<>();
	private final List<String[]> opinions = new ArrayList<>();
	private final Map<String, Integer> hits = new HashMap<>();

	private StubServer() {
		notices.add(new String[] {"欢迎来到玩赚", "玩游戏、看广告就能赚钱，攒够了就兑换话费、Q币或支付宝。", "2014-06-01"});
		notices.add(new String[] {"大转盘上线", "每天免费抽奖3次，还可以用余额兑换更多次数。", "2014-06-10"});
		notices.add(new String[] {"兑换说明", "话费和Q币满10元、支付宝满20元可兑换，每天限一次，24小时内到账。", "2014-06-15"});
	}

	/** 启动（每个 JVM 一次）并返回正在运行的服务 */
	public static synchronized StubServer ensureStarted() {
		if (running == null) {
			try {
				StubServer server = new StubServer();
				HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.host", "127.0.0.1"), 80), 0);
				http.createContext("/", server);
				http.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}));
				http.start();
				running = server;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return running;
	}

	public static void main(String[] args) {
		ensureStarted();
		System.out.println("stub server listening on " + System.getProperty("stub.host", "127.0.0.1") + ":80");
	}

	/** 发给这个手机号的最后一个验证码（手机上能看到的那个） */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** 这个路径到现在被请求了几次 */
	public synchronized int hits(String path) {
		return hits.getOrDefault(path, 0);
	}

	/** 按手机号查用户，没有时为 null */
	public synchronized User user(String phone) {
		return users.get(phone);
	}

	/** 直接建一个已注册的用户（跳过验证码） */
	public synchronized User addUser(String phone, String password, String nickname) {
		User u = new User();
		u.phone = phone;
		u.password = password;
		u.nickname = nickname;
		u.referralcode = newReferralCode();
		users.put(phone, u);
		return u;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		System.out.println("[req] " + path);
		synchronized (this) {
			hits.merge(path, 1, Integer::sum);
		}
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				get(ex, path);
				return;
			}
			Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			JsonObject in = JsonParser.parseString(Des2.decrypt(form.get("p"), Des2.KEY)).getAsJsonObject();
			Object out;
			String down = System.getProperty("stub.down", ""), garbled = System.getProperty("stub.garbled", "");
			synchronized (this) {
				out = down.contains(path) || garbled.contains(path) ? null : post(path.substring(1), in);
			}
			if (down.contains(path)) {
				send(ex, 503, TEXT, "service unavailable".getBytes(StandardCharsets.UTF_8));
			} else if (garbled.contains(path)) {
				send(ex, 200, HTML, "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8));
			} else if (out == null) {
				send(ex, 404, TEXT, "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, JSON, gson.toJson(out).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, TEXT, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void get(HttpExchange ex, String path) throws IOException {
		String download = System.getProperty("stub.version.download", "http://api.app.example/download/wanzhuan.apk");
		if (path.equals("/")) {
			send(ex, 200, HTML, GAME_PAGE.getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/Notice/show_notice")) {
			String html;
			synchronized (this) {
				html = noticePage(tokens.get(form(ex.getRequestURI().getRawQuery()).get("token")));
			}
			send(ex, 200, HTML, html.getBytes(StandardCharsets.UTF_8));
		} else if (path.equals(URI.create(download).getPath())) {
			String file = System.getProperty("stub.download.file");
			byte[] bytes;
			if (file != null) {
				bytes = Files.readAllBytes(Paths.get(file));
			} else {
				bytes = new byte[8192];
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = (byte) i;
				}
			}
			send(ex, 200, "application/vnd.android.package-archive", bytes);
		} else {
			send(ex, 404, TEXT, "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 公告页：列出全部公告，并把它们记为这个用户已读 */
	private String noticePage(User u) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>公告</title></head><body>");
		for (int i = 0; i < notices.size(); i++) {
			String[] n = notices.get(i);
			sb.append("<h4>").append(n[0]).append("</h4><p>").append(n[1]).append("</p><small>").append(n[2]).append("</small><hr>");
			if (u != null) {
				u.readNotices.add(i);
			}
		}
		return sb.append("</body></html>").toString();
	}

	private Object post(String path, JsonObject in) throws Exception {
		switch (path) {
		case "User/regist_get_verify_code": {
			String phone = s(in, "phone");
			if (users.containsKey(phone)) {
				return r("C_02003", "该手机号已注册");
			}
			registering.put(phone, in);
			sendCode(phone);
			return r("C_02004", "验证码已发送");
		}
		case "User/regist_check_verify_code": {
			String phone = s(in, "phone");
			JsonObject reg = registering.get(phone);
			if (reg == null || !codeOk(phone, s(in, "verifycode"))) {
				return r("C_02010", "验证码错误");
			}
			registering.remove(phone);
			User u = addUser(phone, s(reg, "password"), s(reg, "nickname"));
			String referrer = s(reg, "referralcode");
			for (User x : users.values()) {
				if (x != u && x.referralcode.equals(referrer)) {
					u.referrer = referrer;
				}
			}
			return r("C_02009", "注册成功");
		}
		case "User/login": {
			User u = users.get(s(in, "phone"));
			if (u == null || !u.password.equals(s(in, "password"))) {
				return r("C_02012", "手机号或密码错误");
			}
			String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
			tokens.put(token, u);
			return r("C_02011", "登录成功", "token", token, "nickname", u.nickname, "phone", u.phone, "balance", u.balance,
					"qq", u.qq, "alipay", u.alipay, "referralcode", u.referralcode, "level", u.level, "newbie_task", u.newbieTask);
		}
		case "User/get_forget_password_verifycode": {
			String phone = s(in, "phone");
			if (!users.containsKey(phone)) {
				return r("C_02014", "该手机号未注册");
			}
			sendCode(phone);
			return r("C_02013", "验证码已发送");
		}
		case "User/set_forget_password_verifycode": {
			User u = users.get(s(in, "phone"));
			if (u == null || !codeOk(u.phone, s(in, "verifycode"))) {
				return r("C_02010", "验证码错误");
			}
			u.password = s(in, "password");
			return r("C_02016", "密码已重置，请重新登录");
		}
		case "Version/auto_check_update":
			return checkUpdate(s(in, "version"), "C_01108");
		}

		User u = tokens.get(s(in, "token"));
		if (u == null) {
			return r("C_01301", "登录已过期，请重新登陆");
		}
		switch (path) {
		case "User/get_userinfo":
			return r("C_01304", "", "player", map("nickname", u.nickname, "name", u.name, "sex", u.sex, "birthday", u.birthday,
					"address", u.address, "phone", u.phone, "email", u.email, "alipay", u.alipay, "qq", u.qq,
					"balance", u.balance, "level", u.level, "referralcode", u.referralcode));
		case "User/set_userinfo":
			u.nickname = or(in, "nickname", u.nickname);
			u.name = or(in, "name", u.name);
			u.qq = or(in, "qq", u.qq);
			u.address = or(in, "address", u.address);
			u.email = or(in, "email", u.email);
			u.alipay = or(in, "alipay", u.alipay);
			u.sex = Integer.parseInt(or(in, "sex", String.valueOf(u.sex)));
			u.birthday = or(in, "birthday", u.birthday);
			return r("C_01305", "资料修改成功");
		case "User/modifypassword": {
			if (!u.password.equals(s(in, "password"))) {
				return r("C_02015", "原密码错误");
			}
			String np = s(in, "newpassword");
			if (np == null || !np.equals(s(in, "confirmpassword"))) {
				return r("C_02017", "两次输入的新密码不一致");
			}
			u.password = np;
			return r("C_02016", "密码修改成功，请重新登录");
		}
		case "User/ranking_award": {
			String period = LocalDate.now().with(DayOfWeek.MONDAY).toString();
			if (period.equals(u.awardPeriod)) {
				return r("C_01304", "本期排名奖励已经领取过了");
			}
			u.awardPeriod = period;
			return r("C_01304", "本期排名奖励领取成功");
		}
		case "User/get_world_player":
		case "User/get_friends": {
			List<User> friends = new ArrayList<>();
			int valid = 0;
			for (User x : users.values()) {
				if (u.referralcode.equals(x.referrer)) {
					friends.add(x);
					valid += x.earnings.isEmpty() ? 0 : 1;
				}
			}
			List<User> list = new ArrayList<>(path.endsWith("friends") ? friends : users.values());
			if (path.endsWith("friends")) {
				list.add(u);
			}
			list.sort(Comparator.comparing(StubServer::periodMoney).reversed());
			List<Object> players = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				players.add(map("ranking", i + 1, "nickname", list.get(i).nickname, "period_money", periodMoney(list.get(i))));
			}
			return r("C_01304", "", "players", players, "count", friends.size(), "valid_count", valid);
		}
		case "User/finish_newbie_task":
			if (u.newbieTask <= 0) {
				return r("C_02038", "新手任务已经全部完成");
			}
			u.newbieTask--;
			earn(u, "新手任务", new BigDecimal("0.1"));
			return r("C_02037", "新手任务完成", "balance", u.balance);
		case "Exchange/exchange_type": {
			List<Object> types = new ArrayList<>();
			for (String id : System.getProperty("stub.exchange.types", "1,2,3,5").split(",")) {
				for (int i = 0; i < TYPE_IDS.length; i++) {
					if (id.equals(String.valueOf(TYPE_IDS[i]))) {
						types.add(map("id", TYPE_IDS[i], "lower_value", LOWER_VALUES[i]));
					}
				}
			}
			return r("C_01309", "", "types", types);
		}
		case "Exchange/apply_exchange":
			return exchange(u, Integer.parseInt(s(in, "type_id")), new BigDecimal(s(in, "price")), s(in, "account"));
		case "Exchange/exchange_record": {
			if (u.exchanges.isEmpty()) {
				return r("C_04008", "没有兑换记录");
			}
			List<Object> rows = new ArrayList<>();
			for (Rec x : page(u.exchanges, in)) {
				rows.add(map("type_id", x.type, "price", x.money.toPlainString(), "exc_status", x.status, "time", x.at.format(TIME)));
			}
			return r("C_04004", "", "page", map("row", rows));
		}
		case "Game/get_task_records": {
			if (u.earnings.isEmpty()) {
				return r("C_05003", "没有游戏或任务记录");
			}
			List<Object> records = new ArrayList<>();
			for (Rec x : page(u.earnings, in)) {
				records.add(map("platforms", x.name, "add_time", x.at.format(TIME), "money", x.money));
			}
			return r("C_05002", "", "records", records);
		}
		case "Game/dazhuanpan_today_residue_count":
			return r("C_05002", "", "count", spins(u));
		case "Game/dazhuanpan_probability": {
			List<Object> probability = new ArrayList<>();
			for (int i = 0; i < WHEEL_MONEY.length; i++) {
				probability.add(map("money", WHEEL_MONEY[i], "probability", WHEEL_PERCENT[i]));
			}
			return r("C_01304", "", "probability", probability);
		}
		case "Game/dazhuanpan_settle_key":
			if (spins(u) == 0) {
				return r("C_03010", "抽奖次数已用完");
			}
			u.settleKey = Long.toHexString(random.nextLong());
			return r("C_01304", "", "key", Des2.encrypt(u.settleKey, Des2.KEY));
		case "Game/dazhuanpan_settle": {
			String money = s(in, "money");
			int slot = -1;
			for (int i = 0; money != null && i < WHEEL_MONEY.length; i++) {
				if (WHEEL_MONEY[i] == Float.parseFloat(money)) {
					slot = i;
				}
			}
			if (u.settleKey == null || !u.settleKey.equals(s(in, "key")) || slot < 0 || spins(u) == 0) {
				return r("C_03008", "结算失败");
			}
			u.settleKey = null;
			if (u.freeUsed < FREE_SPINS) {
				u.freeUsed++;
			} else {
				u.boughtSpins--;
			}
			if (WHEEL_MONEY[slot] > 0) {
				earn(u, "大转盘", new BigDecimal(Float.toString(WHEEL_MONEY[slot])));
			}
			return r("C_03009", "结算成功", "count", spins(u), "balance", u.balance);
		}
		case "Game/userdefined_settle_accounts": {
			String phone = s(in, "phone");
			float money = Float.parseFloat(s(in, "money"));
			if (!md5(phone + money + s(in, "ts") + SIGN_SALT).equals(s(in, "sign"))) {
				return r("C_03007", "签名错误");
			}
			earn(u, s(in, "platforms"), new BigDecimal(Float.toString(money)));
			return r("C_03006", "结算成功", "balance", u.balance);
		}
		case "Game/push_click": {
			int i = in.get("type_id").getAsInt() - 1;
			long now = System.currentTimeMillis() / 1000;
			if (now < u.intervald[i]) {
				return r("0000", "还没到时间");
			}
			u.intervald[i] = now + PUSH_INTERVALS[i];
			if (i > 0 && ++u.counted[i] < 100) {
				return r("C_03005", "", "count", u.counted[i]);
			}
			u.counted[i] = 0;
			u.paid[i]++;
			earn(u, "看广告", PUSH_AWARDS[i]);
			return r("C_03006", "结算成功", "balance", u.balance, "award", PUSH_AWARDS[i], "count", 0);
		}
		case "Game/get_push_types": {
			List<Object> types = new ArrayList<>();
			for (int i = 0; i < 3; i++) {
				types.add(map("id", i + 1, "type", String.valueOf(i + 1), "interval", PUSH_INTERVALS[i], "count", u.paid[i],
						"counted", u.counted[i], "intervald", u.intervald[i], "award", PUSH_AWARDS[i]));
			}
			return r("C_01304", "", "push_types", types);
		}
		case "Favorites/add_favorites":
			if (!u.favourites.add(s(in, "a_id"))) {
				return r("C_05008", "已经收藏过了");
			}
			return r("C_05006", "收藏成功");
		case "Opinion/send_opinion":
			opinions.add(new String[] {u.phone, s(in, "content")});
			return r("C_01309", "谢谢您的反馈");
		case "Version/manual_check_update":
			return checkUpdate(s(in, "version"), "C_01107");
		case "Notice/get_notice_count":
			return r("C_07001", "", "count", notices.size() - u.readNotices.size());
		default:
			return null;
		}
	}

	private Object exchange(User u, int type, BigDecimal price, String account) {
		int lower = 0;
		for (int i = 0; i < TYPE_IDS.length; i++) {
			if (TYPE_IDS[i] == type) {
				lower = LOWER_VALUES[i];
			}
		}
		if (price.signum() <= 0 || price.compareTo(u.balance) > 0) {
			return r("C_04006", price.signum() <= 0 ? "兑换金额必须大于0" : "余额不足");
		}
		if (lower == 0 || price.compareTo(BigDecimal.valueOf(lower)) < 0) {
			return r("C_04007", "兑换金额不能小于" + lower + "元");
		}
		if (type != 5) {
			for (Rec x : u.exchanges) {
				if (x.type != 5 && x.at.toLocalDate().equals(LocalDate.now())) {
					return r("C_04009", "每天只能兑换一次");
				}
			}
		}
		u.balance = u.balance.subtract(price).setScale(2, RoundingMode.HALF_UP);
		if (type == 5) {
			u.boughtSpins += price.multiply(BigDecimal.valueOf(5)).divide(BigDecimal.valueOf(lower), 0, RoundingMode.HALF_UP).intValue();
		}
		u.exchanges.add(new Rec(type, account, price, type == 5 ? "已到账" : "处理中"));
		return r("C_04005", "兑换申请已提交", "balance", u.balance);
	}

	private Object checkUpdate(String version, String newerCode) {
		String latest = System.getProperty("stub.version", "1.0");
		if (compareVersions(latest, version) > 0) {
			return r(newerCode, "发现新版本", "download",
					System.getProperty("stub.version.download", "http://api.app.example/download/wanzhuan.apk"),
					"log", System.getProperty("stub.version.log", "修复了一些问题"));
		}
		return r("C_01106", "当前版本是最新版本");
	}

	/** 按点分的数字逐段比较 */
	static int compareVersions(String a, String b) {
		String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static long part(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	/** 今天剩下的免费次数加上买来的次数 */
	private static int spins(User u) {
		if (!LocalDate.now().equals(u.freeDay)) {
			u.freeDay = LocalDate.now();
			u.freeUsed = 0;
		}
		return FREE_SPINS - u.freeUsed + u.boughtSpins;
	}

	private static void earn(User u, String platforms, BigDecimal money) {
		u.balance = u.balance.add(money).setScale(2, RoundingMode.HALF_UP);
		u.earnings.add(new Rec(0, platforms, money, null));
	}

	/** 本期（本周）的收益 */
	private static BigDecimal periodMoney(User u) {
		LocalDateTime start = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay();
		BigDecimal sum = BigDecimal.ZERO;
		for (Rec x : u.earnings) {
			if (!x.at.isBefore(start)) {
				sum = sum.add(x.money);
			}
		}
		return sum;
	}

	/** 第 page 页（从1开始，每页10条，新的在前） */
	private static List<Rec> page(List<Rec> all, JsonObject in) {
		List<Rec> list = new ArrayList<>(all);
		Collections.reverse(list);
		int from = (in.has("page") ? Math.max(in.get("page").getAsInt(), 1) - 1 : 0) * 10;
		return from >= list.size() ? List.of() : list.subList(from, Math.min(from + 10, list.size()));
	}

	private void sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[sms] " + phone + " " + code);
	}

	private boolean codeOk(String phone, String code) {
		return code != null && code.equals(codes.get(phone));
	}

	private String newReferralCode() {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		while (true) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				sb.append(chars.charAt(random.nextInt(chars.length())));
			}
			boolean taken = false;
			for (User x : users.values()) {
				taken |= sb.toString().equals(x.referralcode);
			}
			if (!taken) {
				return sb.toString();
			}
		}
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static String s(JsonObject in, String key) {
		JsonElement e = in.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static String or(JsonObject in, String key, String old) {
		String v = s(in, key);
		return v == null ? old : v;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> r(String code, String msg, Object... kv) {
		Map<String, Object> m = map(kv);
		Map<String, Object> out = map("result_code", code, "msg", msg);
		out.putAll(m);
		return out;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> m = new HashMap<>();
		if (text != null) {
			for (String kv : text.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
