/*
 * Holds the game's shared state as static fields, together with tuning constants. The state covers
 * level progress, currency and VIP slots, per-hero save rows, prop counts, upgrade levels and
 * flags describing the current battle. Nothing here is instantiated; other code reads and writes
 * the arrays directly, so their sizes and defaults set the data layout. initXML fills the hero and
 * soldier tables from XMLRead, and both tables stay null until it runs.
 */
package android.qjsg.zj.save;

import android.qjsg.zj.data.HeroData;
import android.qjsg.zj.data.XMLRead;
import android.qjsg.zj.xml.XmlPullParserException;

import java.util.Vector;

public class DataManagement {

    public static int LEVEL = 0;//当前所在的关卡
    public static int LEVEL_Difficulty = 0;//0简单1中等2困难

    public static boolean isTeach;      //教学开关
    /**
     * Sixteen entries; only the first starts at 0, and the rest start at -1.
     */
    public static int[] LEVELDATA = new int[]{0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    public static int[] YUANBAO = new int[2];
    /**
     * Five slots, all starting at -1.
     */
    public static int[] VIPLEVER = new int[]{-1, -1, -1, -1, -1};
    public static int selectHeroID = 0;//当前关卡的英雄，出城页面保存信息
    /**
     * Sixteen rows of twenty ints, the same count as HeroCount_MAX. Row 0 starts with 1, 1, 1, and
     * every other row starts with -1, -1, 1.
     */
    public static int[][] SAVEHERODATA = new int[][]{
        {1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-1, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-1, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-1, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-1, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-1, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-1, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-1, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-1, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-1, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-1, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-1, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-1, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-1, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-1, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-1, -1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
    /**
     * Nine counters; only index 7 starts at 1.
     */
    public static int[] PROPNUM = new int[]{0, 0, 0, 0, 0, 0, 0, 1, 0};
    /**
     * 兵种随机的权重
     */
    public static final int COUNCIL_Soldier_BU = 0;//步兵
    public static final int COUNCIL_Soldier_QIANG = 1;//枪兵
    public static final int COUNCIL_Soldier_QI = 2;//骑兵
    public static final int COUNCIL_Soldier_GONG = 3;//弓兵
    public static final int COUNCIL_HERO = 4;//英雄
    /**
     * Five slots, the same count as the COUNCIL_ constants 0 to 4 above.
     */
    public static int[] COUNCIL_SKILL_Levels = new int[5];//军议小兵技能等级
    /*
     * 城墙修建情况
     */
    public static final int tsf_FOOD = 100;//基础食物值
    public static final int tsf_FOOD_recover = 20;//基础时间回复食物值
    public static final int tsf_FOOD_LevelUp = 10;//每次等级提升增加一定食物
    public static final int tsf_FOOD_recover_LevelUp = 2;//升级时间回复食物值
    public static final int tsf_Barracks_HP = 1000;//基础血量
    public static final int tsf_Barracks_HP_LevelUp = 500;//每次等级提升增加一定血量
    public static final int tsfMaxLevel = 10;
    /**
     * Three slots, all starting at 0.
     */
    public static int[] tsflevel = new int[3];
    public static final int HeroCount_MAX = 16;//武将总数
    /*
     * 战士酒馆升级情况
     * 0：血爆，1：普爆
     */
    public static int[][] barLevel = new int[][]{{1, 0}, {1, 0}, {1, 0}, {1, 0}};
    /**
     * 英雄能否选择
     * 是否杀死英雄
     * 是否到了对方的家
     */
    public static boolean isEnemyHeroAppear;
    public static boolean killed_HeroOwn;
    public static boolean killed_HeroEnemy;
    public static boolean isAttackOwnBase;
    public static boolean isAttackEnemyBase;
    public static boolean isGameOver;
    public static boolean isGameWin;
    public static final byte PUB_WINE_GL = 0;
    public static final byte PUB_WINE_DK = 1;
    /*
     * 武进令、时间、首次由
     */
    public static int[] WUJIN = new int[]{-1, -1};
    public static int[] TIME = new int[1];//0上次时间
    public static int[] FIRST = new int[]{-1};
    /*
     * 英雄品质颜色
     */
    public static final int PUB_HERO_quality_PURPLE = 0x7030A0;
    public static final int PUB_HERO_quality_GOLD = 0xFFC000;
    public static final int PUB_HERO_quality_WHITE = 0xFFFFFF;
    /**
     * 0x70C0 equals 0x0070C0 and 0xB050 equals 0x00B050, so both have a zero top colour byte.
     */
    public static final int PUB_HERO_quality_BLUE = 0x70C0;
    public static final int PUB_HERO_quality_GREEN = 0xB050;
    public static int killed_SoldierCount;
    public static boolean isNotShowAnykey;//是否进入游戏展示过"开始游戏"

    /**
     * 初始化等级经验数据表
     */
    public static Vector<HeroData> heroData;//人物数值表
    public static Vector soldierData;

    public static void initXML() {
        // Both tables are set to empty vectors first, so if parsing throws they stay empty. If
        // only soldierXML throws, heroData is already filled and soldierData stays empty.
        heroData = new Vector();
        soldierData = new Vector();
        XMLRead xml = new XMLRead();
        try {
            heroData = xml.heroXML();
            soldierData = xml.soldierXML();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }
}
