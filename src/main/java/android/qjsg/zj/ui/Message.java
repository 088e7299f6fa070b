/*
 * Shows one modal prompt at a time, drawn frame by frame: one of the setMsg overloads fills in the
 * text, type, event code and button labels; showMsg arms it; and draw is then called every frame.
 * The first draw after showMsg only decodes the dialog images for the current type. Later draws
 * advance the countdown and blink timer in run and render by type. key moves the button selection
 * or closes the prompt. closeMsg hides it and sets isFree, so the next draw recycles the bitmaps.
 * Callers must set the time (setTime, or the int overload of setMsg) before showMsg, because
 * showMsg reads it to start the countdown.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.ImageCreat;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;

import javax.microedition.lcdui.Graphics;

public class Message {

    /**
     * Byte codes stored in msgType. loadRes, draw, drawKuang and key each switch on them. For
     * TYPE_CORNER (0), showMsg leaves isShow unchanged and draw does not call free.
     */
    public static final byte TYPE_CORNER = 0;
    public static final byte TYPE_TIPS = 1;// 无按键提示，需按确定键消失
    public static final byte TYPE_REPLY = 2;// 二选一提示
    public static final byte TYPE_TRIPLE = 17;// 三选一提示
    public static final byte TYPE_ZJPAY=18;
    public static final byte TYPE_NONE = 16;// 显示若干帧后自动消失的提示
    public static final byte TYPE_TEACHER = 3;// 新手教导
    public static final byte TYPE_VANISH = 19;// 2秒后自动消失的提示
    /**
     * Set by closeMsg. The next draw does nothing but release the images and clear this flag.
     */
    boolean isFree;//释放资源
    /**
     * Set by showMsg. The next draw only runs loadRes, so nothing is drawn on the first frame
     * after showMsg.
     */
    boolean isLoading;//加载资源
    /**
     * Frame counter for TYPE_NONE. Counting up from 0, the prompt is drawn on 20 frames and closes
     * on the 21st draw, which also resets the counter to 0.
     */
    public int loopTime;//刷新次数控制
    private byte msgEvent = -1;// 信息判定条件
    private byte msgType = -1;// 信息的类型
    private int sellMoney = 0;// 售出的价格
    private int maxNum = 0;// 售出的最多数量
    private String zjMoney = "";
    private String msgTitle = "";// 信息的标题
    private String msgInfo = "";// 信息的内容
    private String buttonString1 = "";
    private String buttonString2 = "";
    private String buttonString3 = "";
    private String itemName = "";
    private String goldName = "";
    private int myGold = 0;
    private int itemID;
    private int itemNum;
    private int time = 0;
    private int timeTotal = 0;
    private long timeStart = 0;
    private int msgWidth = 0;
    private int startX = 0;
    private String numberString;// 数量
    private String inputStr = "";
    private boolean showIcon = true;
    /**
     * Indices 0 to 4 are loaded for REPLY, TRIPLE, TEACHER and NONE. All seven are loaded for
     * TIPS, ZJPAY and VANISH. Indices 5 and 6 are drawn only for TIPS.
     */
    private String[] strName = { "ui_10", "ui_8", "ui_7", "zi_11","zi_12", "ui_57", "zi_47" };//提示资源图片名
    /**
     * Only strName1[1] is ever decoded, into teacherImg.
     */
    private String[] strName1 = { "ui_36", "ui_37" };//提示资源图片名2
    private Bitmap[] msgImg;//提示资源数组
    private Bitmap teacherImg;//新手教导资源
	private Bitmap itemImage;//道具资源
    /**
     * Blink phase counter. run counts it up past 5 and then back down below 0.
     */
    private int loop;//刷新闪烁次数
    /**
     * Blink flag read by drawKuang. When it is true, the highlight is drawn over the selected
     * button, so the selection flashes.
     */
    private boolean isShan;//是否闪烁监控
    private int state;//闪烁动画变量监控
    /**
     * Vertical anchor for the text. The four-argument setMsg resets it to 217, and the ZJPAY
     * branch of draw sets it to 189.
     */
    private int top;//提示中间的偏移坐标
    /**
     * Index of the selected button, 0 being the left one. REPLY and ZJPAY clamp it to 0..1, and
     * TRIPLE wraps it around 0..2.
     */
    private int cmdID = 0;//选择项
    /**
     * Start time of the two-second window for TYPE_VANISH. It is stamped by setMsgv or set through
     * setOldTime.
     */
    private long oldtime=0;
    /**
     * Unlike the three-argument setMsg, this does not reset the button labels; it only stamps
     * oldtime so that a TYPE_VANISH prompt starts its two seconds now.
     */
    public void setMsgv(String msg, byte msgType, byte msgEvent) {
    	this.setMsg("提示", msg, msgType, msgEvent);
    	oldtime=System.currentTimeMillis();
    }

    public void setMsg(String msg, byte msgType, byte msgEvent) {
        // Goes through the four-argument base overload, then overwrites the labels with the
        // default pair. The overloads that call this one set their own fields afterwards, so those
        // values win.
        this.setMsg("提示", msg, msgType, msgEvent);
        this.buttonString1 = "确  定";
        this.buttonString2 = "取  消";
    }

    // 二选一提示
    public void setMsg(String msg, byte msgType, byte msgEvent, String bt1,
            String bt2) {
        this.setMsg("提示", msg, msgType, msgEvent);
        this.buttonString1 = bt1;
        this.buttonString2 = bt2;
    }

    // 三选一提示
    public void setMsg(String msg, byte msgType, byte msgEvent, String bt1,
            String bt2, String bt3) {
        this.setMsg("提示", msg, msgType, msgEvent);
        this.buttonString1 = bt1;
        this.buttonString2 = bt2;
        this.buttonString3 = bt3;
    }

    // 输入的提示
    public void setMsg(String msg, String itemName,
            String goldName, String bt1, byte msgType, byte msgEvent,
            int sellMoney, int myGold, int maxNum) {
        // The order matters here: maxNum has to be stored before setNumber(-1) runs, because
        // setNumber clamps to getMaxNum. The stored "-1" is then read back as 1 by getNumber and
        // shown as "1" by getNumberString. cmdID starts at 1, so the right button is preselected.
        this.setItemName(itemName);
        this.setGoldName(goldName);
        this.setMyGold(myGold);
        this.setSellMoney(sellMoney);
        this.setMaxNum(maxNum);
        this.setNumber(-1);
        this.setCmdID(1);
        this.setMsg("提示", msg, msgType, msgEvent);
        this.buttonString1 = bt1;
        this.buttonString2 = "取  消";
    }

    /**
     * Preselects the right button (cmdID 1) and gets the default button labels from the
     * three-argument overload. closeMsg later puts cmdID back to 0.
     */
    public void setMsg(String msg, String itemName,
            String zjMoney, byte msgType, byte msgEvent) {
        this.setItemName(itemName);
        this.setZjMoney(zjMoney);
        this.setCmdID(1);

        this.setMsg(msg, msgType, msgEvent);

    }

    /**
     * Every other overload ends up here. It resets top to 217 on each call, but leaves time, cmdID
     * and the button labels as they are.
     */
    public void setMsg(String msgTitle, String msgInfo, byte msgType,
            byte msgEvent) {
        this.setMsgTitle(msgTitle);
        this.setStrMsg(msgInfo);
        this.setMsgType(msgType);
        this.setMsgEvent(msgEvent);
        this.setTop(217);
    }

    /**
     * The item id, count and icon flag are only stored for the getters; draw and drawKuang do not
     * read them.
     */
    public void setMsg(String msg, byte msgType, byte msgEvent, int itemID,
            int itemNum, boolean showIcon) {
        this.setMsg(msg, msgType, msgEvent);
        this.setItemID(itemID);
        this.setItemNum(itemNum);
        this.setShowIcon(showIcon);
    }

    /**
     * time is in whole seconds. showMsg must come after this call, because it copies time into
     * timeTotal.
     */
    public void setMsg(String msg, byte msgType, byte msgEvent, int time) {
        this.setMsg(msg, msgType, msgEvent);
        this.setTime(time);
    }

    /**
     * Decodes each "/dialogbox/<name>.png" through ResManager for the current type. A type with no
     * case here leaves msgImg unchanged. draw calls this once after showMsg; drawKuang then
     * indexes msgImg on the assumption that it was loaded for the same type.
     */
    public void loadRes() {
        switch (this.getMsgType()) {
        case TYPE_TIPS:
            msgImg = new Bitmap[7];
            for (int i = 0; i < 7; i++) {
                msgImg[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/" + strName[i] + ".png"));
            }
            break;
        case TYPE_REPLY:
        case TYPE_TRIPLE:
            msgImg = new Bitmap[5];
            for (int i = 0; i < 5; i++) {
                msgImg[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/" + strName[i] + ".png"));
            }
            break;
        case TYPE_TEACHER:
            msgImg = new Bitmap[5];
            for (int i = 0; i < 5; i++) {
                msgImg[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/" + strName[i] + ".png"));
            }
            teacherImg = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/" + strName1[1] + ".png"));
            break;
        case TYPE_NONE:
            msgImg = new Bitmap[5];
            for (int i = 0; i < 5; i++) {
                msgImg[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/" + strName[i] + ".png"));
            }
            break;
        case TYPE_ZJPAY:
            // ZJPAY and VANISH decode all seven images. The other types need fewer, and TEACHER
            // also loads teacherImg.
            msgImg = new Bitmap[strName.length];
            for (int i = 0; i < msgImg.length; i++) {
                msgImg[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/" + strName[i] + ".png"));
            }
            break;
        case TYPE_VANISH:
            msgImg = new Bitmap[strName.length];
            for (int i = 0; i < msgImg.length; i++) {
                msgImg[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/" + strName[i] + ".png"));
            }
            break;
        }
    }

    /**
     * Each call does exactly one of three things: free resources, load resources, or run one step
     * and render. So the frame after showMsg and the frame after closeMsg draw nothing.
     */
    public void draw(Graphics g) {
        //如果需要释放资源的操作
        if (isFree) {
            // For TYPE_CORNER the bitmaps are kept, but isFree is still cleared.
            if (this.getMsgType() != TYPE_CORNER) {
                free();
            }
            isFree = false;
            //如果处于加载状态
        } else if (isLoading) {
            loadRes();
            isLoading = false;
            //如果进入正常显示和操作状态
        } else {
            run();//刷新动画和事件
            switch (this.getMsgType()) {

            case TYPE_TIPS: {
                drawKuang(g);
                // The text's x position is chosen from its length. Texts of 11 or more characters
                // start at 430, texts of 6 or fewer at fX = 575, and anything between at 455. With
                // top at 217, y is 267, and fW = 130 is the wrap width.
                int fW = 130;
                int fX = 1150 / 2;
                g.setColor(0xffffff);
                if (this.getStrMsg().length()>=11){
                    Tools.drawMultiString(g, this.getStrMsg(), 430, top-30 + 80,
                            0, fW, 0,Tools.FontMediumBold);
                    }else if(this.getStrMsg().length()<=6){
                        Tools.drawMultiString(g, this.getStrMsg(), fX, top-30 + 80,
                                0, fW, 0,Tools.FontMediumBold);
                    }else{
                        Tools.drawMultiString(g, this.getStrMsg(), 455, top-30 + 80,
                                0, fW, 0,Tools.FontMediumBold);
                    }
            }
                break;
            case TYPE_REPLY: {
                drawKuang(g);
                int fW = 130;
                g.setColor(0xffffff);
                // Same placement as TIPS, except there is no separate short-text position:
                // anything under 11 characters uses 455.
                if (this.getStrMsg().length()>=11){
                Tools.drawMultiString(g, this.getStrMsg(), 430, top-30 + 80,
                        0, fW, 0,Tools.FontMediumBold);
                }else{
                    Tools.drawMultiString(g, this.getStrMsg(), 455, top-30 + 80,
                            0, fW, 0,Tools.FontMediumBold);
                }
            }
                break;
            case TYPE_NONE: {
                // The frame that closes the prompt draws nothing.
                loopTime ++;
                if (loopTime > 20) {
                    loopTime = 0;
                    this.closeMsg();
                } else {
                    drawKuang(g);
                    // Centred layout with a wider wrap: fX = 167, width 310, y = top - 30 (187
                    // when top is 217).
                    int fW = 334 - 24;
                    int fX = 334 / 2;
                    g.setColor(0xffffff);
                    Tools.drawMultiString(g, this.getStrMsg(), fX, top-30, 0,
                            fW, 1,Tools.FontMediumBold);
                }
                break;
            }
            case TYPE_TEACHER: {
                drawKuang(g);
                int fW = 130;
                g.setColor(0xffffff);
                if (this.getStrMsg().length()>=11){
                Tools.drawMultiString(g, this.getStrMsg(), 430, top-30 + 80,
                        0, fW, 0,Tools.FontMediumBold);
                }else{
                    Tools.drawMultiString(g, this.getStrMsg(), 455, top-30 + 80,
                            0, fW, 0,Tools.FontMediumBold);
                }
            }
                break;
            case TYPE_TRIPLE: {
                drawKuang(g);
                int fW = 130;
                g.setColor(0xffffff);
                if (this.getStrMsg().length()>=11){
                Tools.drawMultiString(g, this.getStrMsg(), 430, top-30 + 80,
                        0, fW, 0,Tools.FontMediumBold);
                }else{
                    Tools.drawMultiString(g, this.getStrMsg(), 455, top-30 + 80,
                            0, fW, 0,Tools.FontMediumBold);
                }
            }
                break;
            case TYPE_ZJPAY: {
                // Only the frame and the buttons are drawn. top is set to 189 after drawing, and
                // drawKuang does not read it.
                this.drawKuang(g);

                top = 189;
            }
                break;
            case TYPE_VANISH: {
                // The prompt is drawn while less than 2000 ms have passed since oldtime, and
                // closed after that. If oldtime is still 0, the difference is very large and the
                // prompt closes on its first rendered frame.
                long newtime = System.currentTimeMillis() ;
                if ((newtime-oldtime) < 2000) {
                    this.drawKuang(g);
                    int fW = 310;
                    // fX is 485, and the text is drawn at y = top itself, with no offset.
                    int fX = 970 / 2;
                    Tools.drawMultiString(g, this.getStrMsg(), fX, top,
                            0, fW, 1,Tools.FontMediumBold);

                } else {
                    this.closeMsg();
                }
            }
                break;
            }
        }
    }

    /**
     * Draws the background msgImg[0] with its top-left corner at (298, 172), then the parts that
     * belong to the type. The TIPS branch reads indices 5 and 6, so it needs the seven-image load.
     */
    public void drawKuang(Graphics g) {

        int x = 597 / 2;
        int y = 345 / 2;
        Tools.drawImage(g,msgImg[0], x, y, 0);
        switch (msgType) {
        case TYPE_TIPS:
        	// Centred horizontally. y = (bgHeight + screenHeight)/2 - 2*titleHeight + 60. For
        	// example, a background 200 high on a 480 screen with a title image 40 high gives 340
        	// - 80 + 60 = 320.
        	Tools.drawImage(g,msgImg[5],
        	        (Bit.SCREEN_WIDTH-msgImg[5].getWidth())/2, (msgImg[0].getHeight()+Bit.SCREEN_HEIGHT)/2-msgImg[5].getHeight()*2+60, 0);//标题
        	// Uses the same base y as the image above, plus half the height difference between
        	// them, so msgImg[6] sits vertically centred on msgImg[5].
        	Tools.drawImage(g,msgImg[6],
        	        (Bit.SCREEN_WIDTH-msgImg[6].getWidth())/2,
        	        (msgImg[0].getHeight()+Bit.SCREEN_HEIGHT)/2-msgImg[5].getHeight()*2+(msgImg[5].getHeight()-msgImg[6].getHeight())/2+60, 0);//文字
            break;
        case TYPE_REPLY:
            case TYPE_ZJPAY:
                // There are two button slots, both sized by msgImg[1]. The left one is at (screenW
                // - bgW)/2 + w1 and the right one at (bgW + screenW)/2 - 2*w1. For example, screen
                // 800, background 400 and w1 100 give 300 and 400.
                Tools.drawImage(g,msgImg[2],
                        (Bit.SCREEN_WIDTH-msgImg[0].getWidth())/2+msgImg[1].getWidth(), (msgImg[0].getHeight()+Bit.SCREEN_HEIGHT)/2-msgImg[1].getHeight()*2+60, 0);
                Tools.drawImage(g,msgImg[2],
                        (msgImg[0].getWidth()+Bit.SCREEN_WIDTH)/2-msgImg[1].getWidth()*2, (msgImg[0].getHeight()+Bit.SCREEN_HEIGHT)/2-msgImg[1].getHeight()*2+60, 0);
                // The highlight covers only the selected slot and only during the on half of the
                // blink. cmdID 0 marks the left slot; any other value marks the right one.
                if (isShan) {
                    if (this.cmdID==0) {
                        Tools.drawImage(g,msgImg[1],
                                (Bit.SCREEN_WIDTH-msgImg[0].getWidth())/2+msgImg[1].getWidth(),
                                (msgImg[0].getHeight()+Bit.SCREEN_HEIGHT)/2-msgImg[1].getHeight()*2+60, 0);
                    } else {
                        Tools.drawImage(g,msgImg[1],
                                (msgImg[0].getWidth()+Bit.SCREEN_WIDTH)/2-msgImg[1].getWidth()*2,
                                (msgImg[0].getHeight()+Bit.SCREEN_HEIGHT)/2-msgImg[1].getHeight()*2+60, 0);
                    }
                }

                    // The two label images are centred in the slots. Both offsets are computed
                    // from msgImg[3]'s size, including the one for msgImg[4].
                    Tools.drawImage(g,msgImg[3],
                            (Bit.SCREEN_WIDTH-msgImg[0].getWidth())/2+msgImg[1].getWidth()+(msgImg[1].getWidth()-msgImg[3].getWidth())/2,
                            (msgImg[0].getHeight()+Bit.SCREEN_HEIGHT)/2-msgImg[1].getHeight()*2+(msgImg[1].getHeight()-msgImg[3].getHeight())/2+60, 0);
                    //取消
                    Tools.drawImage(g,msgImg[4],
                            (msgImg[0].getWidth()+Bit.SCREEN_WIDTH)/2-msgImg[1].getWidth()*2+(msgImg[1].getWidth()-msgImg[3].getWidth())/2,
                            (msgImg[0].getHeight()+Bit.SCREEN_HEIGHT)/2-msgImg[1].getHeight()*2+(msgImg[1].getHeight()-msgImg[3].getHeight())/2+60, 0);
            break;
        case TYPE_TEACHER:
            // Fixed positions: teacherImg at (130, 20), and msgImg[1] centred at y 268 with
            // msgImg[3] centred 10 pixels below its top.
            Tools.drawImage(g,teacherImg, 130, 20, 0);
            Tools.drawImage(g,msgImg[1], (Bit.SCREEN_WIDTH-msgImg[1].getWidth())/2, 268, 0);
            Tools.drawImage(g,msgImg[3],
                    (Bit.SCREEN_WIDTH-msgImg[3].getWidth())/2, 268+10, 0);
            break;
        }
    }

    /**
     * TIPS and TEACHER close only on DPAD_CENTER. REPLY and ZJPAY move the selection left or right
     * and close on BACK. TRIPLE cycles the selection. All other types ignore keys.
     */
    public void key(int keyCode) {
        switch (this.getMsgType()) {
        case TYPE_TIPS:
        case TYPE_TEACHER:
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                this.closeMsg();
                break;
            }
            break;
        case TYPE_REPLY:
        case TYPE_ZJPAY:
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:// 左
                if (this.getCmdID()>0) {
                    this.setCmdID(this.getCmdID()-1);
                } 
                break;

            case KeyEvent.KEYCODE_BACK:
                this.closeMsg();
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:// 右
                if (this.getCmdID()<1) {
                    this.setCmdID(this.getCmdID()+1);

                }
                break;
            }
            break;
        case TYPE_TRIPLE:
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:// 左
                // Wraps around: pressing left on 0 goes to 2, and pressing right on 2 goes back to
                // 0.
                if (cmdID == 0) {
                    cmdID = 2;
                } else {
                    cmdID--;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:// 右

                if (cmdID == 2) {
                    cmdID = 0;
                } else {
                    cmdID++;

                }
                break;
            }
            break;
        default:
            break;
        }
    }

    public void run() {
        // Once time reaches 0 or below it is held at 0, so the countdown never restarts without
        // another showMsg.
        if (getTime() > 0) {
            // Whole seconds since showMsg. With timeTotal = 10 and 3.4 s gone, elapsed = 3 and time
            // becomes 7. If several seconds pass between frames, time can go below zero for one
            // frame before the else branch sets it to 0.
            int elapsed = (int) ((System.currentTimeMillis() - timeStart) / 1000);
            this.setTime(timeTotal - elapsed);
        } else {
            this.setTime(0);
        }
        // Blink cycle: state 0 counts loop up and switches to the on phase when loop reaches 6;
        // state 1 counts down and switches off at -1. Each phase lasts about seven frames.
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

    /** 关闭对话框 */
    public void closeMsg() {
        // Resets the text, event (-1), visibility and selection. msgType is left as it is. The
        // bitmaps are not released here but on the next draw, through isFree.
        this.setStrMsg("");
        this.setMsgEvent((byte) -1);
        this.setShow(false);
        this.setCmdID(0);
        isFree = true;
    }

    // 释放资源
    public void free() {
        // Every element is recycled, so each one has to have been decoded.
        // ImageCreat.removeAllImage() is called at the end as well.
        if (msgImg != null) {
            for (int i = 0; i < msgImg.length; i++) {
                msgImg[i].recycle();
                msgImg[i] = null;
            }
            msgImg = null;
        }
        if (teacherImg != null) {
            teacherImg.recycle();
            teacherImg = null;
        }
        if (itemImage != null) {
        	itemImage.recycle();
        	itemImage = null;
        }
        ImageCreat.removeAllImage();
    }

    public void showMsg() {
        // The bitmaps are decoded on the next draw, not here.
        isLoading = true;
        // Type 0 (TYPE_CORNER) does not change isShow.
        if (this.getMsgType() != 0)
            this.setShow(true);
        // Starts the countdown from the stored time, so setTime must come before this call. For
        // example, time 10 gives timeTotal = 10 and stamps timeStart now.
        if (this.getTime() > 0) {
            timeStart = System.currentTimeMillis();
            timeTotal = this.getTime();
        }
    }

    // Getters and Setters
    public int getCmdID() {
        return cmdID;
    }

    public void setCmdID(int index) {
        cmdID = index;
    }

    private boolean isShow = false;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public byte getMsgEvent() {
        return msgEvent;
    }

    public void setMsgEvent(byte msgEvent) {
        this.msgEvent = msgEvent;
    }

    public byte getMsgType() {
        return msgType;
    }

    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    public String getStrMsg() {
        return msgInfo;
    }

    public void setStrMsg(String strMsg) {
        this.msgInfo = strMsg;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    /**
     * Maps "" to 0 and "-1" to 1, and parses anything else. numberString starts out null, so
     * setNumber must run before this or getNumberString is called.
     */
    public int getNumber() {
        return numberString.equals("") ? 0 : numberString.equals("-1") ? 1
                : (Integer.parseInt(numberString));

    }

    public String getNumberString() {
        return numberString.equals("-1") ? "1" : numberString;
    }

    public void setNumber(int number) {
        // Clamped from above only. With maxNum 5, setNumber(8) stores "5", while -1 passes through
        // unchanged because -1 > 5 is false.
        number = number > this.getMaxNum() ? this.getMaxNum() : number;
        this.numberString = number + "";
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getSellMoney() {
        return sellMoney;
    }

    public void setSellMoney(int sellMoney) {
        this.sellMoney = sellMoney;
    }

    public String getString() {
        return inputStr;
    }

    public void setString(String str) {
        this.inputStr = str;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String name) {
        this.itemName = name;
    }

    public String getGoldName() {
        return goldName;
    }

    public void setGoldName(String goldName) {
        this.goldName = goldName;
    }

    public int getMyGold() {
        return myGold;
    }

    public void setMyGold(int myGold) {
        this.myGold = myGold;
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getZjMoney() {
        return zjMoney;
    }

    public void setZjMoney(String zjMoney) {
        this.zjMoney = zjMoney;
    }
    
    /**
     * Lets callers restart the TYPE_VANISH two-second window from a time they choose.
     */
    public void setOldTime(long old){
        oldtime = old;
    }
}
