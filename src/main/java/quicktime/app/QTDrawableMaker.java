package quicktime.app;

import quicktime.QTException;
import quicktime.app.display.QTDrawable;
import quicktime.app.image.GraphicsImporterDrawer;
import quicktime.app.players.QTPlayer;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

/**
*	QTDrawableMaker makes the QTDrawable that QTFactory returns
*	for the movie or image it has opened. Subclass it to make
*	other kinds of drawables.
*	@see QTFactory
*/
public class QTDrawableMaker {
	public QTDrawableMaker() {}

	/**
	* Returns a QTPlayer that plays the movie with a movie controller.
	* @param m the Movie opened by QTFactory
	*/
	public QTDrawable fromMovie(Movie m) throws QTException {
		return new QTPlayer(new MovieController(m));
	}

	/**
	* Returns a GraphicsImporterDrawer that draws the image.
	* @param gi the GraphicsImporter opened by QTFactory
	*/
	public QTDrawable fromGraphicsImporter(GraphicsImporter gi) throws QTException {
		return new GraphicsImporterDrawer(gi);
	}
}
