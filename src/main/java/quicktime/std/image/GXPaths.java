package quicktime.std.image;

import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.qd.QDPoint;
import quicktime.std.StdQTException;
import quicktime.util.QTByteObject;
import quicktime.util.QTUtils;

/**
 *  GXPaths holds several GX paths as a single chunk of bytes: a contour count
 * followed by the bytes of each GXPath. The native methods that manage these
 * data structures take the paths as one byte array.
 */
public final class GXPaths extends QTByteObject implements QuickTimeLib
{
    /**
     * Native methods are linked once when the class loads, before any Curve call can run. The
     * Class object is looked up only the first time and then cached in gxPathsClass.
     */
    private static Object linkage = QTNative.linkNativeMethods(GXPaths.gxPathsClass != null? GXPaths.gxPathsClass : ( GXPaths.gxPathsClass = loadClass("quicktime.std.image.GXPaths")));
    
    /**
     * A null array or a null element throws NullPointerException before any buffer is allocated.
     */
    private static int howManyBytes(GXPath[] gxPaths)
    {
        int sum = 0;
        for (int i = 0; i < gxPaths.length; i++)
        {
            sum += gxPaths[i].getSize();
        }
        return sum;
    }

    /**
     * Create GXPaths composed of several GXPath objects.
     * @param c  the Curve component used to operate on the paths
     * @param g  the GXPath objects to hold
     */
    public GXPaths(Curve c, GXPath[] g)
    {
        // The buffer holds a 4-byte int count followed by every path's bytes. For example, paths
        // of 24 and 40 bytes need 24 + 40 + 4 = 68 bytes.
        super(howManyBytes(g) + 4);
        // The count at offset 0 is the number of paths given, and getContours reads it back. An
        // empty array gives a 4-byte buffer holding 0.
        setIntAt(0, g.length);
        // Paths are packed back to back, with no padding, straight after the count. With sizes 24
        // and 40, the first path starts at offset 4 and the second at 28.
        int index = 4;
        for (int i = 0; i < g.length; i++)
        {
            setBytesAt(index, g[i].getSize(), g[i].getBytes(), 0);
            index += g[i].getSize();
        }
        comp = c;
    }

    /**
     * The number of contours in the current GXPaths object.
     * @return the number of contours.
     */
    public int getContours()
    {
        return getIntAt(0);
    }

    /**
     * Get the number of points in a path.
     * @param which  the path number to get the point count of
     * @return       the number of points in the specified path
     * @throws StdQTException
     */
    public int countPointsInPath(int which) throws StdQTException
    {
        // Each one-element array is an out-parameter the native call writes into. Its value is
        // read only after checkError accepts the result code.
        int[] outNumPoints = new int[1];
        StdQTException.checkError( CurveCountPointsInPath( QTObject.ID(comp), getBytes(),  which,  outNumPoints));
        return outNumPoints[0];
    }

    /**
     * Set the location of a path point and whether it is a smooth point.
     * @param pathNum  the path number
     * @param point    the point number within the path
     * @param qdPoint  the new location of the point
     * @param smooth   whether the point is a smooth point
     * @throws StdQTException
     */
    public void setPathPoint( int pathNum,  int point,  QDPoint qdPoint,  boolean smooth) throws StdQTException
    {
        // The smooth flag goes to native code as the byte 1 or 0.
        StdQTException.checkError( CurveSetPathPoint( QTObject.ID(comp), getBytes(), pathNum, point, qdPoint.getGXPoint(), ((byte)( smooth? 1:0))));
    }

    /**
     * Get information about a path point: its location and whether it is a smooth point.
     * @param pathNum  the path number
     * @param point    the point number within the path
     * @return a PathPointInfo object that contains the GX point and whether it is smooth
     * @throws StdQTException
     */
    public PathPointInfo getPathPoint( int pathNum,  int point) throws StdQTException
    {
        QDPoint p = new QDPoint(0.0F,0.0F);
        byte[] outIsSmoothPoint = new byte[1];
        StdQTException.checkError( CurveGetPathPoint( QTObject.ID(comp), getBytes(), pathNum, point, p.getGXPoint(), outIsSmoothPoint));
        // Any non-zero byte counts as smooth, not only 1.
        return new PathPointInfo( p, (outIsSmoothPoint[0]!=0));
    }

    /**
     * Get the length of a GX path.
     * @param pathNum  the number of the path to find the length of
     * @return the length of the specified path
     * @throws StdQTException
     */
    public long getLength( int pathNum) throws StdQTException
    {
        final long[] outLength = new long[1];
        StdQTException.checkError( CurveGetLength( QTObject.ID(comp), getBytes(), pathNum, outLength));
        return outLength[0];
    }

    /**
     * Get the points of a path at a given length, measuring from the start of the path.
     * @param pathNum  the number of the path
     * @param length   the length along the path
     * @return an array of two points: the center and the point
     * @throws StdQTException
     */
    public QDPoint[] lengthToPoint( int pathNum,  int length) throws StdQTException
    {
        QDPoint c =  new QDPoint(0.0F,0.0F);
        QDPoint p =  new QDPoint(0.0F,0.0F);
        StdQTException.checkError( CurveLengthToPoint( QTObject.ID(comp), getBytes(), pathNum, length, c.getGXPoint(), p.getGXPoint()));
        // Order matters to callers: index 0 is the center, index 1 the point.
        QDPoint[] result = new QDPoint[2];
        result[0] = c;
        result[1] = p;
        return result;
    }

    /**
     * Returns the length (measuring from the beginning of the path in path units) of a specified 
     * GX point.
     * @param pathNum  the path number
     * @param point    the point number within the path
     * @param qdPoint  the location of the point
     * @return the length, converted from fixed point
     * @throws StdQTException
     */
    public float getPathPointToLength( int pathNum,  int point,  QDPoint qdPoint) throws StdQTException
    {
        int[] theLength = new int[1];
        StdQTException.checkError( CurvePathPointToLength( QTObject.ID(comp), getBytes(), pathNum, point, qdPoint.getGXPoint(), theLength));
        // The native length is 16.16 fixed point. For example, 0x00018000 converts to 1.5.
        return QTUtils.Fix2X(theLength[0]);
    }

    /**
     * Given a GX point, finds the nearest point on a path to the specified point.
     * @return a NearestPointInfo object that contains the path number, the path point number, 
     *         and the distance from the start of the path, in path units, of the nearest point.
     * @throws StdQTException
     */
    public NearestPointInfo getNearestPathPoint( QDPoint qdPoint) throws StdQTException
    {
        int[] outPathIndex  = new int[1];
        int[] outPointIndex = new int[1];
        int[] outDistance   = new int[1];
        StdQTException.checkError( CurveGetNearestPathPoint( QTObject.ID(comp), getBytes(), qdPoint.getGXPoint(), outPathIndex, outPointIndex, outDistance));
        // The distance is 16.16 fixed point and is converted to float. The two indices are
        // returned unchanged.
        return new NearestPointInfo( (int)(outPathIndex[0]),  (int)(outPointIndex[0]), QTUtils.Fix2X(outDistance[0]));
    }

    private static native  int CurveCountPointsInPath( int qtpcccomponentinstance, byte path[], int pathNum, int[] outNumPoints);
    private static native  int CurveSetPathPoint( int qtpcccomponentinstance, byte path[], int pathNum, int point, byte[] gxpoint, byte isSmoothPoint);
    private static native  int CurveGetLength( int qtpcccomponentinstance, byte path[], int pathNum, long[] outLength);
    private static native  int CurveGetPathPoint( int qtpcccomponentinstance, byte path[], int pathNum, int point, byte[] gxPoint, byte[] outIsSmoothPoint);
    private static native  int CurveLengthToPoint( int qtpcccomponentinstance, byte path[], int pathNum, int length, byte[] center, byte[] point);
    private static native  int CurveGetNearestPathPoint( int qtpcccomponentinstance, byte path[], byte[] gxpoint, int[] outPathIndex, int[] outPointIndex, int[] outDistance);
    private static native  int CurvePathPointToLength( int qtpcccomponentinstance, byte path[], int pathNum, int point, byte[] gxPoint, int[] theLength);

    /**
     * A missing class surfaces as NoClassDefFoundError, an Error, so a failed lookup stops class
     * initialization rather than needing a catch.
     */
    static Class loadClass( String s)
    {
        try{
            return Class.forName(s);
        } catch (ClassNotFoundException e)
        { throw new NoClassDefFoundError(e.getMessage()); }
    }
   
    /**
     * Set by the constructor only after the paths are packed. Its ID identifies the component
     * instance in every native call.
     */
    private Curve comp;
    static Class gxPathsClass;
}
