package android.qjsg.zj.save;

import android.qjsg.zj.main.MainCanvas;

/**
 * Save string: the 11 sections of NeedSave, in order, joined by ";", values joined by ",";
 * the two tables (SAVEHERODATA, barLevel) are flattened row by row.
 */
public class SaveData {

	public NeedSave needSave = new NeedSave();

	public SaveData(MainCanvas mc) {
	}

	/** Builds the save string from the current game state. */
	public String getAllStringMake() {
		StringBuffer sb = new StringBuffer();
		add(sb, DataManagement.LEVELDATA);
		add(sb, DataManagement.YUANBAO);
		add(sb, DataManagement.VIPLEVER);
		add(sb, DataManagement.SAVEHERODATA);
		add(sb, DataManagement.PROPNUM);
		add(sb, DataManagement.COUNCIL_SKILL_Levels);
		add(sb, DataManagement.tsflevel);
		add(sb, DataManagement.barLevel);
		add(sb, DataManagement.WUJIN);
		add(sb, DataManagement.TIME);
		add(sb, DataManagement.FIRST);
		return sb.toString();
	}

	private static void add(StringBuffer sb, int[] a) {
		if (sb.length() > 0) {
			sb.append(';');
		}
		for (int i = 0; i < a.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(a[i]);
		}
	}

	private static void add(StringBuffer sb, int[][] a) {
		if (sb.length() > 0) {
			sb.append(';');
		}
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[i].length; j++) {
				if (i + j > 0) {
					sb.append(',');
				}
				sb.append(a[i][j]);
			}
		}
	}
}
