/*
 * Runs the barracks screen, which lists four soldier types with their level, experience progress
 * and stats, and lets the player spend one crystal to add 1000 experience to the selected type.
 * The per-type level and experience counters live in DataManagement.barLevel, and the crystal
 * count lives in DataManagement.PROPNUM[0]; this class reads and changes both directly. The
 * constructor loads bitmaps and derives stats. Each frame, run() should come before draw(),
 * because run() advances the border blink, steps the experience animation and recomputes level
 * digit counts. keyDown and touchEvent open a DialogBox confirmation, spend crystals, or set
 * MainCanvas.needState to leave the screen, and free() releases every bitmap.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.data.SoldierData;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.ImageCreat;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

public class Barracks {

    /** 进入兵营标志 */
    public static boolean isBingYing;

    DialogBox msg;
    MainCanvas mc;
    GeneralBG background;
    /** 兵种数据 */
    SoldierData[] soldiers;

    int[] saveIndex = { 5, 8 };
    
    /** 兵种选择框 */
    Bitmap[] img_border;
    /** 兵种名字图片 */
    Bitmap[] img_name;
    /** 名字对应的DC资源 */
    String[] res_dcName = { "bubing", "qiangbing", "qibing", "gongbing" };
    /** 名字图刷资源 */
    String[] s_res_SoldierName = { "zi_8", "zi_10", "zi_7", "zi_9" };
    /** 提示信息 */
    String[] tip = { "水晶数量不足，是否去商场购买？", "提升步兵经验值需消耗", "提升枪兵经验值需消耗",
            "提升骑兵经验值需消耗", "提升弓兵经验值需消耗" };
    /** 兵等级的位数 */
    private int[] digits_Level;

    DCharacter[] character;
    /** 标题图刷*/
    Bitmap img_title;
    /** 剩余图刷*/
    Bitmap img_surplus;
    /** 水晶图刷*/
    Bitmap img_crystal;
    /** 水晶大图图刷*/
    Bitmap img_crystal_large;
    /** 乘号图刷*/
    Bitmap img_x;
    /** 数字图刷*/
    Bitmap img_num;

    /** 确定 */
    private Bitmap img_ok;
    /** 返回图刷*/
    Bitmap img_return;
    /** 按钮图刷*/
    Bitmap img_button;

    /** 未开 */
    Bitmap img_rateOff;
    /** 开 */
    Bitmap img_rateOn;
    /** 箭头图刷*/
    Bitmap img_jiantou;
    /** 升级字样 */
    Bitmap img_update;
    /** 等级字样 */
    Bitmap img_level;
    /** 当前选中的索引 */
    private int loop;
    /** 闪光的时间 */
    private long blinkTime;
    /** 是否闪 */
    private boolean isBlink;
    /** 上一次的经验值 */
    private int saveExp;
    /** 增加经验动画 */
    private boolean isPlayAni;
    /** 触点X坐标*/
    private int touchX;
    /** 触点Y坐标*/
    private int touchY;

    public Barracks(MainCanvas mc) {
        // --------------------------资源读取--------------------
        this.mc = mc;
        background = new GeneralBG();
        msg = new DialogBox();

        // Border frame 0 is the normal box; frames 1 and 2 are the highlighted left and right
        // boxes used on blink-on ticks.
        img_border = new Bitmap[3];
        img_name = new Bitmap[4];
        digits_Level = new int[4];
        character = new DCharacter[4];

        for (int i = 0; i < img_border.length; i++) {
            img_border[i] = BitmapFactory
                    .decodeStream(ResManager.openFileStream("/common/" + "ui_6" + i + ".png"));
        }
        for (int i = 0; i < character.length; i++) {
            // Only character[0]'s column width and height are used to place every row, so all four
            // rows line up with the first figure.
            character[i] = new DCharacter(ResManager.getDAnimat("/" + res_dcName[i] + ".role", 1));
            img_name[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/"
                    + s_res_SoldierName[i] + ".png"));
        }

        img_title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_1.png"));
        img_surplus = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_56.png"));
        img_crystal = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_17.png"));
        img_crystal_large = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_17.png"));
        img_x = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_17.png"));
        img_num = BitmapFactory.decodeStream(ResManager.openFileStream("/common/m6.png"));
        img_ok = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_15.png"));
        img_return = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
        img_button = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
        img_rateOff = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_51.png"));
        img_rateOn = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_50.png"));
        img_jiantou = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_36.png"));
        img_update = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_6.png"));
        img_level = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_13.png"));

        initSoliderData();
    }

    private void initSoliderData() {
        soldiers = new SoldierData[4];
        for (int i = 0; i < soldiers.length; i++) {
            soldiers[i] = new SoldierData();
            initSoliderPro(soldiers[i], i);
        }
    }

    private void initSoliderPro(SoldierData soldier, int index) {
        // Base values are copied from the shared soldier table at the same index, and the level
        // comes from barLevel[index][0].
        soldier.setId(((SoldierData) DataManagement.soldierData.elementAt(index)).getId() - 1);
        soldier.setName(((SoldierData) DataManagement.soldierData.elementAt(index)).getName());
        soldier.setType(((SoldierData) DataManagement.soldierData.elementAt(index)).getType());
        soldier.setVit(((SoldierData) DataManagement.soldierData.elementAt(index)).getVit());
        soldier.setStr(((SoldierData) DataManagement.soldierData.elementAt(index)).getStr());
        soldier.setAgi(((SoldierData) DataManagement.soldierData.elementAt(index)).getAgi());
        soldier.setLevel(DataManagement.barLevel[index][0]);
        // Each level above 1 adds a tenth of the base value, with the multiply done before the
        // integer divide. For example, base vit 55 at level 3 gives 55 + 2*55/10 = 55 + 11 = 66.
        // The base was set just above, so calling this method again recomputes stats instead of
        // compounding them.
        soldier.setVit(soldier.vit + (soldier.level - 1) * soldier.vit / 10);
        soldier.setStr(soldier.str + (soldier.level - 1) * soldier.str / 10);
        soldier.setAgi(soldier.agi + (soldier.level - 1) * soldier.agi / 10);
        soldier.setMaxHp(soldier.vit, true);

        soldier.setHp(soldier.maxHp);
        soldier.setAtk(soldier.str, true);
        soldier.setDodge(soldier.agi, true);
        soldier.setCri(soldier.agi, true);
        // The next-level threshold set here drives the level-up loop in addExp and the divisor of
        // the progress bar in drawBorder.
        soldier.setNextExp(soldier.level);
    }

    /**
     * 兵营绘制
     * 
     * @param g
     *            画笔
     */
    public void draw(Graphics g) {

        // Drawing order matters: the background and buttons come first, then the crystal count and
        // rows, and the dialog comes last so it covers everything else.
        background.draw(g, img_title);
        // The confirm button sits at (80, 650), and the return button is anchored 100 px from the
        // right edge and 15 px from the bottom. Each label is centred by half the size difference
        // between button and label.
        Tools.drawImage(g, img_button, 80, 650, 0);
        Tools.drawImage(g, img_ok, 80 + (img_button.getWidth() - img_ok.getWidth()) / 2, 650
                + (img_button.getHeight() - img_ok.getHeight()) / 2, 0);
        Tools.drawImage(g, img_button, Bit.SCREEN_WIDTH - img_button.getWidth() - 100, Bit.SCREEN_HEIGHT - img_button.getHeight() - 15,
                0);
        Tools.drawImage(g, img_return, Bit.SCREEN_WIDTH - img_button.getWidth() - 100
                + (img_button.getWidth() - img_return.getWidth()) / 2, Bit.SCREEN_HEIGHT - img_button.getHeight() - 15
                + (img_button.getHeight() - img_return.getHeight()) / 2, 0);
        drawCrystalCount(g);
        drawBorder(g);
        drawMessage(g);
    }

    /**
     * 绘制边框
     * 
     * @param g
     */
    private void drawBorder(Graphics g) {
        for (int i = 0; i < soldiers.length; i++) {
            // 绘制兵种选择框
            if (i == loop) {
                if (isBlink) {
                    // Row i starts at y = 130*i + 121. The left box spans x 79 to 923 and the
                    // right box x 934 to 1192, each 114 high, which are the same rectangles the
                    // isXxxSlotLeft and isXxxSlotRight hit tests use.
                    Tools.drawSquares(g, img_border[1], 844, 114, 79, 130 * i + 114 + 7);
                    Tools.drawSquares(g, img_border[2], 258, 114, 934, 130 * i + 114 + 7);
                } else {
                    Tools.drawSquares(g, img_border[0], 844, 114, 79, 130 * i + 114 + 7);
                    Tools.drawSquares(g, img_border[0], 258, 114, 934, 130 * i + 114 + 7);
                }
            } else {
                Tools.drawSquares(g, img_border[0], 844, 114, 79, 130 * i + 114 + 7);
                Tools.drawSquares(g, img_border[0], 258, 114, 934, 130 * i + 114 + 7);
            }
            // 绘制小人
            if (i == 2) {
                character[i].paint(g, character[0].getColW() / 2 + 79 + 10, 130 * i + 74 + 20
                        + character[0].getColH());
            } else {
                character[i].paint(g, character[0].getColW() / 2 + 79 + 10, 130 * i + 74 + 20
                        + character[0].getColH());
            }

            // 绘制兵种名字图片
            Tools.drawImage(g, img_name[i], character[0].getColW() + 89 + 10, 130 * i + 114 + 20, 0);
            
            // 绘制兵种等级
            drawLevel(g, i, character[0].getColW() + 89 + 10 + img_name[i].getWidth(), 130 * i + 114 + 20);

            // 绘制当前点数/升级所需点数
            Tools.drawString(g, DataManagement.barLevel[i][1] + "/" + (soldiers[i].nextExp), 754 + 140
                    - ((img_rateOff.getWidth() + (DataManagement.barLevel[i][1] + "/" + soldiers[i].nextExp)
                            .length() * Tools.FONT_SMALL_W)) / 2, 130 * i + 114 + 20, 0, 0x18, 0);

            // 绘制进度条
            Tools.drawImage(g, img_rateOff, 636 - img_rateOff.getWidth(), 130 * i + 168 - 20, 0);
            // Taking W as the bar width, the clip starts at 636 - 2W + exp*W/nextExp while the
            // full bar is drawn at 636 - W, so exactly exp*W/nextExp px of the filled image show.
            // For example, with W = 200, exp 300 and nextExp 600, the clip runs from 336 to 536
            // against an image at 436 to 636, leaving 100 px visible. At exp 0 nothing is visible.
            g.setClip(636 - img_rateOff.getWidth() * 2 + DataManagement.barLevel[i][1]
                    * (img_rateOff.getWidth()) / (soldiers[i].nextExp), 130 * i + 168 - 20,
                    img_rateOn.getWidth(), img_rateOn.getHeight());
            Tools.drawImage(g, img_rateOn, 636 - img_rateOff.getWidth(), 130 * i + 168 - 20, 0);
            // Restores the full-screen clip so later drawing in this row is not cut off.
            g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);

            // 绘制生命，攻击，闪避，暴击
            for (int k = 0; k < soldiers.length; k++) {
                // Stats come from the derived values in soldiers, not from DataManagement, so they
                // change only when initSoliderPro runs again.
                Tools.drawString(g, "生命" + (soldiers[k].hp), (character[0].getColW() + 89 + 40),
                        130 * k + 195 - 10, 0, 24, 0);
                Tools.drawString(g, "攻击" + (soldiers[k].atk), (character[0].getColW() + 89 + 180 + 40),
                        130 * k + 195 - 10, 0, 24, 0);
                Tools.drawString(g, "闪避" + (soldiers[k].dodge) + "%", (character[0].getColW() + 89 + 360 + 40),
                        130 * k + 195 - 10, 0, 24, 0);
                Tools.drawString(g, "暴击" + (soldiers[k].cri) + "%", (character[0].getColW() + 89 + 540 + 40),
                        130 * k + 195 - 10, 0, 24, 0);
            }

            // 绘制箭头 “升级” “水晶” 乘号
            Tools.drawImage(g, img_jiantou, 564 + 390, 130 * i + 114 + 14, 0);
            Tools.drawImage(g, img_update, img_jiantou.getWidth() + 993, 134 + i * 130, 0);
            Tools.drawImage(g, img_crystal, 983, img_jiantou.getHeight() + 120
                    + 14 + i * 130 - 5, 0);
            Tools.drawImage(g, img_x, img_crystal.getWidth() + 993, img_jiantou
                    .getHeight()
                    + 120 + 14 + i * 130 + (img_crystal.getHeight() - img_x.getHeight()) / 2 - 5, 0);
            
            // 绘制水晶数量
            g.setClip(img_crystal.getWidth() + 993 + 10 + img_x.getWidth(),
                    img_jiantou.getHeight() + 120 + 14 + i * 130
                            + (img_crystal.getHeight() - img_num.getHeight()) / 2 - 5,
                    img_num.getWidth() / 10, img_num.getHeight());
            // img_num is a strip of the ten digits 0 to 9, each W/10 wide, in the order
            // drawCrystalCount passes to drawNumber. Drawing the strip one glyph to the left
            // inside a one-glyph clip shows the digit 1, which is the cost that upEXP deducts.
            Tools.drawImage(g, img_num, img_crystal.getWidth() + 993 + 10
                    + img_x.getWidth() - img_num.getWidth() / 10, img_jiantou.getHeight() + 120 + 14 + i
                    * 130 + (img_crystal.getHeight() - img_num.getHeight()) / 2 - 5, 0);
            g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
        }
    }

    /**
     * 绘制提示信息窗口
     * 
     * @param g
     */
    private void drawMessage(Graphics g) {
        // The crystal cost figure is drawn only while the dialog is of type 2 and crystals remain,
        // so it accompanies the cost prompt and not the buy prompt.
        msg.draw(g, 11);
        if (msg.isAlertMessage() && msg.getType()== 2) {
            if(DataManagement.PROPNUM[0] > 0){
                // The group of large crystal, multiply sign and one digit glyph is centred
                // horizontally on the screen as a whole, and the crystal is centred vertically.
                Tools.drawImage(g, img_crystal_large, (Bit.SCREEN_WIDTH - img_crystal_large.getWidth() - img_x.getWidth() - img_num.getWidth() / 10) / 2, (Bit.SCREEN_HEIGHT - img_crystal_large.getHeight()) / 2, 0);
                Tools.drawImage(g, img_x, (img_crystal_large.getWidth() + Bit.SCREEN_WIDTH - img_x.getWidth() - img_num.getWidth() / 10) / 2, ((img_crystal_large.getHeight() + Bit.SCREEN_HEIGHT) / 2 - img_x.getHeight()), 0);
                g.setClip((img_crystal_large.getWidth() + Bit.SCREEN_WIDTH + img_x.getWidth() - img_num.getWidth() / 10) / 2, (img_crystal_large.getHeight() + Bit.SCREEN_HEIGHT) / 2 - img_num.getHeight(), img_num.getWidth() / 10, img_num.getHeight());
                // Same one-glyph shift as in drawBorder: the clip window shows the digit 1.
                Tools.drawImage(g, img_num, (img_crystal_large.getWidth() + Bit.SCREEN_WIDTH + img_x.getWidth() - img_num.getWidth() / 10) / 2 - img_num.getWidth() / 10, (img_crystal_large.getHeight() + Bit.SCREEN_HEIGHT) / 2 - img_num.getHeight(), 0);
                g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
            }
        }
    }

    /**
     * 绘制水晶数量
     * 
     * @param g
     *            画笔
     */
    private void drawCrystalCount(Graphics g) {
        Tools.drawImage(g, img_surplus, 830, 45, 0);
        Tools.drawImage(g, img_crystal, 830 + img_surplus.getWidth() + 10, 45, 0);
        Tools.drawImage(g, img_x, 830 + img_surplus.getWidth() + 10 + img_crystal.getWidth() + 10, 52, 0);

        // The live crystal count is rendered through the digit strip, placed after the label,
        // crystal and multiply sign with 10 px gaps.
        Tools.drawNumber(g, DataManagement.PROPNUM[0] + "", img_num, "0123456789", 830 + img_surplus.getWidth()
                + 10 + img_crystal.getWidth() + 10 + img_x.getWidth() + 10, 46, 0, 0);
    }
    
    /**
     * 绘制每个兵种等级数量
     * 
     * @param g 画笔
     * @param id 兵种ID
     * @param x 起始X坐标
     * @param y 起始Y坐标
     */
    private void drawLevel(Graphics g, int id, int x, int y){
        //------------------------绘制百位数字--------------
        if(digits_Level[id] > 2){
            // Three slots, for hundreds, tens and units, are each shifted left by (3 - d) glyphs,
            // where d is the digit count, so the first digit drawn lands at x. For level 25, d =
            // 2: the hundreds slot is skipped, the tens slot sits at x and shows 2 (strip shifted
            // 2 glyphs), and the units slot sits at x + G and shows 5. With d = 4 only the lower
            // three digits are drawn, starting one glyph right of x.
            g.setClip(x - (3 - digits_Level[id]) * img_num.getWidth() / 10, (img_name[id].getHeight() - img_num.getHeight()) / 2 + y, 
                      img_num.getWidth() / 10, img_num.getHeight());
            Tools.drawImage(g, img_num, x - (3 - digits_Level[id]) * img_num.getWidth() / 10 - (DataManagement.barLevel[id][0] / 100 % 10) * img_num.getWidth() / 10, 
                            (img_name[id].getHeight() - img_num.getHeight()) / 2 + y, 0);
        }
        //------------------------绘制十位数字--------------     
        if(digits_Level[id] > 1){
            g.setClip(img_num.getWidth() / 10 + x - (3 - digits_Level[id]) * img_num.getWidth() / 10, (img_name[id].getHeight() - img_num.getHeight()) / 2 + y, 
                       img_num.getWidth() / 10, img_num.getHeight());
            Tools.drawImage(g, img_num, img_num.getWidth() / 10 + x - (3 - digits_Level[id]) * img_num.getWidth() / 10 - (DataManagement.barLevel[id][0] / 10 % 10) * img_num.getWidth() / 10, 
                            (img_name[id].getHeight() - img_num.getHeight()) / 2 + y, 0);
        }
        //------------------------绘制个位数字--------------    
        if(digits_Level[id] > 0){
            g.setClip(img_num.getWidth() * 2 / 10 + x - (3 - digits_Level[id]) * img_num.getWidth() / 10, (img_name[id].getHeight() - img_num.getHeight()) / 2 + y, 
                      img_num.getWidth() / 10, img_num.getHeight());
            Tools.drawImage(g, img_num, img_num.getWidth() * 2 / 10 + x -(3 - digits_Level[id]) * img_num.getWidth() / 10 - (DataManagement.barLevel[id][0] % 10) * img_num.getWidth() / 10, 
                            (img_name[id].getHeight() - img_num.getHeight()) / 2 + y, 0);
        }      
        g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
        // The level label follows the digits at x + d glyph widths, so it moves with the digit
        // count.
        Tools.drawImage(g, img_level, digits_Level[id] * img_num.getWidth() / 10 + x, (img_name[id].getHeight() - img_level.getHeight()) / 2 + y, 0);
        g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
    }

    /**
     * 获得兵等级数量位数
     */
    private void getAllLevelDigits() {
        for (int i = 0; i < DataManagement.barLevel.length; i++) {
            getLevelDigits(i);
        }
    }

    /** 
     * 获得某个兵种等级数量位数
     * 
     * @param id 兵种ID
     */
    private void getLevelDigits(int id) {
        // ---------小于1000----------
        if (DataManagement.barLevel[id][0] < 1000) {
            // ---------小于100----------
            if (DataManagement.barLevel[id][0] < 100) {
                // ---------小于10----------
                if (DataManagement.barLevel[id][0] < 10) {
                    // Example: level 7 gives 1, level 42 gives 2, level 150 gives 3, and anything
                    // from 1000 up gives 4.
                    digits_Level[id] = 1;
                } else {
                    digits_Level[id] = 2;
                }
            } else {
                digits_Level[id] = 3;
            }
        } else {
            digits_Level[id] = 4;
        }
    }

    // ----------------------UI逻辑-------------------------------------

    /**
     * 逻辑
     */
    public void run() {
        // Digit counts are recomputed after addExp, so a level gained this tick is drawn with the
        // right width in the same frame.
        msg.blinkButton();
        blinkBorder();
        addExp();
        getAllLevelDigits();
    }

    /**
     * 闪烁选中边框
     */
    private void blinkBorder() {
        // The blink freezes while a dialog is open and otherwise toggles every 500 ms.
        if (!msg.isAlertMessage()) {
            if (System.currentTimeMillis() - blinkTime > 500) {
                blinkTime = System.currentTimeMillis();
                isBlink = !isBlink;
            }
        }
    }

    /**
     * 重置闪烁状态
     */
    private void reSetBlink() {
        // Forces the highlight on and restarts the 500 ms timer, so the newly selected row shows
        // at once.
        isBlink = true;
        blinkTime = System.currentTimeMillis();
    }

    /**
     * 经验值增加
     */
    private void addExp() {
        // Each tick adds 100 until the counter reaches saveExp + 1000, then clamps to exactly that
        // value and ends the animation, so one crystal always yields 1000 experience in total.
        if (isPlayAni) {
            if (DataManagement.barLevel[loop][1] < saveExp + 1000) {
                DataManagement.barLevel[loop][1] += 100;
            } else {
                DataManagement.barLevel[loop][1] = saveExp + 1000;
                isPlayAni = false;
            }
            // A loop is used here because the counter can cross more than one threshold.
            // Subtracting nextExp from saveExp as well keeps the target relative to the new
            // level's counter. For example, exp 450 and nextExp 600 give a target of 1450; at 650
            // the level rises, exp becomes 50 and the target becomes 850.
            while (DataManagement.barLevel[loop][1] >= soldiers[loop].nextExp) {
                DataManagement.barLevel[loop][1] -= soldiers[loop].nextExp;
                saveExp -= soldiers[loop].nextExp;
                DataManagement.barLevel[loop][0] += 1;
                soldiers[loop].setLevel(DataManagement.barLevel[loop][0]);
                // Recomputes stats and nextExp for the new level from barLevel, which is why the
                // threshold used on the next pass of the loop belongs to the new level.
                initSoliderPro(soldiers[loop], loop);
            }
        }
    }

    // --------------------------回收-------------------------------------

    /**
     * 回收
     */
    public void free() {
        // After this, every bitmap, character and soldier array is null, so draw() and run() must
        // not be called again on this instance.
        background.free();
        msg.free();

        if (img_border != null) {
            for (int i = 0; i < img_border.length; i++) {
                if (img_border[i] != null) {
                    img_border[i].recycle();
                }
            }
            img_border = null;
        }
        if (img_name != null) {
            for (int i = 0; i < img_name.length; i++) {
                if (img_name[i] != null) {
                    img_name[i].recycle();
                }
            }
            img_name = null;
        }
        if (img_title != null) {
            img_title.recycle();
            img_title = null;
        }
        if (img_ok != null) {
            img_ok.recycle();
            img_ok = null;
        }

        if (img_surplus != null) {
            img_surplus.recycle();
            img_surplus = null;
        }
        if (img_crystal != null) {
            img_crystal.recycle();
            img_crystal = null;
        }
        if (img_crystal_large != null) {
            img_crystal_large.recycle();
            img_crystal_large = null;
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
        if (img_level != null) {
            img_level.recycle();
            img_level = null;
        }

        if (character != null) {
            for (int i = 0; i < character.length; i++) {
                if (character[i] != null) {
                    character[i].free();
                }
            }
            character = null;
        }

        soldiers = null;

        ImageCreat.removeAllImage();
    }

    /**
     * 提升兵种经验值
     * 
     * @param loop 兵种索引
     */
    private void upEXP(int loop) {
        // The caller checks that PROPNUM[0] > 0. The crystal is spent at once, while the
        // experience arrives over later run() ticks. saveExp records the starting counter used as
        // the animation target.
        saveExp = DataManagement.barLevel[loop][1];
        DataManagement.PROPNUM[0]--;
        isPlayAni = true;
    }

    public void keyDown(int keycode) {
        // All keys are ignored while the experience animation plays, which keeps loop fixed for
        // addExp.
        if (!isPlayAni) {
            switch (keycode) {
            // ----------------------------上下选项
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!msg.isAlertMessage()) {
                    loop--;
                    // Selection wraps: up from row 0 goes to row 3, and down from row 3 goes to
                    // row 0.
                    loop = loop >= 0 ? loop : 3;
                    reSetBlink();
                    mc.sound.start(0, 0);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!msg.isAlertMessage()) {
                    loop++;
                    loop = loop > 3 ? 0 : loop;
                    reSetBlink();
                   mc.sound.start(0, 0);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right keys are handed to the dialog, which moves its button selection
                // as read by msg.getLoop().
                msg.keyDown(keycode);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                msg.keyDown(keycode);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // With a dialog open, the centre key confirms only when the first button (loop 0)
                // is selected on a type-2 dialog; any other choice just closes the dialog.
                if (msg.isAlertMessage()) {
                    // 点击确定
                    if (msg.getType()== 2 && msg.getLoop() == 0) {
                        // 水晶数量>0
                        if (DataManagement.PROPNUM[0] > 0) {
                            upEXP(loop);
                        } else {
                            // 水晶不足，跳转界面
                            MainCanvas.needState = 3;
                            // With no crystals left, confirming switches the canvas state instead
                            // of upgrading.
                            isBingYing = true;
                        }
                    }
                    msg.setAlertMessage(false);
                } else {
                    // Opening the dialog picks the cost prompt for the selected row when crystals
                    // remain, or otherwise the buy prompt; in both cases the first button is
                    // preselected.
                    if (DataManagement.PROPNUM[0] > 0) {
                        msg.setType((byte)2);
                        msg.setLoop((byte)0);
                        msg.setStr(tip[loop + 1]);
                    } else {
                        msg.setType((byte)2);
                        msg.setLoop((byte)0);
                        msg.setStr(tip[0]);
                    }
                    msg.setAlertMessage(true);
                }
                reSetBlink();
                mc.sound.start(0, 0);
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open dialog. Without a dialog, it calls
                // MainCanvas.saveData() before switching to state 14, so the experience and
                // crystal changes are saved.
                if(msg.isAlertMessage()){
                    msg.keyDown(keycode);
                }else{
                    MainCanvas.saveData();
                    MainCanvas.needState = 14;
                    mc.sound.start(0, 0);
                }
                break;
            default:
                break;
            }
        }

    }

    public void touchEvent(MotionEvent e) {
        // Raw coordinates are divided by the activity scale factors so that all hit tests compare
        // against fixed layout coordinates.
        touchX = (int)(e.getX()/QJSGActivity.sx);
        touchY = (int)(e.getY()/QJSGActivity.sy);
        if (!isPlayAni) {
            if (!msg.isAlertMessage()) {
                if ((e.getAction() == MotionEvent.ACTION_MOVE)
                        || (e.getAction() == MotionEvent.ACTION_DOWN)) {
                    // Pressing or dragging over either box of a row selects that row, and rows are
                    // checked top to bottom.
                    if (isBuSlotRight() || isBuSlotLeft()) {
                        loop = 0;
                    } else if (isQiangSlotRight() || isQiangSlotLeft()) {
                        loop = 1;
                    } else if (isQiSlotRight() || isQiSlotLeft()) {
                        loop = 2;
                    } else if (isGongSlotRight() || isGongSlotLeft()) {
                        loop = 3;
                    }
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    // Lifting over any right box opens the dialog for the row chosen by the
                    // preceding down or move event, which in practice is the row under the finger.
                    if (isBuSlotRight() || isQiangSlotRight() || isQiSlotRight() || isGongSlotRight()) {
                        if (DataManagement.PROPNUM[0] > 0) {
                            msg.setType((byte)2);
                            msg.setStr(tip[loop + 1]);
                        } else {
                            msg.setType((byte)2);
                            msg.setStr(tip[0]);
                        }
                        msg.setAlertMessage(true);
                        reSetBlink();
                        mc.sound.start(0, 0);
                    }
                }
            } else {
                if(e.getAction() == MotionEvent.ACTION_UP){
                    // The yes and no buttons are hit-tested only on a type-2 dialog. A touch-up
                    // outside both leaves the dialog open.
                    if (msg.getType() == 2 && isYes()) {
                        // 水晶数量>0
                        if (DataManagement.PROPNUM[0] > 0) {
                            upEXP(loop);
                        } else {
                            // 水晶不足，跳转界面
                            MainCanvas.needState = 3;
                            isBingYing = true;
                        }
                        msg.setAlertMessage(false);
                        reSetBlink();
                        mc.sound.start(0, 0);
                    } else if (msg.getType() ==2 && isNo()) {
                        msg.setAlertMessage(false);
                        reSetBlink();
                        mc.sound.start(0, 0);
                    }
                }
            }
            // The back area is checked after the other handlers within the same event, so lifting
            // over it closes an open dialog or saves and leaves the screen.
            if (isBack()) {
                if(e.getAction() == MotionEvent.ACTION_UP){
                    if(msg.isAlertMessage()){
                        msg.setAlertMessage(false);
                        mc.sound.start(0, 0);
                    }else{
                        MainCanvas.saveData();
                        MainCanvas.needState = 14;
                        mc.sound.start(0, 0);
                    }
                }
            }
        }
    }

    boolean isBuSlotLeft() {
        return (touchX > 79 && touchX < 923 && touchY > 114 + 7 && touchY < 114 + 114 + 7);
    }

    boolean isQiangSlotLeft() {
        return (touchX > 79 && touchX < 923 && touchY > 114 + 130 + 7 && touchY < 114 + 130 + 114 + 7);
    }

    boolean isQiSlotLeft() {
        return (touchX > 79 && touchX < 923 && touchY > 114 + 260 + 7 && touchY < 114 + 260 + 114 + 7);
    }

    boolean isGongSlotLeft() {
        return (touchX > 79 && touchX < 923 && touchY > 114 + 390 + 7 && touchY < 114 + 390 + 114 + 7);
    }

    boolean isBuSlotRight() {
        return (touchX > 934 && touchX < 1192 && touchY > 114 + 7 && touchY < 114 + 114 + 7);
    }

    boolean isQiangSlotRight() {
        return (touchX > 934 && touchX < 1192 && touchY > 114 + 130 + 7 && touchY < 114 + 130 + 114 + 7);
    }

    boolean isQiSlotRight() {
        return (touchX > 934 && touchX < 1192 && touchY > 114 + 130 * 2 + 7 && touchY < 114 + 130 * 2 + 114 + 7);
    }

    boolean isGongSlotRight() {
        return (touchX > 934 && touchX < 1192 && touchY > 114 + 130 * 3 + 7 && touchY < 114 + 130 * 3 + 114 + 7);
    }

    /**
     * The yes button occupies x 408 to 518 and y 481 to 544 in layout coordinates.
     */
    boolean isYes() {
        return (touchX > 408 && touchX < 518 && touchY > 481 && touchY < 481 + 63);
    }

    boolean isNo() {
        return (touchX > 761 && touchX < 870 && touchY > 481 && touchY < 481 + 63);
    }

    boolean isBack() {
        // Hit box from x 955 to 1180, with its bottom edge 22 px above the screen bottom; unlike
        // the other tests, its bounds are inclusive.
        return (touchX >= 955 && touchX <= 955 + 225 && touchY >= Bit.SCREEN_HEIGHT - 54 - 20
                && touchY <= Bit.SCREEN_HEIGHT - 54 - 20 + 52);
    }

}
