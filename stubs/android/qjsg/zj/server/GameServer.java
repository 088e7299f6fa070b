// Stand-in for the game's server, which cannot be had here: a small HTTP server on this machine.
package android.qjsg.zj.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the game's server, which cannot be had here: a small HTTP server on this machine
 * (loopback only) that answers the requests android.qjsg.zj.net.GameData sends. A request is
 * {@code <request><cmd>NAME</cmd><userid>ID</userid>...</request>}; the reply is
 * {@code <response><cmd>NAME</cmd><result>CODE</result>...</response>}.
 * <ul>
 * <li>pass (score): keeps every score received and answers with the ranking of the scores held,
 * best first (row: no, userid, score; 30 at most), the sender's rankno and myscore.</li>
 * <li>load: the data last saved for this userid (result 0), or result 2017 when there is none.</li>
 * <li>save (data): keeps the data for this userid, result 0.</li>
 * <li>login, ad (no url), anything else: result 0.</li>
 * </ul>
 * Everything is held in memory. Start it with start(port) (0 picks a free port) or main, whose
 * port is its argument or else the one in SERVER_URL of properties/jad.properties.
 */
public class GameServer {
	/** As many rows as the leaderboard shows. */
	public static final int MAX_ROWS = 30;

	private HttpServer server;
	/** Scores in arrival order: {userid, score}. */
	private final List<String[]> scores = new ArrayList<String[]>();
	private final Map<String, String> saves = new HashMap<String, String>();

	/** Listens on 127.0.0.1:port and returns the port taken. */
	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				byte[] out = answer(read(ex.getRequestBody())).getBytes("utf-8");
				ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				ex.sendResponseHeaders(200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		return getPort();
	}

	public synchronized int getPort() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		return b.toString("utf-8");
	}

	/** The text of the first tag t in body, "" when absent. */
	static String tag(String body, String t) {
		int a = body.indexOf("<" + t + ">");
		int b = body.indexOf("</" + t + ">");
		return a < 0 || b < a ? "" : body.substring(a + t.length() + 2, b);
	}

	/** The reply to one request body. */
	public synchronized String answer(String body) {
		String cmd = tag(body, "cmd");
		String user = tag(body, "userid");
		StringBuilder r = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><cmd>")
				.append(cmd).append("</cmd>");
		if (cmd.equals("pass")) {
			String[] mine = { user, String.valueOf(score(tag(body, "score"))) };
			scores.add(mine);
			List<String[]> rank = new ArrayList<String[]>(scores);
			// stable sort: equal scores keep their arrival order
			Collections.sort(rank, new Comparator<String[]>() {
				@Override
				public int compare(String[] a, String[] b) {
					return Integer.compare(score(b[1]), score(a[1]));
				}
			});
			r.append("<result>0</result><rankno>").append(rank.indexOf(mine) + 1)
					.append("</rankno><myscore>").append(mine[1]).append("</myscore>");
			for (int i = 0; i < rank.size() && i < MAX_ROWS; i++) {
				r.append("<row><no>").append(i + 1).append("</no><userid>").append(rank.get(i)[0])
						.append("</userid><score>").append(rank.get(i)[1]).append("</score></row>");
			}
		} else if (cmd.equals("load")) {
			String data = saves.get(user);
			r.append(data == null ? "<result>2017</result>" : "<result>0</result><data>" + data + "</data>");
		} else if (cmd.equals("save")) {
			saves.put(user, tag(body, "data"));
			r.append("<result>0</result>");
		} else {
			r.append("<result>0</result>");
		}
		return r.append("</response>").toString();
	}

	private static int score(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The port in SERVER_URL of properties/jad.properties on the class path, 0 when there is none. */
	public static int configuredPort() {
		try {
			InputStream in = GameServer.class.getResourceAsStream("/assets/properties/jad.properties");
			Properties p = new Properties();
			p.load(in);
			in.close();
			return Math.max(new URL(p.getProperty("SERVER_URL").trim()).getPort(), 0);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Runs until the process ends: java -cp target/classes android.qjsg.zj.server.GameServer [port] */
	public static void main(String[] args) throws IOException {
		int port = new GameServer().start(args.length > 0 ? Integer.parseInt(args[0]) : configuredPort());
		System.out.println("GameServer listening on 127.0.0.1:" + port);
	}
}
