package quicktime.std.image;

/**
 * The point of a GXPaths nearest to a given point: its path number, its point
 * number in that path and its distance from the start of the path, in path units.
 */
public final class NearestPointInfo {

	NearestPointInfo(int pathIndex, int pointIndex, float distance) {
		this.pathIndex = pathIndex;
		this.pointIndex = pointIndex;
		this.distance = distance;
	}

	public int pathIndex;
	public int pointIndex;
	public float distance;
}
