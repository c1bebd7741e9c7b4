package quicktime.app.spaces;

/**
 * The base of the objects that present a sequence of frames one at a time.
 * The frames are numbered from 1; a sequencer starts at frame 1.
 */
public abstract class Sequencer
{
	private int currentFrame = 1;

	/**
	 * Returns the number of the frame that is currently presented.
	 */
	public int getCurrentFrame()
	{
		return currentFrame;
	}

	/**
	 * Makes the given frame the one that is presented.
	 * @param frame the frame number, from 1.
	 */
	public void setCurrentFrame(int frame)
	{
		currentFrame = frame;
	}
}
