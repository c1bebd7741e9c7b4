package quicktime;

/**
 * Closes the QuickTime session when a program on classic Mac OS quits,
 * so that QuickTime's storage is given back before the Toolbox goes away.
 * QTSession makes one when it first initializes there.
 */
final class MacDoQuit
{
  MacDoQuit()
  {
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run() {
        while (QTSession.isInitialized())
          QTSession.close();
      }
    });
  }
}
