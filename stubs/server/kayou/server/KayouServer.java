/*
 * Small working replacement of the app's backend, which can't be had: the card server under
 * KayouConstant.SERVER (every path of shared/PROTOCOL.md) and the SMS gateway (UserController.getRegistCode).
 * It loads its store from a JSON data file (stubs/server/data.json), computes each answer from the store
 * and the request, and keeps every write in memory while it runs. Pictures named in the data are
 * generated solid PNGs; uploaded files are kept in memory and served back under /files/.
 * Run: java -Dkayou.port=8080 -Dkayou.data=stubs/server/data.json kayou.server.KayouServer
 */
package kayou.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

public class KayouServer {

	private static final String NO_DATA = "对不起，没有数据显示";
	/** String values under these keys that start with "/" are sent as absolute URLs of this server. */
	private static final Set<String> URL_KEYS = new HashSet<String>(
			Arrays.asList("picture_url", "user_img", "bank_img", "bank_url", "mall_url"));

	private final HttpServer http;
	private final ExecutorService pool;
	private final JSONObject data;
	private final List<JSONObject> cities, banks, shops, favourables, activities, typeDicts, users, posts,
			replies, praises, follows, messages;
	private final List<JSONObject> signs = new ArrayList<JSONObject>();
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private final List<JSONObject> cards = new ArrayList<JSONObject>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
	private final List<String[]> sms = Collections.synchronizedList(new ArrayList<String[]>());
	private long lastTime;
	private int seq = 1000;

	private KayouServer(int port, String dataFile) throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		cities = objects(data, "cities");
		banks = objects(data, "banks");
		shops = objects(data, "shops");
		favourables = objects(data, "favourables");
		activities = objects(data, "activities");
		typeDicts = objects(data, "typeDicts");
		users = objects(data, "users");
		posts = objects(data, "posts");
		replies = objects(data, "replies");
		praises = objects(data, "praises");
		follows = objects(data, "follows");
		messages = objects(data, "messages");
		JSONObject t = data.getJSONObject("activityTemplate");
		if (t != null) {
			JSONArray items = t.getJSONArray("items");
			long first = num(t.getString("first_ctime"), 0), step = num(t.getString("step"), 0);
			for (int i = 0; i < t.getIntValue("count"); i++) {
				JSONObject a = (JSONObject) items.getJSONObject(i % items.size()).clone();
				a.put("id", "a" + (i + 1));
				a.put("city_id", t.getString("city_id"));
				a.put("active_theme", a.getString("active_theme") + " " + (i + 1));
				a.put("active_ctime", String.valueOf(first - i * step));
				activities.add(a);
			}
		}
		http = HttpServer.create(new InetSocketAddress(port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread th = new Thread(r, "kayou-server");
			th.setDaemon(true);
			return th;
		});
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.start();
	}

	/** Starts the server on port (0 = a free port) with the store read from dataFile. */
	public static KayouServer start(int port, String dataFile) {
		try {
			return new KayouServer(port, dataFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The messages the SMS gateway accepted so far, each {mobile, content}. */
	public List<String[]> smsSent() {
		synchronized (sms) {
			return new ArrayList<String[]>(sms);
		}
	}

	/** The card applications stored so far, each {bank_id, name, phone}. */
	public synchronized List<String[]> cardsApplied() {
		List<String[]> list = new ArrayList<String[]>();
		for (JSONObject c : cards)
			list.add(new String[] { c.getString("bank_id"), c.getString("name"), c.getString("phone") });
		return list;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(System.getProperty("kayou.port", "8080"));
		String dataFile = System.getProperty("kayou.data", "stubs/server/data.json");
		KayouServer server = start(port, dataFile);
		System.out.println("Kayou server on http://127.0.0.1:" + server.getPort() + " with " + dataFile);
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- transport

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
			if (path.startsWith("/card/")) {
				byte[] body = readAll(ex);
				Object reply;
				if (path.startsWith("/card/uploadFile/")) {
					reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), body, base);
				} else {
					JSONObject q = null;
					String text = new String(body, StandardCharsets.UTF_8).trim();
					if (!text.isEmpty()) {
						try {
							q = JSON.parseObject(text);
						} catch (Exception e) {
							q = null;
						}
					}
					synchronized (this) {
						reply = api(path, q == null ? new JSONObject() : q);
					}
				}
				if (reply == null) {
					send(ex, 404, "application/json; charset=UTF-8", json(fail("没有这个接口")));
				} else {
					send(ex, 200, "application/json; charset=UTF-8", json(abs(reply, null, base)));
				}
			} else if (path.equals("/webservice/sms.php")) {
				send(ex, 200, "text/xml; charset=UTF-8", sms(query(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
				send(ex, 200, type(path), files.get(path.substring(7)));
			} else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
				// The download is only 4096 bytes: a text marker followed by zeros. A device
				// cannot install it, as it could a real APK.
				byte[] apk = new byte[4096];
				byte[] mark = ("KAYOU TEST APK " + path).getBytes(StandardCharsets.UTF_8);
				System.arraycopy(mark, 0, apk, 0, Math.min(mark.length, apk.length));
				send(ex, 200, "application/vnd.android.package-archive", apk);
			} else if (path.startsWith("/web/") && path.endsWith(".html")) {
				send(ex, 200, "text/html; charset=UTF-8", page(path).getBytes(StandardCharsets.UTF_8));
			} else if (path.matches("(?i).+\\.(png|jpg|jpeg|gif)")) {
				send(ex, 200, "image/png", picture(path));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static byte[] readAll(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
			in = new GZIPInputStream(in);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	private static byte[] json(Object o) {
		return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
	}

	/** A copy of v in which picture and page paths of this server ("/...") become absolute URLs. */
	@SuppressWarnings("unchecked")
	private static Object abs(Object v, String key, String base) {
		if (v instanceof Map) {
			JSONObject o = new JSONObject(true);
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet())
				o.put(e.getKey(), abs(e.getValue(), e.getKey(), base));
			return o;
		}
		if (v instanceof List) {
			JSONArray a = new JSONArray();
			for (Object x : (List<Object>) v)
				a.add(abs(x, key, base));
			return a;
		}
		if (v instanceof String && URL_KEYS.contains(key) && ((String) v).startsWith("/"))
			return base + v;
		return v;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null)
			return m;
		// Unencoded UTF-8 in the request line arrives as ISO-8859-1 characters.
		if (!raw.matches("[\\x00-\\x7f]*") && raw.matches("[\\x00-\\xff]*"))
			raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			try {
				m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				m.put(k, v);
			}
		}
		return m;
	}

	// ---------------------------------------------------------------- SMS gateway, files, pictures, pages

	private String sms(Map<String, String> p) {
		String mobile = p.get("mobile"), content = p.get("content");
		if (!"Submit".equals(p.get("method")) || mobile == null || !mobile.matches("\\d{11}"))
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?><SubmitResult><code>4085</code><msg>手机号码格式不正确</msg></SubmitResult>";
		if (content == null || content.isEmpty())
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?><SubmitResult><code>400</code><msg>短信内容不能为空</msg></SubmitResult>";
		// An accepted message is only recorded in this list and printed. Unlike a real SMS
		// gateway, nothing is delivered to the phone.
		sms.add(new String[] { mobile, content });
		System.out.println("[kayou sms] to " + mobile + ": " + content);
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><SubmitResult><code>2</code><msg>提交成功</msg><smsid>"
				+ sms.size() + "</smsid></SubmitResult>";
	}

	/** Keeps each file part of a multipart/form-data body and lists its URL. */
	private JSONObject upload(String contentType, byte[] body, String base) {
		JSONArray urls = new JSONArray();
		int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (bi >= 0) {
			String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				int next = indexOf(body, delim, start);
				if (next < 0)
					break;
				int headEnd = indexOf(body, blank, start);
				if (headEnd > 0 && headEnd < next) {
					String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
					int fi = head.indexOf("filename=\"");
					int end = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4;
					if (fi >= 0) {
						String fn = head.substring(fi + 10, head.indexOf('"', fi + 10));
						String name = nextSeq() + "_" + fn.replaceAll("[^A-Za-z0-9._-]", "_");
						files.put(name, Arrays.copyOfRange(body, headEnd + 4, end));
						urls.add(base + "/files/" + name);
					}
				}
				pos = next;
			}
		}
		// A form without file parts (a text-only comment or post) gets an empty list.
		if (bi < 0)
			return fail("没有上传文件");
		JSONObject r = ok("上传成功", null);
		r.put("dataList", urls);
		return r;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static String type(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png"))
			return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg"))
			return "image/jpeg";
		if (p.endsWith(".gif"))
			return "image/gif";
		if (p.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	/** A small solid PNG whose colour follows from the path. */
	private byte[] picture(String path) throws IOException {
		byte[] png = pictures.get(path);
		if (png == null) {
			BufferedImage img = new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
			for (int y = 0; y < img.getHeight(); y++)
				for (int x = 0; x < img.getWidth(); x++)
					img.setRGB(x, y, rgb);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
			png = bos.toByteArray();
			pictures.put(path, png);
		}
		return png;
	}

	/** The bank pages that bank_url (card application) and mall_url (points mall) name. */
	private synchronized String page(String path) {
		String id = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
		JSONObject b = find(banks, "bank_id", id);
		String title = (b == null ? "卡优" : b.getString("bank_name"))
				+ (path.startsWith("/web/apply/") ? " 信用卡申请" : " 积分商城");
		// Each page holds just a title, a heading and one fixed line of text. It has none of the
		// content of a real bank application or points mall page.
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>卡优测试服务器页面</p></body></html>";
	}

	// ---------------------------------------------------------------- API

	private Object api(String path, JSONObject q) {
		switch (path) {
		// users
		case "/card/user/registUser/v1": {
			String phone = str(q, "user_phone"), pwd = str(q, "user_pwd");
			if (phone == null || pwd == null)
				return fail("手机号和密码不能为空");
			if (find(users, "user_phone", phone) != null)
				return fail("该手机号已注册");
			JSONObject u = newUser(phone, "卡友" + phone.substring(Math.max(0, phone.length() - 4)), null);
			u.put("user_pwd", pwd);
			return ok("注册成功", user(u));
		}
		case "/card/user/userLogin/v1": {
			for (String k : new String[] { "qq", "wx", "sina" }) {
				String id = str(q, k);
				if (id != null) {
					JSONObject u = find(users, k, id);
					if (u == null) {
						u = newUser(str(q, "user_phone"), str(q, "user_name") == null ? "卡友" : str(q, "user_name"),
								str(q, "user_img"));
						u.put(k, id);
					}
					return ok("登录成功", user(u));
				}
			}
			JSONObject u = find(users, "user_phone", str(q, "user_acount"));
			if (u == null || !eq(u.getString("user_pwd"), str(q, "user_pwd")))
				return fail("账号或密码错误");
			return ok("登录成功", user(u));
		}
		case "/card/user/updateUserPwd/v1": {
			JSONObject u = userOf(q, "user_id");
			if (u == null || str(q, "user_pwd") == null)
				return fail("参数错误");
			if (!eq(u.getString("user_pwd"), str(q, "old_pwd")))
				return fail("原密码错误");
			u.put("user_pwd", str(q, "user_pwd"));
			return ok("修改成功", user(u));
		}
		case "/card/user/updateUser/v1": {
			JSONObject u = userOf(q, "user_id");
			if (u == null)
				return fail("用户不存在");
			boolean changed = false;
			for (String k : new String[] { "user_name", "user_img", "user_phone", "qq", "wx", "sina" }) {
				if (str(q, k) != null) {
					u.put(k, str(q, k));
					changed = true;
				}
			}
			return changed ? ok("修改成功", user(u)) : fail("没有修改内容");
		}
		case "/card/user/userDetial/v1": {
			JSONObject u = userOf(q, "user_id");
			if (u == null)
				return fail("用户不存在");
			String uid = u.getString("user_id"), viewer = str(q, "focus_id");
			JSONObject o = obj();
			o.put("user_id", uid);
			o.put("user_name", u.getString("user_name"));
			o.put("user_img", u.getString("user_img"));
			o.put("level", level(u));
			o.put("integral", String.valueOf(integral(u)));
			o.put("focus", String.valueOf(countFollows("user", null, uid)));
			o.put("focused", String.valueOf(countFollows("user", uid, null)));
			o.put("is_focus", followOf("user", viewer, uid) != null ? "1" : "0");
			JSONArray list = new JSONArray();
			for (JSONObject p : sorted(posts, "pub_date"))
				if (uid.equals(p.getString("user_id")))
					list.add(post(p, viewer, false));
			o.put("posts", list);
			return ok("请求成功", o);
		}
		case "/card/user/messageList/v1":
			return messageList(q);
		case "/card/user/addFeedback/v1": {
			if (str(q, "content") == null)
				return fail("反馈内容不能为空");
			JSONObject f = obj();
			f.put("id", "fb" + nextSeq());
			f.put("user_id", str(q, "userId"));
			f.put("content", str(q, "content"));
			f.put("ctime", String.valueOf(now()));
			feedbacks.add(f);
			return ok("反馈成功", idOnly(f));
		}
		case "/card/user/addCard/v1": {
			if (find(banks, "bank_id", str(q, "bank_id")) == null || str(q, "name") == null || str(q, "phone") == null)
				return fail("申请信息不完整");
			JSONObject c = obj();
			c.put("id", "c" + nextSeq());
			c.put("bank_id", str(q, "bank_id"));
			c.put("name", str(q, "name"));
			c.put("phone", str(q, "phone"));
			c.put("ctime", String.valueOf(now()));
			cards.add(c);
			return ok("申请成功", idOnly(c));
		}
		case "/card/home/getFocusCount/v1": {
			JSONObject o = obj();
			o.put("focusCount", String.valueOf(countFollows("user", null, str(q, "focusId"))));
			return ok("请求成功", o);
		}
		case "/card/home/getAttentionCount/v1": {
			JSONObject o = obj();
			o.put("attentionCount", String.valueOf(countFollows("user", str(q, "userId"), null)));
			return ok("请求成功", o);
		}
		case "/card/home/addFocusUser/v1":
			return follow("user", userOf(q, "user_id"), str(q, "focus_id"), userOf(q, "focus_id") != null, str(q, "isCancel"));
		case "/card/focus/focusBusiness/v1":
			return follow("shop", userOf(q, "user_id"), str(q, "bussiness"), find(shops, "business_id", str(q, "bussiness")) != null, str(q, "isCancel"));
		case "/card/focus/focusBank/v1":
			return follow("bank", userOf(q, "user_id"), str(q, "bank_id"), find(banks, "bank_id", str(q, "bank_id")) != null, str(q, "isCancel"));
		case "/card/community/focusPost/v1":
			return follow("post", userOf(q, "user_id"), str(q, "post_id"), find(posts, "id", str(q, "post_id")) != null, str(q, "isCancel"));
		case "/card/home/userSign/v1": {
			JSONObject u = userOf(q, "userId");
			if (u == null)
				return fail("用户不存在");
			String today = LocalDate.now().toString();
			for (JSONObject s : signs)
				if (eq(s.getString("user_id"), u.getString("user_id")) && today.equals(s.getString("date")))
					return fail("今天已经签到过了");
			JSONObject s = obj();
			s.put("user_id", u.getString("user_id"));
			s.put("date", today);
			s.put("ctime", String.valueOf(now()));
			signs.add(s);
			JSONObject o = obj();
			o.put("integral", String.valueOf(integral(u)));
			o.put("level", level(u));
			return ok("签到成功", o);
		}
		case "/card/focus/focusCount/v1": {
			String uid = str(q, "user_id");
			JSONObject o = obj();
			o.put("user_count", String.valueOf(countFollows("user", uid, null)));
			o.put("business_count", String.valueOf(countFollows("shop", uid, null)));
			o.put("bank_count", String.valueOf(countFollows("bank", uid, null)));
			o.put("post_count", String.valueOf(countFollows("post", uid, null)));
			return ok("请求成功", o);
		}
		case "/card/focus/focusUserList/v1": {
			String uid = str(q, "user_id");
			JSONArray mine = new JSONArray(), others = new JSONArray();
			for (JSONObject u : users) {
				String id = u.getString("user_id");
				if (followOf("user", uid, id) != null)
					mine.add(userItem(u));
				else if (!id.equals(uid) && others.size() < 10)
					others.add(userItem(u));
			}
			JSONObject o = obj();
			o.put("user_focus", mine);
			o.put("recommend_focus", others);
			return ok("请求成功", o);
		}
		case "/card/focus/focusBankList/v1":
		case "/card/common/bankList/v1": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject b : banks)
				list.add(bank(b, str(q, "user_id")));
			return rows(list);
		}
		case "/card/focus/focusBusinessList/v1": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject f : sorted(followsOf("shop", str(q, "user_id")), "ctime"))
				list.add(shop(find(shops, "business_id", f.getString("target"))));
			return rows(page(list, q, null));
		}
		case "/card/focus/focusPostList/v1": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject f : sorted(followsOf("post", str(q, "user_id")), "ctime"))
				list.add(post(find(posts, "id", f.getString("target")), str(q, "user_id"), false));
			return rows(page(list, q, null));
		}
		case "/card/favourable/recommendList/v1": {
			JSONArray favs = new JSONArray(), hot = new JSONArray();
			for (JSONObject f : sorted(favourables, "favourable_ctime")) {
				if ("1".equals(f.getString("recommend"))) {
					JSONObject o = obj();
					copy(f, o, "id", "bank_id", "favourable_name", "picture_url");
					o.put("bank_name", bankName(f.getString("bank_id")));
					favs.add(o);
				}
			}
			for (JSONObject p : sorted(posts, "pub_date")) {
				if ("1".equals(p.getString("is_push"))) {
					JSONObject u = find(users, "user_id", p.getString("user_id"));
					JSONObject o = obj();
					copy(p, o, "id", "title", "pub_date");
					o.put("user_name", u == null ? null : u.getString("user_name"));
					o.put("level", level(u));
					JSONArray pics = p.getJSONArray("pictures");
					o.put("picture_url", pics == null || pics.isEmpty() ? null : pics.getString(0));
					hot.add(o);
				}
			}
			JSONObject o = obj();
			o.put("recommendFavourableList", favs);
			o.put("recommendPostList", hot);
			return ok("请求成功", o);
		}

		// cards, shops, favourables
		case "/card/favourable/countFavourable/v1": {
			JSONObject b = find(banks, "bank_id", str(q, "bank_id"));
			if (b == null)
				return fail("银行不存在");
			int city = 0, country = 0;
			for (JSONObject f : favourables) {
				if (b.getString("bank_id").equals(f.getString("bank_id"))) {
					country++;
					JSONObject s = find(shops, "business_id", f.getString("business_id"));
					if (s != null && eq(s.getString("city_id"), str(q, "city_id")))
						city++;
				}
			}
			JSONObject o = obj();
			o.put("city_count", String.valueOf(city));
			o.put("country_count", String.valueOf(country));
			o.put("bank_tel", b.getString("tel"));
			o.put("mall_url", b.getString("mall_url"));
			o.put("bank_id", b.getString("bank_id"));
			o.put("bank_type", b.getString("bank_type"));
			return ok("请求成功", o);
		}
		case "/card/business/businessList/v1": {
			String bank = str(q, "bank_id"), area = str(q, "area_id"), type = str(q, "type");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject s : sorted(shops, "favourable_ctime")) {
				if (bank != null && !has(s.getJSONArray("banks"), bank))
					continue;
				if (area != null && !area.equals(s.getString("city_id")) && !has(s.getJSONArray("areas"), area))
					continue;
				if (type != null && !type.equals(s.getString("type")) && !type.equals(s.getString("sub_type")))
					continue;
				list.add(shop(s));
			}
			return rows(page(list, q, "favourable_ctime"));
		}
		case "/card/business/businessDetial/v1": {
			JSONObject s = find(shops, "business_id", str(q, "business_id"));
			return s == null ? fail("商家不存在") : ok("请求成功", shopDetail(s));
		}
		case "/card/favourable/favourableList/v1": {
			String bank = str(q, "bank_id"), type = str(q, "favourable_type");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject f : sorted(favourables, "favourable_ctime")) {
				if ((bank == null || bank.equals(f.getString("bank_id")))
						&& (type == null || type.equals(f.getString("favourable_type"))))
					list.add(favourable(f));
			}
			return rows(page(list, q, "favourable_ctime"));
		}
		case "/card/favourable/favourableDetial/v1": {
			JSONObject f = find(favourables, "id", str(q, "favourable_id"));
			if (f == null)
				return fail("优惠不存在");
			JSONObject s = find(shops, "business_id", f.getString("business_id"));
			JSONObject o = obj();
			copy(f, o, "id", "bank_id", "business_id", "favourable_name", "favourable_content", "special_warn",
					"favourable_ctime", "time_label");
			o.put("bank_name", bankName(f.getString("bank_id")));
			o.put("business_name", s == null ? null : s.getString("business_name"));
			o.put("label_list", labels(f.getJSONArray("labels")));
			JSONArray urls = new JSONArray();
			urls.add(f.getString("picture_url"));
			if (s != null)
				urls.addAll(s.getJSONArray("pictures"));
			o.put("pic_list", pics(urls));
			o.put("storeList", storeNames(s));
			return ok("请求成功", o);
		}
		case "/card/comment/commentInfo/v1": {
			JSONObject u = userOf(q, "user_id");
			JSONObject s = find(shops, "business_id", str(q, "business_id"));
			if (u == null || s == null)
				return fail("参数错误");
			JSONObject c = obj();
			c.put("user_id", u.getString("user_id"));
			c.put("appraise_lev", str(q, "appraise_lev"));
			c.put("appraise_content", str(q, "appraise_content"));
			c.put("pictures", urls(q.getJSONArray("pic_list")));
			c.put("ctime", String.valueOf(now()));
			JSONArray list = s.getJSONArray("comments");
			if (list == null)
				s.put("comments", list = new JSONArray());
			list.add(c);
			return ok("评论成功", comment(c));
		}

		// places and dictionaries
		case "/card/place/cityList/v1": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : cities) {
				JSONObject o = obj();
				copy(c, o, "id", "city", "cityID", "city_code", "fatherID");
				list.add(o);
			}
			return rows(list);
		}
		case "/card/place/areaList/v1": {
			JSONObject c = find(cities, "cityID", str(q, "cityId"));
			return rows(c == null ? new ArrayList<JSONObject>() : objects(c, "areas"));
		}
		case "/card/common/businessTypeList/v1": {
			JSONObject t = find(objects(data, "businessTypes"), "type", str(q, "type"));
			return rows(t == null ? new ArrayList<JSONObject>() : objects(t, "subs"));
		}
		case "/card/common/favourableTypeList/v1":
			return rows(objects(data, "favourableTypes"));

		// activities
		case "/card/active/todayActive/v1": {
			String cityId = str(q, "city_id"), cityName = str(q, "city_name");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : sorted(activities, "active_ctime")) {
				JSONObject c = find(cities, "cityID", a.getString("city_id"));
				if (cityId != null ? cityId.equals(a.getString("city_id"))
						: cityName == null || (c != null && cityName.equals(c.getString("city"))))
					list.add(activity(a, false));
			}
			return rows(page(list, q, "active_ctime"));
		}
		case "/card/active/activeDetail/v1": {
			JSONObject a = find(activities, "id", str(q, "id"));
			return a == null ? fail("活动不存在") : ok("请求成功", activity(a, true));
		}

		// community
		case "/card/community/getTypeDicts/v1": {
			String code = str(q, "parentCode");
			JSONArray parents = new JSONArray(), subs = new JSONArray(), bankList = new JSONArray(), banners = new JSONArray();
			Set<String> codes = new HashSet<String>();
			for (JSONObject t : typeDicts) {
				if (code != null && code.equals(t.getString("parent_type_dict_code"))) {
					parents.add(t);
					codes.add(t.getString("type_dict_code"));
				}
			}
			for (JSONObject t : typeDicts)
				if (codes.contains(t.getString("parent_type_dict_code")))
					subs.add(t);
			for (JSONObject b : banks)
				bankList.add(bank(b, null));
			JSONArray bs = data.getJSONArray("banners");
			if (bs != null)
				banners = pics(bs);
			JSONObject o = obj();
			o.put("typeDicts", parents);
			o.put("types", subs);
			o.put("banks", bankList);
			o.put("pictures", banners);
			return ok("请求成功", o);
		}
		case "/card/community/getPostList/v1": {
			String parent = str(q, "parent_class"), sub = str(q, "sub_class"), author = str(q, "user_id");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : sorted(posts, "pub_date")) {
				if ((parent == null || parent.equals(p.getString("parent_class")))
						&& (sub == null || sub.equals(p.getString("sub_class")))
						&& (author == null || author.equals(p.getString("user_id"))))
					list.add(post(p, str(q, "focus_id"), false));
			}
			return rows(page(list, q, null));
		}
		case "/card/community/getPostDetial/v1": {
			JSONObject p = find(posts, "id", str(q, "postId"));
			return p == null ? fail("帖子不存在") : ok("请求成功", post(p, str(q, "userId"), true));
		}
		case "/card/community/getReplyPost/v1": {
			String pid = str(q, "postId");
			List<JSONObject> list = new ArrayList<JSONObject>();
			List<JSONObject> all = sorted(replies, "pub_date");
			Collections.reverse(all);
			for (JSONObject r : all)
				if (eq(r.getString("post_id"), pid))
					list.add(reply(r));
			return rows(page(list, q, null));
		}
		case "/card/community/replyPost/v1": {
			JSONObject u = userOf(q, "user_id");
			if (u == null || find(posts, "id", str(q, "post_id")) == null || str(q, "content") == null)
				return fail("回复失败");
			JSONObject r = obj();
			r.put("id", "r" + nextSeq());
			r.put("post_id", str(q, "post_id"));
			r.put("user_id", u.getString("user_id"));
			r.put("content", str(q, "content"));
			r.put("reply_type", str(q, "reply_type"));
			r.put("reply_id", str(q, "reply_id"));
			r.put("pub_date", String.valueOf(now()));
			replies.add(r);
			return ok("回复成功", reply(r));
		}
		case "/card/community/postPraise/v1": {
			JSONObject u = userOf(q, "user_id");
			String pid = str(q, "postId");
			if (u == null || find(posts, "id", pid) == null)
				return fail("参数错误");
			for (JSONObject pr : praises)
				if (eq(pr.getString("post_id"), pid) && eq(pr.getString("user_id"), u.getString("user_id")))
					return fail("已经赞过了");
			JSONObject pr = obj();
			pr.put("post_id", pid);
			pr.put("user_id", u.getString("user_id"));
			pr.put("ctime", String.valueOf(now()));
			praises.add(pr);
			JSONObject o = obj();
			o.put("praise_count", String.valueOf(countPraises(pid)));
			return ok("点赞成功", o);
		}
		case "/card/community/addPost/v1": {
			JSONObject u = userOf(q, "user_id");
			if (u == null || (str(q, "title") == null && str(q, "content") == null))
				return fail("发布失败");
			JSONObject p = obj();
			p.put("id", "p" + nextSeq());
			p.put("title", str(q, "title"));
			p.put("content", str(q, "content"));
			p.put("user_id", u.getString("user_id"));
			p.put("pub_date", String.valueOf(now()));
			p.put("is_push", "0");
			p.put("parent_class", str(q, "parent_class"));
			p.put("sub_class", str(q, "sub_class"));
			p.put("pictures", urls(q.getJSONArray("pictures")));
			posts.add(p);
			return ok("发布成功", post(p, u.getString("user_id"), false));
		}
		default:
			return null;
		}
	}

	private JSONObject messageList(JSONObject q) {
		JSONObject me = userOf(q, "user_id");
		if (me == null)
			return fail("用户不存在");
		String uid = me.getString("user_id");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : messages) {
			if (m.getString("user_id") == null || uid.equals(m.getString("user_id"))) {
				JSONObject o = obj();
				copy(m, o, "type", "action", "title", "operate_date");
				o.put("content", m.getString("action"));
				list.add(o);
			}
		}
		for (JSONObject r : replies)
			postEvent(list, uid, r.getString("post_id"), r.getString("user_id"), "2", "回复了你的帖子", r.getString("content"), r.getString("pub_date"));
		for (JSONObject p : praises)
			postEvent(list, uid, p.getString("post_id"), p.getString("user_id"), "3", "赞了你的帖子", "", p.getString("ctime"));
		for (JSONObject f : follows) {
			if ("post".equals(f.getString("kind")))
				postEvent(list, uid, f.getString("target"), f.getString("user_id"), "5", "收藏了你的帖子", "", f.getString("ctime"));
			if ("user".equals(f.getString("kind")) && uid.equals(f.getString("target"))) {
				JSONObject o = event(f.getString("user_id"), "4", "关注了你", "", f.getString("ctime"));
				o.put("title", me.getString("user_name"));
				list.add(o);
			}
		}
		return rows(page(sorted(list, "operate_date"), q, "operate_date"));
	}

	private void postEvent(List<JSONObject> list, String uid, String postId, String who, String type, String action,
			String content, String time) {
		JSONObject p = find(posts, "id", postId);
		if (p == null || !uid.equals(p.getString("user_id")) || uid.equals(who))
			return;
		JSONObject o = event(who, type, action, content, time);
		o.put("title", p.getString("title"));
		JSONArray pics = p.getJSONArray("pictures");
		o.put("picture_url", pics == null || pics.isEmpty() ? null : pics.getString(0));
		list.add(o);
	}

	private JSONObject event(String who, String type, String action, String content, String time) {
		JSONObject u = find(users, "user_id", who);
		JSONObject o = obj();
		o.put("type", type);
		o.put("action", action);
		o.put("user_name", u == null ? null : u.getString("user_name"));
		o.put("user_img", u == null ? null : u.getString("user_img"));
		o.put("content", content);
		o.put("operate_date", time);
		return o;
	}

	// ---------------------------------------------------------------- store helpers

	private JSONObject follow(String kind, JSONObject u, String target, boolean exists, String isCancel) {
		if (u == null || !exists)
			return fail("参数错误");
		JSONObject f = followOf(kind, u.getString("user_id"), target);
		JSONObject o = obj();
		if ("1".equals(isCancel)) {
			if (f != null)
				follows.remove(f);
			o.put("is_focus", "0");
			return ok("取消关注成功", o);
		}
		if (f == null) {
			f = obj();
			f.put("kind", kind);
			f.put("user_id", u.getString("user_id"));
			f.put("target", target);
			f.put("ctime", String.valueOf(now()));
			follows.add(f);
		}
		o.put("is_focus", "1");
		return ok("关注成功", o);
	}

	private JSONObject followOf(String kind, String uid, String target) {
		if (uid == null || target == null)
			return null;
		for (JSONObject f : follows)
			if (kind.equals(f.getString("kind")) && uid.equals(f.getString("user_id")) && target.equals(f.getString("target")))
				return f;
		return null;
	}

	private List<JSONObject> followsOf(String kind, String uid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : follows)
			if (kind.equals(f.getString("kind")) && eq(f.getString("user_id"), uid))
				list.add(f);
		return list;
	}

	/** Follows of kind by uid (null: anyone) of target (null: anything). */
	private int countFollows(String kind, String uid, String target) {
		int n = 0;
		for (JSONObject f : follows)
			if (kind.equals(f.getString("kind")) && (uid == null || uid.equals(f.getString("user_id")))
					&& (target == null || target.equals(f.getString("target"))))
				n++;
		return n;
	}

	private int countPraises(String postId) {
		int n = 0;
		for (JSONObject p : praises)
			if (eq(p.getString("post_id"), postId))
				n++;
		return n;
	}

	private JSONObject newUser(String phone, String name, String img) {
		JSONObject u = obj();
		u.put("user_id", UUID.randomUUID().toString());
		u.put("user_name", name);
		u.put("user_phone", phone);
		u.put("user_img", img);
		u.put("integral", "0");
		users.add(u);
		return u;
	}

	private JSONObject userOf(JSONObject q, String key) {
		return find(users, "user_id", str(q, key));
	}

	private int integral(JSONObject u) {
		int n = (int) num(u.getString("integral"), 0);
		for (JSONObject s : signs)
			if (eq(s.getString("user_id"), u.getString("user_id")))
				n += data.getIntValue("signPoints");
		return n;
	}

	private String level(JSONObject u) {
		return u == null ? "1" : String.valueOf(Math.min(10, 1 + integral(u) / 100));
	}

	private String bankName(String id) {
		JSONObject b = find(banks, "bank_id", id);
		return b == null ? null : b.getString("bank_name");
	}

	// ---------------------------------------------------------------- entities as the app reads them

	private static JSONObject user(JSONObject u) {
		JSONObject o = obj();
		copy(u, o, "user_id", "user_name", "user_phone", "qq", "wx", "sina", "user_img");
		o.put("user_acount", u.getString("user_phone"));
		return o;
	}

	private JSONObject userItem(JSONObject u) {
		JSONObject o = obj();
		copy(u, o, "user_id", "user_name", "user_img");
		o.put("level", level(u));
		return o;
	}

	private JSONObject bank(JSONObject b, String uid) {
		JSONObject o = obj();
		copy(b, o, "bank_id", "bank_name", "bank_img", "bank_type", "bank_url");
		o.put("is_focus", followOf("bank", uid, b.getString("bank_id")) != null ? "1" : "0");
		return o;
	}

	private JSONArray banksOf(JSONObject s) {
		JSONArray list = new JSONArray();
		JSONArray ids = s.getJSONArray("banks");
		for (int i = 0; ids != null && i < ids.size(); i++) {
			JSONObject b = find(banks, "bank_id", ids.getString(i));
			if (b != null)
				list.add(bank(b, null));
		}
		return list;
	}

	private JSONObject shop(JSONObject s) {
		JSONObject o = obj();
		copy(s, o, "business_id", "business_name", "favourable_name", "favourable_ctime", "time_label");
		JSONArray pics = s.getJSONArray("pictures");
		o.put("picture_url", pics == null || pics.isEmpty() ? null : pics.getString(0));
		o.put("bank_list", banksOf(s));
		o.put("storelist", s.getJSONArray("stores"));
		return o;
	}

	private JSONObject shopDetail(JSONObject s) {
		JSONObject o = obj();
		copy(s, o, "business_id", "business_name", "favourable_name", "business_detial", "favourable_content",
				"favourable_ctime", "time_label");
		o.put("bank_list", banksOf(s));
		o.put("label_list", labels(s.getJSONArray("labels")));
		o.put("pic_list", pics(s.getJSONArray("pictures")));
		o.put("storeList", s.getJSONArray("stores"));
		JSONArray comments = new JSONArray();
		for (JSONObject c : sorted(objects(s, "comments"), "ctime"))
			comments.add(comment(c));
		o.put("comment_list", comments);
		return o;
	}

	private JSONObject comment(JSONObject c) {
		JSONObject u = find(users, "user_id", c.getString("user_id"));
		JSONObject o = obj();
		copy(c, o, "user_id", "appraise_lev", "appraise_content", "ctime");
		o.put("user_name", u == null ? null : u.getString("user_name"));
		o.put("user_img", u == null ? null : u.getString("user_img"));
		o.put("level", level(u));
		o.put("pic_list", pics(c.getJSONArray("pictures")));
		return o;
	}

	private JSONObject favourable(JSONObject f) {
		JSONObject s = find(shops, "business_id", f.getString("business_id"));
		JSONObject o = obj();
		copy(f, o, "id", "bank_id", "favourable_name", "favourable_ctime", "picture_url", "time_label", "favourable_type");
		o.put("bank_name", bankName(f.getString("bank_id")));
		o.put("business_name", s == null ? null : s.getString("business_name"));
		return o;
	}

	private JSONObject activity(JSONObject a, boolean detail) {
		JSONObject c = find(cities, "cityID", a.getString("city_id"));
		JSONObject o = obj();
		copy(a, o, "id", "active_ctime", "active_head", "active_price", "active_theme", "active_uint", "city_id");
		o.put("bank_name", bankName(a.getString("bank_id")));
		o.put("city_name", c == null ? null : c.getString("city"));
		JSONArray pics = a.getJSONArray("pictures");
		o.put("picture_url", pics == null || pics.isEmpty() ? null : pics.getString(0));
		if (detail) {
			copy(a, o, "active_call", "active_content", "business_id");
			o.put("pic_list", pics(pics));
			o.put("label_list", labels(a.getJSONArray("labels")));
			o.put("storeList", storeNames(find(shops, "business_id", a.getString("business_id"))));
		}
		return o;
	}

	private JSONObject post(JSONObject p, String viewer, boolean detail) {
		JSONObject u = find(users, "user_id", p.getString("user_id"));
		String id = p.getString("id");
		JSONObject o = obj();
		copy(p, o, "id", "title", "content", "user_id", "pub_date", "is_push", "parent_class", "sub_class");
		o.put("user_name", u == null ? null : u.getString("user_name"));
		o.put("user_img", u == null ? null : u.getString("user_img"));
		o.put("foucsed", followOf("post", viewer, id) != null ? "1" : "0");
		o.put("pictures", pics(p.getJSONArray("pictures")));
		if (detail) {
			o.put("praise_count", String.valueOf(countPraises(id)));
			o.put("foucsCount", String.valueOf(countFollows("post", null, id)));
			int n = 0;
			for (JSONObject r : replies)
				if (id.equals(r.getString("post_id")))
					n++;
			o.put("reply_count", String.valueOf(n));
		}
		return o;
	}

	private JSONObject reply(JSONObject r) {
		JSONObject u = find(users, "user_id", r.getString("user_id"));
		JSONObject o = obj();
		copy(r, o, "id", "post_id", "user_id", "content", "reply_type", "reply_id", "pub_date");
		o.put("user_name", u == null ? null : u.getString("user_name"));
		o.put("user_img", u == null ? null : u.getString("user_img"));
		o.put("level", level(u));
		// reply_id names the reply (or the user) answered.
		JSONObject to = find(replies, "id", r.getString("reply_id"));
		JSONObject tu = find(users, "user_id", to != null ? to.getString("user_id") : r.getString("reply_id"));
		o.put("reply_user_name", tu == null ? null : tu.getString("user_name"));
		return o;
	}

	private static JSONArray storeNames(JSONObject s) {
		JSONArray list = new JSONArray();
		for (JSONObject st : s == null ? new ArrayList<JSONObject>() : objects(s, "stores")) {
			JSONObject o = obj();
			copy(st, o, "store_name", "store_address");
			list.add(o);
		}
		return list;
	}

	private static JSONArray pics(JSONArray urls) {
		JSONArray list = new JSONArray();
		for (int i = 0; urls != null && i < urls.size(); i++) {
			JSONObject o = obj();
			o.put("picture_url", urls.getString(i));
			list.add(o);
		}
		return list;
	}

	private static JSONArray labels(JSONArray names) {
		JSONArray list = new JSONArray();
		for (int i = 0; names != null && i < names.size(); i++) {
			JSONObject o = obj();
			o.put("code_name", names.getString(i));
			list.add(o);
		}
		return list;
	}

	/** The URLs of a client's [{"picture_url":…}] list. */
	private static JSONArray urls(JSONArray list) {
		JSONArray out = new JSONArray();
		for (int i = 0; list != null && i < list.size(); i++) {
			Object x = list.get(i);
			String url = x instanceof Map ? list.getJSONObject(i).getString("picture_url") : x == null ? null : x.toString();
			if (url != null)
				out.add(url);
		}
		return out;
	}

	// ---------------------------------------------------------------- small helpers

	private static JSONObject obj() {
		return new JSONObject(true);
	}

	private static JSONObject ok(String message, Object data) {
		JSONObject r = obj();
		r.put("code", 1000);
		r.put("success", true);
		r.put("message", message);
		if (data != null)
			r.put("data", data);
		return r;
	}

	private static JSONObject fail(String message) {
		JSONObject r = obj();
		r.put("code", 1000);
		r.put("success", false);
		r.put("message", message);
		return r;
	}

	/** A list reply; an empty one (end of list) has code 1001 and the no-data message. */
	private static JSONObject rows(List<JSONObject> list) {
		JSONObject r = obj();
		r.put("code", list.isEmpty() ? 1001 : 1000);
		r.put("success", true);
		r.put("message", list.isEmpty() ? NO_DATA : "请求成功");
		r.put("dataList", list);
		return r;
	}

	/**
	 * One page of rows (sorted newest first): with the cursor cursorKey, the first pageSize rows older
	 * than it; otherwise page pageNumber (from 1). No pageSize means all rows.
	 */
	private static List<JSONObject> page(List<JSONObject> rows, JSONObject q, String cursorKey) {
		long size = num(str(q, "pageSize"), Integer.MAX_VALUE);
		if (size <= 0)
			size = Integer.MAX_VALUE;
		String cursor = cursorKey == null ? null : str(q, cursorKey);
		List<JSONObject> list = rows;
		long from = 0;
		if (cursor != null) {
			long c = num(cursor, Long.MAX_VALUE);
			list = new ArrayList<JSONObject>();
			for (JSONObject r : rows)
				if (num(r.getString(cursorKey), 0) < c)
					list.add(r);
		} else {
			from = (Math.max(1, num(str(q, "pageNumber"), 1)) - 1) * size;
		}
		if (from >= list.size())
			return new ArrayList<JSONObject>();
		return new ArrayList<JSONObject>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
	}

	/** A copy sorted on the numeric key, largest (newest) first. */
	private static List<JSONObject> sorted(List<JSONObject> rows, final String key) {
		List<JSONObject> list = new ArrayList<JSONObject>(rows);
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(num(b.getString(key), 0), num(a.getString(key), 0));
			}
		});
		return list;
	}

	private static List<JSONObject> objects(JSONObject o, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray a = o.getJSONArray(key);
		for (int i = 0; a != null && i < a.size(); i++)
			list.add(a.getJSONObject(i));
		return list;
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		if (value == null)
			return null;
		for (JSONObject o : list)
			if (value.equals(o.getString(key)))
				return o;
		return null;
	}

	private static boolean has(JSONArray a, String value) {
		return a != null && a.contains(value);
	}

	private static void copy(JSONObject from, JSONObject to, String... keys) {
		for (String k : keys)
			if (from.get(k) != null)
				to.put(k, from.get(k));
	}

	private static JSONObject idOnly(JSONObject o) {
		JSONObject r = obj();
		r.put("id", o.getString("id"));
		return r;
	}

	/** A request value; missing, empty and "null" all count as absent. */
	private static String str(JSONObject q, String key) {
		Object v = q.get(key);
		String s = v == null ? null : v.toString();
		return s == null || s.isEmpty() || "null".equals(s) ? null : s;
	}

	private static boolean eq(String a, String b) {
		return a != null && a.equals(b);
	}

	private static long num(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private synchronized int nextSeq() {
		return ++seq;
	}

	/** The current time in ms, strictly increasing so that new rows keep their order. */
	private synchronized long now() {
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		return lastTime;
	}
}
