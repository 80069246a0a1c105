/*
 * Fills one online-wins leaderboard row per score, showing its one-based rank, the user's display
 * name, the raw score value as the win count, and the local creation date. The holder caches the
 * row's text views. onBindViewHolder decodes the name and fills the views, and it stops before
 * setting any of them if the name cannot be decoded.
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
import gartevia.megatictactoe.common.Utils;

import com.shephertz.app42.paas.sdk.android.game.Game;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class LeaderboardOnlineScoresAdapter extends RecyclerView.Adapter<LeaderboardOnlineScoresAdapter.LeaderboardItemViewHolder>
{
    /**
     * Rows follow this list's order, which is the ranking shown. It must not be null, because
     * getItemCount reads its size.
     */
    List<Game.Score> mScores;

    public LeaderboardOnlineScoresAdapter(List<Game.Score> scores)
    {
        mScores = scores;
    }

    public class LeaderboardItemViewHolder extends RecyclerView.ViewHolder
    {
        View mView;

        TextView mIndexTextView;
        TextView mUserNameTextView;
        TextView mWinsCountTextView;
        TextView mDateTextView;

        /**
         * Looks up the four text views once per inflated row.
         */
        public LeaderboardItemViewHolder(View view)
        {
            super(view);
            mView = view;
            mIndexTextView = (TextView)mView.findViewById(R.id.leaderboard_list_item_index);
            mUserNameTextView = (TextView)mView.findViewById(R.id.leaderboard_list_item_name);
            mWinsCountTextView = (TextView)mView.findViewById(R.id.leaderboard_list_item_wins_count);
            mDateTextView = (TextView)mView.findViewById(R.id.leaderboard_list_item_date);
        }
    }

    @Override
    public LeaderboardItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // The parent is passed only for layout params. RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.leaderboard_online_list_item, parent, false);

        return new LeaderboardItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LeaderboardItemViewHolder holder, int position)
    {
        Game.Score score = mScores.get(position);

        final String userName;
        try
        {
            // Extracts the display name from the stored encoded unique name. An IOException is
            // logged, and the row is not filled.
            userName = GlobalContext.ExtractUsernameFromEncodedUniqueName(score.getUserName());
        }
        catch (IOException ex)
        {
            Log.e(BaseConfiguration.Tag, "Could not decode username: " + score.getUserName());
            return;
        }

        // The rank is one-based: position 0 shows "1.".
        holder.mIndexTextView.setText(String.valueOf(position + 1) + ".");
        holder.mUserNameTextView.setText(userName);
        // The score value is shown as stored, with no decoding, as the number of wins.
        holder.mWinsCountTextView.setText(String.valueOf(score.getValue()));

        // A null converted date leaves the date view as it was.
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
