/*
 * Shows a prompt box with either one confirm button or a yes/no pair, and loads and releases its
 * bitmaps inside draw. setAlertMessage(true) only marks the box as loading, so the next draw call
 * decodes the images and the calls after that paint the box. setAlertMessage(false) or the back
 * key goes through close, which marks the images to be recycled on the following draw. keyDown
 * moves the yes/no selection held in loop, and blinkButton, when called repeatedly, toggles the
 * highlight that draw shows over the selected button.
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

/** 提示对话框 **/
public class DialogBox {

	
	/**
	 * Every bitmap field stays null until show runs and goes back to null after free, so draw
	 * reads them only in its painting branch, after a load has happened.
	 */
	Bitmap img_mBG; // 弹出框背景
	Bitmap img_focusOn_small; // 小焦点
	Bitmap img_focusOff_small;
	Bitmap img_focusOn_large;
	Bitmap img_focusOff_large;
	Bitmap img_Yes;
	Bitmap img_No;
	Bitmap img_Sure;
	
	public static final byte BUTTON_NONE = 0;
	public static final byte BUTTON_SINGLE = 1;  //单按钮
	public static final byte BUTTON_DOUBLE = 2;  //双按钮

	boolean isAlertMessage; 
	public boolean isLoading;
	/**
	 * Selected slot in two-button mode: 0 is the left slot, which carries img_Yes, and 1 is the
	 * right slot, which carries img_No; keyDown keeps it within 0..1.
	 */
	byte loop;
	byte type ;
	String str;
	/**
	 * Starts at -1 and close resets it to -1; otherwise it changes only through setEvent.
	 */
	byte event = -1; //按钮事件
	
	public boolean isFree;
	/**
	 * Time of the last highlight toggle, which blinkButton compares against the clock.
	 */
	long blinkTime;
	boolean isBlink;

	/**
	 * Does one step per call, in priority order: a pending free, then a pending load, then
	 * painting. A call that frees or loads paints nothing, so the box first appears one call after
	 * setAlertMessage(true). lineNum is the character count that decides where the text starts.
	 */
	public void draw(Graphics g,int lineNum) {
		if (isFree) {
			free();
			isFree = false;
		} else if (isLoading) {
			show();
			isLoading = false;
			
		} else if (isAlertMessage()) {
			Tools.drawImage(g, img_mBG, (Bit.SCREEN_WIDTH - img_mBG.getWidth()) / 2, (Bit.SCREEN_HEIGHT - img_mBG.getHeight()) / 2, 0);
			if(type == BUTTON_SINGLE){																					
				// The large focus is centred horizontally, and its top sits two small-focus
				// heights above the bottom edge of the background plus 60 pixels. img_Sure is then
				// centred vertically inside it.
				Tools.drawImage(g, img_focusOn_large, (Bit.SCREEN_WIDTH - img_focusOn_large.getWidth()) / 2,  
					(Bit.SCREEN_HEIGHT + img_mBG.getHeight()) / 2 - img_focusOn_small.getHeight() * 2 + 60, 0);
				Tools.drawImage(g, img_Sure, (Bit.SCREEN_WIDTH - img_Sure.getWidth()) / 2,  
						(Bit.SCREEN_HEIGHT + img_mBG.getHeight()) / 2 - img_focusOn_small.getHeight() * 2 + (img_focusOn_large.getHeight() - img_Sure.getHeight()) / 2+ 60, 0);
			}
			else if(type == BUTTON_DOUBLE){
				// Two unlit slots on the same row as the single button: the right one starts two
				// small-focus widths left of the background's right edge, and the left one starts
				// one width right of its left edge.
				Tools.drawImage(g, img_focusOff_small, (Bit.SCREEN_WIDTH + img_mBG.getWidth()) / 2 - img_focusOn_small.getWidth() * 2,
						(Bit.SCREEN_HEIGHT + img_mBG.getHeight()) / 2 - img_focusOn_small.getHeight() * 2 + 60, 0);
				Tools.drawImage(g, img_focusOff_small, (Bit.SCREEN_WIDTH - img_mBG.getWidth()) / 2 + img_focusOn_small.getWidth(),
						(Bit.SCREEN_HEIGHT + img_mBG.getHeight()) / 2 - img_focusOn_small.getHeight() * 2 + 60, 0);
				// The lit frame covers the slot chosen by loop only while isBlink is true, so it
				// flashes as blinkButton toggles the flag.
				if(isBlink){
					if(loop == 0){
						Tools.drawImage(g, img_focusOn_small, (Bit.SCREEN_WIDTH - img_mBG.getWidth()) / 2 + img_focusOn_small.getWidth(),
								(Bit.SCREEN_HEIGHT + img_mBG.getHeight()) / 2 - img_focusOn_small.getHeight() * 2 + 60, 0);
					}
					else if(loop == 1){
						Tools.drawImage(g, img_focusOn_small, (Bit.SCREEN_WIDTH + img_mBG.getWidth()) / 2 - img_focusOn_small.getWidth() * 2,
								(Bit.SCREEN_HEIGHT + img_mBG.getHeight()) / 2 - img_focusOn_small.getHeight() * 2 + 60, 0);
					}
				}
				// Yes is centred in the left slot and No in the right slot, matching loop values 0
				// and 1.
				Tools.drawImage(g, img_Yes, 
						(Bit.SCREEN_WIDTH - img_mBG.getWidth()) / 2 + img_focusOn_small.getWidth() + (img_focusOn_small.getWidth() - img_Yes.getWidth() ) / 2, 
						(Bit.SCREEN_HEIGHT + img_mBG.getHeight()) / 2 - img_focusOn_small.getHeight() * 2 + (img_focusOn_small.getHeight() - img_Yes.getHeight() ) / 2 + 60, 0);
				Tools.drawImage(g, img_No, 
						(Bit.SCREEN_WIDTH + img_mBG.getWidth()) / 2 - img_focusOn_small.getWidth() * 2 + (img_focusOn_small.getWidth() - img_No.getWidth() ) / 2, 
						(Bit.SCREEN_HEIGHT + img_mBG.getHeight()) / 2 - img_focusOn_small.getHeight() * 2 + (img_focusOn_small.getHeight() - img_No.getHeight() ) / 2 + 60, 0);
			}
			// 根据字数选择文字的位置
			int utfStrX = 570 - 120;
			// Text that fits within lineNum starts at x 530 when it has four characters or fewer,
			// otherwise at 450; longer text starts at 410. For example, lineNum 10 and a
			// 6-character string give 450. str must be non-null here because its length is read.
			if(str.length()<=lineNum){
				if(str.length()<=4){
				    Tools.drawMultiString(g, str, 530, (Bit.SCREEN_HEIGHT - img_mBG.getHeight())/ 2 + 100, 0, 140, 1, Tools.FontMediumBold);
				}
				else{
					Tools.drawMultiString(g, str, utfStrX, (Bit.SCREEN_HEIGHT - img_mBG.getHeight())/ 2 + 100, 0, 140, 1, Tools.FontMediumBold);
				}
			}
			else{
				Tools.drawMultiString(g, str, 410, (Bit.SCREEN_HEIGHT - img_mBG.getHeight())/ 2 + 100, 0, 140, 1, Tools.FontMediumBold);
			}
		}
	}
	/**
	 * When called every frame, each call that comes more than 500 ms after the last toggle flips
	 * isBlink and restarts the timer, so the highlight switches on or off roughly every half
	 * second.
	 */
	public void blinkButton(){
		if(isAlertMessage()){
			if(System.currentTimeMillis() - blinkTime > 500){
				blinkTime = System.currentTimeMillis();
				isBlink = !isBlink;
			}
		}
	}
	/**
	 * Forces the highlight on and restarts the timer, so a newly selected button is lit at once
	 * instead of partway through a blink.
	 */
	private void reSetBlink(){
		blinkTime = System.currentTimeMillis();
		isBlink = true;
	}
	/**
	 * Recycles each loaded bitmap and nulls its field, so a repeat call, or a call before show,
	 * skips those fields; the box cannot be painted again until show runs.
	 */
	public void free() {
		if(img_mBG != null){
			img_mBG.recycle();
			img_mBG = null;
		}
		if(img_focusOn_small != null){
			img_focusOn_small.recycle();
			img_focusOn_small = null;
		}
		if(img_focusOff_small != null){
			img_focusOff_small.recycle();
			img_focusOff_small = null;
		}
		if(img_focusOn_large != null){
			img_focusOn_large.recycle();
			img_focusOn_large = null;
		}
		if(img_focusOff_large != null){
			img_focusOff_large.recycle();
			img_focusOff_large = null;
		}
		if(img_Yes != null){
			img_Yes.recycle();
			img_Yes = null;
		}
		if(img_No != null){
			img_No.recycle();
			img_No = null;
		}
		if(img_Sure != null){
			img_Sure.recycle();
			img_Sure = null;
		}
		ImageCreat.removeAllImage();
	}
	
	/**
	 * In two-button mode left and right both step loop with wraparound, so each press flips the
	 * selection: left turns 0 into -1, which is corrected to 1, and right turns 1 into 2, which is
	 * corrected to 0. With a single button loop stays at 0. Arrow keys do nothing while no box is
	 * shown, but back always closes it.
	 */
	public void keyDown(int keyCode){
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT: // 左
			if(isAlertMessage()){
				if(getType() == BUTTON_SINGLE){
					loop = 0;
				}
				else if(getType() == BUTTON_DOUBLE){
					loop --;
					loop = loop >= 0 ? loop : 1;
				}
				reSetBlink();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: // 右
			if(isAlertMessage()){
				if(getType() == BUTTON_SINGLE){
					loop = 0;
				}
				else if(getType() == BUTTON_DOUBLE){
					loop ++;
					loop = loop > 1 ? (byte)0 : loop;
				}
				reSetBlink();
			}
			break;
		case KeyEvent.KEYCODE_BACK: // 返回
			setAlertMessage(false);
			break;
		default:
			break;
		}
	}
	
	
	public boolean isAlertMessage() {
		return isAlertMessage;
	}

	/**
	 * Opening only queues the image load and resets the selection to 0, and both type branches set
	 * that same value. Closing calls close first, which sets loop to 1 and queues the free.
	 */
	public void setAlertMessage(boolean alert) {
		if(alert){
			isLoading = true;
			if(type == BUTTON_DOUBLE){
				this.setLoop((byte)0);
			}
			else{
				this.setLoop((byte)0);
			}
		}
		else{
			close();
		}
		isAlertMessage = alert;
		
	}
	/**
	 * Decodes all eight images in one call; draw calls it while isLoading is set, and free
	 * releases the results.
	 */
	public void show(){
		img_mBG = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/ui_10.png")); // 对话框背景
		img_focusOn_small = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/ui_8.png")); // 焦点
		img_focusOff_small = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/ui_7.png"));
		img_focusOn_large = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/ui_57.png"));
		img_focusOff_large = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/ui_58.png"));
		img_Yes = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/zi_11.png")); 
		img_No = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/zi_12.png")); 
		img_Sure = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/zi_47.png"));
	}
	
	/**
	 * Releases no images itself: the recycling happens on the next draw call through isFree.
	 */
	public void close(){
		setLoop((byte)1);
		setEvent((byte) -1);
		 isFree = true;
	}
	
	public byte getLoop() {
		return loop;
	}

	public void setLoop(byte loop) {
		this.loop = loop;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public void setEvent(byte event) { 
		this.event = event;
	}
	public byte getEvent(){
		return this.event;
	}
	public boolean isBlink() {
		return isBlink;
	}

	public void setIsBlink(boolean isBlink) {
		this.isBlink = isBlink;
	}
}
