/*
 * Runs one game on a grid of ImageViews and mirrors the game model's events onto it. A tap is
 * mapped from its child index back to (x, y) and passed to mGame.PlayMove. The model reports back
 * through OnBoardChange, OnGameOverPair and OnUndoableChange, which redraw cells, mark the winning
 * line and refresh the status text. Online, searchOnlineGame registers the AppWarp listeners,
 * which later call the public methods (OnlineGameStarted, GotOnlineMove, OpponentLeftRoom and the
 * connection callbacks); those that can arrive off the UI thread switch to it first. A win against
 * the computer may upload a leaderboard score, and an online win raises the user's counters.
 */
package gartevia.megatictactoe.UI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.UI.AppWrap.GameConnectionListener;
import gartevia.megatictactoe.UI.AppWrap.GlobalContext;
import gartevia.megatictactoe.UI.AppWrap.NotificationListener;
import gartevia.megatictactoe.UI.AppWrap.RoomReqListener;
import gartevia.megatictactoe.UI.AppWrap.TurnBasedRoomListener;
import gartevia.megatictactoe.UI.AppWrap.ZoneListener;
import gartevia.megatictactoe.common.BaseConfiguration;
import gartevia.megatictactoe.common.LevelScoreConverter;
import gartevia.megatictactoe.events.IBoardChangeListener;
import gartevia.megatictactoe.events.IGameOverListener;
import gartevia.megatictactoe.events.IUndoableChangeListener;
import gartevia.megatictactoe.models.BoardCell;
import gartevia.megatictactoe.models.ITicTacToe;
import gartevia.megatictactoe.models.ITicTacToe.CellType;
import gartevia.megatictactoe.models.LeaderboardManager;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.TicTacToeComp;
import gartevia.megatictactoe.models.TicTacToeGame;
import gartevia.megatictactoe.models.UsageLogger;
import gartevia.megatictactoe.models.UserLeaderboardScore;
import gartevia.megatictactoe.models.UserOnlineStatistics;
import gartevia.megatictactoe.models.UserRepository;
import gartevia.megatictactoe.tasks.RefreshTaskCallback;
import gartevia.megatictactoe.tasks.UploadLeaderboardScoreTask;
import gartevia.megatictactoe.viewmodel.BaseViewModel;
import gartevia.megatictactoe.viewmodel.UserViewModel;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;

import java.util.HashMap;

/**
 * The game: a 15x15 board against the computer (NumberOfPlayers "1", StartPlayer "Human" or
 * "Computer", level LevelMenuActivity.level), for two players on this device (NumberOfPlayers
 * "2"), or online (also OnlineMode true) through the WarpClient of GlobalContext. Cell (x, y) is
 * child x * 15 + y of the board. Player1 is X and moves first. An online move is sent as
 * BoardCell.toString(), "x,y".
 */
public class GameActivity extends BaseMenuActivity
        implements IBoardChangeListener, IGameOverListener, IUndoableChangeListener {

    /**
     * Side of the board and divisor of every child index: child 37 is cell (2, 7), since 37 / 15 =
     * 2 and 37 % 15 = 7.
     */
    private static final int BOARD_SIZE = 15;
    /**
     * Length of the grow-in played on each newly placed mark.
     */
    private static final int MARK_ANIMATION_MS = 300;

    /**
     * Model for every mode; moves, undo and game-over checks all go through it.
     */
    private ITicTacToe mGame;
    /** The same game as mGame when playing the computer, else null. */
    private TicTacToeComp mCompGame;
    /**
     * Set only in computer games; it selects the leaderboard table and is logged on a win.
     */
    private TicTacToeComp.Level mLevel;
    private boolean mOnlineMode;
    /** The side of this device's human: null for two players on one device, and online until the game starts. */
    private CellType mMyCellType;
    /**
     * Taken after Init returns; onComputerBeaten measures the game's duration from here.
     */
    private long mGameStartTime;
    /**
     * Cells highlighted by OnGameOverPair, kept so undoClicked can clear their backgrounds again.
     */
    private BoardCell[] mWinningLine;
    /**
     * Stored best for this level, delivered by the view model; while it is null, any win is
     * uploaded.
     */
    private UserLeaderboardScore mBestScore;
    /**
     * False until OnlineGameStarted; until then, taps are ignored and the status says the search
     * is on.
     */
    private boolean mOnlineGameStarted;
    /**
     * Ends an online game that has no winning line; IsGameOver counts it.
     */
    private boolean mOpponentLeft;
    /**
     * Non-null only after searchOnlineGame, so onDestroy uses it to decide whether there is an
     * online session to tear down.
     */
    private GameConnectionListener mConnectionListener;
    /**
     * At most one dialog is open, because showOnlineStatusDialog dismisses the old one before
     * showing another.
     */
    private ProgressDialog mStatusDialog;
    private SoundManager mSoundManager;
    private GridLayout mBoard;
    private TextView mStatusTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating into the base frame's container makes the game views reachable through
        // findViewById below.
        View.inflate(this, R.layout.game_notebook_surface, (ViewGroup) findViewById(R.id.notebook_surface));
        mSoundManager = new SoundManager(this);
        mStatusTextView = (TextView) findViewById(R.id.gameStatusTextView);
        mBoard = (GridLayout) findViewById(R.id.gameBoardLayout);
        mOnlineMode = getIntent().getBooleanExtra("OnlineMode", false);

        View.OnClickListener cellClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child's position gives the cell, e.g. index 52 gives x = 3, y = 7.
                int index = mBoard.indexOfChild(v);
                cellClicked(index / BOARD_SIZE, index % BOARD_SIZE);
            }
        };
        // The board fits the screen's shorter side; the padding around each mark shows the board's
        // grid colour, or the winning-line colour.
        int cellSize = Math.min(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels) / (BOARD_SIZE + 1);
        // Dividing by 16 rather than 15 leaves one spare cell width; a 1080x1920 screen gives 1080
        // / 16 = 67 px cells with 67 / 10 = 6 px padding.
        for (int i = 0; i < BOARD_SIZE * BOARD_SIZE; i++) {
            ImageView cell = new ImageView(this);
            cell.setPadding(cellSize / 10, cellSize / 10, cellSize / 10, cellSize / 10);
            cell.setImageResource(R.drawable.game_cell_empty);
            cell.setOnClickListener(cellClickListener);
            // Children are added in index order, which the x * BOARD_SIZE + y lookups rely on.
            mBoard.addView(cell, cellSize, cellSize);
        }

        // The cell views must exist before the game is created and initialised, because an opening
        // move arrives through OnBoardChange, which looks up its child view.
        if ("1".equals(getIntent().getStringExtra("NumberOfPlayers"))) {
            mLevel = LevelMenuActivity.level;
            boolean humanFirst = "Human".equals(getIntent().getStringExtra("StartPlayer"));
            // The human who opens is X (Player1); otherwise the human is O and the computer opens.
            mMyCellType = humanFirst ? CellType.Player1 : CellType.Player2;
            mGame = mCompGame = new TicTacToeComp(BOARD_SIZE, humanFirst, mLevel);
        } else {
            // Used both for two players on one device and online; online, mMyCellType stays null
            // until OnlineGameStarted.
            mGame = new TicTacToeGame(BOARD_SIZE);
            if (!mOnlineMode)
                UsageLogger.LogTwoPlayersGame(this);
        }
        findViewById(R.id.gameUndoButton).setVisibility(mOnlineMode ? View.GONE : View.VISIBLE);

        // Listeners are set before Init so that the computer's opening move reaches the board.
        mGame.SetBoardChangeLinstener(this);
        mGame.SetGameOverLinstener(this);
        mGame.SetUndoableChangeListener(this);
        try {
            // When the computer opens, Init plays its first move.
            mGame.Init();
        } catch (Exception ex) {
            // A failed Init is only logged; the screen stays open with whatever the board then
            // holds.
            Log.e(BaseConfiguration.Tag, "Game init failed: " + ex.getMessage());
        }
        mGameStartTime = System.currentTimeMillis();
        updateStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        UsageLogger.LogScreenName(this, "GameActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so that it does not outlive its window.
        if (mStatusDialog != null)
            mStatusDialog.dismiss();

        // The online listeners were registered: leave the room and stop listening.
        if (mConnectionListener != null) {
            // The listener objects live in GlobalContext, so removing them here detaches this
            // screen from the shared client; the room id is cleared last.
            WarpClient client = GlobalContext.warpClient;
            Log.v(BaseConfiguration.Tag, "Leaving room: " + GlobalContext.CurrentGameRoomId);
            client.leaveRoom(GlobalContext.CurrentGameRoomId);
            client.unsubscribeRoom(GlobalContext.CurrentGameRoomId);
            client.removeNotificationListener(GlobalContext.notificationListenerObj);
            client.removeRoomRequestListener(GlobalContext.roomReqListenerObj);
            client.removeZoneRequestListener(GlobalContext.zoneListener);
            client.removeTurnBasedRoomListener(GlobalContext.turnBasedRoomListenerObj);
            client.removeConnectionRequestListener(mConnectionListener);
            GlobalContext.CurrentGameRoomId = "";
        }
    }

    /**
     * UserViewModel: the online statistics, the stored leaderboard best and the online counters.
     */
    @Override
    protected BaseViewModel getViewModel() {
        return ViewModelProviders.of(this).get(UserViewModel.class);
    }

    @Override
    protected boolean isUserProfileClickable() {
        // In a game, a tap on the header does not open the login screen.
        return false;
    }

    @Override
    protected void onUserChanged(MegaTicTacToeUser user) {
        super.onUserChanged(user);
        // Signed out, neither the best score nor the online statistics are observed, so an online
        // search never starts.
        if (user == null)
            return;

        final UserViewModel viewModel = (UserViewModel) mViewModel;
        if (mCompGame != null) {
            // Delivered now and again on each change, so mBestScore follows the stored value.
            viewModel.getLeaderboardHighscore(user, LeaderboardManager.getLeaderboardTableByLevel(mLevel))
                    .observe(this, new Observer<UserLeaderboardScore>() {
                        @Override
                        public void onChanged(@Nullable UserLeaderboardScore score) {
                            mBestScore = score;
                        }
                    });
        } else if (mOnlineMode) {
            // The room listener needs the user's statistics (its rank); the search starts once.
            viewModel.getOnlineStatistics(user, false).observe(this, new Observer<UserOnlineStatistics>() {
                @Override
                public void onChanged(@Nullable UserOnlineStatistics statistics) {
                    // The flag lives in the view model, so repeated statistics deliveries run the
                    // search only for the first.
                    if (viewModel.isOnlineListenersInitialized.compareAndSet(false, true))
                        searchOnlineGame(statistics);
                }
            });
        }
    }

    /**
     * Registers the online listeners and joins a room with one waiting player. When there is none,
     * RoomReqListener creates a room and waits in it.
     */
    private void searchOnlineGame(UserOnlineStatistics statistics) {
        // The listeners are kept in GlobalContext so that onDestroy can remove the same instances.
        GlobalContext.notificationListenerObj = new NotificationListener(this);
        GlobalContext.roomReqListenerObj = new RoomReqListener(this, statistics);
        GlobalContext.zoneListener = new ZoneListener(this);
        GlobalContext.turnBasedRoomListenerObj = new TurnBasedRoomListener(this);
        mConnectionListener = new GameConnectionListener(this);

        WarpClient client = GlobalContext.warpClient;
        client.addNotificationListener(GlobalContext.notificationListenerObj);
        client.addRoomRequestListener(GlobalContext.roomReqListenerObj);
        client.addZoneRequestListener(GlobalContext.zoneListener);
        client.addTurnBasedRoomListener(GlobalContext.turnBasedRoomListenerObj);
        client.addConnectionRequestListener(mConnectionListener);

        // The dialog stays up until OnlineGameStarted; cancelling it closes the game.
        showOnlineStatusDialog(true, getString(R.string.GameSearchingOpponentLabel));
        Log.v(BaseConfiguration.Tag, "Searching a room with a waiting player");
        client.joinRoomInRange(1, 1, true);
    }

    private void cellClicked(int x, int y) {
        // Taps on a locked board are ignored.
        if (mGame.IsBoardLocked())
            return;
        // Online, a tap counts only after the start, before the end and on this device's turn; O
        // tapping while X is to move is ignored.
        if (mOnlineMode && (!mOnlineGameStarted || IsGameOver() || mGame.GetCurrentPlayer() != mMyCellType))
            return;

        try {
            // A move the game refuses throws; the player hears the error sound and nothing is
            // sent.
            mGame.PlayMove(x, y);
        } catch (Exception ex) {
            mSoundManager.PlayErrorSound();
            return;
        }
        // The move is sent only after the local board accepted it, as the last move's "x,y".
        if (mOnlineMode)
            GlobalContext.warpClient.sendMove(mGame.GetLastMove().toString());
    }

    public void undoClicked(View view) {
        mSoundManager.PlayClickSound();
        if (mGame.IsBoardLocked())
            return;

        // If the undo reopens a won game, the highlighted line is cleared; while the game is still
        // over, the line stays.
        mGame.Undo();
        if (mWinningLine != null && !mGame.IsGameOver()) {
            for (BoardCell cell : mWinningLine)
                mBoard.getChildAt(cell.x * BOARD_SIZE + cell.y).setBackgroundResource(0);
            mWinningLine = null;
        }
        updateStatus();
    }

    /**
     * The turn, or the winner: on a win the game's current player stays the winner.
     */
    private void updateStatus() {
        // The player to move, or on a win the winner. mine is read only when mMyCellType is set.
        boolean xPlays = mGame.GetCurrentPlayer() == CellType.Player1;
        boolean mine = mGame.GetCurrentPlayer() == mMyCellType;
        // The checks run in order: opponent left, still searching, two players on one device (X/O
        // labels), then game over or turn, from this device's point of view.
        int text;
        if (mOpponentLeft)
            text = R.string.GameOpponentLeftLabel;
        else if (mOnlineMode && !mOnlineGameStarted)
            text = R.string.GameSearchingOpponentLabel;
        else if (mMyCellType == null)
            text = mGame.IsGameOver() ? (xPlays ? R.string.GameWinnerXLabel : R.string.GameWinnerOLabel)
                    : (xPlays ? R.string.GameTurnXLabel : R.string.GameTurnOLabel);
        else if (mGame.IsGameOver())
            text = mine ? R.string.GameYouWonLabel
                    : (mOnlineMode ? R.string.GameOpponentWonLabel : R.string.GameComputerWonLabel);
        else
            text = mine ? R.string.GameYourTurnLabel
                    : (mOnlineMode ? R.string.GameOpponentTurnLabel : R.string.GameComputerTurnLabel);
        mStatusTextView.setText(text);
    }

    /*********** Game listeners *************************/

    /**
     * Called on the computer's worker thread.
     */
    @Override
    public void ComputerTurnStarted() {
        setComputerProgressVisible(true);
    }

    @Override
    public void ComputerTurnFinished() {
        setComputerProgressVisible(false);
    }

    private void setComputerProgressVisible(final boolean visible) {
        // The computer's thread cannot touch views, so the progress bar is changed on the UI
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                findViewById(R.id.gameComputerProgressBar).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void OnBoardChange(int x, int y, CellType value) {
        ImageView cell = (ImageView) mBoard.getChildAt(x * BOARD_SIZE + y);
        // An empty value clears the cell with no sound or animation.
        if (value == CellType.Empty) {
            cell.setImageResource(R.drawable.game_cell_empty);
        } else {
            cell.setImageResource(value == CellType.Player1 ? R.drawable.game_cell_x : R.drawable.game_cell_o);
            mSoundManager.PlayPlayerSound(value);
            // The mark grows from nothing to full size around the cell's centre (0.5, 0.5 of
            // itself).
            Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(MARK_ANIMATION_MS);
            // Against the computer, the end of each mark's animation hands the turn over.
            if (mCompGame != null)
                animation.setAnimationListener(mCompGame);
            cell.startAnimation(animation);
        }
        updateStatus();
    }

    @Override
    public void OnGameOverPair(BoardCell[] boardCells, CellType winnerType) {
        // The line is kept so that undoClicked can clear it.
        mWinningLine = boardCells;
        for (BoardCell cell : boardCells)
            mBoard.getChildAt(cell.x * BOARD_SIZE + cell.y).setBackgroundResource(R.drawable.game_cell_win);
        mSoundManager.PlayWinningSound();
        updateStatus();

        // Only this device's human counts; two players on one device (null) and losses stop here.
        if (mMyCellType == null || winnerType != mMyCellType)
            return;
        if (mOnlineMode)
            ((UserViewModel) mViewModel).increaseOnlineGamesWon();
        else
            onComputerBeaten();
    }

    /**
     * The score (the human's moves and the game's time) goes to the level's leaderboard when it
     * beats (is lower than) the stored best, or there is none.
     */
    private void onComputerBeaten() {
        // The win is logged even when signed out; only the upload needs a user.
        UsageLogger.LogComputerWin(this, mLevel);
        if (mMegaTicTacToeUser == null)
            return;

        final MegaTicTacToeUser user = mMegaTicTacToeUser;
        final LeaderboardManager.LeaderboardTable table = LeaderboardManager.getLeaderboardTableByLevel(mLevel);
        // The human made the last move; with n moves on the board that is (n + 1) / 2 moves.
        int humanMoves = (mGame.GetMovesHistory().size() + 1) / 2;
        // Whoever opened, the count comes out the same: 9 moves give (9 + 1) / 2 = 5, and 10 give
        // 11 / 2 = 5.
        int score;
        try {
            // The second argument is the game's elapsed time in milliseconds.
            score = new LevelScoreConverter().EncodeScore(humanMoves, System.currentTimeMillis() - mGameStartTime);
        } catch (Exception ex) {
            Log.e(BaseConfiguration.Tag, "Failed to encode score: " + ex.getMessage());
            return;
        }
        // Lower is better: a score equal to or above the stored best is not uploaded.
        if (mBestScore != null && mBestScore.highscore <= score)
            return;

        Log.v(BaseConfiguration.Tag, "New best score. Table:" + table + "; Score:" + score);
        // The old best is passed along with the new score.
        new UploadLeaderboardScoreTask(user, score, table, mBestScore, new RefreshTaskCallback() {
            @Override
            public void onScucess() {
                // Refreshes the stored best from the server.
                UserRepository.getInstance(GameActivity.this).getLeaderboardHighscore(user, table);
            }

            @Override
            public void onError(Exception e) {
                Log.e(BaseConfiguration.Tag, "Failed to upload score: " + e.getMessage());
            }
        }).execute();
    }

    @Override
    public void OnUndoableChange(boolean isUndoable) {
        // The model reports whether there is a move to undo, and the button follows it.
        findViewById(R.id.gameUndoButton).setEnabled(isUndoable);
    }

    /*********** Online: called by the listeners in UI/AppWrap *************************/

    public boolean IsGameOver() {
        // Also true after the opponent has left, which blocks further taps and a second win count.
        return mGame.IsGameOver() || mOpponentLeft;
    }

    /**
     * The second player's arrival starts the game for both; the first player is X and moves first.
     */
    public void OnlineGameStarted() {
        // The game starts only once, however often the listeners report it.
        if (mOnlineGameStarted)
            return;
        mOnlineGameStarted = true;
        // The side comes from GlobalContext.PlayerIsFirst.
        mMyCellType = GlobalContext.PlayerIsFirst ? CellType.Player1 : CellType.Player2;
        Log.v(BaseConfiguration.Tag, "Online game started. First: " + GlobalContext.PlayerIsFirst);

        showOnlineStatusDialog(false, "");
        mSoundManager.PlayOnlineStartSound();
        UsageLogger.LogOnlineGameStarted(this);
        ((UserViewModel) mViewModel).increaseOnlineGamesPlayed();
        findViewById(R.id.gameOpponentTextView).setVisibility(View.VISIBLE);
        showOpponentInfo();
        updateStatus();
    }

    /**
     * Changed properties are merged into the stored ones, and the opponent line is refreshed.
     */
    public void OnlinePropertiesChanged(HashMap<String, Object> properties) {
        GlobalContext.CurrentRoomProperties.putAll(properties);
        showOpponentInfo();
    }

    /**
     * The opponent's name and rank ("games_wins", e.g. "12_5").
     */
    private void showOpponentInfo() {
        // The opponent's key is the other side's: the first player reads Player2Rank.
        Object rank = GlobalContext.CurrentRoomProperties.get(GlobalContext.PlayerIsFirst ? "Player2Rank" : "Player1Rank");
        if (rank == null)
            return;
        // "12_5" splits into games "12" and wins "5" for the format's two values.
        String[] gamesWins = rank.toString().split("_");
        ((TextView) findViewById(R.id.gameOpponentTextView)).setText(
                getString(R.string.GameOpponentInfoFormat, GlobalContext.OpponentName, gamesWins[0], gamesWins[1]));
    }

    /**
     * Called on the client's thread; this device's own move comes back too and is ignored.
     */
    public void GotOnlineMove(final MoveEvent moveEvent, final String moveData) {
        runOnUiThread(new Runnable() {
            public void run() {
                // A sender equal to this user's unique name is this device's own echoed move.
                if (moveEvent.getSender().equals(GlobalContext.GetUniqueUsername(mMegaTicTacToeUser)))
                    return;
                playOnlineMove(moveData);
            }
        });
    }

    private void playOnlineMove(String moveData) {
        // "3,7" is played as PlayMove(3, 7).
        String[] cell = moveData.split(",");
        try {
            mGame.PlayMove(Integer.parseInt(cell[0]), Integer.parseInt(cell[1]));
        } catch (Exception ex) {
            // A refused move is only logged; the board stays unchanged.
            Log.e(BaseConfiguration.Tag, "Refused online move: " + moveData);
        }
    }

    /**
     * Replays the moves of the history that the board lacks.
     */
    public void GotMovesHistory(final byte result, final MoveEvent[] moves) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Any result other than 0 is ignored.
                if (result != 0)
                    return;
                for (MoveEvent move : moves) {
                    String[] cell = move.getMoveData().split(",");
                    // A move already in the history is skipped, by BoardCell equality; the others
                    // are replayed in the order received.
                    if (!mGame.GetMovesHistory().contains(new BoardCell(Integer.parseInt(cell[0]), Integer.parseInt(cell[1]))))
                        playOnlineMove(move.getMoveData());
                }
            }
        });
    }

    /**
     * Leaving before the end is a win for the one who stays.
     */
    public void OpponentLeftRoom() {
        runOnUiThread(new Runnable() {
            public void run() {
                // A leave before the start or after the end changes nothing.
                if (!mOnlineGameStarted || IsGameOver())
                    return;
                // The flag ends the game; the status then shows that the opponent left.
                mOpponentLeft = true;
                ((UserViewModel) mViewModel).increaseOnlineGamesWon();
                updateStatus();
            }
        });
    }

    public void StartedRecoverConnection() {
        showOnlineStatusDialog(true, getString(R.string.GameRecoveringConnectionLabel));
    }

    public void RecoveredConnection() {
        showOnlineStatusDialog(false, "");
        // After reconnecting, the history is fetched so that GotMovesHistory can replay moves
        // missed meanwhile.
        GlobalContext.warpClient.getMoveHistory();
    }

    public void FailedRecoverConnection() {
        showOnlineStatusDialog(false, "");
        // The error dialog's OK closes the game.
        showOnlineNetworkError(getString(R.string.ErrorCommunicationLost), getString(R.string.CheckInternetConnectionWorks));
    }

    /**
     * May be called from any thread. Cancelling the dialog (back) leaves the game.
     */
    public void showOnlineStatusDialog(final boolean show, final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mStatusDialog != null) {
                    mStatusDialog.dismiss();
                    mStatusDialog = null;
                }
                // No new dialog is shown while the screen is closing, but an old one is still
                // dismissed.
                if (!show || isFinishing())
                    return;
                // The dialog is indeterminate and cancelable, and its cancel listener closes the
                // game.
                mStatusDialog = ProgressDialog.show(GameActivity.this, null, message, true, true,
                        new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        });
            }
        });
    }

    /**
     * May be called from any thread. OK closes the game.
     */
    public void showOnlineNetworkError(final String title, final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                // A closing screen shows no error dialog.
                if (isFinishing())
                    return;
                new AlertDialog.Builder(GameActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.OkLabel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        });
    }
}
