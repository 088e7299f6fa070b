/*
 * Runs an in-game shop screen: a three-column grid of 13 cells, where indices 0–8 are single items
 * or item packs and 9–12 are gift packs, with the selection held in the static index. The owner
 * calls draw and run each frame and passes key and touch input to keyDown and touchEvent. Those
 * move the selection, open a confirm Message, and call QJSGActivity.pay. On success they add stock
 * to DataManagement.PROPNUM and call MainCanvas.saveData. Gift packs open a LiBao overlay instead,
 * which takes over drawing and keys until closed. The constructor calls init to load the bitmaps,
 * and free recycles them.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.game.GameUI;
import android.qjsg.zj.game.MainGame;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.net.PayListener;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.ImageCreat;
import android.qjsg.zj.utils.Maths;
import android.qjsg.zj.utils.Tools;
import android.view.MotionEvent;
import android.widget.Toast;

import javax.microedition.lcdui.Graphics;

public class Shop {
	public Bitmap img_Title, img_yongyou;
	GeneralBG gBg;
	public Bitmap[] img_prop, img_messg;
	/**
	 * strName, umeng_code, strMsg, propPrice and propNum are parallel arrays indexed by item index
	 * 0–8, and slot 4 is the mystery box.
	 */
	public String[] strName = { "杜康酒", "杜康酒礼包", "高粱酒", "高粱酒礼包", "迷之宝箱",
			"水晶", "水晶礼包", "强化宝石", "强化宝石礼包" };
	/**
	 * strName1 and umeng_code1 are indexed by biDingHuoDe_randomType 0–3, the same order as the
	 * PROPNUM slots 6, 5, 0 and 1 that the box reward switch adds to.
	 */
	public String[] strName1 = { "杜康酒", "高粱酒", "能量水晶", "强化宝石", };
	public String[] umeng_code = { "buy_dukang", "buy_dukanglibao", "buy_gaoliangjiu", "buy_gaolianglibao",
			"buy_mizhibaoxiang", "buy_shuijing", "buy_shuijinglibao", "buy_qianghuabaoshi",
			"buy_qianghuabaoshilibao" };
	public String[] umeng_code1 = { "buy_box_dukang", "buy_box_gaoliangjiu", "buy_box_nengliangshuijing",
			"buy_box_qianghuabaoshi" };
	/**
	 * The gift-pack arrays are read with index - 9, and their length of 4 fixes the last grid
	 * index at strLiBaoName.length + 8 = 12.
	 */
	public String[] strLiBaoMsg = { "新手礼包", "盛宴礼包", "高级礼包", "至尊礼包" };
	public String[] strLiBaoName = { "新手礼包", "盛宴礼包", "高级礼包", "至尊礼包" };
	public String[] strLiBaoRes = { "/common/ui_xinshou.png", "/common/ui_shengyan.png", "/common/ui_gaoji.png",
			"/common/ui_zhizun.png" };
	public String[] strMsg = { "获得1个杜康酒,酒馆宴请武将", "获得12个杜康酒,酒馆宴请武将", "获得1个高粱酒,酒馆宴请武将",
			"获得12个高粱酒,酒馆宴请武将", "开启神秘箱子可随机得数量不等的各种道具，运气好能获得12个道具！",
			"获得1个水晶，游戏内付费技能、增强太守府、招募武将都会用到它~", "获得12个水晶，游戏内付费技能、增强太守府、招募武将都会用到它~",
			"获得1个强化宝石,武将强化", "获得12个强化宝石,武将强化", };

	public int[] propPrice = { 3, 30, 2, 20, 2, 2, 20, 2, 20 };
	public int[] propLiBaoPrice = { 2, 10, 20, 30 };
	/**
	 * The amount added to stock on a successful purchase; slot 4 is 0 because the box amount is
	 * rolled in getBiDingHuoDe instead.
	 */
	public byte[] propNum = { 1, 12, 1, 12, 0, 1, 12, 1, 12 };
	int offy = 0;
	Message msg = new Message();
	public Bitmap img_but, img_retu, img_ok, img_kuang, img_kuang1,
			img_X, img_shuzi, img_shang, img_xia;
	/**
	 * Static, so the selection survives between Shop instances; it starts on the mystery box.
	 */
	public static int index = 4;
	int touchX, touchY;
	int[] saveIndex = { 5 };

	// Picks a weighted random amount and a random item type for the mystery box
	public void getBiDingHuoDe() {
		// Rolls 1 to 100, the last cumulative threshold, so some bucket below always matches.
		biDingHuoDe_random = Maths.nextInt(biDingHuoDe[biDingHuoDe.length - 1]) + 1;
		biDingHuoDe_randomType = Maths.nextInt(4);
		// Finds the bucket holding the roll; for example 90 is above 85 and at most 95, so
		// biDingHuoDe_return becomes 2 and the reward is 5.
		for (int i = 0; i < biDingHuoDe.length; i++) {
			if (i == 0) {
				if (biDingHuoDe_random <= biDingHuoDe[i]) {
					biDingHuoDe_return = i;
				}
			} else {
				if (biDingHuoDe_random > biDingHuoDe[i - 1] && biDingHuoDe_random <= biDingHuoDe[i]) {
					biDingHuoDe_return = i;
				}
			}
		}
	}

	/**
	 * Cumulative thresholds, giving 65, 20, 10 and 5 per cent chances for the amounts in
	 * biDingHuoDe_array.
	 */
	public int[] biDingHuoDe = { 65, 85, 95, 100 };
	int[] biDingHuoDe_array = { 1, 3, 5, 12 };
	int biDingHuoDe_random, biDingHuoDe_return, biDingHuoDe_randomType;
	public DCharacter baoxiang;
	public Bitmap[] dc_libao;
	/**
	 * Loads every bitmap used by draw. img_prop comes from ui_23 to ui_27 and img_messg from zi_1
	 * to zi_4, so the asset names must stay numbered this way.
	 */
	public void init() {
		gBg = new GeneralBG();
		img_prop = new Bitmap[5];
		img_messg = new Bitmap[4];
		for (int i = 0; i < img_prop.length; i++) {
			img_prop[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_" + (i + 23) + ".png"));
		}
		for (int i = 0; i < img_messg.length; i++) {
			img_messg[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_" + (i + 1) + ".png"));
		}
		img_yongyou = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_123.png"));
		img_Title = BitmapFactory.decodeStream(ResManager
				.openFileStream("/title/b_5.png"));
		img_but = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_39.png"));
		img_retu = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_14.png"));
		img_ok = BitmapFactory
				.decodeStream(ResManager.openFileStream("/common/zi_39.png"));
		img_kuang = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_40.png"));
		img_kuang1 = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_61.png"));
		img_X = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_17.png"));
		img_shuzi = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/m6.png"));
		baoxiang = new DCharacter(ResManager.getDAnimat("/mizhibaoxiang.role", 3));
		dc_libao = new Bitmap[strLiBaoName.length];
		for (int i = 0; i < dc_libao.length; i++) {
			dc_libao[i] = Tools.creatBitmap(strLiBaoRes[i]);
		}
		img_shang = Tools.creatBitmap("/common/ui_36.png");
		// The down arrow is the up arrow flipped vertically, so only one image asset is needed.
		img_xia = Tools.getFlipVBitmap(img_shang);
	}

	int row;
	int col;

	/**
	 * Draws from back to front, so the confirm message and the gift-pack overlay come last and
	 * cover the grid.
	 */
	public void draw(Graphics g) {
		gBg.draw(g, img_Title);
		Tools.drawImage(g, img_but, 80, 650, 0);
		Tools.drawImage(g, img_but, 960, 650, 0);
		// Centres each label on its button with an offset of (button width - label width) / 2.
		Tools.drawImage(g, img_ok, (img_but.getWidth() - img_ok.getWidth()) / 2 + 80,
				(img_but.getHeight() - img_ok.getHeight()) / 2 + 650, 0);
		Tools.drawImage(g, img_retu, (img_but.getWidth() - img_retu.getWidth()) / 2
				+ 960, (img_but.getHeight() - img_retu.getHeight()) / 2 + 650, 0);
		drawShop(g);
		drawArrow(g);
		if (msg.isShow()) {
			msg.draw(g);
		}
		if(showLiBao)
		libao.draw(g);
	}

	private void drawArrow(Graphics g) {
		// arrmove bounces by 4 per frame and reverses once it leaves 0..30; for example it reaches
		// 32 and then falls back.
		arrmove += arrspeed;
		if (arrmove < 0 || arrmove > 30) {
			arrspeed = -arrspeed;
		}
		// The up arrow appears when the selected row is above row 0, and the down arrow when it is
		// above the last row, 12 / 3 = 4.
		if (index / 3 > 0)
			Tools.drawImage(g, img_shang, 10, arrmove + 150, 0);
		if (index / 3 < (strLiBaoName.length + 8) / 3)
			Tools.drawImage(g, img_xia, 10, 550 - arrmove, 0);
	}

	private boolean isShan;

	public void drawShop(Graphics g) {
		// Scrolls so the selected row stays among the three visible rows. Index 12 is row 4,
		// giving offy 2, which shows rows 2–4; any index 0–8 keeps offy at 0.
		offy = index / 3 - 2;
		if (offy < 0)
			offy = 0;
		Tools.drawSquares(g, img_kuang, 413, 519, 806, 122);
		Tools.drawImage(g, img_messg[0], 824, 152, 0);
		// The detail panel shows the item text and price for 0–8, and the gift-pack text and price
		// for 9–12.
		if (index < 9) {
			Tools.drawString(g, strName[index], 993, 192, 0xffff00, 0, false,
						0, 1);
			Tools.drawString(g, strMsg[index], 834, 239, 110, 45, 0xFFFFFF, 8, false,
					0);
			Tools.drawNumber(g, propPrice[index] + "", img_shuzi, "0123456789",
					1041, 469, 0, 1);
		} else {
			Tools.drawString(g, strLiBaoName[index - 9], 993, 192, 0xffff00, 0, false,
					0, 1);
			Tools.drawString(g, strLiBaoMsg[index - 9], 834, 239, 110, 45, 0xFFFFFF, 8,
					false, 0);
			Tools.drawNumber(g, propLiBaoPrice[index - 9] + "", img_shuzi,
					"0123456789", 1041, 469, 0, 1);
		}
	
		Tools.drawImage(g, img_messg[1], 824, 463, 0);
		Tools.drawImage(g, img_messg[2], 1097, 463, 0);
		// The owned-count label is skipped for the box, which has no single stock slot.
		if (index != 4) {
			Tools.drawImage(g, img_yongyou, 824, 566, 0);
		}
		// A single item and its 12-pack share one PROPNUM slot, using the same mapping as the
		// purchase switch in the pay listeners.
		if (index == 0 || index == 1) {
			Tools.drawNumber(g, DataManagement.PROPNUM[6] + "",
					img_shuzi, "0123456789", 993, 573, 0, 0);
		} else if (index == 2 || index == 3) {
			Tools.drawNumber(g, DataManagement.PROPNUM[5] + "",
					img_shuzi, "0123456789", 993, 573, 0, 0);
		} else if (index == 5 || index == 6) {
			Tools.drawNumber(g, DataManagement.PROPNUM[0] + "",
					img_shuzi, "0123456789", 993, 573, 0, 0);
		} else if (index == 7 || index == 8) {
			Tools.drawNumber(g, DataManagement.PROPNUM[1] + "",
					img_shuzi, "0123456789", 993, 573, 0, 0);
		}
		// Cell frames sit at x = col*240 + 77 and y = visibleRow*177 + 122, because 121*1280/644
		// truncates to 240 and 132*720/534 to 177. touchEvent inverts these formulas, so both must
		// change together. The selected cell switches frame image as isShan blinks.
		for (int i = 0; i < strLiBaoName.length + 9; i++) {
			if ((i / 3 - offy) >= 0 && (i / 3 - offy) < 3) {
				if (i == index) {
					if (isShan)
						Tools.drawSquares(g, img_kuang1, 220, 165, i % 3 * 121
								* 1280 / 644 + 97 - 20, (i / 3 - offy) * 132 * 720
								/ 534 + 152 - 30);
					else
						Tools.drawSquares(g, img_kuang, 220, 165, i % 3 * 121
								* 1280 / 644 + 97 - 20, (i / 3 - offy) * 132 * 720
								/ 534 + 152 - 30);
				} else {
					Tools.drawSquares(g, img_kuang, 220, 165, i % 3 * 121 * 1280 / 644 + 97 - 20,
							(i / 3 - offy) * 132 * 720 / 534 + 152 - 30);
				}
			}
		}
		// oy shifts the hand-placed icons up by whole rows as the grid scrolls.
		int oy = -offy * 132 * 720 / 534;
		// Rows 0 and 1 are drawn only while they are visible; row 2 always is, since offy never
		// exceeds 2 for the 13 cells.
		if (offy < 1) {
			Tools.drawImage(g, img_prop[1], 64, oy + 129, 0);
			Tools.drawImage(g, img_prop[1], 304, oy + 129, 0);
			Tools.drawImage(g, img_prop[2], 544, oy + 112, 0);
		}
		if (offy < 2) {
			Tools.drawImage(g, img_prop[2], 64, oy + 280, 0);
			baoxiang.paint(g, 424, oy + 404);
			Tools.drawImage(g, img_prop[0], 574, oy + 328, 0);
		}

		Tools.drawImage(g, img_prop[0], 94, oy + 505, 0);
		Tools.drawImage(g, img_prop[3], 334, oy + 485, 0);
		Tools.drawImage(g, img_prop[3], 574, oy + 485, 0);
		// Item cells other than the box get a quantity badge taken from propNum, and gift-pack
		// cells get their own picture.
		for (int i = 0; i < strLiBaoName.length + 9; i++) {
			if ((i / 3 - offy) >= 0 && (i / 3 - offy) < 3) {
				if (i < 9) {
					if( i != 4)
					{
						Tools.drawImage(g, img_X, i % 3 * 121 * 1280 / 644 + 228 - 15,
								(i / 3 - offy) * 132 * 720 / 534 + 238 + 5 + 10, 0);
						Tools.drawNumber(g, propNum[i] + "", img_shuzi, "0123456789", i % 3
								* 121 * 1280 / 644 + 258 - 15, (i / 3 - offy) * 132 * 720
								/ 534 + 238 + 10, -3, 0);
					}
				} 
				else 
				{
					Tools.drawImage(g, dc_libao[i-9], i % 3 * 121 * 1280 / 644 + 228 - 140,
							(i / 3 - offy) * 132 * 720 / 534 + 238 - 120, 0x60);
				}
			}
		}
	}
	/**
	 * Handles keys while a message is open. Key 23 acts on the current command, cmdID 0 being the
	 * first option; every other key is passed to msg.key.
	 */
	public void keyMsg(int keyCode) {
		if (keyCode == 23) {
			if (msg.getMsgType() == 1) {
				msg.closeMsg();
			} else if (msg.getMsgType() == 2) {
				if (msg.getMsgEvent() == 1) {
					if (msg.getCmdID() == 0) {
						// The confirm box closes before pay is called, so the result message set
						// by the listener is what stays on screen.
						msg.closeMsg();
						QJSGActivity.getInstance().pay(index, new PayListener() {
							@Override
							public void onSuccess(String result) {
								// The box rolls a random type and amount; other items add their
								// propNum to the slot mapped from the index. Both then announce
								// the result and save.
								if (index == 4) {
									getBiDingHuoDe();
									switch (biDingHuoDe_randomType) {
									case 0:
										DataManagement.PROPNUM[6] += biDingHuoDe_array[biDingHuoDe_return];
										break;
									case 1:
										DataManagement.PROPNUM[5] += biDingHuoDe_array[biDingHuoDe_return];
										break;
									case 2:
										DataManagement.PROPNUM[0] += biDingHuoDe_array[biDingHuoDe_return];
										break;
									case 3:
										DataManagement.PROPNUM[1] += biDingHuoDe_array[biDingHuoDe_return];
										break;
									}
								} else {
									switch(index)
									{
									case 0:case 1:
										DataManagement.PROPNUM[6] += propNum[index];
										break;
									case 2:case 3:
										DataManagement.PROPNUM[5] += propNum[index];
										break;
									case 5:case 6:
										DataManagement.PROPNUM[0] += propNum[index];
										break;
									case 7:case 8:
										DataManagement.PROPNUM[1] += propNum[index];
										break;
									}
								}
								// The box result is shown with event 2, which the confirm handling
								// closes whichever button is chosen.
								if (index == 4) {
									msg.setMsg("购买成功，恭喜获得"+ strName1[biDingHuoDe_randomType]
											+ biDingHuoDe_array[biDingHuoDe_return] + "个", (byte)1, (byte)2);
									msg.showMsg();
									Toast.makeText(QJSGActivity.getInstance(),"购买成功，恭喜获得"
											+ strName1[biDingHuoDe_randomType]
											+ biDingHuoDe_array[biDingHuoDe_return] + "个" , Toast.LENGTH_LONG).show();
								} else {
									msg.setMsg("购买成功，恭喜获得\n" + strName[index], (byte)1, (byte)0);
									msg.showMsg();
								}
								// Saves only on success; the failure path leaves stock unchanged.
								MainCanvas.saveData();
							}
							
							@Override
							public void onFailed(String result) {
								msg.setMsg("购买失败!", (byte)1, (byte)0);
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
				} else if (msg.getMsgEvent() == 2) {
					if (msg.getCmdID() == 0) {
						msg.closeMsg();
					} else {
						msg.closeMsg();
					}
				} else if (msg.getMsgEvent() == 3) {
					if (msg.getCmdID() == 0) {
						MainCanvas.needState = 11;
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
 
	/**
	 * An open gift-pack overlay takes every key, then an open message, and only then the grid
	 * navigation.
	 */
	public void keyDown(int keyCode) {
		if(showLiBao)
		{
			libao.keyDown(keyCode);
		}
		else{
			if (msg.isShow()) {
				keyMsg(keyCode);
				return;
			}
			switch (keyCode) {
			// Left and right step through the cells in reading order and wrap across rows (2 to
			// 3), clamped to 0..12.
			case 21:
				index--;
				if (index < 0)
					index = 0;
				mc.sound.start(0, 0);
				break;
			case 22:
				index++;
				if (index > strLiBaoName.length + 8)
					index = strLiBaoName.length + 8;
				mc.sound.start(0, 0);
				break;
			case 19:
				if (index - 3 >= 0) {
					index -= 3;
					mc.sound.start(0, 0);
				}
				break;
			case 20:
				// Moving down from a short last row still steps to it if one exists: index 10
				// gives 13 and is clamped to 12. No sound plays on that branch.
				if (index + 3 <= strLiBaoName.length + 8) {
					index += 3;
					mc.sound.start(0, 0);
				} else {
					if ((strLiBaoName.length + 8)/3 > index/3) {
						index += 3;
						if (index > strLiBaoName.length + 8) {
							index = strLiBaoName.length + 8;
						}
					}
				}
				break;
			case 23:
				// Items ask for confirmation with event 1, and gift packs open the LiBao overlay
				// directly.
				if (index < 9) {
					msg.setMsg("是否花费" + propPrice[index] + "元,购买" + strName[index]
							+ "？", (byte) 2, (byte) 1);
					msg.showMsg();
				} else {
					showLiBao();
				}
				mc.sound.start(0, 0);
				break;
			case 4:
				// Back returns to the state recorded in fromWhere. Otherwise it falls back on the
				// screen flags, clearing the one it uses, and rebuilds the map through initMap
				// when leaving a free map.
				if (MainCanvas.fromWhere == 1) {
					if (GameUI.isFreeMap) {
						GameUI.isFreeMap = false;
						GameUI.initMap();
					}
					MainCanvas.needState = 1;
				} else if (MainCanvas.fromWhere == 0) {
					MainCanvas.needState = 0;
				} else if (MainCanvas.fromWhere == 14) {
					MainCanvas.needState = 14;
				} else if (MainCanvas.fromWhere == 15) {
					MainCanvas.needState = 15;
				} else if (MainCanvas.fromWhere == 7) {
					MainCanvas.needState = 7;
				} else if (MainCanvas.fromWhere == 17) {
					MainCanvas.needState = 17;
				} else {
					if (MainGame.isGame) {
						if (WuJiangYing.isWuJiangYing) {
							WuJiangYing.isWuJiangYing = false;
							MainCanvas.needState = 17;
						} else {
							if (MainGame.isGame) {
								if (GameUI.isFreeMap) {
									GameUI.isFreeMap = false;
									GameUI.initMap();
								}
								MainCanvas.needState = 1;
								MainGame.isGame = false;
							}
						}
					} else {
						if (WuJiangYing.isWuJiangYing) {
							MainCanvas.needState = 17;
							WuJiangYing.isWuJiangYing = false;
						} else if (Barracks.isBingYing) {
							MainCanvas.needState = 15;
							Barracks.isBingYing = false;
						} else if (TaiShouFu.isTaiShouFu) {
							MainCanvas.needState = 7;
							TaiShouFu.isTaiShouFu = false;
						} else if (Scene.isScene) {
							MainCanvas.needState = 14;
						} else {
							MainCanvas.needState = 0;
						}
					}
				}
				mc.sound.start(0, 0);
				break;
			}
		}
	}

	int arrmove = 0, arrspeed = 4;
	MainCanvas mc;

	public Shop(MainCanvas mc) {
		this.mc = mc;
		init();
	}
	
	boolean showLiBao = false;
	LiBao libao;
	
	/**
	 * Passes the pack number 0–3. Both callbacks end with closeLiBao, so showLiBao is only true
	 * while an overlay exists.
	 */
	public void showLiBao(){
		libao = new LiBao(index - 9, new LiBaoCallBack() {
			
			@Override
			public void onSuccess(String result) {
				QJSGActivity.getInstance().toast("购买成功!获得"+result);
				closeLiBao();
			}
			
			@Override
			public void onClose(boolean failedToPay) {
				if (failedToPay) {
					QJSGActivity.getInstance().toast("购买失败!");
				}
				closeLiBao();
			}
		});
		showLiBao = true;
	}
	
	/**
	 * Requires libao to be set; it frees the overlay and drops the reference so draw and keyDown
	 * stop forwarding.
	 */
	public void closeLiBao(){
		showLiBao = false;
		libao.free();
		libao = null;
	}

	public void touchEvent(MotionEvent event) {
		// Divides by the activity scale factors so the hit tests work in the same layout
		// coordinates as drawing.
		touchX = (int) (event.getX() / QJSGActivity.sx);
		touchY = (int) (event.getY() / QJSGActivity.sy);
		if (msg.isShow()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (msg.getMsgType() == 1) {
					if (isOne()) {
						msg.closeMsg();
					}
				} else if (msg.getMsgType() == 2) {
					// isYes and isNo set cmdID as a side effect; through short-circuit || a hit on
					// Yes skips isNo.
					if (isYes() || isNo()) {
						if (msg.getMsgEvent() == 1) {
							if (msg.getCmdID() == 0) {
								QJSGActivity.getInstance().pay(index, new PayListener() {
									@Override
									public void onSuccess(String result) {
										if (index == 4) {
											getBiDingHuoDe();
											switch (biDingHuoDe_randomType) {
											case 0:
												DataManagement.PROPNUM[6] += biDingHuoDe_array[biDingHuoDe_return];
												break;
											case 1:
												DataManagement.PROPNUM[5] += biDingHuoDe_array[biDingHuoDe_return];
												break;
											case 2:
												DataManagement.PROPNUM[0] += biDingHuoDe_array[biDingHuoDe_return];
												break;
											case 3:
												DataManagement.PROPNUM[1] += biDingHuoDe_array[biDingHuoDe_return];
												break;
											}
										} else {
											switch(index)
											{
											case 0:case 1:
												DataManagement.PROPNUM[6] += propNum[index];
												break;
											case 2:case 3:
												DataManagement.PROPNUM[5] += propNum[index];
												break;
											case 5:case 6:
												DataManagement.PROPNUM[0] += propNum[index];
												break;
											case 7:case 8:
												DataManagement.PROPNUM[1] += propNum[index];
												break;
											}
										}
										if (index == 4) {
											msg.setMsg("购买成功，恭喜获得"+ strName1[biDingHuoDe_randomType]
													+ biDingHuoDe_array[biDingHuoDe_return] + "个", (byte)1, (byte)2);
											msg.showMsg();
										} else {
											msg.setMsg("购买成功，恭喜获得\n" + strName[index], (byte)1, (byte)0);
											msg.showMsg();
										}
										MainCanvas.saveData();
									}
									
									@Override
									public void onFailed(String result) {
										msg.setMsg("购买失败!", (byte)1, (byte)0);
										msg.showMsg();
									}
									
									@Override
									public void onCancel(String result) {
										onFailed(result);
									}
								});
								// Here the confirm box is closed after pay is called, the reverse
								// of the key path.
								msg.closeMsg();
							} else {
								msg.closeMsg();
							}
						} else if (msg.getMsgEvent() == 2) {
							if (msg.getCmdID() == 0) {
								msg.closeMsg();
							} else {
								msg.closeMsg();
							}
						} else if (msg.getMsgEvent() == 3) {
							if (msg.getCmdID() == 0) {
								MainCanvas.needState = 11;
								msg.closeMsg();
							} else {
								msg.closeMsg();
							}
						}
					}
				}
			}
		} else if (isTouch()) {
			if (event.getAction() == MotionEvent.ACTION_MOVE
					|| event.getAction() == MotionEvent.ACTION_DOWN) {
				// Inverts the cell layout from drawShop; index = row*3 + col. isTouch limits x to
				// 77–777 and y to 122–643, so col and row stay in 0–2 and index in 0–8. The
				// selection follows the finger on down and move.
				col = (touchX - 77) / 240;
				row = (touchY - 122) / 177;
				index = row + col + row * 2;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// On release outside the grid, the buy and back buttons repeat the key 23 and key 4
			// actions.
			if (isBuy()) {
				if (index < 9) {
					msg.setMsg("是否花费" + propPrice[index] + "元,购买" + strName[index]
							+ "？", (byte) 2, (byte) 1);
					msg.showMsg();
				} else {
					showLiBao();
				}
				mc.sound.start(0, 0);
			} else if (isBack()) {
				if (MainCanvas.fromWhere == 1) {
					if (GameUI.isFreeMap) {
						GameUI.isFreeMap = false;
						GameUI.initMap();
					}
					MainCanvas.needState = 1;
				} else if (MainCanvas.fromWhere == 0) {
					MainCanvas.needState = 0;
				} else if (MainCanvas.fromWhere == 14) {
					MainCanvas.needState = 14;
				} else if (MainCanvas.fromWhere == 15) {
					MainCanvas.needState = 15;
				} else if (MainCanvas.fromWhere == 7) {
					MainCanvas.needState = 7;
				} else if (MainCanvas.fromWhere == 17) {
					MainCanvas.needState = 17;
				} else {
					if (MainGame.isGame) {
						if (WuJiangYing.isWuJiangYing) {
							WuJiangYing.isWuJiangYing = false;
							MainCanvas.needState = 17;
						} else {
							if (MainGame.isGame) {
								if (GameUI.isFreeMap) {
									GameUI.isFreeMap = false;
									GameUI.initMap();
								}
								MainCanvas.needState = 1;
								MainGame.isGame = false;
							}
						}
					} else {
						if (WuJiangYing.isWuJiangYing) {
							MainCanvas.needState = 17;
							WuJiangYing.isWuJiangYing = false;
						} else if (Barracks.isBingYing) {
							MainCanvas.needState = 15;
							Barracks.isBingYing = false;
						} else if (TaiShouFu.isTaiShouFu) {
							MainCanvas.needState = 7;
							TaiShouFu.isTaiShouFu = false;
						} else if (Scene.isScene) {
							MainCanvas.needState = 14;
						} else {
							MainCanvas.needState = 0;
						}
					}
				}
				mc.sound.start(0, 0);
			}
		}
	}
	

	/**
	 * Sets cmdID 0 on a hit so the confirm handling treats it as the first option.
	 */
	boolean isYes() {
		if (touchX > 408 && touchX < 518 && touchY > 481 && touchY < 544) {
			msg.setCmdID(0);
			return true;
		}
		return false;
	}

	/**
	 * Sets cmdID 1 on a hit.
	 */
	boolean isNo() {
		if (touchX > 761 && touchX < 870 && touchY > 481 && touchY < 544) {
			msg.setCmdID(1);
			return true;
		}
		return false;
	}

	/**
	 * Hit area of the single button in a type 1 message.
	 */
	boolean isOne() {
		if (touchX > 522 && touchX < 758 && touchY > 481 && touchY < 552) {
			return true;
		}
		return false;
	}

	boolean isBuy() {
		if (touchX > 80 && touchX < 316 && touchY > 650 && touchY < 721) {
			return true;
		}
		return false;
	}

	boolean isBack() {
		if (touchX > 960 && touchX < 1196 && touchY > 650 && touchY < 721) {
			return true;
		}
		return false;
	}

	/**
	 * Grid hit area with inclusive bounds, matching the three visible rows and columns.
	 */
	boolean isTouch() {
		if (touchX >= 77 && touchY >= 122 && touchX <= 777 && touchY <= 643) {
			return true;
		}
		return false;
	}
	private int loop;
	private int state;
	/**
	 * Drives the selection blink: loop climbs to 6 and turns isShan on, then falls to -1 and turns
	 * it off, giving about seven calls per phase.
	 */
	public void run() {
		switch (state) {
		case 0:
			loop++;
			if (loop > 5) {
				isShan = true;
				state = 1;
			}
			break;
		case 1:
			loop--;
			if (loop < 0) {
				isShan = false;
				state = 0;
			}
			break;
		}
	}

	/**
	 * Recycles everything init loaded. img_shang, img_xia and dc_libao are recycled without null
	 * checks, so init must have run first.
	 */
	public void free() {
		gBg.free();
		gBg = null;
		if (img_Title != null) {
			img_Title.recycle();
			img_Title = null;
		}
		if (img_yongyou != null) {
			img_yongyou.recycle();
			img_yongyou = null;
		}
		if (img_prop != null) {
			for (int i = 0; i < img_prop.length; i++) {
				if (img_prop[i] != null) {
					img_prop[i].recycle();
				}
			}
			img_prop = null;
		}
		if (img_messg != null) {
			for (int i = 0; i < img_messg.length; i++) {
				if (img_messg[i] != null) {
					img_messg[i].recycle();
				}
			}
			img_messg = null;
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
		if (img_kuang != null) {
			img_kuang.recycle();
			img_kuang = null;
		}
		if (img_kuang1 != null) {
			img_kuang1.recycle();
			img_kuang1 = null;
		}
		if (img_X != null) {
			img_X.recycle();
			img_X = null;
		}
		if (img_shuzi != null) {
			img_shuzi.recycle();
			img_shuzi = null;
		}
		if(baoxiang != null)
		{
			baoxiang.free();
			baoxiang = null;
		}
		img_shang.recycle();
		img_xia.recycle();
		for (int i = 0; i < dc_libao.length; i++) {
			dc_libao[i].recycle();
		}
		dc_libao = null;
		ImageCreat.removeAllImage();
	}
}
