/*
 * Fills one leaderboard row per level score, showing its one-based rank, the user's display name,
 * a move count and a time in seconds, and the local creation date. The moves and seconds both come
 * from one packed score value that LevelScoreConverter unpacks. onCreateViewHolder inflates the
 * row layout, and the holder finds its text views once per inflated row. onBindViewHolder decodes
 * the value and the name, then fills the views. If either decode fails, binding stops before any
 * view of that row is set.
 */
package gartevia.megatictactoe.UI;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.UI.AppWrap.GlobalContext;
import gartevia.megatictactoe.common.BaseConfiguration;
import gartevia.megatictactoe.common.LevelScoreConverter;
import gartevia.megatictactoe.common.Utils;

import com.shephertz.app42.paas.sdk.android.game.Game;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class LeaderboardLevelScoresAdapter extends RecyclerView.Adapter<LeaderboardLevelScoresAdapter.LeaderboardItemViewHolder>
{
    /**
     * Rows follow this list's order, so the list's order is the ranking shown. It must not be
     * null, because getItemCount reads its size.
     */
    List<Game.Score> mScores;

    public LeaderboardLevelScoresAdapter(List<Game.Score> scores)
    {
        mScores = scores;
    }

    public class LeaderboardItemViewHolder extends RecyclerView.ViewHolder
    {
        View mView;

        TextView mIndexTextView;
        TextView mUserNameTextView;
        TextView mMovesCountTextView;
        TextView mSecondsTextView;
        TextView mDateTextView;

        /**
         * Looks up the row's five text views once per inflated row, so binding does not search the
         * view tree again.
         */
        public LeaderboardItemViewHolder(View view)
        {
            super(view);
            mView = view;
            mIndexTextView = (TextView) mView.findViewById(R.id.leaderboard_list_item_index);
            mUserNameTextView = (TextView) mView.findViewById(R.id.leaderboard_list_item_name);
            mMovesCountTextView = (TextView) mView.findViewById(R.id.leaderboard_list_item_moves);
            mSecondsTextView = (TextView) mView.findViewById(R.id.leaderboard_list_item_seconds);
            mDateTextView = (TextView) mView.findViewById(R.id.leaderboard_list_item_date);
        }
    }

    @Override
    public LeaderboardItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params of the row's root.
        View view = inflater.inflate(R.layout.leaderboard_level_list_item, parent, false);

        return new LeaderboardItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LeaderboardItemViewHolder holder, int position)
    {
        Game.Score score = mScores.get(position);

        Object[] movesAndTime = null;
        try
        {
            // The score value is turned into an int before decoding. The result is read as element
            // 0 for the move count and element 1 for the seconds.
            movesAndTime = (new LevelScoreConverter()).DecodeScore(score.getValue().intValue());

            // A null result, or an array of any length other than two, skips the row rather than
            // reading past the array's end.
            if (movesAndTime == null || movesAndTime.length != 2)
            {
                return;
            }
        }
        catch (Exception ex)
        {
            // A value that cannot be decoded is logged and the row is skipped.
            Log.e(BaseConfiguration.Tag, "Could not decode score: " + ex.toString());
            return;
        }
        // final, so that the try block below is the only place it is assigned.
        final String userName;
        try
        {
            // Scores store an encoded unique name, and only the user name taken from it is
            // displayed. An IOException skips the row.
            userName = GlobalContext.ExtractUsernameFromEncodedUniqueName(score.getUserName());
        }
        catch (IOException ex)
        {
            Log.e(BaseConfiguration.Tag, "Could not decode username: " + score.getUserName());
            return;
        }

        // Position is zero-based, so position 0 shows "1." and position 4 shows "5.".
        holder.mIndexTextView.setText(String.valueOf(position + 1) + ".");
        holder.mUserNameTextView.setText(userName);
        holder.mMovesCountTextView.setText(String.valueOf(movesAndTime[0]));
        holder.mSecondsTextView.setText(String.valueOf(movesAndTime[1]));

        // When the conversion yields null, the date view is left as it was.
        Date date = Utils.ConvertUTCDataToLocalDate(score.getCreatedOn());
        if (date != null)
        {
            String formattedDate = Utils.getLeaderboardDateFormatted(holder.mView.getContext(), date);
            holder.mDateTextView.setText(formattedDate);
        }
    }

    @Override
    public int getItemCount()
    {
        return mScores.size();
    }
}
