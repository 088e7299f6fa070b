package android.qjsg.zj.character;

import android.qjsg.zj.data.StageData;
import android.qjsg.zj.game.GameUI;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.utils.Maths;

/**
 * The enemy spawner. Waves come every timeInterval (tenths of a second) of the stage row, sized 1..3
 * by soldiersCountRate, each soldier typed by soldiersTypeRate; strength follows the difficulty.
 */
public class AI {
	/** The battlefield runs from world x 100 to initX + 1280. */
	public static int initX = 1000;

	/** StageData row: the level, or in the tower a row that grows with the floor. */
	int row;
	/** Frames until the next wave. */
	int wait = 40;

	public AI() {
		if (MainCanvas.GAME_TYPE == 1) {
			row = Math.min(15, Math.max(0, DataManagement.WUJIN[0]) * 16 / 100);
			Soldier.enemyLevel = 1 + Math.max(0, DataManagement.WUJIN[0]) / 5;
		} else {
			row = Math.max(0, Math.min(15, DataManagement.LEVEL));
			Soldier.enemyLevel = 1 + row / 2;
		}
		// Strength in tenths: 7, 8, 10 for 普通, 困难, 噩梦; the tower fights at the hardest.
		int d = MainCanvas.GAME_TYPE == 1 ? 2 : DataManagement.LEVEL_Difficulty;
		Soldier.enemyDifficulty = StageData.soldierDifficulty + (d >= 1 ? StageData.soldierDifficultyAdd1 : 0)
				+ (d >= 2 ? StageData.soldierDifficultyAdd2 : 0);
	}

	/** One logic frame; no more waves once the enemy camp has fallen. */
	public void run() {
		if (GameUI.base_enemy == null || --wait > 0)
			return;
		int[] t = StageData.timeInterval[row];
		wait = (t[0] + Maths.nextInt(t[1] - t[0] + 1)) * 2;
		int n = pick(StageData.soldiersCountRate[row]) + 1;
		for (int i = 0; i < n; i++) {
			int type = pick(StageData.soldiersTypeRate[row]);
			GameUI.vs_enemy_soldier.addElement(new Soldier(1, type, initX + 1080 + i * 40, 550 - (type + 1) * 5));
		}
	}

	/** Index drawn with the given percentage weights. */
	static int pick(int[] w) {
		int r = Maths.nextInt(100);
		for (int i = 0; i < w.length; i++) {
			r -= w[i];
			if (r < 0)
				return i;
		}
		return 0;
	}
}
