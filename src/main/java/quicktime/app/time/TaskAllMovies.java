package quicktime.app.time;

import quicktime.QTException;
import quicktime.std.movies.Movie;

/**
 * Tasks all movies at once by calling {@link Movie#taskAll(int)}.
 */
public class TaskAllMovies extends Tasking
{
/*****************************************************************************
 *************************          DATA                 *********************
 *****************************************************************************/
    private static final TaskThread taskThread;
    private static final TaskAllMovies instance;
    private static int nMovies;
    
    static 
    {
	// taskThread must be assigned before instance is built, since the constructor passes it to
	// setDefaultTasker; a null there would fall back to the shared Taskable.tasker.
	taskThread = new TaskThread("TaskAllMovies Tasker", 50);
	instance = new TaskAllMovies();
    }

/*****************************************************************************
 *************************          APIs                 *********************
 *****************************************************************************/
    
    /**
     * Private constructor.
     * @see #get()
     */
    private TaskAllMovies()
    {
	setDefaultTasker(taskThread);
    }

    /**
     * The singleton accessor.
     */
    public static TaskAllMovies get()
    {
	return instance;
    }
    
    /**
     * Keeps an internal counter of how many movies you have added.
     * When this counter goes from 0 to 1, the task mechanism will be activated.
     * @see #removeMovie()
     */
    public static void addMovieAndStart()
    {
	// Tasking starts only on the 0 to 1 transition; one Movie.taskAll call services every movie,
	// so later adds only count.
	if (0 == nMovies)
	    instance.startTasking();
	nMovies++;
    }
    
    /**
     * Keeps an internal counter of how many movies you have added.
     * When this counter goes from 1 to 0, the task mechanism will be deactivated.
     * @see #addMovieAndStart()
     */
    public static void removeMovie()
    {
	nMovies--;
	// The count is clamped at zero, so extra removeMovie calls never leave it negative, and every
	// call that reaches zero stops tasking.
	if (nMovies <= 0)
	{
	    nMovies = 0;
	    instance.stopTasking();
	}
    }

    /**
     * Returns how many movies are currently being managed.
     */
    public static int currentMovieCount()
    {
	return nMovies;
    }
    
/*****************************************************************************
 *************************          MISC                 *********************
 *****************************************************************************/
    @Override
    public void task() throws QTException
    {
	Movie.taskAll(0);
    }
}
