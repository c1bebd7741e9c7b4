/*
 * Opens a QuickTime session, loads the movie named by the single argument, prints its length in
 * seconds and, unless the environment is headless, shows it in an AWT frame and starts playing it.
 * The session is opened before any movie call, and closed on the headless return, when the window
 * closes, or when an exception escapes.
 */
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import quicktime.QTSession;
import quicktime.app.display.QTCanvas;
import quicktime.app.players.QTPlayer;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

/**
 * The README's example: opens a QuickTime session, opens the movie file
 * given on the command line, prints its duration and, where there is a
 * display, plays it in a window.
 */
public class PlayMovie {
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java -cp target/classes PlayMovie.java <movie file>");
			System.exit(2);
		}
		try {
			QTSession.open();
		} catch (RuntimeException e) {
			System.err.println("QuickTime is not available here: " + e.getMessage());
			System.exit(1);
		}
		try {
			Movie movie = Movie.fromFile(OpenMovieFile.asRead(new QTFile(args[0])));
			// The float cast keeps the division fractional: a duration of 1500 at time scale 600
			// prints 2.5 seconds.
			System.out.println(args[0] + ": " + (float) movie.getDuration() / movie.getTimeScale() + " seconds");
			if (GraphicsEnvironment.isHeadless()) {
				QTSession.close();
				return;
			}
			Frame frame = new Frame(args[0]);
			QTCanvas canvas = new QTCanvas();
			frame.add(canvas);
			QTPlayer player = new QTPlayer(new MovieController(movie));
			canvas.setClient(player, true);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					QTSession.close();
					System.exit(0);
				}
			});
			frame.pack();
			frame.setVisible(true);
			player.setRate(1);
		} catch (Exception e) {
			// Closes the session before rethrowing, so a failed open or display doesn't leave it
			// open.
			QTSession.close();
			throw e;
		}
	}
}
