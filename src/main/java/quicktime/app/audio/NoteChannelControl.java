package quicktime.app.audio;

import java.util.Enumeration;
import java.util.Vector;

import quicktime.QTException;
import quicktime.app.time.Ticklish;
import quicktime.app.time.Timer;
import quicktime.std.clocks.TimeBase;
import quicktime.std.clocks.TimeCallBack;
import quicktime.std.music.NoteChannel;

/**Extends the behaviour of a basic Note Channel and encapsulates 
 * common functionality, such as muting and setting/getting the volume.
 */
public class NoteChannelControl implements MusicPart
{
private NoteChannel nc;
private boolean muted;
private float vol;
private Timer t;
static class EndNote extends TimeCallBack 
{
	private NoteChannelControl owner;
	float note;
	NoteChannel nc;

	EndNote(NoteChannelControl owner, TimeBase tb, int scale, int time, int callBackOptions, 
	        NoteChannel nc, float note) throws QTException
	{
			super(tb, scale, time, callBackOptions);
			this.owner = owner;
			this.note = note;
			this.nc = nc;
	}
	/**
	 * Ends the note by playing it again with velocity 0. The finally block still drops this
	 * callback from activeNotes and cleans it up if that call fails.
	 */
	public void execute()
	{
		try {
			nc.playNote(note, 0);
		} catch (QTException e) {
			e.printStackTrace();
		} finally {
			owner.activeNotes.removeElement(this);
			// The shared timer is stopped once no note is pending. If stopping fails, t is cleared
			// so the next playNoteFor builds a fresh timer.
			if (owner.activeNotes.isEmpty()) try {
				owner.t.setActive(false);
			} catch (QTException e) {
				owner.t = null;
			}
			cancelAndCleanup();
		}
	}
	public boolean equals(Object o)
	{
		if (o == this) return true;
		if (o instanceof EndNote) {
			EndNote en = ((EndNote)o);
			// Vector.removeElement uses this equals, so it removes the first entry that has the
			// same callback value, note and channel.
			if (value != en.value || note != en.note || !nc.equals(en.nc)) return false;
		} else
			return false;
		return true;
	}
}
	class TurnOffNotes implements Ticklish
	{
		public boolean tickle(float time, int flags) throws QTException
		{
			return false;
		}
		/**
		 * A time change on the timer fires every pending note-off at once.
		 */
		public void timeChanged(int time) throws QTException
		{
			// execute() removes the note from activeNotes, so walk a copy
			for (Enumeration e = ((Vector)activeNotes.clone()).elements(); e.hasMoreElements(); )
				((EndNote)e.nextElement()).execute();
		}
	}
/**Creates a new Note Channel from the given values and controls it.
 */
public NoteChannelControl(int maxParts) throws QTException 
{
	this(maxParts, 1);
}
/**Creates a new Note Channel from the given values and controls it.
 */
public NoteChannelControl(int maxParts, int maxVoices) throws QTException 
{
	this(new NoteChannel(maxParts, maxVoices));
}
/**Create a Note Channel Control for an existing NoteChannel
 */
public NoteChannelControl(NoteChannel nc) throws QTException
{
	this.nc = nc;
	// controller 7 is the volume controller
	muted = (nc.getController(7) <= 0);
	vol = getVolume();
}
/**
 * Holds the EndNote callbacks that have not fired yet. The field initializer runs before any
 * constructor body, so the list exists before the first note.
 */
private Vector activeNotes = new Vector();
/**If the note channel is muted.
 */
public boolean isMuted() { return muted; }
/**Mutes the note channel.
 */
public void setMuted(boolean m) throws QTException 
{
	// Volume 0..1 maps to controller 7 as vol * 128, so 0.5 gives 64. Muting keeps vol so unmuting
	// restores it.
	muted = m;
	if (muted) 
		nc.setController(7, 0);
	else
		nc.setController(7, vol * 128f);
}
/**Sets the volume of the notechannel in the range 0 (off) to 1.0 (full).
 */
public void setVolume(float v) throws QTException
{
	vol = v;
	if (!muted) nc.setController(7, vol * 128f);
}
/**Retrieves the volume of the note part.
 */
public float getVolume() throws QTException
{
	if (muted)
		return vol;
	else
		return nc.getController(7) / 128f;
}
/**Sets the balance of the note part, the values range from -1.0f (left) 
 * to +1.0f (right). This is a rough translation from the MIDI CC 10 
 * to a -1.0 - 1.0 range. The value returned by getBalance will be the same as 
 * the value passed if setBalance is called. The intermediate value is MIDI.
 */
public void setBalance(float b) throws QTException 
{
	// 0 is sent unchanged. Any other value maps b to b/2 + 1.5, so -1 gives 1.0, 1 gives 2.0, and
	// 0.5 gives 1.75. getBalance reverses this: (1.75 - 1.5) * 2 = 0.5.
	if (b == 0)
		nc.setController(10, b);
	else
		nc.setController(10, b / 2f + 1.5f);
}
/**Returns the balance of the Note Part.
 */
public float getBalance() throws QTException 
{
	float b = nc.getController(10);
	return (b == 0f) ? b : (b - 1.5f) * 2f;
}
/**Chooses a new instrument for the note part.
 */
public void selectInstrument(String name) throws QTException
{
	nc.pickEditInstrument(name, 16);
}
/**Returns the name of the currently selected instrument of this channel.
 */
public String getInstrumentName() throws QTException 
{
	return nc.getNoteRequest().getToneDescription().getInstrumentName();
}
/**Returns the note channel for this note part.
 */
public final NoteChannel getNoteChannel() { return nc; }
/**Plays the given note for only a specified duration.
 */
public void playNoteFor(float note, int velocity, int duration) throws QTException
{
	// The timer is created on first use with tickling off, so only timeChanged and the callbacks
	// drive it.
	if (t == null) {
		t = new Timer(1, 1, new TurnOffNotes());
		t.setTickling(false);
		t.setActive(true);
		t.setRate(1.0f);
	} else
		t.setActive(true);
	// Time is read at scale 1000 before the note starts. duration is in the same units and the
	// note ends at time + duration.
	int time = t.getTimeBase().getTime(1000);
	nc.playNote(note, velocity);
	TimeCallBack note_end = new EndNote(this, t.getTimeBase(), 1000, 
	                                    time + duration, 1, nc, note);
	note_end.callMeWhen();
	activeNotes.addElement(note_end);
}
/**
 * Cancels pending note-offs. Notes still sounding are not ended here.
 */
protected final void finalize() throws Throwable
{
	for (Enumeration e = activeNotes.elements(); e.hasMoreElements(); )
		((EndNote)e.nextElement()).cancelAndCleanup();
	activeNotes.removeAllElements();
	super.finalize();
}
}
