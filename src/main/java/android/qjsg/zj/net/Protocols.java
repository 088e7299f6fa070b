/*
 * Builds an XML request body from tag/value pairs and extracts tagged values from reply text.
 * write appends one element with its tag lower-cased. getData and getProtocols wrap all elements,
 * in order, inside an XML declaration and a request root. getData returns UTF-8 bytes for
 * HttpConnet to POST and also logs each element. serverURL chooses the endpoint and also how
 * HttpConnet sends the request.
 */
package android.qjsg.zj.net;

import android.qjsg.zj.utils.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class Protocols {
	public Vector<String> protocols = new Vector<String>();
	public String serverURL;

	public Protocols( String serverURL) {
		this.serverURL = serverURL;
	}

	public void write(String tag, String value) {
		protocols.addElement("<" + tag.toLowerCase() + ">" + value + "</"
				+ tag.toLowerCase() + ">");
	}

	public byte[] getData() {
		StringBuffer strbuff = new StringBuffer();

		strbuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(
				"<request>");
		for (int i = 0; i < protocols.size(); i++) {
			strbuff.append(protocols.elementAt(i));
			Debug.println(protocols.elementAt(i));
		}
		strbuff.append("</request>");
		byte[] bytes = null;
		try {
			bytes = strbuff.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Null only if UTF-8 is reported as unsupported.
		return bytes;
	}

	public String getProtocols() {
		StringBuffer strbuff = new StringBuffer();

		strbuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(
				"<request>");
		for (int i = 0; i < protocols.size(); i++) {
			strbuff.append(protocols.elementAt(i));
		}
		strbuff.append("</request>");
		return strbuff.toString();
	}

	/**
	 * 获取协议的值，并从文本中移除该标签
	 */
	public static String getValue(String tag, ContextString context) {
		String value = "";
		String open = "<" + tag.toLowerCase() + ">";
		String close = "</" + tag.toLowerCase() + ">";
		// Only the first occurrence is read and cut out, so repeated calls return successive
		// same-named tags: on "<a>1</a><a>2</a>" the first call gives "1" and leaves "<a>2</a>". A
		// missing tag returns the empty string and leaves the text unchanged.
		if (context.text.indexOf(open) >= 0) {
			value = context.text.substring(
					context.text.indexOf(open) + open.length(), context.text
							.indexOf(close));

			int end = context.text.indexOf(close) + close.length();

			context.text = new StringBuilder()
					.append(context.text.substring(0, context.text
							.indexOf(open)))
					.append(context.text.substring(end)).toString();
		}

		return value;
	}

}
