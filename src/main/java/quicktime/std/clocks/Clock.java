package quicktime.std.clocks;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.jdirect.SoundLib;
import quicktime.sound.SndChannel;
import quicktime.sound.SoundException;
import quicktime.std.StdQTException;
import quicktime.std.comp.Component;

/**
 * Class that wraps a QuickTime clock component.
 *
 */
public final class Clock extends Component 
    implements QuickTimeLib, SoundLib
{
  private static Object linkage = QTNative.linkNativeMethods(Clock.clockClass != null ? Clock.clockClass : (clockClass = loadClass("quicktime.std.clocks.Clock")));

	/**
	 * Create a new Clock from a
	 * component ID returned from OpenDefaultComponent 
	 */
	public Clock(int id) throws QTException
	{
		// component type 'clok'
		super(1668050795, id);	
	}

	/**
	 * Create a new Clock from a
	 * component ID owned by the given object
	 */
	Clock(int id, Object owner)
	{
		// Wraps a component ID owned by another object; no component type is passed here.
		super(id, owner);	
	}

	public TimeRecord getTime() throws QTException
	{
		TimeRecord tr = new TimeRecord();
		// The native fills tr; a nonzero error code throws instead of returning tr.
		StdQTException.checkError(ClockGetTime(_ID(), QTObject.ID(tr)));
		return tr;
	}
	
	/**
	 * Get the clock for a given sound channel.
	 * 
	 */
	public static Clock fromSndChannel(SndChannel ch) throws SoundException
	{
		// Out parameter filled by SndGetInfo. The returned Clock is owned by the channel.
		int[] id = new int[1];
		// sound info selector 'sclk'
		SoundException.checkError(SndGetInfo(QTObject.ID(ch), 1935895659, id));
		return new Clock(id[0], ch);
	}
	
	private static native short SndGetInfo(int i, int i1, int[] ref);
	private static native int ClockGetTime(int i, int i1);
	
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class clockClass;
}
