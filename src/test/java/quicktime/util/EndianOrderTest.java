package quicktime.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;

import quicktime.qd3d.math.Vector3D;
import quicktime.std.movies.media.SoundDescription;

/** The flips of structures between QuickTime's big-endian order and this machine's own. */
public class EndianOrderTest {

	// a SoundDescription as QuickTime stores it: big-endian
	private static ByteBuffer soundDescription(ByteOrder order) {
		ByteBuffer b = ByteBuffer.allocate(SoundDescription.kNativeSize).order(order);
		b.putInt(36).putInt(0x74776f73).putInt(0).putShort((short) 0).putShort((short) 1);
		b.putShort((short) 1).putShort((short) 0).putInt(0x6170706c);
		b.putShort((short) 2).putShort((short) 16).putShort((short) -2).putShort((short) 0);
		b.putInt(44100 << 16);
		return b;
	}

	@Test
	public void structureFieldsTurnPerItsDescriptorBothWays() throws UtilException {
		byte[] bigEndian = soundDescription(ByteOrder.BIG_ENDIAN).array();
		byte[] bytes = bigEndian.clone();
		EndianOrder.flipBigEndianToNative(bytes, 0, SoundDescription.getEndianDescriptor());
		assertArrayEquals(soundDescription(ByteOrder.nativeOrder()).array(), bytes);
		EndianOrder.flipNativeToBigEndian(bytes, 0, SoundDescription.getEndianDescriptor());
		assertArrayEquals(bigEndian, bytes);

		// a value: its native bytes read in QuickTime's order
		byte[] nativeValue = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0x01020304).array();
		assertEquals(ByteBuffer.wrap(nativeValue).getInt(), EndianOrder.flipNativeToBigEndian32(0x01020304));
		assertEquals(0x01020304, EndianOrder.flipBigEndianToNative32(EndianOrder.flipNativeToBigEndian32(0x01020304)));
	}

	@Test
	public void serializedStructureIsBigEndianAndReadsBack() throws Exception {
		Vector3D v = new Vector3D();
		ByteBuffer.wrap(v.getBytes()).order(ByteOrder.nativeOrder()).putFloat(1.5f).putFloat(-2f).putFloat(3.25f);
		byte[] nativeBytes = v.getBytes().clone();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(v);
		oos.close();
		byte[] stream = out.toByteArray();
		byte[] bigEndian = ByteBuffer.allocate(12).putFloat(1.5f).putFloat(-2f).putFloat(3.25f).array();
		assertTrue(indexOf(stream, bigEndian) >= 0);
		assertArrayEquals("writing leaves the vector as it was", nativeBytes, v.getBytes());

		Vector3D read = (Vector3D) new ObjectInputStream(new ByteArrayInputStream(stream)).readObject();
		assertArrayEquals(nativeBytes, read.getBytes());
	}

	@Test
	public void flipsRefuseWhatTheyCannotDo() {
		byte[] bytes = new byte[6];
		EndianDescriptor tooLong = new EndianDescriptor(0);
		tooLong.addFlipSpec(new EndianFlipSpec(4, 4, 1));
		EndianDescriptor oddSize = new EndianDescriptor(0);
		oddSize.addFlipSpec(new EndianFlipSpec(0, 3, 1));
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
				if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN || cases[i][1] == null)
					fail((String) cases[i][2]);
			} catch (UtilException e) {
				assertEquals(cases[i][2], e.getMessage());
			}
		}
	}

	private static int indexOf(byte[] in, byte[] run) {
		for (int i = 0; i + run.length <= in.length; i++)
			if (Arrays.equals(Arrays.copyOfRange(in, i, i + run.length), run))
				return i;
		return -1;
	}
}
