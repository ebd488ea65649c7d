// Stand-in for the forum server: a small HTTP server over the forum's data in a JSON file
// (stubs/forum.json). GET /forum, GET /account, POST /signout and GET /statistics; a member is known
// by the cookie key=value of a live session.
package forumserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ForumServer {

	public static final class Member {
		public long userId;
		public String userName;
		public String avatarUrl;
		public String sessionKey;
		public String sessionValue;
		public long posts;
	}

	public static final class ForumThread {
		public String title;
		public long posts;
	}

	public static final class Data {
		public String allowSignUp;
		public String allowGuestPeople;
		public String guestStatistics;
		public List<Member> members;
		public List<ForumThread> threads;
		public Long guestsOnline;
	}

	public final Data data;
	private final Gson gson = new Gson();
	private final HttpServer server;

	public ForumServer(String dataFile, int port) throws IOException {
		data = gson.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), Data.class);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Member member = member(exchange.getRequestHeaders().getFirst("Cookie"));
		Map<String, Object> body = new HashMap<>();
		int code = 200;
		switch (exchange.getRequestURI().getPath()) {
			case "/forum":
				body.put("allowSignUp", data.allowSignUp);
				body.put("allowGuestPeople", data.allowGuestPeople);
				break;
			case "/account":
				if (member == null) {
					code = 401;
				} else {
					body.put("userId", member.userId);
					body.put("userName", member.userName);
					body.put("avatarUrl", member.avatarUrl);
				}
				break;
			case "/signout":
				if (member == null) {
					code = 401;
				} else {
					member.sessionKey = null;
					member.sessionValue = null;
				}
				break;
			case "/statistics":
				statistics(member, body);
				break;
			default:
				code = 404;
		}
		byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** A ServiceResult computed from the data; guests get none when guestStatistics is "0". */
	private void statistics(Member member, Map<String, Object> body) {
		if (member == null && "0".equals(data.guestStatistics)) {
			body.put("success", false);
			body.put("message", "Statistics are for members only.");
			return;
		}
		long posts = 0;
		for (ForumThread thread : data.threads) {
			posts += thread.posts;
		}
		long active = 0;
		long live = 0;
		for (Member each : data.members) {
			active += each.posts > 0 ? 1 : 0;
			live += each.sessionKey != null ? 1 : 0;
		}
		Map<String, Object> figures = new HashMap<>();
		figures.put("totalThreads", data.threads.size());
		figures.put("totalPosts", posts);
		figures.put("totalMembers", data.members.size());
		figures.put("activeMembers", active);
		figures.put("totalOnline", live + (data.guestsOnline == null ? 0 : data.guestsOnline));
		figures.put("guestOnline", data.guestsOnline);
		body.put("success", true);
		body.put("data", figures);
	}

	private Member member(String cookie) {
		if (cookie != null) {
			for (Member each : data.members) {
				if (each.sessionKey != null && cookie.equals(each.sessionKey + "=" + each.sessionValue)) {
					return each;
				}
			}
		}
		return null;
	}
}
