/*
 * Builds an atom container from the effects list the native library returns for the given array
 * type and clip and effect flags.
 */
package quicktime.std.movies;

import quicktime.jdirect.QTNative;
import quicktime.jdirect.QuickTimeLib;
import quicktime.std.StdQTException;

public final class EffectsList extends AtomContainer implements QuickTimeLib
{
  static Class effectsListClass;
  private static Object linkage = QTNative.linkNativeMethods(effectsListClass != null ? effectsListClass : (effectsListClass = class$("quicktime.std.movies.EffectsList")));
  
  private static native short QTGetEffectsList(int[] paramArrayOfInt, int paramInt1, int paramInt2, int paramInt3);
  
  public EffectsList(int arrayType, int clipFlags, int effectFlags) throws StdQTException
  {
    // allocate runs before the superclass constructor, so a failing native status throws and no
    // container is created.
    super(allocate(arrayType, clipFlags, effectFlags), null, false);
  }
  
  private static int allocate(int arrayType, int clipFlags, int effectFlags) throws StdQTException
  {
    int[] effectsListHandle = new int[1];
    // The handle comes back through a one-element array and is read only after the status passes
    // checkError.
    StdQTException.checkError(QTGetEffectsList(effectsListHandle, arrayType, clipFlags, effectFlags));
    return effectsListHandle[0];
  }

  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
