/*
 * Checks the save round trip two ways. The first test does a full stop and start of the game, and
 * the second feeds section strings straight to loadSection and rebuilds them with
 * getAllStringMake. The expected form is eleven comma lists joined by semicolons.
 */
package android.qjsg.zj.save;

import static org.junit.Assert.assertEquals;

import android.qjsg.zj.Host;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.utils.Maths;

import org.junit.Before;
import org.junit.Test;

/** The save: written on leaving, read back at the start, section by section. */
public class SaveTest extends Host {
	@Before
	public void setUp() {
		start();
	}

	@Test
	public void aSavedValueSurvivesARestart() {
		waitScreen(MainCanvas.SCREEN_MENU, 400);
		DataManagement.PROPNUM[0] = 7;
		DataManagement.SAVEHERODATA[3][0] = 5;
		DataManagement.barLevel[2][1] = 9;
		DataManagement.FIRST[0] = 0;
		stop();
		// Clearing the values after stop means any value seen after start must come from the save,
		// not from memory left over.
		DataManagement.PROPNUM[0] = 0;
		DataManagement.SAVEHERODATA[3][0] = -1;
		DataManagement.barLevel[2][1] = 0;
		DataManagement.FIRST[0] = -1;
		start();
		assertEquals(7, DataManagement.PROPNUM[0]);
		assertEquals(5, DataManagement.SAVEHERODATA[3][0]);
		assertEquals(9, DataManagement.barLevel[2][1]);
		assertEquals(0, DataManagement.FIRST[0]);
	}

	@Test
	public void elevenSectionsWriteInTheOrderAndShapesTheyReadBack() {
		int[] sizes = { 16, 2, 5, 320, 9, 5, 3, 8, 2, 1, 1 };
		String[] sec = new String[11];
		// A running counter from -3 gives every slot its own value, negatives included, so a
		// swapped or shifted section would change the joined string.
		int v = -3;
		for (int i = 0; i < 11; i++) {
			StringBuilder b = new StringBuilder();
			for (int j = 0; j < sizes[i]; j++)
				b.append(j > 0 ? "," : "").append(v++);
			sec[i] = b.toString();
			game().loadSection(i, sec[i]);
		}
		String all = String.join(";", sec);
		assertEquals(all, MainCanvas.save.getAllStringMake());
		// An empty section keeps its state, and the sections after it stay in place.
		sec[1] = "";
		String[] read = Maths.split(String.join(";", sec), ";");
		for (int i = 0; i < read.length; i++)
			game().loadSection(i, read[i]);
		assertEquals(all, MainCanvas.save.getAllStringMake());
	}
}
