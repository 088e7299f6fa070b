/*
 * Runs the level-select map and the pre-battle briefing that follows it. stateFrame picks the
 * screen: 0 is the map with sixteen level nodes and a tower node, where state 0 means choosing a
 * node and state 1 overlays the difficulty box; 1 is the briefing for either a campaign level or
 * the tower. Input handlers never switch screens themselves: they store the target in changeState,
 * and the next run call passes it to changState, which releases the outgoing screen's bitmaps,
 * clears the ImageCreat and ResManager caches and decodes the incoming ones. The chosen level,
 * difficulty and mode go into static fields of DataManagement, MainCanvas and GameUI, and setting
 * MainCanvas.needState hands control to another screen.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.data.HeroData;
import android.qjsg.zj.data.StageData;
import android.qjsg.zj.game.GameUI;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.ImageCreat;
import android.qjsg.zj.utils.Maths;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

public class SelectLevel {
	/**
	 * Upper bound for index when the right key advances it; slot 15 is the last level, and row 16
	 * of mapXY belongs to the tower node.
	 */
	public byte MAXNUM = 15;
	/**
	 * Star total shown by drawBack, summed by initData; it is never reset, so a second initData
	 * call would add the totals again.
	 */
	public byte xinNum = 0;
	/**地图上的坐标*/
	public int[][] mapXY = { { 855, 143 }, { 343, 227 }, { 482, 283 },
			{ 649, 287 }, { 1029, 334 }, { 859, 309 }, { 670, 185 },
			{ 546, 177 }, { 555, 355 }, { 580, 533 }, { 384, 434 },
			{ 236, 449 }, { 126, 538 }, { 777, 465 }, { 348, 538 },
			{ 185, 200 },{10,4}, };
	/**
	 * Last touch point in layout coordinates, made by dividing the raw event position by
	 * QJSGActivity.sx and sy. Every hit test (isXuanZe, isYes and the rest) reads these, so
	 * touchEvent sets them before any test runs.
	 */
	int touchGkX, touchGkY;
	/**
	 * Selected level, 0 to 15: the row into mapXY, str_lvName, str_wujiang, kezhi and str_kezhi,
	 * and the name image number (index + 73). Being static, it outlives this object, so a new
	 * SelectLevel opens on the last level.
	 */
	public static int index;
	/**开启无尽塔*/
	public static boolean isWuJin;
	private Bitmap img_Title;
	/**
	 * Briefing backdrop; created when changState enters frame 1 and released when it leaves it.
	 */
	GeneralBG gBg;

	/**
	 * Active screen: 0 (GKXZ) the map, 1 (ZQZB) the briefing. Only changState and this initializer
	 * set it, so init, draw and the input routing all read the same value.
	 */
	public int stateFrame = 0;

	/**战前准备界面的图片*/
	public Bitmap[] img_zqTxt;
	/**
	 * Troop label files; their order fixes the img_qgb index that kezhi values and drawZqzb1's
	 * enemyType cases refer to (0 bu, 1 gong, 2 mou, 3 qi, 4 qiang).
	 */
	public String[] str_qgb = { "zi_bu.png", "zi_gong.png", "zi_mou.png",
			"zi_qi.png", "zi_qiang.png" };
	public Bitmap[] img_qgb;
	public Bitmap img_kaishi;
	public Bitmap img_but;
	public Bitmap img_retu;

	public Bitmap img_ok;

	/**
	 * Map sprites g_0 to g_7: drawBack uses 1 as the background, drawDel uses 2 for a locked node,
	 * 3 for an open node, 4 for one star, and 6 and 7 around the level number.
	 */
	public Bitmap[] img_allUi;
	/**星的总数*/
	public Bitmap img_zongXing;
	public Bitmap img_Xing;
	public Bitmap img_X;
	public Bitmap img_shuzi;
	/**
	 * Modal dialog; while msg.isShow() is true, touchEvent and keyDown route all input to it and
	 * the screen underneath takes none.
	 */
	public Message msg = new Message();
	/**关卡或无尽塔名字图片*/
	public Bitmap img_name;
	public Bitmap img_emeng;
	public Bitmap img_kunnan;
	public Bitmap img_putong;
	public Bitmap img_jiantouL;
	public Bitmap img_ta;
	public Bitmap img_zuoyou;
	/**
	 * Values shared by changeState and stateFrame.
	 */
	public static final int GKXZ = 0;
	public static final int ZQZB = 1;
	/**
	 * Sub-state of frame 0: 0 while choosing a node, 1 while the difficulty box is open. draw
	 * overlays drawFrame1 only for 1, and keyDown picks keyLevel or keyFrame1 by it.
	 */
	public byte state;
	/**
	 * Animated marker that drawDel paints beside the selected node or the tower; it exists only in
	 * frame 0.
	 */
	DCharacter c_jiaozhan;
	/**
	 * One title per level index 0 to 15, drawn at the top of the campaign briefing.
	 */
	public String[] str_lvName = {"黄巾之乱","董卓叛乱","温酒斩敌","虎牢关","下邳之战","徐州之战",
			                     "官渡之战","汝南之战","新野之战","长坂坡","火烧赤壁","汉中之战",
			                     "七擒孟获","夷陵之战","蜀吴之战","争霸天下"};
	/**
	 * Only row 0 exists; drawZqzb picks its column by nanDuIndex, and only for 1 or 2, because
	 * difficulty 0 builds its goal text from StageData instead.
	 */
	public String[][] str_tiaojian = {{"杀死敌方20个小兵","杀死敌方将领","杀死敌方将领并摧毁敌方军营"}};	
	/**
	 * Column 1 is the troop text drawZqzb prints for the level; column 0 is not read in this
	 * class.
	 */
	public String[][] str_wujiang = {{ "张角", "平均" }, { "董卓", "步兵" }, { "华雄", "枪兵" },
			{ "吕布", "骑兵" }, { "张辽", "骑兵" }, { "郭嘉", "平均" }, { "袁绍", "步兵" },
			{ "许褚", "步兵" }, { "张郃", "骑兵" }, { "曹仁", "骑兵" }, { "夏侯惇，曹操", "平均" },
			{ "夏侯渊", "枪兵" }, { "孟获", "步兵" }, { "陆逊", "平均" }, { "吕蒙，孙权", "平均" },
			{ "司马懿，曹操", "平均" } };
	/**
	 * One enemy leader name per difficulty column. drawZqzb reads [index][nanDuIndex] only when
	 * nanDuIndex is above 0, so column 0 is never drawn here.
	 */
	public String[][] str_wujiang1 = { { "张角", "张角", "张角" }, { "董卓", "董卓", "董卓" },
			{ "华雄", "华雄", "华雄" }, { "吕布", "吕布", "吕布" }, { "张辽", "张辽", "张辽" },
			{ "郭嘉", "郭嘉", "郭嘉" }, { "袁绍", "袁绍", "袁绍" }, { "许褚", "许褚", "许褚" },
			{ "张郃", "张郃", "张郃" }, { "曹仁", "曹仁", "曹仁" }, { "夏侯惇", "夏侯惇", "曹操" },
			{ "夏侯渊", "夏侯渊", "夏侯渊" }, { "孟获", "孟获", "孟获" }, { "陆逊", "陆逊", "陆逊" },
			{ "吕蒙", "吕蒙", "孙权" }, { "司马懿", "司马懿", "曹操" }, };
	/**难度*/
	public String[] str_nandu = { "普通", "困难", "噩梦" };
	/**
	 * Per level, two indices into img_qgb drawn on harder difficulties. Example: index 1 gives {0,
	 * 1}, so zi_bu.png at (591, 265) and zi_gong.png at (390, 465).
	 */
	public int[][] kezhi = {
	{ 2, 2 }, { 0, 1 }, { 4, 0 }, { 3, 4 }, { 3, 4 }, { 2, 2 }, { 0, 1 },
			{ 0, 1 }, { 3, 4 }, { 3, 4 }, { 2, 2 }, { 4, 0 }, { 0, 1 },
			{ 2, 2 }, { 2, 2 }, { 2, 2 }, };

	/**
	 * Per-level hint text, printed at (530, 610) only while isShan is true, so it blinks with
	 * run's counter.
	 */
	public String[] str_kezhi = { "谋士无克制关系", "弓将克制步将", "步将克制枪将", "枪将克制骑将",
			"枪将克制骑将", "谋士无克制关系", "弓将克制步将", "弓将克制步将", "枪将克制骑将", "枪将克制骑将",
			"谋士无克制关系", "步将克制枪将", "弓将克制步将", "谋士无克制关系", "谋士无克制关系", "谋士无克制关系" };

	/**
	 * Pending screen switch; -88 means none. Handlers store GKXZ or ZQZB here, and touchEvent and
	 * keyDown ignore all input until run has called changState and put -88 back, so the switch
	 * happens in run rather than inside an input event.
	 */
	public int changeState = -88;
	/**
	 * Tower opponent's type and name, filled by rdmEnmRole; drawZqzb1 prints enemyName and chooses
	 * troop icons by enemyType.
	 */
	int enemyType;
	String enemyName = "";
	/**
	 * True during the falling half of run's counter; gates the blinking hint text.
	 */
	private boolean isShan;
	/**
	 * Chosen difficulty, 0 to 2. Input raises it only as far as LEVELDATA[index] allows: 0 keeps
	 * it at 0, 1 allows up to 1, 2 or more allows 2. It is copied to
	 * DataManagement.LEVEL_Difficulty when the briefing is confirmed.
	 */
	private int nanDuIndex;
	MainCanvas mc;
	/**
	 * loop climbs from 0 to 6 while stage is 0, then falls to -1 while stage is 1, one step per
	 * run; drawFrame1 subtracts it from the arrow x, so the arrow moves between 754 and 761.
	 */
	private int loop;
	private int stage;

	/**
	 * init loads the common buttons and, because stateFrame is already 0 from its initializer, the
	 * map images; initData then totals the stars.
	 */
	public SelectLevel(MainCanvas mc) {
		this.mc = mc;
		init();
		initData();
		stateFrame = 0;
	}

	/** 更改状态 */
	public void changState(int type) {

		// Release what the outgoing frame holds first. Frame 0's list includes msgImg and the
		// three difficulty labels, since the box may still be open when the briefing is requested.
		switch (stateFrame) {
		case 0:
			if (img_zongXing != null) {
				img_zongXing.recycle();
				img_zongXing = null;
			}
			if (img_zuoyou != null) {
				img_zuoyou.recycle();
				img_zuoyou = null;
			}
			if (img_allUi != null) {
				for (int i = 0; i < img_allUi.length; i++) {
					if (img_allUi[i] != null) {
						img_allUi[i].recycle();
					}
				}
				img_allUi = null;
			}
			if (img_Xing != null) {
				img_Xing.recycle();
				img_Xing = null;
			}
			if (img_X != null) {
				img_X.recycle();
				img_X = null;
			}
			if (img_shuzi != null) {
				img_shuzi.recycle();
				img_shuzi = null;
			}
			if (img_name != null) {
				img_name.recycle();
				img_name = null;
			}
			if (img_jiantouL != null) {
				img_jiantouL.recycle();
				img_jiantouL = null;
			}
			if (c_jiaozhan != null) {
				c_jiaozhan.free();
				c_jiaozhan = null;
			}
			if (msgImg != null) {
				msgImg.recycle();
				msgImg = null;
			}
			if (img_putong != null) {
				img_putong.recycle();
				img_putong = null;
			}
			if (img_kunnan != null) {
				img_kunnan.recycle();
				img_kunnan = null;
			}
			if (img_emeng != null) {
				img_emeng.recycle();
				img_emeng = null;
			}
			if (img_ta != null) {
				img_ta.recycle();
				img_ta = null;
			}
			break;
		case 1:
			gBg.free();
			gBg = null;
			if (img_Title != null) {
				img_Title.recycle();
				img_Title = null;
			}
			if (img_kaishi != null) {
				img_kaishi.recycle();
				img_kaishi = null;
			}
			if (img_zqTxt != null) {
				for (int i = 0; i < img_zqTxt.length; i++) {
					if (img_zqTxt[i] != null) {
						img_zqTxt[i].recycle();
					}
				}
				img_zqTxt = null;
			}
			if (img_qgb != null) {
				for (int i = 0; i < img_qgb.length; i++) {
					if (img_qgb[i] != null) {
						img_qgb[i].recycle();
					}
				}
				img_qgb = null;
			}
			break;
		}
		// Caches are cleared after the outgoing bitmaps are released and before anything is
		// decoded, so the incoming frame's loads start from empty caches.
		ImageCreat.removeAllImage();
		ResManager.removeAll();
		stateFrame = type;
		switch (stateFrame) {
		case 0:
			img_allUi = new Bitmap[8];
			for (int i = 0; i < img_allUi.length; i++) {
				img_allUi[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/g_" + i + ".png"));
			}
			img_zongXing = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_90.png"));
			img_Xing = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_21.png"));
			img_X = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_17.png"));
			img_shuzi = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/m1.png"));
			img_jiantouL = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_52.png"));
			img_zuoyou = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_902.png"));
			c_jiaozhan = new DCharacter(ResManager.getDAnimat("/jiaozhan.role",
					7));
			msgImg = BitmapFactory.decodeStream(ResManager
					.openFileStream("/dialogbox/ui_10.png"));
			img_putong = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_97.png"));
			img_kunnan = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_98.png"));
			img_emeng = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_99.png"));
			// Every return to the map starts at the first difficulty, whatever was picked before.
			nanDuIndex = 0;
			// The tower image is loaded only once the tower is open (WUJIN[0] above -1); drawDel
			// draws img_ta under the same test, so the two must stay in step.
			if (DataManagement.WUJIN[0] > -1) {
				img_ta = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/g_8.png"));
			}
			// Returning from a tower briefing (GAME_TYPE 1) shows the map with the tower selected
			// and no box; returning from a campaign briefing reopens the difficulty box for the
			// same index, which is why msgImg and the three labels are decoded above.
			if (MainCanvas.GAME_TYPE == 1) {
				img_name = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/zi_89.png"));
				state = 0;
				isWuJin = true;
			} else {
				img_name = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/zi_" + (index + 73) + ".png"));
				state = 1;
			}
			break;
		case 1:
			gBg = new GeneralBG();
			img_kaishi=BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/zi_47.png"));
			img_Title = BitmapFactory.decodeStream(ResManager
					.openFileStream("/title/b_16.png"));
			// Labels zi_111 to zi_116, used by both briefing layouts as indices 0 to 5.
			img_zqTxt = new Bitmap[6];
			img_qgb = new Bitmap[5];
			for (int i = 0; i < img_zqTxt.length; i++) {
				img_zqTxt[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/zi_" + (111 + i) + ".png"));
			}
			for (int i = 0; i < img_qgb.length; i++) {
				img_qgb[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/" + str_qgb[i]));
			}
			break;
		}
	}

	/**
	 * The three button images decoded first serve both frames; changState never releases them,
	 * only free does.
	 */
	public void init() {
		/**按钮*/
		img_but = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_39.png"));
		img_retu = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_14.png"));
		img_ok = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_15.png"));
		switch (stateFrame) {
		case 0:
			img_allUi = new Bitmap[8];
			for (int i = 0; i < img_allUi.length; i++) {
				img_allUi[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/g_" + i + ".png"));
			}
			img_zongXing = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_90.png"));
			img_Xing = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_21.png"));
			img_X = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_17.png"));
			img_shuzi = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/m1.png"));
			img_zuoyou = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_902.png"));
			img_name = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_" + (index + 73) + ".png"));
			img_jiantouL = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_52.png"));
			c_jiaozhan = new DCharacter(ResManager.getDAnimat("/jiaozhan.role",
					7));
			if (DataManagement.WUJIN[0] > -1) {
				img_ta = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/g_8.png"));
			}
			// isWuJin is static and may still be true from an earlier visit; the level name is
			// then dropped, and drawDel decodes the tower name on its first frame.
			if (isWuJin && img_name != null) {
				img_name.recycle();
				img_name = null;
			}
			break;
		case 1:
			break;
		}
	}

	/**统计已获得的星数*/
	public void initData() {
		// -1 marks a locked level and is skipped; any other value counts as that many stars.
		// Example: {3, 2, -1, ...} gives xinNum 5.
		for (int i = 0; i < DataManagement.LEVELDATA.length; i++) {
			if (DataManagement.LEVELDATA[i] > -1) {
				xinNum += DataManagement.LEVELDATA[i];
			}
		}
	}

	/**
	 * Releases every bitmap and the marker from both frames. Each release is null-checked and
	 * followed by a null assignment, so a second call skips what is already gone.
	 */
	public void free() {
		if (gBg != null) {
			gBg.free();
			gBg = null;
		}
		if (img_zuoyou != null) {
			img_zuoyou.recycle();
			img_zuoyou = null;
		}
		if (img_Title != null) {
			img_Title.recycle();
			img_Title = null;
		}
		if (img_zqTxt != null) {
			for (int i = 0; i < img_zqTxt.length; i++) {
				if (img_zqTxt[i] != null) {
					img_zqTxt[i].recycle();
				}
			}
			img_zqTxt = null;
		}

		if (img_qgb != null) {
			for (int i = 0; i < img_qgb.length; i++) {
				if (img_qgb[i] != null) {
					img_qgb[i].recycle();
				}
			}
			img_qgb = null;
		}
		if (img_allUi != null) {
			for (int i = 0; i < img_allUi.length; i++) {
				if (img_allUi[i] != null) {
					img_allUi[i].recycle();
				}
			}
			img_allUi = null;
		}
		if (img_kaishi != null) {
			img_kaishi.recycle();
			img_kaishi = null;
		}
		if (img_but != null) {
			img_but.recycle();
			img_but = null;
		}
		if (img_retu != null) {
			img_retu.recycle();
			img_retu = null;
		}
		if (img_ok != null) {
			img_ok.recycle();
			img_ok = null;
		}

		if (img_zongXing != null) {
			img_zongXing.recycle();
			img_zongXing = null;
		}
		if (img_Xing != null) {
			img_Xing.recycle();
			img_Xing = null;
		}
		if (img_X != null) {
			img_X.recycle();
			img_X = null;
		}
		if (img_shuzi != null) {
			img_shuzi.recycle();
			img_shuzi = null;
		}
		if (img_name != null) {
			img_name.recycle();
			img_name = null;
		}
		if (img_jiantouL != null) {
			img_jiantouL.recycle();
			img_jiantouL = null;
		}
		if (img_ta != null) {
			img_ta.recycle();
			img_ta = null;
		}
		if (msgImg != null) {
			msgImg.recycle();
			msgImg = null;
		}
		if (img_putong != null) {
			img_putong.recycle();
			img_putong = null;
		}
		if (img_kunnan != null) {
			img_kunnan.recycle();
			img_kunnan = null;
		}
		if (img_emeng != null) {
			img_emeng.recycle();
			img_emeng = null;
		}
		if (c_jiaozhan != null) {
			c_jiaozhan.free();
			c_jiaozhan = null;
		}
	}

	/**
	 * Frame 0 draws the map, then the nodes, then the difficulty box when state is 1; frame 1
	 * picks the tower or campaign briefing by GAME_TYPE.
	 */
	public void draw(Graphics g) {
		switch (stateFrame) {
		/**选关*/
		case 0:
			drawBack(g);
			drawDel(g);
			switch (state) {
			/** 难度选择框 */
			case 1:
				drawFrame1(g);
				break;
			}
			
			break;
		case 1:
			/**战前准备*/
			if (MainCanvas.GAME_TYPE == 1) {
				drawZqzb1(g);
			}else {
				drawZqzb(g);
			}
			break;
		}
		/**画对话框*/
		if (msg.isShow()) {
			// Drawn last so the dialog covers either frame.
			msg.draw(g);
		}
	}

	/**画战前准备*/
	public void drawZqzb(Graphics g) {
		// 背景阴影
		gBg.draw(g, img_Title);
		// 画左按钮
		Tools.drawImage(g, img_but, 80, 650, 0);
		// 画右按钮
		Tools.drawImage(g, img_but, 960, 650, 0);
		// Centers the label on the left button: with a 236-wide button and a 100-wide label, x =
		// (236 - 100) / 2 + 80 = 148.
		Tools.drawImage(g, img_kaishi, (img_but.getWidth() - img_kaishi
				.getWidth()) / 2 + 80,
				(img_but.getHeight() - img_kaishi.getHeight()) / 2 + 650,
				0);
		Tools.drawImage(g, img_retu, (img_but.getWidth() - img_retu.getWidth())
				/ 2 + 960,
				(img_but.getHeight() - img_retu.getHeight()) / 2 + 650,
				0);
		if (isShan) {
			Tools.drawString(g, str_kezhi[index], 530, 610, 0xffffff,
					0, false, 0, 0);
		}

		Tools.drawImage(g, img_zqTxt[0], 108, 141, 0);
		Tools.drawImage(g, img_zqTxt[1], 630, 141, 0);
		// Rows stack by the first label's height: with a 40-pixel label this row sits at (40 + 45)
		// * 1 + 161 - 20 = 226; later rows use multipliers 2, 3 and 4 with gaps 45, 55 and 50.
		Tools.drawImage(g, img_zqTxt[2], 108,
				(img_zqTxt[0].getHeight() + 45) * 1 + 161 - 20,
				0);
		// Difficulties above 0 add the enemy leader and the two matchup rows with their kezhi
		// icons; difficulty 0 shows only the goal, title, difficulty and troop text.
		if (nanDuIndex > 0) {
			/** 敌方主将 */
			Tools.drawString(g, str_wujiang1[index][nanDuIndex], 399, 303,
					0xffffff, 0, false, 0, 0);
			Tools.drawImage(g, img_zqTxt[3], 108,
					(img_zqTxt[0].getHeight() + 45) * 2 + 161 - 20,
					0);
			// 兵种图片
			Tools.drawImage(g, img_qgb[kezhi[index][0]], 591, 265,
					0);
			Tools.drawImage(g, img_zqTxt[5], 108,
					(img_zqTxt[0].getHeight() + 50) * 4 + 161 - 20,
					0);
			// 兵种图片
			Tools.drawImage(g, img_qgb[kezhi[index][1]], 390, 465,
					0);
		}

		Tools.drawImage(g, img_zqTxt[4], 108,
				(img_zqTxt[0].getHeight() + 55) * 3 + 161 - 20,
				0);
		// 关卡
		Tools.drawString(g, str_lvName[index], 279, 128, 0xffffff,
				0, false, 0, 0);

		// 关卡难度
		Tools.drawString(g, str_nandu[nanDuIndex], 854, 128, 0xffffff,
				0, false, 0, 0);

		// Difficulty 0 reads the kill count by DataManagement.LEVEL rather than index; the
		// selection code keeps the two equal and run caps LEVEL at 15.
		if (nanDuIndex == 0) {
			Tools.drawString(g, "杀死敌方"
					+ StageData.needToKilledSoldierCount[DataManagement.LEVEL]
					+ "个小兵", 399, 216, 0xffffff, 0, false, 0,
					0);
		} else {
			Tools.drawString(g, str_tiaojian[0][nanDuIndex], 399, 216,
					0xffffff, 0, false, 0, 0);
		}
		Tools.drawString(g, str_wujiang[index][1], 440, 411, 0xffffff,
				0, false, 0, 0);

	}
	
	/**画战前准备波次战*/
	public void drawZqzb1(Graphics g) {
		// 背景阴影
		gBg.draw(g, img_Title);
		// 画左按钮
		Tools.drawImage(g, img_but, 80, 650, 0);
		// 画右按钮
		Tools.drawImage(g, img_but, 960, 650, 0);
		// The tower briefing puts img_ok on the left button where the campaign one uses
		// img_kaishi; both use the same isZqzbYes and isZqzbno areas.
		Tools.drawImage(g, img_ok, (img_but.getWidth() - img_ok.getWidth()) / 2 + 80,
				(img_but.getHeight() - img_ok.getHeight()) / 2 + 650,
				0);
		Tools.drawImage(g, img_retu, (img_but.getWidth() - img_retu.getWidth())
				/ 2 + 960,
				(img_but.getHeight() - img_retu.getHeight()) / 2 + 650,
				0);
		if (isShan) {
			Tools.drawString(g, str_kezhi[index], 530, 610, 0xffffff,
					0, false, 0, 0);
		}

		// All six labels are drawn every time; unlike drawZqzb, nothing here depends on nanDuIndex
		// and no -20 shift is applied.
		Tools.drawImage(g, img_zqTxt[0], 108, 161, 0);
		Tools.drawImage(g, img_zqTxt[1], 720, 161, 0);
		Tools.drawImage(g, img_zqTxt[2], 108, (img_zqTxt[0].getHeight() + 45) * 1 + 161,
				0);
			Tools.drawImage(g, img_zqTxt[3], 108, (img_zqTxt[0].getHeight() + 45) * 2 + 161,
					0);
			Tools.drawImage(g, img_zqTxt[4], 108, (img_zqTxt[0].getHeight() + 55) * 3 + 161,
					0);
			Tools.drawImage(g, img_zqTxt[5], 108, (img_zqTxt[0].getHeight() + 55) * 4 + 161,
					0);
		// 关卡
		Tools.drawString(g, "通天塔" , 300, 158, 0xffffff, 0,
				false, 0, 0);

		// 当前层数
		Tools.drawString(g, "第"+ (DataManagement.WUJIN[0]+1)+"层", 954, 158, 0xffffff, 0, false, 0,
				0);

			// The goal text is the same for every floor, while the floor number above is WUJIN[0]
			// + 1.
			Tools.drawString(g, "击杀敌方" + 30
					+ "个小兵并且击杀敌方武将后过关。", 340, 215+20, 350,25, 0xffffff, 0, false, 0);
			// Holds whatever rdmEnmRole last stored; it stays empty if no hero has matched since
			// this object was made.
			Tools.drawString(g, enemyName, 370, 333, 0xffffff, 0, false, 0,
					0);
		
		Tools.drawString(g, "平均", 470, 441, 0xffffff, 0, false, 0,
						0);
		// enemyType comes from the randomly chosen hero. Each case picks two img_qgb icons, and any
		// other value draws none.
		switch(enemyType){
		case 1:
			Tools.drawImage(g, img_qgb[0], 641, 305, 0);
			Tools.drawImage(g, img_qgb[3], 595, 505, 0);
			break;
		case 2:
			Tools.drawImage(g, img_qgb[4], 641, 305, 0);
			Tools.drawImage(g, img_qgb[0], 595, 505, 0);
			break;
		case 3:
			Tools.drawImage(g, img_qgb[3], 641, 305, 0);
			Tools.drawImage(g, img_qgb[4], 595, 505, 0);
			break;
		case 4:
			Tools.drawImage(g, img_qgb[1], 641, 305, 0);
			Tools.drawImage(g, img_qgb[3], 595, 505, 0);
			break;
		case 5:
			Tools.drawImage(g, img_qgb[2], 641, 305, 0);
			Tools.drawImage(g, img_qgb[2], 595, 505, 0);
			break;
		}
	}
	/**画选关背景*/
	public void drawBack(Graphics g) {
		// Background first, so everything else on the map draws over it.
		Tools.drawImage(g, img_allUi[1], 0, 0, 0);
		Tools.drawImage(g, img_zongXing, 820, 15, 0);
		// The star counter runs right from x 820: label, star icon 10 pixels after it, multiply
		// sign, then digits. Example: an 80-wide label puts the star at x 910.
		Tools.drawImage(g, img_Xing, img_zongXing.getWidth() + 820 + 10, 10,
				0);
		Tools.drawImage(g, img_X, img_zongXing.getWidth() + 820
				+ img_Xing.getWidth() + 10, 25, 0);
		Tools.drawNumber(g, String.valueOf(xinNum),
				img_shuzi, "0123456789", img_zongXing.getWidth() + 830
						+ img_Xing.getWidth() + img_X.getWidth() + 5, 18, 0, 0);
		Tools.drawImage(g, img_zuoyou, 5, 5, 0);
		
		// Confirm at bottom left (x 20) and back at bottom right, ending at x 1260; isXuanZe and
		// isBack test these same rectangles.
		Tools.drawImage(g, img_but, 20, 650, 0);
		Tools.drawImage(g, img_but, 1260 - img_but.getWidth(), 650, 0);
		Tools.drawImage(g, img_ok, img_but.getWidth() / 2 + 20 - img_ok.getWidth() / 2,
				img_but.getHeight() / 2 + 650 - img_ok.getHeight() / 2,
				0);
		Tools.drawImage(g, img_retu, 1260 - img_but.getWidth() + img_but.getWidth() / 2 - img_ok.getWidth() / 2,
				img_but.getHeight() / 2 + 650 - img_ok.getHeight() / 2,
				0);
	}

	/**
	 * Draws the bottom caption, each node with its stars, the tower and the marker. A level node
	 * counts as open when its LEVELDATA entry is above -1, and that entry is also its star count.
	 */
	public void drawDel(Graphics g) {
		if (isWuJin) {
			// Covers the case where init dropped img_name because isWuJin was still set.
			if (img_name == null) {
				img_name = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/zi_89.png"));
			}
			Tools.drawImage(g, img_name, 600, 660, 0);
		} else {
			Tools.drawImage(g, img_allUi[6], 500, 660, 0);
			// Levels are numbered from 1 on screen, so index 0 prints 1.
			Tools.drawNumber(g, String.valueOf(index + 1), img_shuzi, "0123456789", 615, 670, 0, 0);
			Tools.drawImage(g, img_allUi[7], 730, 660, 0);
			
		}
		// Slot 16 is the tower's open or locked node at a fixed (55, 117), not at mapXY[16];
		// mapXY[16] places only img_ta.
		for (int i = 0; i < 17; i++) {
			if (i == 16) {
				if (DataManagement.WUJIN[0] > -1) {
					Tools.drawImage(g, img_allUi[3], 55, 117, 0);
				} else {
					Tools.drawImage(g, img_allUi[2], 55, 117, 0);
				}
			} else {
				if (DataManagement.LEVELDATA[i] > -1) {
					Tools.drawImage(g, img_allUi[3], mapXY[i][0], mapXY[i][1],
							0);
					// Stars sit 35 pixels above the node, 30 apart, starting 20 to the left: a
					// node at (855, 143) with two stars gets them at x 835 and 865, y 108.
					for (int j = 0; j < DataManagement.LEVELDATA[i]; j++) {
						Tools.drawImage(g, img_allUi[4], mapXY[i][0] - 20
								+ j * 30, mapXY[i][1] - 35, 0);
					}
				} else {
					Tools.drawImage(g, img_allUi[2], mapXY[i][0], mapXY[i][1],
							0);
				}
			}
		}
		if (DataManagement.WUJIN[0] > -1) {
			Tools.drawImage(g, img_ta, mapXY[16][0], mapXY[16][1],
					0);
		}
		// Marker and name follow the tower while isWuJin is set, otherwise the node at index, with
		// the name 55 left and 50 below it.
		if (isWuJin) {
			if (c_jiaozhan != null) {
				c_jiaozhan.paint(g, 85 , 127);
			}
			Tools.drawImage(g, img_name, 5, 217, 0);
		} else {
			if (c_jiaozhan != null) {
				c_jiaozhan.paint(g, mapXY[index][0] + 30, mapXY[index][1] + 10);
			}
			Tools.drawImage(g, img_name, mapXY[index][0] - 55,
					mapXY[index][1] + 50, 0);
		}
	}

	/**
	 * Difficulty box background; decoded when the box opens and released when it closes or the
	 * frame changes.
	 */
	private Bitmap msgImg;

	/**
	 * Difficulty rows sit 85 pixels apart starting at y 240 (240, 325, 410). The arrow follows
	 * nanDuIndex on the same grid, and the touch rows use it with a 64-pixel height.
	 */
	public void drawFrame1(Graphics g) {
		// Integer division places the box at (298, 172).
		int x = 597 / 2;
		int y = 345 / 2;
		Tools.drawImage(g, msgImg, x, y, 0);
		Tools.drawImage(g, img_putong, 580, 240, 0);
		Tools.drawImage(g, img_kunnan, 580, 325, 0);
		Tools.drawImage(g, img_emeng, 580, 410, 0);
		// The arrow rides on the selected row: nanDuIndex 2 gives y 410, level with img_emeng.
		Tools.drawImage(g, img_jiantouL, 760 - loop, (nanDuIndex * 85) + 240,
				0);
		// LEVELDATA[index] decides which rows read as closed: 0 marks the two lower rows, 1 only
		// the last, 2 or more none.
		if (DataManagement.LEVELDATA[index] == 0) {
			Tools.drawString(g, "（未开启）", 380, 330, 0, 0, false, 0, 0);
			Tools.drawString(g, "（未开启）", 380, 415, 0, 0, false, 0, 0);
		} else if (DataManagement.LEVELDATA[index] == 1) {
			Tools.drawString(g, "（未开启）", 380, 415, 0, 0, false, 0, 0);
		}
	}

	/**
	 * Ignores touches while a switch is pending; otherwise a shown dialog takes the touch, else
	 * stateFrame and state choose the handling.
	 */
	public void touchEvent(MotionEvent event) {
		if (changeState == -88) {
			// Maps the device touch into the fixed layout that all draw and hit-test coordinates
			// use.
			touchGkX = (int) (event.getX() / QJSGActivity.sx);
			touchGkY = (int) (event.getY() / QJSGActivity.sy);
			if (msg.isShow()) {
				// 消息框点击处理
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// These tests also record the button: isYes sets the dialog's command id to 0
					// and isNo sets it to 1, which the checks below read; isOne's area lies
					// between them and sets nothing.
					if (isYes() || isNo() || isOne()) {
						if (msg.getMsgType() == 1) {
							// Type 1 comes from the tower prompts; its single button starts the
							// tower with mode 1, level 0, difficulty 0 and a random opponent, then
							// requests the briefing.
							if (msg.getMsgEvent() == 1 && isOne()) {
								MainCanvas.GAME_TYPE = 1;
								DataManagement.LEVEL_Difficulty = 0;
								DataManagement.LEVEL = 0;
								msg.closeMsg();
								rdmEnmRole();
								changeState = ZQZB;
							}
						} else if (msg.getMsgType() == 2) {
							if (msg.getMsgEvent() == 1) {
								// Type 2 is the tutorial prompt: Yes starts level 0 as the
								// tutorial with hero 0 and hands over with needState 1; No opens
								// the difficulty box for the current level.
								if (isYes() && msg.getCmdID() == 0) {
									msg.closeMsg();
									DataManagement.isTeach = true;
									DataManagement.LEVEL = 0;
									DataManagement.LEVEL_Difficulty = 0;
									DataManagement.selectHeroID = 0;
									MainCanvas.GAME_TYPE = 0;
									MainCanvas.needState = 1;
								} else if (isNo() && msg.getCmdID() == 1) {
									msg.closeMsg();
									MainCanvas.GAME_TYPE = 0;
									DataManagement.LEVEL = index;
									nanDuIndex = 0;
									state = 1;
									msgImg = BitmapFactory
											.decodeStream(ResManager
													.openFileStream("/dialogbox/ui_10.png"));
									img_putong = BitmapFactory
											.decodeStream(ResManager
													.openFileStream("/common/zi_97.png"));
									img_kunnan = BitmapFactory
											.decodeStream(ResManager
													.openFileStream("/common/zi_98.png"));
									img_emeng = BitmapFactory
											.decodeStream(ResManager
													.openFileStream("/common/zi_99.png"));
								}
							}
						}
					}
				}
			} else {
				switch (stateFrame) {
				case 0:
					switch (state) {
					/**选关*/
					case 0:
						// Press or drag only moves the selection; nothing starts until the finger
						// lifts.
						if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_MOVE) {
							for (int i = 0; i < mapXY.length; i++) {
								// The tower's hit box is 144 by 221 from mapXY[16], far larger
								// than a level's 59 by 56, and counts only once the tower is open.
								if (i == 16) {
									if (DataManagement.WUJIN[0] > -1
											&& touchGkX > mapXY[i][0]
											&& touchGkX < mapXY[i][0] + 144
											&& touchGkY > mapXY[i][1]
											&& touchGkY < mapXY[i][1] + 221) {
										if (!isWuJin
												&& DataManagement.WUJIN[0] > -1) {
											isWuJin = true;
											if (img_name != null) {
												img_name.recycle();
												img_name = null;
												img_name = BitmapFactory
														.decodeStream(ResManager
																.openFileStream("/common/zi_89.png"));
											}
										}
									}
								} else {
									// Only open levels react; moving to a new node, or off the
									// tower, swaps in that level's name image and syncs
									// DataManagement.LEVEL.
									if (DataManagement.LEVELDATA[i] > -1
											&& touchGkX > mapXY[i][0]
											&& touchGkX < mapXY[i][0] + 59
											&& touchGkY > mapXY[i][1]
											&& touchGkY < mapXY[i][1] + 56) {
										if (index != i || isWuJin) {
											isWuJin = false;
											index = i;
											if (DataManagement.LEVELDATA[index] > -1) {
												if (img_name != null) {
													img_name.recycle();
													img_name = null;
													img_name = BitmapFactory
															.decodeStream(ResManager
																	.openFileStream("/common/zi_"
																			+ (index + 73)
																			+ ".png"));
												}
											}
											DataManagement.LEVEL = index;
										}
									}
								}
							}
						}
						// On lift: confirm acts on the current selection, back leaves with
						// needState 14, and a lift on a node acts on that node directly.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (isXuanZe()) {
								if (isWuJin) {
									if (DataManagement.WUJIN[1] == 0) {
										msg.setMsg(
												"您已打穿通天塔，" + "是否重复挑战第"+ (DataManagement.WUJIN[0]+1) +"层。", (byte) 1,
												(byte) 1);
										msg.showMsg();
									} else {
										msg.setMsg(
												"通天塔共100层，" + "您即将挑战第"+(DataManagement.WUJIN[0]+1)+"层。",
												(byte) 1,
												(byte) 1);
										msg.showMsg();
									}
									// The tower always uses map type 3; levels get theirs from
									// setMapType.
									GameUI.mapType = 3;
								} else {
									// Level 0 asks about the tutorial first; any other level opens
									// the difficulty box at once.
									if (index == 0) {
										msg.setMsg("是否进入新手教学？",
												(byte) 2,
												(byte) 1);
										msg.showMsg();

									} else {
										MainCanvas.GAME_TYPE = 0;
										DataManagement.LEVEL = index;
										nanDuIndex = 0;
										state = 1;

										msgImg = BitmapFactory
												.decodeStream(ResManager
														.openFileStream("/dialogbox/ui_10.png"));
										img_putong = BitmapFactory
												.decodeStream(ResManager
														.openFileStream("/common/zi_97.png"));
										img_kunnan = BitmapFactory
												.decodeStream(ResManager
														.openFileStream("/common/zi_98.png"));
										img_emeng = BitmapFactory
												.decodeStream(ResManager
														.openFileStream("/common/zi_99.png"));
									}
									setMapType();
								}
								mc.sound.start(0, 0);
							} else if (isBack()) {
								MainCanvas.needState = 14;
								mc.sound.start(0, 0);
							} else {
								// A lift on a node acts without the confirm button. The level
								// branch reads index, which a DOWN or MOVE over this node sets
								// before the lift.
								for (int i = 0; i < mapXY.length; i++) {
									if (i == 16) {
										if (DataManagement.WUJIN[0] > -1
												&& touchGkX > mapXY[i][0]
												&& touchGkX < mapXY[i][0] + 144
												&& touchGkY > mapXY[i][1]
												&& touchGkY < mapXY[i][1] + 221) {
											if (DataManagement.WUJIN[1] == 0) {
												msg.setMsg(
														"您已打穿通天塔，" + "是否重复挑战第"+(DataManagement.WUJIN[0]+1)+"层。",
														(byte) 1,
														(byte) 1);
												msg.showMsg();
											} else {
												msg.setMsg(
														"通天塔共100层，" + "您即将挑战第"+(DataManagement.WUJIN[0]+1)+"层。",
														(byte) 1,
														(byte) 1);
												msg.showMsg();
											}
											GameUI.mapType = 3;
											mc.sound.start(0, 0);
										}
									} else {
										if (DataManagement.LEVELDATA[i] > -1
												&& touchGkX > mapXY[i][0]
												&& touchGkX < mapXY[i][0] + 59
												&& touchGkY > mapXY[i][1]
												&& touchGkY < mapXY[i][1] + 56) {
											if (index == 0) {
												msg.setMsg("是否进入新手教学？",
														(byte) 2,
														(byte) 1);
												msg.showMsg();
												mc.sound.start(0, 0);
											} else {
												MainCanvas.GAME_TYPE = 0;
												DataManagement.LEVEL = index;
												nanDuIndex = 0;
												state = 1;
												msgImg = BitmapFactory
														.decodeStream(ResManager
																.openFileStream("/dialogbox/ui_10.png"));
												img_putong = BitmapFactory
														.decodeStream(ResManager
																.openFileStream("/common/zi_97.png"));
												img_kunnan = BitmapFactory
														.decodeStream(ResManager
																.openFileStream("/common/zi_98.png"));
												img_emeng = BitmapFactory
														.decodeStream(ResManager
																.openFileStream("/common/zi_99.png"));
												mc.sound.start(0, 0);
											}
											setMapType();
										}
									}
								}
							}
						}
						break;
					case 1:
						// Press or drag over a row picks it. Example: touchGkY 330 falls in row 1
						// (325 to 389); that sets nanDuIndex 1 when LEVELDATA[index] is 1 or more,
						// and resets it to 0 when the value is 0.
						if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_MOVE) {
							// Rows beyond what LEVELDATA[index] unlocks are ignored, so
							// nanDuIndex never points at a closed difficulty.
							for (int i = 0; i < 3; i++) {
								// The pick area reaches 768 plus the arrow width, wider than the
								// tap-to-confirm area below, which stops at 768.
								if (touchGkX > 580
										&& touchGkX < 768 + img_jiantouL.getWidth()
										&& touchGkY > (240 + (i * 85))
										&& touchGkY < 240 + (i * 85) + 64) {
									if (DataManagement.LEVELDATA[index] == 0) {
										nanDuIndex = 0;
									} else if (DataManagement.LEVELDATA[index] == 1) {
										if (i < 2) {
											nanDuIndex = i;
										}
									} else if (DataManagement.LEVELDATA[index] >= 2) {
										if (i < 3) {
											nanDuIndex = i;
										}
									}
								}
							}
						}
						// On lift: confirm, or a tap on the highlighted row, requests the
						// briefing; back closes the box.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (isXuanZe()) {
								changeState = ZQZB;
								mc.sound.start(0, 0);
							} else if (isBack()) {
								// Closing frees the box's four images and the shared caches and
								// resets difficulty, so reopening starts on the first row.
								nanDuIndex = 0;
								state = 0;
								if (msgImg != null) {
									msgImg.recycle();
									msgImg = null;
								}
								if (img_putong != null) {
									img_putong.recycle();
									img_putong = null;
								}
								if (img_kunnan != null) {
									img_kunnan.recycle();
									img_kunnan = null;
								}
								if (img_emeng != null) {
									img_emeng.recycle();
									img_emeng = null;
								}
								ImageCreat.removeAllImage();
								ResManager.removeAll();
								mc.sound.start(0, 0);
							} else {
								if (touchGkX > 580
										&& touchGkX < 768
										&& touchGkY > (240 + (nanDuIndex * 85))
										&& touchGkY < 240 + (nanDuIndex * 85)
												+ 64) {
									changeState = ZQZB;
									mc.sound.start(0, 0);
								}
							}
						}
						break;
					}
					break;
				case 1:
					/**战前准备对话*/
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// Confirm copies the chosen difficulty into DataManagement and hands over
						// with needState 9; cancel requests a return to the map.
						if (isZqzbYes()) {
							MainCanvas.needState = 9;
							// 确定数据
							DataManagement.LEVEL_Difficulty = nanDuIndex;
							mc.sound.start(0, 0);
						} else if (isZqzbno()) {
							changeState = GKXZ;
							mc.sound.start(0, 0);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Same rectangle where drawBack draws the left img_but; bounds are exclusive, so a touch
	 * exactly on an edge misses.
	 */
	boolean isXuanZe() {
		return touchGkX > 20 && touchGkX < img_but.getWidth() + 20
				&& touchGkY > 650 && touchGkY < img_but.getHeight() + 650;
	}

	/**
	 * The right img_but, ending at x 1260.
	 */
	boolean isBack() {
		return touchGkX > 1260 - img_but.getWidth() && touchGkX < 1260
				&& touchGkY > 650 && touchGkY < img_but.getHeight() + 650;
	}

	/**
	 * Fixed 236 by 71 rectangle at (80, 650), where both briefings draw the left button; it does
	 * not read img_but's size.
	 */
	boolean isZqzbYes() {
		return touchGkX > 80 && touchGkX < 316 && touchGkY > 650
				&& touchGkY < 721;
	}

	/**
	 * Same size at (960, 650), the right briefing button.
	 */
	boolean isZqzbno() {
		return touchGkX > 960 && touchGkX < 1196 && touchGkY > 650
				&& touchGkY < 721;
	}

	/**
	 * On a hit it also sets the dialog's command id to 0, which touchEvent reads afterwards.
	 */
	boolean isYes() {
		boolean tempYes = false;
		if (touchGkX > 408 && touchGkX < 518 && touchGkY > 481
				&& touchGkY < 544) {
			msg.setCmdID(0);
			tempYes = true;
		}
		return tempYes;
	}

	/**
	 * On a hit it also sets the dialog's command id to 1.
	 */
	boolean isNo() {
		boolean tempNo = true;
		if (touchGkX > 761 && touchGkX < 870 && touchGkY > 481
				&& touchGkY < 544) {
			msg.setCmdID(1);
			tempNo = true;
		} else {
			tempNo = false;
		}
		return tempNo;
	}

	/**
	 * Single-button area between Yes and No, reaching to y 552; it changes no dialog state.
	 */
	boolean isOne() {
		boolean tempOne = false;
		if (touchGkX > 522 && touchGkX < 758 && touchGkY > 481
				&& touchGkY < 552) {
			tempOne = true;
		}
		return tempOne;
	}

	/**
	 * 按键事件
	 */
	public void keyDown(int key) {
		// Same gate and routing as touchEvent: a pending switch blocks keys, a shown dialog takes
		// them, otherwise frame and state choose the handler.
		if (changeState == -88) {
			if (msg.isShow()) {
				keyMsg(key);
			} else {
				switch (stateFrame) {
				/**选关*/
				case 0:
					switch (state) {
					/**选关*/
					case 0:
						keyLevel(key);
						break;
					case 1:
						keyFrame1(key);
						break;
					}
					break;
				case 1:
					keyZqzb(key);
					break;
				}
			}
		}
	}


	/**
	 * Key form of the briefing buttons: center confirms with the chosen difficulty, back returns
	 * to the map.
	 */
	public void keyZqzb(int key) {
		switch (key) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			MainCanvas.needState = 9;
			// 确定数据
			DataManagement.LEVEL_Difficulty = nanDuIndex;
			break;
		case KeyEvent.KEYCODE_BACK:
			changeState = GKXZ;
			break;
		}
	}

	/**按键事件*/
	public void keyFrame1(int key) {
		// Back closes the box exactly as the touch back button does; up and down move within the
		// rows LEVELDATA[index] allows; center requests the briefing.
		switch (key) {
		/** 返回上一层 */
		case KeyEvent.KEYCODE_BACK:
			nanDuIndex = 0;
			state = 0;
			if (msgImg != null) {
				msgImg.recycle();
				msgImg = null;
			}
			if (img_putong != null) {
				img_putong.recycle();
				img_putong = null;
			}
			if (img_kunnan != null) {
				img_kunnan.recycle();
				img_kunnan = null;
			}
			if (img_emeng != null) {
				img_emeng.recycle();
				img_emeng = null;
			}
			ImageCreat.removeAllImage();
			ResManager.removeAll();

			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (nanDuIndex > 0) {
				nanDuIndex--;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Example: LEVELDATA[index] 1 lets down move from 0 to 1 only; 0 keeps the arrow on
			// the first row.
			if (DataManagement.LEVELDATA[index] != 0) {
				if (DataManagement.LEVELDATA[index] == 1) {
					if (nanDuIndex < 1)
						nanDuIndex++;
				} else {
					if (DataManagement.LEVELDATA[index] >= 2) {
						if (nanDuIndex < 2) {
							nanDuIndex++;
						}
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			changeState = ZQZB;
			break;
		}
	}

	/**选关按键处理*/
	public void keyLevel(int key) {
		// Each move that changes the level swaps img_name, clearing the shared caches before
		// decoding the new name, and keeps DataManagement.LEVEL equal to index.
		switch (key) {
		case KeyEvent.KEYCODE_BACK:
			MainCanvas.needState = 14;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left from the tower returns to the level selected before, without moving index.
			if (isWuJin) {
				isWuJin = false;
				if (img_name != null) {
					img_name.recycle();
					img_name = null;
					ImageCreat.removeAllImage();
					ResManager.removeAll();
					img_name = BitmapFactory.decodeStream(ResManager
							.openFileStream("/common/zi_" + (index + 73)
									+ ".png"));
				}
			} else {
				if (index > 0)
					index--;
				if (DataManagement.LEVELDATA[index] > -1) {
					if (img_name != null) {
						img_name.recycle();
						img_name = null;
						ImageCreat.removeAllImage();
						ResManager.removeAll();
						img_name = BitmapFactory.decodeStream(ResManager
								.openFileStream("/common/zi_" + (index + 73)
										+ ".png"));
					}
				}
				DataManagement.LEVEL = index;
			}
			mc.sound.start(0, 0);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Right from the last level moves to the tower only once it is open; otherwise nothing
			// changes.
			if (index == 15) {
				if (DataManagement.WUJIN[0] > -1) {
					isWuJin = true;
					if (img_name != null) {
						img_name.recycle();
						img_name = null;
						ImageCreat.removeAllImage();
						ResManager.removeAll();
						img_name = BitmapFactory.decodeStream(ResManager
								.openFileStream("/common/zi_89.png"));
					}
				}
			} else {
				// Index steps forward, then back if that level is locked. Example: at index 3 with
				// LEVELDATA[4] at -1, index goes to 4 and back to 3, and no image is reloaded.
				if (index < MAXNUM) {
					index++;
				}
				if (DataManagement.LEVELDATA[index] > -1) {
					if (img_name != null) {
						img_name.recycle();
						img_name = null;
						ImageCreat.removeAllImage();
						ResManager.removeAll();
						img_name = BitmapFactory.decodeStream(ResManager
								.openFileStream("/common/zi_" + (index + 73)
										+ ".png"));
					}
				} else {
					index--;
				}
				DataManagement.LEVEL = index;
			}
			mc.sound.start(0, 0);
			break;
		// Center does what the map's confirm button does: tower prompt, tutorial prompt for level
		// 0, or the difficulty box.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (isWuJin) {
				if (DataManagement.WUJIN[1] == 0) {
					msg.setMsg("您已打穿通天塔，" + "是否重复挑战第"+
							(DataManagement.WUJIN[0]+1) +"层。", (byte) 1,
							(byte) 1);
					msg.showMsg();
				} else {
					msg.setMsg("通天塔共100层，" + "您即将挑战第"+ (DataManagement.WUJIN[0]+1)+"层。",
							(byte) 1, (byte) 1);
					msg.showMsg();
				}
				GameUI.mapType = 3;
			} else {
				if (index == 0) {
					msg.setMsg("是否进入新手教学？", (byte) 2,
							(byte) 1);
					msg.showMsg();

				} else {
					MainCanvas.GAME_TYPE = 0;
					DataManagement.LEVEL = index;
					nanDuIndex = 0;
					state = 1;
					msgImg = BitmapFactory.decodeStream(ResManager
							.openFileStream("/dialogbox/ui_10.png"));
					img_putong = BitmapFactory.decodeStream(ResManager
							.openFileStream("/common/zi_97.png"));
					img_kunnan = BitmapFactory.decodeStream(ResManager
							.openFileStream("/common/zi_98.png"));
					img_emeng = BitmapFactory.decodeStream(ResManager
							.openFileStream("/common/zi_99.png"));
				}
				setMapType();
			}
			break;
		}
	}
	
	/**确定地图类型*/
	public void setMapType(){
		// Maps the level to GameUI.mapType 0, 1, 2 or 3; example, index 7 gives 1. An index
		// outside 0 to 15 leaves mapType unchanged.
		switch (index) {
		case 0:
		case 4:
		case 5:
		case 8:
		case 12:
		case 13:
		case 14:
			GameUI.mapType = 0;
			break;
		case 1:
		case 7:
			GameUI.mapType  = 1;
			break;
		case 2:
		case 3:
		case 6:
		case 9:
		case 10:
		case 11:
			GameUI.mapType  =2;
			break;
		case 15:
			GameUI.mapType = 3;
			break;
		}
	}

	/**
	 * Center answers the dialog and every other key goes to msg.key. For the tutorial prompt,
	 * command id 0 starts the tutorial and any other id opens the difficulty box.
	 */
	public void keyMsg(int key) {
		if (key == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (msg.getMsgType() == 1) {
				if (msg.getMsgEvent() == 1) {
					MainCanvas.GAME_TYPE = 1;
					DataManagement.LEVEL_Difficulty = 0;
					DataManagement.LEVEL = 0;
					msg.closeMsg();
					rdmEnmRole() ;
					changeState = ZQZB;
				}
			} else if (msg.getMsgType() == 2) {
				if (msg.getMsgEvent() == 1) {
					if (msg.getCmdID() == 0) {
						msg.closeMsg();
						DataManagement.isTeach = true;
						DataManagement.LEVEL = 0;
						DataManagement.LEVEL_Difficulty = 0;
						DataManagement.selectHeroID = 0;
						MainCanvas.GAME_TYPE = 0;
						MainCanvas.needState = 1;
					} else {
						msg.closeMsg();
						MainCanvas.GAME_TYPE = 0;
						DataManagement.LEVEL = index;
						nanDuIndex = 0;
						state = 1;
						msgImg = BitmapFactory.decodeStream(ResManager
								.openFileStream("/dialogbox/ui_10.png"));
						img_putong = BitmapFactory.decodeStream(ResManager
								.openFileStream("/common/zi_97.png"));
						img_kunnan = BitmapFactory.decodeStream(ResManager
								.openFileStream("/common/zi_98.png"));
						img_emeng = BitmapFactory.decodeStream(ResManager
								.openFileStream("/common/zi_99.png"));

					}
				}
			}
		}else {
			msg.key(key);
		}
	}
	
	/**
	 * 波次战扫荡随机玩家模式敌人武将与阵营
	 */
	public void rdmEnmRole() {
	// Maths.nextInt sets the range of the random id. If no hero in heroData has that id, enemyName
	// and enemyType keep their previous values while enemyHeroID still changes.
	int enemyId = Maths.nextInt(29, 10);
	// Set before the search, so the game receives the new id even when no hero matches.
	GameUI.enemyHeroID =enemyId ;
		// The first match wins; later entries with the same id are not read.
		for (int j = 0; j < DataManagement.heroData.size(); j++) {
			HeroData hData = (HeroData) DataManagement.heroData.elementAt(j);
			if(hData.getId()==enemyId){
			enemyName = hData.getName();
			enemyType = hData.getType();
			break;
			}
		}

	
	}

	/**
	 * A call that applies a pending switch does nothing else; other calls cap DataManagement.LEVEL
	 * at 15 and advance the blink and arrow counter.
	 */
	public void run() {
		if (changeState != -88) {
			changState(changeState);
			changeState = -88;
			
		}else {
			//安全设置
			if (DataManagement.LEVEL > 15) {
				DataManagement.LEVEL = 15;
			}
			switch (stage) {
			case 0:
				loop++;
				// From loop 0, the sixth call brings it to 6, which flips stage and turns isShan
				// on.
				if (loop > 5) {
					stage = 1;
					isShan = true;
				}
				break;
			case 1:
				loop--;
				if (loop < 0) {
					stage = 0;
					isShan = false;
				}
				break;
			}
		}
	}
}
