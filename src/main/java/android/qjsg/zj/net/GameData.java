package android.qjsg.zj.net;

import android.provider.Settings;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;

import java.util.Properties;
import java.util.Vector;

/**
 * The game's network client. Each request is a Protocols body whose first tag, cmd, names it; the
 * server answers with the same cmd first. HttpConnet hands every reply to every *_protocols method
 * (through MainCanvas.onFinish), so each one reads only the replies carrying its own cmd.
 * The server address is SERVER_URL in properties/jad.properties.
 */
public class GameData {
	public static final String URL_KEY = "SERVER_URL";

	/** Ranking rows: [0] rank, [1] player id, [2] unused, [3] score. null until a pass reply. */
	public static String[][] PASS_RankList;
	public static String PASS_MyRankNo;
	public static String PASS_MyScore;
	/** "0" loaded, "2017" no save on the server, anything else failed. */
	public static String load_Result;
	public static String load_DataValue;
	public static String save_Result;
	public boolean load_over;
	public boolean save_over;
	/** Notice image addresses from the ad reply; never null (About.keyDown reads its length). */
	public String[] img0_url = new String[0];

	public MainCanvas mc;
	public HttpConnet http;
	/** Where every request goes; "" when jad.properties names no server, so sends fail quietly. */
	public String url;
	public String userId;

	public GameData(MainCanvas mc) {
		this.mc = mc;
		// A new game starts with no ranking and no server answer, as a fresh process does.
		PASS_RankList = null;
		PASS_MyRankNo = null;
		PASS_MyScore = null;
		load_Result = null;
		load_DataValue = null;
		save_Result = null;
		Properties p = QJSGActivity.DEFAULT_APPLICATION_PROPERTIES;
		url = p == null ? "" : p.getProperty(URL_KEY, "").trim();
		userId = readUserId();
		http = new HttpConnet(mc);
	}

	/** The SIM's IMSI as the player id; the device id where the IMSI cannot be read. */
	private static String readUserId() {
		QJSGActivity a = QJSGActivity.DEFAULT_ACTIVITY;
		String id = null;
		if (a != null) {
			try {
				id = a.getIMSINo();
			} catch (Exception e) {
			}
			if (id == null || id.length() == 0) {
				id = Settings.Secure.getString(a.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		}
		return id == null || id.length() == 0 ? "player" : id;
	}

	private Protocols request(String cmd) {
		Protocols pt = new Protocols(url);
		pt.write("cmd", cmd);
		pt.write("userid", userId);
		return pt;
	}

	/** The reply with its cmd tag read off, or null when it answers another request. */
	private static ContextString reply(String value, String cmd) {
		ContextString cs = new ContextString(value);
		try {
			if (cmd.equals(Protocols.getValue("cmd", cs))) {
				return cs;
			}
		} catch (RuntimeException e) {
			// a reply cut short is nobody's
		}
		return null;
	}

	/** A reply of this kind ends any wait; nothing in it is read. */
	private static void endWait(String value, String cmd) {
		if (reply(value, cmd) != null) {
			MainCanvas.sendLoading = false;
		}
	}

	public void send_login() {
		http.addConnet(request("login"));
	}

	public void Ad_send() {
		http.addConnet(request("ad"));
	}

	/** The level score for the ranking; the reply fills PASS_RankList, PASS_MyRankNo and PASS_MyScore. */
	public void pass_send(String score) {
		Protocols pt = request("pass");
		pt.write("score", score);
		http.addConnet(pt);
	}

	/** The whole save for the server; the reply sets save_Result and save_over. */
	public void save_send(String data) {
		Protocols pt = request("save");
		pt.write("data", data);
		http.addConnet(pt);
	}

	/** On success the saved game is fetched and the notice screen follows; otherwise login fails. */
	public void login_protocols(String value) {
		ContextString cs = reply(value, "login");
		if (cs == null) {
			return;
		}
		if ("0".equals(Protocols.getValue("result", cs))) {
			MainCanvas.haveLogin = true;
			http.addConnet(request("load"));
			MainCanvas.needState = MainCanvas.SCREEN_NOTICE;
		} else {
			mc.fail = true;
		}
	}

	public void load_protocols(String value) {
		ContextString cs = reply(value, "load");
		if (cs == null) {
			return;
		}
		load_Result = Protocols.getValue("result", cs);
		load_DataValue = Protocols.getValue("data", cs);
		load_over = true;
	}

	public void save_protocols(String value) {
		ContextString cs = reply(value, "save");
		if (cs == null) {
			return;
		}
		save_Result = Protocols.getValue("result", cs);
		save_over = true;
	}

	/** No request of this kind is sent; its reply ends any wait and carries nothing the screens read. */
	public void Buy_protocols(String value) {
		endWait(value, "buy");
	}

	public void See_protocols(String value) {
		endWait(value, "see");
	}

	/**
	 * Rows come as repeated row tags, best first, each holding no, userid and score; then rankno
	 * and myscore, the sender's rank and the score just sent.
	 */
	public void pass_protocols(String value) {
		ContextString cs = reply(value, "pass");
		if (cs == null) {
			return;
		}
		if (!"0".equals(Protocols.getValue("result", cs))) {
			return;
		}
		PASS_MyRankNo = nullIfEmpty(Protocols.getValue("rankno", cs));
		PASS_MyScore = nullIfEmpty(Protocols.getValue("myscore", cs));
		Vector<String[]> rows = new Vector<String[]>();
		String row;
		while ((row = Protocols.getValue("row", cs)).length() > 0) {
			ContextString r = new ContextString(row);
			rows.addElement(new String[] { Protocols.getValue("no", r),
					Protocols.getValue("userid", r), "", Protocols.getValue("score", r) });
		}
		String[][] list = new String[rows.size()][];
		rows.copyInto(list);
		PASS_RankList = list;
	}

	private static String nullIfEmpty(String s) {
		return s.length() == 0 ? null : s;
	}

	/** Notice images as repeated url tags. */
	public void Ad_protocols(String value) {
		ContextString cs = reply(value, "ad");
		if (cs == null) {
			return;
		}
		Vector<String> urls = new Vector<String>();
		String u;
		while ((u = Protocols.getValue("url", cs)).length() > 0) {
			urls.addElement(u);
		}
		String[] list = new String[urls.size()];
		urls.copyInto(list);
		img0_url = list;
	}

	public void Service_protocols(String value) {
		endWait(value, "service");
	}

	public void Consume_protocols(String value) {
		endWait(value, "consume");
	}

	public void ready_protocols(String value) {
		endWait(value, "ready");
	}

	/** No .txt file is requested; a text reply only ends any wait. */
	public void onFinishText(String text) {
		MainCanvas.sendLoading = false;
	}
}
