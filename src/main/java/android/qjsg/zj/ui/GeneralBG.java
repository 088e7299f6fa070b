/*
 * Draws a dark panel framed by tiles from nine bitmaps that the constructor decodes. draw and
 * draw3 build a wide frame anchored at (x, y), and draw1 and draw2 build a narrower one whose
 * corner comes from x*9+10 and y*3-15. Each layout places the left corner tile, the top edge, the
 * right corner, the side columns and the bottom edge, and positions each tile from the sizes of
 * the tiles before it. draw2 loads two extra images the first time it runs. free recycles all of
 * them and nulls the fields.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.Tools;

import javax.microedition.lcdui.Graphics;

public class GeneralBG {
	
	/**
	 * Loaded only by draw2 on its first call, so these stay null until then, and free checks them
	 * before recycling.
	 */
	private Bitmap img_Title1;
	private Bitmap img_qizi;
	/**
	 * Decodes the nine frame tiles. Every draw method reads their widths and heights, so each tile
	 * must decode successfully.
	 */
	public GeneralBG(){
		b_lu = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_6.png"));
		b_ru = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_1.png"));
		b_lb = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_5.png"));
		b_rb = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_2.png"));
		b_u = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_4.png"));
		b_l = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_55.png"));
		b_b = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_0.png"));
		b_r = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_3.png"));
		b_title = BitmapFactory.decodeStream(ResManager.openFileStream("/generalBG/ui_18.png"));
	}
	
	public void draw(Graphics g ,Bitmap image){
		// With the defaults x=23 and y=34, the fill covers (23,34) to (1220,658) behind the frame.
		Tools.fillRect(g, x, y, 1197, 624, 0x1b1010);
		Tools.drawImage(g, b_lu, x, y, 0);
		//上
		for(int i=0;i<10;i++){
			// Top tile i sits at x + b_lu width + b_u width * i, 4 px below the corner tile, so
			// the ten tiles end exactly where b_ru is drawn.
			Tools.drawImage(g, b_u, x+b_lu.getWidth()+b_u.getWidth()*i, y+4, 0);
		}
		Tools.drawImage(g, b_ru, x+b_lu.getWidth()+b_u.getWidth()*10, y,0);
		//左
		for (int i = 0; i < 5; i++) {
			Tools.drawImage(g, b_l, x+4, y+b_lu.getHeight()+b_l.getHeight()*i, 0);
		}
		for (int i = 0; i < 5; i++) {
			// The column's x is the right end of b_ru minus the b_r width minus 4, so it stays 4
			// px inside the outer edge, as the left column does with +4.
			Tools.drawImage(g, b_r, x-4+b_lu.getWidth()+b_u.getWidth()*10+b_ru.getWidth()-b_r.getWidth(), y+b_ru.getHeight()+b_r.getHeight()*i, 0);
		}
		//左下角
		Tools.drawImage(g, b_lb, x+2, y+b_lu.getHeight()+b_l.getHeight()*5, 0);
		for (int i = 0; i < 9; i++) {
			// The bottom row uses nine tiles, not ten, and its y comes from the right column's
			// height plus the corner height, less the bottom tile height and 3 px.
			Tools.drawImage(g, b_b, x+b_lb.getWidth()+b_b.getWidth()*i, y+4+b_ru.getHeight()+b_r.getHeight()*5+b_lb.getHeight()-b_b.getHeight()-7, 0);
		}
		//右下角
		Tools.drawImage(g, b_rb, x+b_lu.getWidth()+b_u.getWidth()*10+b_ru.getWidth()-b_rb.getWidth()-2, y+b_ru.getHeight()+b_r.getHeight()*5, 0);
		if(image!=null){
			// Subtraction binds tighter than >>, so this is (SCREEN_WIDTH - width) / 2. A 400-wide
			// plate lands at x 440, centred on the 1280-wide layout.
			Tools.drawImage(g, b_title, Bit.SCREEN_WIDTH-b_title.getWidth()>>1, y-28, 0);
			Tools.drawImage(g, image, Bit.SCREEN_WIDTH-image.getWidth()>>1, y-14, 0);
		}
	}
	
	public void draw3(Graphics g,Bitmap image){
		// Unlike draw, the fill is at fixed coordinates and does not move with x and y.
		Tools.fillRect(g, 40, 85, 1182, 624, 0x1b1010);
		Tools.drawImage(g, b_lu, x, y, 0);
		//上
		for(int i=0;i<10;i++){
			Tools.drawImage(g, b_u, x+b_lu.getWidth()+b_u.getWidth()*i, y+4, 0);
		}
		Tools.drawImage(g, b_ru, x+b_lu.getWidth()+b_u.getWidth()*10, y,0);
		//左
		for (int i = 0; i < 5; i++) {
			Tools.drawImage(g, b_l, x+4, y+b_lu.getHeight()+b_l.getHeight()*i, 0);
		}
		for (int i = 0; i < 5; i++) {
			Tools.drawImage(g, b_r, x-4+b_lu.getWidth()+b_u.getWidth()*10+b_ru.getWidth()-b_r.getWidth(), y+b_ru.getHeight()+b_r.getHeight()*i, 0);
		}
		// This second fill is painted after the edge tiles, so it covers any part of them inside
		// (40,85) to (610,465).
		Tools.fillRect(g, 40, 85, 570, 380, 0x1b1010);
		if(image!=null){
			// The title plate and image sit 14 and 10 px lower than in draw.
			Tools.drawImage(g, b_title, Bit.SCREEN_WIDTH-b_title.getWidth()>>1, y-14, 0);
			Tools.drawImage(g, image, Bit.SCREEN_WIDTH-image.getWidth()>>1, y-4, 0);
		}
		
	}
	
	public void draw1(Graphics g ,Bitmap image){
		// With the defaults the frame origin is (217, 87). The top row is drawn 40 px lower, at
		// 127, and the fill starts at (237, 147).
		Tools.fillRect(g, x*9+30, y*3-15+60, 790, 430, 0x1b1010);
		Tools.drawImage(g, b_lu, x*9+10, y*3-15+40, 0);
		//上
		for(int i=0;i<6;i++){
			Tools.drawImage(g, b_u, x*9+10+b_lu.getWidth()+b_u.getWidth()*i, y*3-15+4+40, 0);
		}
		Tools.drawImage(g, b_ru, x*9+10+b_lu.getWidth()+b_u.getWidth()*6, y*3-15+40,0);
		if(image!=null){
			// The image is centred horizontally at y 87-79 = 8, above the top row, and before the
			// side columns, which paint over it wherever they overlap.
			Tools.drawImage(g, image, Bit.SCREEN_WIDTH-image.getWidth()>>1, y*3-15-4-75, 0);
		}
		//左
		for (int i = 0; i < 4; i++) {
			Tools.drawImage(g, b_l, x*9+10+4, y*3-15+b_lu.getHeight()+b_l.getHeight()*i, 0);
		}
		
		for (int i = 0; i < 4; i++) {
			Tools.drawImage(g, b_r, x*9+10-4+b_lu.getWidth()+b_u.getWidth()*6+b_ru.getWidth()-b_r.getWidth(), y*3-15+b_ru.getHeight()+b_r.getHeight()*i, 0);
		}
		//左下角
		Tools.drawImage(g, b_lb, x*9+10+2, y*3-15+b_lu.getHeight()+b_l.getHeight()*4-30, 0);
		for (int i = 0; i < 6; i++) {
			// The sixth bottom tile is drawn 5 px further left than the even spacing would put it.
			if(i==5){
				Tools.drawImage(g, b_b, x*9+10+b_lb.getWidth()+b_b.getWidth()*i-5, y*3-15+4+b_ru.getHeight()+b_r.getHeight()*4+b_lb.getHeight()-b_b.getHeight()-7-30, 0);
			}else{
				Tools.drawImage(g, b_b, x*9+10+b_lb.getWidth()+b_b.getWidth()*i, y*3-15+4+b_ru.getHeight()+b_r.getHeight()*4+b_lb.getHeight()-b_b.getHeight()-7-30, 0);
			}
		}
		//右下角
		Tools.drawImage(g, b_rb, x*9+8+b_lu.getWidth()+b_u.getWidth()*6+b_ru.getWidth()-b_rb.getWidth(), y*3-15+b_ru.getHeight()+b_r.getHeight()*4-30, 0);
	}
	public void draw2(Graphics g,Bitmap image){
		// The lazy loads let screens that never call draw2 skip decoding these images.
		if(img_Title1 == null){
			img_Title1 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_68.png"));
		}
		if(img_qizi == null){
			img_qizi = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_65.png"));
		}
		Tools.fillRect(g, x*9+30, y*3-15, 790,520, 0x1b1010);
		Tools.drawImage(g, b_lu, x*9+10, y*3-15, 0);
		//上
		for(int i=0;i<6;i++){
			Tools.drawImage(g, b_u, x*9+10+b_lu.getWidth()+b_u.getWidth()*i, y*3-15+4, 0);
		}
		Tools.drawImage(g, b_ru, x*9+10+b_lu.getWidth()+b_u.getWidth()*6, y*3-15,0);
		// img_qizi is drawn at (50,-20) and again through drawRegion with transform 2 at x 920.
		// Both copies start 20 px above the top of the canvas.
		Tools.drawImage(g, img_qizi, 50, -20, 0);
		Tools.drawRegion(g, img_qizi, 0, 0, img_qizi.getWidth(), img_qizi.getHeight(), 2, 920, -20, 0);
		// Centred horizontally at y*3-50, which is 52 with the defaults, above the frame's top row
		// at 87.
		Tools.drawImage(g, img_Title1, (Bit.SCREEN_WIDTH-img_Title1.getWidth()>>1), y*3-50, 0);
		//左
		for (int i = 0; i < 4; i++) {
			Tools.drawImage(g, b_l, x*9+10+4, y*3-15+b_lu.getHeight()+b_l.getHeight()*i, 0);
		}
		
		for (int i = 0; i < 4; i++) {
			Tools.drawImage(g, b_r, x*9+10-4+b_lu.getWidth()+b_u.getWidth()*6+b_ru.getWidth()-b_r.getWidth(), y*3-15+b_ru.getHeight()+b_r.getHeight()*i, 0);
		}
		//左下角
		Tools.drawImage(g, b_lb, x*9+10+2, y*3-15+b_lu.getHeight()+b_l.getHeight()*4, 0);
		for (int i = 0; i < 6; i++) {
			if(i==5){
				Tools.drawImage(g, b_b, x*9+10+b_lb.getWidth()+b_b.getWidth()*i-5, y*3-15+4+b_ru.getHeight()+b_r.getHeight()*4+b_lb.getHeight()-b_b.getHeight()-7, 0);
			}else{
				Tools.drawImage(g, b_b, x*9+10+b_lb.getWidth()+b_b.getWidth()*i, y*3-15+4+b_ru.getHeight()+b_r.getHeight()*4+b_lb.getHeight()-b_b.getHeight()-7, 0);
			}
		}
		//右下角
		Tools.drawImage(g, b_rb, x*9+8+b_lu.getWidth()+b_u.getWidth()*6+b_ru.getWidth()-b_rb.getWidth(), y*3-15+b_ru.getHeight()+b_r.getHeight()*4, 0);
	}
	
	/**
	 * Recycles and nulls every tile and draw2's images. The draw methods call getWidth on these
	 * fields, so none of them may run after this.
	 */
	public void free(){
		if(b_lu != null){
			b_lu.recycle();
			b_lu = null;
		}
		if(b_ru != null){
			b_ru.recycle();
			b_ru = null;
		}
		if(b_lb != null){
			b_lb.recycle();
			b_lb = null;
		}
		if(b_rb != null){
			b_rb.recycle();
			b_rb = null;
		}
		if(b_l != null){
			b_l.recycle();
			b_l = null;
		}
		if(b_u != null){
			b_u.recycle();
			b_u = null;
		}
		if(b_b != null){
			b_b.recycle();
			b_b = null;
		}
		if(b_r != null){
			b_r.recycle();
			b_r = null;
		}
		if(b_title != null){
			b_title.recycle();
			b_title = null;
		}
		if(img_Title1 != null){
			img_Title1.recycle();
			img_Title1 = null;
		}
		if(img_qizi != null){
			img_qizi.recycle();
			img_qizi = null;
		}
	}
	/**
	 * The nine tiles are set by the constructor and nulled by free.
	 */
	Bitmap b_lu;
	Bitmap b_ru;
	Bitmap b_lb;
	Bitmap b_rb;
	Bitmap b_u;
	Bitmap b_l;
	Bitmap b_b;
	Bitmap b_r;
	Bitmap b_title;
	
	/**
	 * Base offsets for every layout. draw1 and draw2 derive their origin (217, 87) from them, so
	 * changing either one moves all four frames.
	 */
	int x = 23;
	int y = 34;

	public Bitmap getB_title() {
		return b_title;
	}
	/**
	 * free recycles whatever bitmap is in b_title when it runs, including one passed in here.
	 */
	public void setB_title(Bitmap b_title) {
		this.b_title = b_title;
	}
}
