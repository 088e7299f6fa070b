/*
 * Mutable text holder, so Protocols.getValue can consume tags from one shared string.
 */
package android.qjsg.zj.net;

public class ContextString {
	public String text;
	public ContextString(String text) {
		super();
		this.text = text;
	}
}
