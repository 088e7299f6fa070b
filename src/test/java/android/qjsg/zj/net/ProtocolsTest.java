/*
 * Checks both directions of Protocols: written fields become one lower-cased XML request body, and
 * getValue pulls tags out of a ContextString one match at a time.
 */
package android.qjsg.zj.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The request body and the reply reading that the network client rests on. */
public class ProtocolsTest {
	@Test
	public void writeBuildsALowerCaseRequestBody() throws Exception {
		Protocols p = new Protocols("http://localhost/");
		p.write("Score", "120");
		p.write("UID", "a");
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><score>120</score><uid>a</uid></request>",
				new String(p.getData(), "utf-8"));
	}

	@Test
	public void getValueReadsAndRemovesTheFirstOccurrenceOnly() {
		ContextString c = new ContextString("<x>0</x><a>1</a><a>2</a>");
		assertEquals("1", Protocols.getValue("A", c));
		assertEquals("<x>0</x><a>2</a>", c.text);
		assertEquals("2", Protocols.getValue("a", c));
		// Once no match is left, the expected result is an empty string, not null.
		assertEquals("", Protocols.getValue("a", c));
		assertEquals("<x>0</x>", c.text);
	}
}
