package quicktime.std.music;

import quicktime.util.QTByteObject;

/**
  A NoteRequest describes the note channel to allocate: a NoteRequestInfo
  (8 bytes) followed by a ToneDescription (76 bytes).
**/
public final class NoteRequest extends QTByteObject {

  public static final int kNativeSize	= 84;

  /**
    Creates an empty NoteRequest.
  **/
  public NoteRequest() {
    super(kNativeSize);
  }

  /**
    Creates a NoteRequest with the given polyphony and typical polyphony.
  **/
  public NoteRequest(int polyphony, float typicalPolyphony) {
    this();
    NoteRequestInfo info = new NoteRequestInfo();
    info.setPolyphony(polyphony);
    info.setTypicalPolyphony(typicalPolyphony);
    setBytesAt(0, NoteRequestInfo.kNativeSize, info.getBytes(), 0);
  }

  /**
    Creates a NoteRequest for the tone td, with the default NoteRequestInfo.
  **/
  public NoteRequest(ToneDescription td) {
    this();
    setBytesAt(0, NoteRequestInfo.kNativeSize, new NoteRequestInfo().getBytes(), 0);
    setBytesAt(NoteRequestInfo.kNativeSize, ToneDescription.kNativeSize, td.getBytes(), 0);
  }

  /**
    Returns a copy of the ToneDescription of this NoteRequest.
  **/
  public ToneDescription getToneDescription() {
    byte[] td = new byte[ToneDescription.kNativeSize];
    getBytesAt(NoteRequestInfo.kNativeSize, ToneDescription.kNativeSize, td, 0);
    return new ToneDescription(td);
  }
}
