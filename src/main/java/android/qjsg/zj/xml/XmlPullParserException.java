package android.qjsg.zj.xml;

/**
 * Checked error of the XML reader: bad markup, or no input at all.
 */
public class XmlPullParserException extends Exception {

	public XmlPullParserException(String msg) {
		super(msg);
	}
}
