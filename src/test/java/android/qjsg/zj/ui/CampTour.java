package android.qjsg.zj.ui;

import android.qjsg.zj.Host;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.save.DataManagement;
import android.view.MotionEvent;

import org.junit.Test;

/** Temporary: shots of the hero camp (to be deleted). */
public class CampTour extends Host {
	void own(int[][] rows) {
		for (int i = 0; i < 16; i++) {
			int[] r = DataManagement.SAVEHERODATA[i];
			java.util.Arrays.fill(r, 0);
			r[0] = i < rows.length ? rows[i][0] : -1;
			r[1] = i < rows.length ? rows[i][1] : -1;
			r[2] = 1;
		}
		DataManagement.PROPNUM[7] = rows.length;
	}

	void s(String n) throws Exception {
		frames(3);
		shot(n);
		System.out.println("SHOT " + n + " " + status() + " stage=" + (game().wujiang == null ? -1 : game().wujiang.stage)
				+ " msg=" + (game().wujiang == null ? "" : game().wujiang.msg.isShow() + " " + game().wujiang.msg.getStrMsg()));
	}

	void t(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(3);
	}

	@Test
	public void tour() throws Exception {
		start();
		waitScreen(MainCanvas.SCREEN_MENU, 400);
		DataManagement.FIRST[0] = 0;
		DataManagement.isTeach = false;
		own(new int[][] { { 1, 1 }, { 2, 3 }, { 14, 5 }, { 5, 2 }, { 10, 4 } });
		DataManagement.PROPNUM[0] = 1;
		DataManagement.PROPNUM[1] = 1;
		DataManagement.PROPNUM[2] = 2;
		key(23);
		frames(40);
		key(23);
		System.out.println(waitScreen(MainCanvas.SCREEN_SCENE, 300));
		key(22);
		frames(3);
		s("c0_city.png");
		key(23);
		waitScreen(MainCanvas.SCREEN_WUJIANGYING, 300);
		s("c1_grid.png");
		key(22);
		s("c2_right.png");
		t(61 + 171 * 2 + 50, 107 + 121 + 50);
		s("c3_touchcell.png");
		key(23);
		s("c4_menu.png");
		key(23);
		frames(5);
		s("c5_qianghua.png");
		key(23);
		s("c6_qhprompt.png");
		key(23);
		s("c7_preview.png");
		key(23);
		s("c8_noStone.png");
		key(23);
		frames(10);
		s("c9_payfail.png");
		key(23);
		key(4);
		frames(5);
		s("c10_role.png");
		t(38 + 241 + 100, 660);
		s("c11_lvprompt.png");
		t(450, 510);
		s("c12_lvdone.png");
		t(38 + 241 * 2 + 100, 660);
		s("c13_rhprompt.png");
		t(450, 510);
		frames(5);
		s("c14_ronghe.png");
		key(22);
		s("c15_rhsel.png");
		t(100, 680);
		s("c16_rhdone.png");
		t(640, 510);
		frames(5);
		s("c17_role.png");
		t(38 + 241 * 3 + 100, 660);
		frames(5);
		s("c18_baoshi.png");
		key(23);
		s("c19_bsprompt.png");
		key(23);
		s("c20_bsdone.png");
		key(20);
		key(23);
		key(23);
		s("c21_bsshort.png");
		key(23);
		key(4);
		frames(5);
		key(4);
		waitScreen(MainCanvas.SCREEN_SCENE, 300);
		s("c22_city.png");
		stop();
	}
}
