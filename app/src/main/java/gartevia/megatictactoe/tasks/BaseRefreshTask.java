package gartevia.megatictactoe.tasks;

import android.os.AsyncTask;

/**
 * Base task for refreshes. Executed by the refresh manages, and
 * explicitly registers a callback for the task
 */
public abstract class BaseRefreshTask extends AsyncTask<Void, Void, Void>
{
	/**
	 * RefreshManager skips scheduling while a task with this id is still running.
	 */
	public abstract String getTaskId();
	public abstract void setRefreshCallback(RefreshTaskCallback callback);
}
