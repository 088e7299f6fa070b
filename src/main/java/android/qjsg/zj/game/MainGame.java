/*
 * Runs one battle screen as a state machine. The static state field holds the current phase:
 * teaching, fighting, win, lose or pause. The sentinel-valued turnState, changeWinState and
 * isChangeLoseState fields queue switches that run() applies on its next tick, and input and
 * drawing wait while one is pending. process_set frees the bitmaps of the phase being left and
 * loads those of the next, while draw, run, keyDown and touchTouch dispatch to GameUI or to the
 * win, lose and pause handlers. A win goes through a drop roll, an optional recruitment of the
 * defeated enemy hero and a score page that saves progress and leaves through
 * MainCanvas.needState; a loss offers a paid revive, then a failure screen with a gift pack.
 */
package android.qjsg.zj.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.character.Hero;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.data.HeroData;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.net.PayListener;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.time.Timer;
import android.qjsg.zj.time.TimerFactory;
import android.qjsg.zj.ui.DialogBox;
import android.qjsg.zj.ui.GeneralBG;
import android.qjsg.zj.ui.LiBao;
import android.qjsg.zj.ui.LiBaoCallBack;
import android.qjsg.zj.ui.Message;
import android.qjsg.zj.ui.SelectLevel;
import android.qjsg.zj.utils.Maths;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;

import javax.microedition.lcdui.Graphics;

/**
 * 战斗进程
 * 
 */
public class MainGame {
	public static boolean isGame = false;

	/**
	 * Current phase, one of the constants below. It is static, so every MainGame shares it, and
	 * pause resume and the revive callbacks also assign it directly without going through
	 * process_set.
	 */
	public static int state;
	/**
	 * Pending phase switch, where -88 means none. run() hands any other value to process_set and
	 * then resets it; draw, keyDown and touchTouch do nothing while it is set.
	 */
	public static int turnState = -88;
	public static final int START = 0;
	public static final int GAMING = 1;
	public static final int OVER = 2;
	public static final int WIN = 3;
	public static final int LOSE = 4;
	public static final int PAUSE = 5;
	public static final int TEACH = 6;

	private boolean isShan;// 是否闪烁
	private int stateShan;// 闪烁的取反变量(0:闪烁未取反,1:取反)
	/**
	 * Blink counter that swings between -1 and 6 to drive isShan; the teaching hand image also
	 * bobs by this amount.
	 */
	private int loop;

	public static boolean noBackGame = false;
	public static final byte HUODEDAOJU = 0;
	public static final byte ZHAOMUWUJIANG = 1;
	public static final byte WINFRAME = 2;
	/**
	 * Page of the victory screen, one of the three byte constants above; it is assigned only by
	 * changeWinState(byte).
	 */
	public byte winState;
	/**
	 * Pending victory-page switch, where -11 means none; run() applies it on its next tick and
	 * resets it. It is static, so it is shared across instances.
	 */
	public static byte changeWinState = -11;// 切换

	int[] saveIndex = { 4, 5 };
	int[] saveIndex_zmHero = { 4, 5 };
	int[] saveIndex_level = { 1, 9 };

	/**
	 * While true, the gift pack draws on top and receives all key input ahead of the message box
	 * and the phase handlers.
	 */
	boolean showLiBao = false;
	LiBao libao;
	public int teachState = 0;
	/**
	 * Shared message box. Type 1 is a one-button notice and type 2 a yes/no prompt; its event
	 * number tells keyMsg and touchTouch what confirming does.
	 */
	Message msg = new Message();
	public MainCanvas mc;
	GameUI gameUI;

	/**
	 * Created when GAMING begins; winInit reads it once and then drops it.
	 */
	public Timer timer_useTime;
	public int shijiyongshi;
	public Bitmap img_Title;
	public Bitmap img_but;
	public Bitmap img_quedingjixu;
	public Bitmap img_xingxing;
	private DCharacter dc_Avatar;
	private Bitmap img_type;
	public Bitmap butx1;
	public Bitmap butx2;
	public Bitmap shi;
	public Bitmap fou;
	public Bitmap jtDc;
	GeneralBG gBg;

	public int scoreNum = 0;
	/**
	 * Victory score parts: [1] hero HP, [2] attribute and experience rating, [3] level bonus,
	 * while [0] stays zero. changeWinState(0) allocates it, so the score page needs that page to
	 * have run first.
	 */
	public int[] score;
	private int shifouIndex;
	/**
	 * Hero rolled for recruitment on the victory screen; it is also handed to MainCanvas when the
	 * player chooses to merge.
	 */
	public HeroData hd;
	/* 是否获得了道具 */
	public boolean noJianLi = false;
	// 各职业经验等级提升数
	public int[] addExp = new int[5];
	/**
	 * As in addExp, index 0 is the player's hero and 1 to 4 are the foot, spear, cavalry and
	 * archer troops shown in the victory text.
	 */
	public int[] addLv = new int[5];

	/**
	 * Same cumulative bounds that zhaoMuWuJiang compares against as literals.
	 */
	public int[] quan = { 40, 65, 75, 79, 80 };// 概率范围(40 65 75 79 80);
	/**
	 * Position of the recruit's template in DataManagement.heroData; it stays -1 until initHeroPro
	 * finds a match.
	 */
	int heroIndex = -1;
	/**
	 * Animation file stems, indexed by heroIndex to load /<name>.role for the recruit's portrait.
	 */
	String[] resName = { "liubei", "guanyu", "zhangfei", "huangzhong",
			"zugeliang", "pangtong", "weiyan", "jiangwei", "machao",
			"zhaoyun", "zhangjiao", "dongzhuo", "huaxiong", "lvbu",
			"zhangliao", "guojia", "yuanshao", "xuchu", "zhanghe", "caoren",
			"xiahoudun", "caocao", "xiahouyuan", "menghuo", "luxun", "lvmeng",
			"sunquan", "simayi", "diaochan" };
	// 掉落率(依次:水晶、力量宝石、体质宝石、敏捷宝石、高粱酒、杜康酒、强化宝石)
	public int[] easilyRateNum = { 2, 20, 20, 20, 3, 1, 1 };
	// 掉落率(依次:水晶、力量宝石、体质宝石、敏捷宝石、高粱酒、杜康酒、强化宝石)
	public int[] difficultyRateNum = { 4, 25, 25, 25, 6, 2, 2 };
	// 是否掉落该道具(7种道具 依次:水晶、力量宝石、体质宝石、敏捷宝石、高粱酒、杜康酒、强化宝石)
	public boolean[] isGetProp = new boolean[7];
	/**
	 * Drop labels in the same order as isGetProp and both rate tables; bossDrop joins the chosen
	 * labels into str_msg.
	 */
	public String[] str_propName = { "水晶x1", "力量宝石x1", "体质宝石x1", "敏捷宝石x1", "高粱酒x1",
			"杜康酒x1", "强化宝石x1" };
	public String str_msg = "";// 得到道具的详细信息
	public Bitmap img_psBut[];// 暂停背景
	public Bitmap img_psMs[];// 暂停文字
	/**
	 * Highlighted pause row from 0 to 2. Row 0 resumes the fight; rows 1 and 2 leave the battle
	 * for different screens.
	 */
	public int pauseIndex;
	private int touchPausX;
	private int touchPausY;// 暂停界面触屏
	private int winTouchX;
	private int winTouchY;
	private int touchX;
	private int touchY;
	DialogBox db;
	private Bitmap shibai;
	private Bitmap xiaoBut;
	private Bitmap xiaoBut1;
	private Bitmap[] lose_msg;
	private int loseStateIndex2;

	/**
	 * Set by loseInit when the failure screen opens. run() then calls changeLoseState once, and
	 * all input is ignored until it has.
	 */
	public boolean isChangeLoseState;
	public Hero hero;
	private int touchLoseX;
	private int touchLoseY;
	private boolean isFreeGame;

	/**
	 * Starts in START and queues either TEACH or GAMING, so the first run() goes through
	 * process_set and loads that phase.
	 */
	public MainGame(MainCanvas mc) {
		this.mc = mc;
		state = START;
		gameUI = new GameUI(this);
		if (DataManagement.isTeach) {
			TalkingDataGA.onEvent("新手教学进入战斗", new HashMap<String, Object>());
			turnState = TEACH;
		} else
			turnState = GAMING;

	}

	/**
	 * 切换新手教学进程
	 * @param type
	 */
	public void changTeachState(int type) {
		// Each step shows a one-button message whose event number is the step plus two, so
		// confirming it calls the next step. Step 7 carries event 9, which starts the battle.
		// setTop moves the box for steps 1, 2, 3 and 5.
		teachState = type;
		switch (teachState) {
		case 0:
			msg.setMsg("主公，雄霸天下的第一战即将开始，我来给战场情况做一个简单介绍。", (byte) 1, (byte) 2);
			msg.showMsg();
			
			break;
		case 1:
			msg.setMsg("这里是您的粮草值，出兵和释放技能都需要消耗它，军需官会随着战斗的进行不断补给粮草。",
					(byte) 1, (byte) 3);
			msg.setTop(190);
			msg.showMsg();
			break;
		case 2:
			msg.setMsg("这里是可以调遣的士兵种类，您只需按确定键即可出兵。", (byte) 1, (byte) 4);
			msg.setTop(200);
			msg.showMsg();
			break;
		case 3:
			msg.setMsg("左右键可以控制主将移动，如果您感觉武将血量下降了，可以稍作撤退，伺机再战!",
					(byte) 1, (byte) 5);
			msg.setTop(190);
			msg.showMsg();
			break;
		case 4:
			msg.setMsg("游戏进行中，可以释放武将专有技能，需要消耗大量粮草。", (byte) 1, (byte) 6);
			msg.showMsg();
			break;
		case 5:
			msg.setMsg("这里是付费技能，可以给武将回血。每使用一次消耗1颗水晶。", (byte) 1, (byte) 7);
			msg.setTop(190);
			msg.showMsg();
			break;
		case 6:
			msg.setMsg("守护好咱们的军营，被攻陷了这场战斗就失败了！", (byte) 1, (byte) 8);
			msg.showMsg();
			break;
		case 7:
			msg.setMsg("主公，敌人出现了，接下来就看您大展身手了！", (byte) 1, (byte) 9);
			msg.showMsg();
			break;
		}
	}

	/**
	 * 进程切换
	 * @param index
	 */
	public void process_set(int index) {
		// Tear down the phase being left before the new one loads, so each phase's images exist
		// only while it is current. GAMING has nothing to free here because gameUI lives across
		// phases.
		switch (state) {
		case TEACH:
			if (jtDc != null) {
				jtDc.recycle();
				jtDc = null;
			}
			break;
		case WIN:
			winFree();
			break;
		case LOSE:
			loseFree();
			break;
		case PAUSE:
			freePaus();
			break;
		}
		state = index;
		switch (state) {
		case TEACH:
			// The hand pointer drawn over the teaching screen; gameUI is initialized here too, so
			// the battlefield shows behind the lessons.
			jtDc = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/shou1.png"));
			gameUI.init();
			changTeachState(0);
			break;
		case GAMING:
			// A teachState of -1 turns off the teaching highlights. The timer measures the fight
			// for winInit.
			teachState = -1;
			timer_useTime = TimerFactory.createTimer();
			timer_useTime.start();
			gameUI.init();
			break;
		case WIN:
			// Take the player's hero before winInit, since the victory pages read hero.hd.
			if (GameUI.hero_own != null)
				hero = GameUI.hero_own;
			winInit();
			// Pause the background music so the victory sound plays alone.
			if(mc.music!=null&&mc.music.player.isPlaying()){
				mc.music.player.pause();
			}
			//播放胜利音乐
			mc.sound.start(1, 0);
			break;
		case LOSE:
			loseInit();
			break;
		case PAUSE:
			initPause();
			break;
		}
	}

	public void init() {
	}

	/**
	 * Releases the battle view and is guarded so a second call does nothing. After it runs gameUI
	 * is null; winFree and the lose exits call it.
	 */
	public void free() {
		if (null != gameUI) {
			gameUI.free();
			gameUI = null;
		}
	}

	public void draw(Graphics g) {
		// Skips the frame while a switch is pending, since the next phase may not have loaded its
		// images yet.
		if (turnState == -88) {
			switch (state) {
			case TEACH:
				gameUI.draw(g);
				// While isShan is on, three nested white outlines mark the area the current step
				// describes; steps 0, 3 and 7 mark nothing.
				switch (teachState) {
				case 1:
					if (isShan) {
						Tools.drawRect(g, 155, 3, 270, 90, 0xffffff);
						Tools.drawRect(g, 154, 2, 272, 92, 0xffffff);
						Tools.drawRect(g, 153, 1, 274, 94, 0xffffff);
					}
					break;
				case 2:
					if (isShan) {
						Tools.drawRect(g, 10, 10, 120, 470, 0xffffff);
						Tools.drawRect(g, 9, 9, 122, 472, 0xffffff);
						Tools.drawRect(g, 8, 8, 124, 474, 0xffffff);
					}
					break;
				case 4:
					if (isShan) {
						Tools.drawRect(g, 10, 478, 120, 120, 0xffffff);
						Tools.drawRect(g, 9, 477, 122, 122, 0xffffff);
						Tools.drawRect(g, 8, 476, 124, 124, 0xffffff);
					}
					break;
				case 5:
					if (isShan) {
						Tools.drawRect(g, 10, 598, 120, 120, 0xffffff);
						Tools.drawRect(g, 9, 597, 122, 122, 0xffffff);
						Tools.drawRect(g, 8, 596, 124, 124, 0xffffff);
					}
					break;
				case 6:
					if (isShan) {
						Tools.drawRect(g, 0, 350, 205, 200, 0xffffff);
						Tools.drawRect(g, 1, 351, 203, 198, 0xffffff);
						Tools.drawRect(g, 2, 352, 201, 196, 0xffffff);
					}
					break;
				}
				break;
			case GAMING:
				gameUI.draw(g);
				break;

			case WIN:
				if (!isFreeGame)
					gameUI.draw(g);
				windraw(g);
				break;
			case LOSE:
				gameUI.draw(g);
				losedraw(g);
				break;
			case PAUSE:
				gameUI.draw(g);
				drawPause(g);
				break;
			}
			// The message box is drawn after the phase so it sits on top; the hand and the gift
			// pack come after it and sit above it.
			if (msg.isShow())
				msg.draw(g);
			switch (state) {
			case TEACH:
				Tools.drawImage(g, jtDc, 640, 500 + loop, 0);
				break;
			}
			if (showLiBao)
				libao.draw(g);
		}
	}

	public void run() {
		// Priority order: a pending failure-screen load first, then a victory page, then a phase
		// switch. Phase ticks and the blink counter advance only on ticks that apply no phase
		// switch.
		if (isChangeLoseState) {
			changeLoseState();
			isChangeLoseState = false;
		} else {
			if (changeWinState != -11) {
				changeWinState(changeWinState);
				changeWinState = -11;
			}

			if (turnState != -88) {
				process_set(turnState);
				turnState = -88;
			} else {
				switch (state) {
				case GAMING:
					if (null != gameUI)
						gameUI.run();
					break;
				case WIN:
					winRun();
					break;
				case LOSE:
					loseRun();
					break;
				}

				// loop climbs to 6 and then sinks to -1, flipping isShan at each end. Each blink
				// phase therefore lasts seven ticks, except the first, which turns isShan on after
				// six ticks from 0.
				switch (stateShan) {
				case 0:// 0:闪烁未取反
					loop += 1;
					if (loop > 5) {
						isShan = true;
						stateShan = 1;
					}
					break;
				case 1:// 1:取反
					loop -= 1;
					if (loop < 0) {
						isShan = false;
						stateShan = 0;
					}
					break;
				}
			}

		}
	}

	/**
	 * Keyboard handling for an open message. CENTER confirms according to its type and event; any
	 * other key goes to the box itself.
	 */
	public void keyMsg(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (msg.getMsgType() == 1) {
				if (msg.getMsgEvent() == 0) {
					msg.closeMsg();
				} else if (msg.getMsgEvent() == 1) {
					// Event 1 follows a successful recruit and moves on to the score page.
					changeWinState = WINFRAME;
					msg.closeMsg();
				} else if (msg.getMsgEvent() == 2) {
					// Events 2 to 8 walk through the teaching steps.
					changTeachState(1);
				} else if (msg.getMsgEvent() == 3) {
					changTeachState(2);
				} else if (msg.getMsgEvent() == 4) {
					changTeachState(3);
				} else if (msg.getMsgEvent() == 5) {
					changTeachState(4);
				} else if (msg.getMsgEvent() == 6) {
					changTeachState(5);
				} else if (msg.getMsgEvent() == 7) {
					changTeachState(6);
				} else if (msg.getMsgEvent() == 8) {
					changTeachState(7);
				} else if (msg.getMsgEvent() == 9) {
					// Event 9 ends the teaching, and the queued switch to GAMING starts the timer
					// and resets gameUI.
					turnState = GAMING;
					TalkingDataGA.onEvent("新手教学开始战斗", new HashMap<String, Object>());
					msg.closeMsg();
				}
			} else if (msg.getMsgType() == 2) {
				// Yes/no prompts: cmdID 0 is the confirm choice; any other value only closes the
				// box.
				if (msg.getMsgEvent() == 1) {
					if (msg.getCmdID() == 0) {
						MainCanvas.needState = 11;
						msg.closeMsg();
					} else
						msg.closeMsg();

				} else if (msg.getMsgEvent() == 2) {// 水晶不足
					if (msg.getCmdID() == 0) {
						isGame = true;
						MainCanvas.needState = 3;
						msg.closeMsg();
					} else
						msg.closeMsg();
				} else if (msg.getMsgEvent() == 3) {// 融合武将
					if (msg.getCmdID() == 0) {
						// Hands the rolled hero to MainCanvas together with the merge flag before
						// switching screens.
						mc.hd = hd;// 招募得到的hd
						mc.isQinHuo = true;
						MainCanvas.needState = 17;
						msg.closeMsg();
					} else
						msg.closeMsg();
				} else if (msg.getMsgEvent() == 4) {// 武将已满，前往武将营
					if (msg.getCmdID() == 0) {
						isGame = true;
						MainCanvas.needState = 17;
						msg.closeMsg();
					} else
						msg.closeMsg();
				}
			}
		} else
			msg.key(keyCode);
	}

	/**
	 * Input goes first to the gift pack, then to an open message, and only then to the current
	 * phase. Nothing is handled while any switch is pending.
	 */
	public void keyDown(int key) {
		if (turnState == -88) {
			if (!isChangeLoseState && changeWinState == -11) {
				if (showLiBao) {
					libao.keyDown(key);
				} else {
					if (msg.isShow()) {
						keyMsg(key);
					} else {
						switch (state) {
						case GAMING:
							gameUI.keyDown(key);
							break;
						case WIN:
							winKey(key);
							break;
						case LOSE:
							loseKey(key);
							break;
						case PAUSE:
							keyPause(key);
							break;
						}
					}
				}
			}
		}
	}

	public void touchTouch(MotionEvent event) {
		if (turnState == -88) {
			if (!isChangeLoseState && changeWinState == -11) {
				// Divides by the activity's scale factors so the hit boxes below can use layout
				// coordinates.
				touchX = (int) (event.getX() / QJSGActivity.sx);
				touchY = (int) (event.getY() / QJSGActivity.sy);
				if (msg.isShow()) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// A one-button message only reacts to a release inside the centered button
						// area.
						if (msg.getMsgType() == 1 && isOne()) {
							if (msg.getMsgEvent() == 0) {
								msg.closeMsg();
							} else if (msg.getMsgEvent() == 1) {
								changeWinState = WINFRAME;
								msg.closeMsg();
							} else if (msg.getMsgEvent() == 2) {
								changTeachState(1);
							} else if (msg.getMsgEvent() == 3) {
								changTeachState(2);
							} else if (msg.getMsgEvent() == 4) {
								changTeachState(3);
							} else if (msg.getMsgEvent() == 5) {
								changTeachState(4);
							} else if (msg.getMsgEvent() == 6) {
								changTeachState(5);
							} else if (msg.getMsgEvent() == 7) {
								changTeachState(6);
							} else if (msg.getMsgEvent() == 8) {
								changTeachState(7);
							} else if (msg.getMsgEvent() == 9) {
								turnState = GAMING;
								msg.closeMsg();
							}
						} else if (msg.getMsgType() == 2) {
							if (msg.getMsgEvent() == 1) {
								// isYes runs first and stores cmdID 0 on a hit, so the cmdID check
								// that follows passes; isNo does the same with 1.
								if (isYes() && msg.getCmdID() == 0) {
									MainCanvas.needState = 11;
									msg.closeMsg();
								} else if (isNo() && msg.getCmdID() == 1) {
									msg.closeMsg();
								}
							} else if (msg.getMsgEvent() == 2) {// 水晶不足
								if (isYes() && msg.getCmdID() == 0) {
									isGame = true;
									MainCanvas.needState = 3;
									msg.closeMsg();
								} else if (isNo() && msg.getCmdID() == 1) {
									msg.closeMsg();
								}
							} else if (msg.getMsgEvent() == 3) {// 融合武将
								if (isYes() && msg.getCmdID() == 0) {
									mc.hd = hd;// 招募得到的hd
									mc.isQinHuo = true;
									MainCanvas.needState = 17;
									msg.closeMsg();
								} else if (isNo() && msg.getCmdID() == 1) {
									msg.closeMsg();
								}
							} else if (msg.getMsgEvent() == 4) {// 武将已满，前往武将营
								if (isYes() && msg.getCmdID() == 0) {
									isGame = true;
									MainCanvas.needState = 17;
									msg.closeMsg();
								} else if (isNo() && msg.getCmdID() == 1) {
									msg.closeMsg();
								}
							}
						}
					}
				} else {
					switch (state) {
					case GAMING:
						gameUI.touchEvent(event);
						break;
					case WIN:
						winTouchEvent(event);
						break;
					case LOSE:
						touchLose(event);
						break;
					case PAUSE:
						touchPaus(event);
						break;
					}
				}

			}
		}
	}

	/**
	 * 按键抬起
	 * @param key
	 */
	public void keyUp(int key) {
		// Only the fight needs key releases, which are passed to gameUI.
		switch (state) {
		case GAMING:
			gameUI.keyUp(key);
			break;
		}
	}

	/**
	 * Hit test for the yes button of a dialog. A hit also stores cmdID 0 in msg, a side effect the
	 * callers rely on.
	 */
	boolean isYes() {
		boolean is = false;
		if ((touchX > 408 && touchX < 518) && (touchY > 481 && touchY < 544)) {
			is = true;
			msg.setCmdID(0);
		}
		return is;
	}

	/**
	 * Hit test for the no button. A hit also stores cmdID 1 in msg.
	 */
	boolean isNo() {
		boolean is = false;
		if ((touchX > 761 && touchX < 870) && (touchY > 481 && touchY < 544)) {
			is = true;
			msg.setCmdID(1);
		}
		return is;
	}

	/**
	 * Left button of the failure screen, which is drawn at x 400, y 430.
	 */
	boolean isGoWuJiang() {
		return (touchX > 400 && touchX < 540) && (touchY > 430 && touchY < 467);

	}

	/**
	 * Right button of the failure screen, which is drawn at x 650, y 430.
	 */
	boolean isGoZhuCheng() {
		return (touchX > 650 && touchX < 790) && (touchY > 430 && touchY < 467);

	}

	/**
	 * Centered single button of a one-button message or dialog.
	 */
	boolean isOne() {
		return (touchX > 522 && touchX < 758) && (touchY > 481 && touchY < 552);
	}

	/*-------------------------------暂停界面-------------------------------*/
	/*
	 * 暂停界面
	 */
	public void initPause() {
		// Loads two button frames (normal and highlighted) and one label per menu row.
		img_psBut = new Bitmap[2];
		img_psMs = new Bitmap[3];
		int i = 0;
		for (i = 0; i < img_psBut.length; i++) {
			img_psBut[i] = BitmapFactory
					.decodeStream(ResManager.openFileStream("/common/ui_"
							+ (11 + i) + ".png"));
		}
		for (i = 0; i < img_psMs.length; i++) {
			img_psMs[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_" + (33 + i) + ".png"));
		}
	}

	public void drawPause(Graphics g) {
		// Rows sit 95 px apart, and the selected row alternates between the two button frames with
		// isShan. Each label is centered in a 260 by 80 area, so a 100 px wide label lands at x
		// 590.
		for (int i = 0; i < 3; i++) {
			if (pauseIndex == i) {
				if (isShan)
					Tools.drawImage(g, img_psBut[0], 510, 190 + i * 95,
							0);
				else
					Tools.drawImage(g, img_psBut[1], 510, 190 + i * 95,
							0);
			} else
				Tools.drawImage(g, img_psBut[0], 510, 190 + i * 95,
						0);
			Tools.drawImage(g, img_psMs[i],
					(260 - img_psMs[i].getWidth()) / 2 + 510, (80 - img_psMs[i]
							.getHeight()) / 2 + 190 + i * 95, 0);
		}
	}

	/**
	 * Up and down wrap around the three rows: up from 0 goes to 2 and down from 2 goes to 0.
	 */
	public void keyPause(int keyDown) {
		switch (keyDown) {
		case KeyEvent.KEYCODE_DPAD_UP:
			pauseIndex--;
			if (pauseIndex < 0) {
				pauseIndex = 2;
			}

			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			pauseIndex++;
			if (pauseIndex > 2) {
				pauseIndex = 0;
			}

			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			switch (pauseIndex) {
			case 0:
				// Resumes by setting state directly, so process_set does not run: the timer keeps
				// counting and gameUI is not re-initialized.
				state = GAMING;
				freePaus();
				break;
			case 1:
				isGame = true;
				// The map is freed at most once; the GameUI flag records that it has been.
				if (!GameUI.isFreeMap) {
					GameUI.freeMap2();
					GameUI.isFreeMap = true;
				}
				MainCanvas.needState = 3;
				break;
			case 2:
				if (DataManagement.isTeach)
					MainCanvas.needState = 14;
				else
					MainCanvas.needState = 0;
				freePaus();
				break;
			}
			break;
		}
	}

	public void touchPaus(MotionEvent event) {
		touchPausX = (int) (event.getX() / QJSGActivity.sx);
		touchPausY = (int) (event.getY() / QJSGActivity.sy);
		// Down or move over a row only highlights it. Rows span x 520 to 770 and y 190+95i to
		// 270+95i, so a touch at y 300 selects row 1.
		if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
				&& (touchPausX > 520 && touchPausX < 770)
				&& (touchPausY > 190 && touchPausY < 555)) {
			for (int i = 0; i < 3; i++) {
				if ((touchPausX > 520 && touchPausX < 770)
						&& (touchPausY > 190 + i * 95 && touchPausY < 190 + i
								* 95 + 80))
					pauseIndex = i;
			}
		}
		// A release inside a row acts on pauseIndex, which is the row last highlighted by down or
		// move.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& (touchPausX > 510 && touchPausX < 770)
				&& (touchPausY > 190 && touchPausY < 555)) {
			for (int i = 0; i < 3; i++) {
				if ((touchPausX > 510 && touchPausX < 770)
						&& (touchPausY > 190 + i * 95 && touchPausY < 190 + i
								* 95 + 80)) {
					switch (pauseIndex) {
					case 0:
						state = GAMING;
						freePaus();
						mc.sound.start(0, 0);
						break;
					case 1:
						isGame = true;
						if (!GameUI.isFreeMap) {
							GameUI.freeMap2();
							GameUI.isFreeMap = true;
						}
						MainCanvas.needState = 3;
						mc.sound.start(0, 0);
						break;
					case 2:
						if (DataManagement.isTeach)
							MainCanvas.needState = 14;
						else
							MainCanvas.needState = 0;
						freePaus();
						mc.sound.start(0, 0);
						break;
					}
				}
			}
			return;
		}
	}

	/**
	 * Null checks let this run again after the arrays are gone.
	 */
	public void freePaus() {
		if (img_psBut != null) {
			for (int i = 0; i < img_psBut.length; i++) {
				if (img_psBut[i] != null)
					img_psBut[i].recycle();
			}
			img_psBut = null;
		}
		if (img_psMs != null) {
			for (int i = 0; i < img_psMs.length; i++) {
				if (img_psMs[i] != null)
					img_psMs[i].recycle();
			}
			img_psMs = null;
		}

	}

	/**
	 * Rolls each of the seven drops independently and marks a drop when its roll is at or below
	 * its rate entry. Endless mode and hard difficulty use difficultyRateNum and difficulty 1 uses
	 * easilyRateNum; difficulty 0 marks nothing.
	 */
	public void bossDrop() {
		int[] rdm = new int[7];
		// 随机数
		for (int i = 0; i < rdm.length; i++) {
			// Example on the easy table: a roll of 15 is at or below the power gem rate of 20 but
			// above the crystal rate of 2, so only the gem is marked.
			rdm[i] = Maths.nextInt(100) + 1;
			if (MainCanvas.GAME_TYPE == 1) {
				if (rdm[i] <= difficultyRateNum[i])
					isGetProp[i] = true;
			} else {
				if (DataManagement.LEVEL_Difficulty == 1) {
					if (rdm[i] <= easilyRateNum[i])
						isGetProp[i] = true;
				} else if (DataManagement.LEVEL_Difficulty == 2) {
					if (rdm[i] <= difficultyRateNum[i])
						isGetProp[i] = true;
				}
			}
		}
		// 拼接获得道具信息
		for (int i = 0; i < isGetProp.length; i++) {
			if (isGetProp[i]) {
				str_msg += str_propName[i] + "、";
			}
		}
		// 是否获得了道具
		for (int i = 0; i < isGetProp.length; i++) {
			if (isGetProp[i]) {
				noJianLi = true;
				break;
			}
		}
	}

	/**
	 * 改变胜利进程
	 * @param type
	 */
	public void changeWinState(byte type) {
		// Page 0 rolls the drops and computes the score, page 1 rolls a recruit, and page 2 only
		// needs the score computed by page 0.
		winState = type;
		switch (winState) {
		case 0:
			bossDrop();
			score = new int[4];
			score[1] = hero.hd.hp;// 武将血量
			// Attribute sum times ten plus all experience the hero has earned: base stats
			// totalling 60 with 850 experience give 1450.
			score[2] = (hero.hd.getVit() + hero.hd.getStr() + hero.hd.getAgi())
					* 10 + getHeroExpNum();// 经验加成+属性加成
			// Endless mode scores 30000 plus 10000 per stage reached. Level mode scores a
			// difficulty base plus 1000 per level; for example, difficulty 1 on level 4 gives 3000
			// + 4000 = 7000, which becomes 700 after the division.
			if (MainCanvas.GAME_TYPE == 1) {
				score[3] = 30000 + DataManagement.WUJIN[0] * 10000;
			} else {
				if (DataManagement.LEVEL_Difficulty == 0)
					score[3] = 1000 + DataManagement.LEVEL * 1000;// 关卡加成
				else if (DataManagement.LEVEL_Difficulty == 1)
					score[3] = 3000 + DataManagement.LEVEL * 1000;// 关卡加成
				else if (DataManagement.LEVEL_Difficulty == 2)
					score[3] = 6000 + DataManagement.LEVEL * 1000;// 关卡加成
			}
			score[3] /= 10;
			scoreNum = score[0] + score[1] + score[2] + score[3];// 总分
			break;
		case 1:
			// A fresh HeroData is needed because initHeroPro fills it from a template.
			hd = new HeroData();// 招募
			zhaoMuWuJiang();
			break;
		}
	}

	/**
	 * Expects timer_useTime to have been started by GAMING. It loads the victory images, computes
	 * experience gains and queues page 0 for the next tick.
	 */
	public void winInit() {
		shijiyongshi = timer_useTime.getTime() / 20;// 战斗时间
		timer_useTime = null;
		gBg = new GeneralBG();
		img_Title = BitmapFactory.decodeStream(ResManager
				.openFileStream("/title/sllogo.png"));
		img_but = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/ui_57.png"));
		img_quedingjixu = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/zi_47.png"));
		img_xingxing = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_21.png"));
		butx1 = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/ui_7.png"));
		butx2 = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/ui_8.png"));
		shi = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/zi_11.png"));
		fou = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/zi_12.png"));
		// 得到获得经验值
		getExpByFight();
		changeWinState = HUODEDAOJU;
	}

	/**
	 * 设置每级所需经验
	 * @param level
	 * @return
	 */
	public int setNextExp(int level) {
		// Experience needed to pass a level: level 1 needs 200 and level 2 needs 600.
		return level * level * 100 + 100 * level;
	}

	/**
	 * 计算主角总经验加成
	 * @return
	 */
	public int getHeroExpNum() {
		// Adds the thresholds of every level already passed to the current experience; a level 3
		// hero with 50 experience has 200 + 600 + 50 = 850.
		int exp = 0;
		for (int i = 1; i < hero.hd.getLevel(); i++) {
			exp += i * i * 100 + 100 * i;
		}
		return exp + hero.hd.getExp();
	}

	/**
	 * 计算获得经验（角色+小兵）
	 */
	public void getExpByFight() {
		// Compares the saved level and experience after the fight with gameUI's snapshot. Index 0
		// reads the selected hero's save record; indexes 1 to 4 read barLevel.
		for (int i = 0; i < gameUI.tempLv.length; i++) {
			if (i == 0) {
				addLv[i] = DataManagement.SAVEHERODATA[DataManagement.selectHeroID][2]
						- gameUI.tempLv[i];
				addExp[i] = DataManagement.SAVEHERODATA[DataManagement.selectHeroID][3]
						- gameUI.tempExp[i];
			} else {
				addLv[i] = DataManagement.barLevel[i - 1][0] - gameUI.tempLv[i];
				addExp[i] = DataManagement.barLevel[i - 1][1]
						- gameUI.tempExp[i];
			}
			// When levels were gained, the thresholds crossed are added back. From level 2 with
			// 500 experience to level 3 with 100, the gain is 100 - 500 + 600 = 200.
			if (addLv[i] > 0) {
				for (int j = gameUI.tempLv[i]; j < gameUI.tempLv[i] + addLv[i]; j++) {
					addExp[i] += setNextExp(j);
				}
			}
		}
	}

	public void windraw(Graphics g) {
		// The final endless stage and hard level 15 use the alternate background without the
		// title.
		if (MainCanvas.GAME_TYPE == 1) {
			if (DataManagement.WUJIN[0] == 99)
				gBg.draw2(g, null);
			else
				gBg.draw1(g, img_Title);
		} else {
			if (DataManagement.LEVEL == 15
					&& DataManagement.LEVEL_Difficulty == 2)
				gBg.draw2(g, null);
			else
				gBg.draw1(g, img_Title);
		}
		switch (winState) {
		case HUODEDAOJU:
			Tools.drawString(g, hero.hd.getName() + "获得" + addExp[0] + "经验", 290,
					210, 420, 30, 0xffffff, 0, false, 0);
			Tools.drawString(g, "步兵获得" + addExp[1] + "经验", 290, 260, 420, 30,
					0xffffff, 0, false, 0);
			Tools.drawString(g, "枪兵获得" + addExp[2] + "经验", 290, 310, 420, 30,
					0xffffff, 0, false, 0);
			Tools.drawString(g, "骑兵获得" + addExp[3] + "经验", 290, 360, 420, 30,
					0xffffff, 0, false, 0);
			Tools.drawString(g, "弓兵获得" + addExp[4] + "经验", 290, 410, 420, 30,
					0xffffff, 0, false, 0);

			// Level-up notes appear beside each experience line.
			if (addLv[0] > 0) {
				Tools.drawString(g, hero.hd.getName() + "升级了！", 700, 210, 420,
						30, 0xffffff, 0, false, 0);
			}
			if (addLv[1] > 0) {
				Tools.drawString(g, "步兵获升级了！", 700, 260, 420, 30, 0xffffff,
						0, false, 0);
			}
			if (addLv[2] > 0) {
				Tools.drawString(g, "枪兵获升级了！", 700, 310, 420, 30, 0xffffff,
						0, false, 0);
			}
			if (addLv[3] > 0) {
				Tools.drawString(g, "骑兵获升级了！", 700, 360, 420, 30, 0xffffff,
						0, false, 0);
			}
			if (addLv[4] > 0) {
				Tools.drawString(g, "弓兵获升级了！", 700, 410, 420, 30, 0xffffff,
						0, false, 0);
			}
			if (noJianLi) {
				Tools.drawString(g, "恭喜！战斗中获得:\n" + str_msg, 290, 470, 240, 45,
						0xffffff, 0, false, 0);
			}
			// Confirm button centered horizontally at y 560, with its label centered inside it.
			Tools.drawImage(g, img_but, (Bit.SCREEN_WIDTH - img_but.getWidth()) / 2, 560,
					0);
			Tools.drawImage(g, img_quedingjixu, (Bit.SCREEN_WIDTH - img_but.getWidth()) / 2
					+ (img_but.getWidth() - img_quedingjixu.getWidth()) / 2,
					(img_but.getHeight() - img_quedingjixu.getHeight()) / 2
							+ 560, 0);
			break;
		case ZHAOMUWUJIANG:
			// One star per star level, each 1 px apart.
			for (int i = 0; i < hd.getStarLevel(); i++)
				Tools.drawImage(g, img_xingxing,
						(img_xingxing.getWidth() + 1) * i + 650, 210,
						0);
			// Yes at x 300 and no at x 850; the selected button alternates frames with isShan.
			for (int i = 0; i < 2; i++) {
				if (shifouIndex == i) {
					if (isShan)
						Tools.drawImage(g, butx1, shifouIndex * 550 + 300, 590,
								0);
					else
						Tools.drawImage(g, butx2, shifouIndex * 550 + 300, 590,
								0);
				} else {
					Tools.drawImage(g, butx1, i * 550 + 300, 590, 0);
				}
			}
			Tools.drawImage(g, shi, (butx1.getWidth() - shi.getWidth()) / 2
					+ 300, (butx1.getHeight() - shi.getHeight()) / 2 + 570 + 20,
					0);
			Tools.drawImage(g, fou, (butx1.getWidth() - shi.getWidth()) / 2
					+ 850, (butx1.getHeight() - shi.getHeight()) / 2 + 570 + 20,
					0);

			Tools.drawString(g, "擒获敌方武将", 290, 210, 0xffffff, 0,
					false, 0, 0);
			Tools.drawString(g, hd.getName(), 530, 210, hd.getQuality(),
					0, false, 0, 0);
			Tools.drawString(g, "体质 ", 290, 270, 0xfe0100, 0,
					false, 0, 0);
			Tools.drawString(g, "力量 ", 290, 325, 0xffed02, 0,
					false, 0, 0);
			Tools.drawString(g, "敏捷 ", 290, 380, 0x00dbff, 0,
					false, 0, 0);
			Tools.drawString(g, hd.getVit() + "", 380, 270, 0xffffff,
					0, false, 0, 0);
			Tools.drawString(g, hd.getStr() + "", 380, 325, 0xffffff,
					0, false, 0, 0);
			Tools.drawString(g, hd.getAgi() + "", 380, 380, 0xffffff,
					0, false, 0, 0);
			Tools.drawString(g, "生命 ", 480, 270, 0xfe0100, 0,
					false, 0, 0);
			Tools.drawString(g, "攻击 ", 480, 325, 0xffed02, 0,
					false, 0, 0);
			Tools.drawString(g, "闪避 ", 480, 380, 0x00dbff, 0,
					false, 0, 0);
			Tools.drawString(g, "暴击 ", 480, 435, 0x00dbff, 0,
					false, 0, 0);
			Tools.drawString(g, hd.hp + "", 570, 270, 0xffffff, 0,
					false, 0, 0);
			Tools.drawString(g, hd.atk + "", 570, 325, 0xffffff, 0,
					false, 0, 0);
			Tools.drawString(g, hd.dodge + "", 570, 380, 0xffffff,
					0, false, 0, 0);
			Tools.drawString(g, hd.cri + "", 570, 435, 0xffffff, 0,
					false, 0, 0);

			// 绘制type
			Tools.drawImage(g, img_type, 860, 220, 0);
			// 绘制武将形象
			dc_Avatar.paint(g, 835, 440);
			// 是否消耗水晶
			Tools.drawString(g, "是否花费" + hd.getStarLevel() + "水晶招募？", 380, 520,
					0xffffff, 0, false, 0, 0);
			break;
		case WINFRAME:

			Tools.drawString(g, "武将剩余血量评分：", 450, 240, 0x00ff00, 16, false, 0,
					2);
			Tools.drawString(g, "武将战斗力评分：", 450, 290, 0x00ff00, 16, false, 0,
					2);
			Tools.drawString(g, "关卡奖励分：", 450, 340, 0x00ff00, 16, false, 0, 2);
			Tools.drawString(g, "总得分：", 450, 396, 0xffff00, 16, false, 0, 2);
			Tools.drawString(g, score[1] + "", 770, 240, 0x00ff00, 16, false, 0,
					0);
			Tools.drawString(g, score[2] + "", 770, 290, 0x00ff00, 16, false, 0,
					0);
			Tools.drawString(g, score[3] + "", 770, 340, 0x00ff00, 16, false, 0,
					0);
			Tools.drawString(g, scoreNum + "", 770, 396, 0xffff00, 16, false, 0,
					0);

			Tools.drawImage(g, img_but, (Bit.SCREEN_WIDTH - img_but.getWidth()) / 2, 560,
					0);
			Tools.drawImage(g, img_quedingjixu, (Bit.SCREEN_WIDTH - img_but.getWidth()) / 2
					+ (img_but.getWidth() - img_quedingjixu.getWidth()) / 2,
					(img_but.getHeight() - img_quedingjixu.getHeight()) / 2
							+ 560, 0);

			break;
		}
	}

	public void winKey(int key) {
		switch (winState) {
		case HUODEDAOJU:
			switch (key) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// Moves each marked drop into its PROPNUM slot. Crystal (drop 0) goes to slot 0,
				// which the recruit cost is checked against.
				for (int i = 0; i < isGetProp.length; i++) {
					if (isGetProp[i]) {
						if (i == 0)
							DataManagement.PROPNUM[0]++;
						else if (i == 1)
							DataManagement.PROPNUM[3]++;
						else if (i == 2)
							DataManagement.PROPNUM[2]++;
						else if (i == 3)
							DataManagement.PROPNUM[4]++;
						else if (i == 4)
							DataManagement.PROPNUM[5]++;
						else if (i == 5)
							DataManagement.PROPNUM[6]++;
						else if (i == 6)
							DataManagement.PROPNUM[1]++;
					}
				}

				// Endless mode and difficulty 0 skip recruitment and go straight to the score
				// page.
				if (MainCanvas.GAME_TYPE == 1) {
					changeWinState = WINFRAME;
				} else {
					if (DataManagement.LEVEL_Difficulty > 0) {
						changeWinState = ZHAOMUWUJIANG;
					} else
						changeWinState = WINFRAME;
				}
				break;
			}
			break;
		case ZHAOMUWUJIANG:
			switch (key) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				shifouIndex = 0;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				shifouIndex = 1;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (shifouIndex == 0) {
					// Checks run in order: enough crystals for the star level, fewer than 16
					// heroes, then whether a hero with the same id is already owned.
					if (DataManagement.PROPNUM[0] >= hd.getStarLevel()) {
						if (DataManagement.PROPNUM[7] < 16) {
							// 如果已拥有招募与融合武将
							if (isEqual()) {
								msg.setMsg(
										"已拥有同名武将" + hd.getName()
												+ "，是否进行融合？（融合可以提高武将品质或属性）",
										(byte) 2, (byte) 3);
								msg.showMsg();
							} else {
								DataManagement.PROPNUM[0] -= hd.getStarLevel();
								DataManagement.PROPNUM[7]++;// 招募武将数量
								// The new hero fills slot count-1. With 3 heroes the count becomes
								// 4 and slot 3 receives the id and star level.
								DataManagement.SAVEHERODATA[DataManagement.PROPNUM[7] - 1][0] = hd
										.getId();
								DataManagement.SAVEHERODATA[DataManagement.PROPNUM[7] - 1][1] = hd
										.getStarLevel();
								// Event 1 moves on to the score page once the notice is confirmed.
								msg.setMsg("恭喜,招募成功！", (byte) 1, (byte) 1);
								msg.showMsg();
								MainCanvas.saveData();
							}
						} else {
							msg.setMsg("武将已满，是否前往武将营融合？", (byte) 2, (byte) 4);
							msg.showMsg();
						}
					} else {
						msg.setMsg("水晶不足是否购买？", (byte) 2, (byte) 2);
						msg.showMsg();
					}
				} else if (shifouIndex == 1) {
					changeWinState = WINFRAME;
				}
				break;
			}
			break;
		case WINFRAME:
			switch (key) {
			// BACK confirms the score page just as CENTER does.
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// Endless progress stops at stage 99, where WUJIN[1] is also reset.
				if (MainCanvas.GAME_TYPE == 1) {
					if (DataManagement.WUJIN[0] >= 99) {
						DataManagement.WUJIN[0] = 99;
						DataManagement.WUJIN[1] = 0;
					} else
						DataManagement.WUJIN[0]++;
				} else {

					// LEVELDATA holds the highest difficulty cleared plus one. Clearing level 3 on
					// difficulty 1 with LEVELDATA[3] at 1 raises it to 2, while a first easy clear
					// sets 1 and advances the level selector.
					if (DataManagement.LEVEL_Difficulty == 0
							&& DataManagement.LEVELDATA[DataManagement.LEVEL] == 0) {// 轻松通关后解锁下一关
						DataManagement.LEVELDATA[DataManagement.LEVEL] = 1;
						SelectLevel.index++;
					} else if (DataManagement.LEVELDATA[DataManagement.LEVEL] < (DataManagement.LEVEL_Difficulty + 1)) {// 通关解锁下一类型难度
						DataManagement.LEVELDATA[DataManagement.LEVEL] = DataManagement.LEVEL_Difficulty + 1;
					}
					// A negative entry for the next level is raised to 0. On level 15, a value of
					// 3 opens endless mode if it has not been opened.
					if (DataManagement.LEVEL < 15) {
						if (DataManagement.LEVELDATA[DataManagement.LEVEL + 1] < 0) {
							DataManagement.LEVELDATA[DataManagement.LEVEL + 1] = 0;
						}
					} else if (DataManagement.LEVELDATA[DataManagement.LEVEL] == 3
							&& DataManagement.WUJIN[0] < 0) {
						DataManagement.WUJIN[0] = 0;
					}

				}
				// Progress is saved and the score sent before the victory images are released and
				// the screen changes.
				MainCanvas.saveData();
				MainCanvas.gameData.pass_send(scoreNum + "");
				winFree();
				MainCanvas.needState = 18;
				break;
			}
			break;
		}
	}

	public void winTouchEvent(MotionEvent event) {
		winTouchX = (int) (event.getX() / QJSGActivity.sx);
		winTouchY = (int) (event.getY() / QJSGActivity.sy);
		// Press selects the yes or no button under the finger; release then acts on the selection.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (winState) {
			case ZHAOMUWUJIANG:
				for (int i = 0; i < 2; i++) {
					if ((winTouchX > 300 + i * 550 && winTouchX < 300 + i * 550
							+ butx1.getWidth())
							&& (winTouchY > 600 && winTouchY < 600
									+ butx1.getHeight())) {
						shifouIndex = i;
					}
				}
				break;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (winState) {
			case HUODEDAOJU:
				// Confirm button area on the drops page.
				if ((winTouchX > 522 && winTouchX < 758)
						&& (winTouchY > 590 && winTouchY < 661)) {
					for (int i = 0; i < isGetProp.length; i++) {
						if (isGetProp[i]) {
							if (i == 0)
								DataManagement.PROPNUM[0]++;
							else if (i == 1)
								DataManagement.PROPNUM[3]++;
							else if (i == 2)
								DataManagement.PROPNUM[2]++;
							else if (i == 3)
								DataManagement.PROPNUM[4]++;
							else if (i == 4)
								DataManagement.PROPNUM[5]++;
							else if (i == 5)
								DataManagement.PROPNUM[6]++;
							else if (i == 6)
								DataManagement.PROPNUM[1]++;
						}
					}
					if (MainCanvas.GAME_TYPE == 1) {
						changeWinState = WINFRAME;
					} else {
						if (DataManagement.LEVEL_Difficulty > 0) {
							changeWinState = ZHAOMUWUJIANG;
						} else
							changeWinState = WINFRAME;
					}
					mc.sound.start(0, 0);
				}
				break;
			case ZHAOMUWUJIANG:
				for (int i = 0; i < 2; i++) {
					if ((winTouchX > 300 + i * 550 && winTouchX < 300 + i * 550
							+ butx1.getWidth())
							&& (winTouchY > 600 && winTouchY < 600
									+ butx1.getHeight())) {
						if (shifouIndex == 0) {
							if (DataManagement.PROPNUM[0] >= hd.getStarLevel()) {
								if (DataManagement.PROPNUM[7] < 16) {
									// 如果已拥有招募与融合武将
									if (isEqual()) {
										msg.setMsg(
												"已拥有同名武将"
														+ hd.getName()
														+ "，是否进行融合？（融合可以提高武将品质或属性）",
												(byte) 2, (byte) 3);
										msg.showMsg();
									} else {
										DataManagement.PROPNUM[0] -= hd
												.getStarLevel();
										DataManagement.PROPNUM[7]++;
										DataManagement.SAVEHERODATA[DataManagement.PROPNUM[7] - 1][0] = hd
												.getId();
										DataManagement.SAVEHERODATA[DataManagement.PROPNUM[7] - 1][1] = hd
												.getStarLevel();
										msg.setMsg("恭喜,招募成功！", (byte) 1,
												(byte) 1);
										msg.showMsg();
										MainCanvas.saveData();
									}
								} else {
									msg.setMsg("武将已满，是否前往武将营融合？", (byte) 2,
											(byte) 4);
									msg.showMsg();
								}
							} else {
								msg.setMsg("水晶不足是否购买？", (byte) 2, (byte) 2);
								msg.showMsg();
							}
							mc.sound.start(0, 0);
						} else if (shifouIndex == 1) {

							changeWinState = WINFRAME;
							mc.sound.start(0, 0);
						}

					}
				}
				break;
			case WINFRAME:
				// Confirm button area on the score page, centered horizontally.
				if ((winTouchX > (Bit.SCREEN_WIDTH - img_but.getWidth()) / 2 && winTouchX < (Bit.SCREEN_WIDTH - img_but
						.getWidth()) / 2 + img_but.getWidth())
						&& (winTouchY > 590 && winTouchY < img_but.getHeight() + 590)) {
					if (MainCanvas.GAME_TYPE == 1) {
						if (DataManagement.WUJIN[0] >= 99) {
							DataManagement.WUJIN[0] = 99;
							DataManagement.WUJIN[1] = 0;
						} else
							DataManagement.WUJIN[0]++;
					} else {
						if (DataManagement.LEVEL_Difficulty == 0
								&& DataManagement.LEVELDATA[DataManagement.LEVEL] == 0) {// 轻松通关后解锁下一关
							DataManagement.LEVELDATA[DataManagement.LEVEL] = 1;
							SelectLevel.index++;
						} else if (DataManagement.LEVELDATA[DataManagement.LEVEL] < (DataManagement.LEVEL_Difficulty + 1)) {// 通关解锁下一类型难度
							DataManagement.LEVELDATA[DataManagement.LEVEL] = DataManagement.LEVEL_Difficulty + 1;
						}
						if (DataManagement.LEVEL < 15) {
							if (DataManagement.LEVELDATA[DataManagement.LEVEL + 1] < 0) {
								DataManagement.LEVELDATA[DataManagement.LEVEL + 1] = 0;
							}
						} else if (DataManagement.LEVELDATA[DataManagement.LEVEL] == 3
								&& DataManagement.WUJIN[0] < 0) {
							DataManagement.WUJIN[0] = 0;
						}
					}
					MainCanvas.saveData();
					MainCanvas.gameData.pass_send(scoreNum + "");
					winFree();
					MainCanvas.needState = 18;
					mc.sound.start(0, 0);
				}
				break;
			}
		}

	}

	/**
	 * 判断是否相同武将
	 * 
	 * @return
	 */
	public boolean isEqual() {
		// Looks only at the first PROPNUM[7] save slots and skips slots whose id is -1.
		boolean is = false;
		for (int i = 0; i < DataManagement.PROPNUM[7]; i++) {
			if (DataManagement.SAVEHERODATA[i][0] != -1)
				if (hd.getId() == DataManagement.SAVEHERODATA[i][0]) {
					is = true;
					break;
				}
		}
		return is;
	}

	/**
	 * 招募武将
	 */
	public void zhaoMuWuJiang() {
		// A draw below 40 gives one star, 40 to 64 two, 65 to 74 three, and 75 or more four.
		int rdm = Maths.nextInt(80);
		if (rdm < 40) {
			hd.setStarLevel(1);
		}

		else if (rdm < 65) {
			hd.setStarLevel(2);
		}

		else if (rdm < 75) {
			hd.setStarLevel(3);
		}

		else if (rdm < 79) {
			hd.setStarLevel(4);
		}

		else if (rdm < 80) {
			hd.setStarLevel(4);
		}
		// Star level must be set before initHeroPro, which derives quality from it.
		initHeroPro(hd, GameUI.enemyHeroID);
		// initHeroPro set heroIndex to the position in DataManagement.heroData, so resName must list
		// roles in that same order.
		dc_Avatar = new DCharacter(ResManager.getDAnimat("/" + resName[heroIndex]
				+ ".role", 1));
		// Sets the facing the portrait is drawn with.
		dc_Avatar.setDire(5);
		// Type label image picked through str_qgb by hero type.
		img_type = BitmapFactory.decodeStream(ResManager.openFileStream("/common/"
				+ str_qgb[hd.getType() - 1]));
	}

	/**
	 * 初始化武将属性
	 * @param hd
	 * @param heroId
	 */
	private void initHeroPro(HeroData hd, int heroId) {
		// heroIndex keeps its previous value when no entry matches heroId.
		for (int i = 0; i < DataManagement.heroData.size(); i++) {
			HeroData hero = DataManagement.heroData.elementAt(i);
			if (heroId == hero.getId()) {
				heroIndex = i;
				break;
			}

		}
		// Name, id, type and base stats come from the matched template. The recruit always starts
		// at level 1 with the fixed horde and difficulty values set here.
		hd.setId(DataManagement.heroData.elementAt(heroIndex).getId());
		hd.setName(DataManagement.heroData.elementAt(heroIndex).getName());
		hd.setType(DataManagement.heroData.elementAt(heroIndex).getType());
		hd.setHorde(0);
		hd.setHeroDifficulty(10);
		hd.setLevel(1);
		hd.setQualityByStarLevel(hd.starLevel);
		hd.setVit(DataManagement.heroData.elementAt(heroIndex).getVit(), 0);// 体质
		hd.setStr(DataManagement.heroData.elementAt(heroIndex).getStr(), 0);// 力量
		hd.setAgi(DataManagement.heroData.elementAt(heroIndex).getAgi(), 0);// 敏捷
		// Derived values are computed from the base stats set just above, so these calls must stay
		// after them.
		hd.setMaxHp(hd.vit, false);
		hd.setHp(hd.maxHp);
		hd.setAtk(hd.str, false);
		hd.setDodge(hd.agi, false);
		hd.setCri(hd.agi, false);

	}

	/**
	 * Indexed by hero type minus one, so valid types run from 1 to 5.
	 */
	public String[] str_qgb = { "zi_bu.png", "zi_qiang.png", "zi_qi.png",
			"zi_gong.png", "zi_mou.png" };// type资源

	/**
	 * Advances the hero's level-up handling on each victory tick.
	 */
	public void winRun() {
		if (hero != null)
			hero.levelUp();
	}

	/**
	 * Also calls free(), so gameUI is gone afterwards; it runs when leaving the victory screen and
	 * when process_set leaves WIN.
	 */
	public void winFree() {
		free();
		if (img_but != null) {
			img_but.recycle();
			img_but = null;
		}
		if (img_quedingjixu != null) {
			img_quedingjixu.recycle();
			img_quedingjixu = null;
		}
		if (img_xingxing != null) {
			img_xingxing.recycle();
			img_xingxing = null;
		}
		if (dc_Avatar != null) {
			dc_Avatar.free();
			dc_Avatar = null;
		}
		if (img_type != null) {
			img_type.recycle();
			img_type = null;
		}

		if (butx1 != null) {
			butx1.recycle();
			butx1 = null;
		}
		if (butx2 != null) {
			butx2.recycle();
			butx2 = null;
		}
		if (shi != null) {
			shi.recycle();
			shi = null;
		}
		if (fou != null) {
			fou.recycle();
			fou = null;
		}
		if (null != gBg) {
			gBg.free();
			gBg = null;
		}
		if (img_Title != null) {
			img_Title.recycle();
			img_Title = null;
		}

	}

	/**
	 * Splits seconds into minutes and seconds: 125 gives {2, 5}.
	 */
	public int[] getTime(int seconds) {
		return new int[] { seconds / 60, seconds % 60 };
	}

	/*-------------------------------死亡界面-------------------------------*/
	// 0:购买确认, 1:返回界面
	public int loseState = 0;
	// 支付是否已失败过
	boolean isCharge;

	/**
	 * State 0 offers a paid revive in a two-button dialog. State 1 opens the gift pack and queues
	 * changeLoseState for the next tick, then swaps the music for the defeat sound.
	 */
	public void loseInit() {
		db = new DialogBox();
		lose_msg = new Bitmap[2];
		switch (loseState) {
		case 0:
			loseState = 0;
			isCharge = false;
			db.setType((byte) 2);
			db.setStr("生命垂危！购买紧急医药箱满血复活，需花费"
					+ MainCanvas.ITEM_PRICE[11] + "元。是否购买？");
			db.setAlertMessage(true);
			break;
		case 1:
			showLiBao();
			isChangeLoseState = true;
			//人物悲败音乐
			if(mc.music!=null&&mc.music.player.isPlaying()){
				mc.music.player.pause();
			}
			mc.sound.start(2, 0);
			break;
		}
	}

	/**
	 * 失败进程绘制
	 * @param g
	 */
	public void losedraw(Graphics g) {
		// The dialog and, in state 1, the failure image and two buttons are drawn over the
		// battlefield.
		switch (loseState) {
		case 0:
			db.draw(g, 13);
			break;
		case 1:
			// The failure screen's images load in the next run(); until then the battle shows alone.
			if (isChangeLoseState)
				break;
			db.draw(g, 13);
			Tools.drawImage(g, shibai, (Bit.SCREEN_WIDTH - shibai.getWidth()) / 2, 85,
					0);

			// Buttons at x 400 and 650; the selected one alternates frames with isShan.
			for (int i = 0; i < 2; i++) {
				if (loseStateIndex2 == i) {
					if (isShan)
						Tools.drawImage(g, xiaoBut1, i * 250 + 400, 430,
								0);
					else
						Tools.drawImage(g, xiaoBut, i * 250 + 400, 430,
								0);
				} else {
					Tools.drawImage(g, xiaoBut, i * 250 + 400, 430,
							0);
				}
				// Labels are taken in reverse order, so the left button shows lose_msg[1] and the
				// right one lose_msg[0].
				Tools.drawImage(g, lose_msg[1 - i], i * 250 + 400
						+ xiaoBut.getWidth() / 2 - lose_msg[1 - i].getWidth()
						/ 2, xiaoBut.getHeight() / 2 + 430
						- lose_msg[1 - i].getHeight() / 2, 0);
			}
			break;
		}
	}

	/**
	 * 失败进程按键
	 * @param key
	 */
	public void loseKey(int key) {
		switch (loseState) {
		case 0:
			// The dialog handles the key first so its selection (getLoop) is current before CENTER
			// is checked.
			db.keyDown(key);
			switch (key) {
			// BACK declines the revive, resumes the fight and starts the hero's cure timer.
			case KeyEvent.KEYCODE_BACK:
				state = GAMING;
				gameUI.setHeroCureTime();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (db.isAlertMessage()) {
					// Selection 0 buys the revive with item 11, or changes screen if a payment has
					// already failed.
					if (db.getLoop() == 0) {
						if (isCharge) {
							MainCanvas.needState = 11;
						} else {
							QJSGActivity.getInstance().pay(11, new PayListener() {
								@Override
								public void onSuccess(String result) {
									// A successful payment revives the hero, resumes the fight and
									// saves.
									db.setAlertMessage(false);
									gameUI.reviveHero();
									state = GAMING;
									MainCanvas.saveData();
								}
								@Override
								public void onFailed(String result) {
									// On the key path a failed or cancelled payment shows a toast
									// and resumes the fight as a decline does.
									QJSGActivity.getInstance().toast("支付失败!");
									db.setAlertMessage(false);
									state = GAMING;
									gameUI.setHeroCureTime();
								}
								@Override
								public void onCancel(String result) {
									onFailed(result);
								}
							});
						}
					} else if (db.getLoop() == 1) {
						// Selection 1 declines the revive.
						state = GAMING;
						gameUI.setHeroCureTime();
					}
				}

				break;
			}

			break;
		case 1:
			switch (key) {
			// Left and right clamp the selection to 0 and 1 without wrapping.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (loseStateIndex2 > 0)
					loseStateIndex2--;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (loseStateIndex2 < 1)
					loseStateIndex2++;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// Progress is saved before either exit.
				MainCanvas.saveData();
				if (loseStateIndex2 == 0) {
					free();
					loseFree();
					noBackGame = true;
					MainCanvas.needState = 17;// 招募界面
				} else if (loseStateIndex2 == 1) {
					MainCanvas.needState = 14;
					loseFree();
				}
				break;
			}
			break;
		}
	}

	/**	死亡触屏
	 * @param event
	 */
	public void touchLose(MotionEvent event) {
		// Acts only on release. Dialog buttons use the shared yes, no and single-button hit tests,
		// and the failure screen uses its own two boxes.
		touchLoseX = (int) (event.getX() / QJSGActivity.sx);
		touchLoseY = (int) (event.getY() / QJSGActivity.sy);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (loseState) {
			case 0:
				if (db.isAlertMessage()) {
					// The failure notice's single button confirms as CENTER does.
					if (isYes() || (db.getType() == DialogBox.BUTTON_SINGLE && isOne())) {
						// isCharge is set once a payment fails on this path, and later confirms
						// change screen instead of paying again.
						if (isCharge) {
							MainCanvas.needState = 11;
						} else {
							QJSGActivity.getInstance().pay(11, new PayListener() {
								@Override
								public void onSuccess(String result) {
									db.setAlertMessage(false);
									gameUI.reviveHero();
									state = GAMING;
									MainCanvas.saveData();
								}

								@Override
								public void onFailed(String result) {
									// Failure turns the dialog into a single-button notice, which
									// the isOne branch above then confirms.
									db.setType((byte) 1);
									db.setStr("支付失败！");
									db.setAlertMessage(true);
									isCharge = true;
								}

								@Override
								public void onCancel(String result) {
									onFailed(result);
								}
							});

						}
						mc.sound.start(0, 0);
					} else if (isNo()) {
						// Declining resumes the fight with the cure timer, as BACK does on keys.
						db.setAlertMessage(false);
						state = GAMING;
						gameUI.setHeroCureTime();
						mc.sound.start(0, 0);
					}
				}
				break;
			case 1:
				// Left button frees the battle, marks noBackGame and changes screen; the right
				// button changes screen without freeing gameUI.
				if (isGoWuJiang()) {
					free();
					loseFree();
					noBackGame = true;
					MainCanvas.needState = 17;// 招募界面
					MainCanvas.saveData();
					mc.sound.start(0, 0);
				} else if (isGoZhuCheng()) {
					MainCanvas.needState = 14;
					loseFree();
					MainCanvas.saveData();
					mc.sound.start(0, 0);
				}
				break;
			}
		}

	}

	/**
	 * 改变失败进程
	 */
	public void changeLoseState() {
		// Reuses the dialog from loseInit, so it must run after it, which run() ensures through
		// isChangeLoseState.
		db.setStr("太遗憾了！武将强化可以显著升级角色能力！");
		db.setType((byte) 0);
		db.setAlertMessage(true);
		shibai = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_00.png"));
		xiaoBut = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
		xiaoBut1 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_38.png"));
		for (int i = 0; i < lose_msg.length; i++) {
			// Loads the two button labels from consecutive image numbers starting at 102.
			lose_msg[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_" + (102 + i) + ".png"));
		}
	}

	/**
	 * 释放失败进程素材
	 */
	public void loseFree() {
		// db is dereferenced without a check, so this must follow loseInit.
		db.free();
		db = null;
		
		if (shibai != null) {
			shibai.recycle();
			shibai = null;
		}
		
		if (xiaoBut != null) {
			xiaoBut.recycle();
			xiaoBut = null;
		}

		if (xiaoBut1 != null) {
			xiaoBut1.recycle();
			xiaoBut1 = null;
		}

		if (null != lose_msg) {
			for (int i = 0; i < lose_msg.length; i++) {
				if (lose_msg[i] != null) {
					lose_msg[i].recycle();
				}
			}
			lose_msg = null;
		}

	}

	/**
	 * 闪烁
	 */
	public void loseRun() {
		// Blinks the dialog's selected button while the lose phase is current.
		if (db != null)
			db.blinkButton();
	}

	/*
	 * 显示礼包
	 */
	public void showLiBao() {
		// Both callbacks close the pack; a purchase also shows a toast naming what was received,
		// and a failed payment shows a failure toast.
		libao = new LiBao(1,new LiBaoCallBack() {
			@Override
			public void onSuccess(String result) {
				QJSGActivity.getInstance().toast("购买成功!获得"+result);
				closeLiBao();
			}
			@Override
			public void onClose(boolean failedToPay) {
				if(failedToPay) {
					QJSGActivity.getInstance().toast("购买失败!");
				}
				closeLiBao();
			}
		});
		showLiBao = true;
	}

	/*
	 * 隐藏礼包
	 */
	public void closeLiBao() {
		// Clears the flag first so drawing and input stop using the pack before it is freed.
		showLiBao = false;
		libao.free();
		libao = null;
	}
}
