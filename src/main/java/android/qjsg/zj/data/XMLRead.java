/*
 * Parses the bundled XML resources /assets/xml/soldier.xml and /assets/xml/hero.xml into Vectors
 * of SoldierData and HeroData. Both methods walk parser events up to END_DOCUMENT. At each
 * "message" start tag they read a fixed run of child elements with nextTag/nextText, so the order
 * of the children in the file must match the order of the setter calls. An IOException is printed
 * and ends the loop, and the records gathered so far are returned; an XmlPullParserException goes
 * to the caller.
 */
package android.qjsg.zj.data;

import android.qjsg.zj.utils.Maths;
import android.qjsg.zj.xml.KXmlParser;
import android.qjsg.zj.xml.XmlPullParserException;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.Vector;

/**
 * XMLRead has no fields, and each call builds its own parser, so calls do not affect one another.
 */
public class XMLRead {

	/** 加入的兵种的xml文件解析 */
	public Vector soldierXML() throws XmlPullParserException {
		Vector soldiers = new Vector();
		SoldierData sd = null;
		// A null encoding lets the parser detect the input encoding itself.
		KXmlParser parser = new KXmlParser();
		parser.setInput(
				this.getClass().getResourceAsStream("/assets/xml/soldier.xml"),
				null);
		int eventType = parser.getEventType();// 获取事件类型
		while (eventType != XmlPullParser.END_DOCUMENT) {// 文档结束
			try {
				// A new record is created on every event, but it is stored only when a "message"
				// element has been read; the rest are dropped.
				sd = new SoldierData();
				switch (eventType) {
				case XmlPullParser.START_TAG:// 开始标签
					if (parser.getName().equals("message")) {
						// nextTag skips whitespace and moves to the next start tag, and nextText
						// returns that element's text and leaves the parser on its end tag, so
						// each pair reads one child.
						parser.nextTag();// 下一个标签
						String text = parser.nextText();// 得到文本"编号"
						sd.setId(Maths.getIntValue(text));
						parser.nextTag();// 下一个标签
						text = parser.nextText();// 得到文本
						sd.setName(text);
						parser.nextTag();
						sd.setType(Maths.getIntValue(parser.nextText()));
						parser.nextTag();
						sd.setVit(Maths.getIntValue(parser.nextText()));
						parser.nextTag();
						sd.setStr(Maths.getIntValue(parser.nextText()));
						parser.nextTag();
						sd.setAgi(Maths.getIntValue(parser.nextText()));
						parser.nextTag();
						sd.setAspd(Maths.getIntValue(parser.nextText()));
						parser.nextTag();
						sd.setRange(Maths.getIntValue(parser.nextText()), false);
						parser.nextTag();
						sd.setSpeed(Maths.getIntValue(parser.nextText()), false);
						parser.nextTag();
						sd.setExp(Maths.getIntValue(parser.nextText()));
						// The ten children are read in this order: id, name, type, vit, str, agi,
						// aspd, range, speed, exp. This last nextTag moves onto the message end
						// tag, so the next() call below steps past the whole record.
						parser.nextTag();
						soldiers.addElement(sd);
					}
					break;
				}
				eventType = parser.next();// 进入下一个元素并触发相应事件
			} catch (IOException e) {
				// After this break the method returns the soldiers parsed before the I/O error.
				e.printStackTrace();
				break;
			}

		}
		return soldiers;
	}

	/** 加入的英雄的xml文件解析 */
	public Vector heroXML() throws XmlPullParserException {
		Vector heroes = new Vector();
		HeroData hd = null;
		KXmlParser parser = new KXmlParser();
		parser.setInput(
				this.getClass().getResourceAsStream("/assets/xml/hero.xml"),
				null);
		int eventType = parser.getEventType();// 获取事件类型
		while (eventType != XmlPullParser.END_DOCUMENT) {// 文档结束
			try {
				hd = new HeroData();
				String text;
				switch (eventType) {
				case XmlPullParser.START_TAG:// 开始标签
					// A hero has sixteen children in this fixed order: id, name, type, vit, str,
					// agi, aspd, range, speed, sayWord, three difficulty exp values, skillCD,
					// skillDurationCD and skillDotCD.
					if (parser.getName().equals("message")) {
						parser.nextTag();// 下一个标签
						text = parser.nextText();// 得到文本"编号"
						hd.setId(Maths.getIntValue(text));
						parser.nextTag();// 下一个标签
						text = parser.nextText();// 得到文本
						hd.setName(text);
						parser.nextTag();
						hd.setType(Maths.getIntValue(parser.nextText()));
						parser.nextTag();
						hd.setVit(Maths.getIntValue(parser.nextText()), 0);
						parser.nextTag();
						hd.setStr(Maths.getIntValue(parser.nextText()), 0);
						parser.nextTag();
						hd.setAgi(Maths.getIntValue(parser.nextText()), 0);
						parser.nextTag();
						hd.setAspd(Maths.getIntValue(parser.nextText()));
						parser.nextTag();
						hd.setRange(Maths.getIntValue(parser.nextText()));
						parser.nextTag();
						hd.setSpeed(Maths.getIntValue(parser.nextText()));
						parser.nextTag();
						text = parser.nextText();// 得到文本
						// The say-word text is stored as it is, without number parsing.
						hd.setSayWord(text);
						parser.nextTag();
						hd.setExp_Difficulty1(Maths.getIntValue(parser
								.nextText()));
						parser.nextTag();
						hd.setExp_Difficulty2(Maths.getIntValue(parser
								.nextText()));
						parser.nextTag();
						hd.setExp_Difficulty3(Maths.getIntValue(parser
								.nextText()));
						parser.nextTag();
						hd.setSkillCD(Maths.getIntValue(parser.nextText()));
						parser.nextTag();   
						hd.setSkillDurationCD(Maths.getIntValue(parser.nextText()));
						parser.nextTag();
						hd.setSkillDotCD(Maths.getIntValue(parser.nextText()));
						// This moves onto the message end tag, as in soldierXML.
						parser.nextTag();
						heroes.addElement(hd);
					}
					break;
				}
				eventType = parser.next();// 进入下一个元素并触发相应事件
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		return heroes;
	}

}
