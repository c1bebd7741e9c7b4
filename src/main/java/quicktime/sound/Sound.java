/*
 * Static helper that plays a SndHandle through the native SndPlay routine; the private constructor
 * stops anyone making instances.
 */
package quicktime.sound;

import quicktime.QTObject;
import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;

/**
 * This class contains static methods for Mac sound management.
 */

public final class Sound implements QuickTimeLib {
  static {
    Object linkage = QTNative.linkNativeMethods((Sound.soundClass!=null) ? Sound.soundClass : (soundClass=classForName("quicktime.sound.Sound")));
  }

  private Sound() {}

  /**
   * low level method to play a SndHandle.
   */
  public final static void play(SndHandle aSoundHandle) throws SoundException {
    // Passes channel 0 and an async flag of 0, and hands the returned code to
    // SoundException.checkError.
    SoundException.checkError(SndPlay(0, QTObject.ID(aSoundHandle), (byte)0));
  }

  private native static short SndPlay(int aSoundChannel, int aSoundHandle, byte aAsync);

  static Class soundClass;
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
