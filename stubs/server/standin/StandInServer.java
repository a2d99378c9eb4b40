/*
 * Stand-in for the app's server, for the SMS gateway and for the captcha page (not the real service): a small HTTPS
 * server on this machine, JDK only. It answers the app's paths under /cn2/wetoken/ from its own state and the data
 * file stubs/server/standin.properties, and the control paths under /standin/ through which a run reads the down-SMS
 * codes it "sent", hands it "received" up-SMS, passes the captcha and looks at its state.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=standin.StandInServer -Dexec.classpathScope=test
 * System properties: standin.port (18443), standin.keystore (target/tls/server.p12, PKCS12, password changeit),
 * standin.data (stubs/server/standin.properties).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer implements HttpHandler {

	private static StandInServer running;

	/** A number's state: its SMS rules and codes, the captcha answer handed out, and its user if it has one. */
	static class Phone {
		String area, mobile, rules = "down+up", code, upContent, upReceived, captchaTicket, captchaRand, unionId;
		int downLeft;
		List<String> tokens = new ArrayList<>();
	}

	final String base;
	final HttpsServer server;
	final Random random = new SecureRandom();
	final Properties data = new Properties();
	final Map<String, String> companies = new HashMap<>();
	final Map<String, String[]> tokens = new HashMap<>(); // token id -> appid, seed, mark
	final Map<String, Phone> phones = new HashMap<>(); // "area-mobile"
	final Map<String, Phone> tickets = new HashMap<>();
	final Map<String, String> devices = new HashMap<>(); // imei -> device id
	final Set<String> sids = new HashSet<>();
	final Map<String, String> config = new HashMap<>();
	final List<Map<String, String>> reports = new ArrayList<>();
	int nextUser;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println(running.base);
	}

	/** Starts the server once (a second call keeps the running one). */
	public static synchronized void start() throws Exception {
		if (running == null)
			running = new StandInServer(Integer.getInteger("standin.port", 18443));
	}

	public static synchronized void stop() {
		if (running != null)
			running.server.stop(0);
		running = null;
	}

	StandInServer(int port) throws Exception {
		base = "https://localhost:" + port;
		// the JDK's own key store, key manager and TLS: the server runs in a JVM of its own (see StandIn in the tests)
		KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
		char[] pass = "changeit".toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/tls/server.p12"))) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keys, pass);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		load();
		server = HttpsServer.create(new InetSocketAddress(port), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this);
		server.start();
	}

	/** (Re)loads the state from the data file: everything earlier is forgotten. */
	synchronized void load() throws Exception {
		data.clear();
		try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("standin.data",
				"stubs/server/standin.properties")), StandardCharsets.UTF_8)) {
			data.load(in);
		}
		for (Map<?, ?> m : Arrays.asList(companies, tokens, phones, tickets, devices, config))
			m.clear();
		sids.clear();
		reports.clear();
		nextUser = 10001;
		for (String name : data.stringPropertyNames()) {
			String[] key = name.split("\\."), value = data.getProperty(name).split(",");
			if (key[0].equals("company"))
				companies.put(key[1], value[0]);
			else if (key[0].equals("token"))
				tokens.put(key[1], value);
		}
		for (String name : data.stringPropertyNames()) {
			String[] key = name.split("\\."), value = data.getProperty(name).split(",");
			if (key[0].equals("user")) {
				Phone phone = phone(key[1], key[2]);
				phone.rules = value[0];
				phone.downLeft = phone.rules.contains("down") ? phone.downLeft : 0;
				phone.unionId = String.valueOf(nextUser++);
				phone.tokens.addAll(Arrays.asList(value).subList(1, value.length));
			}
		}
	}

	Phone phone(String area, String mobile) {
		String a = area == null ? "" : area.replaceAll("[^0-9]", ""), m = mobile == null ? "" : mobile.trim();
		return phones.computeIfAbsent(a + "-" + m, k -> {
			Phone phone = new Phone();
			phone.area = a;
			phone.mobile = m;
			phone.downLeft = Integer.parseInt(data.getProperty("sms.down.limit", "5"));
			return phone;
		});
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
			p.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			Object answer;
			synchronized (this) {
				answer = answer(path, p);
			}
			if (answer == null)
				send(exchange, 404, "text/plain", "not found".getBytes());
			else if (answer instanceof byte[])
				send(exchange, 200, "image/png", (byte[]) answer);
			else
				send(exchange, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	Object answer(String path, Map<String, String> p) throws Exception {
		Phone phone = phone(p.getOrDefault("area_num", p.get("area")), p.getOrDefault("mobile_num", p.get("mobile")));
		if (path.startsWith("/standin/"))
			return control(path.substring(9), p, phone);
		if (!path.startsWith("/cn2/wetoken/wetoken_"))
			return null;
		String op = path.substring(21);
		if (op.equals("report_app_info")) {
			String sid = hex(16);
			sids.add(sid);
			reports.add(new LinkedHashMap<>(p));
			return ok("aq_base_sid", sid, "server_time", System.currentTimeMillis() / 1000,
					"device_id", devices.computeIfAbsent(p.getOrDefault("imei", ""), k -> hex(8)),
					"update_type", Integer.parseInt(config.getOrDefault("update_type", "0")),
					"market_url", config.getOrDefault("market_url", ""),
					"upgrade_to_version", Integer.parseInt(config.getOrDefault("upgrade_to_version", "0")));
		}
		if (!sids.contains(p.get("aq_base_sid")) || config.containsKey("reject_sids"))
			return err(1003, "会话已过期");
		switch (op) {
		case "query_captcha":
			boolean captcha = phone.rules.contains("captcha");
			return ok("need_captcha", captcha ? 1 : 0, "captcha_url", captcha ? base + "/standin/captcha?area="
					+ phone.area + "&mobile=" + phone.mobile : "");
		case "query_sms_info":
			if (phone.rules.contains("captcha") && (phone.captchaTicket == null
					|| !phone.captchaTicket.equals(p.get("captcha_sig")) || !phone.captchaRand.equals(p.get("rand_str"))))
				return err(1005, "请先完成安全验证");
			phone.captchaTicket = null;
			if (phone.upContent == null)
				phone.upContent = "WT" + digits(6);
			return ok("sms_up_content", phone.upContent, "sms_up_access_no", data.getProperty("sms.up.access_no"),
					"sms_down_left_num", phone.downLeft, "sms_down_allow", phone.rules.contains("down") ? 1 : 0,
					"sms_up_allow", phone.rules.contains("up") ? 1 : 0);
		case "send_sms":
			if (!phone.rules.contains("down"))
				return err(1008, "该号码不能接收短信");
			if (phone.downLeft <= 0)
				return err(1009, "今日短信次数已用完，请明天再试");
			phone.downLeft--;
			phone.code = digits(6);
			return ok();
		case "verify_sms":
			if ("2".equals(p.get("up_or_down"))) {
				if (!phone.rules.contains("up") || phone.upReceived == null || !phone.upReceived.equals(phone.upContent))
					return err(1011, "尚未收到短信");
			} else if (phone.code == null || !phone.code.equals(p.get("verify_code")))
				return err(1004, "验证码错误");
			if (phone.unionId == null)
				phone.unionId = String.valueOf(nextUser++);
			String ticket = hex(16);
			tickets.put(ticket, phone);
			return ok("ticket", ticket, "union_id", phone.unionId);
		}
		Phone user = tickets.get(p.get("ticket"));
		if (user == null || !user.unionId.equals(p.get("union_id")))
			return err(1007, "登录已失效，请重新绑定手机");
		int n = Integer.parseInt(p.getOrDefault("token_num", "0"));
		switch (op) {
		case "query_account_info":
			for (int i = 1; i <= n; i++) {
				String id = p.get("token_id_" + i), mark = p.get("token_mark_" + i);
				if (!user.tokens.contains(id) && tokens.containsKey(id)
						&& phones.values().stream().noneMatch(o -> o.tokens.contains(id)))
					user.tokens.add(id);
				if (user.tokens.contains(id) && mark != null)
					tokens.get(id)[2] = mark;
			}
			List<Object> list = new ArrayList<>();
			for (String id : user.tokens) {
				String[] t = tokens.get(id);
				list.add(map("mark", t[2], "name", companies.get(t[0]), "icon_url", base + "/standin/icon/" + t[0]
						+ ".png", "token_id", id, "seed", t[1], "appid", t[0]));
			}
			return ok("tokens", list);
		case "del_token":
			List<String> ids = new ArrayList<>();
			for (int i = 1; i <= n; i++) {
				ids.add(p.get("token_id_" + i));
				if (!user.tokens.contains(p.get("token_id_" + i)))
					return err(1010, "令牌不存在");
			}
			user.tokens.removeAll(ids);
			return ok();
		case "query_company_info":
			String name = companies.get(p.get("appid"));
			if (name == null)
				return err(1012, "企业不存在");
			return ok("company_icon_url", base + "/standin/icon/" + p.get("appid") + ".png", "company_name", name);
		}
		return null;
	}

	Object control(String op, Map<String, String> p, Phone phone) throws Exception {
		if (op.startsWith("icon/") && companies.containsKey(op.substring(5).replace(".png", "")))
			return icon(op.substring(5).replace(".png", ""));
		switch (op) {
		case "reset":
			load();
			return ok();
		case "sms_code":
			return ok("code", phone.code == null ? "" : phone.code);
		case "up_sms":
			phone.upReceived = p.get("content");
			return ok();
		case "config":
			for (String key : new String[] { "update_type", "market_url", "upgrade_to_version", "reject_sids" })
				if (p.containsKey(key))
					config.put(key, p.get(key));
			return ok();
		case "reports":
			return ok("reports", reports);
		case "user":
			List<Object> list = new ArrayList<>();
			for (String id : phone.tokens)
				list.add(map("token_id", id, "mark", tokens.get(id)[2], "appid", tokens.get(id)[0]));
			return ok("tokens", list);
		case "expire_sids":
			sids.clear();
			return ok();
		case "captcha":
			phone.captchaTicket = "t" + hex(12);
			phone.captchaRand = hex(4);
			return ok("ticket", phone.captchaTicket, "randstr", phone.captchaRand);
		case "issued":
			String[] t = tokens.get(p.get("token_id"));
			if (t == null)
				return err(1010, "令牌不存在");
			return ok("token", map("token_id", p.get("token_id"), "appid", t[0], "seed", t[1], "mark", t[2]));
		}
		return null;
	}

	/** A solid square in a colour of its own for each company. */
	static byte[] icon(String appid) throws Exception {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Color colour = Color.getHSBColor((appid.hashCode() * 0.618034f) % 1f, 0.6f, 0.85f);
		for (int x = 0; x < 96; x++)
			for (int y = 0; y < 96; y++)
				image.setRGB(x, y, colour.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}

	/** A form body or query, URL-decoded (the app sends some values unencoded: "+86" arrives as " 86"). */
	static Map<String, String> form(String text) {
		Map<String, String> map = new LinkedHashMap<>();
		for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
			String[] kv = pair.split("=", 2);
			String value = kv.length > 1 ? kv[1] : "";
			try {
				value = URLDecoder.decode(value, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// kept as sent
			}
			map.put(kv[0], value);
		}
		return map;
	}

	String hex(int bytes) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < bytes; i++)
			b.append(String.format("%02x", random.nextInt(256)));
		return b.toString();
	}

	String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++)
			b.append(random.nextInt(10));
		return b.toString();
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> map = map("err", 0, "err_msg", "");
		map.putAll(map(kv));
		return map;
	}

	static Map<String, Object> err(int code, String message) {
		return map("err", code, "err_msg", message);
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				b.append(b.length() == 0 ? "{" : ",").append(json(String.valueOf(e.getKey()))).append(':')
						.append(json(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof List) {
			for (Object e : (List<?>) o)
				b.append(b.length() == 0 ? "[" : ",").append(json(e));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (o == null || o instanceof Number)
			return String.valueOf(o);
		b.append('"');
		for (char c : o.toString().toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}
}
