package quicktime.streaming;

import quicktime.QTObject;
import quicktime.util.QTByteObject;
import quicktime.util.QTPointer;
import quicktime.util.QTUtils;

/**
 * 
 * Describes export paramerters for the STGetMovie operation
 * 
 *
 */

public final class ExportParams extends QTByteObject {
  /**
   * Setters write ints at offsets 0, 4, 12, 16, 20, 24 and 28 of this 40-byte block.
   */
  public static final int kNativeSize = 40;
  private QTPointer destData, destExtras;

  /**
   * Package-private. The two pointer getters return null until their setters are called.
   */
  ExportParams() { super(kNativeSize);}

  /**
   * Create a new STGetMovie parameter object
   */
  public ExportParams(int version, int exportType, QTPointer reserved,
                      int destinationContainerType,
                      QTPointer destinationContainerData, QTPointer destinationContainerExtras, 
                      int flagsIn, int flagsOut) {
    super(kNativeSize);
    setVersion(version);
    setExportType(exportType);
    setDestinationContainerType(destinationContainerType);
    setDestinationContainerData(destinationContainerData);
    setDestinationContainerExtras(destinationContainerExtras);
    setFlagsIn(flagsIn);
    setFlagsOut(flagsOut);
  }

  /**
   * Set version
   */
  public void setVersion(int v) {setIntAt(0, v);}
  /**
   * Get version
   */
  public int getVersion() { return getIntAt(0);}

  /**
   * Set the export type
   */
  public void setExportType(int v) {setIntAt(4, v);}
  /**
   * Get the export type
   */
  public int getExportType() {return getIntAt(4);}

  /**
   * Set the data type
   */
  public void setDestinationContainerType(int v) {setIntAt(12, v);}
  /**
   * Get the data type
   */
  public int getDestinationContainerType() {return getIntAt(12);}

  /**
   * Set a DataRef or QTStream for container data
   */
  public void setDestinationContainerData(QTPointer of) {
    // The native block holds only the object's ID, or 0 for null. The Java reference is kept in
    // destData so the getter returns the same object and it stays reachable while the block refers
    // to it.
    if (of != null)
      setIntAt(16, QTObject.ID(of));
    else
      setIntAt(16, 0);
    destData = of;
  }

  /**
   * Get a DataRef or QTStream of container data.
   * @return the DataRef or QTStream
   */
  public QTPointer getDestinationContainerData() {return destData;}

  /**
   * Set a QTStream for container extras
   */
  public void setDestinationContainerExtras(QTPointer of) {
    // Same rule as the container data: ID or 0 in the block, with the reference held in
    // destExtras.
    if (of != null)
      setIntAt(20, QTObject.ID(of));
    else
      setIntAt(20, 0);
    destExtras = of;
  }

  /**
   * Get a QTStream for container extras.
   * @return the QTStream extras
   */
  public QTPointer getDestinationContainerExtras() {return destExtras;}

  /**
   * Set the flags in
   */
  public void setFlagsIn(int f) {setIntAt(24, f);}
  /**
   * Get the flags in
   */
  public int getFlagsIn() {return getIntAt(24);}

  /**
   * Set the flags out
   */
  public void setFlagsOut(int f) {setIntAt(28, f);}
  /**
   * Get the flags out
   */
  public int getFlagsOut() {return getIntAt(28);}
  
  public String toString() {
    return getClass().getName()+"["+
           "version="+getVersion()+
           ",exportType="+QTUtils.fromOSType(getExportType())+
           ",destinationContainerType"+QTUtils.fromOSType(getDestinationContainerType())+
           ",destinationContainerData"+getDestinationContainerData()+
           ",desintationContainerExtras"+getDestinationContainerExtras()+
           ",flagsIn"+getFlagsIn()+
           ",flagsOut"+getFlagsOut()+
           "]";
  }

}
