/*
 * Runs a nine-chest reward screen as a small state machine. A purchase prompt (GOUMAI) grants one
 * opening through a payment callback, and four animation states (DONGHUA1 to DONGHUA4) shuffle the
 * chests before NORMAL lets the player pick and open one. rdmProp() fills parallel arrays of prize
 * type, count and icon for each cell, and addProp() credits the opened cell's count to
 * DataManagement.PROPNUM. run() drives the reveal timer and the button blink, while the animation
 * states advance themselves from inside draw(). A Message dialog overlays the screen and takes all
 * input while shown, and free() releases the loaded bitmaps and animations.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.net.PayListener;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.Maths;
import android.qjsg.zj.utils.Tools;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

/**
 * Layout is a 3 x 3 grid with a 216-pixel column pitch and a 162-pixel row pitch, with chest
 * sprites starting at (400, 260). Cells are numbered row-major 0..8, so cell i sits at column i %
 * 3 and row i / 3.
 */
public class Box {
    /**
     * The four DONGHUA states run in order 5, 6, 7, 8 and then hand back to NORMAL. Each switch is
     * made by the drawing method of the state before it.
     */
    public final static byte NORMAL = 0;
    public final static byte GOUMAI = 1;
    public final static byte DONGHUA1 = 5;
    public final static byte DONGHUA2 = 6;
    public final static byte DONGHUA3 = 7;
    public final static byte DONGHUA4 = 8;
    /**
     * Current screen mode. Change it through process_set() so that the per-state counters and
     * sprite directions are reset along with it.
     */
    public byte state;
    /**
     * Selected cell, 0..8 row-major. Keys clamp it to that range, and touch sets it only from
     * inside the grid bounds.
     */
    public int index;
    /**
     * Grid coordinates of the last touched cell, used only to compute index.
     */
    int row, col;
    int[] saveIndex = {5};
    /**
     * One chest animation per cell, all built from the same role file. setDire picks which of its
     * animations plays, and 2 is the value set when a chest is opened.
     */
    public DCharacter[] dcBox;
    /**
     * Selection frame drawn over the chosen cell while no chest is open.
     */
    DCharacter dCharacter_kuang;
    /**
     * isOpen is set when the player opens the selected cell, and isAllOpen follows 20 run() ticks
     * later to reveal every cell. Input handlers clear both together before a reshuffle or a
     * return to the purchase prompt.
     */
    public boolean isOpen, isAllOpen;
    /**
     * Counts run() ticks since opening. Every path that changes isOpen also resets it to 0.
     */
    private int loopAllOpen;
    /**
     * Frame counter for the pause at the start of stage one. The prize preview is drawn until it
     * passes 20, and after that the corner chests start moving.
     */
    int loop_donghua1;
    /**
     * Single images loaded once in init() and recycled in free(). draw() uses them without null
     * checks, so drawing after free() is not possible.
     */
    public Bitmap img_X,
            img_shuzi,
            img_gongXiNinHuoDe,
            img_but,
            btn0,
            btn1,
            lingQu,
            fanHui,
            img_qudingjixu,
            img_xuanqu,
            butx1,
            butx2,
            shi,
            fou,
            shifouhua,
            maijinyaoshi;
    /**
     * img_prop holds each cell's prize icon in its shuffled position. img_prop1 holds the same
     * prizes in deal order, for the preview shown before the shuffle.
     */
    public Bitmap[] img_prop, img_prop1;
    /**
     * Four header images read from zi_43 to zi_46. Entries 1 to 3 frame the remaining-opens count
     * in the header.
     */
    public Bitmap[] img_zi;
    /**
     * Count and type of the prize in each cell. Both run parallel to img_prop and are indexed like
     * dcBox.
     */
    public int[] propNum, propType;
    public Bitmap img_yaoShi;
    public Bitmap yuanbao;
    /**
     * Counts parallel to img_prop1, shown in the preview during stage one.
     */
    public int[] propNum1;
    /**
     * Display names indexed by prize type, in the same order as propSrc.
     */
    public String[] strPropName = {"杜康酒", "高粱酒", "能量水晶",
            "强化宝石", "力量宝石", "体质宝石",
            "敏捷宝石",};
    /**
     * Dialog overlay. While it shows, keyDown and touchEvent send input only to it, and draw
     * paints it last so it sits on top.
     */
    Message msg = new Message();
    MainCanvas mc;
    GeneralBG gBg;
    /**
     * Openings left. The payment callback sets it to 1 and each open takes one, so after the paid
     * open it is 0 and the next confirm leads back to the purchase prompt.
     */
    public int openNum = 1;
    /**
     * Possible counts for stackable prizes; rdmProp() picks one by a random index.
     */
    public int[] num = {1, 2};
    /**
     * Icon file for each prize type, indexed like strPropName.
     */
    public String[] propSrc = {"ui_244.png", "ui_255.png", "ui_233.png",
            "ui_266.png", "ui_229.png", "ui_337.png", "ui_228.png"
    };

    /**
     * Loads every resource and deals the first prizes, then starts on the purchase prompt rather
     * than on the grid.
     */
    public Box(MainCanvas mc) {
        this.mc = mc;
        init();
        process_set(GOUMAI);
    }

    /**
     * Switches mode and resets only what the new mode needs. DONGHUA3 and DONGHUA4 have no case
     * here, so the speeds reached in the earlier stages carry over and are counted back down to
     * zero. A reset for those states would stop the chests short of their own cells.
     */
    public void process_set(byte state) {
        this.state = state;
        switch (this.state) {
            case NORMAL:
                // Back on the grid, the selection starts at the top-left cell, and only that chest
                // gets direction 0.
                index = 0;
                for (int i = 0; i < 9; i++) {
                    if (i == index) {
                        dcBox[i].setDire(0);
                    } else {
                        dcBox[i].setDire(1);
                    }
                }
                break;
            case GOUMAI:
                // The purchase prompt starts with the second button (index 1) highlighted.
                goumaiIndex = 1;
                break;
            case DONGHUA1:
                goumaiIndex = 1;
                // Every chest starts in direction 2, and both corner offsets start at 0 before the
                // shuffle.
                for (int i = 0; i < 9; i++) {
                    dcBox[i].setDire(2);
                }
                loop_donghua1 = 0;
                speedX1 = 0;
                speedY1 = 0;
                break;
            case DONGHUA2:
                // Only the edge offsets reset here. speedX1 and speedY1 keep the corner offsets
                // where stage one left them.
                speedX2 = 0;
                speedY2 = 0;
                break;
        }
    }

    /**
     * Loads all images and chest animations from ResManager streams and then deals prizes. It must
     * run before draw, because every bitmap field starts out null.
     */
    public void init() {
        gBg = new GeneralBG();
        img_zi = new Bitmap[4];
        img_prop = new Bitmap[9];
        propNum = new int[9];
        propType = new int[9];
        img_prop1 = new Bitmap[9];
        propNum1 = new int[9];
        // Reads zi_43.png through zi_46.png.
        for (int i = 0; i < img_zi.length; i++) {
            img_zi[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_" + (i + 43) + ".png"));
        }
        dcBox = new DCharacter[9];
        for (int i = 0; i < dcBox.length; i++) {
            dcBox[i] = new DCharacter(
                    ResManager.getDAnimat("/mizhibaoxiang.role", 3));
        }
        dCharacter_kuang = new DCharacter(ResManager.getDAnimat("/xuankuang.role", 3));
        img_yaoShi = BitmapFactory.decodeStream(ResManager
                .openFileStream("/common/ui_35.png"));
        img_X = BitmapFactory.decodeStream(ResManager
                .openFileStream("/common/zi_17.png"));
        img_shuzi = BitmapFactory.decodeStream(ResManager
                .openFileStream("/common/m6.png"));
        img_gongXiNinHuoDe = BitmapFactory.decodeStream(ResManager
                .openFileStream("/common/zi_52.png"));
        img_but = BitmapFactory.decodeStream(ResManager
                .openFileStream("/dialogbox/ui_57.png"));
        btn0 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_12.png"));
        btn1 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_11.png"));
        lingQu = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_214.png"));
        fanHui = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_65.png"));
        img_qudingjixu = BitmapFactory.decodeStream(ResManager
                .openFileStream("/dialogbox/zi_47.png"));
        img_xuanqu = BitmapFactory.decodeStream(ResManager
                .openFileStream("/common/zi_49.png"));
        butx1 = BitmapFactory.decodeStream(ResManager
                .openFileStream("/dialogbox/ui_7.png"));
        butx2 = BitmapFactory.decodeStream(ResManager
                .openFileStream("/dialogbox/ui_8.png"));
        shi = BitmapFactory.decodeStream(ResManager
                .openFileStream("/dialogbox/zi_11.png"));
        fou = BitmapFactory.decodeStream(ResManager
                .openFileStream("/dialogbox/zi_12.png"));
        shifouhua = BitmapFactory.decodeStream(ResManager
                .openFileStream("/common/zi_50.png"));
        yuanbao = BitmapFactory.decodeStream(ResManager
                .openFileStream("/common/zi_16.png"));
        maijinyaoshi = BitmapFactory.decodeStream(ResManager
                .openFileStream("/common/zi_51.png"));
        // Dealing last means the prize arrays are filled before the constructor switches to the
        // purchase prompt.
        rdmProp();
    }

    /**
     * Deals a new prize into each of the nine cells. Each pass draws one random type and count,
     * then records them at position i in the preview arrays and at a random free cell in the
     * playable arrays. Both sets therefore hold the same nine prizes, in different orders.
     */
    public void rdmProp() {
        // Recycles the previous shuffled icons and clears their slots. The free-slot search below
        // relies on every img_prop entry being null at the start.
        if (img_prop != null) {
            for (int i = 0; i < 9; i++) {
                if (img_prop[i] != null) {
                    img_prop[i].recycle();
                    img_prop[i] = null;
                }
            }
        }
        for (int i = 0; i < 9; i++) {
            // Weighted pick: values below 80 split into four bands of 20 for types 1, 4, 5 and 6,
            // and 80 to 94 split into three bands of 5 for types 0, 2 and 3. For example, 87 falls
            // in the 85..89 band and gives type 2.
            int rdmnum = Maths.nextInt(95);
            int typeProp = -1;
            if (rdmnum < 20) {
                typeProp = 1;
            }
            else if (rdmnum < 40) {
                typeProp = 4;
            }
            else if (rdmnum < 60) {
                typeProp = 5;
            }
            else if (rdmnum < 80) {
                typeProp = 6;
            }
            else if (rdmnum < 85) {
                typeProp = 0;
            }
            else if (rdmnum < 90) {
                typeProp = 2;
            }
            else if (rdmnum < 95) {
                typeProp = 3;
            }
            // Chooses which entry of num sets the count for a stackable prize.
            int typeNum = Maths.nextInt(2);
            img_prop1[i] = BitmapFactory.decodeStream(ResManager
                    .openFileStream("/common/" + propSrc[typeProp]));
            // Types 0, 2 and 3, the narrow bands, always come as a single item. The other types
            // take 1 or 2 from num.
            if (typeProp == 0 || typeProp == 2 || typeProp == 3) {
                propNum1[i] = 1;
            } else {
                propNum1[i] = num[typeNum];
            }
            int rdm;
            // Retries until it hits an empty cell. Pass i has 9 - i empty cells left, so the last
            // pass has exactly one.
            do {
                rdm = Maths.nextInt(9);
            } while (img_prop[rdm] != null);

            img_prop[rdm] = BitmapFactory.decodeStream(ResManager
                    .openFileStream("/common/" + propSrc[typeProp]));
            // Reuses the same typeProp and typeNum as the preview entry, which keeps the two sets
            // identical apart from order.
            propType[rdm] = typeProp;
            if (typeProp == 0 || typeProp == 2 || typeProp == 3) {
                propNum[rdm] = 1;
            } else {
                propNum[rdm] = num[typeNum];
            }
        }
    }

    /**
     * Paints the background, then the current mode, then the dialog. For the DONGHUA states it
     * also advances the animation, so the shuffle moves one step per draw call and can change
     * state within a frame.
     */
    public void draw(Graphics g) {
        gBg.draw(g, null);
        // Logs the state on every frame.
        Log.e("----------------", "------------------" + state + "");
        switch (state) {
            case DONGHUA1:
                // Header for the animation states: label images with the remaining-opens count
                // between them, the same as the unopened grid.
                Tools.drawImage(g, img_zi[1], 130, 90, 0);
                Tools.drawImage(g, img_zi[2], 370, 90, 0);
                Tools.drawNumber(g, openNum + "", img_shuzi, "0123456789", 340, 97, 0, 0);
                Tools.drawImage(g, img_zi[3], 420, 90, 0);
                donghua1(g);
                break;
            case DONGHUA2:
                Tools.drawImage(g, img_zi[1], 130, 90, 0);
                Tools.drawImage(g, img_zi[2], 370, 90, 0);
                Tools.drawNumber(g, openNum + "", img_shuzi, "0123456789", 340, 97, 0, 0);
                Tools.drawImage(g, img_zi[3], 420, 90, 0);
                donghua2(g);
                break;
            case DONGHUA3:
                Tools.drawImage(g, img_zi[1], 130, 90, 0);
                Tools.drawImage(g, img_zi[2], 370, 90, 0);
                Tools.drawNumber(g, openNum + "", img_shuzi, "0123456789", 340, 97, 0, 0);
                Tools.drawImage(g, img_zi[3], 420, 90, 0);
                donghua3(g);
                break;
            case DONGHUA4:
                Tools.drawImage(g, img_zi[1], 130, 90, 0);
                Tools.drawImage(g, img_zi[2], 370, 90, 0);
                Tools.drawNumber(g, openNum + "", img_shuzi, "0123456789", 340, 97, 0, 0);
                Tools.drawImage(g, img_zi[3], 420, 90, 0);
                donghua4(g);
                break;
            case NORMAL:
                // Cell i's chest is placed at (i % 3 * 216 + 400, i / 3 * 162 + 260); for example,
                // cell 5 lands at (832, 422). The prize icon, multiplication sign and count sit at
                // fixed offsets from that cell position.
                for (int i = 0; i < 9; i++) {
                    dcBox[i].paint(g, i % 3 * 216 + 400, i / 3 * 162 + 260);
                    if (isAllOpen) {
                        Tools.drawImage(g, img_prop[i], i % 3 * 216 + 360, i / 3 * 162 + 200, 0);
                        Tools.drawImage(g, img_X, i % 3 * 216 + 440, i / 3 * 162 + 240, 0);
                        Tools.drawNumber(g, propNum[i] + "", img_shuzi,
                                "0123456789", i % 3 * 216 + 470, i / 3 * 162 + 230, 0, 0);
                    }
                }
                // Opened state: redraws the chosen prize in its cell, then the banner with its
                // name and count, then the action buttons.
                if (isOpen) {
                    Tools.drawImage(g, img_prop[index],
                            index % 3 * 216 + 360,
                            index / 3 * 162 + 200, 0);
                    Tools.drawImage(g, img_X,
                            index % 3 * 216 + 440,
                            index / 3 * 162 + 245, 0);
                    Tools.drawNumber(g, propNum[index] + "", img_shuzi,
                            "0123456789",
                            index % 3 * 216 + 470,
                            index / 3 * 162 + 230, 0, 0);
                    Tools.drawImage(g, img_gongXiNinHuoDe, 100, 90, 0);
                    // The name comes from strPropName, looked up through the cell's type.
                    Tools.drawString(g, strPropName[propType[index]], 420, 95, 0, 0,
                            268431375);
                    Tools.drawImage(g, img_X, 600, 100, 0);
                    Tools.drawNumber(g, propNum[index] + "", img_shuzi,
                            "0123456789", 650, 99, 0, 0);
                    drawButton(g);
                } else {
                    // Not yet opened: draws the select button, the header with openNum, and the
                    // selection frame and key icon over the current cell.
                    Tools.drawImage(g, img_but, 522, 650, 0);
                    Tools.drawImage(g, img_zi[1], 130, 90, 0);
                    Tools.drawImage(g, img_zi[2], 370, 90, 0);
                    Tools.drawNumber(g, openNum + "", img_shuzi, "0123456789", 340, 97, 0, 0);
                    Tools.drawImage(g, img_zi[3], 420, 90, 0);
                    // Centres the label in a 236 x 71 button box at (522, 650). A 100-pixel-wide
                    // label, for example, starts at x = (236 - 100) / 2 + 522 = 590.
                    Tools.drawImage(g, img_xuanqu,
                            (236 - img_xuanqu.getWidth()) / 2 + 522,
                            (71 - img_xuanqu.getHeight()) / 2 + 650, 0);
                    dCharacter_kuang.paint(g, index % 3 * 216 + 400,
                            index / 3 * 162 + 220);
                    Tools.drawImage(g, img_yaoShi,
                            index % 3 * 216 + 280, index / 3 * 162 + 195, 0x60);
                }
                break;
            case GOUMAI:
                // Purchase prompt: question text with a price digit and the key icon, the closed
                // chests, and yes/no buttons.
                Tools.drawImage(g, shifouhua, 210, 90, 0);
                Tools.drawImage(g, yuanbao, 500, 90, 0);
                Tools.drawNumber(g, "2", img_shuzi, "0123456789", 400, 97, 0, 0);
                Tools.drawImage(g, maijinyaoshi, 610, 90, 0);
                // Forces every chest to direction 1 on each frame while this prompt shows.
                for (int i = 0; i < 9; i++) {
                    dcBox[i].setDire(1);
                }
                for (int i = 0; i < 9; i++) {
                    dcBox[i].paint(g, i % 3 * 216 + 400, i / 3 * 162 + 260);
                }
                // Buttons sit at x = i * 740 + 200, which gives 200 and 940 and matches the touch
                // rectangles. The highlighted one alternates between butx2 and butx1 as run()
                // flips isShan.
                for (int i = 0; i < 2; i++) {
                    if (i == goumaiIndex) {
                        if (isShan) {
                            Tools.drawImage(g, butx2,
                                    goumaiIndex * 740 + 200, 640, 0);
                        } else {
                            Tools.drawImage(g, butx1,
                                    goumaiIndex * 740 + 200, 640, 0);
                        }
                    } else {
                        Tools.drawImage(g, butx1, i * 740
                                + 200, 640, 0);
                    }
                }
                // Yes and no labels are centred on the butx1 size at the two button positions.
                Tools.drawImage(g, shi,
                        (butx1.getWidth() - shi.getWidth()) / 2 + 200,
                        (butx1.getHeight() - shi.getHeight()) / 2 + 640,
                        0);
                Tools.drawImage(g, fou,
                        (butx1.getWidth() - fou.getWidth()) / 2 + 940,
                        (butx1.getHeight() - fou.getHeight()) / 2 + 640,
                        0);
                Tools.drawImage(g, img_yaoShi,
                        70, 105, 0x60);
                break;
        }
        // The dialog is painted after every mode so that it covers the screen content.
        if (msg.isShow()) {
            msg.draw(g);
        }
    }

    /**
     * With getAll set, draws the claim-all and back buttons at x 512 and 912. The one picked by
     * goumaiIndex blinks by showing btn0 for 15 of every 30 frames. Without getAll, draws a single
     * confirm button.
     */
    private void drawButton(Graphics g) {
        if (getAll) {
            if (goumaiIndex == 0 && MainCanvas.mc.frame % 30 < 15) {
                Tools.drawImage(g, btn0, 512, 642, 0);
            } else {
                Tools.drawImage(g, btn1, 512, 642, 0);
            }
            Tools.drawImage(g, lingQu,
                    (236 - img_qudingjixu.getWidth()) / 2 + 550,
                    (71 - img_qudingjixu.getHeight()) / 2 + 644, 0);
            if (goumaiIndex == 1 && MainCanvas.mc.frame % 30 < 15) {
                Tools.drawImage(g, btn0, 912, 642, 0);
            } else {
                Tools.drawImage(g, btn1, 912, 642, 0);
            }
            Tools.drawImage(g, fanHui,
                    (236 - img_qudingjixu.getWidth()) / 2 + 980,
                    (71 - img_qudingjixu.getHeight()) / 2 + 644, 0);
        } else {
            Tools.drawImage(g, img_but, 522, 650, 0);
            Tools.drawImage(g, img_qudingjixu,
                    (236 - img_qudingjixu.getWidth()) / 2 + 522,
                    (71 - img_qudingjixu.getHeight()) / 2 + 650, 0);
        }
    }

    /**
     * Routes keys to the dialog when it shows, and otherwise by state. Keys are ignored during the
     * animation states.
     */
    public void keyDown(int k) {
        if (msg.isShow()) {
            keyMsg(k);
        } else {
            switch (state) {
                case NORMAL:
                    normalKey(k);
                    break;
                case GOUMAI:
                    gouMaiKey(k);
                    break;
            }
        }
    }

    private int touchX, touchY;

    public void touchEvent(MotionEvent event) {
        // Divides by the activity's scale factors so that touches can be compared with the layout
        // coordinates used by draw().
        touchX = (int)(event.getX() / QJSGActivity.sx);
        touchY = (int)(event.getY() / QJSGActivity.sy);
        if (msg.isShow()) { // 对提示信息框的响应
            // Only a touch release acts on a yes/no dialog (type 2). isYes() and isNo() store the
            // command ID as a side effect. Where one of them is called first, the following
            // getCmdID() check sees the new ID; where getCmdID() is read first, the previously
            // stored ID decides.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && msg.getMsgType() == 2) {
                if (msg.getMsgEvent() == 1) {
                    if (isYes() && msg.getCmdID() == 0) {
                    } else if (msg.getCmdID() == 1 && isNo()) {
                        msg.closeMsg();
                    }
                } else if (msg.getMsgEvent() == 2) {
                    if (isYes() && msg.getCmdID() == 0) {
                        // A confirmed event 2 hands the canvas state 11 before closing.
                        MainCanvas.needState = 11;
                        msg.closeMsg();
                    } else if (isNo() && msg.getCmdID() == 1) {
                        msg.closeMsg();
                    }
                } else if (msg.getMsgEvent() == 3) {
                    // Event 3 closes on either button.
                    if (msg.getCmdID() == 0 && isYes()) {
                        msg.closeMsg();
                    } else if (msg.getCmdID() == 1 && isNo()) {
                        msg.closeMsg();
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    && touchX > 522 && touchX < 522 + 236
                    && touchY > 481 && touchY < 481 + 71) { // 单个确定按钮，同keyMsg的确定
                // For other dialog types, a release inside the single confirm rectangle (522..758
                // by 481..552) closes the dialog.
                msg.closeMsg();
            }
        } else {
            switch (state) {
                case NORMAL:
                    // Down selects a cell. Example: (650, 400) gives col = 350 / 216 = 1 and
                    // row = 230 / 162 = 1, so index 4. The strict bounds keep both within 0..2.
                    if (event.getAction() == MotionEvent.ACTION_DOWN
                            && touchX > 300
                            && touchY > 170
                            && touchX < 900
                            && touchY < 620) {
                        col = (touchX - 300) / 216;
                        row = (touchY - 170) / 162;
                        // Equal to 3 * row + col, row-major like the drawing.
                        index = row + col + (row * 2);
                    }
                    // A release on the button under the grid (522..684 by 650..687) does the work
                    // of the confirm key. Before opening, it opens the selected cell. After all
                    // cells show, it reshuffles while openNum is above 0, and otherwise returns to
                    // the purchase prompt.
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && touchX > 522 && touchX < 684
                            && touchY > 650 && touchY < 687) {
                        if (isOpen) {// 打开奖励
                            if (isAllOpen) {
                                if (openNum > 0) {
                                    process_set(DONGHUA1);
                                    isOpen = false;
                                    isAllOpen = false;
                                    for (int i = 0; i < 9; i++) {
                                        dcBox[i].setDire(1);
                                    }
                                    loopAllOpen = 0;
                                    // A fresh deal is needed because stage one previews img_prop1
                                    // from the new deal.
                                    rdmProp();
                                } else {
                                    // With no openings left, both flags are cleared so that the
                                    // purchase prompt starts from a closed grid.
                                    loopAllOpen = 0;
                                    isAllOpen = false;
                                    process_set(GOUMAI);
                                }

                            }
                        } else {
                            // Opening spends one opening, plays the open animation on the chosen
                            // chest and credits its prize at once; run() reveals the other cells
                            // later.
                            isOpen = true;
                            openNum--;
                            dcBox[index].setDire(2);
                            loopAllOpen = 0;
                            addProp();
                        }
                        // The sound plays for any release on the button, including while the
                        // reveal timer is still running and nothing else changes.
                        mc.sound.start(0, 0);
                    }
                    break;
                case GOUMAI:
                    // A press highlights a button and a release on the same rectangle acts on it.
                    // Both use identical bounds: 200..274 or 940..1014 by 640..683.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (touchX > 200
                                && touchX < 274 && touchY > 640 && touchY < 683) {
                            goumaiIndex = 0;
                        } else if (touchX > 940
                                && touchX < 1014
                                && touchY > 640 && touchY < 683) {
                            goumaiIndex = 1;
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (touchX > 200
                                && touchX < 274 && touchY > 640 && touchY < 683) {
                            // Starts payment code 12. On success it grants one opening, deals new
                            // prizes and starts the shuffle. Failure and cancel both show the same
                            // payment-failed dialog.
                            QJSGActivity.getInstance().pay(12, new PayListener() {

                                @Override
                                public void onSuccess(String payresult) {
                                    isOpen = false;
                                    isAllOpen = false;
                                    openNum = 1;
                                    rdmProp();
                                    process_set(DONGHUA1);
                                }

                                @Override
                                public void onFailed(String payresult) {
                                    msg.setMsg("支付失败！", (byte)1,
                                            (byte)2);
                                    msg.showMsg();
                                }

                                @Override
                                public void onCancel(String payresult) {
                                    onFailed(payresult);
                                }
                            });
                            mc.sound.start(0, 0);
                        } else if (touchX > 940
                                && touchX < 1014
                                && touchY > 640 && touchY < 683) {
                            // The no button leaves with data saved: target state 14 when
                            // DataManagement.isTeach is set, else 8.
                            if (DataManagement.isTeach) {
                                MainCanvas.needState = 14;
                                MainCanvas.saveData();
                            } else {
                                MainCanvas.needState = 8;
                                MainCanvas.saveData();
                            }
                            mc.sound.start(0, 0);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 点击是
     */
    boolean isYes() {
        // Yes rectangle of the dialog; a hit also stores command ID 0 in msg.
        if (touchX > 408 && touchX < 518
                && touchY > 481 && touchY < 544) {
            msg.setCmdID(0);
            return true;
        }
        return false;
    }

    /**
     * 点击否
     */
    boolean isNo() {
        // No rectangle of the dialog; a hit also stores command ID 1 in msg.
        if (touchX > 761 && touchX < 870
                && touchY > 481 && touchY < 544) {
            msg.setCmdID(1);
            return true;
        }
        return false;
    }

    /**
     * Which of two buttons is highlighted. On the purchase prompt, 0 is pay and 1 is leave. On the
     * claim-all buttons after opening, 0 is claim and 1 is not now.
     */
    private int goumaiIndex;

    /**
     * Key version of the purchase prompt. Back leaves the same way as the no button, left and
     * right pick a button, and centre acts on the highlighted one with the same payment flow as
     * touch.
     */
    public void gouMaiKey(int k) {
        switch (k) {
            case KeyEvent.KEYCODE_BACK:
                MainCanvas.saveData();
                if (DataManagement.isTeach) {
                    MainCanvas.needState = 14;
                } else {
                    MainCanvas.needState = 8;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                goumaiIndex = 0;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                goumaiIndex = 1;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (goumaiIndex == 0) {
                    // On success the callback resets the flags and deals before switching state,
                    // so the stage-one preview shows the new prizes.
                    QJSGActivity.getInstance().pay(12, new PayListener() {

                        @Override
                        public void onSuccess(String payresult) {
                            isOpen = false;
                            isAllOpen = false;
                            openNum = 1;
                            rdmProp();
                            process_set(DONGHUA1);
                        }

                        @Override
                        public void onFailed(String payresult) {
                            msg.setMsg("支付失败！", (byte)1,
                                    (byte)2);
                            msg.showMsg();
                        }

                        @Override
                        public void onCancel(String payresult) {
                            onFailed(payresult);
                        }

                    });
                } else if (goumaiIndex == 1) {
                    MainCanvas.saveData();
                    if (DataManagement.isTeach) {
                        MainCanvas.needState = 14;
                    } else {
                        MainCanvas.needState = 8;
                    }
                }
                break;
        }
    }

    /**
     * Handles three phases, chosen by the flags. Before opening, arrows move the selection and
     * centre opens. While opened but not all shown, keys are ignored. Once all show, centre
     * reshuffles, answers the claim-all offer, or returns to the prompt.
     */
    public void normalKey(int k) {
        if (isOpen) {
            if (isAllOpen) {
                switch (k) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (getAll) {
                            // Toggles between 0 and 1 by pre-increment then modulo: 0 gives 1, and
                            // 1 gives 2 % 2 = 0.
                            goumaiIndex = ++goumaiIndex % 2;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // With openings left, clears the flags, closes every chest and runs the
                        // shuffle with a new deal.
                        if (openNum > 0) {
                            process_set(DONGHUA1);
                            isOpen = false;
                            isAllOpen = false;
                            for (int i = 0; i < 9; i++) {
                                dcBox[i].setDire(1);
                            }
                            loopAllOpen = 0;
                            rdmProp();
                        } else {
                            if (getAll) {// 是否获取所有奖励
                                switch (goumaiIndex) {
                                    case 0:
                                        // Payment for the other eight prizes. Every outcome clears
                                        // getAll, so the next centre press falls through to the
                                        // purchase prompt, and only success credits the remaining
                                        // cells.
                                        QJSGActivity.getInstance().pay("023", new
                                                PayListener() {

                                                    @Override
                                                    public void onSuccess(String payresult) {
                                                        getAll = false;
                                                        getOtherItem();
                                                        QJSGActivity.getInstance().toast("领取成功");
                                                    }

                                                    @Override
                                                    public void onFailed(String payresult) {
                                                        getAll = false;
                                                        QJSGActivity.getInstance().toast("领取失败");
                                                    }

                                                    @Override
                                                    public void onCancel(String payresult) {
                                                        getAll = false;
                                                        QJSGActivity.getInstance().toast("领取失败");
                                                    }
                                                });
                                        break;
                                    case 1:// 暂不
                                        getAll = false;
                                        break;
                                }
                            } else {
                                // With no openings and no pending offer, resets the reveal and
                                // goes back to buying.
                                loopAllOpen = 0;
                                isAllOpen = false;
                                process_set(GOUMAI);
                            }
                        }
                        mc.sound.start(0, 0);
                        break;
                }
            }
        } else {
            switch (k) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up and down move by a whole row and stay put at the edge. Left and right
                    // move by one and clamp to 0..8, so right from cell 2 continues to cell 3 on
                    // the next row.
                    index = (index - 3) < 0 ? index : (index - 3);
                    mc.sound.start(0, 0);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    index = (index + 3) > 8 ? index : (index + 3);
                    mc.sound.start(0, 0);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    index = --index < 0 ? 0 : index;
                    mc.sound.start(0, 0);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    index = ++index <= 8 ? index : 8;
                    mc.sound.start(0, 0);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Opening by key also arms the claim-all offer, with the claim button
                    // highlighted.
                    isOpen = true;
                    openNum--;
                    dcBox[index].setDire(2);
                    loopAllOpen = 0;
                    addProp();
                    mc.sound.start(0, 0);
                    getAll = true;
                    goumaiIndex = 0;
                    break;
            }
        }
    }

    /**
     * True from a key-driven open until the claim-all offer is answered. While it is set, the
     * opened view shows the claim and back buttons, and the centre key handles them instead of
     * leaving.
     */
    public boolean getAll;

    /**
     * 获取另外8个物品
     */
    private void getOtherItem() {
        // Credits every cell except the opened one, which addProp() credited when it was opened,
        // so each of the nine prizes is counted once.
        for (int i = 0; i < 9; i++) {
            if (index != i) {
                addProp(i);
            }
        }
    }

    /**
     * Centre confirms the dialog by its stored command ID, and other keys are passed to msg.key().
     * For type 2, event 2 with command 0 sets canvas state 11, event 1 with command 0 leaves the
     * dialog open, and every other case closes it.
     */
    public void keyMsg(int k) {
        if (k == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (msg.getMsgType() == 2) {
                if (msg.getMsgEvent() == 1) {
                    if (msg.getCmdID() == 0) {// 点击是
                    } else {
                        msg.closeMsg();
                    }
                } else if (msg.getMsgEvent() == 2) {
                    if (msg.getCmdID() == 0) {// 点击是
                        MainCanvas.needState = 11;
                        msg.closeMsg();
                    } else {// 点击否
                        msg.closeMsg();
                    }
                } else if (msg.getMsgEvent() == 3) {
                    if (msg.getCmdID() == 0) {// 点击是
                        msg.closeMsg();
                    } else {// 点击否
                        msg.closeMsg();
                    }
                }
            } else {
                // Dialogs other than type 2 close on centre.
                msg.closeMsg();
            }
        } else {
            msg.key(k);
        }
    }

    /**
     * Credits the selected cell's count to the inventory slot for its type. Types 0..6 map to
     * PROPNUM slots 6, 5, 0, 1, 3, 2 and 4. For example, a cell with type 4 and count 2 adds 2 to
     * PROPNUM[3].
     */
    public void addProp() {
        switch (propType[index]) {
            case 0:
                DataManagement.PROPNUM[6] += propNum[index];
                break;
            case 1:
                DataManagement.PROPNUM[5] += propNum[index];
                break;
            case 2:
                DataManagement.PROPNUM[0] += propNum[index];
                break;
            case 3:
                DataManagement.PROPNUM[1] += propNum[index];
                break;
            case 4:
                DataManagement.PROPNUM[3] += propNum[index];
                break;
            case 5:
                DataManagement.PROPNUM[2] += propNum[index];
                break;
            case 6:
                DataManagement.PROPNUM[4] += propNum[index];
                break;
        }
    }

    /**
     * Same mapping for the box at boxIndex. Keep it identical to addProp() and change both together.
     */
    public void addProp(int boxIndex) {
        switch (propType[boxIndex]) {
            case 0:
                DataManagement.PROPNUM[6] += propNum[boxIndex];
                break;
            case 1:
                DataManagement.PROPNUM[5] += propNum[boxIndex];
                break;
            case 2:
                DataManagement.PROPNUM[0] += propNum[boxIndex];
                break;
            case 3:
                DataManagement.PROPNUM[1] += propNum[boxIndex];
                break;
            case 4:
                DataManagement.PROPNUM[3] += propNum[boxIndex];
                break;
            case 5:
                DataManagement.PROPNUM[2] += propNum[boxIndex];
                break;
            case 6:
                DataManagement.PROPNUM[4] += propNum[boxIndex];
                break;
        }
    }

    /**
     * Corner chest offsets. They grow by 12 and 9 per frame, the same 4:3 ratio as the 216 x 162
     * cell pitch, so after 18 frames they reach 216 and 162 and each corner chest sits exactly on
     * a neighbouring cell.
     */
    public int speedX1;
    public int speedY1;

    /**
     * Stage one of the shuffle. A 20-frame pause shows the preview prizes, then the corners slide
     * one cell: 0 right, 2 down, 6 up, 8 left. Edge and centre chests stay where they are. The
     * stage ends when speedX1 reaches 216.
     */
    public void donghua1(Graphics g) {
        if (loop_donghua1 > 20) {
            for (int i = 0; i < 9; i++) {
                // After the pause, every chest switches to direction 0 and the corner offsets
                // start growing.
                dcBox[i].setDire(0);
            }
            speedX1 += 12;
            speedY1 += 9;
        } else {
            loop_donghua1++;
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // This local index shadows the field, so the selected cell is left untouched. It
                // is the row-major cell for column i and row j.
                int index = j * 3 + i;
                if (index % 2 == 1 || index == 4) {
                    dcBox[index].paint(g, i
                            * 216 + 400, j * 162 + 260);
                } else {
                    if (index == 0) {
                        dcBox[index].paint(g, i
                                        * 216 + 400 + speedX1,
                                j * 162 + 260);
                    } else if (index == 2) {
                        dcBox[index]
                                .paint(g, i * 216 + 400,
                                        j * 162 + 260 + speedY1);
                    } else if (index == 6) {
                        dcBox[index]
                                .paint(g, i * 216 + 400,
                                        j * 162 + 260 - speedY1);
                    } else if (index == 8) {
                        dcBox[index]
                                .paint(g, i * 216 + 400 - speedX1,
                                        j * 162 + 260);
                    }
                }
            }
        }
        // Preview prizes are drawn only during the pause, from the deal-order arrays, so the
        // shuffled placement is never shown before opening.
        if (loop_donghua1 <= 20) {
            for (int i = 0; i < 9; i++) {
                Tools.drawImage(g, img_prop1[i],
                        i % 3 * 216 + 400, i / 3 * 162 + 200, 0);
                Tools.drawImage(g, img_X,
                        i % 3 * 216 + 440, i / 3 * 162 + 220, 0);
                Tools.drawNumber(g, propNum1[i] + "", img_shuzi,
                        "0123456789", i % 3 * 216 + 470,
                        i / 3 * 162 + 220, 0, 0);
            }
        }
        // 18 moving frames of 12 pixels each give exactly 216.
        if (speedX1 >= 216) {
            process_set(DONGHUA2);
        }
    }

    /**
     * Edge offsets for stages two and three, reset only when stage two starts.
     */
    public int speedX2;
    public int speedY2;

    /**
     * Stage two: the edges slide one cell (1 down, 3 right, 5 left, 7 up). Each corner keeps its
     * stage-one offset and moves on along the other axis, so chest 0 ends one cell right and one
     * cell down. The stage ends after 18 frames, when speedX2 reaches 216.
     */
    public void donghua2(Graphics g) {
        speedX2 += 12;
        speedY2 += 9;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int index = j * 3 + i;
                if (index % 2 == 1 || index == 4) {
                    if (index == 1) {
                        dcBox[index].paint(g, i
                                * 216 + 400, j * 162 + 260
                                + speedY2);
                    } else if (index == 3) {
                        dcBox[index].paint(g, i
                                * 216 + 400 + speedX2,
                                j * 162 + 260);
                    } else if (index == 5) {
                        dcBox[index].paint(g, i
                                * 216 + 400 - speedX2,
                                j * 162 + 260);
                    } else if (index == 7) {
                        dcBox[index].paint(g, i
                                * 216 + 400, j * 162 + 260
                                - speedY2);
                    } else {
                        dcBox[index].paint(g, i
                                * 216 + 400, j * 162 + 260);
                    }
                } else {
                    if (index == 0) {
                        dcBox[index].paint(g, i
                                        * 216 + 400 + speedX1,
                                j * 162 + 260 + speedY2);
                    } else if (index == 2) {
                        dcBox[index]
                                .paint(g, i * 216 + 400
                                                - speedX2,
                                        j * 162 + 260 + speedY1);
                    } else if (index == 6) {
                        dcBox[index]
                                .paint(g, i * 216 + 400
                                                + speedX2,
                                        j * 162 + 260 - speedY1);
                    } else if (index == 8) {
                        dcBox[index]
                                .paint(g, i * 216 + 400
                                                - speedX1,
                                        j * 162 + 260 - speedY2);
                    }
                }
            }
        }
        // Hands off with speedX2 at 216, which stage three counts back down.
        if (speedX2 >= 216) {
            process_set(DONGHUA3);
        }
    }

    /**
     * Stage three draws the same layout as stage two while counting the edge offsets back down.
     * Edges return home and corners return to their stage-one offsets. The stage ends when speedX2
     * reaches 0.
     */
    public void donghua3(Graphics g) {
        speedX2 -= 12;
        speedY2 -= 9;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int index = j * 3 + i;
                if (index % 2 == 1 || index == 4) {
                    if (index == 1) {
                        dcBox[index].paint(g, i
                                * 216 + 400, j * 162 + 260
                                + speedY2);
                    } else if (index == 3) {
                        dcBox[index].paint(g, i
                                * 216 + 400 + speedX2,
                                j * 162 + 260);
                    } else if (index == 5) {
                        dcBox[index].paint(g, i
                                * 216 + 400 - speedX2,
                                j * 162 + 260);
                    } else if (index == 7) {
                        dcBox[index].paint(g, i
                                * 216 + 400, j * 162 + 260
                                - speedY2);
                    } else {
                        dcBox[index].paint(g, i
                                * 216 + 400, j * 162 + 260);
                    }
                } else {
                    if (index == 0) {
                        dcBox[index].paint(g, i
                                        * 216 + 400 + speedX1,
                                j * 162 + 260 + speedY2);
                    } else if (index == 2) {
                        dcBox[index]
                                .paint(g, i * 216 + 400
                                                - speedX2,
                                        j * 162 + 260 + speedY1);
                    } else if (index == 6) {
                        dcBox[index]
                                .paint(g, i * 216 + 400
                                                + speedX2,
                                        j * 162 + 260 - speedY1);
                    } else if (index == 8) {
                        dcBox[index]
                                .paint(g, i * 216 + 400
                                                - speedX1,
                                        j * 162 + 260 - speedY2);
                    }
                }
            }
        }
        // 216 minus 18 steps of 12 is exactly 0, so the edges stop on their own cells.
        if (speedX2 <= 0) {
            process_set(DONGHUA4);
        }
    }

    /**
     * Stage four counts the corner offsets back down using the stage-one layout, so every chest
     * ends on its own cell and the grid resumes in NORMAL. Prizes were already placed by
     * rdmProp(), so the motion changes no prize data.
     */
    public void donghua4(Graphics g) {
        speedX1 -= 12;
        speedY1 -= 9;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int index = j * 3 + i;
                if (index % 2 == 1 || index == 4) {
                    dcBox[index].paint(g, i
                            * 216 + 400, j * 162 + 260);
                } else {
                    if (index == 0) {
                        dcBox[index].paint(g, i
                                        * 216 + 400 + speedX1,
                                j * 162 + 260);
                    } else if (index == 2) {
                        dcBox[index]
                                .paint(g, i * 216 + 400,
                                        j * 162 + 260 + speedY1);
                    } else if (index == 6) {
                        dcBox[index]
                                .paint(g, i * 216 + 400,
                                        j * 162 + 260 - speedY1);
                    } else if (index == 8) {
                        dcBox[index]
                                .paint(g, i * 216 + 400 - speedX1,
                                        j * 162 + 260);
                    }
                }
            }
        }
        // process_set(NORMAL) also resets the selection to cell 0.
        if (speedX1 <= 0)
            process_set(NORMAL);
    }

    private int loop;
    private boolean isShan;
    private int stateShan;

    /**
     * Per-tick timers. Once a chest is opened, 20 ticks pass before isAllOpen is set and every
     * chest switches to direction 2. The flag stays set until input clears isOpen.
     */
    public void run() {
        if (isOpen) {
            if (loopAllOpen < 20) {
                loopAllOpen++;
            } else {
                isAllOpen = true;
                for (int i = 0; i < 9; i++) {
                    dcBox[i].setDire(2);
                }
            }
        }
        // Blink for the highlighted purchase button. loop climbs from 0 to 6 and sets isShan, then
        // falls to -1 and clears it, giving phases of 7 ticks.
        switch (stateShan) {
            case 0:
                loop++;
                if (loop > 5) {
                    isShan = true;
                    stateShan = 1;
                }
                break;

            case 1:
                loop--;
                if (loop < 0) {
                    isShan = false;
                    stateShan = 0;
                }
                break;
        }
    }

    /**
     * Recycles the bitmaps, frees the animations and nulls the fields. Call it once, since gBg is
     * used before being nulled, and draw() needs the released fields.
     */
    public void free() {
        gBg.free();
        gBg = null;
        if (yuanbao != null) {
            yuanbao.recycle();
            yuanbao = null;
        }
        if (dcBox != null) {
            for (int i = 0; i < dcBox.length; i++) {
                if (dcBox[i] != null) {
                    dcBox[i].free();
                }
            }
            dcBox = null;
        }
        if (img_yaoShi != null) {
            img_yaoShi.recycle();
            img_yaoShi = null;
        }
        if (btn0 != null) {
            btn0.recycle();
            btn0 = null;
        }
        if (btn1 != null) {
            btn1.recycle();
            btn1 = null;
        }
        if (lingQu != null) {
            lingQu.recycle();
            lingQu = null;
        }
        if (fanHui != null) {
            fanHui.recycle();
            fanHui = null;
        }
        if (dCharacter_kuang != null) {
            dCharacter_kuang.free();
            dCharacter_kuang = null;
        }
        if (img_X != null) {
            img_X.recycle();
            img_X = null;
        }
        if (img_shuzi != null) {
            img_shuzi.recycle();
            img_shuzi = null;
        }
        if (img_gongXiNinHuoDe != null) {
            img_gongXiNinHuoDe.recycle();
            img_gongXiNinHuoDe = null;
        }
        if (img_but != null) {
            img_but.recycle();
            img_but = null;
        }
        if (img_qudingjixu != null) {
            img_qudingjixu.recycle();
            img_qudingjixu = null;
        }
        if (img_xuanqu != null) {
            img_xuanqu.recycle();
            img_xuanqu = null;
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
        if (shifouhua != null) {
            shifouhua.recycle();
            shifouhua = null;
        }
        if (maijinyaoshi != null) {
            maijinyaoshi.recycle();
            maijinyaoshi = null;
        }
        // Array entries are recycled but left in place; only the array references themselves are
        // nulled.
        if (img_prop1 != null) {
            for (int i = 0; i < img_prop1.length; i++) {
                if (img_prop1[i] != null) {
                    img_prop1[i].recycle();
                }
            }
            img_prop1 = null;
        }
        if (img_prop != null) {
            for (int i = 0; i < img_prop.length; i++) {
                if (img_prop[i] != null) {
                    img_prop[i].recycle();
                }
            }
            img_prop = null;
        }
        if (img_zi != null) {
            for (int i = 0; i < img_zi.length; i++) {
                if (img_zi[i] != null) {
                    img_zi[i].recycle();
                }
            }
            img_zi = null;
        }
    }
}
