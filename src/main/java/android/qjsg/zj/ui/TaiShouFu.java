/*
 * Shows and runs the screen where three values in DataManagement.tsflevel are raised, each from
 * level 0 to 10, at one crystal from DataManagement.PROPNUM[0] per level. The constructor loads
 * the bitmaps. The host then calls run for timing, draw each frame, keyDown or touchEvent for
 * input, and free when leaving. The field loop is the selected row and is shared by drawing and
 * input. A DialogBox holds the confirm or full-level prompt, and while it is shown input goes to
 * it instead of the rows. Leaving saves data and sets MainCanvas.needState to 14; confirming with
 * no crystals sets it to 3.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.ImageCreat;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

/**
 * 太守府
 */
public class TaiShouFu {

    MainCanvas mc;
    GeneralBG gBG;
    /**
     * Set true only when a confirm with no crystals sends the game to state 3. It is public
     * static, so it can still be read after this screen hands over to that state.
     */
    public static boolean isTaiShouFu = false;
    int[] saveIndex = {5, 7};
    String[] s_resName = {"35", "33", "34"};
    String[] s_intro = {"影响粮草值上限", "影响粮草恢复速度", "影响本方军营生命值"};

    /**
     * When true, the selected row shows its highlight frames. blinkTime below holds the time of
     * the last toggle, in milliseconds.
     */
    private boolean isBlink;
    private long blinkTime;
    Bitmap[] img_border;
    Bitmap[] img_icon;
    Bitmap[] img_name;
    Bitmap img_title;
    Bitmap img_surplus;
    Bitmap img_crystal;
    Bitmap img_x;
    Bitmap img_num;
    Bitmap img_return;
    private Bitmap img_ok;
    Bitmap img_button;
    Bitmap img_rateOff;
    Bitmap img_rateOn;
    Bitmap img_jiantou;
    Bitmap img_update;
    /**
     * Index 0 is the full-level notice and index 1 the out-of-crystals prompt. Indexes 2 to 4 are
     * the cost prompts for rows 0 to 2, picked as tip[loop + 2].
     */
    String[] tip = {"已满级！", "水晶数量不足，是否去商场购买？", "提升粮草上限需消耗", "提升粮草恢复速度需消耗", "提升军营坚固度需消耗"};
    DialogBox msg;
    /**
     * Last touch position in layout coordinates, read by the isXxx hit tests, so touchEvent sets
     * them before calling any of those.
     */
    private int touchX, touchY;
    /**
     * Selected row, 0 to 2. keyDown wraps it and touchEvent assigns only 0, 1 or 2, which keeps it
     * a valid index into tsflevel and tip[loop + 2].
     */
    private int loop;

    public TaiShouFu(MainCanvas mc) {
        this.mc = mc;
        gBG = new GeneralBG();
        msg = new DialogBox();
        img_border = new Bitmap[3];
        img_icon = new Bitmap[3];
        img_name = new Bitmap[3];
        // Frames ui_60 to ui_62: index 0 is the plain frame, and 1 and 2 are the blink frames for
        // the left and right boxes of the selected row.
        for (int i = 0; i < img_border.length; i++) {
            img_border[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + "ui_6" + i + ".png"));
        }
        for (int i = 0; i < img_icon.length; i++) {
            img_icon[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/taishoufu/" + "ui_" + s_resName[i] + ".png"));
            img_name[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/taishoufu/" + "zi_5" + (i + 3) + ".png"));
        }
        img_title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/" + "b_6.png"));
        img_surplus = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + "zi_56.png"));
        img_crystal = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + "ui_17.png"));
        img_x = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + "zi_17.png"));
        img_num = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + "m6.png"));
        img_return = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + "zi_14.png"));
        img_ok = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + "zi_15.png"));
        img_button = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + "ui_39.png"));
        img_rateOff = BitmapFactory.decodeStream(ResManager.openFileStream("/taishoufu/" + "ui_31.png"));
        img_rateOn = BitmapFactory.decodeStream(ResManager.openFileStream("/taishoufu/" + "ui_32.png"));
        img_jiantou = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + "ui_36.png"));
        img_update = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + "zi_6.png"));
    }

    public void draw(Graphics g) {
        // The background is painted first and the dialog last, so the dialog lies over the rows
        // and buttons.
        gBG.draw(g, img_title);
        // 按钮
        Tools.drawImage(g, img_button, 80, 650, 0);
        Tools.drawImage(g, img_ok, 80 + (img_button.getWidth() - img_ok.getWidth()) / 2, 650 + (img_button.getHeight() - img_ok.getHeight()) / 2, 0);
        // The return button is placed 100 px from the right edge and 15 px from the bottom. isBack
        // tests a fixed rectangle instead of these computed bounds.
        Tools.drawImage(g, img_button, Bit.SCREEN_WIDTH - img_button.getWidth() - 100, Bit.SCREEN_HEIGHT - img_button.getHeight() - 15, 0);
        Tools.drawImage(g, img_return, Bit.SCREEN_WIDTH - img_button.getWidth() - 100 + (img_button.getWidth() - img_return.getWidth()) / 2,
                Bit.SCREEN_HEIGHT - img_button.getHeight() - 15 + (img_button.getHeight() - img_return.getHeight()) / 2, 0);
        drawCrystalCount(g);
        drawBorder(g);
        drawMessage(g);
    }

    /**
     * 绘制当前水晶数量
     *
     * @param g
     */
    private void drawCrystalCount(Graphics g) {
        Tools.drawImage(g, img_surplus, 830, 45, 0);
        Tools.drawImage(g, img_crystal, 830 + img_surplus.getWidth() + 10, 45, 0);
        Tools.drawImage(g, img_x, 830 + img_surplus.getWidth() + 10 + img_crystal.getWidth() + 10, 52, 0);
        // The count is drawn after the label, crystal icon and multiply sign, each separated by 10
        // px. Its characters pick cells from the digit strip through the "0123456789" map.
        Tools.drawNumber(g, DataManagement.PROPNUM[0] + "", img_num, "0123456789", 830 + img_surplus.getWidth() + 10 + img_crystal.getWidth() + 10 + img_x.getWidth() + 10, 46, 0, 0);
    }

    /**
     * 绘制边框
     *
     * @param g
     */
    private void drawBorder(Graphics g) {
        for (int i = 0; i < img_icon.length; i++) {
            // Only the selected row blinks: it uses frames 1 and 2 while isBlink is true, and
            // otherwise the plain frame 0 like every other row.
            if (i == loop) {
                if (isBlink) {
                    // Rows are 170 px apart, start at y 134 and are 155 px tall. The touch boxes
                    // in isSxSlotLeft to isJgSlotRight use the same numbers, so change them together.
                    Tools.drawSquares(g, img_border[1], (584 + 300), 155, 59, i * 170 + 134);
                    Tools.drawSquares(g, img_border[2], 258, 155, 954, i * 170 + 134);
                } else {
                    Tools.drawSquares(g, img_border[0], (584 + 300), 155, 59, i * 170 + 134);
                    Tools.drawSquares(g, img_border[0], 258, 155, 954, i * 170 + 134);
                }
            } else {
                Tools.drawSquares(g, img_border[0], (584 + 300), 155, 59, i * 170 + 134);
                Tools.drawSquares(g, img_border[0], 258, 155, 954, i * 170 + 134);
            }
            // 大图标
            if (i == 2) {
                Tools.drawImage(g, img_icon[i], 99, 141 + i * 170, 0);
            } else {
                Tools.drawImage(g, img_icon[i], 99, 151 + i * 170, 0);
            }
            // 名字
            Tools.drawImage(g, img_name[i], 59 + 10 + 10, 276 + i * 170 - img_name[i].getHeight(), 0);
            // 加成比例
            Tools.drawImage(g, img_rateOff, 280, 160 + i * 170, 0);
            // The filled bar is clipped to level tenths of its width. For example, level 4 on a
            // 200 px bar shows 80 px, and level 10 shows the whole bar. The clip is reset to the
            // full screen right after, so later drawing isn't cut.
            g.setClip(280, 160 + i * 170, DataManagement.tsflevel[i] * img_rateOn.getWidth() / 10, img_rateOn.getHeight());
            Tools.drawImage(g, img_rateOn, 280, 160 + i * 170, 0);
            g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
            if (i == 1) {
                Tools.drawString(g, s_intro[i], 318, 168 + i * 170 + img_rateOff.getHeight() + 30, 0, 24, 0);
            } else if (i == 2) {
                Tools.drawString(g, s_intro[i], 298, 168 + i * 170 + img_rateOff.getHeight() + 30, 0, 24, 0);
            } else {
                Tools.drawString(g, s_intro[i], 30 * 11 + 30 - 23, 168 + i * 170 + img_rateOff.getHeight() + 30, 0, 24, 0);
            }

            // 等级说明
            if (i != 1) {
                Tools.drawString(g, "当前  :", 675, 161 + i * 170, 0, 24, 0);
                Tools.drawString(g, "升级后:", 675, 161 + 54 + i * 170, 0, 24, 0);
            }
            if (i == 0) {
                // Row 0's value is level * 10 + 100: level 3 shows 130 now and 140 after an
                // upgrade. At level 10 it shows 200, and the second line reads full instead.
                Tools.drawString(g, (DataManagement.tsflevel[0] * 10 + 100) + "", 804, 161 + i * 170, 0, 24, 0);
                if (DataManagement.tsflevel[0] < 10) {
                    Tools.drawString(g, ((DataManagement.tsflevel[0] + 1) * 10 + 100) + "", 804, 161 + 54 + i * 170, 0, 24, 0);
                } else {
                    Tools.drawString(g, "已满级", (814), 161 + 54 + i * 170, 0, 24, 0);
                }

            } else if (i == 1) {
                // Row 1's value is level * 2 + 20 points per 5 seconds: level 3 gives 26 now and
                // 28 after. At level 10 only the current 40 is drawn, at y 202, between the two
                // usual lines.
                if (DataManagement.tsflevel[1] < 10) {
                    Tools.drawString(g, "当前:5秒" + (DataManagement.tsflevel[1] * 2 + 20) + "点", 645, 161 + i * 170, 0, 24, 0);
                    Tools.drawString(g, "升级后:5秒" + ((DataManagement.tsflevel[1] + 1) * 2 + 20) + "点", 645, (161 + 2 * 34) + i * 170, 0, 24, 0);
                } else {
                    Tools.drawString(g, "当前:5秒" + (DataManagement.tsflevel[1] * 2 + 20) + "点", 645, 202 + i * 170, 0, 24, 0);
                }
            } else if (i == 2) {
                // Row 2's value is level * 500 + 1000: level 3 gives 2500 now and 3000 after, and
                // level 10 gives 6000.
                Tools.drawString(g, (DataManagement.tsflevel[2] * 500 + 1000) + "", 804, 161 + i * 170, 0, 24, 0);
                if (DataManagement.tsflevel[2] < 10) {
                    Tools.drawString(g, ((DataManagement.tsflevel[2] + 1) * 500 + 1000) + "", 804, 161 + 54 + i * 170, 0, 24, 0);
                } else {
                    Tools.drawString(g, "已满级", (814), 161 + 54 + i * 170, 0, 24, 0);
                }
            }
            // 升级提示
            Tools.drawImage(g, img_jiantou, 993, 148 + i * 170, 0);
            Tools.drawImage(g, img_update, 1013 + img_jiantou.getWidth(), 155 + i * 170, 0);
            Tools.drawImage(g, img_crystal, 1013, 161 + img_jiantou.getHeight() + i * 170, 0);
            Tools.drawImage(g, img_x, 1023 + img_crystal.getWidth(), 161 + img_jiantou.getHeight() + i * 170 + (img_crystal.getHeight() - img_x.getHeight()) / 2, 0);

            // The digit strip holds 0 to 9 in equal cells. A one-cell clip with the strip shifted
            // one cell left therefore shows only the digit 1, which matches the single crystal
            // taken per upgrade.
            g.setClip(1033 + img_crystal.getWidth() + img_x.getWidth(), 161 + img_jiantou.getHeight() + i * 170 + (img_crystal.getHeight() - img_num.getHeight()) / 2, img_num.getWidth() / 10, img_num.getHeight());
            Tools.drawImage(g, img_num, 1033 + img_crystal.getWidth() + img_x.getWidth() - img_num.getWidth() / 10, 161 + img_jiantou.getHeight() + i * 170 + (img_crystal.getHeight() - img_num.getHeight()) / 2, 0);
            g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
        }

    }

    /**
     * 绘制消息框
     *
     * @param g
     */
    private void drawMessage(Graphics g) {
        // The cost line below is drawn after the dialog so that it appears on top of it.
        msg.draw(g, 11);
        // Type 2 is the two-button dialog used for both the cost prompt and the out-of-crystals
        // prompt. The crystal count check limits the cost line to the cost prompt.
        if (msg.isAlertMessage() && msg.getType() == 2) {
            if (DataManagement.PROPNUM[0] > 0) {
                Tools.drawImage(g, img_crystal, (Bit.SCREEN_WIDTH - img_crystal.getWidth() - img_x.getWidth() - img_num.getWidth() / 10) / 2 + 20, (Bit.SCREEN_HEIGHT - img_crystal.getHeight()) / 2, 0);
                Tools.drawImage(g, img_x, (img_crystal.getWidth() + Bit.SCREEN_WIDTH - img_x.getWidth() - img_num.getWidth() / 10) / 2 + 20, (img_crystal.getHeight() + Bit.SCREEN_HEIGHT) / 2 - img_x.getHeight(), 0);
                // Same one-cell trick as in drawBorder, here centred on the screen, showing the
                // digit 1 after the crystal and multiply sign.
                g.setClip((img_crystal.getWidth() + Bit.SCREEN_WIDTH + img_x.getWidth() - img_num.getWidth() / 10) / 2 + 20, (img_crystal.getHeight() + Bit.SCREEN_HEIGHT) / 2 - img_num.getHeight(),
                        img_num.getWidth() / 10, img_num.getHeight());
                Tools.drawImage(g, img_num, (img_crystal.getWidth() + Bit.SCREEN_WIDTH + img_x.getWidth() - img_num.getWidth() / 10) / 2 + 20 - (img_num.getWidth() / 10), (img_crystal.getHeight() + Bit.SCREEN_HEIGHT) / 2 - img_num.getHeight(), 0);
                g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
            }

        }

    }

    /**
     * Called every tick; it drives the dialog's button blink and the row border blink.
     */
    public void run() {
        msg.blinkButton();
        blinkBorder();
    }

    private void blinkBorder() {
        // Blinking pauses while a dialog is open, so the row keeps whichever state it had.
        if (msg.isAlertMessage()) {
            return;
        }
        // Toggles at most once per 500 ms, which gives a one-second on-off cycle as long as run is
        // called often enough.
        if (System.currentTimeMillis() - blinkTime > 500) {
            blinkTime = System.currentTimeMillis();
            isBlink = !isBlink;
        }
    }

    /**
     * Forces the highlighted state and restarts the 500 ms timer, so a newly chosen row shows lit
     * at once.
     */
    private void reSetBlink() {
        isBlink = true;
        blinkTime = System.currentTimeMillis();
    }

    /**
     * Recycles each bitmap and nulls its field. The null checks let a second call skip images
     * already freed. draw must not run afterwards, since it reads these fields unchecked.
     */
    public void free() {
        gBG.free();
        msg.free();
        if (img_border != null) {
            for (int i = 0; i < img_border.length; i++) {
                if (img_border[i] != null) {
                    img_border[i].recycle();
                }
            }
            img_border = null;
        }
        if (img_icon != null) {
            for (int i = 0; i < img_icon.length; i++) {
                if (img_icon[i] != null) {
                    img_icon[i].recycle();
                }
            }
            img_icon = null;
        }
        if (img_name != null) {
            for (int i = 0; i < img_name.length; i++) {
                if (img_name[i] != null) {
                    img_name[i].recycle();
                }
            }
            img_name = null;
        }
        if (img_ok != null) {
            img_ok.recycle();
            img_ok = null;
        }
        if (img_title != null) {
            img_title.recycle();
            img_title = null;
        }
        if (img_surplus != null) {
            img_surplus.recycle();
            img_surplus = null;
        }
        if (img_crystal != null) {
            img_crystal.recycle();
            img_crystal = null;
        }
        if (img_x != null) {
            img_x.recycle();
            img_x = null;
        }
        if (img_num != null) {
            img_num.recycle();
            img_num = null;
        }
        if (img_return != null) {
            img_return.recycle();
            img_return = null;
        }
        if (img_button != null) {
            img_button.recycle();
            img_button = null;
        }
        if (img_rateOff != null) {
            img_rateOff.recycle();
            img_rateOff = null;
        }
        if (img_rateOn != null) {
            img_rateOn.recycle();
            img_rateOn = null;
        }
        if (img_jiantou != null) {
            img_jiantou.recycle();
            img_jiantou = null;
        }
        if (img_update != null) {
            img_update.recycle();
            img_update = null;
        }
        ImageCreat.removeAllImage();
    }

    public void keyDown(int keyCode) {
        switch (keyCode) {
            // With a dialog open, the key goes to the dialog; otherwise data is saved and the
            // screen leaves for state 14. The click sound plays in both cases.
            case KeyEvent.KEYCODE_BACK:
                if (msg.isAlertMessage()) {
                    msg.keyDown(keyCode);
                } else {
                    MainCanvas.saveData();
                    MainCanvas.needState = 14;
                }
                mc.sound.start(0, 0);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!msg.isAlertMessage()) {
                    loop--;
                    // Wraps from row 0 to the last row; DOWN wraps the other way.
                    loop = (loop < 0) ? img_icon.length - 1 : loop;
                    reSetBlink();
                    mc.sound.start(0, 0);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!msg.isAlertMessage()) {
                    loop++;
                    loop = (loop > img_icon.length - 1) ? 0 : loop;
                    reSetBlink();
                    mc.sound.start(0, 0);
                }
                break;
            // Left and right go to the dialog even when it is hidden, because rows are chosen only
            // with up and down.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                msg.keyDown(keyCode);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                msg.keyDown(keyCode);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (msg.isAlertMessage()) {
                    // Only a type 2 dialog with selection 0 acts; any other confirm just closes
                    // it. With crystals, one crystal buys one level of the selected row. Without
                    // crystals, the game switches to state 3 and isTaiShouFu records this.
                    if (msg.getType() == 2 && msg.getLoop() == 0) {
                        if (DataManagement.PROPNUM[0] > 0) {
                            DataManagement.tsflevel[loop]++;
                            DataManagement.PROPNUM[0]--;
                        } else {
                            MainCanvas.needState = 3;
                            isTaiShouFu = true;
                        }
                    }
                    msg.setAlertMessage(false);
                } else {
                    // Rows below level 10 open a type 2 prompt with its selection reset to 0. The
                    // text is tip[loop + 2] if crystals remain, else tip[1]. A full row gets the
                    // one-button type 1 notice instead.
                    if (DataManagement.tsflevel[loop] < 10) {
                        msg.setLoop((byte) 0);
                        if (DataManagement.PROPNUM[0] > 0) {
                            msg.setType((byte) 2);
                            msg.setStr(tip[loop + 2]);
                        } else {
                            msg.setType((byte) 2);
                            msg.setStr(tip[1]);
                        }
                    } else {
                        msg.setType((byte) 1);
                        msg.setStr(tip[0]);
                    }
                    msg.setAlertMessage(true);
                    mc.sound.start(0, 0);
                }
                reSetBlink();
                break;

            default:
                break;
        }
    }

    public void touchEvent(MotionEvent event) {
        // Maps raw screen pixels to the fixed layout by dividing by the activity's scale factors,
        // so every hit box below uses layout coordinates.
        touchX = (int) (event.getX() / QJSGActivity.sx);
        touchY = (int) (event.getY() / QJSGActivity.sy);
        if (!msg.isAlertMessage()) {
            // Pressing or dragging over either box of a row selects that row. A later release over
            // a right box opens the same prompt as the centre key, using the loop that the down or
            // move events set.
            if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isSxSlotLeft() || isSxSlotRight()) {
                    loop = 0;
                } else if (isHfSlotLeft() || isHfSlotRight()) {
                    loop = 1;
                } else if (isJgSlotLeft() || isJgSlotRight()) {
                    loop = 2;
                }
            } else if ((isSxSlotRight() || isHfSlotRight() || isJgSlotRight()) && event.getAction() == MotionEvent.ACTION_UP) {
                if (DataManagement.tsflevel[loop] < 10) {
                    msg.setLoop((byte) 0);
                    if (DataManagement.PROPNUM[0] > 0) {
                        msg.setType((byte) 2);
                        msg.setStr(tip[loop + 2]);
                    } else {
                        msg.setType((byte) 2);
                        msg.setStr(tip[1]);
                    }
                } else {
                    msg.setType((byte) 1);
                    msg.setStr(tip[0]);
                }
                msg.setAlertMessage(true);
            }
            // Runs on every event while no dialog is open, so dragging keeps the highlight lit.
            reSetBlink();
        } else {
            // With a dialog open, only a release counts, and only over a button that fits the
            // dialog type. Releases elsewhere leave the dialog open, except over the return box
            // checked below.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (msg.getType() == 2 && isYes()) {
                    if (DataManagement.PROPNUM[0] > 0) {
                        DataManagement.tsflevel[loop]++;
                        DataManagement.PROPNUM[0]--;
                    } else {
                        MainCanvas.needState = 3;
                        isTaiShouFu = true;
                    }
                    msg.setAlertMessage(false);
                    reSetBlink();
                    mc.sound.start(0, 0);
                } else if (msg.getType() == 2 && isNo()) {
                    msg.setAlertMessage(false);
                    reSetBlink();
                    mc.sound.start(0, 0);
                } else if (msg.getType() == 1 && isOne()) {
                    msg.setAlertMessage(false);
                    reSetBlink();
                    mc.sound.start(0, 0);
                }
            }
        }

        // Checked after the blocks above, on any release over the return button: it closes an open
        // dialog, or else saves and leaves for state 14.
        if (isBack() && event.getAction() == MotionEvent.ACTION_UP) {
            if (msg.isAlertMessage()) {
                msg.setAlertMessage(false);
            } else {
                MainCanvas.saveData();
                MainCanvas.needState = 14;
            }

        }
    }

    /**
     * Row 0's left box covers x 59 to 943 and y 134 to 289, with exclusive bounds, the same area
     * as the 884 by 155 frame.
     */
    boolean isSxSlotLeft() {
        if (touchX > 59 && touchX < (59 + 884) && touchY > 134 && touchY < (134 + 155)) {
            return true;
        }
        return false;
    }

    /**
     * Row 1 lies 170 px below row 0, so its box starts at y 304; row 2's starts at 474.
     */
    boolean isHfSlotLeft() {
        if (touchX > 59 && touchX < (59 + 884) && touchY > (304) && touchY < (304 + 155)) {
            return true;
        }
        return false;
    }

    boolean isJgSlotLeft() {
        if (touchX > 59 && touchX < (59 + 884) && touchY > (474) && touchY < (474 + 155)) {
            return true;
        }
        return false;
    }

    /**
     * The right boxes span x 954 to 1212, the 258 px frame that carries the upgrade hint. Only a
     * release over these opens the upgrade prompt.
     */
    boolean isSxSlotRight() {
        if (touchX > 954 && touchX < (954 + 258) && touchY > 134 && touchY < (134 + 155)) {
            return true;
        }
        return false;
    }

    boolean isHfSlotRight() {
        if (touchX > 954 && touchX < (954 + 258) && touchY > (304) && touchY < (304 + 155)) {
            return true;
        }
        return false;
    }

    boolean isJgSlotRight() {
        if (touchX > 954 && touchX < (954 + 258) && touchY > (474) && touchY < (474 + 155)) {
            return true;
        }
        return false;
    }

    /**
     * Left button of the two-button dialog, x 408 to 518 and y 481 to 544. A release here buys the
     * level, or switches to state 3 when no crystals remain.
     */
    boolean isYes() {
        if (touchX > 408 && touchX < (408 + 110) && touchY > (481) && touchY < (481 + 63)) {
            return true;
        }
        return false;
    }

    /**
     * Right button of the same dialog, x 761 to 870. A release here closes the dialog and changes
     * nothing.
     */
    boolean isNo() {
        if (touchX > 761 && touchX < (761 + 109) && touchY > (481) && touchY < (481 + 63)) {
            return true;
        }
        return false;
    }

    /**
     * Single button of the type 1 notice, x 522 to 758 and y 481 to 552.
     */
    boolean isOne() {
        if (touchX > 522 && touchX < (522 + 236) && touchY > (481) && touchY < (481 + 71)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the other tests, the bounds here are inclusive: x 955 to 1180 and y 646 to 708.
     */
    boolean isBack() {
        if (touchX >= (955) && touchX <= (1180) && touchY >= (646) && touchY <= (708)) {
            return true;
        }
        return false;
    }
}
