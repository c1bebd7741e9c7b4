/*
 * Builds the 20-byte native init block passed to Sourcer.initialize. Version, flags and data type
 * are ints at offsets 0, 4 and 8, followed by a data pointer at 12 and that data's byte size at
 * 16. The public constructors default the version to 1.
 */
package quicktime.streaming;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.util.QTPointer;
import quicktime.util.QTUtils;

/**
 	Descriptor for sourcer component 
 	
  	@see quicktime.streaming.Sourcer
 */
public final class SourcerInitParams extends QTPointer
{
	public static final int kNativeSize = 20;
	/**
	 * Keeps the Java QTPointer whose ID is written at offset 12, so getData returns that object
	 * rather than reading native memory.
	 */
	private QTPointer sourcerData;
		
	SourcerInitParams() throws QTException {
		super(kNativeSize,true);
	}
	
	SourcerInitParams(byte[] mem) throws QTException {
		super(mem);
	}

	public SourcerInitParams(int flags, int dataType, QTPointer data) throws QTException {
		this(1,flags,dataType,data);
	}
	
	public SourcerInitParams(int version, int flags, int dataType, QTPointer data) throws QTException {
		super(kNativeSize,true);
		setVersion(version);
		setFlags(flags);
		setDataType(dataType);
		setData(data);
	}
	
	public void setVersion(int value) {
		setIntAt(0, value);
	}
	public int getVersion() {
		return getIntAt(0);
	}
	
	public void setFlags(int value) {
		setIntAt(4, value);
	}
	public int getFlags() {
		return getIntAt(4);
	}
	public void setDataType(int value) {
		setIntAt(8, value);
	}
	public int getDataType() {
		return getIntAt(8);
	}
	public void setData(QTPointer value) {
		// Pointer and size are written together, for example a 64-byte pointer stores its ID and
		// 64; null zeroes both, so the native side sees no data.
		if (value!=null) {
			setIntAt(12, QTObject.ID(value));
			setIntAt(16,value.getSize());
		}
		else {
			setIntAt(12, 0);
			setIntAt(16, 0);
		}
		sourcerData = value;
	}
	public QTPointer getData() {
		return sourcerData;
	}
	public String toString() {
		// The data type is shown via QTUtils.fromOSType, which converts the int to a
		// four-character type string.
		return getClass().getName()+"[version="+getVersion()+",flags="+getFlags()+",dataType="+QTUtils.fromOSType(getDataType())+",data"+getData()+"]";
	}
}
