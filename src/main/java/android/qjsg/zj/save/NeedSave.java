package android.qjsg.zj.save;

/**
 * The 11 save sections as loaded (MainCanvas.loadSection fills saveDataN), and their copy into
 * the game state. Section order: LEVELDATA, YUANBAO, VIPLEVER, SAVEHERODATA (rows of 20),
 * PROPNUM, COUNCIL_SKILL_Levels, tsflevel, barLevel (rows of 2), WUJIN, TIME, FIRST.
 */
public class NeedSave {

	public static int[] saveData1 = new int[16];
	public static int[] saveData2 = new int[2];
	public static int[] saveData3 = new int[5];
	/** read for its length before it is loaded, so it must not be empty */
	public static int[][] saveData4 = new int[16][20];
	public static int[] saveData5 = new int[9];
	public static int[] saveData6 = new int[5];
	public static int[] saveData7 = new int[3];
	/** read for its length before it is loaded, so it must not be empty */
	public static int[][] saveData8 = new int[4][2];
	public static int[] saveData9 = new int[2];
	public static int[] saveData10 = new int[1];
	public static int[] saveData11 = new int[1];

	/** Copies over the common length, so a short or long section cannot break the state. */
	static void copy(int[] from, int[] to) {
		System.arraycopy(from, 0, to, 0, Math.min(from.length, to.length));
	}

	static void copy(int[][] from, int[][] to) {
		for (int i = 0; i < Math.min(from.length, to.length); i++) {
			copy(from[i], to[i]);
		}
	}

	public void updateSaveData1() {
		copy(saveData1, DataManagement.LEVELDATA);
	}

	public void updateSaveData2() {
		copy(saveData2, DataManagement.YUANBAO);
	}

	public void updateSaveData3() {
		copy(saveData3, DataManagement.VIPLEVER);
	}

	public void updateSaveData4() {
		copy(saveData4, DataManagement.SAVEHERODATA);
	}

	public void updateSaveData5() {
		copy(saveData5, DataManagement.PROPNUM);
	}

	public void updateSaveData6() {
		copy(saveData6, DataManagement.COUNCIL_SKILL_Levels);
	}

	public void updateSaveData7() {
		copy(saveData7, DataManagement.tsflevel);
	}

	public void updateSaveData8() {
		copy(saveData8, DataManagement.barLevel);
	}

	public void updateSaveData9() {
		copy(saveData9, DataManagement.WUJIN);
	}

	public void updateSaveData10() {
		copy(saveData10, DataManagement.TIME);
	}

	public void updateSaveData11() {
		copy(saveData11, DataManagement.FIRST);
	}
}
