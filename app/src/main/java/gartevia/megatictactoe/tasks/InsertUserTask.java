/*
 * Inserts one user through the given UserDao on a background thread; there is no null check here,
 * and nothing reports completion or failure back to the caller.
 */
package gartevia.megatictactoe.tasks;

import android.os.AsyncTask;

import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserDao;

public class InsertUserTask extends AsyncTask<Void, Void, Void>
{
	private UserDao mUserDao;
    private MegaTicTacToeUser mMegaTicTacToeUser;

    public InsertUserTask(UserDao userDao, MegaTicTacToeUser megaTicTacToeUser)
    {
        mUserDao = userDao;
        mMegaTicTacToeUser = megaTicTacToeUser;
    }

	@Override
    protected Void doInBackground(Void... params)
    {
        mUserDao.insertUser(mMegaTicTacToeUser);
        return null;
    }
}
