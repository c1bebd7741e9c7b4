package quicktime.std.music;

import quicktime.QTException;
import quicktime.util.EndianOrder;
import quicktime.util.QTHandle;
import quicktime.util.UtilException;

/**
 * A MusicData object contains 32-bit words representing events and commands.
 *  
 * <p>Events are stored as 32-bit, big-endian words; extended events take
 * two words (64 bits). General events are framed by a header word and a
 * footer word. The last word of a MusicData object is always an end marker.
 */
public class MusicData extends QTHandle {
  
    /** 
     * The length of a QuickTime note request header event. 
     */
    public static final  int kNoteRequestHeaderEventLength = 23;

    /** 
     * Formats the header word of a general event.
     */
    public static int stuffGeneralEvent_Header(int id, int ofst) {
      // Top nibble 0xF marks a general-event header. id goes in bits 16 and up, and ofst (the
      // length in words) in the low 16 bits. Neither is masked, so ofst must fit in 16 bits.
      return EndianOrder.flipNativeToBigEndian32( 0xF0000000 | id<<16 | ofst );
    }

    /** 
     * Formats the footer word of a general event.
     */
    public static int stuffGeneralEvent_Footer(int id, int ofst) {
      // Same layout with top nibble 0xC. The callers here pass the subtype as id, and
      // generalSubtype_Footer reads it back from bits 16 to 29.
      return EndianOrder.flipNativeToBigEndian32( 0xC0000000 | id<<16 | ofst );
    }

    /** 
     * Formats a rest event. 
     */
    public static int stuffRestEvent(int duration) {
      // Top three bits 000 mark a rest, so duration must fit the 24 bits that restDuration reads.
      return EndianOrder.flipNativeToBigEndian32(duration);
    }

    /** 
     * Formats a note event. 
     */
    public static int stuffNoteEvent(int part, int pitch, int velocity, int duration) {
      // Layout is 001, part (5 bits at 24), pitch-32 (6 bits at 18), velocity (7 bits at 11),
      // duration (11 bits). Pitch 60 is stored as 28, so only pitches 32 to 95 fit. Fields are not
      // masked, so a larger value spills into the next field.
      return EndianOrder.flipNativeToBigEndian32(0x20000000 | part<<24 | (pitch-0x20)<<18 | velocity<<11 | duration);
    }

    /** 
     * Formats a control event.
     * The Controller doesn't have to be a defined thing.
     */
    public static int stuffControlEvent(int part, int controller, int value) {
      // value is masked to 16 bits so a negative value cannot spill into controller or part; for
      // example, -1 becomes 0xFFFF.
      return EndianOrder.flipNativeToBigEndian32(0x40000000 | part<<24 | controller<<16 | (value & qtma_MASK(16)));
    }

    /** 
     * Formats a marker event.
     */
    public static int stuffMarkerEvent(int tag, int value) {
      // Top bits 011 mark a marker. Tag 0 with value 0 gives 0x60000000, the end marker written by
      // the constructor and setSize.
      return EndianOrder.flipNativeToBigEndian32(0x60000000 | tag<<16 | value );
    }

    /** 
     * Formats a Xnote event.
     */
    public static long stuffXNoteEvent(int part, int pitch, int velocity, int duration) {
      // First word: nibble 0x9, part from bit 16, pitch in the low 16 bits.
      long theX = 0x90000000 | part<<16 | pitch;
      // Second word: 0x8 in the top bits, velocity from bit 22, duration in the low 22 bits.
      long theY = 0x80000000 | duration | velocity<<22;
      // Each flipped word is masked to 32 bits before combining, so a set sign bit cannot
      // sign-extend over the other half. The first word goes in the high half.
      return ((long)EndianOrder.flipNativeToBigEndian32((int)theX) & 0x00FFFFFFFFL)<<32 | EndianOrder.flipNativeToBigEndian32((int)theY) & 0x00FFFFFFFFL ;
    }
    
    /** 
     * Formats an Xcontrol event.
     */
    public static long stuffXControlEvent(int part, int controller, int value) {
      // The first word carries the part and the 16-bit value; the controller goes in the second
      // word.
      long theX = 0xa0000000 | part<<16 | (value & qtma_MASK(16));
      long theY = 0x80000000 | controller ;
      return ((long)EndianOrder.flipNativeToBigEndian32((int)theX) & 0x00FFFFFFFFL)<<32 | (EndianOrder.flipNativeToBigEndian32((int)theY) & 0x00FFFFFFFFL) ;
    }

    /** 
     * Formats a Xknob event.
     */
    public static long stuffXKnobEvent(int part, int knob, int val) {
      // The 32-bit value is split: high 16 bits in the first word, low 16 bits in the second, with
      // the knob from bit 16. For example, 0x00012345 becomes 0x0001 and 0x2345, and xKnobValue
      // joins them back.
      long theX = 0xB0000000 | part<<16 | val>>16;
      long theY = 0x80000000 | knob<<16 | val & 0xFFFF;
      return ((long)EndianOrder.flipNativeToBigEndian32((int)theX) & 0x00FFFFFFFFL)<<32 | EndianOrder.flipNativeToBigEndian32((int)theY) & 0x00FFFFFFFFL ;
    }

    /** 
     * Returns the type of a 32-bit musical event word. The event is provided
     * in the expected byte format (big or little) which is returned by getMusicEvent().
     */
    public static int eventType(int evt) {
      // Top-three-bit values 0 to 3 are the short types. Values 4 to 7 mean the whole top nibble
      // is the type. For example, a note 0x2... gives 1, an XNote 0x9... gives 9, and a header
      // 0xF... gives 15.
      return (qtma_EXT(evt, 29, 3) > 3) ? qtma_EXT(evt, 28, 4) : qtma_EXT(evt, 29, 3) ;
    }

    /** 
     * Returns the part number from this event (None for rest or marker).
     * The event is provided in the expected byte format ( big or little)
     * which is returned by getMusicEvent(). 
     */
    public static int part(int evt) {
      return qtma_EXT(evt, 24, 5);
    }
    
    /** 
     * Returns the part number from a 64-bit XEvent (None for rest or marker).
     * The event is provided in the expected byte format (big or little)
     * which is returned by getXMusicEvent(). 
     */
    public static int xPart (long evt) {
      // The part is read as 12 bits from bit 16 of the first word.
      return (int)qtma_EXT((int)(evt>>>32), 0x10, 12);
    }
    
    /** 
     * Returns the duration from this rest musical event. 
     * The event is provided in the expected byte format (big or little) 
     * which is returned by getMusicEvent(). 
     */
    public static int restDuration(int evt) {
      return qtma_EXT(evt, 0, 24);
    }

    /** 
     * Returns the pitch from this note musical event.
     * The event is provided in the expected byte format (big or little)
     * which is returned by getMusicEvent(). 
     */
    public static int notePitch(int evt) {
      // Adds back the 32 that stuffNoteEvent subtracts.
      return qtma_EXT(evt, 0x12, 6) + 0x20 ;
    }
    
    /** 
     * Returns the velocity from this note musical event. 
     * The event is provided in the expected byte format (big or little)
     * which is returned by getMusicEvent().  
     */
    public static int noteVelocity(int evt) {
      return qtma_EXT(evt, 0x0B, 7);
    }

    /** 
     * Returns the duration from this note musical event.
     * The event is provided in the expected byte format (big or little)
     * which is returned by getMusicEvent(). 
     */
    public static int noteDuration(int evt) {
      return qtma_EXT(evt, 0, 11);
    }
    
    /** 
     * Returns the pitch from a 64-bit XNote musical event. 
     * The event is provided in the expected byte format (big or little)
     * which is returned by getXMusicEvent(). 
     */
    public static int xNotePitch(long evt) {
      return qtma_EXT((int)(evt>>>32), 0, 16);
    }
    
    /** 
     * Returns the velocity from a 64-bit XNote musical event.
     * The event is provided in the expected byte format (big or little)
     * which is returned by getXMusicEvent().  
     */
    public static int xNoteVelocity(long evt) {
      return qtma_EXT((int)evt, 0x16, 7);
    }
    
    /** 
     * Returns the duration from a 64-bit XNote musical event.
     * The event is provided in the expected byte format (big or little)
     * which is returned by getXMusicEvent(). 
     */
    public static int xNoteDuration(long evt) {
      return qtma_EXT((int)evt, 0, 22);
    }
    
    /** 
     * Returns the controller number from a control musical event. 
     * The event is provided in the expected byte format (big or little)
     * which is returned by getMusicEvent(). 
     */
    public static int controlController(int evt) {
      return qtma_EXT(evt, 0x10, 8);
    }
    
    /** 
     * Returns the value from this control musical event. 
     * The event is provided in the expected byte format (big or little)
     * which is returned by getMusicEvent(). 
     */
    public static int controlValue(int evt) {
      return qtma_EXT(evt, 0, 16);
    }
    
    /** 
     * Returns the controller number from a 64-bit XControl musical event. 
     * The event is provided in the expected byte format (big or little)
     * which is returned by getXMusicEvent(). 
     */
    public static int xControlController(long evt) {
      return qtma_EXT((int)evt, 0, 0x10);
    }
    
    /** 
     * Returns the value from this 64-bit XControl musical event.
     * The event is provided in the expected byte format (big or little)
     * which is returned by getXMusicEvent(). 
     */
    public static int xControlValue(long evt) {
      return qtma_EXT((int)(evt >>>32), 0, 0x10);
    }
    
    /** 
     * Returns the marker subtype from this marker musical event. 
     * The event is provided in the expected byte format (big or little)
     * which is returned by getMusicEvent(). 
     */
    public static int markerSubtype(int evt) {
      return qtma_EXT(evt, 0x10, 8);
    }
        
    /** 
     * Returns the marker value from this marker musical event. 
     * The event is provided in the expected byte format (big or little)
     * which is returned by getMusicEvent(). 
     */
    public static int markerValue(int evt) {
      return qtma_EXT(evt, 0, 0x10);
    }
        
    /** 
     * Returns the value from a 64-bit Xknob musical event.
     * The event is provided in the expected byte format (big or little)
     * which is returned by getXMusicEvent(). 
     */
    public static int xKnobValue(long evt) {
      // Rebuilds the value split by stuffXKnobEvent, taking the high half from the first word.
      return 
	  qtma_EXT( 
	      (int)(evt >>>32) , 0, 0x10)<<0x10 
	  | qtma_EXT((int)evt, 0, 0x10);
    }
    
    /** 
     * Returns the knob ID from a 64-bit Xknob musical event. 
     * The event is provided in the expected byte format (big or little)
     * which is returned by getXMusicEvent(). 
     */
    public static int xKnobID(long evt) {
      return qtma_EXT((int)evt, 0x10, 0xE);
    }
    
    /** 
     * Returns the subtype from the footer of a general musical event.
     * The event is provided in the expected byte format (big or little)
     * which is returned by getMusicEvent().  
     */
    public static int generalSubtype_Footer(int evt) {
      return qtma_EXT(evt, 0x10, 0xE);
    }
    
    /** 
     * Returns the length from a general musical event. 
     * The event is provided in the expected byte format (big or little)
     * which is returned by getMusicEvent(). 
     */
    public static int generalLength(int evt) { 
      return qtma_EXT(evt, 0, 0x10);
    }
    
    /** 
     * Returns a mask of the low x bits.
     */
    private static int qtma_MASK(int x) {
      // x must be below 32, because 1<<32 wraps to 1 in Java and would give a mask of 0.
      return ( ( 1 << (x)) - 1 );
    }
    
    private static int qtma_EXT(int y,int z, int x) {
      // Words are stored big-endian, so they are flipped to native before shifting. z is the
      // lowest bit of the field and x is its width.
      return (int)((EndianOrder.flipBigEndianToNative32(y) >>>(z)) & qtma_MASK(x));
    }
    
    
    /**
     * Creates a new empty music data object of the specified size. Will throw 
     * a nullHandle exception if unable to allocate enough memory.
     */
    public MusicData(int size) throws QTException
    {
	// size must be at least 4, since the last word is written at size-4.
	super(size, true);
	// Make last word an end marker
	this.setIntAt(size - 4, EndianOrder.flipNativeToBigEndian32(0x60000000));
    }

        /** 
     * Resize this MusicData object.
     */
    public void setSize(int newsize) throws UtilException
    {
	// Resizing rewrites the end marker at the new end, so newsize must also be at least 4.
	super.setSize(newsize);
	// Make sure the last word is an end marker
	this.setIntAt(newsize - 4, EndianOrder.flipNativeToBigEndian32(0x60000000));
    }
    
    /** 
     * Returns the 32-bit event at the given 0-based index of this MusicData object.
     */
    public int getMusicEvent(int indx) throws QTException {
      // Indices count 32-bit words, and the end-marker word cannot be read. For size 16, indices 0
      // to 2 succeed and 3 throws.
      if ((indx * 4) >= this.getSize()-4) throw new QTException(-50);
      return this.getIntAt(indx*4);
    }
    
    /** 
     * Sets a 32-bit event in this MusicData object. Simple data validation is 
     * performed at the last element (an end marker must be set).
     * You can't set more data than available in this MusicData object.
     */
    public void setMusicEvent(int indx, int theEvent) throws QTException {
      if  ( (indx * 4)  >= this.getSize() ) throw new QTException(-50);
      // The last word may only be set to the end marker.
      if ((indx * 4) == this.getSize() - 4)
        if (theEvent != EndianOrder.flipNativeToBigEndian32(0x60000000) ) 
         throw new QTException(-50);
      this.setIntAt(indx*4, theEvent);
    }

    /** 
     * Returns the 64-bit XEvent at the given index of this MusicData object.
     */
    public long getXMusicEvent(int indx) throws QTException {
      // An XEvent at indx fills words indx and indx+1. Both must lie before the end marker: for
      // size 16, only indices 0 and 1 pass.
      if ((indx * 4) >= this.getSize()-8) throw new QTException(-50);
      return this.getLongAt(indx*4);    
    }
    
    /** 
     * Sets a 64-bit XEvent in this MusicData object.
     * There is no validation of the data!
     * You can't set more data than available in this MusicData object.
     */
    public void setXMusicEvent(int indx, long theEvent) throws QTException {
      if  ( (indx * 4)  >= this.getSize() - 8 ) throw new QTException(-50);
      this.setLongAt(indx*4, theEvent);
    }
    
    /** 
     * Sets a note request in this MusicData object, framed by a general
     * event header and footer. Do not set more data than available in this
     * MusicData object.
     * 
     * Note request uses general event subtype 1. 
     */
    public void setNoteRequest(int indx, int id, NoteRequest theEvent) throws QTException {
      // 92 bytes is the 23-word frame: header, 84 bytes of request, footer. The strict bound keeps
      // the frame off the end marker.
      if  ( (indx * 4)  >= this.getSize() - 92 ) throw new QTException(-50);
      this.setIntAt(indx*4, stuffGeneralEvent_Header(id, kNoteRequestHeaderEventLength));
      this.copyFromArray(indx*4 + 4, theEvent.getBytes(), 0, theEvent.getSize());
      // The footer carries subtype 1 in its id field, which getNoteRequest checks.
      this.setIntAt(indx*4 + 4 + theEvent.getSize(), stuffGeneralEvent_Footer(1, kNoteRequestHeaderEventLength) );
    }
    
    /** 
     * Returns a note request from this MusicData object. The index is that of
     * the first data word, just after the general event header.
     * 
     * Note request uses general event subtype 1. 
     */
    public NoteRequest getNoteRequest(int indx) throws QTException {
      // indx points at the data after the header, so the header is at indx-1 and the footer is 84
      // bytes past indx.
      if  ((indx*4 - 4) >= this.getSize() - 92 ) throw new QTException(-50);
      if ( generalSubtype_Footer( this.getIntAt(indx*4 + 84) ) != 1) 
      	 throw new QTException(-50);
      NoteRequest theEvent = new NoteRequest();
      this.copyToArray(indx*4, theEvent.getBytes(), 0, theEvent.getSize());
      return theEvent;
    }
        
    /** 
     * Sets an atomic instrument in this MusicData object, framed by a general
     * event header and footer. The data is padded to whole 32-bit words.
     * Do not set more data than available in this MusicData object.
     *
     * Atomic instrument uses general event subtype 6. 
     */
    public void setAtomicInstrument(int indx, int id, AtomicInstrument set) throws QTException {
      // The byte size is rounded up to whole words, then header and footer are added. A 10-byte
      // container gives 3 words and len 5.
      int len = set.getSize()/4;
      if (set.getSize()%4 != 0) len++;
      int origlen = len;
      len = len + 2;
      // Strict bound, so the frame stops before the end marker.
      if  ( (indx * 4)  >=  this.getSize() - len*4 ) throw new QTException(-50);
      this.setIntAt(indx*4, stuffGeneralEvent_Header(id, len));
      // Only set.getSize() bytes are copied. The footer is still placed after the rounded-up word
      // count.
      this.copyFromHandle(indx*4 + 4, set, 0, set.getSize());
      this.setIntAt(indx*4 + 4 + origlen*4, stuffGeneralEvent_Footer(6, len));
    }
    
    /** 
     * Returns an AtomicInstrument from this MusicData object. The index is that
     * of the first data word, just after the general event header.
     * 
     * Atomic instrument uses general event subtype 6.  
     */
    public AtomicInstrument getAtomicInstrument(int indx) throws QTException {
      if  ( (indx*4 >  this.getSize() - 4) ) throw new QTException(-50);
      // The header's length field counts the header and footer too. The header is read at indx-1,
      // so indx must be at least 1.
      int dataLen = 4*generalLength( this.getIntAt(indx*4-4) );
      if ( ( (indx*4-4) + dataLen  > this.getSize() ) ) throw new QTException(-50);
      // The last word of the frame must be a footer with subtype 6.
      int w = this.getIntAt(indx*4 - 4 + dataLen - 4);
      if ( generalSubtype_Footer(w) != 6) throw new QTException(-50);
      // Copies the body between header and footer, padding included; for length 5 that is 12
      // bytes.
      int p = this.makeAndCopyHandle(indx*4, dataLen - 8);
      // The copy is created without an owner.
      return new AtomicInstrument(p, null);
    }

}
