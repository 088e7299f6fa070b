/*
 * Shows a purchase dialog for one of four packs, chosen by the type index given to the
 * constructor, and grants its props when payment succeeds. init loads the frame, button and
 * per-type item bitmaps that draw paints each frame, and free recycles them. keyDown moves focus
 * between the buy and back buttons; buy hands propCode[type] to QJSGActivity.pay, whose listener
 * calls give to raise DataManagement.PROPNUM counts and then reports through LiBaoCallBack.
 * failedToPay and liBaoResult carry payment outcomes from the listener to the callback.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.net.PayListener;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.utils.Tools;
import android.qjsg.zj.utils.UserDefault;
import android.view.KeyEvent;

import javax.microedition.lcdui.Graphics;

public class LiBao {
	
	/**
	 * Set true only by onFailed and cleared by onSuccess or onCancel, so onClose reports whether
	 * the most recent payment attempt failed.
	 */
	private boolean failedToPay = false;
	
	/**
	 * These values index every per-type array below, so array order is 0, 1, 2, 3 by value, not by
	 * declaration order.
	 */
	public static final int BOX_新手礼包 = 0;
	public static final int BOX_盛宴礼包 = 1;
	public static final int BOX_至尊礼包 = 3;
	public static final int BOX_高级礼包 = 2;
	final String[] titles = { "/title/b_19.png", "/title/b_22.png",
			"/title/b_20.png",  "/title/b_21.png"
	};

	final String[] name = { 
			"新手礼包", "盛宴礼包", "高级礼包", "至尊礼包"
	};
	/**
	 * Passed to QJSGActivity.pay to identify what is being bought.
	 */
	final String[] propCode = { 
			"015", "018", "016", "017"
	};
	/**
	 * Only shown in the price text drawn by drawBg.
	 */
	final int [] price={2,10,20,30};
	/**
	 * Row i pairs with row i of items_name and items_icon; drawList reads amount[type][i] for each
	 * loaded icon, so a row must be at least as long as the icon row.
	 */
	final int[][] amount = {
			{ 1, 1},{ 3, 3}, { 5, 5, 5 }, { 10, 5, 10 }
	};
	final String[][] items_name = {
			{ "/libao/zi_210.png", "/libao/zi_213.png" },
			{ "/libao/zi_210.png", "/libao/zi_211.png" },
			{ "/libao/zi_213.png", "/libao/zi_211.png","/libao/zi_212.png" },
			{ "/libao/zi_213.png", "/libao/zi_211.png","/libao/zi_212.png" },
	};
	final String[][] items_icon = {
			{ "/common/ui_24.png", "/common/ui_23.png" },
			{ "/common/ui_24.png", "/common/ui_25.png" },
			{ "/common/ui_23.png","/common/ui_25.png", "/common/ui_26.png" },
			{ "/common/ui_23.png","/common/ui_25.png", "/common/ui_26.png" },
	};

	Bitmap _title, _left_top, _right_top, _left_bom, _right_bom, _top, _bom,
			_left, _right, _backButton, _backButtonLit, _buyButton, _buyButtonLit, fanHui;
	Bitmap lingQu,light,zi,title,X;
	Bitmap[] icon;
	Bitmap[] names;

	Num num;
	/**
	 * 0 is the buy button and 1 the back button; keyDown keeps it within 0..1.
	 */
	int buttonFoucs;
	int type;
	
	private LiBaoCallBack callBack;
	
	/**
	 * type must be 0..3 because init indexes titles, items_icon and items_name with it.
	 */
	public LiBao(int type,LiBaoCallBack callBack) {
		this.type =type;
		this.callBack = callBack;
		init();
	}
	public void init() {
		_title = Tools.creatBitmap("/generalBG/ui_18.png");
		_left_top = Tools.creatBitmap("/generalBG/ui_6.png");
		_right_top = Tools.creatBitmap("/generalBG/ui_1.png");
		_left_bom = Tools.creatBitmap("/generalBG/ui_5.png");
		_right_bom = Tools.creatBitmap("/generalBG/ui_2.png");
		_top = Tools.creatBitmap("/generalBG/ui_4.png");
		_bom = Tools.creatBitmap("/generalBG/ui_0.png");
		_left = Tools.creatBitmap("/generalBG/ui_55.png");
		_right = Tools.creatBitmap("/generalBG/ui_3.png");
		_backButton = Tools.creatBitmap("/common/ui_11.png");
		_backButtonLit = Tools.creatBitmap("/common/ui_12.png");
		_buyButton = Tools.creatBitmap("/common/ui_11.png");
		_buyButtonLit = Tools.creatBitmap("/common/ui_12.png");
		lingQu = Tools.creatBitmap("/libao/zi_208.png");
		fanHui = Tools.creatBitmap("/common/zi_65.png");
		light=Tools.creatBitmap("/libao/lighttt.png");
		title=Tools.creatBitmap(titles[type]);
		zi=Tools.creatBitmap("/libao/zi_209.png");
		X=Tools.creatBitmap("/common/g_5.png");
		num = new Num();
		
		int i;
		// Arrays are sized from the type's row, so drawList draws exactly that many items.
		icon = new Bitmap[items_icon[type].length];
		for (i =0;i<icon.length;i++) {
			icon[i] = Tools.creatBitmap(items_icon[type][i]);
		}
		names = new Bitmap[items_name[type].length];
		for (i =0;i<names.length;i++) {
			names[i] = Tools.creatBitmap(items_name[type][i]);
		}
	}
	/**
	 * Nulls each bitmap after recycling so repeated checks skip it; num.free() has no null check,
	 * so num must still be set when this runs.
	 */
	public void free() {
		if (_title != null) {
			_title.recycle();
			_title = null;
		}
		if (_left_top != null) {
			_left_top.recycle();
			_left_top = null;
		}
		if (_right_top != null) {
			_right_top.recycle();
			_right_top = null;
		}
		if (_left_bom != null) {
			_left_bom.recycle();
			_left_bom = null;
		}
		if (_right_bom != null) {
			_right_bom.recycle();
			_right_bom = null;
		}
		if (_top != null) {
			_top.recycle();
			_top = null;
		}
		if (_bom != null) {
			_bom.recycle();
			_bom = null;
		}
		if (_left != null) {
			_left.recycle();
			_left = null;
		}
		if (_right != null) {
			_right.recycle();
			_right = null;
		}
		if (_backButton != null) {
			_backButton.recycle();
			_backButton = null;
		}
		if (_backButtonLit != null) {
			_backButtonLit.recycle();
			_backButtonLit = null;
		}
		if (_buyButton != null) {
			_buyButton.recycle();
			_buyButton = null;
		}
		if (_buyButtonLit != null) {
			_buyButtonLit.recycle();
			_buyButtonLit = null;
		}
		if (light != null) {
			light.recycle();
			light = null;
		}
		if (zi != null) {
			zi.recycle();
			zi = null;
		}
		if (lingQu != null) {
			lingQu.recycle();
			lingQu = null;
		}
		if (fanHui != null) {
			fanHui.recycle();
			fanHui = null;
		}
		if (title != null) {
			title.recycle();
			title = null;
		}
		if (X != null) {
			X.recycle();
			X = null;
		}
		if(icon != null){
			for(int i = 0;i < icon.length;i++){
				if(icon[i] != null){
					icon[i].recycle();
					icon[i] = null;
				}
			}
			icon = null;
		}
		if(names != null){
			for(int i = 0;i < names.length;i++){
				if(names[i] != null){
					names[i].recycle();
					names[i] = null;
				}
			}
			names = null;
		}
		num.free();
		num = null;
	}
	/**
	 * Layers paint in order so later ones cover earlier ones; any exception, such as a bitmap
	 * already nulled by free, is printed and ends that frame's drawing without propagating.
	 */
	public void draw(Graphics g) {
		try {
			drawBg(g);
			drawList(g);
			drawButton(g);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void drawList(Graphics g) {
		// Two columns 341 apart and rows 212 apart: item 3 has column 1 and row 1, so its icon
		// centre x is 786 and its bottom y is 487.
		if (icon.length == 4) {
			// 2x2 grid layout
			for (int i = 0; i < 4; i++) {
				g.getCanvas().drawBitmap(icon[i], i%2*341 + 445 - icon[i].getWidth() / 2,
						 i/2*212 + 275 - icon[i].getHeight(), null);
				g.getCanvas().drawBitmap(names[i], i%2*341 + 445 - names[i].getWidth(),
						 i/2*212 + 320 - names[i].getHeight()/2, null);
				g.getCanvas().drawBitmap(X, i%2*341 + 445,i/2*212 + 320-X.getHeight()/2, null);
				num.draw(g, i%2*341 + 445+X.getWidth(),i/2*212 + 320, amount[type][i], 36);
			}
		} else {
			// single row, centered on screen
			int startX = (Bit.SCREEN_WIDTH-(icon.length - 1)*274)/2;
			for (int i = 0; i < icon.length; i++) {
					// The icon is centred horizontally on the item's x, with its bottom at y 426.
					g.getCanvas().drawBitmap(icon[i], i * 274 +startX - icon[i].getWidth() / 2,
							426 - icon[i].getHeight(), null);
					// The name ends at the item's x, so it sits left of the multiplication sign
					// drawn next.
					g.getCanvas().drawBitmap(names[i], i * 274 +startX-names[i].getWidth(),
							463 - names[i].getHeight()/2, null);
					g.getCanvas().drawBitmap(X,  i * 274 +startX,463-X.getHeight()/2, null);
					// The count begins just right of the multiplication sign, on the same vertical
					// centre, 463.
					num.draw(g, X.getWidth()+( i * 274 +startX),463, amount[type][i], 36);
			}
		}}

	public void drawBg(Graphics g) {
		// Dark fill first, then border tiles at 100-pixel steps, then corners, so the corners
		// cover the tile ends.
		Tools.fillRect(g, 258, 125, 763, 510, 0x1B1010);// bg
		Tools.drawImage(g, _top, 287, 56, 20);
		Tools.drawImage(g, _top, 387, 56, 20);
		Tools.drawImage(g, _top, 487, 56, 20);
		Tools.drawImage(g, _top, 587, 56, 20);
		Tools.drawImage(g, _top, 687, 56, 20);
		Tools.drawImage(g, _top, 787, 56, 20);
		Tools.drawImage(g, _top, 887, 56, 20);

		Tools.drawImage(g, _bom, 284, 635, 20);
		Tools.drawImage(g, _bom, 384, 635, 20);
		Tools.drawImage(g, _bom, 484, 635, 20);
		Tools.drawImage(g, _bom, 584, 635, 20);
		Tools.drawImage(g, _bom, 684, 635, 20);
		Tools.drawImage(g, _bom, 784, 635, 20);
		Tools.drawImage(g, _bom, 884, 635, 20);

		Tools.drawImage(g, _left, 232, 136, 20);
		Tools.drawImage(g, _left, 232, 236, 20);
		Tools.drawImage(g, _left, 232, 336, 20);
		Tools.drawImage(g, _left, 232, 436, 20);
		Tools.drawImage(g, _left, 232, 536, 20);
		Tools.drawImage(g, _right, 1018, 136, 20);
		Tools.drawImage(g, _right, 1018, 236, 20);
		Tools.drawImage(g, _right, 1018, 336, 20);
		Tools.drawImage(g, _right, 1018, 436, 20);
		Tools.drawImage(g, _right, 1018, 536, 20);

		Tools.drawImage(g, _left_top, 228, 52, 20);
		Tools.drawImage(g, _right_top, 949, 52, 20);
		Tools.drawImage(g, _left_bom, 230, 627, 20);
		Tools.drawImage(g, _right_bom, 998, 627, 20);
		// The shared title plate is drawn before the type-specific title, both centred on x 640.
		Tools.drawImage(g, _title, 640-_title.getWidth()/2, 50-_title.getHeight()/2, 20);
		Tools.drawImage(g, title,640-title.getWidth()/2, 49- title.getHeight()/2, 20);
		Tools.drawImage(g, light,640-light.getWidth()/2, 402-light.getHeight()/2, 20);
		Tools.drawImage(g, zi, 259,123, 20);
		// A new Paint is built on every frame; the line names the pack and its price for the
		// current type.
		Paint paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(22f);
		paint.setColor(Color.BLACK);
		g.getCanvas().drawText("领取" +
				name[type]+"需计费" +price[type]+
				"元", 640, 613, paint);
	}

	public void drawButton(Graphics g) {
		// The lit image shows for 15 of every 30 frames, so only the focused button blinks.
		if (buttonFoucs == 0 && MainCanvas.mc.frame % 30 < 15) {
			Tools.drawImage(g, _buyButtonLit,
					414 - _buyButtonLit.getWidth() / 2, 670
							- _buyButtonLit.getHeight() / 2, 20);
		} else {
			Tools.drawImage(g, _buyButton,
					414 - _buyButton.getWidth() / 2, 670
							- _buyButton.getHeight() / 2, 20);
		}
		// The label is drawn over whichever button image was chosen.
		Tools.drawImage(g, lingQu, 414 - lingQu.getWidth() / 2,
				670 - lingQu.getHeight() / 2, 20);
		
		if (buttonFoucs == 1 && MainCanvas.mc.frame % 30 < 15) {
			Tools.drawImage(g, _backButtonLit,
					889 - _backButtonLit.getWidth() / 2, 670
							- _backButtonLit.getHeight() / 2, 20);
		} else {
			
			Tools.drawImage(g, _backButton,
					889 - _backButton.getWidth() / 2, 670
							- _backButton.getHeight() / 2, 20);
		}
		Tools.drawImage(g, fanHui, 889 - fanHui.getWidth() / 2,
				670 - fanHui.getHeight() / 2, 20);
	}

	public void keyDown(int keyCode) {
		switch (keyCode) {
		// Only notifies the callback; hiding the dialog and calling free are left to the receiver.
		case KeyEvent.KEYCODE_BACK:
			if(callBack != null){
				callBack.onClose(failedToPay);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (buttonFoucs > 0) {
				buttonFoucs--;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (buttonFoucs < 1) {
				buttonFoucs++;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			switch (buttonFoucs) {
			case 0:  
				buy();
				break;
			case 1:// cancel
				// Reuses the back-key path, so cancelling reports failedToPay exactly as the back
				// key does.
				keyDown(KeyEvent.KEYCODE_BACK);
				break;
			}
			break;
		}
	}
	
	/**
	 * The outcome arrives only through the listener; nothing is granted here.
	 */
	private void buy(){
		QJSGActivity.getInstance().pay(propCode[type], new PayListener() {
			
			@Override
			public void onSuccess(String result) {
				failedToPay = false;
				// give must run before onSuccess because it sets liBaoResult, which is passed on.
				give();
				if (callBack != null) {
					callBack.onSuccess(liBaoResult);
				}
			}
			
			@Override
			public void onFailed(String result) {
				failedToPay = true;
			}
			
			@Override
			public void onCancel(String result) {
				failedToPay = false;
			}
		});
	}
	
	/**
	 * Null until give runs for a successful payment.
	 */
	String liBaoResult;
	
	/**
	 * Adds to the shared DataManagement.PROPNUM counts and sets the message text for the current
	 * type.
	 */
	protected void give(){
		switch(type){
        case 0://新手礼包
    		DataManagement.PROPNUM[5]++;
    		DataManagement.PROPNUM[0]++;
    		liBaoResult = "高粱酒×1,水晶×1";

    		// Persists the once-only flag that canBuy checks for type 0.
    		UserDefault.putBoolean("libao1", true);
        	break;
        case 1://盛宴礼包
    		DataManagement.PROPNUM[5]+=3;
    		DataManagement.PROPNUM[6]+=3;
    		liBaoResult = "高粱酒×3,杜康酒×3";

        	break;
        case 2://高级礼包
    		DataManagement.PROPNUM[0]+=5;
    		DataManagement.PROPNUM[1]+=5;
    		DataManagement.PROPNUM[6]+=5;
    		liBaoResult = "水晶×5,强化宝石×5,杜康酒×5";

        	break;
        case 3://至尊礼包
    		DataManagement.PROPNUM[0]+=10;
    		DataManagement.PROPNUM[1]+=10;
    		DataManagement.PROPNUM[6]+=5;
    		liBaoResult = "水晶×10,强化宝石×10,杜康酒×5";

        	break;
	}}

	/**
	 * Static so it can be checked before a dialog is built; true for every type except 0 after the
	 * "libao1" flag has been stored.
	 */
	public static boolean canBuy(int type){
		boolean result = true;
 		switch(type){
		case 0://新手礼包
			if(UserDefault.getBoolean("libao1")){
				result = false;
			}
			break;
		}
		return result;
	}
}
