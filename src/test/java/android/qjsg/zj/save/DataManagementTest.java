/*
 * Loads the hero and soldier templates with initXML, then checks how many there are, their ids and
 * a few known fields.
 */
package android.qjsg.zj.save;

import static org.junit.Assert.assertEquals;

import android.qjsg.zj.Host;
import android.qjsg.zj.data.HeroData;
import android.qjsg.zj.data.SoldierData;

import org.junit.Test;

/** The hero and soldier templates every screen and the battle read. */
public class DataManagementTest extends Host {
	@Test
	public void initXmlReadsTwentyNineHeroesAndFourSoldierTypes() {
		DataManagement.initXML();
		assertEquals(29, DataManagement.heroData.size());
		for (int i = 0; i < 29; i++) {
			// Ids are expected to run from 1 to 29 in vector order, so elementAt(i) holds id i +
			// 1, and index 1 below is id 2.
			assertEquals(i + 1, DataManagement.heroData.elementAt(i).getId());
		}
		HeroData guanyu = DataManagement.heroData.elementAt(1);
		assertEquals("关羽", guanyu.getName());
		assertEquals(20, guanyu.getSkillCD());
		assertEquals(4, DataManagement.soldierData.size());
		SoldierData archer = (SoldierData) DataManagement.soldierData.elementAt(3);
		assertEquals("弓兵", archer.getName());
		assertEquals(300, archer.range);
	}
}
