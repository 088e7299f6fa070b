/*
 * Draws a paged ranking table from GameData.PASS_RankList, six rows per page, with the player's
 * own rank, a page counter, swaying page arrows and a return button, and turns pages on D-pad
 * keys. keyDown changes index only in steps of PAGE_NUM, so index names the first entry on the
 * current page. drawMessage recomputes page from the list length on every draw, and both the arrow
 * drawing and the right-key handler read it. run must be called each frame to move the arrows, and
 * free recycles the bitmaps that init loaded.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.net.GameData;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.ImageCreat;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;

import javax.microedition.lcdui.Graphics;

/**
 * 排行榜
 */
public class Ranklist 
{
    public Bitmap img_Title;//标题栏
    public Bitmap img_return;//操作栏
    public Bitmap img_button;//操作栏背景
    public Bitmap img_zjt;
    public Bitmap img_yjt;
    public int color = 0xffffff;
    private int stage;
    private int loop;
    public static final int PAGE_NUM=6;
    
    GeneralBG gBg;

	MainCanvas mc;

    public int index=0;
    
    /**
     * Starts at -1 and only holds the number of full pages after drawMessage has run with a
     * non-null list.
     */
    public int page=-1;
    
    public Ranklist(MainCanvas mc) 
    {
        this.mc = mc;
        /** 初始化 */
        init();
    }

    /** 初始化 */
    public void init() 
    {
    	gBg = new GeneralBG();
    	img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_14.png"));
    	img_return = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
    	img_button = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
    	img_zjt = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_52.png"));
    	img_yjt = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_53.png"));
    }

    /** 绘制 */
    public void draw(Graphics g) 
    {
        /** 绘制背景 */
    	gBg.draw(g, img_Title);
        /** 绘制返回按钮 */
        Tools.drawImage(g, img_button, 946, 650, 0);
        // Centres the return label over the button image, measured from the button's top-left
        // offset.
        Tools.drawImage(g, img_return, (img_button.getWidth()-img_return.getWidth())/2+950, (img_button.getHeight()-img_return.getHeight())/2+650, 0);
        /** 绘制选择器 */
        drawChoose(g);
    }

    /** 绘制选择器 */
    private void drawChoose(Graphics g) 
    {
        // drawMessage must run first, because it updates page, which the page count below depends
        // on.
        drawMessage(g);
        drawMyMessage(g);
        if(GameData.PASS_RankList!=null)
        {
        	// Rounds up to cover a partial last page. For example, 13 entries give page 2, and the
        	// remainder 1 makes pages 3.
        	int pages = GameData.PASS_RankList.length%PAGE_NUM==0 ? page : page+1;
        	Tools.drawString(g, (index/PAGE_NUM+1)+"/"+pages, 600, 600,0,0, color);
        	// The first page shows only the right arrow and the last page only the left, so a
        	// single page shows none; loop makes the arrows sway.
        	if(index==0)
        	{
        		if(pages>1)
        			Tools.drawImage(g, img_yjt, 700+loop, 600, 0);
        	}
        	else if((index/PAGE_NUM+1==pages))
        		Tools.drawImage(g, img_zjt, 500-loop, 600, 0);
        	else
        	{
        		Tools.drawImage(g, img_yjt, 700+loop, 600, 0);
        		Tools.drawImage(g, img_zjt, 500-loop, 600, 0);
        	}
        }
    }

    public void drawMessage(Graphics g) 
    {
    	Tools.drawString(g, "排名", 240, 130,0,0, color);
    	Tools.drawString(g, "用户名", 585, 130,0,0, color);
    	Tools.drawString(g, "分数", 930, 130,0,0, color);
    	if(GameData.PASS_RankList==null)
    		Tools.drawString(g, "暂无排行", 560, 360,20,16, color);
    	else if(GameData.PASS_RankList==null||GameData.PASS_RankList.length==0)
    		page=0;
    	else
    	{
    		// Integer division counts only full pages, so 13 entries give 2.
    		page = GameData.PASS_RankList.length/PAGE_NUM;
    		for(int i = 0; i<PAGE_NUM; i++) 
    		{
    			// Stops at the list's end on a short last page, and never draws a row past
    			// position 30 whatever the list length.
    			if(index+i<30&&index+i<=GameData.PASS_RankList.length-1)
                {
    				g.setColor(color);
    				g.drawString(Integer.toString(i+1+index), 240, 230 + i * 50, 0);
    				// Column 1 of each entry is shown as the user id after masking, and column 3
    				// as the score.
    				g.drawString(changeUserId(GameData.PASS_RankList[index+i][1]),570, 230 + i * 50, 0);
    				g.drawString(GameData.PASS_RankList[index+i][3],930, 230 + i * 50, 0);
                }
            }
    	}
    }
    
    public String changeUserId(String userid)
	{
		String masked="";
		
		// Ids shorter than 9 characters are shown whole. Longer ones keep only their first and
		// last three characters, so "abcdefghijk" becomes "abc***ijk".
		if(userid.length()<9)
			masked=userid;
		else
		{
			masked+=userid.substring(0,3);
			masked+="***";
			masked+=userid.substring(userid.length()-3);
		}
		return masked;
	}
    
    public void drawMyMessage(Graphics g) 
    {
    	if(GameData.PASS_RankList==null)
    		;
        else
        {
        	// The own-rank line is only shown once a list exists. The score is added only when a
        	// rank is present.
        	if(GameData.PASS_MyRankNo!=null)
        	{
            	Tools.drawString(g, "我的排名:  "+GameData.PASS_MyRankNo, 100, 560,0,0, color);
            	if(GameData.PASS_MyScore!=null)
            		Tools.drawString(g, "分数: "+GameData.PASS_MyScore, 100, 600,24,0, color);
        	}else
        		Tools.drawString(g, "未进入排行榜。", 640, 600,0,0, color);
        } 	
    }
    
    /** 按键事件 */
   public void keyDown(int keyCode) 
   {
       switch (keyCode) 
       {
		case KeyEvent.KEYCODE_BACK:
			mc.process_set(0);
			break;
	
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left stops at the first page, so index never goes below 0.
			if(index>=PAGE_NUM)
				index-=PAGE_NUM;
			break;
			
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(GameData.PASS_RankList!=null)
			{
				// The last valid page start depends on whether a partial page exists. With 12
				// entries (page 2), index stops at 6. With 13 entries (page 2), it stops at 12.
				if(GameData.PASS_RankList.length%PAGE_NUM==0)
	    		{
					if(index/PAGE_NUM<page-1)
						index+=PAGE_NUM;
	    		}else
	    		{
	    			if(index/PAGE_NUM<page)
	    				index+=PAGE_NUM;
	    		}
			}
			break;
		}
    }
    
    public void run()
    {
    	// Moves loop up from 0 to 6, then down to -1, and repeats. drawChoose adds this offset to
    	// the arrow positions.
    	switch(stage)
    	{
    	case 0:
    		loop++;
    		if(loop>5)
    			stage = 1;
    		break;
    	case 1:
    		loop--;
    		if(loop<0)
    			stage = 0;
    		break;
    	}	
    }

    /** 资源释放 */
    public void free() 
    {
    	gBg.free();
		if(img_Title!=null)
			img_Title.recycle();
		if(img_return!=null)
			img_return.recycle();
		if(img_button!=null)
			img_button.recycle();
		if(img_zjt!=null)
			img_zjt.recycle();
		if(img_yjt!=null)
			img_yjt.recycle();
		// The fields are cleared after recycling, so a second call skips the recycle calls.
		img_zjt = null;
		img_yjt = null;
		img_Title = null;
		img_return = null;
		img_button = null;
		ImageCreat.removeAllImage();
    }
}
