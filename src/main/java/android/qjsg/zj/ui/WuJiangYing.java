/*
 * Runs the hero-management screen. It lists the owned heroes kept as rows of
 * DataManagement.SAVEHERODATA and shows the selected hero's stats, and it lets the player
 * strengthen, level up, gem-boost or fuse heroes, writing results back into those rows and into
 * the item counts in DataManagement.PROPNUM. The caller drives it through run, draw, keyDown and
 * touchEvent. A requested view change is parked in changeState, and run applies it through
 * changeStage, which frees the old view's bitmaps and loads the new ones; input is ignored until
 * then. Yes/no and notice dialogs share the Message msg, and its type and event numbers pick the
 * action taken on confirm, by key in keyMsg or by touch in touchEvent. After a fusion, or on
 * leaving the strengthen view, isPaixu makes the next draw compact and re-sort the rows before
 * anything else runs.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.data.HeroData;
import android.qjsg.zj.game.MainGame;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.net.PayListener;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.Maths;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

/**
 * Each SAVEHERODATA row used here holds the 1-based hero id in column 0 (below 1 means empty) and
 * the star level 1..5 in column 1. Column 2 holds the level and column 3 the current exp. Columns
 * 4..6, 7..9 and 10..12 hold the strengthen, fusion and gem bonuses for vit, str and agi.
 * PROPNUM[7] serves as the owned-hero count. PROPNUM[0] is spent on level-ups, PROPNUM[1] on
 * strengthen rolls, and PROPNUM[2]..[4] are the three gem stocks.
 */
public class WuJiangYing {

	MainCanvas mc;
	public HeroData hd;
	public DCharacter roleDc;
	private DCharacter roleDc1;
	/**
	 * Current view, one of the byte constants below. Only changeStage assigns it, because it must
	 * read the old value to know which bitmaps to release before loading the new view's.
	 */
	public byte stage;
	public final static byte ROLE = 0;// 查看武将
	public final static byte QIANGHUA = 1;// 强化武将
	public final static byte SHENGJI = 2;// 武将升级
	public final static byte RONGHE = 3;// 武将融合（升星）
	public final static byte BAOSHIZENGQIANG = 5;// 宝石增强武将
	/**
	 * Id of the main hero in an own-roster fusion. After fusion re-sorts the rows, paixu finds
	 * this id again and stores its new row in fromIndex, so the success text in draw names the
	 * right hero.
	 */
	public int fromId = 0;
	public int fromIndex = 0;
	/**
	 * Set after a fusion or on leaving the strengthen view. The next draw then runs paixu and
	 * initRole before painting, and run does nothing while it is set.
	 */
	boolean isPaixu;
	/**
	 * Pending view change, where -11 means none. run hands any other value to changeStage and then
	 * restores -11. keyDown and touchEvent ignore all input while a change is pending, so a switch
	 * always finishes before the next input is handled.
	 */
	public byte changeState = -11;
	public static boolean isWuJiangYing;
	public Bitmap img_Title, img_but, img_ptKuang, img_retu; // 标题图片,武将按钮图片
	private Bitmap img_but1;
	public Bitmap img_key1, img_key2, img_key3, img_menuQh, img_menuRetu;
	public Bitmap img_kuang1, img_Xing, img_shuijing, img_shuzi, img_xxx, img_ji,img_zuanshi;
	public Bitmap img_rateOff, img_rateOn, img_ok;
	private Bitmap img_huchucaidan;
	public Bitmap[] img_kuang, img_tlm, img_role;
	private Bitmap img_huangtiao, img_zhuwj, img_fuwj;
	public Bitmap quedingjixu, fanhui, img_butt1, img_butt2;
	private Bitmap xuanzexishenfuwujiang;
	public Bitmap img_type,img_shengyuqianghuashi;
	public Bitmap[] img_qianghua;
	public DCharacter jiaodian;
	
	GeneralBG gBg;
	private int touchX, touchY, touchRhX, touchRhY;
	/**
	 * Bottom-row button chosen on press or move in roleTouch. Release acts on this stored value,
	 * not on the slot under the finger at release.
	 */
	int roleButIndex;
	private int touchQiangX, touchQiangY;
	private int touchBaoShiX, touchBaoShiY;
	private int touchRoleX, touchRoleY;
	/**
	 * The three strengthen rolls for vit, str and agi, filled by rdmShuXing. They overwrite
	 * columns 4..6 only when the player keeps the roll; back and cancel zero them.
	 */
	int[] rdmShuxing = new int[3];
	public Bitmap[] shuxinName;
	public Message msg = new Message();
	private boolean isMenu;
	/**
	 * index is the selected row in the 4-column grid, so row i sits at column i % 4 and line i /
	 * 4. indexMenu is the popup entry 0..4, and loopMenuX/loopMenuY are the popup offsets chosen
	 * by setMenuXy.
	 */
	public int index, indexMenu, loopMenuX = 60, loopMenuY = -60;
	/**
	 * qiangHuaIndex picks the strengthen button: 0 rolls, 1 keeps, 2 goes back. rongHeIndex is the
	 * fodder row in fusion, and the handlers step it past index. offx is the skill-text scroll
	 * distance. baoShiIndex picks the gem dialog button (0 confirm, 1 back), and baoShiIndex1 the
	 * gem row 0..2.
	 */
	private int qiangHuaIndex, rongHeIndex, offx, baoShiIndex, baoShiIndex1;
	int typeIndex;
	/**
	 * buyExp is the exp one level-up adds, whether paid with PROPNUM[0] or bought. tempExp is
	 * scratch for the level-up loop and is zeroed after each use.
	 */
	public int buyExp = 1000, tempExp = 0; 
	int[] saveIndex = { 4, 5 };
	/**
	 * Indexed by hero id minus 1 to build the "/name.role" animation path for roleDc and roleDc1.
	 */
	String[] str_rolerole = { "liubei", "guanyu", "zhangfei", // 武将对应动画
			"huangzhong", "zugeliang", "pangtong", "weiyan",
			"jiangwei", "machao", "zhaoyun", "zhangjiao", "dongzhuo",
			"huaxiong", "lvbu", "zhangliao", "guojia", "yuanshao", "xuchu",
			"zhanghe", "caoren", "xiahoudun", "caocao", "xiahouyuan",
			"menghuo", "luxun", "lvmeng", "sunquan", "simayi", "diaochan" };
	/**
	 * Indexed by hero id minus 1 in initRole to choose each row's head bitmap under /head/.
	 */
	public String[] str_role = { "y_01.png", "y_02.png", "y_03.png",  // 武将对应图片
			"y_04.png", "y_05.png", "y_06.png", "y_07.png", "y_08.png",
			"y_09.png", "y_010.png", "y_011.png", "y_012.png", "y_013.png",
			"y_014.png", "y_015.png", "y_016.png", "y_017.png", "y_018.png",
			"y_019.png", "y_020.png", "y_021.png", "y_022.png", "y_023.png",
			"y_024.png", "y_025.png", "y_026.png", "y_027.png", "y_028.png" };
	/**
	 * Indexed by hero id minus 1; roleData and roleData1 copy the entry into tempName, which
	 * drawRole and drawQiangHua print in the name slot.
	 */
	public String[] str_roleName = { "刘\n备", "关\n羽", "张\n飞", "黄\n忠",  // 竖着
			"诸\n葛\n亮", "庞\n统", "魏\n延", "姜\n维", "马\n超", "赵\n云", "张\n角",
			"董\n卓", "华\n雄", "吕\n布", "张\n辽", "郭\n嘉", "袁\n绍", "许\n褚", "张\n颌",
			"曹\n仁", "夏\n侯\n惇", "曹\n操", "夏\n侯\n渊", "孟\n获", "陆\n逊", "吕\n蒙",
			"孙\n权", "司\n马\n懿" };
	/**
	 * Indexed by hero id minus 1. Fusion panels and result messages print these, and draw uses
	 * length() times 40 px to place the text that follows a name.
	 */
	public String[] str_roleName1 = { "刘备", "关羽", "张飞", "黄忠", "诸葛亮",  // 横着
			"庞统", "魏延", "姜维", "马超", "赵云", "张角", "董卓", "华雄", "吕布", "张辽",
			"郭嘉", "袁绍", "许褚", "张颌", "曹仁", "夏侯惇", "曹操", "夏侯渊", "孟获", "陆逊",
			"吕蒙", "孙权", "司马懿" };
	/**
	 * Indexed by star level minus 1 for the frame drawn behind each head, so every filled row's
	 * star value must lie in 1..5.
	 */
	public String[] str_kuangColor = { "ui_44.png", "ui_43.png", // 武将边框图片
			"ui_45.png", "ui_46.png", "ui_48.png" };
	/**
	 * Indexed by HeroData type minus 1 in roleData to load img_type, so a type must lie in 1..5.
	 */
	public String[] str_qgb = { "zi_bu.png", "zi_qiang.png", "zi_qi.png", // 武将类型图片
			"zi_gong.png", "zi_mou.png" };
	/**
	 * Indexed by hero id minus 1. drawRole prefixes the entry with a label, scrolls it through a
	 * clipped strip, and run resets the scroll once the text has passed.
	 */
	public String[] str_skillMsg = {
			"仁德,治疗自己自身普通攻击力4倍血量。",
			"旋风斩,对身前200像素内敌方所有目标造成自身普通攻击3倍伤害。",
			"破胆怒吼,对身前200像素内敌方所有目标造成自身普通攻击2.5倍伤害并造成2秒眩晕。",
			"百步穿杨,对前方400像素内敌方目标造成伤害，伤害随着穿过的敌方单位数量而递减。对第一个目标造成自身普通攻击3倍伤害，每增加一个敌人伤害减少20%。",
			"七星,从天而降7颗陨石攻击前方目标，每颗陨石造成自身普通攻击3倍伤害。同一目标只能受到一个陨石伤害。",
			"挫志战旗，降低敌方所有目标攻击力30%持续10秒。",
			"挑衅，对前方200像素内所有目标造成自身普通攻击2倍伤害，并眩晕3秒。",
			"火凤燎原，对目标周围200像素内所有目标造成自身普通攻击1倍伤害，并造成烧伤效果，每秒掉姜维自身普通攻击1倍伤害点，持续3秒。",
			"冲锋，向敌人发起冲锋，将面前所有敌人向后推动200像素，并造成自身普通攻击3倍伤害。",
			"乱舞，受伤时伤害减少一半，持续10秒。",
			"雷击，引动雷电攻击单体目标造成张角自身攻击5倍伤害。",
			"暴虐，进入狂暴状态，攻速攻击力增加100%，持续5秒。",
			"决斗，快速接近敌方单体目标，造成自身攻击力两倍的伤害，并让对方眩晕3秒。",
			"方天画戟，同时攻击身前200像素内所有目标,造成自身普通攻击3倍伤害。",
			"突袭，对前方200像素内所有目标造成自身普通攻击3倍伤害",
			"未卜先知，对目标造成自身普通攻击3倍伤害，并对周围100像素内敌人造成自身普通攻击1倍伤害，所有受影响的目标攻速降低100%持续3秒。",
			"放逐，对目标造成自身普通攻击3倍伤害，CD10秒。",
			"无敌，不受任何伤害，持续5秒。",
			"巧变，进入特殊状态，所有攻击自己的敌方都原地眩晕2秒，持续10秒。",
			"先抑后扬，降低自己50%攻速，提高300%攻击力，持续5秒。",
			"致命投掷，向单体目标投出长枪，造成自身普通攻击5倍伤害。",
			"蛊惑，蛊惑一个敌方单位帮自己战斗，同一时间 只能蛊惑一个敌人。",
			"超强力量，攻速达到0.5秒每次，持续5秒。",
			"秘术，受到所有伤害降低30%，将所受到的所有伤害转化为对友方的治疗，自己不受治疗，持续5秒。",
			"死亡一指,发射一道红光攻击对方单体目标，造成自身普通攻击5倍伤害。",
			"恶毒，对身前200像素内敌方所有目标施放毒雾，每秒造成自身普通攻击0.5倍伤害，持续10秒。毒雾不能重复施放。",
			"制衡，自己受到伤害的50%会反弹，持续5秒。",
			"冰阵，对目标周围150像素内所有目标造成自身普通攻击2倍，并冰冻3秒。" };
	/**
	 * Names under /dialogbox/ for the gem dialog. drawBaoShi uses entry 0 as the panel, 1 as the
	 * blinking highlight, 2 as both button backgrounds, and 3 and 4 as the two button captions.
	 */
	private String[] baoshiStr = { "ui_10", "ui_8", "ui_7", "zi_11", "zi_12" };
	/**
	 * One entry per gem row holding the gem name for prompts and the stat name for the "提升1" text.
	 * Row order matches PROPNUM[2]..[4] and columns 10..12.
	 */
	private String[][] strName = { { "体质宝石", "体质" }, { "力量宝石", "力量" },
			{ "敏捷宝石", "敏捷" } };
	private String[] strName1 = { "体质+1", "力量+1", "敏捷+1" };
	/**
	 * Chooses the fusion result text in draw. Slot 0 means the star rose, and slot k (1..5) means
	 * all three stats got +k. upData sets one slot, and closing the success notice clears them
	 * all.
	 */
	public boolean[] showUpRoelMsg = new boolean[6];
	public int tempTiZhi, tempLiLiang, tempMinJie;
	private int tempTiZhi1, tempLiLiang1, tempMinJie1;
	/**
	 * Values of the hero last loaded by roleData, shown by drawRole, drawQiangHua and the lower
	 * fusion panel; tempColor holds the HeroData quality value used as the name color.
	 */
	public int tempHp, tempAtk, tempShan, tempBao, tempNextExp, tempColor;
	/**
	 * Stat preview for a rolled but not yet kept strengthen result, written by roleData_QH and
	 * shown in the middle panel of drawQiangHua.
	 */
	int previewHp, previewAtk, previewDodge, previewCri;
	/**
	 * isShan flips every few run ticks, driven by loopShan and state, and makes the selected
	 * button or highlight blink.
	 */
	private boolean isShan;
	private int loopShan, state;
	private Bitmap[] msgImg;
	/**
	 * loop swings between -1 and 6 in the fusion view to wobble the hint image; shanStage holds
	 * the direction.
	 */
	private int loop, shanStage;
	public String tempName, tempName1;
	private int tempType;// 武将类型

	/**
	 * True while a rolled strengthen result is waiting; keeping it requires this flag, and
	 * keeping, backing out or cancelling clears it.
	 */
	private boolean showQianhua;

	/**
	 * Opens on the hero list: changeState 0 makes the first run switch to ROLE after init has
	 * sorted rows and loaded row 0.
	 */
	public WuJiangYing(MainCanvas mc) {
		this.mc = mc;
		init();// 自定义初始化方法
		 changeState= 0;
	}

	/**
	 * Opens fusion for an incoming hero hd from the pub or QinHuo. roleDc1 shows hd, and
	 * roleData(isEqual()) loads the owned hero with the same id into roleDc and the temp stats.
	 * changeState 3 opens RONGHE on the next run. isEqual must find a match, since -1 would index
	 * outside SAVEHERODATA.
	 */
	public WuJiangYing(MainCanvas mc, HeroData hd) {
		this.mc = mc;
		this.hd = hd;
		init();// 自定义初始化方法
		rongHeIndex = 1;
		if (roleDc1 != null) {
			roleDc1.free();
			roleDc1 = null;
		}
		roleDc1 = new DCharacter(ResManager.getDAnimat("/"  // 获取动画文件
				+ str_rolerole[hd.getId() - 1] + ".role", 1));
		if (roleDc != null) {
			roleDc.free();
			roleDc = null;
		}
		roleDc = new DCharacter(ResManager.getDAnimat("/"
				+ str_rolerole[hd.getId() - 1] + ".role", 1));
		roleDc1.setDire(0);//设置朝向
		roleDc.setDire(0);
		roleData(isEqual());
		changeState=3;
	}

	/**
	 * Loads the bitmaps every view shares, then calls paixu before initRole, because initRole
	 * reads rows 0..PROPNUM[7]-1 and expects the filled rows compacted to the front.
	 */
	public void init() // 自定义初始化方法
	{
		gBg = new GeneralBG();
		// Seven attribute labels, zi_22..zi_28. The draw methods put entries 0..3 beside hp, atk,
		// dodge and crit, and entries 4..6 beside vit, str and agi.
		shuxinName = new Bitmap[7];
		img_kuang = new Bitmap[5];

		img_tlm = new Bitmap[3];
		for (int i = 0; i < img_kuang.length; i++) {
			img_kuang[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/head/" + str_kuangColor[i]));
		}
		for (int i = 0; i < shuxinName.length; i++) {
			shuxinName[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_" + (i + 22) + ".png"));
		}
		img_ptKuang = BitmapFactory.decodeStream(ResManager
				.openFileStream("/head/ui_49.png"));

		img_huchucaidan = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_901.png"));

		img_but = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_39.png"));
		img_but1 = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_38.png"));
		img_retu = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_14.png"));
		img_menuRetu = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_65.png"));
		img_menuQh = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_63.png"));
		img_ok = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_67.png"));
		img_key1 = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_68.png"));
		img_key2 = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_69.png"));
		img_key3 = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_70.png"));
		img_kuang1 = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_40.png"));
		img_Xing = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_21.png"));
		img_shuijing = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_17.png"));
		img_shuzi = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/m6.png"));
		img_xxx = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_17.png"));
		
		img_tlm[0] = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_37.png"));
		img_tlm[1] = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_29.png"));
		img_tlm[2] = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_28.png"));
		img_ji = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_13.png"));
		img_rateOff = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_51.png"));
		img_rateOn = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_50.png"));
		// Cursor animation painted over the selected grid cell in drawRole and over the fodder
		// cell in drawRonghe.
		jiaodian = new DCharacter(ResManager
				.getDAnimat("/xuankuang.role", 3));
		paixu();
		initRole();// 加载武将图片
	}

	/**
	 * Loads one head bitmap per owned row, picked by the row's hero id, so img_role[i] always
	 * matches row i at load time. It then selects row 0, so after any re-sort the cursor returns
	 * to the first hero.
	 */
	public void initRole() {
		img_role = new Bitmap[DataManagement.PROPNUM[7]];
		for (int i = 0; i < img_role.length; i++) {
			img_role[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/head/"
							+ str_role[DataManagement.SAVEHERODATA[i][0] - 1]));
		}
		index = 0;
		roleData(index);// 显示武将数据
	}

	/**
	 * Fusion layout when the incoming hero comes from the pub or QinHuo. The upper panel shows the
	 * owned hero with the same id; roleData has already added its bonus columns to the values. The
	 * lower panel shows the incoming hd.
	 */
	public void drawFromPub(Graphics g) {// 点击酒馆界面武将融合后的界面
		// Upper and lower panel frames, laid out as in drawRonghe; the upper half shows the owned
		// hero and the lower half the incoming one.
		Tools.drawSquares(g, img_kuang1, 470, 260, 60, 120);
		Tools.drawSquares(g, img_kuang1, 470, 260, 60, 390);
		Tools.drawImage(g, img_zhuwj, 70, 100, 0);
		Tools.drawImage(g, img_fuwj, 70, 390, 0);

		Tools.drawImage(g, img_butt2, 80, 650, 0);
		Tools.drawImage(g, img_butt2, 960, 650, 0);
		Tools.drawImage(g, quedingjixu, (img_butt2.getWidth() - quedingjixu
				.getWidth()) / 2 + 80, (img_butt2.getHeight() - quedingjixu
				.getHeight()) / 2 + 650, 0);
		Tools.drawImage(g, fanhui, (img_butt2.getWidth() - fanhui.getWidth())
				/ 2 + 960, (img_butt2.getHeight() - fanhui.getHeight()) / 2
				+ 650, 0);

		Tools.drawImage(g, shuxinName[4], 80, 230, 0);
		Tools.drawImage(g, shuxinName[5], 80, 275, 0);
		Tools.drawImage(g, shuxinName[6], 80, 320, 0);
		
		// roleDc holds the owned same-id hero here, because the constructor's roleData(isEqual())
		// replaced the animation it first loaded from hd.
		if(roleDc!=null)
		roleDc.paint(g, 450, 360);
		
		Tools.drawString(g, (tempTiZhi + ""), 170, 220, 0xffffff, 0, false, 0, 0);// 武将体质
		Tools.drawString(g, (tempLiLiang + ""), 170, 265, 0xffffff, 0, false, 0, 0);// 武将力量
		Tools.drawString(g, (tempMinJie + ""), 170, 310, 0xffffff, 0, false, 0, 0);// 武将敏捷
		Tools.drawString(
				g,
				str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1],
				350,
				120,
				200,
				40,
				this
						.roleColor(DataManagement.SAVEHERODATA[isEqual()][1]),
				0, false, 1); // 武将名字

		// The star row's start x depends on the count so the row sits near the panel's middle: 1
		// star starts at 170, 2 at 130, 3 at 110, 4 at 80 and 5 at 70. Each star then advances by
		// its width plus 3 px.
		for (int i = 0; i < DataManagement.SAVEHERODATA[isEqual()][1]; i++) { // 显示武将星级
			if (DataManagement.SAVEHERODATA[isEqual()][1] == 1) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 170, 160, 0);
			} else if (DataManagement.SAVEHERODATA[isEqual()][1] == 2) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 130, 160, 0);
			} else if (DataManagement.SAVEHERODATA[isEqual()][1] == 3) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 110, 160, 0);
			} else if (DataManagement.SAVEHERODATA[isEqual()][1] == 4) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i + 80,
						160, 0);
			} else if (DataManagement.SAVEHERODATA[isEqual()][1] == 5) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i + 70,
						160, 0);
			}
		}

		Tools.drawImage(g, shuxinName[4], 80, 510, 0);
		Tools.drawImage(g, shuxinName[5], 80, 555, 0);
		Tools.drawImage(g, shuxinName[6], 80, 600, 0);

		if (roleDc1 != null)
		roleDc1.paint(g, 450, 630);

		// Lower panel values come straight from hd's getters, not from SAVEHERODATA, since the
		// incoming hero has no row yet.
		Tools.drawString(g, hd.getVit() + "", 170, 500, 0xffffff, 0, false, 0,
				0);// 被融合武将的体质
		Tools.drawString(g, hd.getStr() + "", 170, 545, 0xffffff, 0, false, 0,
				0);// 被融合武将的力量
		Tools.drawString(g, hd.getAgi() + "", 170, 590, 0xffffff, 0, false, 0,
				0);// 被融合武将的敏捷

		Tools.drawString(g, str_roleName1[hd.getId() - 1], 350, 390, 200, 25,
				this.roleColor(hd.getStarLevel()), 0, false, 1);// 被融合武将名字

		for (int i = 0; i < hd.getStarLevel(); i++) {
			if (hd.getStarLevel() == 1) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 170, 430, 0);
			} else if (hd.getStarLevel() == 2) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 130, 430, 0);
			} else if (hd.getStarLevel() == 3) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 110, 430, 0);
			} else if (hd.getStarLevel() == 4) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i + 80,
						430, 0);
			} else if (hd.getStarLevel() == 5) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i + 70,
						430, 0);
			}
		}

		// Sixteen empty frames, four per line, 171 px apart across and 121 px down from (570,130).
		for (int i = 0; i < 16; i++) {// 显示武将头像框
			Tools.drawImage(g, img_ptKuang, i % 4 * 171 + 570, i / 4 * 121
					+ 130, 0);
		}

		// The owned match is left out of the grid. Rows after it draw one slot earlier; for
		// example, with the match at row 2, row 3 draws in slot 2 at x = 570 + 2*171 = 912, y =
		// 130. Each head is centred across its frame and bottom-aligned 3 px above the frame's
		// bottom edge.
		for (int i = 0; i < DataManagement.PROPNUM[7]; i++) {// 显示所有武将头像
			if (i < isEqual()) {
				Tools.drawImage(g,
						img_kuang[DataManagement.SAVEHERODATA[i][1] - 1], i % 4
								* 171 + 570, i / 4 * 121 + 130, 0);
				Tools.drawImage(g, img_role[i], (img_ptKuang.getWidth() - img_role[i]
						.getWidth()) / 2 + 570 + i % 4 * 171, i / 4 * 121 + 130
						- img_role[i].getHeight() + img_ptKuang.getHeight() - 3, 0);
			} else if (i > isEqual()) {
				Tools.drawImage(g,
						img_kuang[DataManagement.SAVEHERODATA[i][1] - 1],
						(i - 1) % 4 * 171 + 570, (i - 1) / 4 * 121 + 130, 0);
				Tools.drawImage(g, img_role[i], (img_ptKuang.getWidth() - img_role[i]
						.getWidth()) / 2 + 570 + (i - 1) % 4 * 171, (i - 1) / 4
						* 121 + 130 - img_role[i].getHeight()
						+ img_ptKuang.getHeight() - 3, 0);
			}
		}
	}

	/**
	 * Back returns to the pub with nothing changed. Centre fuses right away and opens notice event
	 * 1, and closing that notice marks the pub entry and leaves.
	 */
	public void keyFromePub(int keyCode) {// 点击酒馆界面的键盘处理
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MainCanvas.needState = MainCanvas.SCREEN_PUB;
			mc.isPub = false;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			upData();
			msg.setMsg("融合成功!", (byte) 1, (byte) 1);
			msg.setTop(200);
			msg.showMsg();
			break;
		default:
			break;
		}
	}

	/**
	 * Centre fuses and also subtracts the incoming hero's star level from PROPNUM[0]; a 3-star
	 * arrival costs 3. Back returns to the game with winState 1.
	 */
	public void keyFromeQinHuo(int keyCode) {// 点击亲和界面的键盘处理
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mc.isQinHuo = false;
			mc.mg.winState = 1;
			MainCanvas.needState = MainCanvas.SCREEN_GAME;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			upData();
			DataManagement.PROPNUM[0] -= hd.getStarLevel();
			msg.setMsg("融合成功!", (byte) 1, (byte) 3);
			msg.setTop(200);
			msg.showMsg();
			break;
		default:
			break;
		}
	}

	/**
	 * Scans only rows 0..PROPNUM[7]-1 and stops at the first row whose id equals hd's. It needs
	 * hd, which only the second constructor sets, and most callers index SAVEHERODATA with the
	 * result directly.
	 */
	public int isEqual() {// 查找与待融合武将id相同的已有武将下标，没有时为-1
		int index = -1;
		for (int i = 0; i < DataManagement.PROPNUM[7]; i++) {
			if (DataManagement.SAVEHERODATA[i][0] > 0) {
				if (hd.getId() == DataManagement.SAVEHERODATA[i][0]) {
					index = i;
					break;
				}
			}
		}

		return index;
	}

	/**
	 * Builds a HeroData from the template (heroData entry id-1) plus the three bonus groups, then
	 * copies the derived values into the temp fields the views print. Every call frees and reloads
	 * img_type and roleDc, so the touch handlers skip calls for an unchanged row by checking
	 * typeIndex. Resetting offx restarts the skill text.
	 */
	public void roleData(int index) { // 武将基础数据
		typeIndex = index; // the row last loaded, which the touch handlers compare against
		HeroData hd = new HeroData();
		hd.setId(DataManagement.heroData
				.elementAt(DataManagement.SAVEHERODATA[index][0] - 1).getId()); // id
		hd.setName(DataManagement.heroData
				.elementAt(DataManagement.SAVEHERODATA[index][0] - 1)
				.getName()); // 名字
		hd.setType(DataManagement.heroData
				.elementAt(DataManagement.SAVEHERODATA[index][0] - 1).getType()); // 类型
		hd.setHorde(0); // 所在部队
		hd.setLevel(DataManagement.SAVEHERODATA[index][2]); // 等级
		hd.setStarLevel(DataManagement.SAVEHERODATA[index][1]);// 星级
		hd.setQualityByStarLevel(hd.starLevel); // 品质
		// 基础属性+强化属性+宝石属性
		hd
				.setVit(DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1)
						.getVit(),
						(DataManagement.SAVEHERODATA[index][4]
								+ DataManagement.SAVEHERODATA[index][7] + DataManagement.SAVEHERODATA[index][10])); // 体质
		hd
				.setStr(DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1)
						.getStr(),
						(DataManagement.SAVEHERODATA[index][5]
								+ DataManagement.SAVEHERODATA[index][8] + DataManagement.SAVEHERODATA[index][11])); // 力量
		hd
				.setAgi(DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1)
						.getAgi(),
						(DataManagement.SAVEHERODATA[index][6]
								+ DataManagement.SAVEHERODATA[index][9] + DataManagement.SAVEHERODATA[index][12])); // 敏捷

		// Combat stats come from the combined attributes through HeroData, and hp starts full so
		// tempHp shows the maximum.
		hd.setMaxHp(hd.vit, true); // 基础生命值
		hd.setAtk(hd.str, true); // 基础攻击
		hd.setDodge(hd.agi, true); // 基础闪避
		hd.setCri(hd.agi, true); // 基础暴击
		hd.setNextExp(hd.level);
		hd.setHp(hd.maxHp);// 生命值
		tempTiZhi = hd.vit;
		tempLiLiang = hd.str;
		tempMinJie = hd.agi;
		tempColor = hd.quality;

		tempHp = hd.hp;
		tempAtk = hd.atk;
		tempShan = hd.dodge;
		tempBao = hd.cri;

		tempNextExp = hd.nextExp;// 下一等级所需的经验值

		tempName = str_roleName[DataManagement.SAVEHERODATA[index][0] - 1];
		tempName1 = str_roleName1[DataManagement.SAVEHERODATA[index][0] - 1];

		tempType = hd.type;

		// The old animation and type icon are released before the new ones replace them.
		if (roleDc != null) {
			roleDc.free();
			roleDc = null;
		}
		if (img_type != null) {
			img_type.recycle();
			img_type = null;
		}
		img_type = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + str_qgb[tempType - 1]));
		roleDc = new DCharacter(ResManager.getDAnimat("/"
				+ str_rolerole[DataManagement.SAVEHERODATA[index][0] - 1]+ ".role", 1));
		roleDc.setDire(0);
		offx = 0;
	}

	/**
	 * Same derivation as roleData, but the attributes go into the ...1 fields and the animation
	 * into roleDc1 for the upper fusion panel. It also overwrites tempName and tempName1, so when
	 * roleData runs after it, roleData's names win.
	 */
	public void roleData1(int index) { // 武将基础数据
		HeroData hd = new HeroData();
		hd.setId(DataManagement.heroData
				.elementAt(DataManagement.SAVEHERODATA[index][0] - 1).getId()); // id
		hd.setName(DataManagement.heroData.elementAt( DataManagement.SAVEHERODATA[index][0] - 1).getName()); // 名字
		hd.setType(DataManagement.heroData
				.elementAt(DataManagement.SAVEHERODATA[index][0] - 1).getType()); // 类型
		hd.setHorde(0); // 所在部队
		hd.setLevel(DataManagement.SAVEHERODATA[index][2]); // 等级
		hd.setStarLevel(DataManagement.SAVEHERODATA[index][1]);// 星级
		hd.setQualityByStarLevel(hd.starLevel); // 品质
		// 基础属性+强化属性+宝石属性
		hd
				.setVit(DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1)
						.getVit(),
						(DataManagement.SAVEHERODATA[index][4]
								+ DataManagement.SAVEHERODATA[index][7] + DataManagement.SAVEHERODATA[index][10])); // 体质
		hd
				.setStr(DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1)
						.getStr(),
						(DataManagement.SAVEHERODATA[index][5]
								+ DataManagement.SAVEHERODATA[index][8] + DataManagement.SAVEHERODATA[index][11])); // 力量
		hd
				.setAgi(DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1)
						.getAgi(),
						(DataManagement.SAVEHERODATA[index][6]
								+ DataManagement.SAVEHERODATA[index][9] + DataManagement.SAVEHERODATA[index][12])); // 敏捷

		hd.setMaxHp(hd.vit, true); // 基础生命值
		hd.setAtk(hd.str, true); // 基础攻击
		hd.setDodge(hd.agi, true); // 基础闪避
		hd.setCri(hd.agi, true); // 基础暴击
		hd.setNextExp(hd.level);
		hd.setHp(hd.maxHp);// 生命值
		tempTiZhi1 = hd.vit;
		tempLiLiang1 = hd.str;
		tempMinJie1 = hd.agi;

		tempName = str_roleName[DataManagement.SAVEHERODATA[index][0] - 1];
		tempName1 = str_roleName1[DataManagement.SAVEHERODATA[index][0] - 1];

		if (roleDc1 != null) {
			roleDc1.free();
			roleDc1 = null;
		}
		roleDc1 = new DCharacter(ResManager.getDAnimat("/"
				+ str_rolerole[DataManagement.SAVEHERODATA[index][0] - 1]
				+ ".role", 1));
		roleDc1.setDire(0);
	}

	/**
	 * For example, level 3 needs 3*3*100 + 3*100 = 1200 exp. It also stores the result in
	 * tempNextExp, so after a level-up loop the last check, made for the final level, leaves that
	 * level's requirement in tempNextExp.
	 */
	public int setNextExp(int level) {// 下一等级所需的经验值
		tempNextExp = level * level * 100 + level * 100;
		return tempNextExp;
	}

	/**
	 * Maps a star level to a name color. Any value outside 1..5 stays 0xffffff, and draw swaps
	 * star 5's 0xffc000 for 0xffde00 in dialog text.
	 */
	public int roleColor(int starLevel) {// 武将名字颜色
		int cl = 0xffffff;
		switch (starLevel) {
		case 1:
			cl = 0xffffff;
			break;
		case 2:
			cl = 0x00b050;
			break;
		case 3:
			cl = 0x0070c0;
			break;
		case 4:
			cl = 0x7030a0;
			break;
		case 5:
			cl = 0xffc000;
			break;
		default:
			break;
		}
		return cl;
	}

	/**
	 * Works in two passes. It first releases what the current view loaded, then sets stage and
	 * loads the new view's title and bitmaps. ROLE and SHENGJI load only a title. Switching to the
	 * same view releases and reloads. Leaving RONGHE frees roleDc1, so fusion entry must call
	 * roleData1 again before the next switch.
	 */
	public void changeStage(byte newStage) {// 切换界面
		switch (stage) {
		case RONGHE:
			if (img_butt2 != null) {
				img_butt2.recycle();
				img_butt2 = null;
			}
			if (quedingjixu != null) {
				quedingjixu.recycle();
				quedingjixu = null;
			}
			if (fanhui != null) {
				fanhui.recycle();
				fanhui = null;
			}
			if (xuanzexishenfuwujiang != null) {
				xuanzexishenfuwujiang.recycle();
				xuanzexishenfuwujiang = null;
			}
			if (img_zhuwj != null) {
				img_zhuwj.recycle();
				img_zhuwj = null;
			}
			if (img_fuwj != null) {
				img_fuwj.recycle();
				img_fuwj = null;
			}
			if (roleDc1 != null) {
				roleDc1.free();
				roleDc1 = null;
			}
			break;
		case QIANGHUA:
			if (img_butt1 != null) {
				img_butt1.recycle();
				img_butt1 = null;
			}
			if (img_butt2 != null) {
				img_butt2.recycle();
				img_butt2 = null;
			}
			if(img_shengyuqianghuashi!=null){
				img_shengyuqianghuashi.recycle();
				img_shengyuqianghuashi=null;
			}
			if(img_zuanshi!=null){
				img_zuanshi.recycle();
				img_zuanshi=null;
			}
			if (img_qianghua != null) {
				for (int i = 0; i < img_qianghua.length; i++) {
					if (img_qianghua[i] != null) {
						img_qianghua[i].recycle();
					}
				}
				img_qianghua = null;
			}
			break;
		case BAOSHIZENGQIANG:
			if (msgImg != null) {
				for (int i = 0; i < msgImg.length; i++) {
					if (msgImg[i] != null) {
						msgImg[i].recycle();
					}
				}
				msgImg = null;
			}
			if (img_huangtiao != null) {
				img_huangtiao.recycle();
				img_huangtiao = null;
			}
			break;
		default:
			break;
		}
		// stage may change only here, between the release pass, which needs the old value, and the
		// load pass, which needs the new one.
		stage = newStage;
		switch (stage) {
		case ROLE:
			if (img_Title != null) {
				img_Title.recycle();
				img_Title = null;
			}
			if (img_Title == null) {
				img_Title = BitmapFactory.decodeStream(ResManager
						.openFileStream("/title/b_9.png"));
			}
			break;
		case QIANGHUA:
			if (img_Title != null) {
				img_Title.recycle();
				img_Title = null;
			}
			if (img_Title == null) {
				img_Title = BitmapFactory.decodeStream(ResManager
						.openFileStream("/title/b_7.png"));
			}
			// Five captions, zi_61..zi_65: entries 0 and 1 head the left and middle panels, and
			// 2..4 label the three buttons.
			img_qianghua = new Bitmap[5];
			for (int i = 0; i < img_qianghua.length; i++) {
				img_qianghua[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/zi_" + (i + 61) + ".png"));
			}
			img_butt1 = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_39.png"));
			img_butt2 = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_38.png"));
			img_shengyuqianghuashi=BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_66.png"));
			img_zuanshi=BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_jing.png"));
			break;
		case SHENGJI:
			if (img_Title != null) {
				img_Title.recycle();
				img_Title = null;
			}
			if (img_Title == null) {
				img_Title = BitmapFactory.decodeStream(ResManager
						.openFileStream("/title/b_9.png"));
			}
			break;
		case RONGHE:
			if (img_Title != null) {
				img_Title.recycle();
				img_Title = null;
			}
			if (img_Title == null) {
				img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_10.png"));
			}
			// RONGHE loads ui_39 into img_butt2 while QIANGHUA loads ui_38 into the same field;
			// each view's release pass recycles its own copy.
			img_butt2 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
			quedingjixu = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_15.png"));
			fanhui = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
			xuanzexishenfuwujiang = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_71.png"));
			img_zhuwj = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_109.png"));
			img_fuwj = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_110.png"));
			break;
		case BAOSHIZENGQIANG:
			if (img_Title != null) {
				img_Title.recycle();
				img_Title = null;
			}
			if (img_Title == null) {
				img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_9.png"));
			}
			// The five gem dialog bitmaps named in baoshiStr, released again when this view is
			// left.
			msgImg = new Bitmap[5];
			for (int i = 0; i < 5; i++) {
				msgImg[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/dialogbox/" + baoshiStr[i] + ".png"));
			}
			img_huangtiao = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_83.png"));
			break;
		default:
			break;
		}
	}

	/**
	 * Runs three passes over the save rows: it moves filled rows to the front, orders them by
	 * getValue from high to low, and then finds fromId's new row. Example: ids [3,-1,5] become
	 * [3,5,-1], with row 2 cleared by reSetHeroPro.
	 */
	public void paixu() {
		for (int i = 0; i < DataManagement.SAVEHERODATA.length - 1; i++) {
			if (DataManagement.SAVEHERODATA[i][0] < 1) {
				for (int j = i + 1; j < DataManagement.SAVEHERODATA.length; j++) {
					if (DataManagement.SAVEHERODATA[j][0] > 0) {
						for (int k = 0; k < DataManagement.SAVEHERODATA[i].length; k++) {
							DataManagement.SAVEHERODATA[i][k] = DataManagement.SAVEHERODATA[j][k];
						}
						reSetHeroPro(j);
						break;
					}
				}
			}
		}

		// For each filled row i, any later filled row j with a higher value is swapped into i, so
		// row 0 ends with the highest total. getValue is recomputed on each comparison.
		for (int i = 0; i < DataManagement.SAVEHERODATA.length - 1; i++) {
			if (DataManagement.SAVEHERODATA[i][0] > 0) {
				for (int j = i + 1; j < DataManagement.SAVEHERODATA.length; j++) {
					if (DataManagement.SAVEHERODATA[j][0] > 0) {
						if (getValue(i) < getValue(j)) {
							interchange(i, j);
						}
					}
				}
			}
		}
		// Searches only rows 0..PROPNUM[7]-1. With fromId 0 nothing matches, because filled ids
		// are positive, so fromIndex keeps its value.
		for (int i = 0; i < DataManagement.PROPNUM[7]; i++) {
			if (DataManagement.SAVEHERODATA[i][0] > 0) {
				if (fromId == DataManagement.SAVEHERODATA[i][0]) {
					fromIndex = i;
				}
			}
		}
	}

	/**
	 * Sort key: the three attributes HeroData derives from the template with zero bonus, plus the
	 * raw columns 4..12 added as they are.
	 */
	public int getValue(int index) {
		HeroData template = DataManagement.heroData
				.elementAt(DataManagement.SAVEHERODATA[index][0] - 1);
		HeroData hd = new HeroData();
		hd.setName(template.getName()); // 名字
		hd.setStarLevel(DataManagement.SAVEHERODATA[index][1]);// 星级
		hd.setLevel(DataManagement.SAVEHERODATA[index][2]); // 等级
		hd.setQualityByStarLevel(hd.starLevel); // 品质

		hd.setVit(template.getVit(), 0); // 体质
		hd.setStr(template.getStr(), 0); // 力量
		hd.setAgi(template.getAgi(), 0); // 敏捷
		return hd.getVit() + hd.getStr() + hd.getAgi()
				+ DataManagement.SAVEHERODATA[index][4] + DataManagement.SAVEHERODATA[index][5]
				+ DataManagement.SAVEHERODATA[index][6] + DataManagement.SAVEHERODATA[index][7]
				+ DataManagement.SAVEHERODATA[index][8] + DataManagement.SAVEHERODATA[index][9]
				+ DataManagement.SAVEHERODATA[index][10] + DataManagement.SAVEHERODATA[index][11]
				+ DataManagement.SAVEHERODATA[index][12];
	}

	/**
	 * Marks a row empty. Id and star become -1 so the id < 1 and > 0 checks skip it, level becomes
	 * 1 and every other column 0. It writes columns 0..19, so each row needs at least 20 columns.
	 */
	public void reSetHeroPro(int index) {
		DataManagement.SAVEHERODATA[index][0] = -1;
		DataManagement.SAVEHERODATA[index][1] = -1;
		DataManagement.SAVEHERODATA[index][2] = 1;
		DataManagement.SAVEHERODATA[index][3] = 0;
		DataManagement.SAVEHERODATA[index][4] = 0;
		DataManagement.SAVEHERODATA[index][5] = 0;
		DataManagement.SAVEHERODATA[index][6] = 0;
		DataManagement.SAVEHERODATA[index][7] = 0;
		DataManagement.SAVEHERODATA[index][8] = 0;
		DataManagement.SAVEHERODATA[index][9] = 0;
		DataManagement.SAVEHERODATA[index][10] = 0;
		DataManagement.SAVEHERODATA[index][11] = 0;
		DataManagement.SAVEHERODATA[index][12] = 0;
		DataManagement.SAVEHERODATA[index][13] = 0;
		DataManagement.SAVEHERODATA[index][14] = 0;
		DataManagement.SAVEHERODATA[index][15] = 0;
		DataManagement.SAVEHERODATA[index][16] = 0;
		DataManagement.SAVEHERODATA[index][17] = 0;
		DataManagement.SAVEHERODATA[index][18] = 0;
		DataManagement.SAVEHERODATA[index][19] = 0;
	}

	/**
	 * Swaps two whole rows column by column, using row 0's length for every row.
	 */
	public void interchange(int i, int j) {
		for (int k = 0; k < DataManagement.SAVEHERODATA[0].length; k++) {
			int temp = DataManagement.SAVEHERODATA[i][k];
			DataManagement.SAVEHERODATA[i][k] = DataManagement.SAVEHERODATA[j][k];
			DataManagement.SAVEHERODATA[j][k] = temp;
		}
	}

	/**
	 * A pending re-sort runs here before painting, so no row is read this frame until paixu and
	 * initRole have finished; initRole also moves the cursor to row 0.
	 */
	public void draw(Graphics g) {
		if (isPaixu) {
			paixu();
			initRole();
			isPaixu = false;
		}
		// The background and the current view's title are painted under every view.
		gBg.draw(g, img_Title);
		switch (stage) {
		case ROLE:
			drawRole(g);
			if (isMenu) {
				drawMenu(g);
			}
			break;
		case QIANGHUA:
			drawQiangHua(g);
			break;
		// The pub and QinHuo flags on MainCanvas choose the incoming-hero layout over the
		// own-roster one.
		case RONGHE:
			if (mc.isPub) {
				drawFromPub(g);
			} else if (mc.isQinHuo) {
				drawFromPub(g);
			} else {
				drawRonghe(g);
			}
			break;
		// The gem dialog is painted over the normal hero view.
		case BAOSHIZENGQIANG:
			drawRole(g);
			drawBaoShi(g);
			break;
		default:
			break;
		}
		// The dialog is painted last, over the view. Type 1 adds fusion result text, and type 2
		// adds cost icons or the hero name.
		if (msg.isShow()) {
			msg.draw(g);
			if (msg.getMsgType() == 1) {
				// Events 1 and 3 name the owned match found by isEqual; event 2 names the main
				// hero at fromIndex, the row paixu found again.
				if (msg.getMsgEvent() == 1 || msg.getMsgEvent() == 3) {
					int cl;
					if ((roleColor(DataManagement.SAVEHERODATA[isEqual()][1]) == 0xffc000)) {
						cl = 0xffde00;
					} else {
						cl = roleColor(DataManagement.SAVEHERODATA[isEqual()][1]);
					}
					if (showUpRoelMsg[0]) {
						Tools.drawString(g, str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1], 510, 300, 200, 25, cl, 0, false, 1);
						// The suffix is placed after the name at 40 px per character; a
						// 3-character name puts it at 510 + 120 = 630.
						Tools.drawString(g, "品质提升！", str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1].length() * 40 + 510, 300, 200, 25, 0, 0, false, 1);
					} else if (showUpRoelMsg[1]) {
						Tools.drawString(g, str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1], 380, 300, 200, 25, cl, 0, false, 1);
						Tools.drawString(g, "体质+1 力量+1 敏捷+1", str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1].length() * 40 + 380, 300, 200, 25, 0, 0, false, 1);
					} else if (showUpRoelMsg[2]) {
						Tools.drawString(g, str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1], 380, 300, 200, 25, cl, 0, false, 1);
						Tools.drawString(g, "体质+2 力量+2 敏捷+2", str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1].length() * 40 + 380, 300, 200, 25, 0, 0, false, 1);
					} else if (showUpRoelMsg[3]) {
						Tools.drawString(g, str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1], 380, 300, 200, 25, cl, 0, false, 1);
						Tools.drawString(g, "体质+3 力量+3 敏捷+3", str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1].length() * 40 + 380, 300, 200, 25, 0, 0, false, 1);
					} else if (showUpRoelMsg[4]) {
						Tools.drawString(g, str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1], 380, 300, 200, 25, cl, 0, false, 1);
						Tools.drawString(g, "体质+4 力量+4 敏捷+4", str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1].length() * 40 + 380, 300, 200, 25, 0, 0, false, 1);
					} else if (showUpRoelMsg[5]) {
						Tools.drawString(g, str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1], 380, 300, 200, 25, cl, 0, false, 1);
						Tools.drawString(g, "体质+5力量+5 敏捷+5", str_roleName1[DataManagement.SAVEHERODATA[isEqual()][0] - 1].length() * 40 + 380, 300, 200, 25, 0, 0, false, 1);
					}
				} else if (msg.getMsgEvent() == 2) {
					int cl = roleColor(DataManagement.SAVEHERODATA[fromIndex][1]);
					if ((cl == 0xffc000)) {
						cl = 0xffde00;
					} else {
						cl = roleColor(DataManagement.SAVEHERODATA[fromIndex][1]);
					}
					if (showUpRoelMsg[0]) {
						Tools.drawString(g, str_roleName1[DataManagement.SAVEHERODATA[fromIndex][0] - 1], 510, 300, 200, 25, cl, 0, false, 1);
						Tools.drawString(g, "品质提升！",str_roleName1[DataManagement.SAVEHERODATA[fromIndex][0] - 1].length() * 40 + 510, 300, 200, 25, 0, 0, false, 1);
					} else if (showUpRoelMsg[1]) {
						Tools.drawString(g,	str_roleName1[DataManagement.SAVEHERODATA[fromIndex][0] - 1],380, 300, 200, 25, cl, 0, false, 1);
						Tools.drawString(g,	"体质+1 力量+1 敏捷+1",str_roleName1[DataManagement.SAVEHERODATA[fromIndex][0] - 1].length() * 40 + 380, 300, 200, 25,	0, 0, false,1);
					} else if (showUpRoelMsg[2]) {
						Tools.drawString(g,	str_roleName1[DataManagement.SAVEHERODATA[fromIndex][0] - 1],380, 300, 200, 25, cl, 0, false, 1);
						Tools.drawString(g,	"体质+2 力量+2 敏捷+2",str_roleName1[DataManagement.SAVEHERODATA[fromIndex][0] - 1].length() * 40 + 380, 300, 200, 25, 0, 0, false, 1);
					} else if (showUpRoelMsg[3]) {
						Tools.drawString(g, str_roleName1[DataManagement.SAVEHERODATA[fromIndex][0] - 1], 380, 300, 200, 25, cl, 0, false, 1);
						Tools.drawString(g,	"体质+3 力量+3 敏捷+3",str_roleName1[DataManagement.SAVEHERODATA[fromIndex][0] - 1].length() * 40 + 380, 300, 200, 25, 0, 0, false, 1);
					} else if (showUpRoelMsg[4]) {
						Tools.drawString(g,str_roleName1[DataManagement.SAVEHERODATA[fromIndex][0] - 1], 380, 300, 200, 25, cl, 0, false, 1);
						Tools.drawString(g,	"体质+4 力量+4 敏捷+4",str_roleName1[DataManagement.SAVEHERODATA[fromIndex][0] - 1].length() * 40 + 380, 300, 200, 25, 0, 0, false, 1);
					} else if (showUpRoelMsg[5]) {
						Tools.drawString(g,str_roleName1[DataManagement.SAVEHERODATA[fromIndex][0] - 1], 380, 300, 200, 25, cl, 0, false, 1);
						Tools.drawString(g,	"体质+5力量+5 敏捷+5",str_roleName1[DataManagement.SAVEHERODATA[fromIndex][0] - 1].length() * 40 + 380, 300, 200, 25, 0, 0, false, 1);
					}
				}
			} else if (msg.getMsgType() == 2) {
				if (msg.getMsgEvent() == 1) {
					Tools.drawImage(g, img_zuanshi, 562, 366, 0);
					Tools.drawNum(true, g, img_shuzi, 1, 648, 365, 0);
					Tools.drawImage(g, img_xxx, 622, 370, 0);
				} else if (msg.getMsgEvent() == 2) {
					Tools.drawImage(g, img_shuijing, 562, 366, 0);
					Tools.drawNum(true, g, img_shuzi, 1, 648, 365, 0);
					Tools.drawImage(g, img_xxx, 622, 370, 0);
				} else if (msg.getMsgEvent() == 4) {
					Tools.drawString(g, "是否以", 540, 260, 200, 45, 0, 0, false, 1);
					if (tempColor==0xffc000) {
						Tools.drawString(g, tempName1, 660, 260, 200, 45, 0xffde00, 0, false, 1);
					}else {
						Tools.drawString(g, tempName1, 660, 260, 200, 45, tempColor, 0, false, 1);
					}
				}
			}
		}
	}

	/**
	 * All keys are ignored while a view change is pending. An open dialog takes every key before
	 * the view does.
	 */
	public void keyDown(int keyCode) {
		if(changeState==-11){
			if (msg.isShow()) {
				keyMsg(keyCode);
			} else {
				switch (stage) {
				case ROLE:
					if (isMenu) {
						keyMenu(keyCode);
					} else {
						keyRole(keyCode);
					}
					break;
				case RONGHE:
					if (mc.isPub) {
						keyFromePub(keyCode);
					} else if (mc.isQinHuo) {
						keyFromeQinHuo(keyCode);
					} else {
						keyRongHe(keyCode);
					}
					break;
				case QIANGHUA:
					keyQiangHua(keyCode);
					break;
				case BAOSHIZENGQIANG:
					keyBaoShi(keyCode);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Divides screen coordinates by QJSGActivity.sx/sy to get the fixed layout's coordinates.
	 * isYes, isNo and isOne read the touchX/touchY set here.
	 */
	public void touchEvent(MotionEvent event) {
		if(changeState==-11){
			touchX = (int) (event.getX()/ QJSGActivity.sx);
			touchY = (int) (event.getY()/ QJSGActivity.sy);
			if (msg.isShow()) {
				// Message buttons fire only on release.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// isYes and isNo also set msg's command id when hit, and || stops at the first
					// hit. The inner checks call them again, which sets the id afresh before it is
					// read.
					if (isYes() || isNo() || isOne()) {
						if (msg.getMsgType() == 1 && isOne() ) {
							// Single-button notices: event 0 and event 120 just close.
							if (msg.getMsgEvent() == 0 || msg.getMsgEvent() == 120) {
								msg.closeMsg();
							} else if (msg.getMsgEvent() == 1) {
								mc.isPub = false;
								// Closing the pub fusion notice sets Pub.isRecruit entry
								// tempLoop_col-1, zeroes Pub's loop_row and loop_col, clears the
								// result flags and returns to the pub screen.
								Pub.isRecruit[Pub.tempLoop_col-1]=true;
								Pub.loop_row = 0;
								Pub.loop_col = 0;
								for (int i = 0; i < showUpRoelMsg.length; i++) {
									showUpRoelMsg[i] = false;
								}
								msg.closeMsg();
								MainCanvas.needState = MainCanvas.SCREEN_PUB;
							} else if (msg.getMsgEvent() == 2) {
								for (int i = 0; i < showUpRoelMsg.length; i++) {
									showUpRoelMsg[i] = false;
								}
								msg.closeMsg();
								// After own-roster fusion the fusion state is cleared, and
								// changeState 0 returns to the hero list on the next run.
								fromId = 0;
								fromIndex = 0;
								rongHeIndex = 0;
								changeState=0;
							} else if (msg.getMsgEvent() == 3) {
								mc.isQinHuo = false;
								for (int i = 0; i < showUpRoelMsg.length; i++) {
									showUpRoelMsg[i] = false;
								}
								msg.closeMsg();
								// The QinHuo fusion notice closes back to the game screen with
								// MainGame.changeWinState set to 2.
								MainGame.changeWinState = 2;
								MainCanvas.needState = MainCanvas.SCREEN_GAME;
							}
						} else if (msg.getMsgType() == 2 ) {
							if (msg.getMsgEvent() == 1) {// 强化
								// Strengthen confirm uses one PROPNUM[1] stone, rolls, and fills
								// the preview. With none left, it offers a purchase at
								// ITEM_PRICE[7] as event 101.
								if (msg.getCmdID() == 0 && isYes()) {
									if (DataManagement.PROPNUM[1] > 0) {
										DataManagement.PROPNUM[1]--;
										rdmShuXing();
										roleData_QH(index);
										showQianhua = true;
										msg.closeMsg();
									} else {
										msg.setMsg("强化宝石不足，是否花"+MainCanvas.ITEM_PRICE[7]+"元购买并直接使用？",(byte) 2, (byte) 101);
										msg.showMsg();
									}
								} else if (msg.getCmdID() == 1 && isNo()) {
									msg.closeMsg();
								}
							} else if (msg.getMsgEvent() == 2) {// 升级
							if (msg.getCmdID() == 0 && isYes()) {
								if (DataManagement.PROPNUM[0] > 0) {
									DataManagement.PROPNUM[0]--;
									// Example: level 1 with 50 exp gives 1050. Level 1 needs 200,
									// leaving 850 at level 2. Level 2 needs 600, leaving 250 at
									// level 3. Level 3 needs 1200, so the loop stops and 250 is
									// stored in column 3.
									tempExp = buyExp + DataManagement.SAVEHERODATA[index][3];
									while (tempExp >= setNextExp(DataManagement.SAVEHERODATA[index][2])) {
										tempExp -= setNextExp(DataManagement.SAVEHERODATA[index][2]);
										DataManagement.SAVEHERODATA[index][2]++;
										roleData(index);
									}
									DataManagement.SAVEHERODATA[index][3] = tempExp;
									tempExp = 0;
									msg.closeMsg();
								} else {
									// With no PROPNUM[0] left, the upgrade turns into a purchase
									// offer at ITEM_PRICE[5] as event 100.
									msg.setMsg("水晶不足,是否花"+MainCanvas.ITEM_PRICE[5]+"元购买并直接使用？",(byte) 2, (byte) 100);
									msg.showMsg();
								}
							} else {
								msg.closeMsg();
							}
							} else if (msg.getMsgEvent() == 3) {// 宝石增强
							if (msg.getCmdID() == 0 && isYes()) {
								// Gem row 0 uses PROPNUM[2] and raises column 10, row 1 uses
								// PROPNUM[3] and column 11, and row 2 uses PROPNUM[4] and column
								// 12. A missing gem gives a single-button notice instead.
								if (baoShiIndex1 == 0) {
									if (DataManagement.PROPNUM[2] > 0) {
										DataManagement.PROPNUM[2]--;
										DataManagement.SAVEHERODATA[index][10]++;
										roleData(index);
										msg.closeMsg();
									} else {
										msg.setMsg(strName[baoShiIndex1][0]+ "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1, (byte) 0);
										msg.showMsg();
									}
								} else if (baoShiIndex1 == 1) {
									if (DataManagement.PROPNUM[3] > 0) {
										DataManagement.PROPNUM[3]--;
										DataManagement.SAVEHERODATA[index][11]++;
										roleData(index);
										msg.closeMsg();
									} else {
										msg.setMsg(strName[baoShiIndex1][0]	+ "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1, (byte) 0);
										msg.showMsg();
									}
								} else if (baoShiIndex1 == 2) {
									if (DataManagement.PROPNUM[4] > 0) {
										DataManagement.PROPNUM[4]--;
										DataManagement.SAVEHERODATA[index][12]++;
										roleData(index);
										msg.closeMsg();
									} else {
										msg.setMsg(strName[baoShiIndex1][0]	+ "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1, (byte) 0);
										msg.showMsg();
									}
								}
							} else if (msg.getCmdID() == 1 && isNo()) {
								msg.closeMsg();
							}
							} else if (msg.getMsgEvent() == 4) {// 融合
							if (msg.getCmdID() == 0 && isYes()) {
								// Fusion needs at least two owned heroes. roleData1 must run
								// before roleData because both write tempName and the views show
								// the fodder's name.
								if (DataManagement.PROPNUM[7] > 1) {
									fromId = DataManagement.SAVEHERODATA[index][0];
									roleData1(index);
									roleData(rongHeIndex);
									roleColor(rongHeIndex);
									changeState=3;
									msg.closeMsg();
								} else {
									msg.setMsg("当前武将不足，无法进行融合。",(byte) 1, (byte) 0);
									msg.showMsg();
								}
							} else if (msg.getCmdID() == 1 && isNo()) {
								msg.closeMsg();
							}
							} else if (msg.getMsgEvent() == 100) {// 购买经验
							if (msg.getCmdID() == 0 && isYes()) {
								msg.closeMsg();
								// The pay(5, ...) success path repeats the level-up without
								// spending PROPNUM[0], then saves. Failure and cancel both show
								// notice event 120, which the single button dismisses.
								QJSGActivity.getInstance().pay(5, new PayListener() {
									@Override
									public void onSuccess(String result) {
										tempExp = buyExp + DataManagement.SAVEHERODATA[index][3];
										while (tempExp >= setNextExp(DataManagement.SAVEHERODATA[index][2])) {
											tempExp -= setNextExp(DataManagement.SAVEHERODATA[index][2]);
											DataManagement.SAVEHERODATA[index][2]++;
											roleData(index);
										}
										DataManagement.SAVEHERODATA[index][3] = tempExp;
										tempExp = 0;
										MainCanvas.saveData();
									}
									
									@Override
									public void onFailed(String result) {
										msg.setMsg("购买失败！",(byte) 1, (byte) 120);
										msg.showMsg();
									}
									
									@Override
									public void onCancel(String result) {
										onFailed(result);
									}
								});
								// The dialog closes right away, and the callbacks may open a new
								// one later, whenever pay reports back.
								msg.closeMsg();
							} else if (msg.getCmdID() == 1 && isNo()) {
								msg.closeMsg();
							}
							} else if (msg.getMsgEvent() == 101) {// 购买强化宝石
							if (msg.getCmdID() == 0 && isYes()) {
								msg.closeMsg();
								// The pay(7, ...) success path rolls and previews as if a stone
								// had been used, without touching PROPNUM[1], and saves.
								QJSGActivity.getInstance().pay(7, new PayListener() {
									@Override
									public void onSuccess(String result) {
										rdmShuXing();
										roleData_QH(index);
										showQianhua = true;
										MainCanvas.saveData();
									}
									
									@Override
									public void onFailed(String result) {
										msg.setMsg("购买失败！",(byte) 1, (byte) 120);
										msg.showMsg();
									}
									
									@Override
									public void onCancel(String result) {
										onFailed(result);
									}
								});
							} else if (msg.getCmdID() == 1 && isNo()) {
								msg.closeMsg();
							}
							} else if (msg.getMsgEvent() == 120) {// 不足
							// On a yes/no dialog with event 120, yes opens the charge screen.
							if (msg.getCmdID() == 0 && isYes()) {
								MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
								msg.closeMsg();
							} else if (msg.getCmdID() == 1 && isNo()) {
								msg.closeMsg();
							}
						}
					}
				}
				}
			} else {
				// With no dialog open, the touch goes to the current view's handler.
				switch (stage) {
				case ROLE:
					roleTouch(event);
					break;
				case RONGHE:
					if (mc.isPub) {
						touchFromePub(event);
					} else if (mc.isQinHuo) {
						touchFromeQinHuo(event);
					} else {
						touchRongHe(event);
					}
					break;
				case QIANGHUA:
					touchQiangHua(event);
					break;
				case BAOSHIZENGQIANG:
					baoShiTouch(event);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Keeps its own coordinate copy because isRong and isBack read touchRhX/touchRhY rather than
	 * touchX/touchY.
	 */
	public void touchFromePub(MotionEvent event) {// 点击酒馆界面的触屏处理
		touchRhX = (int) (event.getX()/ QJSGActivity.sx);
		touchRhY = (int) (event.getY()/ QJSGActivity.sy);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isRong()) {
				upData();
				msg.setMsg("融合成功!", (byte) 1, (byte) 1);
				msg.setTop(200);
				msg.showMsg();
				mc.sound.start(0, 0);
			} else if (isBack()) {
				MainCanvas.needState = MainCanvas.SCREEN_PUB;
				mc.isPub = false;
				mc.sound.start(0, 0);
			}
		}
	}

	public void touchFromeQinHuo(MotionEvent event) { // 点击亲和界面的触屏处理
		touchRhX = (int) (event.getX()/ QJSGActivity.sx);
		touchRhY = (int) (event.getY()/ QJSGActivity.sy);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isRong()) {
				upData();
				DataManagement.PROPNUM[0] -= hd.getStarLevel();
				msg.setMsg("融合成功!", (byte) 1, (byte) 3);
				msg.setTop(200);
				msg.showMsg();
				mc.sound.start(0, 0);
			} else if (isBack()) {
				mc.isQinHuo = false;
				mc.mg.winState = 1;
				MainCanvas.needState = MainCanvas.SCREEN_GAME;
				mc.sound.start(0, 0);
			}
		}
	}

	/**
	 * Centre confirms by msg's current command id (0 = yes), so cursor keys must reach msg.key
	 * first to change that id; any key other than centre goes to msg.key.
	 */
	public void keyMsg(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (msg.getMsgType() == 1) {
				if (msg.getMsgEvent() == 0) {
					msg.closeMsg();
				} else if (msg.getMsgEvent() == 1) {
					mc.isPub = false;
					Pub.isRecruit[Pub.tempLoop_col-1]=true;
					Pub.loop_row = 0;
					Pub.loop_col = 0;
					for (int i = 0; i < showUpRoelMsg.length; i++) {
						showUpRoelMsg[i] = false;
					}
					msg.closeMsg();
					MainCanvas.needState = MainCanvas.SCREEN_PUB;
				} else if (msg.getMsgEvent() == 2) {
					for (int i = 0; i < showUpRoelMsg.length; i++) {
						showUpRoelMsg[i] = false;
					}
					msg.closeMsg();
					fromId = 0;
					fromIndex = 0;
					rongHeIndex = 0;
					changeState=0;
				} else if (msg.getMsgEvent() == 3) {
					mc.isQinHuo = false;
					for (int i = 0; i < showUpRoelMsg.length; i++) {
						showUpRoelMsg[i] = false;
					}
					msg.closeMsg();
					MainGame.changeWinState = 2;
					MainCanvas.needState = MainCanvas.SCREEN_GAME;
				} else if (msg.getMsgEvent() == 120) {
					msg.closeMsg();
				}
			} else if (msg.getMsgType() == 2) {
				if (msg.getMsgEvent() == 1) {// 强化
					if (msg.getCmdID() == 0) {
						if (DataManagement.PROPNUM[1] > 0) {
							DataManagement.PROPNUM[1]--;
							rdmShuXing();
							roleData_QH(index);
							showQianhua = true;
							msg.closeMsg();
						} else {
							msg.setMsg("强化宝石不足，是否花"+MainCanvas.ITEM_PRICE[7]+"元购买并直接使用？",(byte) 2, (byte) 101);
							msg.showMsg();
						}
					} else {
						msg.closeMsg();
					}
				} else if (msg.getMsgEvent() == 2) {// 升级
					if (msg.getCmdID() == 0) {
						if (DataManagement.PROPNUM[0] > 0) {
							DataManagement.PROPNUM[0]--;
							tempExp = buyExp + DataManagement.SAVEHERODATA[index][3];
							while (tempExp >= setNextExp(DataManagement.SAVEHERODATA[index][2])) {
								tempExp -= setNextExp(DataManagement.SAVEHERODATA[index][2]);
								DataManagement.SAVEHERODATA[index][2]++;
								roleData(index);
							}
							DataManagement.SAVEHERODATA[index][3] = tempExp;
							tempExp = 0;
							msg.closeMsg();
						} else {
							msg.setMsg("水晶不足,是否花"+MainCanvas.ITEM_PRICE[5]+"元购买并直接使用？",(byte) 2, (byte) 100);
							msg.showMsg();
						}
						// Confirming a level-up or a fusion from the popup menu also closes the
						// menu and puts its cursor back on entry 0.
						isMenu = false;
						indexMenu = 0;
					} else {
						msg.closeMsg();
					}
				} else if (msg.getMsgEvent() == 3) {// 宝石增强
					if (msg.getCmdID() == 0) {
						if (baoShiIndex1 == 0) {
							if (DataManagement.PROPNUM[2] > 0) {
								DataManagement.PROPNUM[2]--;
								DataManagement.SAVEHERODATA[index][10]++;
								roleData(index);
								msg.closeMsg();
							} else {
								msg.setMsg(strName[baoShiIndex1][0]
										+ "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1,
										(byte) 0);
								msg.showMsg();
							}
						} else if (baoShiIndex1 == 1) {
							if (DataManagement.PROPNUM[3] > 0) {
								DataManagement.PROPNUM[3]--;
								DataManagement.SAVEHERODATA[index][11]++;
								roleData(index);
								msg.closeMsg();
							} else {
								msg.setMsg(strName[baoShiIndex1][0]	+ "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1,(byte) 0);
								msg.showMsg();
							}
						} else if (baoShiIndex1 == 2) {
							if (DataManagement.PROPNUM[4] > 0) {
								DataManagement.PROPNUM[4]--;
								DataManagement.SAVEHERODATA[index][12]++;
								roleData(index);
								msg.closeMsg();
							} else {
								msg.setMsg(strName[baoShiIndex1][0]	+ "不足!\n(过关奖励和开启宝箱可获得宝石)", (byte) 1,(byte) 0);
								msg.showMsg();
							}
						}
					} else {
						msg.closeMsg();
					}
				} else if (msg.getMsgEvent() == 4) {// 融合
					if (msg.getCmdID() == 0) {
						if (DataManagement.PROPNUM[7] > 1) {
							fromId = DataManagement.SAVEHERODATA[index][0];
							roleData1(index);
							roleData(rongHeIndex);
							roleColor(rongHeIndex);
							changeState=3;
							msg.closeMsg();
						} else {
							msg.setMsg("当前武将不足，无法进行融合。", (byte) 1,(byte) 0);
							msg.showMsg();
						}
						isMenu = false;
						indexMenu = 0;
					} else {
						msg.closeMsg();
					}
				} else if (msg.getMsgEvent() == 100) {// 购买经验
					if (msg.getCmdID() == 0) {
						msg.closeMsg();
						QJSGActivity.getInstance().pay(5, new PayListener() {
							@Override
							public void onSuccess(String result) {
								tempExp = buyExp + DataManagement.SAVEHERODATA[index][3];
								while (tempExp >= setNextExp(DataManagement.SAVEHERODATA[index][2])) {
									tempExp -= setNextExp(DataManagement.SAVEHERODATA[index][2]);
									DataManagement.SAVEHERODATA[index][2]++;
									roleData(index);
								}
								DataManagement.SAVEHERODATA[index][3] = tempExp;
								tempExp = 0;
								MainCanvas.saveData();
							}
							
							@Override
							public void onFailed(String result) {
								msg.setMsg("购买失败！",(byte) 1, (byte) 120);
								msg.showMsg();
							}
							
							@Override
							public void onCancel(String result) {
								onFailed(result);
							}
						});
					} else {
						msg.closeMsg();
					}
				} else if (msg.getMsgEvent() == 101) {// 购买强化宝石
					if (msg.getCmdID() == 0) {
						msg.closeMsg();
						QJSGActivity.getInstance().pay(7, new PayListener() {
							@Override
							public void onSuccess(String result) {
								rdmShuXing();
								roleData_QH(index);
								showQianhua = true;
								MainCanvas.saveData();
							}
							
							@Override
							public void onFailed(String result) {
								msg.setMsg("购买失败！",(byte) 1, (byte) 120);
								msg.showMsg();
							}
							
							@Override
							public void onCancel(String result) {
								onFailed(result);
							}
						});
					} else {
						msg.closeMsg();
					}
				} else if (msg.getMsgEvent() == 120) {// 不足
					if (msg.getCmdID() == 0) {
						MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
						msg.closeMsg();
					} else {
						msg.closeMsg();
					}
				}
			}
		} else {
			msg.key(keyCode);
		}
	}

	public void drawRole(Graphics g) {// 武将信息界面的绘制

		// 武将按钮
		Tools.drawImage(g, img_but, (img_but.getWidth() + 5) * 4 + 38, 635,0);
		Tools.drawImage(g, img_retu, (img_but.getWidth() + 5) * 4 + 38
				+ img_but.getWidth() / 2 - img_retu.getWidth() / 2, img_but
				.getHeight()
				/ 2 + 635 - img_retu.getHeight() / 2, 0);

		// Sixteen empty frames in a 4 by 4 grid starting at (61,107), 171 px across and 121 px
		// down.
		for (int i = 0; i < 16; i++) {
			Tools.drawImage(g, img_ptKuang, i % 4 * 171 + 61, i / 4 * 121 + 107, 0);
		}

		// 武将属性表框
		Tools.drawSquares(g, img_kuang1, 470, 465, 735, 112);

		// 武将属性字样
		Tools.drawImage(g, shuxinName[4], 760, 400, 0);
		Tools.drawImage(g, shuxinName[5], 760, 445, 0);
		Tools.drawImage(g, shuxinName[6], 760, 510, 0);
		Tools.drawImage(g, shuxinName[0], 980, 400, 0);
		Tools.drawImage(g, shuxinName[1], 980, 445, 0);
		Tools.drawImage(g, shuxinName[2], 980, 490, 0);
		Tools.drawImage(g, shuxinName[3], 980, 535, 0);

		// 武将名字、类型和形象
		Tools.drawString(g, tempName, 790, 140, 200, 43, tempColor, 0,false, 0);
		Tools.drawImage(g, img_type, 1020, 140, 0);
		
		if(roleDc!=null)
		roleDc.paint(g, 970, 267);

		for (int i = 0; i < DataManagement.SAVEHERODATA[index][1]; i++) {
			if (DataManagement.SAVEHERODATA[index][1] == 1) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 940, 270, 0);
			} else if (DataManagement.SAVEHERODATA[index][1] == 2) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 900, 270, 0);
			} else if (DataManagement.SAVEHERODATA[index][1] == 3) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 880, 270, 0);
			} else if (DataManagement.SAVEHERODATA[index][1] == 4) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 850, 270, 0);
			} else if (DataManagement.SAVEHERODATA[index][1] == 5) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 840, 270, 0);
			}
		}

		Tools.drawString(g, tempTiZhi + "", 840, 390, 0xffffff, 0, false, 0, 0); // 体质
		Tools.drawString(g, tempLiLiang + "", 840, 435, 0xffffff, 0, false, 0,0); // 力量
		Tools.drawString(g, tempMinJie + "", 840, 505, 0xffffff, 0, false, 0,0); // 敏捷

		Tools.drawString(g, tempHp + "", 1060, 390, 0xffffff, 0, false, 0, 0);// tempHp
		Tools.drawString(g, tempAtk + "", 1060, 435, 0xffffff, 0, false, 0, 0);// tempAtk
		Tools.drawString(g, tempShan + "%", 1060, 480, 0xffffff, 0, false, 0, 0);// tempShan
		Tools.drawString(g, tempBao + "%", 1060, 525, 0xffffff, 0, false, 0, 0);// tempBao

		// Owned heroes are drawn over the frames in row order; each head is centred and
		// bottom-aligned 3 px above its frame's bottom edge.
		for (int i = 0; i < DataManagement.PROPNUM[7]; i++) {
			Tools.drawImage(g, img_kuang[DataManagement.SAVEHERODATA[i][1] - 1], i % 4
					* 171 + 61, i / 4 * 121 + 107, 0);
			Tools.drawImage(g, img_role[i], (img_ptKuang.getWidth()
					- img_role[i].getWidth()) / 2
					+ 61 + i % 4 * 171, i / 4 * 121 + 107
					- img_role[i].getHeight() + img_ptKuang.getHeight() - 3, 0);
		}

		Tools.drawNum(true, g, img_shuzi,
				DataManagement.SAVEHERODATA[index][2], 775, 355, 2);// tempLevel

		Tools.drawImage(g, img_ji, 840, 355, 0);

		Tools.drawString(g, DataManagement.SAVEHERODATA[index][3] + "/" + tempNextExp, // tempExp/nextExp
				910, 312, 0, 24, 0xffffff);

		// The fill bar clips img_rateOn to a window starting exp*w/next px right of x = 1140 - 2w.
		// Example: w = 200, exp 300, next 600 gives a clip from 840 to 1040; the image spans
		// 940..1140, so 100 px, half of it, shows.
		Tools.drawImage(g, img_rateOff, 1140 - img_rateOff.getWidth(), 365,
				0);
		g
				.setClip(1140 - img_rateOff.getWidth() * 2 + DataManagement.SAVEHERODATA[index][3]
						* img_rateOff.getWidth() / tempNextExp, 365,
						img_rateOn.getWidth(), img_rateOn.getHeight());
		Tools.drawImage(g, img_rateOn, 1140 - img_rateOff.getWidth(), 365,0);
		g.setClip(0, 0, Bit.SCREEN_WIDTH,Bit.SCREEN_HEIGHT); // clip

		jiaodian.paint(g, index % 4 * 171 + 80 + 36, index / 4 * 121 + 110 + 50);

		// The hint image under the selected cell shows only while the popup menu is closed.
		if (!isMenu) {
			Tools.drawImage(g, img_huchucaidan, index % 4 * 171 + 80 + 36
					- img_huchucaidan.getWidth() / 2, index / 4 * 121 + 110 + 120,
					0);
		}
		// The skill text starts at x = 1180 - offx and is clipped to the strip from (50,580) to
		// (1230,625); the clip is reset afterwards so later drawing is not cut.
		g.setClip(50, 580, 1180, 45);
		Tools.drawString(g, "主动技能：" + str_skillMsg[DataManagement.SAVEHERODATA[index][0] - 1],    // 技能描述
				1180 - offx, 580, 0xffffff, 0, false, 0, 0);
		g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
	}

	public void drawBaoShi(Graphics g) {// 点击镶嵌宝石后显示的界面
		// Integer division puts the panel at (298,172).
		int x = 597 / 2;
		int y = 345 / 2;
		Tools.drawImage(g, msgImg[0], x, y, 0);
		Tools.drawImage(g, msgImg[2], (Bit.SCREEN_WIDTH - msgImg[0].getWidth()) / 2 + msgImg[1].getWidth(),(msgImg[0].getHeight() + Bit.SCREEN_HEIGHT) / 2 - msgImg[1].getHeight() * 2+ 60, 0);
		Tools.drawImage(g, msgImg[2], (msgImg[0].getWidth() + Bit.SCREEN_WIDTH) / 2 - msgImg[1].getWidth() * 2,(msgImg[0].getHeight() + Bit.SCREEN_HEIGHT) / 2 - msgImg[1].getHeight() * 2+ 60, 0);

		// The blinking highlight is drawn only on the button chosen by baoShiIndex, and only while
		// isShan is set.
		if (isShan) {
			if (baoShiIndex == 0) {
				Tools.drawImage(g, msgImg[1], (Bit.SCREEN_WIDTH - msgImg[0].getWidth()) / 2 + msgImg[1].getWidth(),(msgImg[0].getHeight() + Bit.SCREEN_HEIGHT) / 2 - msgImg[1].getHeight() * 2+ 60, 0);
			} else if (baoShiIndex == 1) {
				Tools.drawImage(g, msgImg[1], (msgImg[0].getWidth() + Bit.SCREEN_WIDTH) / 2 - msgImg[1].getWidth() * 2,(msgImg[0].getHeight() + Bit.SCREEN_HEIGHT) / 2 - msgImg[1].getHeight() * 2+ 60, 0);
			}
		}
		Tools.drawImage(g, msgImg[3], (Bit.SCREEN_WIDTH - msgImg[0].getWidth()) / 2 + msgImg[1].getWidth() + (msgImg[1].getWidth() - msgImg[3].getWidth()) / 2,(msgImg[0].getHeight() + Bit.SCREEN_HEIGHT) / 2 - msgImg[1].getHeight() * 2+ (msgImg[1].getHeight() - msgImg[3].getHeight()) / 2 + 60, 0);
		Tools.drawImage(g, msgImg[4], (msgImg[0].getWidth() + Bit.SCREEN_WIDTH) / 2 - msgImg[1].getWidth() * 2 + (msgImg[1].getWidth() - msgImg[3].getWidth()) / 2,(msgImg[0].getHeight() + Bit.SCREEN_HEIGHT) / 2 - msgImg[1].getHeight() * 2+ (msgImg[1].getHeight() - msgImg[3].getHeight()) / 2 + 60, 0);

		// The bar marks the chosen gem row; rows are 60 px apart from y = 227.
		Tools.drawImage(g, img_huangtiao, 370, baoShiIndex1 * 60 + 227, 0);

		for (int i = 0; i < 3; i++) {
			Tools.drawString(g, "1/", 640, i * 60 + 230, 0, 0, false, 0, 0);
			Tools.drawString(g, strName[i][0], 400, i * 60 + 230, 0, 0, false, 0, 0);
			Tools.drawImage(g, img_tlm[i], 580, i * 60 + 225, 0);
			if (baoShiIndex1 == i) {
				Tools.drawString(g, strName1[i], 780, i * 60 + 230, 0, 0, false, 0, 0);
			}
		}

		// Stock counts are drawn beside each row's "1/" cost text, in PROPNUM[2]..[4] order.
		Tools.drawString(g, DataManagement.PROPNUM[2] + "", 690, 230, 0, 0, false, 0, 0);
		Tools.drawString(g, DataManagement.PROPNUM[3] + "", 690, 290, 0, 0, false, 0, 0);
		Tools.drawString(g, DataManagement.PROPNUM[4] + "", 690, 350, 0, 0, false, 0,0);
	}

	public void keyBaoShi(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			changeState = 0;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up and down wrap around the three gem rows: below 0 goes to 2, and above 2 goes to
			// 0.
			baoShiIndex1--;
			if (baoShiIndex1 < 0) {
				baoShiIndex1 = 2;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			baoShiIndex1++;
			if (baoShiIndex1 > 2) {
				baoShiIndex1 = 0;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			baoShiIndex = 0;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			baoShiIndex = 1;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Confirm opens yes/no event 3 for the chosen gem row; the back button returns to the
			// hero list.
			if (baoShiIndex == 0) {
				msg.setMsg("是否消耗1个" + strName[baoShiIndex1][0] + "\n提升1"
						+ strName[baoShiIndex1][1], (byte) 2, (byte) 3);
				msg.showMsg();
			} else if (baoShiIndex == 1) {
				changeState = 0;
			}
			break;
		default:
			break;
		}
	}

	public void baoShiTouch(MotionEvent event) {
		touchBaoShiX = (int) (event.getX()/ QJSGActivity.sx);
		touchBaoShiY = (int) (event.getY()/ QJSGActivity.sy);
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
			// The outer box spans all three rows: row 2 starts at 227 + 2*60 = 347, so its bottom
			// edge is 347 + bar height.
			if (touchBaoShiX > 370
					&& touchBaoShiX < img_huangtiao.getWidth() + 370
					&& touchBaoShiY > 227
					&& touchBaoShiY < img_huangtiao.getHeight() + 347) {
				for (int i = 0; i < 3; i++) {
					if (touchBaoShiX > 370 && touchBaoShiX < img_huangtiao.getWidth() + 370
							&& touchBaoShiY > i * 60 + 227
							&& touchBaoShiY < i * 60 + 227 + img_huangtiao.getHeight()) {
						baoShiIndex1 = i;
					}
				}
			}
		}
		// On release, isYes and isNo test the dialog-button areas set from touchEvent's
		// coordinates, not the gem rows.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isYes()) {
				msg.setMsg("是否消耗1个" + strName[baoShiIndex1][0] + "\n提升1" + strName[baoShiIndex1][1], (byte) 2, (byte) 3);
				msg.showMsg();
				mc.sound.start(0, 0);
			} else if (isNo()) {
				changeState = 0;
				mc.sound.start(0, 0);
			}
		}
	}

	public void drawQiangHua(Graphics g) {// 强化界面的绘制
		Tools.drawSquares(g, img_kuang1, 300, 500, 75, 130);
		Tools.drawSquares(g, img_kuang1, 300, 500, 440, 130);
		Tools.drawSquares(g, img_kuang1, 400, 500, 805, 130);

		// The left panel shows current values and the middle panel the rolled preview; the right
		// panel holds name, stars, level and exp.
		Tools.drawImage(g, img_qianghua[0], 170, 150, 0);
		Tools.drawImage(g, img_qianghua[1], 520, 150, 0);

		Tools.drawString(g, tempName, 840, 220, 200, 45, tempColor, 0, false, 0);
		
		if(roleDc!=null)
		roleDc.paint(g, 1020, 360);

		for (int i = 0; i < DataManagement.SAVEHERODATA[index][1]; i++) {
			if (DataManagement.SAVEHERODATA[index][1] == 1) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 990, 370, 0);
			} else if (DataManagement.SAVEHERODATA[index][1] == 2) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 950, 370, 0);
			} else if (DataManagement.SAVEHERODATA[index][1] == 3) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 930, 370, 0);
			} else if (DataManagement.SAVEHERODATA[index][1] == 4) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 900, 370, 0);
			} else if (DataManagement.SAVEHERODATA[index][1] == 5) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
						+ 860, 370, 0);
			}
		}

		Tools.drawImage(g, shuxinName[4], 95, 230, 0);
		Tools.drawImage(g, shuxinName[5], 95, 280, 0);
		Tools.drawImage(g, shuxinName[6], 95, 330, 0);
		Tools.drawImage(g, shuxinName[0], 95, 430, 0);
		Tools.drawImage(g, shuxinName[1], 95, 480, 0);
		Tools.drawImage(g, shuxinName[2], 95, 530, 0);
		Tools.drawImage(g, shuxinName[3], 95, 580, 0);

		// The left panel prints tempTiZhi minus column 4, "+", then column 4. If tempTiZhi is 130
		// and column 4 is 30, it reads "100+30".
		Tools.drawString(g, (tempTiZhi - DataManagement.SAVEHERODATA[index][4])+ "+"+ DataManagement.SAVEHERODATA[index][4], // 武将体质
				190, 225, 0xffffff, 0, false, 0, 0);
		Tools.drawString(g, (tempLiLiang - DataManagement.SAVEHERODATA[index][5])+ "+"+ DataManagement.SAVEHERODATA[index][5], // 武将力量
				190, 275, 0xffffff, 0, false, 0, 0);
		Tools.drawString(g, (tempMinJie - DataManagement.SAVEHERODATA[index][6])+ "+"+ DataManagement.SAVEHERODATA[index][6], // 武将敏捷
				190, 325, 0xffffff, 0, false, 0, 0);

		Tools.drawString(g, tempHp + "", 190, 425, 0xffffff, 0, false, 0, 0);// tempHp
		Tools.drawString(g, tempAtk + "", 190, 475, 0xffffff, 0, false, 0, 0);// tempAtk
		Tools.drawString(g, tempShan + "%", 190, 525, 0xffffff, 0, false, 0, 0);// tempShan
		Tools.drawString(g, tempBao + "%", 190, 575, 0xffffff, 0, false, 0, 0);// tempBao

		Tools.drawImage(g, shuxinName[4], 470, 230, 0);
		Tools.drawImage(g, shuxinName[5], 470, 280, 0);
		Tools.drawImage(g, shuxinName[6], 470, 330, 0);
		Tools.drawImage(g, shuxinName[0], 470, 430, 0);
		Tools.drawImage(g, shuxinName[1], 470, 480, 0);
		Tools.drawImage(g, shuxinName[2], 470, 530, 0);
		Tools.drawImage(g, shuxinName[3], 470, 580, 0);

		// The preview swaps only the strengthen part: with that 100 base and a roll of 45, the
		// middle panel reads "100+45".
		if (showQianhua) {
			Tools.drawString(g, (tempTiZhi- DataManagement.SAVEHERODATA[index][4])+ "+"+ rdmShuxing[0], // 武将体质
					570, 225, 0xffffff, 0, false, 0, 0);
			Tools.drawString(g, (tempLiLiang- DataManagement.SAVEHERODATA[index][5])+ "+"+ rdmShuxing[1], // 武将力量
					570, 275, 0xffffff, 0, false, 0, 0);
			Tools.drawString(g, (tempMinJie- DataManagement.SAVEHERODATA[index][6])+ "+"+ rdmShuxing[2], // 武将敏捷
					570, 325, 0xffffff, 0, false, 0, 0);

			Tools.drawString(g, previewHp + "", 570, 425, 0xffffff, 0, false,
					0, 0);
			Tools.drawString(g, previewAtk + "", 570, 475, 0xffffff, 0, false,
					0, 0);
			Tools.drawString(g, previewDodge + "%", 570, 525, 0xffffff, 0, false,
					0, 0);
			Tools.drawString(g, previewCri + "%", 570, 575, 0xffffff, 0, false,
					0, 0);
		}

		Tools.drawNum(true, g, img_shuzi,
				DataManagement.SAVEHERODATA[index][2], 815, 505, 2);// tempLevel

		Tools.drawImage(g, img_ji, 880, 505, 0);

		Tools.drawString(g, DataManagement.SAVEHERODATA[index][3] + "/" + tempNextExp, // tempExp/nextExp
				950, 462, 0, 24, 0xffffff);

		// Same clipped-fill method as drawRole, moved 40 px right, so the clip starts at 1180 -
		// 2w.
		Tools.drawImage(g, img_rateOff, 1140 - img_rateOff.getWidth() + 40,
				515, 0);
		g.setClip(1180 - img_rateOff.getWidth() * 2 + DataManagement.SAVEHERODATA[index][3]
						* img_rateOff.getWidth() / tempNextExp, 515,
						img_rateOn.getWidth(), img_rateOn.getHeight());
		Tools.drawImage(g, img_rateOn, 1140 - img_rateOff.getWidth() + 40, 515,
				0);
		g.setClip(0, 0, Bit.SCREEN_WIDTH,Bit.SCREEN_HEIGHT); // clip

		// Buttons sit w + 155 px apart starting at x = 100. Only the selected one blinks between
		// img_butt2 and img_butt1.
		for (int i = 0; i < 3; i++) {
			if (qiangHuaIndex == i) {
				if (isShan) {
					Tools.drawImage(g, img_butt2, (img_butt1.getWidth() + 155)
							* i + 100, 640, 0);
				} else {
					Tools.drawImage(g, img_butt1, (img_butt1.getWidth() + 155)
							* i + 100, 640, 0);
				}
			} else {
				Tools.drawImage(g, img_butt1, (img_butt1.getWidth() + 155) * i
						+ 100, 640, 0);
			}
			Tools.drawImage(g, img_qianghua[i + 2], img_butt1.getWidth() / 2
					+ 100 - img_qianghua[i + 2].getWidth() / 2
					+ (img_butt1.getWidth() + 155) * i + 3, (img_butt1
					.getHeight()
					- img_qianghua[i + 2].getHeight())
					/ 2 + 640, 0);
		}
		
		// 剩余强化石数量
		Tools.drawImage(g, img_shengyuqianghuashi, 830, 45, 0);
		// The remaining PROPNUM[1] count is drawn with the digit strip img_shuzi, placed after the
		// caption, icon and img_xxx with 10 px gaps.
		Tools.drawImage(g, img_zuanshi, img_shengyuqianghuashi.getWidth()+830+10, 45, 0);
		Tools.drawImage(g, img_xxx, img_shengyuqianghuashi.getWidth()+830+10+img_zuanshi.getWidth()+10, 52, 0);
		
		Tools.drawNumber(g, ""+(DataManagement.PROPNUM[1]), img_shuzi, "0123456789", img_shengyuqianghuashi.getWidth()+830+10+img_zuanshi.getWidth()+10+img_xxx.getWidth(), 46, 0, 0);
	}

	public void drawRonghe(Graphics g) {// 融合界面的绘制
		Tools.drawSquares(g, img_kuang1, 470, 260, 60, 120);
		Tools.drawSquares(g, img_kuang1, 470, 260, 60, 390);
		Tools.drawImage(g, img_zhuwj, 70, 100, 0);
		Tools.drawImage(g, img_fuwj, 70, 390, 0);

		Tools.drawImage(g, img_butt2, 80, 650, 0);
		Tools.drawImage(g, img_butt2, 960, 650, 0);
		Tools.drawImage(g, quedingjixu, (img_butt2.getWidth() - quedingjixu
				.getWidth()) / 2 + 80, (img_butt2.getHeight() - quedingjixu
				.getHeight()) / 2 + 650, 0);
		Tools.drawImage(g, fanhui, (img_butt2.getWidth() - fanhui.getWidth())
				/ 2 + 960, (img_butt2.getHeight() - fanhui.getHeight()) / 2
				+ 650, 0);
		// The hint's x moves with loop, from 459 to 466.
		Tools.drawImage(g, xuanzexishenfuwujiang, loop + 460, 670, 0);

		Tools.drawImage(g, shuxinName[4], 80, 230, 0);
		Tools.drawImage(g, shuxinName[5], 80, 275, 0);
		Tools.drawImage(g, shuxinName[6], 80, 320, 0);

		// The upper panel shows the main hero from roleData1 (roleDc1 and the ...1 values), named
		// from row index.
		roleDc1.paint(g, 450, 360);

		Tools.drawString(g, tempTiZhi1 + "", 170, 220, 0xffffff, 0, false, 0, 0);
		Tools.drawString(g, tempLiLiang1 + "", 170, 265, 0xffffff, 0, false, 0,0);
		Tools.drawString(g, tempMinJie1 + "", 170, 310, 0xffffff, 0, false, 0,0);

		Tools.drawString(g, str_roleName1[DataManagement.SAVEHERODATA[index][0] - 1], 350, 120, 200, 40,
				roleColor(DataManagement.SAVEHERODATA[index][1]), 0, false, 1);

		for (int i = 0; i < DataManagement.SAVEHERODATA[index][1]; i++) {
			if (DataManagement.SAVEHERODATA[index][1] == 1) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i + 170, 160, 0);
			} else if (DataManagement.SAVEHERODATA[index][1] == 2) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i + 130, 160, 0);
			} else if (DataManagement.SAVEHERODATA[index][1] == 3) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i + 110, 160, 0);
			} else if (DataManagement.SAVEHERODATA[index][1] == 4) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i + 80, 160, 0);
			} else if (DataManagement.SAVEHERODATA[index][1] == 5) {
				Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i + 70, 160, 0);
			}
		}

		Tools.drawImage(g, shuxinName[4], 80, 510, 0);
		Tools.drawImage(g, shuxinName[5], 80, 555, 0);
		Tools.drawImage(g, shuxinName[6], 80, 600, 0);

		// The lower panel shows the fodder candidate from roleData, and only when a second hero
		// exists.
		if (DataManagement.PROPNUM[7] > 1) {
			if(roleDc!=null)
			roleDc.paint(g, 450, 630);

			Tools.drawString(g, tempTiZhi + "", 170, 500, 0xffffff, 0, false, 0,0);
			Tools.drawString(g, tempLiLiang + "", 170, 545, 0xffffff, 0, false,0, 0);
			Tools.drawString(g, tempMinJie + "", 170, 590, 0xffffff, 0, false, 0, 0);

			Tools.drawString(g, str_roleName1[DataManagement.SAVEHERODATA[rongHeIndex][0] - 1], 350, 390, 200,25,
					roleColor(DataManagement.SAVEHERODATA[rongHeIndex][1]), 0,false, 1);

			for (int i = 0; i < DataManagement.SAVEHERODATA[rongHeIndex][1]; i++) {
				if (DataManagement.SAVEHERODATA[rongHeIndex][1] == 1) {
					Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
							+ 170, 430, 0);
				} else if (DataManagement.SAVEHERODATA[rongHeIndex][1] == 2) {
					Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
							+ 130, 430, 0);
				} else if (DataManagement.SAVEHERODATA[rongHeIndex][1] == 3) {
					Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
							+ 110, 430, 0);
				} else if (DataManagement.SAVEHERODATA[rongHeIndex][1] == 4) {
					Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
							+ 80, 430, 0);
				} else if (DataManagement.SAVEHERODATA[rongHeIndex][1] == 5) {
					Tools.drawImage(g, img_Xing, (img_Xing.getWidth() + 3) * i
							+ 70, 430, 0);
				}
			}

		}

		for (int i = 0; i < 16; i++) {
			Tools.drawImage(g, img_ptKuang, i % 4 * 171 + 570, i / 4 * 121 + 130, 0);
		}

		// The main hero is left out of the grid, and rows after index draw one slot earlier, as in
		// drawFromPub.
		for (int i = 0; i < DataManagement.PROPNUM[7]; i++) {
			if (i < index) {
				Tools.drawImage(g,
						img_kuang[DataManagement.SAVEHERODATA[i][1] - 1], i % 4
								* 171 + 570, i / 4 * 121 + 130, 0);
				Tools.drawImage(g, img_role[i], (img_ptKuang.getWidth() - img_role[i].getWidth()) / 2 + 570 + i % 4 * 171, i / 4 * 121 + 130 - img_role[i].getHeight()+ img_ptKuang.getHeight() - 3, 0);
			} else if (i > index) {
				Tools.drawImage(g,img_kuang[DataManagement.SAVEHERODATA[i][1] - 1],(i - 1) % 4 * 171 + 570, (i - 1) / 4 * 121 + 130,0);
				Tools.drawImage(g,img_role[i],(img_ptKuang.getWidth() - img_role[i] .getWidth()) / 2 + 570 + (i - 1) % 4 * 171,(i - 1)/ 4 * 121 + 130 - img_role[i].getHeight() + img_ptKuang.getHeight() - 3,0);
			}
		}
		// The cursor slot is rongHeIndex when below index and rongHeIndex - 1 otherwise, matching
		// the shifted grid.
		if (rongHeIndex < index) {
			jiaodian.paint(g, rongHeIndex % 4 * 171 + 590 + 36, rongHeIndex / 4 * 121 + 130 + 50);
		} else {
			jiaodian.paint(g, (rongHeIndex - 1) % 4 * 171 + 590 + 36,	(rongHeIndex - 1) / 4 * 121 + 130 + 50);
		}
	}

	public void touchRongHe(MotionEvent event) {// 融合界面的触屏处理
		touchRhX = (int) (event.getX()/ QJSGActivity.sx);
		touchRhY = (int) (event.getY()/ QJSGActivity.sy);
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
			// The outer box is the full 4 by 4 grid: 570 + 3*171 + 111 = 1194 and 130 + 3*121 +
			// 111 = 604.
			if (touchRhX > 570 && touchRhX < 1194 && touchRhY > 130	&& touchRhY < 604) {
				// Only PROPNUM[7]-1 slots are live. Slot i maps to row i below index and to row
				// i+1 from index on; with index 2, slot 2 selects row 3.
				for (int i = 0; i < DataManagement.PROPNUM[7] - 1; i++) {
					if (touchRhX > i % 4 * 171 + 570
							&& touchRhX < i % 4 * 171 + 570 + 111
							&& touchRhY > i / 4 * 121 + 130
							&& touchRhY < i / 4 * 121 + 130 + 111) {
						rongHeIndex = 0;
						if (i >= index) {
							rongHeIndex = 1;
						}
						rongHeIndex += i;
						if (rongHeIndex != typeIndex) {
							roleData(rongHeIndex);
							typeIndex = rongHeIndex;
						}
					}
				}
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// upData must run before reSetHeroPro, since it reads the fodder's star from row
			// rongHeIndex. The count then drops, isPaixu re-sorts, and rongHeIndex moves to the
			// first row other than index.
			if (isRong()) {
				upData();
				reSetHeroPro(rongHeIndex);
				DataManagement.PROPNUM[7]--;
				isPaixu = true;
				if (index == 0) {
					rongHeIndex = 1;
				} else {
					rongHeIndex = 0;
				}
				msg.setMsg("融合成功!", (byte) 1, (byte) 2);
				msg.setTop(200);
				msg.showMsg();
				mc.sound.start(0, 0);
			} else if (isBack()) {
				rongHeIndex = 0;
				changeState=0;
				mc.sound.start(0, 0);
			}
		}

	}

	/**
	 * Confirm button area, 80..316 across and 650..721 down, in layout coordinates from the touch
	 * handlers.
	 */
	boolean isRong() {
		return touchRhX > 80 && touchRhX < 80 + 236
				&& touchRhY > 650 && touchRhY < 650 + 71;
	}

	/**
	 * Back button area, 960..1196 across and 650..721 down.
	 */
	boolean isBack() {
		return touchRhX > 960 && touchRhX < 960 + 236
				&& touchRhY > 650 && touchRhY < 650 + 71;
	}

	public void keyRongHe(int keyCode) {// 融合界面的键盘处理
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			rongHeIndex = 0;
			changeState=0;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// Moving up crosses into the unshifted region, so rows after index step back five.
			// With index 3 and rongHeIndex 6 (slot 5), up gives slot 1, which is row 1. A negative
			// result adds 5 back.
			if (rongHeIndex - 4 >= 0) {
				if (rongHeIndex - 4 <= index && rongHeIndex > index) {
					rongHeIndex -= 4;
					rongHeIndex--;
					if (rongHeIndex < 0) {
						rongHeIndex += 5;
					}
				} else {
					rongHeIndex -= 4;
				}
				roleData(rongHeIndex);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (rongHeIndex + 4 <= DataManagement.PROPNUM[7] - 1) {
				// Moving down into the shifted region steps five rows. With index 3 and
				// rongHeIndex 1, down gives row 6 (slot 5). Past the last row, 5 is taken back
				// off.
				if (rongHeIndex + 4 >= index && rongHeIndex <= index) {
					rongHeIndex += 4;
					rongHeIndex++;
					if (rongHeIndex > img_role.length - 1) {
						rongHeIndex -= 5;
					}
				} else {
					rongHeIndex += 4;
				}
				roleData(rongHeIndex);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left and right skip over index. With index 0, left from row 1 lands on 1 again; with
			// index last, right stops at length - 2.
			if (rongHeIndex > 0) {
				rongHeIndex--;
				if (rongHeIndex == index) {
					rongHeIndex--;
					if (rongHeIndex < 0 && index == 0) {
						rongHeIndex = 1;
					}
				}
				roleData(rongHeIndex);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (rongHeIndex < DataManagement.PROPNUM[7] - 1) {
				rongHeIndex++;
				if (rongHeIndex == index) {
					rongHeIndex++;
					if (rongHeIndex > img_role.length - 1
							&& index == img_role.length - 1) {
						rongHeIndex = img_role.length - 2;
					}
				}
				roleData(rongHeIndex);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Centre fuses with the current candidate, following the same order as the touch
			// confirm.
			upData();
			reSetHeroPro(rongHeIndex);
			DataManagement.PROPNUM[7]--;
			isPaixu = true;
			if (index == 0) {
				rongHeIndex = 1;
			} else {
				rongHeIndex = 0;
			}
			msg.setMsg("融合成功!", (byte) 1, (byte) 2);
			msg.setTop(200);
			msg.showMsg();
			break;
		default:
			break;
		}

	}

	public void keyQiangHua(int keyCode) {// 强化界面的键盘处理
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back discards the roll and marks a re-sort, because a kept roll may have changed the
			// sort order.
			showQianhua = false;
			rdmShuxing[0] = 0;
			rdmShuxing[1] = 0;
			rdmShuxing[2] = 0;
			isPaixu = true;
			changeState=0;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (qiangHuaIndex > 0) {
				qiangHuaIndex--;
				mc.sound.start(0, 0);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (qiangHuaIndex < 2) {
				qiangHuaIndex++;
				mc.sound.start(0, 0);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (qiangHuaIndex == 0) {
				msg.setMsg("强化武将需要消耗强化石", (byte) 2, (byte) 1);
				msg.showMsg();
				mc.sound.start(0, 0);
			} else if (qiangHuaIndex == 1) {
				// Keeping overwrites columns 4..6 with the rolls instead of adding to them, so a
				// lower roll lowers the stat. The flag then clears and roleData refreshes the left
				// panel.
				if (showQianhua) {
					DataManagement.SAVEHERODATA[index][4] = rdmShuxing[0];
					DataManagement.SAVEHERODATA[index][5] = rdmShuxing[1];
					DataManagement.SAVEHERODATA[index][6] = rdmShuxing[2];

					showQianhua = false;
					roleData(index);
					mc.sound.start(0, 0);
				}
			} else if (qiangHuaIndex == 2) {
				showQianhua = false;
				rdmShuxing[0] = 0;
				rdmShuxing[1] = 0;
				rdmShuxing[2] = 0;
				isPaixu = true;
				changeState=0;
				mc.sound.start(0, 0);
			}
			break;
		default:
			break;
		}
	}

	public void touchQiangHua(MotionEvent event) {// 强化界面的触屏处理
		touchQiangX = (int) (event.getX()/ QJSGActivity.sx);
		touchQiangY = (int) (event.getY()/ QJSGActivity.sy);
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
			// The outer box spans all three buttons, from x = 100 to 100 + 2(w+155) + w.
			if (touchQiangX > (img_butt1.getWidth() + 155) * 0 + 100
					&& touchQiangX < (img_butt1.getWidth() + 155) * 2 + 100+ img_butt1.getWidth() && touchQiangY > 640	&& touchQiangY < img_butt1.getHeight() + 640) {
				for (int i = 0; i < 3; i++) {
					if (touchQiangX > (img_butt1.getWidth() + 155) * i + 100	&& touchQiangX < (img_butt1.getWidth() + 155) * i + 100+ img_butt1.getWidth() && touchQiangY > 640	&& touchQiangY < img_butt1.getHeight() + 640) {
						qiangHuaIndex = i;
					}
				}
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (touchQiangX > (img_butt1.getWidth() + 155) * 0 + 100
					&& touchQiangX < (img_butt1.getWidth() + 155) * 2 + 100+ img_butt1.getWidth() && touchQiangY > 640	&& touchQiangY < img_butt1.getHeight() + 640) {
				for (int i = 0; i < 3; i++) {
					if (touchQiangX > (img_butt1.getWidth() + 155) * i + 100	&& touchQiangX < (img_butt1.getWidth() + 155) * i + 100+ img_butt1.getWidth() && touchQiangY > 640	&& touchQiangY < img_butt1.getHeight() + 640) {
						// Release over any button acts on qiangHuaIndex, which was set by the
						// press or move.
						if (qiangHuaIndex == 1) {
							if (showQianhua) {
								DataManagement.SAVEHERODATA[index][4] = rdmShuxing[0];
								DataManagement.SAVEHERODATA[index][5] = rdmShuxing[1];
								DataManagement.SAVEHERODATA[index][6] = rdmShuxing[2];
								showQianhua = false;
								roleData(index);
							}
							mc.sound.start(0, 0);
						} else if (qiangHuaIndex == 0) {
							msg.setMsg("强化武将需要消耗强化石", (byte) 2, (byte) 1);
							msg.showMsg();
							mc.sound.start(0, 0);
						} else if (qiangHuaIndex == 2) {
							showQianhua = false;
							rdmShuxing[0] = 0;
							rdmShuxing[1] = 0;
							rdmShuxing[2] = 0;
							isPaixu = true;
							changeState=0;
							mc.sound.start(0, 0);
						}
					}
				}
			}
		}
	}

	public void rdmShuXing() { // 产生随机增加属性Lv1-70%,lv2-20%,lv3-7%,lv4-3%
		// Each stat rolls on its own. Maths.nextInt(101) picks the band (70, 90, 97 and 100 are
		// the upper limits), and Maths.nextInt(50) plus 0, 50, 100 or 150 gives the value. A band
		// roll of 95 and a value roll of 12 give 112.
		for (int i = 0; i < 3; i++) {
			int fanwei = Maths.nextInt(101);
			if (fanwei <= 70) {
				rdmShuxing[i] = Maths.nextInt(50);
			} else if (fanwei <= 90) {
				rdmShuxing[i] = Maths.nextInt(50) + 50;
			} else if (fanwei <= 97) {
				rdmShuxing[i] = Maths.nextInt(50) + 100;
			} else if (fanwei <= 100) {
				rdmShuxing[i] = Maths.nextInt(50) + 150;
			}
		}
	}

	public void keyRole(int keyCode) {// 武将界面的键盘处理
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back saves first. MainGame.isGame returns to the game. A visit that came from the
			// game returns to the scene if noBackGame is set, otherwise to the game. Everything
			// else goes to the scene.
			MainCanvas.saveData();
			if (MainGame.isGame) {
				MainGame.isGame = false;
				MainCanvas.needState = MainCanvas.SCREEN_GAME;
			} else if (MainCanvas.fromWhere == MainCanvas.SCREEN_GAME) {
				if (MainGame.noBackGame) {
					MainGame.noBackGame = false;
					MainCanvas.needState = MainCanvas.SCREEN_SCENE;
				} else {
					MainCanvas.needState = MainCanvas.SCREEN_GAME;
				}
			} else {
				MainCanvas.needState = MainCanvas.SCREEN_SCENE;
			}
			mc.sound.start(0, 0);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// Grid moves stay inside rows 0..PROPNUM[7]-1 and do not wrap; up and down move by 4,
			// one grid line.
			if (index - 4 >= 0) {
				index -= 4;
				roleData(index);
				mc.sound.start(0, 0);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (index + 4 <= DataManagement.PROPNUM[7] - 1) {
				index += 4;
				roleData(index);
				mc.sound.start(0, 0);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (index > 0) {
				index--;
				roleData(index);
				mc.sound.start(0, 0);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (index < DataManagement.PROPNUM[7] - 1) {
				index++;
				roleData(index);
				mc.sound.start(0, 0);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			setMenuXy();
			mc.sound.start(0, 0);
			break;
		default:
			break;
		}
		// After any key, rongHeIndex resets to the first row other than index, ready for fusion.
		rongHeIndex = 0;
		if (index == 0) {
			rongHeIndex = 1;
		}
	}

	public void roleTouch(MotionEvent event) {// 武将信息界面的触屏处理
		touchRoleX = (int) (event.getX()/ QJSGActivity.sx);
		touchRoleY = (int) (event.getY()/ QJSGActivity.sy);
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
			// The grid box is 61..685 across (61 + 3*171 + 111) and 107..581 down (107 + 3*121 +
			// 111).
			if (touchRoleX > 61 && touchRoleX < 685 && touchRoleY > 107	&& touchRoleY < 581) {
				for (int i = 0; i < DataManagement.PROPNUM[7]; i++) {
					if (touchRoleX > i % 4 * 171 + 61
							&& touchRoleX < i % 4 * 171 + 61 + 111
							&& touchRoleY > i / 4 * 121 + 107
							&& touchRoleY < i / 4 * 121 + 107 + 111) {
						index = i;
						if (index != typeIndex) {
							roleData(index);
							typeIndex = index;
						}
					}
				}
			}
			// Press or move over the bottom row sets roleButIndex; buttons are w + 5 px apart from
			// x = 38 at y = 635.
			if (touchRoleX > (img_but.getWidth() + 5) * 0 + 38
					&& touchRoleX < (img_but.getWidth() + 5) * 4 + 38+ img_but.getWidth() && touchRoleY > 635	&& touchRoleY < img_but.getHeight() + 635) {
				for (int i = 0; i < 5; i++) {
					if (touchRoleX > (img_but.getWidth() + 5) * i + 38
							&& touchRoleX < (img_but.getWidth() + 5) * i + 38+ img_but.getWidth() && touchRoleY > 635	&& touchRoleY < img_but.getHeight() + 635) {
						roleButIndex = i;
					}
				}
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (touchRoleX > (img_but.getWidth() + 5) * 0 + 38
					&& touchRoleX < (img_but.getWidth() + 5) * 4 + 38	+ img_but.getWidth() && touchRoleY > 635	&& touchRoleY < img_but.getHeight() + 635) {
				for (int i = 0; i < 5; i++) {
					if (touchRoleX > (img_but.getWidth() + 5) * i + 38
							&& touchRoleX < (img_but.getWidth() + 5) * i + 38+ img_but.getWidth() && touchRoleY > 635	&& touchRoleY < img_but.getHeight() + 635) {
						// Button 0 opens strengthen and 3 opens gems through changeState. Buttons
						// 1 and 2 open the yes/no dialogs for events 2 and 4. Button 4 leaves
						// along the same rules as the back key, saving after the target is chosen.
						switch (roleButIndex) {
						case 0:// 强化
							changeState=1;
							mc.sound.start(0, 0);
							break;
						case 1:// 升级
							msg.setMsg("立即提升此武将1000经验值需消耗水晶",(byte) 2, (byte) 2);
							msg.showMsg();
							mc.sound.start(0, 0);
							break;
						case 2:// 融合
							msg.setMsg("作为主武将进行融合？", (byte) 2,(byte) 4);
							msg.setTop(250);
							msg.showMsg();
							mc.sound.start(0, 0);
							break;
						case 3:// 宝石增强
							changeState=5;
							mc.sound.start(0, 0);
							break;
						case 4:// 返回
							if (MainGame.isGame) {
								MainGame.isGame = false;
								MainCanvas.needState = MainCanvas.SCREEN_GAME;
							} else if (MainCanvas.fromWhere == MainCanvas.SCREEN_GAME) {
								if (MainGame.noBackGame) {
									MainGame.noBackGame = false;
									MainCanvas.needState = MainCanvas.SCREEN_SCENE;
								} else {
									MainCanvas.needState = MainCanvas.SCREEN_GAME;
								}
							} else {
								MainCanvas.needState = MainCanvas.SCREEN_SCENE;
							}
							MainCanvas.saveData();
							mc.sound.start(0, 0);
							break;
						}

					}
				}
			}
		}
		rongHeIndex = 0;
		if (index == 0) {
			rongHeIndex = 1;
		}
	}

	/**
	 * Single-button area: 522..758 across and 481..552 down.
	 */
	boolean isOne() {// msg是否只有一个按钮
		return touchX > 522 && touchX < 522 + 236 && touchY > 481
				&& touchY < 481 + 71;
	}

	/**
	 * Yes area is 408..518 across and 481..544 down. A hit also sets msg's command id to 0, which
	 * the confirm branches read.
	 */
	boolean isYes() {// 触摸 是
		boolean hit = false;
		if (touchX > 408 && touchX < 408 + 110 && touchY > 481
				&& touchY < 481 + 63) {
			msg.setCmdID(0);
			hit = true;
		}
		return hit;
	}

	/**
	 * No area is 761..870 across and 481..544 down. A hit sets the command id to 1.
	 */
	boolean isNo() {// 触摸 否
		boolean hit = false;
		if (touchX > 761 && touchX < 761 + 109 && touchY > 481
				&& touchY < 481 + 63) {
			msg.setCmdID(1);
			hit = true;
		}
		return hit;
	}

	public void run() {
		// The whole tick is skipped while a re-sort waits for draw.
		if (!isPaixu) {
			// Applying a view change uses up the tick, so no animation counter moves on that tick.
			if(changeState!=-11){
				changeStage(changeState);
				changeState=-11;
			}else{
				switch (stage) {
				case ROLE:
					// offx grows 12 px per tick until it passes SCREEN_WIDTH plus 40 px per
					// character, then restarts at 0. A 20-character skill resets after
					// SCREEN_WIDTH + 800.
					if (offx > Bit.SCREEN_WIDTH+ str_skillMsg[DataManagement.SAVEHERODATA[index][0] - 1].length()* 40) {
						offx = 0;
					} else {
						offx += 12;
					}
					break;
				case RONGHE:
					switch (shanStage) {
					case 0:
						loop++;
						if (loop > 5) {
							shanStage = 1;
						}
						break;
					case 1:
						loop--;
						if (loop < 0) {
							shanStage = 0;
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				// loopShan counts up past 5, which sets isShan, then down below 0, which clears
				// it, so the blink runs in every view.
				switch (state) {
				case 0:
					loopShan++;
					if (loopShan > 5) {
						isShan = true;
						state = 1;
					}
					break;
				case 1:
					loopShan--;
					if (loopShan < 0) {
						isShan = false;
						state = 0;
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Applies one fusion to the main hero's row and sets the result flag draw reads. It never
	 * clears the fodder row; own-roster callers do that afterwards.
	 */
	public void upData() {
		if (!mc.isPub && !mc.isQinHuo) {
			// A 5-star main hero cannot rise further, so fodder with k stars adds k to each of
			// columns 7..9.
			if (DataManagement.SAVEHERODATA[index][1] == 5) {
				switch (DataManagement.SAVEHERODATA[rongHeIndex][1]) {
				case 1: // 1星
					showUpRoelMsg[1] = true;
					DataManagement.SAVEHERODATA[index][7]++;
					DataManagement.SAVEHERODATA[index][8]++;
					DataManagement.SAVEHERODATA[index][9]++;
					break;
				case 2: // 2星
					showUpRoelMsg[2] = true;
					DataManagement.SAVEHERODATA[index][7] += 2;
					DataManagement.SAVEHERODATA[index][8] += 2;
					DataManagement.SAVEHERODATA[index][9] += 2;
					break;
				case 3: // 3星
					showUpRoelMsg[3] = true;
					DataManagement.SAVEHERODATA[index][7] += 3;
					DataManagement.SAVEHERODATA[index][8] += 3;
					DataManagement.SAVEHERODATA[index][9] += 3;
					break;
				case 4: // 4星
					showUpRoelMsg[4] = true;
					DataManagement.SAVEHERODATA[index][7] += 4;
					DataManagement.SAVEHERODATA[index][8] += 4;
					DataManagement.SAVEHERODATA[index][9] += 4;
					break;
				case 5: // 5星
					showUpRoelMsg[5] = true;
					DataManagement.SAVEHERODATA[index][7] += 5;
					DataManagement.SAVEHERODATA[index][8] += 5;
					DataManagement.SAVEHERODATA[index][9] += 5;
					break;
				default:
					break;
				}
			} else {
				// rdm is Maths.nextInt(100) + 1. Fodder with 1..4 stars raises the star when rdm
				// is at most 5, 8, 10 or 12, and otherwise adds its star count to columns 7..9.
				// 5-star fodder always raises the star. With 3-star fodder, rdm 10 raises it and
				// rdm 11 adds 3.
				int rdm = Maths.nextInt(100) + 1;
				switch (DataManagement.SAVEHERODATA[rongHeIndex][1]) {
				case 1: // 1星
					if (rdm <= 5) {
						showUpRoelMsg[0] = true;
						DataManagement.SAVEHERODATA[index][1]++;
					} else {
						showUpRoelMsg[1] = true;
						DataManagement.SAVEHERODATA[index][7]++;
						DataManagement.SAVEHERODATA[index][8]++;
						DataManagement.SAVEHERODATA[index][9]++;
					}
					break;
				case 2: // 2星
					if (rdm <= 8) {
						showUpRoelMsg[0] = true;
						DataManagement.SAVEHERODATA[index][1]++;
					} else {
						showUpRoelMsg[2] = true;
						DataManagement.SAVEHERODATA[index][7] += 2;
						DataManagement.SAVEHERODATA[index][8] += 2;
						DataManagement.SAVEHERODATA[index][9] += 2;
					}
					break;
				case 3: // 3星
					if (rdm <= 10) {
						showUpRoelMsg[0] = true;
						DataManagement.SAVEHERODATA[index][1]++;
					} else {
						showUpRoelMsg[3] = true;
						DataManagement.SAVEHERODATA[index][7] += 3;
						DataManagement.SAVEHERODATA[index][8] += 3;
						DataManagement.SAVEHERODATA[index][9] += 3;
					}
					break;
				case 4: // 4星
					if (rdm <= 12) {
						showUpRoelMsg[0] = true;
						DataManagement.SAVEHERODATA[index][1]++;
					} else {
						showUpRoelMsg[4] = true;
						DataManagement.SAVEHERODATA[index][7] += 4;
						DataManagement.SAVEHERODATA[index][8] += 4;
						DataManagement.SAVEHERODATA[index][9] += 4;
					}
					break;
				case 5: // 5星
					showUpRoelMsg[0] = true;
					DataManagement.SAVEHERODATA[index][1]++;
					break;
				default:
					break;
				}
			}
		}else{
			// The pub and QinHuo paths use the owned match from isEqual as the main hero and hd's
			// star level in place of a fodder row.
			if (DataManagement.SAVEHERODATA[isEqual()][1] == 5) {
				switch (hd.getStarLevel()) {
				case 1: // 1星
					showUpRoelMsg[1] = true;
					DataManagement.SAVEHERODATA[isEqual()][7]++;
					DataManagement.SAVEHERODATA[isEqual()][8]++;
					DataManagement.SAVEHERODATA[isEqual()][9]++;
					break;
				case 2: // 2星
					showUpRoelMsg[2] = true;
					DataManagement.SAVEHERODATA[isEqual()][7] += 2;
					DataManagement.SAVEHERODATA[isEqual()][8] += 2;
					DataManagement.SAVEHERODATA[isEqual()][9] += 2;
					break;
				case 3: // 3星
					showUpRoelMsg[3] = true;
					DataManagement.SAVEHERODATA[isEqual()][7] += 3;
					DataManagement.SAVEHERODATA[isEqual()][8] += 3;
					DataManagement.SAVEHERODATA[isEqual()][9] += 3;
					break;
				case 4: // 4星
					showUpRoelMsg[4] = true;
					DataManagement.SAVEHERODATA[isEqual()][7] += 4;
					DataManagement.SAVEHERODATA[isEqual()][8] += 4;
					DataManagement.SAVEHERODATA[isEqual()][9] += 4;
					break;
				case 5: // 5星
					showUpRoelMsg[5] = true;
					DataManagement.SAVEHERODATA[isEqual()][7] += 5;
					DataManagement.SAVEHERODATA[isEqual()][8] += 5;
					DataManagement.SAVEHERODATA[isEqual()][9] += 5;
					break;
				default:
					break;
				}
			} else {
				int rdm = Maths.nextInt(100) + 1;
				// A lower owned star jumps straight to the incoming star: an owned 2-star meeting
				// a 4-star arrival becomes 4-star with no roll.
				if (DataManagement.SAVEHERODATA[isEqual()][1] < hd.getStarLevel()) {
					showUpRoelMsg[0] = true;
					DataManagement.SAVEHERODATA[isEqual()][1] = hd.getStarLevel();
				} else {
					switch (hd.getStarLevel()) {
					case 1: // 1星
						if (rdm <= 5) {
							showUpRoelMsg[0] = true;
							DataManagement.SAVEHERODATA[isEqual()][1]++;
						} else {
							showUpRoelMsg[1] = true;
							DataManagement.SAVEHERODATA[isEqual()][7]++;
							DataManagement.SAVEHERODATA[isEqual()][8]++;
							DataManagement.SAVEHERODATA[isEqual()][9]++;
						}
						break;
					case 2: // 2星
						if (rdm <= 8) {
							showUpRoelMsg[0] = true;
							DataManagement.SAVEHERODATA[isEqual()][1]++;
						} else {
							showUpRoelMsg[2] = true;
							DataManagement.SAVEHERODATA[isEqual()][7] += 2;
							DataManagement.SAVEHERODATA[isEqual()][8] += 2;
							DataManagement.SAVEHERODATA[isEqual()][9] += 2;
						}
						break;
					case 3: // 3星
						if (rdm <= 10) {
							showUpRoelMsg[0] = true;
							DataManagement.SAVEHERODATA[isEqual()][1]++;
						} else {
							showUpRoelMsg[3] = true;
							DataManagement.SAVEHERODATA[isEqual()][7] += 3;
							DataManagement.SAVEHERODATA[isEqual()][8] += 3;
							DataManagement.SAVEHERODATA[isEqual()][9] += 3;
						}
						break;
					case 4: // 4星
						if (rdm <= 12) {
							showUpRoelMsg[0] = true;
							DataManagement.SAVEHERODATA[isEqual()][1]++;
						} else {
							showUpRoelMsg[4] = true;
							DataManagement.SAVEHERODATA[isEqual()][7] += 4;
							DataManagement.SAVEHERODATA[isEqual()][8] += 4;
							DataManagement.SAVEHERODATA[isEqual()][9] += 4;
						}
						break;
					case 5: // 5星
						showUpRoelMsg[0] = true;
						DataManagement.SAVEHERODATA[isEqual()][1]++;
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Releases the shared bitmaps, the head images, the animations and any fusion-view bitmaps
	 * still loaded. After this the instance cannot draw again, since fields are nulled.
	 */
	public void free() {
		gBg.free();
		gBg = null;
		if (img_Title != null) {
			img_Title.recycle();
			img_Title = null;
		}
		if (img_kuang != null) {
			for (int i = 0; i < img_kuang.length; i++) {
				if (img_kuang[i] != null) {
					img_kuang[i].recycle();
				}
			}
			img_kuang = null;
		}
		if (shuxinName != null) {
			for (int i = 0; i < shuxinName.length; i++) {
				if (shuxinName[i] != null) {
					shuxinName[i].recycle();
				}
			}
			shuxinName = null;
		}
		if (img_huchucaidan != null) {
			img_huchucaidan.recycle();
		}
		img_huchucaidan = null;
		if (img_tlm != null) {
			for (int i = 0; i < img_tlm.length; i++) {
				if (img_tlm[i] != null) {
					img_tlm[i].recycle();
				}
			}
			img_tlm = null;
		}
		if (img_huangtiao != null) {
			img_huangtiao.recycle();
			img_huangtiao = null;
		}
		if (img_zhuwj != null) {
			img_zhuwj.recycle();
			img_zhuwj = null;
		}
		if (img_fuwj != null) {
			img_fuwj.recycle();
			img_fuwj = null;
		}

		if (img_ptKuang != null) {
			img_ptKuang.recycle();
			img_ptKuang = null;
		}
		if (img_but != null) {
			img_but.recycle();
			img_but = null;
		}
		if (img_but1 != null) {
			img_but1.recycle();
			img_but1 = null;
		}
		if (img_retu != null) {
			img_retu.recycle();
			img_retu = null;
		}
		if (img_ok != null) {
			img_ok.recycle();
			img_ok = null;
		}
		if (img_key1 != null) {
			img_key1.recycle();
			img_key1 = null;
		}
		if (img_key2 != null) {
			img_key2.recycle();
			img_key2 = null;
		}
		if (img_key3 != null) {
			img_key3.recycle();
			img_key3 = null;
		}
		if (img_kuang1 != null) {
			img_kuang1.recycle();
			img_kuang1 = null;
		}
		if (img_shuijing != null) {
			img_shuijing.recycle();
			img_shuijing = null;
		}
		if (img_Xing != null) {
			img_Xing.recycle();
			img_Xing = null;
		}
		if (img_shuzi != null) {
			img_shuzi.recycle();
			img_shuzi = null;
		}
		if (img_xxx != null) {
			img_xxx.recycle();
			img_xxx=null;
		}
		if (img_ji != null) {
			img_ji.recycle();
			img_ji = null;
		}
		if (img_menuQh != null) {
			img_menuQh.recycle();
		}
		img_menuQh = null;
		if (img_menuRetu != null) {
			img_menuRetu.recycle();
		}
		img_menuRetu = null;

		if (img_rateOff != null) {
			img_rateOff.recycle();
			img_rateOff = null;
		}
		if (img_rateOn != null) {
			img_rateOn.recycle();
			img_rateOn = null;
		}
		if (jiaodian != null) {
			jiaodian.free();
			jiaodian = null;
		}
		if (img_role != null) {
			for (int i = 0; i < img_role.length; i++) {
				if (img_role[i] != null) {
					img_role[i].recycle();
				}
			}
			img_role = null;
		}
		if (roleDc != null) {
			roleDc.free();
			roleDc = null;
		}
		if (roleDc1 != null) {
			roleDc1.free();
			roleDc1 = null;
		}
		if (img_butt2 != null) {
			img_butt2.recycle();
			img_butt2 = null;
		}
		if (quedingjixu != null) {
			quedingjixu.recycle();
			quedingjixu = null;
		}
		if (fanhui != null) {
			fanhui.recycle();
			fanhui = null;
		}
		if (xuanzexishenfuwujiang != null) {
			xuanzexishenfuwujiang.recycle();
			xuanzexishenfuwujiang = null;
		}
		if (img_type != null) {
			img_type.recycle();
			img_type = null;
		}
	}

	/**
	 * Preview stats for the strengthen screen. The rolled rdmShuxing values take the place of
	 * columns 4..6, and the results go into previewHp/previewAtk/previewDodge/previewCri.
	 * SAVEHERODATA is not changed.
	 */
	public void roleData_QH(int index) { // 强化看数据
		HeroData hd = new HeroData();
		hd.setId(DataManagement.heroData
				.elementAt(DataManagement.SAVEHERODATA[index][0] - 1).getId()); // id
		hd.setName(DataManagement.heroData
				.elementAt(DataManagement.SAVEHERODATA[index][0] - 1)
				.getName()); // 名字
		hd.setType(DataManagement.heroData
				.elementAt(DataManagement.SAVEHERODATA[index][0] - 1).getType()); // 类型
		hd.setHorde(0); // 所在部队
		hd.setLevel(DataManagement.SAVEHERODATA[index][2]); // 等级
		hd.setStarLevel(DataManagement.SAVEHERODATA[index][1]);// 星级
		hd.setQualityByStarLevel(hd.starLevel); // 品质
		// 基础属性+强化属性+宝石属性
		hd.setVit(DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1)
						.getVit(), rdmShuxing[0]+ DataManagement.SAVEHERODATA[index][7]+ DataManagement.SAVEHERODATA[index][10]); // 体质
		hd.setStr(DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1)
						.getStr(), rdmShuxing[1]+ DataManagement.SAVEHERODATA[index][8]+ DataManagement.SAVEHERODATA[index][11]); // 力量
		hd.setAgi(DataManagement.heroData.elementAt(DataManagement.SAVEHERODATA[index][0] - 1)
						.getAgi(), rdmShuxing[2]+ DataManagement.SAVEHERODATA[index][9]+ DataManagement.SAVEHERODATA[index][12]);	// 敏捷

		// Only the combat stats are derived here; the level and exp fields the views show come
		// from roleData.
		hd.setMaxHp(hd.vit, true); // 基础生命值
		hd.setAtk(hd.str, true); // 基础攻击
		hd.setDodge(hd.agi, true); // 基础闪避
		hd.setCri(hd.agi, true); // 基础暴击
		hd.setHp(hd.maxHp);// 生命值
		previewHp = hd.hp;
		previewAtk = hd.atk;
		previewDodge = hd.dodge;
		previewCri = hd.cri;
	}

	public void setMenuXy() {
		if ((index + 1) % 4 == 0) {
			loopMenuX = -290;
		} else {
			loopMenuX = 60;
		}
		if (index / 4 == 3) {
			loopMenuY = -240;
		} else {
			loopMenuY = -60;
		}
		isMenu = true;
	}

	public void drawMenu(Graphics g) {
		// Five buttons stack under the cell's cursor point, each button height plus 5 px apart;
		// only entry indexMenu blinks between img_but1 and img_but.
		for (int i = 0; i < 5; i++) {
			if (i == indexMenu) {
				if (isShan) {
					Tools.drawImage(g, img_but1, loopMenuX + 80 + index % 4* 171 + 36, loopMenuY + 110 + index / 4* 121 + 50+ (img_but.getHeight() + 5)	* i, 0);
				} else {
					Tools.drawImage(g, img_but, loopMenuX + 80 + index % 4* 171 + 36, loopMenuY + 110 + index / 4* 121 + 50	+ (img_but.getHeight() + 5) * i, 0);
				}
			} else {
				Tools.drawImage(g, img_but, loopMenuX + 80 + index % 4 * 171+ 36, loopMenuY + 110 + index / 4 * 121+ 50+ (img_but.getHeight() + 5) * i, 0);
			} 
		}
		// Each caption is centred on its button: strengthen, the three img_key captions, then
		// return.
		Tools.drawImage(g, img_menuQh, loopMenuX + 80 + index % 4 * 171 + 36	+ img_but.getWidth() / 2 - img_menuQh.getWidth() / 2, loopMenuY+ 110 + index / 4 * 121 + 50+ ((img_but.getHeight() + 5) * 0)+ img_but.getHeight() / 2 - img_menuQh.getHeight() / 2,0);
		Tools.drawImage(g, img_key1, loopMenuX + 80 + index % 4 * 171 + 36	+ img_but.getWidth() / 2 - img_key1.getWidth() / 2, loopMenuY+ 110 + index / 4 * 121 + 50+ ((img_but.getHeight() + 5) * 1)+ img_but.getHeight() / 2 - img_key1.getHeight() / 2,0);
		Tools.drawImage(g, img_key2, loopMenuX + 80 + index % 4 * 171 + 36	+ img_but.getWidth() / 2 - img_key2.getWidth() / 2, loopMenuY+ 110 + index / 4 * 121 + 50+ ((img_but.getHeight() + 5) * 2)+ img_but.getHeight() / 2 - img_key2.getHeight() / 2,0);
		Tools.drawImage(g, img_key3, loopMenuX + 80 + index % 4 * 171 + 36+ img_but.getWidth() / 2 - img_key3.getWidth() / 2, loopMenuY+ 110 + index / 4 * 121 + 50+ ((img_but.getHeight() + 5) * 3)+ img_but.getHeight() / 2 - img_key3.getHeight() / 2,0);
		Tools.drawImage(g, img_menuRetu, loopMenuX + 80 + index % 4 * 171+ 36 + img_but.getWidth() / 2 - img_menuRetu.getWidth() / 2,loopMenuY+ 110 + index / 4 * 121 + 50	+ ((img_but.getHeight() + 5) * 4)+ img_but.getHeight() / 2 - img_menuRetu.getHeight() / 2, 0);
	}

	public void keyMenu(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isMenu = false;
			indexMenu = 0;
			mc.sound.start(0, 0);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// The cursor moves within entries 0..4 without wrapping.
			if (indexMenu > 0) {
				indexMenu--;
				mc.sound.start(0, 0);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (indexMenu < 4) {
				indexMenu++;
				mc.sound.start(0, 0);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Entry 0 opens strengthen and 3 opens gems, both closing the menu. Entries 1 and 2
			// open the level-up and fusion dialogs and leave the menu open until they are
			// confirmed. Entry 4 just closes the menu.
			switch (indexMenu) {
			case 0:
				changeState=1;
				isMenu = false;
				indexMenu = 0;
				break;
			case 1:
				msg.setMsg("立即提升此武将1000经验值需消耗水晶", (byte) 2, (byte) 2);
				msg.showMsg();
				break;
			case 2:
				msg.setMsg("作为主武将进行融合？", (byte) 2, (byte) 4);
				msg.setTop(250);
				msg.showMsg();
				break;
			case 3:
				changeState=5;
				isMenu = false;
				indexMenu = 0;
				break;
			case 4:
				isMenu = false;
				indexMenu = 0;
				break;
			default:
				break;
			}
			mc.sound.start(0, 0);
			break;
		default:
			break;
		}
	}
}
