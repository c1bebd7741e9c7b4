package quicktime.app.audio;

import quicktime.QTException;
import quicktime.std.music.NoteChannel;

/**
 * A MusicPart is an AudioSpec that plays notes through a NoteChannel, with
 * a balance and a selected instrument.
 */
public interface MusicPart extends AudioSpec
{
  /**
   * Sets the balance, from -1.0 (left) to 1.0 (right).
   * @param balance the new balance
   */
  public void setBalance(float balance) throws QTException;

  /**
   * Returns the balance, from -1.0 (left) to 1.0 (right).
   * @return the balance
   */
  public float getBalance() throws QTException;

  /**
   * Selects the instrument of the part.
   * @param name the name of the instrument
   */
  public void selectInstrument(String name) throws QTException;

  /**
   * Returns the name of the selected instrument.
   * @return the instrument name
   */
  public String getInstrumentName() throws QTException;

  /**
   * Returns the NoteChannel the part plays through.
   * @return the NoteChannel
   */
  public NoteChannel getNoteChannel();

  /**
   * Plays a note for the given duration.
   * @param note the note to play
   * @param velocity the velocity of the note
   * @param duration the duration in milliseconds
   */
  public void playNoteFor(float note, int velocity, int duration) throws QTException;
}
