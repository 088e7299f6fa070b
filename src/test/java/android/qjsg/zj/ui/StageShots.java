package android.qjsg.zj.ui;

import android.qjsg.zj.Host;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.save.DataManagement;

import org.junit.Test;

/** TEMPORARY (stage helper's shots; removed before the report). */
public class StageShots extends Host {
	void p(String s) {
		System.out.println(s + "  ->  " + status() + " LEVEL=" + DataManagement.LEVEL + " diff=" + DataManagement.LEVEL_Difficulty
				+ " hero=" + DataManagement.selectHeroID + " type=" + MainCanvas.GAME_TYPE);
	}

	@Test
	public void shots() throws Exception {
		start();
		waitScreen(MainCanvas.SCREEN_MENU, 2000);
		DataManagement.FIRST[0] = 0;
		DataManagement.LEVELDATA = new int[] { 3, 2, 1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		DataManagement.SAVEHERODATA[3][0] = 5;
		DataManagement.SAVEHERODATA[3][1] = 3;
		DataManagement.SAVEHERODATA[3][2] = 7;
		DataManagement.SAVEHERODATA[6][0] = 12;
		DataManagement.SAVEHERODATA[6][1] = 5;
		key(23);
		waitScreen(MainCanvas.SCREEN_SCENE, 400);
		p("city");
		shot("city.png");
		key(19);
		key(22);
		frames(3);
		key(23);
		waitScreen(MainCanvas.SCREEN_GUANKA, 400);
		p("map");
		shot("map.png");
		key(22);
		frames(5);
		shot("map1.png");
		key(23);
		frames(5);
		p("diffbox");
		shot("diff.png");
		key(20);
		frames(5);
		shot("diff1.png");
		key(20);
		frames(5);
		p("diff down x2");
		key(23);
		frames(10);
		p("prebattle");
		shot("pre.png");
		key(23);
		waitScreen(MainCanvas.SCREEN_SLTROLE, 400);
		p("selectrole");
		shot("role.png");
		key(22);
		frames(5);
		shot("role1.png");
		key(23);
		waitScreen(MainCanvas.SCREEN_GAME, 400);
		p("battle");
		shot("battle.png");
	}
}
