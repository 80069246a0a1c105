package gartevia.megatictactoe.tasks;

import android.util.Log;

import gartevia.megatictactoe.common.BaseConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry that allows at most one running refresh task per task id.
 */
public class RefreshManager
{
	private static RefreshManager mRefreshManager;
	private final Object mLock = new Object();
	/**
	 * Guarded by mLock. An entry is removed only when the task reports success or error through
	 * its callback, so a task that never calls back blocks its id.
	 */
	private Map<String, BaseRefreshTask> mOngoingTasks = new HashMap<String, BaseRefreshTask>();
	
	public static synchronized RefreshManager getInstance()
	{
		if(mRefreshManager == null)
		{
			mRefreshManager = new RefreshManager();
		}
		return mRefreshManager;
	}

	/**
	 * Schedules a local<->server refresh task if one isn't already running.
	 * @return true if the task was scheduled, false otherwise. NOTE: You'll want to use callbacks
	 * if you want to perform actions after the refresh is actually done.
	 */
	public boolean scheduleRefreshIfNecessary(BaseRefreshTask refreshTask)
	{
		synchronized (mLock)
		{
			String taskId = refreshTask.getTaskId();
			if(mOngoingTasks.containsKey(refreshTask.getTaskId()))
			{
				return false;
			}

			// Installed before execute, so a finishing task can always clear its own entry.
			refreshTask.setRefreshCallback(new BaseRefreshTaskCallback(taskId));
			Log.v(BaseConfiguration.Tag, "Scheduling task: "+taskId);
			mOngoingTasks.put(refreshTask.getTaskId(), refreshTask);
			refreshTask.execute();
			return true;
		}
	}

	private class BaseRefreshTaskCallback implements RefreshTaskCallback
	{
		private String mTaskId;

		protected BaseRefreshTaskCallback(String taskId)
		{
			mTaskId = taskId;
		}

		@Override
		public void onScucess()
		{
			synchronized (mLock)
			{
				mOngoingTasks.remove(mTaskId);
			}
		}

		@Override
		public void onError(Exception e)
		{
			synchronized (mLock)
			{
				mOngoingTasks.remove(mTaskId);
			}
		}
	}
}
