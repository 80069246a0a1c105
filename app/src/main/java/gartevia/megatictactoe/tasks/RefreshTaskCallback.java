/*
 * Completion hooks that a refresh task calls from onPostExecute, one for success and one for
 * failure.
 */
package gartevia.megatictactoe.tasks;

public interface RefreshTaskCallback
{
	public void onScucess();
	public void onError(Exception e);
}
