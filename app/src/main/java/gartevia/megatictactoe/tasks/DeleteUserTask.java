/*
 * Deletes one user through the given UserDao on a background thread; the delete is skipped when
 * the user is null, and no result or callback reports completion.
 */
package gartevia.megatictactoe.tasks;

import android.os.AsyncTask;

import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserDao;

public class DeleteUserTask extends AsyncTask<Void, Void, Void>
{
	private UserDao mUserDao;
    private MegaTicTacToeUser mMegaTicTacToeUser;

    public DeleteUserTask(UserDao userDao, MegaTicTacToeUser megaTicTacToeUser)
    {
        mUserDao = userDao;
        mMegaTicTacToeUser = megaTicTacToeUser;
    }

	@Override
    protected Void doInBackground(Void... params)
    {
        if (mMegaTicTacToeUser != null)
        {
            mUserDao.deleteUser(mMegaTicTacToeUser);
        }
        return null;
    }
}
