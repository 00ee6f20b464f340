/*
 * 替身：酒店App后台服务器（stand-in for the app's backend）。
 * 只在本机 127.0.0.1 上提供App调用的全部接口（com.sun.net.httpserver + json-simple），
 * 状态保存在内存中，由旁边的 hotel-data.json 初始化；每个回答都由请求和当前状态算出。
 * 短信不真的发送（验证码用 lastCode 读取）；支付宝、信用卡、借记卡、招行一网通等外部网关也是替身，
 * 默认回答“未支付”，只有测试自己调用 setGatewaysPay(true) 后才会支付；会员余额、金币、银币是真的扣减。
 */
package cn.talrenor.hotel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;

/**
 * All requests enter through handle, which parses parameters and then calls route while holding
 * this object's monitor, so every map and counter below is read and changed by one request at a
 * time; the public test hooks are synchronized on the same object. route picks the response by
 * Java type: null becomes 404, byte[] an image or APK, String an HTML page, anything else JSON.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class HotelServer {

	/* 数据文件：类路径上，或源码目录中（从项目根目录运行时） */
	private static final String DATA = "hotel-data.json";
	private static final String DATA_FILE = "stubs/server/cn/talrenor/hotel/server/" + DATA;
	/* 取消后不能再取消的状态 */
	private static final List<String> CLOSED = Arrays.asList("YGB", "QX", "SC", "YRZ", "PP_DTK", "PP_YTK", "QXDQR", "QXYQR", "LD", "NOSHOW");

	// Starts as the requested port; start overwrites it with the port actually bound.
	private int port;
	private HttpServer server;
	private ExecutorService pool;

	/* 内存中的状态 */
	private JSONObject data;
	// Keyed by city code. Insertion order follows the seed file, so get_all_city lists cities in
	// seed order.
	private final Map<String, JSONObject> cities = new LinkedHashMap<String, JSONObject>();
	// Keyed by hotel code, in seed order; hotel search visits hotels in this order, and a stable
	// sort keeps it for ties.
	private final Map<String, JSONObject> hotels = new LinkedHashMap<String, JSONObject>();
	// Keyed by memberid; members created by register or quick booking are appended after the seed
	// members.
	private final Map<String, JSONObject> members = new LinkedHashMap<String, JSONObject>();
	// Keyed by order code in booking order; orderList reverses this so the newest order comes
	// first.
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	// 酒店|房型|日期 -> 已订间数
	private final Map<String, Integer> booked = new HashMap<String, Integer>();
	// 手机(或邮箱) -> 最近发出的验证码(或新密码)
	private final Map<String, String> codes = new HashMap<String, String>();
	// 推送token -> 待取的推送消息
	private final Map<String, List<JSONObject>> pushQueue = new HashMap<String, List<JSONObject>>();
	private final List<JSONObject> checkins = new ArrayList<JSONObject>();
	// Uploaded check-in photos, keyed by the seq id that signIn puts into the photo URL.
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	// Wish card numbers already redeemed; a card number is accepted only while it is absent from
	// this set.
	private final Set<String> usedCards = new LinkedHashSet<String>();
	private final Random random = new Random();
	// Random HMAC key made per server instance. reset does not change it, so signatures from sign
	// stay valid across reset but not across server instances.
	private final byte[] secret = Long.toHexString(new Random().nextLong()).getBytes();
	private boolean gatewaysPay;
	// Upper bound applied after the client's pageSize; reset restores the unlimited value.
	private int maxPageSize = Integer.MAX_VALUE;
	// Single counter shared by order codes, order ids, push notice ids, batch numbers and check-in
	// ids. reset does not rewind it, so these values keep growing across tests.
	private int seq = 1;

	public HotelServer(int port) {
		this.port = port;
		// State is loaded at construction, so the test hooks work before start is called.
		load();
	}

	public static void main(String[] args) {
		// Optional first argument is the port; without it 8580 is used.
		HotelServer s = new HotelServer(args.length > 0 ? Integer.parseInt(args[0]) : 8580);
		s.start();
		System.out.println("HotelServer (stand-in backend) on " + s.getUrl());
	}

	public void start() {
		try {
			// Binds only to the loopback address. A backlog of 0 asks the JDK server for its
			// system default.
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Worker threads are daemons, so they do not keep the JVM alive by themselves.
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "hotel-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		// One context at "/" receives every path; route does all dispatching.
		server.createContext("/", this::handle);
		server.start();
		// Reading the port back means a requested port of 0 ends up as the real ephemeral port,
		// which getPort and getUrl then report.
		port = server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			// stop(0) closes at once without waiting for exchanges in progress, and shutdownNow
			// interrupts worker threads. Clearing server makes a second stop call do nothing.
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	public int getPort() {
		return port;
	}

	// Used to build absolute links in responses (images, notice pages, the APK, payment form
	// targets), so those links carry the port actually bound.
	public String getUrl() {
		return "http://127.0.0.1:" + port;
	}

	/* 测试专用：某手机号(或邮箱)最近一次的验证码(或找回的新密码)，短信并不发送 */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/* 测试专用：外部支付网关(支付宝/信用卡/借记卡/招行)是否真的支付，默认否 */
	public synchronized void setGatewaysPay(boolean pay) {
		gatewaysPay = pay;
	}

	/* 测试专用：回到种子数据，每个测试从同样的状态开始 */
	public synchronized void reset() {
		cities.clear();
		hotels.clear();
		members.clear();
		orders.clear();
		booked.clear();
		codes.clear();
		pushQueue.clear();
		checkins.clear();
		photos.clear();
		feedbacks.clear();
		usedCards.clear();
		gatewaysPay = false;
		maxPageSize = Integer.MAX_VALUE;
		load();
	}

	/* 测试专用：每页最多几家酒店(种子数据少，用来翻页)，默认不限 */
	public synchronized void setMaxPageSize(int n) {
		maxPageSize = n;
	}

	/* 测试专用：向某个token推送一条消息 */
	public synchronized void push(String token, String text) {
		// queue creates the list if needed, so pushing to an unknown token also registers it.
		// pushTime is epoch milliseconds.
		queue(token).add(obj("noticeId", String.valueOf(seq++), "noticeText", text, "pushTime", System.currentTimeMillis(),
				"type", "hotel", "noticeUrl", "", "flightNum", ""));
	}

	// ---------------------------------------------------------------- 数据

	private void load() {
		try {
			// A relative resource name resolves inside this class's package on the classpath; only
			// when that fails is the file opened relative to the working directory.
			InputStream in = HotelServer.class.getResourceAsStream(DATA);
			if (in == null) {
				in = new FileInputStream(new File(DATA_FILE));
			}
			try {
				data = (JSONObject) new JSONParser().parse(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("无法读取 " + DATA, e);
		}
		// Each of the seed arrays cities, hotels, members and checkins must be present; a missing
		// one makes its loop throw before the server can start.
		for (Object o : (JSONArray) data.get("cities")) {
			cities.put((String) ((JSONObject) o).get("code"), (JSONObject) o);
		}
		for (Object o : (JSONArray) data.get("hotels")) {
			hotels.put((String) ((JSONObject) o).get("code"), (JSONObject) o);
		}
		for (Object o : (JSONArray) data.get("members")) {
			members.put((String) ((JSONObject) o).get("memberid"), (JSONObject) o);
		}
		for (Object o : (JSONArray) data.get("checkins")) {
			JSONObject c = (JSONObject) o;
			// Seed check-ins store an age in days, turned into times relative to now. daysAgo 2
			// gives millis = now minus 172800000 and a date two days before today.
			long t = System.currentTimeMillis() - (long) dbl(c.get("daysAgo")) * 86400000L;
			c.put("millis", t);
			c.put("date", LocalDate.now().minusDays((long) dbl(c.get("daysAgo"))).toString());
			// Seed check-ins have no stored photo, so their image URL is blank.
			c.put("image", "");
			checkins.add(c);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			// Runs of slashes collapse, so "//web//phone/login.jsp" is routed like
			// "/web/phone/login.jsp".
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			Map<String, String> p = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			// Query parameters are read first; form or multipart fields with the same name are put
			// later and overwrite them.
			parseForm(ex.getRequestURI().getRawQuery(), p);
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			// Multipart bodies may carry files (check-in photos); any other non-empty body is
			// treated as URL-encoded form data.
			if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
				parseMultipart(body, ct, p, files);
			} else if (body.length > 0) {
				parseForm(new String(body, "UTF-8"), p);
			}
			Object r;
			// All state access happens inside this block; parsing and sending stay outside it so
			// slow I/O does not hold the lock.
			synchronized (this) {
				r = route(path, p, files);
			}
			if (r == null) {
				send(ex, 404, "text/plain", "not found".getBytes());
			} else if (r instanceof byte[]) {
				// byte[] results get a type from the path suffix: .apk, .png, otherwise JPEG,
				// which covers the check-in photos under /img/ci/.
				send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive"
						: path.endsWith(".png") ? "image/png" : "image/jpeg", (byte[]) r);
			} else if (r instanceof String) {
				send(ex, 200, "text/html;charset=UTF-8", ((String) r).getBytes("UTF-8"));
			} else {
				send(ex, 200, "application/json;charset=UTF-8", JSONValue.toJSONString(r).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a ClassCastException from unexpected seed data, becomes a
			// 500 carrying the exception text.
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	private Object route(String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
		// App API paths share this prefix; a suffix not listed returns null and so 404.
		if (path.startsWith("/web/phone/")) {
			switch (path.substring("/web/phone/".length())) {
			case "common/get_all_city.jsp":
				JSONArray all = new JSONArray();
				all.addAll(cities.values());
				// Cities come back in seed order together with the seed cityVersion.
				return ok("version", data.get("cityVersion"), "resultList", all);
			case "common/updateConfig.jsp":
				return updateConfig();
			case "login.jsp":
				return login(p);
			case "sendValidaMsg.jsp":
				return sendValidaMsg(p);
			case "register.jsp":
				return register(p);
			case "common/find_pwd.jsp":
				return findPwd(p);
			case "member/verCodeIsRight.jsp":
				// code() gives "" for a phone with no code, so the non-empty check stops an empty
				// code from matching. Success here has resultCode "" instead of the shape ok
				// builds.
				return code(p(p, "phone")).equals(p(p, "code")) && !p(p, "code").isEmpty()
						? obj("result", obj("message", "", "resultCode", "")) : err("验证码错误");
			case "member/get_password.jsp":
				return getPassword(p);
			case "member/member_info_search.jsp":
				return memberInfo(p, false);
			case "member/member_info_update.jsp":
				return memberInfo(p, true);
			case "member/member_password_update.jsp":
				return passwordUpdate(p);
			case "pay/fPhoneRechargeWish.jsp":
				return rechargeWish(p);
			case "hotel/searchAllHotels.jsp":
				return searchHotels(p);
			case "hotel/viewHotel.jsp":
				return viewHotel(p);
			case "hotel/searchRoom.jsp":
				return searchRoom(p);
			case "prod/flight/memberPassengerSearch.jsp":
				return passengers(p);
			case "book/queryHotelGuarantee.jsp":
				return queryGuarantee(p);
			case "book/bookHotel.jsp":
				return bookHotel(p);
			case "pay/getPayChannelList.jsp":
				// Channels come straight from the seed with no result message.
				return obj("payChannelList", data.get("payChannels"));
			case "pay/getAccount.jsp":
				return beforePay(p);
			case "pay/fPhonePay.jsp":
				return pay(p);
			case "pay/fPhonePaySign.jsp":
				// The signed text is partnerId|plain, the same composition signVerify recomputes;
				// an empty plain gives a null sign.
				return p(p, "plain").isEmpty() ? obj("sign", null) : obj("sign", sign(p(p, "partnerId") + "|" + p(p, "plain")));
			case "pay/fPhoneSignVerify.jsp":
				return signVerify(p);
			case "pay/fPhonePayRt.jsp":
				return payNotify(p);
			case "order/hotel/order_hotel_search.jsp":
				return orderList(p);
			case "order/hotel/order_hotel_detail.jsp":
				// Looks up by order code only, with no member check.
				return orders.containsKey(p(p, "code")) ? ok("resultBean", detail(orders.get(p(p, "code")))) : err("订单不存在");
			case "order/hotel/order_hotel_cancel.jsp":
				return cancel(p);
			case "hotel/search_sign_in.jsp":
				return searchSignIn(p);
			case "hotel/sign_in.jsp":
				return signIn(p, files);
			case "common/about.jsp":
				return ok("resultBean", data.get("about"));
			case "feedback.jsp":
				return feedback(p);
			case "download/hotelUpdate.jsp":
				return update(p);
			case "common/notices.jsp":
				return notices();
			default:
				return null;
			}
		}
		// Any action after the "!" goes to cardPay.
		if (path.startsWith("/kq99billPayMent!")) {
			return cardPay(p);
		}
		if (path.startsWith("/img/")) {
			// Strips the five characters of "/img/".
			return image(path.substring(5));
		}
		if (path.startsWith("/notice/")) {
			// Strips the eight characters of "/notice/".
			return noticePage(path.substring(8));
		}
		switch (path) {
		case "/api/bookPush.jsp":
			return bookPush(p);
		case "/api/pushNotices.jsp":
			return pushNotices(p);
		case "/download/hotel.apk":
			// 最小的空zip包
			return new byte[] { 0x50, 0x4b, 0x05, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		case "/netpayment/BaseHttp.dll":
			return cmbPage(p);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- 启动、更新、公告、推送

	private Object updateConfig() {
		// Cover image names carry today's date in yyyyMMdd form, and image derives the colour from
		// the name's hash, so the generated cover changes from day to day.
		String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		JSONObject app = (JSONObject) data.get("app");
		JSONArray pics = new JSONArray();
		pics.add(obj("hurl", getUrl() + "/img/cover_" + today + "_h.png", "murl", getUrl() + "/img/cover_" + today + "_m.png",
				"date", today));
		return obj("body", obj("appCommentUrl", getUrl() + "/notice/1.html", "loadTip", app.get("loadTip"), "coverPics", pics));
	}

	private Object update(Map<String, String> p) {
		JSONObject app = (JSONObject) data.get("app");
		// Versions compare as decimal numbers, e.g. 1.2 < 1.3. A missing or unparseable
		// currentVersion reads as 0, so such a client is offered the update whenever the seed
		// version is above 0.
		if (dbl(p(p, "currentVersion")) >= dbl(app.get("version"))) {
			return err("当前已是最新版本");
		}
		return ok("apkUrl", getUrl() + "/download/hotel.apk", "version", app.get("version"), "desc", app.get("desc"));
	}

	private Object notices() {
		JSONArray list = new JSONArray();
		for (Object o : (JSONArray) data.get("notices")) {
			JSONObject n = (JSONObject) o;
			// Only these fields are sent; the URL is built from the notice id, which noticePage
			// matches.
			JSONObject c = copy(n, "shortTitle", "title", "desc", "isShow");
			c.put("url", getUrl() + "/notice/" + n.get("id") + ".html");
			list.add(c);
		}
		return ok("noticeList", list);
	}

	private Object noticePage(String name) {
		for (Object o : (JSONArray) data.get("notices")) {
			JSONObject n = (JSONObject) o;
			// Matches "<id>.html"; an unknown name returns null and so 404.
			if ((n.get("id") + ".html").equals(name)) {
				return "<html><head><meta charset=\"UTF-8\"><title>" + n.get("title") + "</title></head><body><h3>"
						+ n.get("title") + "</h3><p>" + n.get("desc") + "</p></body></html>";
			}
		}
		return null;
	}

	// Creating the list here is what registers a token.
	private List<JSONObject> queue(String token) {
		List<JSONObject> q = pushQueue.get(token);
		if (q == null) {
			q = new ArrayList<JSONObject>();
			pushQueue.put(token, q);
		}
		return q;
	}

	// 注册推送token，首次注册时送一条欢迎消息
	private Object bookPush(Map<String, String> p) {
		String token = p(p, "token");
		if (token.isEmpty()) {
			return err("token为空");
		}
		// push calls queue, so after the first call the token is a key and later calls send no
		// second welcome.
		if (!pushQueue.containsKey(token)) {
			push(token, "欢迎使用" + ((JSONObject) data.get("about")).get("name") + "，酒店特惠将第一时间通知您");
		}
		return ok();
	}

	// 取出该token排队的推送消息（取走后清空）
	private Object pushNotices(Map<String, String> p) {
		JSONArray list = new JSONArray();
		// Uses get rather than queue, so polling with an unknown token returns an empty list
		// without registering it. Queued messages are handed over once and then cleared.
		List<JSONObject> q = pushQueue.get(p(p, "token"));
		if (q != null) {
			list.addAll(q);
			q.clear();
		}
		return ok("noticeList", list);
	}

	// 生成的小图片：酒店图片、封面图；签到照片为上传的原图
	private Object image(String name) throws IOException {
		// "ci/<id>.jpg" and "ci/<id>_min.jpg" both return the same uploaded photo; an unknown id
		// gives null and so 404.
		Matcher m = Pattern.compile("ci/(\\d+)(_min)?\\.jpg").matcher(name);
		if (m.matches()) {
			return photos.get(m.group(1));
		}
		// Other names ending in .png get a 64x48 generated image whose colour depends on the
		// name's hash; any other name gives null and so 404.
		return name.endsWith(".png") ? png(0x204080 ^ (name.hashCode() & 0xffffff), 64, 48) : null;
	}

	// ---------------------------------------------------------------- 会员

	private JSONObject findMember(String key) {
		for (JSONObject m : members.values()) {
			// Matches member code, email or mobile; an empty key never matches, so members with
			// blank email are not found by "". The first match in member order wins.
			if (!key.isEmpty() && (key.equals(m.get("code")) || key.equals(m.get("email")) || key.equals(m.get("mobile")))) {
				return m;
			}
		}
		return null;
	}

	private JSONObject newMember(String mobile, String pwd) {
		// Ids follow the member count: with 3 members the new one gets memberid "M0004" and code
		// "100004". The payment password starts equal to the login password and the mobile counts
		// as bound.
		int n = members.size() + 1;
		JSONObject m = obj("memberid", String.format("M%04d", n), "code", String.valueOf(100000 + n), "name", "", "birthday", "",
				"email", "", "sex", "", "mobile", mobile, "addr", "", "mobileBinding", "1", "account", 0L, "xlb", 0L,
				"totalGoldNum", 0L, "totalSilverNum", 0L, "password", pwd, "payPassword", pwd);
		members.put((String) m.get("memberid"), m);
		return m;
	}

	private String code(String key) {
		String c = codes.get(key);
		return c == null ? "" : c;
	}

	private String newCode(String key) {
		// Six digits with leading zeros, e.g. 42 becomes "000042". A new code replaces the
		// previous one for the same key.
		String c = String.format("%06d", random.nextInt(1000000));
		codes.put(key, c);
		return c;
	}

	private Object login(Map<String, String> p) {
		JSONObject m = findMember(p(p, "code"));
		if (m == null || !m.get("password").equals(p(p, "pwd"))) {
			return err("账号或密码错误");
		}
		return ok("memberId", m.get("memberid"), "email", m.get("email"), "code", m.get("code"), "mobile", m.get("mobile"));
	}

	private Object sendValidaMsg(Map<String, String> p) {
		String mobile = p(p, "mobile");
		// Accepts 11 digits starting with 1.
		if (!mobile.matches("1\\d{10}")) {
			return err("手机号码格式不正确");
		}
		// Codes are only issued for numbers not yet registered; the code is stored, not sent
		// anywhere.
		if (findMember(mobile) != null) {
			return err("该手机号已注册");
		}
		newCode(mobile);
		return ok("valiMsg", "验证码已发送，请注意查收");
	}

	private Object register(Map<String, String> p) {
		String mobile = p(p, "mobile"), pwd = p(p, "pwd");
		// Checks run in order code, password, duplicate number. The code is removed only on
		// success, so a failed attempt can be retried with the same code.
		if (p(p, "verCode").isEmpty() || !code(mobile).equals(p(p, "verCode"))) {
			return err("验证码错误");
		}
		// The password must have at least 6 characters and equal rePwd.
		if (pwd.length() < 6 || !pwd.equals(p(p, "rePwd"))) {
			return err("两次输入的密码不一致或少于6位");
		}
		if (findMember(mobile) != null) {
			return err("该手机号已注册");
		}
		codes.remove(mobile);
		JSONObject m = newMember(mobile, pwd);
		return ok("memberId", m.get("memberid"), "code", m.get("code"), "mobile", mobile, "email", "");
	}

	// 邮箱：重置为新密码(“发到邮箱”)；手机：发验证码
	private Object findPwd(Map<String, String> p) {
		String key = p(p, "key");
		JSONObject m = findMember(key);
		// A member code is refused as the key; only email or mobile is accepted.
		if (m == null || key.equals(m.get("code"))) {
			return err("该账号不存在");
		}
		if (key.contains("@")) {
			// For an email the new password is applied at once and kept in codes, where
			// lastCode(email) returns it.
			m.put("password", newCode(key));
			return ok("resultBean", obj("type", "email", "code", "新密码已发送至邮箱" + key));
		}
		// For a mobile only a code is issued; getPassword then sets the new password.
		newCode(key);
		return ok("resultBean", obj("type", "phone", "code", "验证码已发送"));
	}

	private Object getPassword(Map<String, String> p) {
		String phone = p(p, "phone"), pwd = p(p, "newpassword");
		JSONObject m = findMember(phone);
		// Needs a known member, a non-empty code and a match with the last code issued for that
		// phone; the code is removed only on success.
		if (m == null || p(p, "code").isEmpty() || !code(phone).equals(p(p, "code"))) {
			return err("验证码错误");
		}
		if (pwd.isEmpty() || !pwd.equals(p(p, "confirmpassword"))) {
			return err("两次输入的密码不一致");
		}
		codes.remove(phone);
		m.put("password", pwd);
		return ok();
	}

	private Object memberInfo(Map<String, String> p, boolean update) {
		// Accepts either spelling of the member id parameter.
		JSONObject m = members.get(p(p, "memberid", "memberId"));
		if (m == null) {
			return err("会员不存在，请重新登录");
		}
		if (update) {
			// The mobile can change only while it is not bound ("1"). Name and address change only
			// when their keys are present; a blank or "null" value clears the field to "" because
			// p returns "".
			if (!"1".equals(m.get("mobileBinding")) && p.containsKey("mobile")) {
				m.put("mobile", p(p, "mobile"));
			}
			for (String k : new String[] { "name", "addr" }) {
				if (p.containsKey(k)) {
					m.put(k, p(p, k));
				}
			}
		}
		// Password fields are left out of the reply.
		return ok("resultBean", copy(m, "memberid", "code", "name", "birthday", "email", "sex", "mobile", "addr", "mobileBinding",
				"account", "xlb", "totalGoldNum", "totalSilverNum"));
	}

	private Object passwordUpdate(Map<String, String> p) {
		JSONObject m = members.get(p(p, "memberid", "memberId"));
		String pwd = p(p, "newpassword");
		// Only the login password changes; payPassword keeps its value.
		if (m == null || !m.get("password").equals(p(p, "oldpassword"))) {
			return err("原密码错误");
		}
		if (pwd.isEmpty() || !pwd.equals(p(p, "confirmpassword"))) {
			return err("两次输入的密码不一致");
		}
		m.put("password", pwd);
		return ok();
	}

	// 许愿旅卡充值：卡面金额存入账户余额，每张卡只能充一次
	private Object rechargeWish(Map<String, String> p) {
		JSONObject m = members.get(p(p, "memberId"));
		if (m == null) {
			return err("请先登录");
		}
		for (Object o : (JSONArray) data.get("wishCards")) {
			JSONObject c = (JSONObject) o;
			// A card needs both number and password to match a seed wish card.
			if (c.get("cardNo").equals(p(p, "cardNo")) && c.get("password").equals(p(p, "password"))) {
				// add returns false when the number is already present, so each card is redeemed
				// once until reset. A card of amount 100 adds 100 to account and the message shows
				// "100".
				if (!usedCards.add((String) c.get("cardNo"))) {
					return err("该卡已充值过");
				}
				add(m, "account", dbl(c.get("amount")));
				return ok("success", "充值成功，" + money(dbl(c.get("amount"))) + "元已存入您的账户");
			}
		}
		return err("卡号或密码错误");
	}

	// ---------------------------------------------------------------- 酒店

	/* 入住、离店日期，缺省为今天、明天；离店不晚于入住时为 null */
	private static LocalDate[] stay(Map<String, String> p) {
		try {
			// Dates must be ISO yyyy-MM-dd; an unparseable date makes the method return null,
			// which callers report as a date error.
			LocalDate i = p(p, "idate").isEmpty() ? LocalDate.now() : LocalDate.parse(p(p, "idate"));
			LocalDate o = p(p, "odate").isEmpty() ? i.plusDays(1) : LocalDate.parse(p(p, "odate"));
			return o.isAfter(i) ? new LocalDate[] { i, o } : null;
		} catch (Exception e) {
			return null;
		}
	}

	/* 某晚房价：周五、周六晚上浮20% */
	private static long rate(JSONObject room, LocalDate d) {
		DayOfWeek w = d.getDayOfWeek();
		double base = dbl(room.get("price"));
		// Friday and Saturday nights cost 1.2 times the base, rounded to whole yuan: base 300
		// gives 360, base 299 gives 358.8, rounded to 359.
		return Math.round(w == DayOfWeek.FRIDAY || w == DayOfWeek.SATURDAY ? base * 1.2 : base);
	}

	private static long total(JSONObject room, LocalDate[] s) {
		long t = 0;
		// Sums nights from check-in up to the night before check-out.
		for (LocalDate d = s[0]; d.isBefore(s[1]); d = d.plusDays(1)) {
			t += rate(room, d);
		}
		return t;
	}

	/* 住店期间每晚都剩下的房间数 */
	private int left(JSONObject h, JSONObject room, LocalDate[] s) {
		int min = Integer.MAX_VALUE;
		for (LocalDate d = s[0]; d.isBefore(s[1]); d = d.plusDays(1)) {
			Integer b = booked.get(h.get("code") + "|" + room.get("code") + "|" + d);
			// Takes the smallest remaining count over all nights, floored at 0. Inventory 5 with 2
			// booked on the first night and 4 on the second gives 1.
			min = Math.min(min, (int) dbl(room.get("inventory")) - (b == null ? 0 : b));
		}
		return Math.max(min, 0);
	}

	private void book(JSONObject o, int sign) {
		// sign +1 reserves and -1 releases the order's rooms on each night, using the same key
		// format as left.
		for (LocalDate d = LocalDate.parse((String) o.get("idate")); d.isBefore(LocalDate.parse((String) o.get("odate"))); d = d.plusDays(1)) {
			String k = o.get("hotelCode") + "|" + o.get("roomCode") + "|" + d;
			Integer b = booked.get(k);
			booked.put(k, (b == null ? 0 : b) + sign * (int) dbl(o.get("rnum")));
		}
	}

	private static JSONObject room(JSONObject h, String code) {
		for (Object o : (JSONArray) h.get("rooms")) {
			JSONObject r = (JSONObject) o;
			// Matches room code or room plan code; an empty code never matches and gives null.
			if (!code.isEmpty() && (code.equals(r.get("code")) || code.equals(r.get("roomPlanCode")))) {
				return r;
			}
		}
		return null;
	}

	/* 有房房型中的最低均价，全部满房时为 null */
	private Long lowPrice(JSONObject h, LocalDate[] s) {
		Long best = null;
		for (Object o : (JSONArray) h.get("rooms")) {
			if (left(h, (JSONObject) o, s) > 0) {
				// Average per night, rounded. Thursday 300 plus Friday 360 over two nights gives
				// 330. Only rooms with at least one room left for every night count.
				long avg = Math.round(total((JSONObject) o, s) / (double) ChronoUnit.DAYS.between(s[0], s[1]));
				best = best == null ? avg : Math.min(best, avg);
			}
		}
		return best;
	}

	private String pic(JSONObject h, int i) {
		// Index i gives file suffix i + 1, e.g. the first picture is "<code>_1.png", which image
		// serves as a generated PNG.
		return getUrl() + "/img/" + h.get("code") + "_" + (i + 1) + ".png";
	}

	private static double distance(double lat1, double lon1, Object lat2, Object lon2) {
		// Haversine great-circle distance in metres with an earth radius of 6371000 m; the second
		// point is read through dbl, so missing coordinates count as 0.
		double a = Math.toRadians(lat1), b = Math.toRadians(dbl(lat2));
		double h = Math.pow(Math.sin((b - a) / 2), 2)
				+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(dbl(lon2) - lon1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static List<Double> nums(String s) {
		List<Double> l = new ArrayList<Double>();
		// "3,4," gives [3.0, 4.0]; blank items are skipped and unparseable ones become 0.0.
		for (String v : s.split(",")) {
			if (!v.trim().isEmpty()) {
				l.add(dbl(v.trim()));
			}
		}
		return l;
	}

	// 按城市或坐标(y=纬度,x=经度)查找，过滤区域、关键字、星级、价格、距离，排序并分页
	private Object searchHotels(Map<String, String> p) {
		LocalDate[] s = stay(p);
		if (s == null) {
			return err("离店日期必须晚于入住日期");
		}
		JSONObject city = cities.get(p(p, "city"));
		// When both are given, the city restricts hotels by code while distances are measured from
		// the coordinates.
		boolean byCity = city != null, byPoint = !p(p, "y").isEmpty() && !p(p, "x").isEmpty();
		if (!byCity && !byPoint) {
			return err("请选择城市");
		}
		double lat = byPoint ? dbl(p(p, "y")) : dbl(city.get("latitude"));
		double lon = byPoint ? dbl(p(p, "x")) : dbl(city.get("longitude"));
		// Without a known city, the nearest seed city is chosen only for cityname and cityCode in
		// the reply; it does not filter hotels. The first city is taken while city is still null,
		// and each closer one replaces it.
		if (!byCity) {
			for (JSONObject c : cities.values()) {
				if (city == null || distance(lat, lon, c.get("latitude"), c.get("longitude"))
						< distance(lat, lon, city.get("latitude"), city.get("longitude"))) {
					city = c;
				}
			}
		}
		// 按坐标查找时缺省为50公里内
		double radius = !p(p, "distance").isEmpty() ? dbl(p(p, "distance")) * 1000 : byCity ? 0 : 50000;
		String area = p(p, "filterAreaCode"), q = p(p, "qword");
		List<Double> stars = nums(p(p, "filterStar")), price = nums(p(p, "filterPrice"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject h : hotels.values()) {
			long dist = Math.round(distance(lat, lon, h.get("latitude"), h.get("longitude")));
			Long pr = lowPrice(h, s);
			// Area matches either the administrative or the business area code; qword is a
			// substring of name, address and business area; stars must match exactly. The price
			// filter needs exactly two numbers, min and max, and only then drops hotels with no
			// room left.
			if ((byCity && !city.get("code").equals(h.get("city"))) || (radius > 0 && dist > radius)
					|| (!area.isEmpty() && !area.equals(h.get("govareaCode")) && !area.equals(h.get("ecoareaCode")))
					|| (!q.isEmpty() && !(h.get("name") + " " + h.get("addr") + " " + h.get("ecoarea")).contains(q))
					|| (!stars.isEmpty() && !stars.contains(dbl(h.get("star"))))
					|| (price.size() == 2 && (pr == null || pr < price.get(0) || pr > price.get(1)))) {
				continue;
			}
			JSONObject r = copy(h, "code", "name", "latitude", "longitude", "star", "addr", "ecoarea", "ecoareaCode", "govareaCode");
			r.put("origin", "hbe");
			r.put("price", pr);
			r.put("distance", dist);
			r.put("picpath", pic(h, 0));
			r.put("oneModule", h.get("city"));
			r.put("twoModule", h.get("govareaCode"));
			r.put("threeModule", h.get("ecoareaCode"));
			list.add(r);
		}
		final String f = p(p, "sortField");
		final int dir = "desc".equals(p(p, "sortType")) ? -1 : 1;
		if (Arrays.asList("price", "star", "distance").contains(f)) {
			// Hotels with no price (no room left) go last in both directions; the sort is stable,
			// so ties keep seed order. Any other sortField leaves seed order.
			Collections.sort(list, (a, b) -> a.get(f) == null || b.get(f) == null
					? (a.get(f) == null ? 1 : 0) - (b.get(f) == null ? 1 : 0)
					: dir * Double.compare(dbl(a.get(f)), dbl(b.get(f))));
		}
		// pageNum is zero-based. With 7 hotels, size 3 and page 2 the slice is 6..7 (one hotel)
		// and totalPageCount is (7 + 2) / 3 = 3. A page past the end gives an empty list.
		int size = (int) dbl(p(p, "pageSize")), page = Math.max(0, (int) dbl(p(p, "pageNum")));
		size = Math.min(size < 1 ? 25 : size, maxPageSize);
		int n = list.size();
		JSONArray hs = new JSONArray();
		hs.addAll(list.subList(Math.min(page * size, n), Math.min(page * size + size, n)));
		JSONObject pageInfo = obj("currentPageNum", page, "totalPageCount", (n + size - 1) / size, "totalRowCount", n,
				"rowsOfPage", size, "groupsOfPage", 0, "currentGroupNum", 0, "totalGroupNum", 0);
		return ok("resultBean", obj("idate", s[0].toString(), "odate", s[1].toString(), "cityname", city.get("name"),
				"cityCode", city.get("code"), "pageInfo", pageInfo, "hotels", hs));
	}

	private int signinCount(Object hotelCode) {
		int n = 0;
		for (JSONObject c : checkins) {
			n += hotelCode.equals(c.get("prodCode")) ? 1 : 0;
		}
		return n;
	}

	private Object viewHotel(Map<String, String> p) {
		JSONObject h = hotels.get(p(p, "hotelCode"));
		LocalDate[] s = stay(p);
		if (h == null || s == null) {
			return err(h == null ? "酒店不存在" : "离店日期必须晚于入住日期");
		}
		JSONObject hotel = copy(h, "code", "name", "addr", "star", "phone", "hdesc", "traffic", "sellpoint", "latitude", "longitude");
		Long pr = lowPrice(h, s);
		// The price is included only when some room type has a room left for every night.
		if (pr != null) {
			hotel.put("price", pr);
		}
		hotel.put("signin", signinCount(h.get("code")));
		JSONArray pics = new JSONArray();
		JSONArray names = (JSONArray) h.get("pics");
		for (int i = 0; i < names.size(); i++) {
			// Picture names come from the seed; the paths point at generated images by index.
			pics.add(obj("size", "mid", "name", names.get(i), "path", pic(h, i)));
		}
		return ok("resultBean", obj("citycode", h.get("city"), "idate", s[0].toString(), "odate", s[1].toString(),
				"hotel", hotel, "details", h.get("details"), "pics", pics));
	}

	private Object searchRoom(Map<String, String> p) {
		JSONObject h = hotels.get(p(p, "hotelCode"));
		LocalDate[] s = stay(p);
		if (h == null || s == null) {
			return err(h == null ? "酒店不存在" : "离店日期必须晚于入住日期");
		}
		JSONArray rooms = new JSONArray();
		for (Object o : (JSONArray) h.get("rooms")) {
			JSONObject room = (JSONObject) o;
			JSONObject r = copy(room, "code", "name", "bedName", "netDesc", "breakfastDesc", "payType", "roomPlanCode", "area",
					"isSupport", "desc", "cancelRule", "avgFakePrice");
			JSONArray rates = new JSONArray();
			for (LocalDate d = s[0]; d.isBefore(s[1]); d = d.plusDays(1)) {
				rates.add(obj("date", d.toString(), "price", rate(room, d)));
			}
			// rates has one entry per night and stay guarantees at least one night, so the
			// division is never by zero.
			long avg = Math.round(total(room, s) / (double) rates.size());
			// The smallest number of rooms left over all nights of the stay.
			r.put("inventory", left(h, room, s));
			r.put("avgPrice", avg);
			r.put("avgSalePrice", avg);
			r.put("rateList", rates);
			rooms.add(r);
		}
		return ok("resultBean", rooms);
	}

	// ---------------------------------------------------------------- 预订、订单

	// 常旅客：会员本人及其订单中的入住人
	private Object passengers(Map<String, String> p) {
		// Collects the member's own name and every comma-separated guest name from that member's
		// orders; the set drops duplicates and keeps first-seen order. An unknown member gives an
		// empty list.
		Set<String> names = new LinkedHashSet<String>();
		JSONObject m = members.get(p(p, "memberId"));
		if (m != null && !str(m.get("name")).isEmpty()) {
			names.add((String) m.get("name"));
		}
		for (JSONObject o : orders.values()) {
			if (m != null && m.get("memberid").equals(o.get("memberId"))) {
				names.addAll(Arrays.asList(str(o.get("pnames")).split(",")));
			}
		}
		JSONArray list = new JSONArray();
		for (String n : names) {
			if (!n.trim().isEmpty()) {
				list.add(obj("name", n.trim()));
			}
		}
		return obj("passenger", list);
	}

	/* 担保规则：房型标记需担保，或连住3晚及以上；担保金额为首晚房费 */
	private static JSONObject guarantee(JSONObject room, LocalDate[] s, int rooms) {
		boolean flag = Boolean.TRUE.equals(room.get("guarantee"));
		// Needed when the room is flagged or the stay is 3 nights or longer. A 3-night stay
		// starting on a Friday at base 300 for 2 rooms guarantees 360 × 2 = 720.
		if (!flag && ChronoUnit.DAYS.between(s[0], s[1]) < 3) {
			return obj("needGuarantee", "0", "guaranteeMoney", 0L, "guaranteeRule", "");
		}
		return obj("needGuarantee", "1", "guaranteeMoney", rate(room, s[0]) * rooms, "guaranteeRule",
				(flag ? "该房型" : "连住3晚及以上") + "需信用卡担保，担保金额为首晚房费；入住当日18:00前可免费取消，逾时未取消或未入住将扣除担保金额");
	}

	private Object queryGuarantee(Map<String, String> p) {
		// Several parameter names are accepted for hotel, room and room count; p takes the first
		// one with a value.
		JSONObject h = hotels.get(p(p, "hotelCode", "hcode"));
		JSONObject room = h == null ? null : room(h, p(p, "roomCode", "rcode", "rateCode", "roomPlanCode"));
		LocalDate[] s = stay(p);
		if (room == null || s == null) {
			return err(room == null ? "房型不存在" : "离店日期必须晚于入住日期");
		}
		int rooms = Math.max(1, (int) dbl(p(p, "roomNum", "pnum", "roomCount", "rnum")));
		return obj("result", obj("message", "", "resultCode", ""), "resultBean", guarantee(room, s, rooms));
	}

	/* 可用的余额、金币、银币（依次抵扣应付金额） */
	private static double[] limits(JSONObject m, double due) {
		double[] l = new double[3];
		String[] keys = { "account", "totalGoldNum", "totalSilverNum" };
		// Greedy in the order balance, gold, silver; each takes at most what is still due, and the
		// rest is rounded to cents. Due 150 with balance 100, gold 80 and silver 10 gives [100,
		// 50, 0].
		for (int i = 0; i < 3; i++) {
			l[i] = Math.max(0, Math.min(dbl(m.get(keys[i])), due));
			due = round(due - l[i]);
		}
		return l;
	}

	private Object bookHotel(Map<String, String> p) {
		JSONObject h = hotels.get(p(p, "hcode"));
		JSONObject room = h == null ? null : room(h, p(p, "rcode"));
		LocalDate[] s = stay(p);
		// pnum is read as the number of rooms, at least 1.
		int rn = Math.max(1, (int) dbl(p(p, "pnum")));
		String contact = p(p, "contact.name"), mobile = p(p, "contact.mobile", "contact.phone");
		if (room == null || s == null) {
			return err(room == null ? "房型不存在" : "离店日期必须晚于入住日期");
		}
		if (left(h, room, s) < rn) {
			return err("该房型已满房，请选择其他房型");
		}
		if (contact.isEmpty() || mobile.isEmpty()) {
			return err("请填写联系人姓名和手机");
		}
		JSONObject g = guarantee(room, s, rn);
		boolean guar = "1".equals(g.get("needGuarantee"));
		if (guar && p(p, "credit.cardNum").isEmpty()) {
			return err("此订单需要信用卡担保");
		}
		// Guaranteed bookings fail unless the test turned gateways on, which stands for the card
		// check.
		if (guar && !gatewaysPay) {
			return err("信用卡担保未通过银行验证，请稍后重试");
		}
		// 未登录的快速预订：以联系人手机开通会员
		JSONObject m = members.get(p(p, "memberId"));
		String isFirst = m == null ? "1" : "0";
		// Booking without login is refused when the contact mobile already belongs to a member.
		if (m == null && findMember(mobile) != null) {
			return err("该手机号已注册，请登录后预订");
		}
		if (m == null) {
			// A member created here gets a random six-digit password, returned once in the reply
			// because isFirst is "1".
			m = newMember(mobile, String.format("%06d", random.nextInt(1000000)));
		}
		long tot = total(room, s) * rn;
		// Guaranteed bookings get pay type "3". Types "2" and "4" are prepaid and start as PP_DZF
		// awaiting payment; all others are confirmed at once as YQR. online also allows later
		// payment for non-guaranteed rooms marked isSupport "1".
		String payType = guar ? "3" : str(room.get("payType"));
		boolean online = "2".equals(payType) || "4".equals(payType) || (!guar && "1".equals(room.get("isSupport")));
		boolean prepay = "2".equals(payType) || "4".equals(payType);
		// seq is taken twice, for the code and then for orderId. With seq 5 the code ends in
		// "005", orderId is "6", and seq becomes 7.
		String code = "O" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%03d", seq++);
		JSONObject o = obj("code", code, "orderId", String.valueOf(seq++), "memberId", m.get("memberid"), "hotelCode", h.get("code"),
				"roomCode", room.get("code"), "hname", h.get("name"), "haddress", h.get("addr"), "rname", room.get("name"),
				"idate", s[0].toString(), "odate", s[1].toString(), "adate", p(p, "adate"), "rnum", rn, "pnames", p(p, "pname"),
				"name", contact, "phone", mobile, "payType", payType, "online", online, "paySts", "0",
				"sts", prepay ? "PP_DZF" : "YQR", "stsValue", prepay ? "待支付" : "已确认",
				"rmk", prepay ? "请在30分钟内完成支付" : guar ? "已提供信用卡担保。" + g.get("guaranteeRule") : "请于入住当日18:00前到店，房费在酒店前台支付",
				"totalMoney", tot, "actualMoney", tot, "totalPaid", 0L, "changeRmk", "",
				"guaranteeMoney", g.get("guaranteeMoney"), "guaranteeRule", g.get("guaranteeRule"),
				"bookTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
		// The order is stored and its rooms reserved before the reply; they stay reserved until
		// cancel releases them.
		orders.put(code, o);
		book(o, 1);
		// Spendable amounts are computed only for orders that can be paid online; others report
		// zeros.
		double[] l = online ? limits(m, tot) : new double[3];
		// email falls back to the mobile when the member has none.
		return ok("resultBean", obj("code", code, "memberId", m.get("memberid"),
				"email", str(m.get("email")).isEmpty() ? m.get("mobile") : m.get("email"),
				"password", "1".equals(isFirst) ? m.get("password") : "", "isFirst", isFirst, "totalMoney", tot, "paid", tot,
				"webAccount", m.get("account"), "xlbAccount", m.get("xlb"), "webAccountLimit", num(l[0]), "goldLimit", num(l[1]),
				"silverLimit", num(l[2]), "rmk", o.get("rmk")));
	}

	private static JSONObject detail(JSONObject o) {
		return copy(o, "code", "paySts", "bookTime", "hname", "haddress", "rname", "rnum", "idate", "odate", "pnames", "name", "phone",
				"totalMoney", "actualMoney", "totalPaid", "sts", "stsValue", "rmk", "changeRmk", "payType", "guaranteeRule",
				"guaranteeMoney");
	}

	// Only the given member's orders; inserting at index 0 reverses booking order, so the newest
	// order comes first.
	private Object orderList(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject o : orders.values()) {
			if (o.get("memberId").equals(p(p, "memberId"))) {
				JSONObject r = copy(o, "code", "orderId", "hname", "idate", "bookTime", "sts", "stsValue", "payType", "totalMoney");
				r.put("type", "03");
				list.add(0, r);
			}
		}
		// 没有订单时以消息回答
		return list.isEmpty() ? err("暂无订单") : ok("resultList", list);
	}

	// 取消：释放房间，退回余额/金币/银币
	private Object cancel(Map<String, String> p) {
		JSONObject o = orders.get(p(p, "code"));
		// Only the member who owns the order may cancel it.
		if (o == null || !o.get("memberId").equals(p(p, "memberId"))) {
			return err("订单不存在");
		}
		if (CLOSED.contains(o.get("sts"))) {
			return err("该订单不能取消");
		}
		JSONObject m = members.get(o.get("memberId"));
		StringBuilder rmk = new StringBuilder("订单已取消");
		// Balance, gold and silver spent on the order are credited back to the member. Gateway
		// payments only add a note; no state changes for them.
		String[][] back = { { "paidBalance", "account", "余额" }, { "paidGold", "totalGoldNum", "金币" }, { "paidSilver", "totalSilverNum", "银币" } };
		for (String[] b : back) {
			double v = dbl(o.get(b[0]));
			if (v > 0) {
				add(m, b[1], v);
				rmk.append("，退回").append(b[2]).append(money(v));
			}
		}
		if (dbl(o.get("paidGateway")) > 0) {
			rmk.append("，第三方支付款项将原路退回");
		}
		// Releases the nights first; QX is in CLOSED, so the order can no longer be cancelled or
		// paid.
		book(o, -1);
		o.put("sts", "QX");
		o.put("stsValue", "已取消");
		o.put("actualMoney", 0L);
		o.put("changeRmk", rmk.toString());
		o.put("rmk", rmk.toString());
		return ok("resultBean", detail(o));
	}

	// ---------------------------------------------------------------- 支付

	private static boolean payable(JSONObject o) {
		return Boolean.TRUE.equals(o.get("online")) && "0".equals(o.get("paySts")) && !CLOSED.contains(o.get("sts"));
	}

	// Adds the amount to the source key and totalPaid and lowers actualMoney. With 300 due, paying
	// 100 leaves 200 and the status unchanged; paying that 200 brings it under half a cent and
	// confirms the order.
	private static void paid(JSONObject o, String key, double v) {
		add(o, key, v);
		add(o, "totalPaid", v);
		o.put("actualMoney", num(dbl(o.get("actualMoney")) - v));
		if (dbl(o.get("actualMoney")) < 0.005) {
			o.put("paySts", "1");
			o.put("sts", "YQR");
			o.put("stsValue", "已确认");
			o.put("rmk", "已付款，订单已确认");
		}
	}

	/* 外部网关付款：只有测试设置 setGatewaysPay(true) 后才成功 */
	private boolean gatewayPay(JSONObject o, double amount) {
		if (!gatewaysPay || o == null || !payable(o)) {
			return false;
		}
		double due = dbl(o.get("actualMoney"));
		// A positive amount is capped at what is due; 0 or less pays the full due.
		paid(o, "paidGateway", amount > 0 ? Math.min(amount, due) : due);
		return true;
	}

	private JSONObject orderOf(String key) {
		for (JSONObject o : orders.values()) {
			// Finds an order by code or by its latest batch number.
			if (o.get("code").equals(key) || key.equals(o.get("batchNo"))) {
				return o;
			}
		}
		return null;
	}

	private Object beforePay(Map<String, String> p) {
		JSONObject o = orders.get(p(p, "orderCode")), m = members.get(p(p, "memberId"));
		if (o == null || m == null || !m.get("memberid").equals(o.get("memberId"))) {
			return err("订单不存在");
		}
		// Spendable amounts are shown only while the order can still be paid; otherwise all three
		// are 0.
		double[] l = payable(o) ? limits(m, dbl(o.get("actualMoney"))) : new double[3];
		return ok("Balance_P", num(l[0]), "Balance_G", num(l[1]), "Balance_S", num(l[2]));
	}

	// fPhonePay.jsp：webpay 用余额/金币/银币（isNeedXlb=1 时需支付密码，否则只用余额且须付清），alipay 取批次号，cmbpay 取招行表单
	private Object pay(Map<String, String> p) {
		JSONObject o = orders.get(p(p, "orderCode"));
		if (o == null) {
			return err("订单不存在");
		}
		if (!payable(o)) {
			return err("该订单无需支付");
		}
		String type = p(p, "payType");
		double due = dbl(o.get("actualMoney"));
		if ("cmbpay".equals(type)) {
			return ok("PostUrl", getUrl() + "/netpayment/BaseHttp.dll?", "MfcISAPICommand", "PrePayEUserP", "BranchID", "0755",
					"CoNo", "000001", "BillNo", o.get("code"), "Amount", String.format("%.2f", due),
					"Date", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE),
					"MerchantUrl", getUrl() + "/web/phone/pay/fPhonePayRt.jsp", "MerchantPara", "", "MerchantCode", "");
		}
		if ("webpay".equals(type)) {
			JSONObject m = members.get(p(p, "memberId"));
			if (m == null || !m.get("memberid").equals(o.get("memberId"))) {
				return err("请先登录再进行支付");
			}
			// 支付密码在勾选余额(isNeedXlb=1)时必传，可部分支付；账户余额支付页(WebPayActivity)的表单不带密码，须由余额付清
			boolean xlb = "1".equals(p(p, "isNeedXlb"));
			if (xlb && !p(p, "payPassword").equals(m.get("payPassword"))) {
				return err("支付密码错误");
			}
			// Without the flag the balance alone must cover the whole due, checked before anything
			// is deducted.
			if (!xlb && dbl(m.get("account")) < due) {
				return err("账户余额不足");
			}
			String[][] use = { { "webAccountLimit", "account", "paidBalance" }, { "goldLimit", "totalGoldNum", "paidGold" },
					{ "silverLimit", "totalSilverNum", "paidSilver" } };
			// Each source is capped by the member's holding, the amount still due and, when sent,
			// the client's limit. Due 150, balance 100 with webAccountLimit 50, gold 80: 50 then
			// 80 are taken and 20 stays due.
			for (String[] u : xlb ? use : new String[][] { use[0] }) {
				double v = Math.min(dbl(m.get(u[1])), dbl(o.get("actualMoney")));
				if (!p(p, u[0]).isEmpty()) {
					v = Math.min(v, dbl(p(p, u[0])));
				}
				if (v > 0) {
					add(m, u[1], -v);
					paid(o, u[2], v);
				}
			}
			// The rest still due is reported as actualPay for a gateway to pay.
			due = dbl(o.get("actualMoney"));
		} else if (!"alipay".equals(type)) {
			return err("不支持的支付方式");
		}
		// Every call makes a new batch number and replaces the old one, so orderOf finds the order
		// only by its code or its latest batch.
		String batch = "B" + System.currentTimeMillis() + seq++;
		o.put("batchNo", batch);
		return ok("pnrFlag", "0", "orderId", o.get("code"), "batchNo", batch, "actualPay", money(due));
	}

	private String sign(String plain) throws Exception {
		// HMAC-SHA256 over the UTF-8 text with the per-instance secret, Base64-encoded.
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(secret, "HmacSHA256"));
		return Base64.getEncoder().encodeToString(mac.doFinal(plain.getBytes("UTF-8")));
	}

	// 支付宝结果验签：签名有效且网关设为支付时，按 out_trade_no(批次号) 入账并回答订单号
	private Object signVerify(Map<String, String> p) throws Exception {
		String plain = p(p, "plain");
		Matcher m = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(plain);
		Matcher fee = Pattern.compile("total_fee=\"([^\"]*)\"").matcher(plain);
		JSONObject o = m.find() ? orderOf(m.group(1)) : null;
		// Needs gateways on, an order found by out_trade_no (batch number or code) and a matching
		// signature; otherwise orderId is "".
		if (!gatewaysPay || o == null || !sign(p(p, "partnerId") + "|" + plain).equals(p(p, "sign"))) {
			return obj("orderId", "");
		}
		// total_fee caps the amount; the order code is returned even when gatewayPay finds nothing
		// left to pay.
		gatewayPay(o, fee.find() ? dbl(fee.group(1)) : 0);
		return obj("orderId", o.get("code"));
	}

	// 支付宝(及招行)的异步通知
	private Object payNotify(Map<String, String> p) {
		String status = p(p, "trade_status");
		// An empty status, one starting with TRADE_SUCCESS, or TRADE_FINISHED is accepted. Order
		// and amount come from out_trade_no/total_fee or, for the bank page, BillNo/Amount. The
		// reply is the plain word sent as HTML.
		boolean ok = (status.isEmpty() || status.startsWith("TRADE_SUCCESS") || status.equals("TRADE_FINISHED"))
				&& gatewayPay(orderOf(p(p, "out_trade_no", "BillNo")), dbl(p(p, "total_fee", "Amount")));
		return ok ? "success" : "fail";
	}

	// 快钱信用卡/借记卡：externalRefNumber = 订单号|03|会员ID
	private Object cardPay(Map<String, String> p) {
		// Only the part before the first "|" is used; a value without "|" is used whole.
		JSONObject o = orderOf(p(p, "externalRefNumber").split("\\|")[0]);
		if (o == null || !payable(o)) {
			// E01 means the order is missing or needs no payment; E02 means the gateway did not
			// pay.
			return obj("result", obj("resultCode", "E01", "message", o == null ? "订单不存在" : "该订单无需支付"));
		}
		if (!gatewayPay(o, dbl(p(p, "amount")))) {
			return obj("result", obj("resultCode", "E02", "message", "银行未确认扣款，支付未完成"));
		}
		return obj("result", obj("resultCode", "", "message", ""));
	}

	// 招行一网通页面（替身）
	private Object cmbPage(Map<String, String> p) {
		JSONObject o = orderOf(p(p, "BillNo"));
		// orderOf gives null for an unknown BillNo, and gatewayPay then returns false, so the page
		// reports an unfinished payment.
		boolean ok = gatewayPay(o, dbl(p(p, "Amount")));
		return "<html><head><meta charset=\"UTF-8\"><title>一网通支付</title></head><body><p>订单" + p(p, "BillNo")
				+ (ok ? "：支付成功" : "：支付未完成") + "</p></body></html>";
	}

	// ---------------------------------------------------------------- 签到、反馈

	private String nameOf(Object memberId) {
		JSONObject m = members.get(memberId);
		// Unknown or null members show as "游客"; members with a blank name show their member code.
		return m == null ? "游客" : str(m.get("name")).isEmpty() ? (String) m.get("code") : (String) m.get("name");
	}

	/* 签到最多的会员为虚拟荣誉店长 */
	private String manager(Object hotelCode) {
		Map<Object, Integer> n = new HashMap<Object, Integer>();
		Object best = null;
		for (JSONObject c : checkins) {
			if (hotelCode.equals(c.get("prodCode")) && c.get("memberId") != null) {
				Integer v = n.get(c.get("memberId"));
				n.put(c.get("memberId"), v == null ? 1 : v + 1);
				// Only a strictly higher count replaces the leader, so on a tie the member who
				// reached that count first stays. Check-ins A, B, B, A leave B as manager.
				// Check-ins without a member are ignored.
				best = best == null || n.get(c.get("memberId")) > n.get(best) ? c.get("memberId") : best;
			}
		}
		return best == null ? "" : nameOf(best);
	}

	private JSONObject signinRow(JSONObject c) {
		JSONObject h = hotels.get(c.get("prodCode"));
		long min = (System.currentTimeMillis() - dbl2l(c.get("millis"))) / 60000;
		// 90 minutes shows as "1小时前", 3000 minutes as "2天前".
		String ago = min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前";
		// A hotel no longer in the map falls back to the name stored on the check-in.
		return obj("prodName", h == null ? c.get("prodName") : h.get("name"), "info", c.get("info"), "date", c.get("date"),
				"time", ago, "name", nameOf(c.get("memberId")), "image", c.get("image"));
	}

	private Object searchSignIn(Map<String, String> p) {
		String hotel = p(p, "prodCode"), member = p(p, "memberId");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : checkins) {
			// Without a hotel code, the member's own check-ins are listed; otherwise that hotel's.
			if (hotel.isEmpty() ? member.equals(c.get("memberId")) : hotel.equals(c.get("prodCode"))) {
				found.add(c);
			}
		}
		// 新的在前
		Collections.sort(found, (a, b) -> Long.compare(dbl2l(b.get("millis")), dbl2l(a.get("millis"))));
		JSONArray list = new JSONArray();
		for (JSONObject c : found) {
			list.add(signinRow(c));
		}
		JSONObject h = hotels.get(hotel);
		if (h == null) {
			// Without a hotel code the result is the bare list; with an unknown code it is wrapped
			// as signins; with a known hotel a hotel header is added.
			return obj("resultBean", hotel.isEmpty() ? list : obj("signins", list));
		}
		return obj("resultBean", obj("hotel", obj("code", h.get("code"), "name", h.get("name"), "address", h.get("addr"),
				"image", pic(h, 0), "shopManager", manager(hotel), "signInNum", String.valueOf(list.size())), "signins", list));
	}

	private Object signIn(Map<String, String> p, Map<String, byte[]> files) {
		JSONObject h = hotels.get(p(p, "prodCode"));
		if (h == null) {
			return err("酒店不存在");
		}
		String id = String.valueOf(seq++);
		byte[] img = files.get("img");
		// An unknown member id is stored as null, so the check-in shows as a guest and is ignored
		// by manager.
		JSONObject c = obj("memberId", members.containsKey(p(p, "memberId")) ? p(p, "memberId") : null, "prodCode", h.get("code"),
				"info", p(p, "rmk").isEmpty() ? "签到" : p(p, "rmk"), "millis", System.currentTimeMillis(),
				"date", LocalDate.now().toString(), "image", img != null && img.length > 0 ? getUrl() + "/img/ci/" + id + ".jpg" : "");
		if (img != null && img.length > 0) {
			photos.put(id, img);
		}
		checkins.add(c);
		JSONArray r = new JSONArray();
		r.add(obj("name", "签到酒店", "value", h.get("name")));
		r.add(obj("name", "签到人数", "value", signinCount(h.get("code")) + "人"));
		r.add(obj("name", "虚拟荣誉店长", "value", manager(h.get("code"))));
		return ok("resultBean", r);
	}

	private Object feedback(Map<String, String> p) {
		// The message is required; contact fields may be blank.
		if (p(p, "feedMessage").isEmpty()) {
			return err("请输入反馈内容");
		}
		feedbacks.add(obj("feedMessage", p(p, "feedMessage"), "contacts", p(p, "contacts"), "name", p(p, "name"),
				"version", p(p, "version"), "time", System.currentTimeMillis()));
		return ok();
	}

	// ---------------------------------------------------------------- 工具

	/* 参数：缺省、""、"null" 一样看待，取第一个有值的键 */
	private static String p(Map<String, String> p, String... keys) {
		// Trims values and treats missing, blank and "null" alike: " null " gives "". The first
		// key with a value wins; none gives "".
		for (String k : keys) {
			String v = p.get(k);
			if (v != null && !v.trim().isEmpty() && !"null".equals(v.trim())) {
				return v.trim();
			}
		}
		return "";
	}

	// Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put(kv[i], kv[i + 1]);
		}
		return o;
	}

	// Success is marked by an empty result message; err puts the error text there instead.
	private static JSONObject ok(Object... kv) {
		JSONObject o = obj(kv);
		o.put("result", obj("message", ""));
		return o;
	}

	private static JSONObject err(String message) {
		return obj("result", obj("message", message));
	}

	// Keys missing in the source are left out, not set to null.
	private static JSONObject copy(JSONObject src, String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			if (src.containsKey(k)) {
				o.put(k, src.get(k));
			}
		}
		return o;
	}

	private static double round(double d) {
		// Rounds to cents: 1.006 gives 1.01.
		return Math.round(d * 100) / 100.0;
	}

	/* 金额：整数用 Long，否则保留两位小数的 Double */
	private static Object num(double d) {
		d = round(d);
		// Whole amounts become Long so JSON shows 3 rather than 3.0; others keep two decimals,
		// e.g. 2.5.
		return d == Math.rint(d) ? (Object) (long) d : (Object) d;
	}

	private static String money(double d) {
		return num(d).toString();
	}

	private static void add(JSONObject o, String key, double v) {
		// A missing key counts as 0, and the sum goes through num, so it is rounded to cents.
		o.put(key, num(dbl(o.get(key)) + v));
	}

	private static double dbl(Object o) {
		try {
			// null becomes "null", which fails to parse, so null and any non-number give 0.
			return Double.parseDouble(String.valueOf(o));
		} catch (Exception e) {
			return 0;
		}
	}

	private static long dbl2l(Object o) {
		// Numbers are used directly, keeping full long precision for millisecond times; other
		// values go through dbl.
		return o instanceof Number ? ((Number) o).longValue() : (long) dbl(o);
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Reads until read returns -1 at end of stream.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// -1 tells the exchange there is no body; otherwise the exact length is sent.
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			// Pairs without "=" or with an empty name are skipped; an empty value is kept.
			if (i > 0) {
				p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			// "+" becomes a space; a malformed percent escape leaves the text undecoded.
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		// Plain byte search; -1 when absent or when from leaves too few bytes.
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/* multipart/form-data：文本字段进 p，文件进 files */
	private static void parseMultipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) throws IOException {
		int bi = ct.indexOf("boundary=");
		if (bi < 0) {
			return;
		}
		// The boundary is taken from the header with quotes and later parameters removed;
		// boundary=abc gives the delimiter "--abc".
		byte[] delim = ("--" + ct.substring(bi + 9).split(";")[0].replace("\"", "").trim()).getBytes("ISO-8859-1");
		// Requiring "; " or a space before name keeps filename="..." from matching.
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
		for (int pos = indexOf(body, delim, 0), next; pos >= 0; pos = next) {
			int start = pos + delim.length;
			next = indexOf(body, delim, start);
			int head = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			// The loop stops at the closing delimiter, where no further delimiter follows, or at a
			// part with no blank line before the next delimiter.
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String h = new String(body, start, head - start, "UTF-8");
			// next - 2 drops the CRLF before the delimiter; the max keeps the range from going
			// negative.
			byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher m = name.matcher(h);
			if (m.find()) {
				// Parts with a filename go to files even when empty; others become UTF-8 text
				// fields.
				if (h.contains("filename=")) {
					files.put(m.group(1), content);
				} else {
					p.put(m.group(1), new String(content, "UTF-8"));
				}
			}
		}
	}

	/* 在代码中生成的小PNG图片（棋盘格） */
	private static byte[] png(int rgb, int w, int h) throws IOException {
		// Each row is a filter byte of 0 (left as the array default) followed by 3 bytes per
		// pixel, so a 64-pixel row takes 193 bytes.
		byte[] raw = new byte[h * (w * 3 + 1)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// 8x8 squares alternate between the colour and a darker one where each channel is
				// halved.
				int i = y * (w * 3 + 1) + 1 + x * 3, c = (x / 8 + y / 8) % 2 == 0 ? rgb : (rgb >> 1) & 0x7f7f7f;
				raw[i] = (byte) (c >> 16);
				raw[i + 1] = (byte) (c >> 8);
				raw[i + 2] = (byte) c;
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw);
		d.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		// Width, height, bit depth 8 and colour type 2 (RGB); the last three bytes stay 0.
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] b) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes("ISO-8859-1");
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(b);
		// PNG chunk layout: length, type, data, then a CRC over type and data.
		d.writeInt(b.length);
		d.write(t);
		d.write(b);
		d.writeInt((int) crc.getValue());
	}
}
