package quicktime.std.music;

import quicktime.QTException;
import quicktime.std.comp.Component;

/**
 * The TunePlayer (tune sequencer component) plays sequences of music events.
 */
public final class TunePlayer extends Component {
    /**
     * Opens the default tune player.
     */
    public TunePlayer() throws QTException {
	super(1953853029, 0); // 'tune'
    }
}
