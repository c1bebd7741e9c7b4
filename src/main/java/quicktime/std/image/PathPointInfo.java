package quicktime.std.image;

import quicktime.qd.QDPoint;

/**
 * A point of a GX path and whether it is a smooth point.
 */
public final class PathPointInfo {

	PathPointInfo(QDPoint point, boolean smooth) {
		this.point = point;
		this.smooth = smooth;
	}

	public QDPoint point;
	public boolean smooth;
}
