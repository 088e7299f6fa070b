package android.qjsg.zj.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pull parser used by XMLRead. It hands the work to the platform's XmlPull parser and turns its
 * errors into this package's XmlPullParserException. Event codes are XmlPull's (1 END_DOCUMENT,
 * 2 START_TAG, 3 END_TAG, 4 TEXT).
 */
public class KXmlParser {

	private XmlPullParser p;

	public KXmlParser() {
	}

	/** A null stream (missing asset) throws, so DataManagement.initXML can catch it. */
	public void setInput(InputStream in, String encoding) throws XmlPullParserException {
		if (in == null) {
			throw new XmlPullParserException("no input");
		}
		try {
			p = Xml.newPullParser();
			p.setInput(in, encoding);
		} catch (org.xmlpull.v1.XmlPullParserException e) {
			throw new XmlPullParserException(e.getMessage());
		}
	}

	public int getEventType() throws XmlPullParserException {
		try {
			return p.getEventType();
		} catch (org.xmlpull.v1.XmlPullParserException e) {
			throw new XmlPullParserException(e.getMessage());
		}
	}

	public String getName() {
		return p.getName();
	}

	public int next() throws XmlPullParserException, IOException {
		try {
			return p.next();
		} catch (org.xmlpull.v1.XmlPullParserException e) {
			throw new XmlPullParserException(e.getMessage());
		}
	}

	/** Skips whitespace text and stops on the next start or end tag. */
	public int nextTag() throws XmlPullParserException, IOException {
		try {
			return p.nextTag();
		} catch (org.xmlpull.v1.XmlPullParserException e) {
			throw new XmlPullParserException(e.getMessage());
		}
	}

	/** On a start tag: returns the element text and leaves the parser on its end tag. */
	public String nextText() throws XmlPullParserException, IOException {
		try {
			return p.nextText();
		} catch (org.xmlpull.v1.XmlPullParserException e) {
			throw new XmlPullParserException(e.getMessage());
		}
	}
}
