/*
 * Runs a screen-based game on an Android SurfaceView, with one render thread that paces frames,
 * advances timers and the current screen's logic, then draws it. Screens are numbered by the
 * SCREEN_ constants, and each one is a UI object that is built, run, drawn, fed input and freed
 * through a matching set of wrapper methods. process_set changes screens on a worker thread: it
 * frees the old screen, builds the new one and picks the music, while processLock pauses running
 * and input and shows a loading view. Screen code queues a change by writing needState, and the
 * next frame's process_run applies it. Saved progress is a string of ";"-separated sections of
 * ","-separated ints, read from SharedPreferences or from the server reply and applied by
 * loadSection.
 */
package android.qjsg.zj.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.data.HeroData;
import android.qjsg.zj.game.GameExist;
import android.qjsg.zj.game.MainGame;
import android.qjsg.zj.net.GameData;
import android.qjsg.zj.net.LoadView;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.save.NeedSave;
import android.qjsg.zj.save.SaveData;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.skill.SkillFather;
import android.qjsg.zj.time.TimerFactory;
import android.qjsg.zj.ui.About;
import android.qjsg.zj.ui.Barracks;
import android.qjsg.zj.ui.Box;
import android.qjsg.zj.ui.Council;
import android.qjsg.zj.ui.DialogBox;
import android.qjsg.zj.ui.GameSet;
import android.qjsg.zj.ui.Help;
import android.qjsg.zj.ui.Menu;
import android.qjsg.zj.ui.Message;
import android.qjsg.zj.ui.Pub;
import android.qjsg.zj.ui.Ranklist;
import android.qjsg.zj.ui.Scene;
import android.qjsg.zj.ui.SelectLevel;
import android.qjsg.zj.ui.SelectRole;
import android.qjsg.zj.ui.Shop;
import android.qjsg.zj.ui.TaiShouFu;
import android.qjsg.zj.ui.Vip;
import android.qjsg.zj.ui.WuJiangYing;
import android.qjsg.zj.utils.Debug;
import android.qjsg.zj.utils.Maths;
import android.qjsg.zj.utils.Tools;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import j2ab.android.music.Music;
import j2ab.android.music.Sound;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * The static mc points at the most recently constructed canvas so other classes can reach it. The
 * surface callbacks start and stop the render thread, and run() is the render loop itself.
 */
public class MainCanvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Screen ids. The negative ones belong to start-up. process_set changes music only for ids of
     * zero or more, so switching to a negative screen leaves the current track alone.
     */
    public static final int SCREEN_LOGO = -100;
    public static final int SCREEN_READY = -4;
    public static final int SCREEN_LOGIN = -3;
    public static final int SCREEN_NOTICE = -2;
    public static final int SCREEN_DATA = -1;
    public static final int SCREEN_MENU = 0;
    public static final int SCREEN_GAME = 1;
    public static final int SCREEN_HELP = 2;
    public static final int SCREEN_SHOP = 3;
    public static final int SCREEN_ACTIVITY = 5;
    public static final int SCREEN_RANKLIST = 6;
    public static final int SCREEN_TAISHOUFU = 7;
    public static final int SCREEN_GUANKA = 8;
    public static final int SCREEN_SLTROLE = 9;
    public static final int SCREEN_PUB = 10;
    public static final int SCREEN_CHARGE = 11;
    public static final int SCREEN_PAY = 12;
    public static final int SCREEN_COUNCIL = 13;
    public static final int SCREEN_SCENE = 14;
    public static final int SCREEN_BARRACKS = 15;
    public static final int SCREEN_VIP = 16;
    public static final int SCREEN_WUJIANGYING = 17;
    public static final int SCREEN_OPENBOX = 18;
    public static final int SCREEN_SET = 19;
    public static final int SCREEN_OTHER = 100;
    public static final int SCREEN_TEST = 9999;
    /**
     * Values for GAME_TYPE, which decides whether mg or mge receives the game screen's run, draw
     * and input calls.
     */
    public static final int GAME_NORMAL = 0;
    public static final int GAME_EXIST = 1;
    public static final String GAME_VER = "游戏版本V1.00";
    public static MainCanvas mc;
    /**
     * Starts as SCREEN_READY. process_set has no free case for it, so the constructor's first
     * switch to SCREEN_LOGO frees nothing.
     */
    public int screenIndex = SCREEN_READY;
    private Thread mThread = null;
    /**
     * While this is false, process_draw draws the menu before anything else on every frame.
     * logo_run sets it false and dataRun sets it true again.
     */
    public boolean isLoginOver = true;
    public boolean isRun = true;
    int count = 0;
    /**
     * Time of the last frame that ran. run() compares the clock against this plus frameTime.
     */
    long start = System.currentTimeMillis();
    /**
     * Minimum number of milliseconds between frames that run().
     */
    public long frameTime = 30;
    public long tempStamp = 0;
    /**
     * Data screen state: 0 means waiting for the load reply, 1 waiting for the save reply, 2 the
     * load failed and 3 the save failed. It is -1 until dataInit runs.
     */
    public int dataState = -1;
    public int dataIndex = -1;
    /**
     * Indexed by dataState - 2, so dataState 2 shows entry 0 and dataState 3 shows entry 1.
     */
    public String[] dataStr = {"下载数据失败", "保存数据失败"};
    /**
     * Exit alert. While its alert flag is set, process_key treats the centre key as confirmation
     * and closes the activity.
     */
    DialogBox msg = new DialogBox();
    /**
     * Message box. While it is shown, keys go to keyMsg and touches are dropped.
     */
    public static Message msg1 = new Message();
    public static LoadView loadView;
    public static boolean NEED_ENCRYPTION = true;
    public static boolean LOGIN_NET = true;
    public static boolean NEED_DEL = false;
    public static String serialNo;
    /**
     * Assigned in the constructor only after loadData, so saveData cannot be used before
     * construction has finished.
     */
    public static SaveData save;
    public static int level_Exist;
    public static boolean sendLoading;
    public static boolean jiangli;
    /**
     * Set by process_set: fromWhere is the screen being left and goWhere is the target screen.
     */
    public static int fromWhere;
    public static int goWhere;

    public static int buyItemID;

    /**
     * Last touch position in logical screen units, that is, raw pixels divided by the canvas
     * scale.
     */
    static int touchX;
    static int touchY;

    public int logo_loop;
    public Bitmap logo1;
    public Bitmap logo2;
    public Bitmap logo3;

    /**
     * Parallel tables indexed by item id, 13 entries each. ITEM_PRICE_fen is ITEM_PRICE times 100
     * (3 becomes 300), and each entry priced 20 or 30 pairs with an ITEM_NUM count of 12.
     */
    static final String[] ITEM_NAME = {"杜康酒", "杜康酒礼包", "高粱酒", "高粱酒礼包", "迷之宝箱", "水晶", "水晶礼包", "强化宝石", "强化宝石礼包", "军机处洗点", "武将疗伤", "复活", "胜利开宝箱"};
    public static final int[] ITEM_PRICE = {3, 30, 2, 20, 2, 2, 20, 2, 20, 5, 2, 2, 2};
    public static final int[] ITEM_PRICE_fen = {300, 3000, 200, 2000, 200, 200, 2000, 200, 2000, 500, 200, 200, 200};
    public static final byte[] ITEM_NUM = {1, 12, 1, 12, 1, 1, 12, 1, 12, 1, 1, 1, 1};
    public static final String[] ITEM_CODE = {"001", "002", "003", "004", "005", "006", "007", "008", "009", "019", "020", "021", "022"};
    /**
     * Maps an item's price to a tier: 2 gives 1, 5 gives 2, 10 gives 3, 20 gives 4, and any other
     * price gives 0. For example, i = 9 (price 5) returns 2 and i = 1 (price 30) returns 0. An i
     * outside 0..12 throws from the array access.
     */
    public static int prorPrice(int i) {
        int j = 0;
        switch (ITEM_PRICE[i]) {
            case 2:
                j = 1;
                break;

            case 5:
                j = 2;
                break;

            case 10:
                j = 3;
                break;

            case 20:
                j = 4;
                break;
        }

        System.out.println("priceIndex:" + j);

        return j;
    }

    public static int GAME_TYPE = GAME_NORMAL;

    public MainGame mg;
    public GameExist mge;
    public HeroData hd;
    /**
     * Set by the login flow. loginDraw counts frames while it is true and closes the app after 60
     * drawn frames, which is at least about 1.8 s at the 30 ms pace.
     */
    public boolean fail;

    public int failTime;
    Menu menu;
    public Help help;
    public Pub pub;
    public Shop shop;
    public int shopID;
    About acti;
    Ranklist ranklist;
    public TimerFactory timerFactory;//定时器工厂类
    SelectRole sltRole;
    public TaiShouFu tsf;
    public SelectLevel slctLevel;
    public Vip vip;
    public Barracks bar;
    public WuJiangYing wujiang;
    Box box;
    /**
     * If either isPub or isQinHuo is set, initWuJiang passes the hero hd to WuJiangYing.
     */
    public boolean isPub;
    public Council cl;
    public static GameData gameData;
    public Scene scene;
    public boolean isQinHuo;
    /**
     * Once this is true, the login screen no longer runs its per-frame step.
     */
    public static boolean haveLogin;
    public GameSet gameSet;

    /**
     * The screen that the latest switch left. runCharge returns to it.
     */
    public int lastScreen;
    public Music music;
    public Sound sound;
    public Player soundPlayer;


    public static boolean LOGIN_ZET = true;
    public static boolean isPause = false;
    public Image qingShaodeng;
    /**
     * -88 means no switch is pending. Any other value is a screen id that process_run switches to
     * at the start of the next frame. While a switch is pending, key and touch input is dropped.
     */
    public static int needState = -88;
    public Image image_bj;
    public int frame;
    public int gcLoop;
    /**
     * True from the call to process_set until its worker thread has finished building the new
     * screen. While it is set, screen logic does not run, input is ignored and a loading view is
     * drawn instead of the screen.
     */
    private boolean processLock;
    public SurfaceHolder surfaceHolder;
    public Paint p;
    Context context;

    /**
     * The order matters: Pub.hero and Pub.isRecruit are filled before loadData parses saved
     * sections. loadData runs before the static save is assigned, which is why loadSection builds
     * its own SaveData.
     */
    public MainCanvas(Context context) {
        super(context);
        this.context = context;
        mc = this;
        p = new Paint();
        surfaceHolder = this.getHolder();
        // Registers this view for surface callbacks. Those callbacks, not the constructor, start
        // the render thread.
        surfaceHolder.addCallback(this);
        timerFactory = new TimerFactory();
        DataManagement.initXML();
        music = new Music();
        sound = new Sound();
        loadView = new LoadView();
        Pub.hero = new HeroData[2];
        for (int i = 0; i < Pub.hero.length; i++) {
            Pub.hero[i] = new HeroData();
        }
        Pub.isRecruit = new boolean[Pub.hero.length];
        gameData = new GameData(MainCanvas.this);
        this.loadData();//读取数据
        save = new SaveData(MainCanvas.this);

        // The first switch: from READY to the logo screen, done on a worker thread.
        process_set(SCREEN_LOGO);
    }

    public void jiazaiQingShaodeng() {

    }

    public void removeQingShaoDeng() {

    }

    /**
     * Clears a fixed area in logical units to opaque black, then draws the current screen. The
     * canvas is already scaled, so this covers the whole view. time1 and time2 record when the
     * draw starts and ends.
     */
    protected void paint(Graphics g) {
        time1 = System.currentTimeMillis();
        Tools.fillRect(g, 0, 0, 1300, 1000, 0xff000000);
        process_draw(g);
        time2 = System.currentTimeMillis();
        if (Debug.SHOW) {
            Tools.drawString(g, "FPS" + Bit.FPS, 0, 0, 20, 8, 0xffffffff);
        }
    }

    /**
     * Setting this true ends the render loop at its next check. Setting it false does not restart
     * a thread that has already exited; surfaceCreated starts a new one.
     */
    public void setFlag(boolean flag) {
        isPause = flag;
    }

    long sTime;
    long time1;
    long time2;
    long time3;
    long time4;
    long span;

    @Override
    public void run() {
        Canvas c = null;
        // The loop lives as long as isPause stays false. surfaceDestroyed ends it by setting the
        // flag.
        while (!isPause) {
            tempStamp = System.currentTimeMillis();
            // Frame pacing: a frame runs only when more than frameTime (30 ms) has passed since the
            // last one, giving at most about 33 frames per second. Otherwise the thread sleeps 18
            // ms and polls again.
            if (tempStamp > frameTime + start) {
                span = tempStamp - start;
                start = tempStamp;
                try {
                    // Locks the surface, wraps it in the Graphics adapter, and scales from the
                    // logical Bit.SCREEN_WIDTH x Bit.SCREEN_HEIGHT space to device pixels.
                    c = surfaceHolder.lockCanvas();
                    Graphics g = new Graphics(c, p);
                    c.scale(QJSGActivity.sx, QJSGActivity.sy);
                    c.save();
                    // Game logic and drawing share the holder's lock, so one frame's run and paint
                    // happen together.
                    synchronized (surfaceHolder) {
                        if (!isPause) {
                            // Timers stop advancing while SkillFather.isRun is set, but the screen
                            // logic still runs.
                            if (!SkillFather.isRun)
                                timerFactory.run();
                            process_run();
                        }
                        // paint runs even if a pause arrived during the frame, so the canvas that
                        // was locked is still filled before it is posted.
                        paint(g);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posts only a canvas that was actually locked. frame counts posted frames.
                    if (c != null) {
                        surfaceHolder.unlockCanvasAndPost(c);
                        frame++;
                    }
                }
            } else {

                try {
                    // An 18 ms sleep is shorter than the 30 ms frame budget, so the next frame
                    // starts at most 18 ms late.
                    Thread.sleep(18);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        QJSGActivity.width = getWidth();
        QJSGActivity.height = getHeight();
        // Scale factors from logical to device pixels. For example, a view twice the logical width
        // gives sx = 2. Drawing multiplies by them and touchEvent divides by them.
        QJSGActivity.sx = QJSGActivity.width / (float) Bit.SCREEN_WIDTH;
        QJSGActivity.sy = QJSGActivity.height / (float) Bit.SCREEN_HEIGHT;
        // Starts a thread only if none has ever been created here. The thread from surfaceCreated
        // usually already exists.
        if (mThread == null) {
            mThread = new Thread(this);
            mThread.start();
        }
        if (isPause) {
            isPause = false;
        }

        Log.i("[dpc]", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        QJSGActivity.width = getWidth();
        QJSGActivity.height = getHeight();
        QJSGActivity.sx = QJSGActivity.width / (float) Bit.SCREEN_WIDTH;
        QJSGActivity.sy = QJSGActivity.height / (float) Bit.SCREEN_HEIGHT;
        // Cleared before the start: the new loop would end at once on the last surface's pause.
        isPause = false;
        // Always starts a fresh loop thread and replaces mThread. The old thread ended when
        // surfaceDestroyed set isPause.
        mThread = new Thread(this);
        mThread.start();
        Log.i("[dpc]", "surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop sees this at its next check and exits after finishing the current frame.
        isPause = true;
        Log.i("[dpc]", "surfaceDestroyed");
    }


    protected void keyPressed(int keyCode) {
        switch (keyCode) {

            // ENTER is folded into DPAD_CENTER, so screens only need to handle one confirm key.
            case KeyEvent.KEYCODE_ENTER:
                process_key(KeyEvent.KEYCODE_DPAD_CENTER);
                break;
            default:
                process_key(keyCode);
                break;
        }
    }

    protected void keyReleased(int keyCode) {
        released_key(keyCode);
    }


    //屏幕设置
    public void process_set(final int index) {
        // Locks before the worker starts, so from the next frame on the old screen no longer runs
        // or takes input while it is being freed.
        processLock = true;
        loadView.init();
        goWhere = index;
        // Freeing and building screens runs on this worker thread, not the render thread.
        // Meanwhile the render thread keeps drawing the loading view, because processLock is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fromWhere = screenIndex;
                switch (screenIndex) {
                    case SCREEN_LOGO:
                        logo_free();
                        break;
                    case SCREEN_NOTICE:
                        noticeFree();
                        break;
                    case SCREEN_DATA:
                        dataFree();
                        break;
                    case SCREEN_LOGIN:
                        loginFree();
                        break;
                    case SCREEN_MENU:
                        menuFree();
                        break;
                    case SCREEN_GAME:
                        // Going from the game to help, charge, shop or the camp keeps the game
                        // object alive. For example, after GAME to SHOP, mg is not freed.
                        if (!(goWhere == SCREEN_HELP ||
                                goWhere == SCREEN_CHARGE ||
                                goWhere == SCREEN_SHOP ||
                                goWhere == SCREEN_WUJIANGYING)) {
                            if (GAME_TYPE == GAME_NORMAL)
                                gameFree();
                            else if (GAME_TYPE == GAME_EXIST)
                                GameExistFree();
                        }
                        break;
                    case SCREEN_HELP:
                        helpFree();
                        break;
                    case SCREEN_SHOP:
                        shopFree();
                        break;
                    case SCREEN_ACTIVITY:
                        activityFree();
                        break;
                    case SCREEN_RANKLIST:
                        ranklistFree();
                        break;
                    case SCREEN_TAISHOUFU:
                        tsfFree();
                        break;
                    case SCREEN_GUANKA:
                        stageFree();
                        break;
                    case SCREEN_SLTROLE:
                        skillSelectFree();
                        break;
                    case SCREEN_PUB:
                        pubFree();
                        break;

                    case SCREEN_CHARGE:
                        freeCharge();
                        break;
                    case SCREEN_VIP:
                        freeVip();
                        break;
                    case SCREEN_COUNCIL:
                        councilFree();
                        break;
                    case SCREEN_SCENE:
                        sceneFree();
                        break;
                    case SCREEN_BARRACKS:
                        barFree();
                        break;
                    case SCREEN_WUJIANGYING:
                        freeWuJiang();
                        break;

                    case SCREEN_OPENBOX:
                        boxFree();
                        break;
                    case SCREEN_SET:
                        set_free();
                        break;

                    case SCREEN_TEST:
                        testFree();
                        break;
                }
                // Records the screen being left before screenIndex moves to the target.
                lastScreen = screenIndex;
                screenIndex = goWhere;
                switch (screenIndex) {
                    // READY builds a menu object as well.
                    case SCREEN_READY:
                        menuInit();
                        ready_init();
                        break;
                    case SCREEN_LOGO:
                        logo_init();
                        break;
                    case SCREEN_NOTICE:
                        noticeInit();
                        break;
                    case SCREEN_DATA:
                        dataInit();
                        break;
                    case SCREEN_LOGIN:
                        loginInit();
                        break;
                    case SCREEN_MENU:
                        menuInit();
                        break;
                    case SCREEN_GAME:
                        // Mirror of the free rule: coming back from help, charge, shop or the camp
                        // reuses the kept game object. For example, after SHOP to GAME, fromWhere
                        // is SHOP, so gameInit is skipped.
                        if (!(fromWhere == SCREEN_HELP ||
                                fromWhere == SCREEN_CHARGE ||
                                fromWhere == SCREEN_SHOP ||
                                fromWhere == SCREEN_WUJIANGYING)) {
                            if (GAME_TYPE == GAME_NORMAL)
                                gameInit();
                            else if (GAME_TYPE == GAME_EXIST)
                                GameExistInit();
                        }
                        break;
                    case SCREEN_HELP:
                        helpInit();
                        break;
                    case SCREEN_SHOP:
                        shopInit();
                        break;
                    case SCREEN_ACTIVITY:
                        activityInit();
                        break;
                    case SCREEN_RANKLIST:
                        ranklistInit();
                        break;
                    case SCREEN_TAISHOUFU:
                        tsfInit();
                        break;
                    case SCREEN_GUANKA:
                        stageInit();
                        break;
                    case SCREEN_SLTROLE:
                        skillSelectInit();
                        break;
                    case SCREEN_PUB:
                        pubInit();
                        break;

                    case SCREEN_CHARGE:
                        initCharge();
                        break;
                    case SCREEN_VIP:
                        initVip();
                        break;
                    case SCREEN_COUNCIL:
                        councilInit();
                        break;
                    case SCREEN_SCENE:
                        sceneInit();
                        break;
                    case SCREEN_BARRACKS:
                        barInit();
                        break;
                    case SCREEN_WUJIANGYING:
                        initWuJiang();
                        break;
                    case SCREEN_OPENBOX:
                        boxInit();
                        break;
                    case SCREEN_SET:
                        set_init();
                        break;
                    case SCREEN_TEST:
                        testInit();
                        break;
                }
                // Stage select loops track 1. The game screen stops music and plays sound 12.
                // Every other non-negative screen loops track 0.
                if (screenIndex >= 0) {
                    if (screenIndex == SCREEN_GUANKA) {
                        music.music_start(1, true);
                    } else if (screenIndex == SCREEN_GAME) {
                        music.music_stop();
                        mc.sound.start(12, 0);
                    } else
                        music.music_start(0, true);
                }
                // Unlocking comes after init, so run, draw and input never reach a screen object
                // that has not been built yet.
                processLock = false;
                loadView.free();
            }
        }).start();
    }


    public void process_draw(Graphics g) {
        // Draws the menu first when it exists, so it shows under the loading view or under the
        // current screen.
        if (!isLoginOver) {
            menuDraw(g);
        }
        // The game screen uses the drawGameLoading view. All others use drawWaiting plus the
        // loading text.
        if (processLock) {//画进度条
            // The game screen uses its own loading view. All other screens use drawWaiting plus
            // the centred loading text.
            if (screenIndex == SCREEN_GAME) {
                if (loadView != null) {
                    loadView.drawGameLoading(g);
                }
            } else {
                if (loadView != null) {
                    loadView.drawWaiting(g);
                }

                Tools.drawString(g, "加载中...", 600, 360, 0xffffff, 16, false, 0, 1);
            }
        } else {
            switch (screenIndex) {
                case SCREEN_LOGO:
                    logo_draw(g);
                    break;
                case SCREEN_NOTICE:
                    noticeDraw(g);
                    break;
                case SCREEN_DATA:
                    dataDraw(g);
                    break;
                case SCREEN_LOGIN:
                    loginDraw(g);
                    break;
                case SCREEN_MENU:
                    menuDraw(g);
                    break;
                case SCREEN_GAME:
                    if (GAME_TYPE == GAME_NORMAL)
                        gameDraw(g);
                    else if (GAME_TYPE == GAME_EXIST)
                        GameExistDraw(g);
                    break;
                case SCREEN_HELP:
                    helpDraw(g);
                    break;

                case SCREEN_SHOP:
                    shopDraw(g);
                    break;
                case SCREEN_ACTIVITY:
                    activityDraw(g);
                    break;
                case SCREEN_RANKLIST:
                    ranklistDraw(g);
                    break;
                case SCREEN_TAISHOUFU:
                    tsfDraw(g);
                    break;
                case SCREEN_GUANKA:
                    stageDraw(g);
                    break;
                case SCREEN_SLTROLE:
                    skillSelectDraw(g);
                    break;
                case SCREEN_PUB:
                    pubDraw(g);
                    break;

                case SCREEN_CHARGE:
                    drawCharge(g);
                    break;
                case SCREEN_VIP:
                    drawVip(g);
                    break;
                case SCREEN_COUNCIL:
                    councilDraw(g);
                    break;

                case SCREEN_SCENE:
                    sceneDraw(g);
                    break;
                case SCREEN_BARRACKS:
                    barDraw(g);
                    break;
                case SCREEN_WUJIANGYING:
                    drawWuJiang(g);
                    break;
                case SCREEN_OPENBOX:
                    boxDraw(g);
                    break;
                case SCREEN_SET:
                    set_draw(g);
                    break;

                case SCREEN_TEST:
                    testDraw(g);
                    break;
            }
            // Overlays are drawn in order on top of the screen: progress view, exit alert, message
            // box, and the payment waiting view last.
            if (loadView != null) {
                loadView.draw(g);//显示进度条
            }


            if (msg.isAlertMessage()) {//返回键提示
                msg.draw(g, 14);
            }
            if (msg1.isShow()) {
                msg1.draw(g);
            }


            if (QJSGActivity.pay_sending) {
                if (loadView != null) {
                    loadView.drawWaiting(g);//支付中...
                }
            }
        }
    }

    public void process_run() {
        // A queued switch takes priority. That frame starts process_set and skips the screen's
        // run, and from then on processLock keeps screen logic paused until the switch has
        // finished.
        if (needState != -88) {
            process_set(needState);
            needState = -88;
        } else {
            if (!processLock) {
                switch (screenIndex) {
                    case SCREEN_READY:
                        ready_run();
                        break;
                    case SCREEN_LOGO:
                        logo_run();
                        break;
                    case SCREEN_NOTICE:
                        noticeRun();
                        break;
                    case SCREEN_LOGIN:
                        // Login logic stops running once haveLogin is set.
                        if (!haveLogin) {
                            loginRun();
                        }
                        break;
                    case SCREEN_DATA:
                        dataRun();
                        break;
                    case SCREEN_MENU:
                        menuRun();
                        break;
                    case SCREEN_GAME:
                        if (GAME_TYPE == GAME_NORMAL)
                            gameRun();
                        else if (GAME_TYPE == GAME_EXIST)
                            GameExistRun();
                        break;
                    case SCREEN_HELP:
                        helpRun();
                        break;

                    case SCREEN_SHOP:
                        shopRun();
                        break;
                    case SCREEN_ACTIVITY:
                        activityRun();
                        break;
                    case SCREEN_RANKLIST:
                        ranklistRun();
                        break;
                    case SCREEN_TAISHOUFU:
                        tsfRun();
                        break;
                    case SCREEN_GUANKA:
                        stageRun();
                        break;
                    case SCREEN_SLTROLE:
                        skillSelectRun();
                        break;
                    case SCREEN_PUB:
                        pubRun();
                        break;

                    case SCREEN_CHARGE:
                        runCharge();
                        break;
                    case SCREEN_VIP:
                        runVip();
                        break;
                    case SCREEN_COUNCIL:
                        councilRun();
                        break;

                    case SCREEN_SCENE:
                        // Installs a completion listener on the music player on every frame of the
                        // scene screen. When the current track ends, track 0 starts again with its
                        // flag false.
                        music.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                music.music_start(0, false);
                            }
                        });
                        sceneRun();
                        break;
                    case SCREEN_BARRACKS:
                        barRun();
                        break;
                    case SCREEN_WUJIANGYING:
                        runWuJiang();
                        break;
                    case SCREEN_OPENBOX:
                        boxRun();
                        break;
                    case SCREEN_SET:
                        set_run();
                        break;
                    case SCREEN_TEST:
                        testRun();
                        break;
                }
            }
        }
    }

    public void keyMsg(int keyDown) {
        switch (keyDown) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Confirm closes the box only when its type is 1. Back always closes it. Any other
                // key goes to the box itself.
                if (msg1.getMsgType() == 1) {
                    msg1.closeMsg();
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                msg1.closeMsg();
                break;
            default:
                msg1.key(keyDown);
                break;
        }
    }

    public void process_key(int keyDown) {
        // Keys are dropped while a payment is being sent, while a switch is queued, while the
        // network is busy, during a switch, or while sendLoading is set.
        if (!QJSGActivity.pay_sending) {//支付
            if (needState == -88) {
                if (!Bit.NETING && !processLock && !sendLoading) {
                    // Priority order: the message box first, then the exit alert, then the current
                    // screen. Screens not listed in the switch ignore keys.
                    if (msg1.isShow()) {
                        keyMsg(keyDown);
                    } else if (msg.isAlertMessage()) {//是否确定关闭
                        switch (keyDown) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                // Centre on the exit alert closes the activity. Any other key
                                // leaves the alert open.
                                QJSGActivity.getInstance().onDestroy();
                                msg.setAlertMessage(false);
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (screenIndex) {
                            case SCREEN_MENU:
                                menuKey(keyDown);
                                break;
                            case SCREEN_GAME:
                                if (MainCanvas.GAME_TYPE == MainCanvas.GAME_NORMAL)
                                    gameKeyDown(keyDown);
                                else if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST)
                                    GameExistDown(keyDown);
                                break;
                            case SCREEN_HELP:
                                helpKeyDown(keyDown);
                                break;
                            case SCREEN_SHOP:
                                shopKey(keyDown);
                                break;
                            case SCREEN_ACTIVITY:
                                activityKeyDown(keyDown);
                                break;
                            case SCREEN_RANKLIST:
                                ranklistKey(keyDown);
                                break;
                            case SCREEN_TAISHOUFU:
                                tsfKeyDown(keyDown);
                                break;
                            case SCREEN_GUANKA:
                                stageKeyDown(keyDown);
                                break;
                            case SCREEN_SLTROLE:
                                skillSelectKeyDown(keyDown);
                                break;
                            case SCREEN_PUB:
                                pubKeyDown(keyDown);
                                break;

                            case SCREEN_CHARGE:
                                keyDownCharge(keyDown);
                                break;
                            case SCREEN_VIP:
                                keyDownVip(keyDown);
                                break;

                            case SCREEN_COUNCIL:
                                councilKeyDown(keyDown);
                                break;
                            case SCREEN_SCENE:
                                sceneKeyDown(keyDown);
                                break;
                            case SCREEN_BARRACKS:
                                barKeyDown(keyDown);
                                break;
                            case SCREEN_WUJIANGYING:
                                keyWuJiang(keyDown);
                                break;
                            case SCREEN_OPENBOX:
                                boxKeyDown(keyDown);
                                break;
                            case SCREEN_SET:
                                set_key(keyDown);
                                break;
                            case SCREEN_TEST:
                                testKey(keyDown);
                                break;
                        }
                    }
                }
            }
        }
    }

    public void touchEvent(MotionEvent event) {
        if (needState == -88) {
            // Converts to logical units before the gate. For example, with sx = 2 a raw x of 400
            // becomes 200. Unlike keys, touches are not blocked by a payment in progress.
            touchX = (int) (event.getX() / QJSGActivity.sx);
            touchY = (int) (event.getY() / QJSGActivity.sy);
            // Touches are dropped while the network is busy, during a switch, or while the message
            // box is shown.
            if (!Bit.NETING && !processLock && !msg1.isShow()) {
                switch (screenIndex) {
                    case SCREEN_GAME:
                        if (MainCanvas.GAME_TYPE == MainCanvas.GAME_NORMAL)
                            gameTouchEvent(event);
                        else if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST)
                            GameExistTouchEvent(event);
                        break;
                    case SCREEN_HELP:
                        helpTouchEvent(event);
                        break;
                    case SCREEN_SHOP:
                        shopTouchEvent(event);
                        break;
                    case SCREEN_MENU:
                        menuTouchEvent(event);
                        break;
                    case SCREEN_TAISHOUFU:
                        tsfTouchEvent(event);
                        break;
                    case SCREEN_GUANKA:
                        stageTouchEvent(event);
                        break;
                    case SCREEN_SLTROLE:
                        skillSelectTouchEvent(event);
                        break;
                    case SCREEN_PUB:
                        pubTouchEven(event);
                        break;
                    case SCREEN_CHARGE:
                        touchEventCharge(event);
                        break;
                    case SCREEN_COUNCIL:
                        councilTouchEvent(event);
                        break;
                    case SCREEN_SCENE:
                        sceneTouchEvent(event);
                        break;
                    case SCREEN_BARRACKS:
                        barTouchEvent(event);
                        break;
                    case SCREEN_WUJIANGYING:
                        touchEventWuJiang(event);
                        break;
                    case SCREEN_OPENBOX:
                        boxTouchEvent(event);
                        break;

                    case SCREEN_SET:
                        set_touchEvent(event);
                        break;

                }
            }
        }
    }

    //按键松开
    public void released_key(int keyCode) {
        // Only the game, council and scene screens react to key release, and only processLock
        // blocks them.
        if (!processLock) {
            switch (screenIndex) {
                case SCREEN_GAME:
                    if (MainCanvas.GAME_TYPE == MainCanvas.GAME_NORMAL)
                        gameKeyUp(keyCode);
                    else if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST)
                        GameExistUp(keyCode);
                    break;
                case SCREEN_COUNCIL:
                    councilKeyUp(keyCode);
                    break;
                case SCREEN_SCENE:
                    sceneKeyUp(keyCode);
                    break;
            }
        }
    }

    public void loginInit() {
        fail = false;
        failTime = 0;
        // Sends the login request. The reply is parsed by GameData through onFinish.
        gameData.send_login();
    }

    public void loginFree() {

    }

    public void loginDraw(Graphics g) {
        if (fail) {
            // The failure counter advances in draw, so the 60-frame delay before closing depends
            // on how many frames are drawn.
            Tools.drawString(g, "登录失败!", Bit.SCREEN_HEIGHT / 2, Bit.SCREEN_HEIGHT / 2, 0x000000, 16, -1);
            failTime++;
            if (failTime >= 60) {
                QJSGActivity.getInstance().onDestroy();
            }
        }

        // Also shows a data load or save failure message while dataState is 2 or 3.
        if (dataState == 2 || dataState == 3) {
            Tools.drawString(g, dataStr[dataState - 2], 269, 242, 0x000000, 8, -1);
        }
    }

    public void loginRun() {

    }

    //解析字符串，为数据赋值
    public boolean cutString(String data) {
        try {
            // Section i of the string goes to loadSection(i). Any exception returns false, but
            // sections already applied stay applied.
            String[] saveStr = Maths.spiltString(data, ";");
            for (int i = 0; i < saveStr.length; i++) {
                Debug.pl("data[" + i + "]:" + saveStr[i]);
                loadSection(i, saveStr[i]);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public void loadSection(int index, String value) {
        // An empty section is skipped, which leaves that part of the saved data as it was.
        if (value.length() > 0) {
            // Each section gets its own SaveData, whose needSave pushes the freshly parsed array
            // into the game state.
            SaveData sa = new SaveData(this);
            String[] data = Maths.split(value, ",");
            // Sections 0 to 10 map to NeedSave.saveData1 to saveData11 and their update methods.
            // Any section past index 10 is ignored.
            if (index == 0) {
                NeedSave.saveData1 = Maths.getIntArray(data);
                sa.needSave.updateSaveData1();
            } else if (index == 1) {
                NeedSave.saveData2 = Maths.getIntArray(data);
                sa.needSave.updateSaveData2();
            } else if (index == 2) {
                NeedSave.saveData3 = Maths.getIntArray(data);
                sa.needSave.updateSaveData3();
            } else if (index == 3) {
                // Sections 3 and 7 are parsed with Maths.getIntArrayData and an extra argument of
                // 20 and 2, not with the flat getIntArray used by the others.
                for (int ii = 0; ii < NeedSave.saveData4.length; ii++) {
                    NeedSave.saveData4 = Maths.getIntArrayData(data, 20);
                }
                sa.needSave.updateSaveData4();
            } else if (index == 4) {
                NeedSave.saveData5 = Maths.getIntArray(data);
                sa.needSave.updateSaveData5();
            } else if (index == 5) {
                NeedSave.saveData6 = Maths.getIntArray(data);
                sa.needSave.updateSaveData6();
            } else if (index == 6) {
                NeedSave.saveData7 = Maths.getIntArray(data);
                sa.needSave.updateSaveData7();
            } else if (index == 7) {
                for (int ii = 0; ii < NeedSave.saveData8.length; ii++) {
                    NeedSave.saveData8 = Maths.getIntArrayData(data, 2);
                }
                sa.needSave.updateSaveData8();
            } else if (index == 8) {
                NeedSave.saveData9 = Maths.getIntArray(data);
                sa.needSave.updateSaveData9();
            } else if (index == 9) {
                NeedSave.saveData10 = Maths.getIntArray(data);
                sa.needSave.updateSaveData10();
            } else if (index == 10) {
                NeedSave.saveData11 = Maths.getIntArray(data);
                sa.needSave.updateSaveData11();
            }
        }
    }

    public void loginKey(int keyDown) {

    }

    /**
     * Sends the ad request, then moves on to the data screen without waiting for a reply; the
     * switch is queued, as this runs inside the notice screen's own switch.
     */
    public void noticeInit() {
        gameData.Ad_send();
        needState = SCREEN_DATA;
    }

    public void noticeFree() {

    }

    public void noticeDraw(Graphics g) {

    }

    public void noticeRun() {

    }

    public void noticeKey(int keyDown) {

    }

    public void dataInit() {
        dataState = 0;
        dataIndex = 0;
    }

    public void dataFree() {

    }

    public void dataDraw(Graphics g) {
        if (dataState == 2 || dataState == 3) {
            Tools.drawString(g, dataStr[dataState - 2], 269, 242, 0x000000, 8, -1);
        }
    }

    public void dataRun() {
        switch (dataState) {
            case 0:
                // Polls the flag that GameData sets once the load reply arrives, and clears it so
                // each reply is handled once.
                if (gameData.load_over) {
                    gameData.load_over = false;
                    if (GameData.load_Result.equals("0")) {

                        // Same section layout as the local save, so each part goes through
                        // loadSection before the menu opens.
                        String[] data = Maths.split(GameData.load_DataValue, ";");
                        for (int ii = 0; ii < data.length; ii++) {
                            Debug.pl("data[" + ii + "]" + data[ii]);
                            loadSection(ii, data[ii]);
                        }
                        process_set(SCREEN_MENU);
                        isLoginOver = true;
                    } else if (GameData.load_Result.equals("2017")) {
                        saveData();
                        gameData.save_send(save.getAllStringMake());
                        dataState = 1;
                    } else {
                        dataState = 2;
                    }
                }
                break;
            case 1:
                if (gameData.save_over) {
                    gameData.save_over = false;
                    // A save result of "0" opens the menu and resets the state. Anything else
                    // moves to state 3, which shows the save failure text.
                    if (GameData.save_Result.equals("0")) {
                        process_set(SCREEN_MENU);
                        isLoginOver = true;
                        dataState = 0;
                    } else {
                        dataState = 3;
                    }
                }
                break;
        }
    }

    public void dataKey(int keyDown) {

    }

    /**
     * Stores every section as one string under "SAVE_STRING" in the "QJSG_SAVE" preferences
     * (private). commit writes synchronously.
     */
    public static void saveData() {
        // Needs the static save, which the constructor assigns.
        String data = save.getAllStringMake();
        SharedPreferences sp = QJSGActivity.DEFAULT_ACTIVITY.getSharedPreferences("QJSG_SAVE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("SAVE_STRING", data);
        editor.commit();
    }

    public void loadData() {
        SharedPreferences sp = QJSGActivity.DEFAULT_ACTIVITY.getSharedPreferences("QJSG_SAVE", Context.MODE_PRIVATE);
        // The default "none" means nothing has been stored, so the current data is left untouched.
        // A stored string has the same ";"-separated section layout as the server data.
        String data = sp.getString("SAVE_STRING", "none");
        if (!data.equals("none")) {
            String[] data1 = Maths.split(data, ";");
            for (int i = 0; i < data1.length; i++) {
                System.out.println("data[" + i + "]" + data1[i]);
                loadSection(i, data1[i]);
            }
        }
    }


    public void menuInit() {
        menu = new Menu(this);
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. Month and day take two digits each (yyyymmdd),
     * so later days give larger numbers.
     */
    public static String getTime() {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
        int day = ca.get(Calendar.DATE);
        return (year * 10000 + (month + 1) * 100 + day) + "";
    }

    /**
     * The string has eight digits, so it fits in an int.
     */
    public static int getNowTime() {
        return Integer.parseInt(getTime());
    }

    public void menuFree() {
        menu.free();
        menu = null;
    }

    public void menuDraw(Graphics g) {
        // Guarded against null because process_draw may call this when no menu has been built.
        // menuRun and menuKey have no such guard.
        if (menu != null) {
            menu.draw(g);
        }
    }

    public void menuRun() {
        menu.run();
    }

    public void menuKey(int keyDown) {
        menu.keyDown(keyDown);
    }

    public void menuTouchEvent(MotionEvent event) {
        menu.touchEvent(event);
    }

    public void barInit() {

        // Every screen below follows the same pattern: Init builds a fresh object, the run, draw,
        // key and touch wrappers forward to it, and Free releases it and sets it to null. The
        // forwarders rely on process_set having called Init before it cleared processLock.
        bar = new Barracks(this);
    }

    public void barDraw(Graphics g) {
        bar.draw(g);
    }

    public void barKeyDown(int keyDown) {
        bar.keyDown(keyDown);
    }

    public void barTouchEvent(MotionEvent event) {
        bar.touchEvent(event);
    }

    public void barRun() {
        bar.run();
    }

    public void barFree() {
        bar.free();
        bar = null;
    }

    public void sceneInit() {
        scene = new Scene(this);
    }

    public void sceneDraw(Graphics g) {
        scene.draw(g);
    }

    public void sceneKeyDown(int keyDown) {
        scene.keyDown(keyDown);
    }

    public void sceneTouchEvent(MotionEvent event) {
        scene.touchEvent(event);
    }

    public void sceneKeyUp(int keyCode) {

    }

    public void sceneRun() {
        scene.run();
    }

    public void sceneFree() {
        scene.free();
        scene = null;
    }

    public void gameInit() {
        mg = new MainGame(this);
    }

    public void gameFree() {
        // Not called when the game is left for help, charge, shop or the camp, so mg lives on
        // across those screens.
        mg.free();
        mg = null;
    }

    public void GameExistInit() {
        mge = new GameExist(this);
    }

    public void GameExistFree() {
        // Drops the reference without calling any free method on the object.
        mge = null;
    }

    public void GameExistDown(int keyDown) {
        mge.keyExist(keyDown);
    }

    public void GameExistTouchEvent(MotionEvent event) {
        mge.touchTouch(event);
    }

    public void GameExistUp(int keyCode) {
        mge.keyUp(keyCode);
    }

    public void GameExistDraw(Graphics g) {
        mge.drawExist(g);
    }

    public void GameExistRun() {
        mge.runExist();
    }

    public void gameKeyDown(int keyDown) {
        mg.keyDown(keyDown);
    }

    public void gameTouchEvent(MotionEvent event) {
        mg.touchTouch(event);
    }

    public void gameKeyUp(int keyCode) {
        mg.keyUp(keyCode);
    }

    public void gameDraw(Graphics g) {
        mg.draw(g);
    }

    public void gameRun() {
        mg.run();
    }


    public void councilInit() {
        cl = new Council(this);
    }

    public void councilDraw(Graphics g) {
        cl.draw(g);
    }

    public void councilKeyDown(int keyDown) {
        cl.keyDown(keyDown);
    }

    public void councilTouchEvent(MotionEvent event) {
        cl.touchEvent(event);
    }

    public void councilKeyUp(int keyCode) {
        cl.keyUp(keyCode);
    }

    public void councilRun() {
        cl.run();
    }

    public void councilFree() {
        cl.free();
        cl = null;
    }

    public void helpInit() {
        help = new Help(this);
    }

    public void helpFree() {
        help.free();
        help = null;
    }

    public void helpDraw(Graphics g) {
        help.draw(g);
    }

    public void helpRun() {
        help.run();
    }

    public void helpKeyDown(int keyDown) {
        help.keyDown(keyDown);
    }

    public void helpTouchEvent(MotionEvent event) {
        help.touchEvent(event);
    }

    //商店

    public void shopInit() {
        shop = new Shop(this);
    }

    public void shopFree() {
        shop.free();
        shop = null;
    }

    public void shopDraw(Graphics g) {
        shop.draw(g);
    }

    public void shopRun() {
        shop.run();
    }

    public void shopKey(int keyDown) {
        shop.keyDown(keyDown);
    }

    public void shopTouchEvent(MotionEvent event) {
        shop.touchEvent(event);
    }

    // 活动
    public void activityInit() {
        acti = new About(this);
    }

    public void activityFree() {
        // Calls free but keeps the reference. The next activityInit replaces it. ranklistFree
        // works the same way.
        acti.free();
    }

    public void activityDraw(Graphics g) {
        acti.draw(g);
    }

    public void activityRun() {
        acti.run();
    }

    public void activityKeyDown(int keyDown) {
        acti.keyDown(keyDown);
    }

    //排行榜
    public void ranklistInit() {
        ranklist = new Ranklist(this);
    }

    public void ranklistFree() {
        ranklist.free();
    }

    public void ranklistDraw(Graphics g) {
        ranklist.draw(g);
    }

    public void ranklistRun() {
        ranklist.run();
    }

    public void ranklistKey(int keyDown) {
        ranklist.keyDown(keyDown);
    }

    //选关
    public void stageInit() {
        slctLevel = new SelectLevel(this);
    }

    public void stageDraw(Graphics g) {
        slctLevel.draw(g);
    }

    public void stageKeyDown(int keyDown) {
        slctLevel.keyDown(keyDown);
    }

    public void stageTouchEvent(MotionEvent event) {
        slctLevel.touchEvent(event);
    }

    public void stageRun() {
        slctLevel.run();
    }

    public void stageFree() {
        slctLevel.free();
        slctLevel = null;
    }

    //太守府
    public void tsfInit() {
        tsf = new TaiShouFu(this);
    }

    public void tsfDraw(Graphics g) {
        tsf.draw(g);
    }

    public void tsfKeyDown(int keyDown) {
        tsf.keyDown(keyDown);
    }

    public void tsfTouchEvent(MotionEvent event) {
        tsf.touchEvent(event);
    }

    public void tsfRun() {
        tsf.run();
    }

    public void tsfFree() {
        tsf.free();
        tsf = null;
    }


    public void skillSelectInit() {
        sltRole = new SelectRole(this);
    }

    public void skillSelectDraw(Graphics g) {
        sltRole.draw(g);
    }

    public void skillSelectKeyDown(int keyDown) {
        sltRole.keyDown(keyDown);
    }

    public void skillSelectTouchEvent(MotionEvent event) {
        sltRole.touchEvent(event);
    }

    public void skillSelectRun() {
        sltRole.run();
    }

    public void skillSelectFree() {
        sltRole.free();
        sltRole = null;
    }


    //初始化计费界面
    public void initCharge() {

    }

    //计费的绘制
    public void drawCharge(Graphics g) {

    }

    //计费的按键处理
    public void keyDownCharge(int keyDown) {

    }

    //计费触摸事件
    public void touchEventCharge(MotionEvent event) {

    }

    //运行: the charge screen hands straight back to the screen it came from
    public void runCharge() {
        // Because this runs on the charge screen's first frame, a trip from the game goes GAME to
        // CHARGE and back to GAME, and the game object is reused since fromWhere is CHARGE.
        needState = lastScreen;
    }

    //释放资源
    public void freeCharge() {

    }


    public void pubInit() {
        pub = new Pub(this);
    }

    public void pubDraw(Graphics g) {
        pub.draw(g);
    }

    public void pubKeyDown(int keyDown) {
        pub.keyDown(keyDown);
    }

    public void pubTouchEven(MotionEvent event) {
        pub.touchEvent(event);
    }

    public void pubRun() {
        pub.run();
    }

    public void pubFree() {
        pub.free();
        pub = null;
    }

    //vip
    public void initVip() {
        vip = new Vip(this);
    }

    public void freeVip() {
        vip.free();
        vip = null;

    }

    public void drawVip(Graphics g) {
        vip.draw(g);
    }

    public void keyDownVip(int keyDown) {
        vip.keyDown(keyDown);
    }

    public void runVip() {
        vip.run();
    }

    //武将营
    public void initWuJiang() {
        // Passes the hero hd when either isPub or isQinHuo is set, and otherwise uses the plain
        // constructor. Neither flag is cleared here.
        if (isPub) {
            wujiang = new WuJiangYing(this, hd);
        } else if (isQinHuo) {
            wujiang = new WuJiangYing(this, hd);
        } else {
            wujiang = new WuJiangYing(this);
        }

    }

    public void freeWuJiang() {
        wujiang.free();
        wujiang = null;
    }

    public void drawWuJiang(Graphics g) {
        wujiang.draw(g);
    }

    public void keyWuJiang(int keyDown) {
        wujiang.keyDown(keyDown);
    }

    public void touchEventWuJiang(MotionEvent event) {
        wujiang.touchEvent(event);
    }

    public void runWuJiang() {
        wujiang.run();
    }

    //开宝箱
    public void boxInit() {
        box = new Box(this);
    }

    public void boxFree() {
        box.free();
        box = null;
    }

    public void boxDraw(Graphics g) {
        box.draw(g);
    }

    public void boxKeyDown(int keyDown) {
        box.keyDown(keyDown);
    }

    public void boxTouchEvent(MotionEvent event) {
        box.touchEvent(event);
    }

    public void boxRun() {
        box.run();
    }

    public void testInit() {

    }

    public void testFree() {


    }

    public void testDraw(Graphics g) {


    }

    public void testRun() {


    }

    public void testKey(int keyDown) {

    }


    public void set_init() {
        gameSet = new GameSet(this);
        // Unlike the other screens, this one needs an explicit init call after it is constructed.
        gameSet.init();
    }

    public void set_draw(Graphics g) {
        gameSet.paint(g);
    }

    public void set_key(int keyDown) {
        gameSet.setKey(keyDown);
    }

    public void set_touchEvent(MotionEvent event) {
        gameSet.setTouchEvent(event);
    }

    public void set_free() {
        // Uses noDraw as this screen's release step before dropping the reference.
        gameSet.noDraw();
        gameSet = null;
    }

    public void set_run() {
        gameSet.run();
    }

    public void ready_init() {

    }

    public void ready_protocols(String value) {
        gameData.ready_protocols(value);
    }

    public void ready_run() {

    }


    public void logo_init() {
        // Each image is decoded only if it is not already held. logo_free clears them, so a later
        // visit decodes them again.
        if (logo2 == null) {
            logo2 = BitmapFactory.decodeStream(ResManager.openFileStream("/logo/logo0.jpg"));
        }
        if (logo3 == null) {
            logo3 = BitmapFactory.decodeStream(ResManager.openFileStream("/logo/logo1.jpg"));
        }
        // Starting at 101 places drawLogo in its second band (100 to 159), so logo3 is shown
        // full-screen from the first frame.
        logo_loop = 101;
    }

    public void logo_draw(Graphics g) {
        drawLogo(g);
    }

    public void logo_run() {
        logo_loop++;
        // After 50 frames (101 to 151, at least about 1.5 s at the 30 ms pace), turns on the
        // background menu and queues the menu screen.
        if (logo_loop > 150) {
            isLoginOver = false;
            needState = SCREEN_MENU;
        }
    }

    public void drawLogo(Graphics g) {
        if (logo_loop < 100) {
            if (logo2 != null) {

                // First band: a white fill with logo2 centred. A shift right by 1 halves the spare
                // space; for example, a logical width of 800 and an image 400 wide gives x = 200.
                Tools.fillRect(g, 0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT, 0xffffff);
                g.drawImage(logo2, (Bit.SCREEN_WIDTH - logo2.getWidth()) >> 1, (Bit.SCREEN_HEIGHT - logo2.getHeight()) >> 1, 0);
            }
        } else if (logo_loop < 160) {
            if (logo3 != null) {
                g.drawImage(logo3, 0, 0, 0);
            }
        }
    }

    public void logo_free() {
        // Recycles each bitmap and sets it to null, so their memory is released and logo_init
        // knows to reload them.
        if (logo1 != null) {
            logo1.recycle();
            logo1 = null;
        }
        if (logo2 != null) {
            logo2.recycle();
            logo2 = null;
        }
        if (logo3 != null) {
            logo3.recycle();
            logo3 = null;
        }
    }

    public void onFinish(String value) {

        // Each GameData protocol parser receives the same reply string, and the choice of which
        // one acts is made inside GameData.
        gameData.login_protocols(value);
        gameData.load_protocols(value);
        gameData.save_protocols(value);
        gameData.Buy_protocols(value);
        gameData.See_protocols(value);
        gameData.pass_protocols(value);
        gameData.Ad_protocols(value);
        gameData.Service_protocols(value);
        gameData.Consume_protocols(value);
        gameData.ready_protocols(value);
    }

    public void onFinishText(String value) {
        gameData.onFinishText(value);
    }
}
