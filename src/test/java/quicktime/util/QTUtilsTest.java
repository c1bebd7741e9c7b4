/*
 * Checks that String2PString caps a Pascal string at 255 characters, even when the limit passed is
 * larger.
 */
package quicktime.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** The string conversions QuickTime's Pascal strings go through. */
public class QTUtilsTest {

	@Test
	public void aPascalStringHoldsAtMost255Characters() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 300; i++)
			text.append('a');
		byte[] pString = QTUtils.String2PString(text.toString(), 1000);
		assertEquals(256, pString.length);
		// The length byte is masked because 255 reads as -1 in a Java byte.
		assertEquals(255, pString[0] & 0xFF);
	}
}
