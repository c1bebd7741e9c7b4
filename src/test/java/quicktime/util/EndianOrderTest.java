/*
 * Each case passes flipNativeToBigEndian a bad structure or descriptor, together with the message
 * its UtilException must carry.
 */
package quicktime.util;

import static org.junit.Assert.*;

import java.nio.ByteOrder;

import org.junit.Test;

/** The errors of a structure flip, found before QuickTime's natives are called. */
public class EndianOrderTest {

	@Test
	public void flipsRefuseWhatTheyCannotDo() {
		byte[] bytes = new byte[6];
		EndianDescriptor tooLong = new EndianDescriptor(0);
		// A 4-byte value at offset 4 ends at byte 8, past the end of the 6-byte array.
		tooLong.addFlipSpec(new EndianFlipSpec(4, 4, 1));
		EndianDescriptor oddSize = new EndianDescriptor(0);
		oddSize.addFlipSpec(new EndianFlipSpec(0, 3, 1));
		// Format flag 2 is none of 0, 1, 16, 256 or 4096. A String is not a structure the flip
		// accepts.
		Object[][] cases = {
			{ bytes, null, "EndianDescriptor is not specified" },
			{ bytes, tooLong, "Attempt to read or write beyond size" },
			{ bytes, oddSize, "Unknown Endian Flip Spec value" },
			{ bytes, new EndianDescriptor(2), "Unknown Format flag" },
			{ "text", EndianDescriptor.flipAll16, "unknown format" },
		};
		for (int i = 0; i < cases.length; i++) {
			try {
				EndianOrder.flipNativeToBigEndian(cases[i][0], 0, (EndianDescriptor) cases[i][1]);
				// On a big-endian machine the flip returns without checking anything, so no
				// failure is expected there.
				if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
					fail((String) cases[i][2]);
			} catch (UtilException e) {
				assertEquals(cases[i][2], e.getMessage());
			}
		}
	}
}
