/*
 * Stand-in for the MacDirectColorModel of Apple's Java VM on Mac OS X (part
 * of the host, not available here). The real class wraps the pixels of a
 * QuickDraw GWorld in an AWT image; there is no GWorld on this machine.
 */
package java.awt.image;

import java.awt.Image;

public class MacDirectColorModel {
	public static Image GetWrappedGWorldImage(int gWorld, int depth, int width, int height, boolean transparent) {
		throw new UnsupportedOperationException("GWorld images need Apple's Java VM on Mac OS X");
	}
}
