/*
 * Drives an online game between the real game screen and a second WarpClient that the test
 * controls. connect stores a signed-in guest and connects the app's client as that user. It also
 * connects a second client whose callbacks a dynamic proxy records into mHeard. startGameScreen
 * then opens GameActivity in online mode. Each step that sends something is followed by settle,
 * which drains both clients and then runs the main looper so the screen handles their callbacks.
 * heard reads back the latest recorded callback, and assertStatistics polls the Room row for games
 * and wins.
 */
package gartevia.megatictactoe.UI;

import static gartevia.megatictactoe.UI.GameComputerTest.cell;
import static gartevia.megatictactoe.UI.GameComputerTest.mark;
import static gartevia.megatictactoe.UI.GameComputerTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.TestSupport;
import gartevia.megatictactoe.UI.AppWrap.GlobalContext;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserOnlineStatistics;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * J9: an online game between the game screen and a second AppWarp client that the test drives
 * (the stand-in's rooms live in the process).
 */
@RunWith(RobolectricTestRunner.class)
public class GameOnlineTest {
    /**
     * Marks follow turn order, not the device: the first player shows X and the second O, as the
     * app's own taps in the two tests show.
     */
    private static final int X = R.drawable.game_cell_x, O = R.drawable.game_cell_o;

    private MegaTicTacToeUser mUser;
    private GameActivity mActivity;
    private WarpClient mOpponent;
    /** What the opponent's client heard: each callback's name and its first argument. */
    private final List<Object[]> mHeard = Collections.synchronizedList(new ArrayList<Object[]>());

    @Before
    public void setUp() throws Exception {
        // Clears the static client and the room id, so a room left by an earlier test cannot
        // satisfy the wait below.
        TestSupport.resetProcess();
    }

    @Test
    public void appCreatesTheRoomPlaysFirstAndAWinIsCounted() throws Exception {
        connect("j9first", "Ann", "Bob");
        startGameScreen();
        // The room id is only set once the app's room creation has come back. The drain afterwards
        // lets the client finish before PlayerIsFirst and the waiting dialog are read.
        TestSupport.await(() -> !GlobalContext.CurrentGameRoomId.isEmpty());
        WarpClient.waitUntilIdleForTests();
        // No room was waiting: the app created one and waits in it as the first player.
        String room = GlobalContext.CurrentGameRoomId;
        assertTrue(GlobalContext.PlayerIsFirst);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The opponent joins, subscribes so it hears the app's moves, publishes its rank as
        // "games_wins" and marks the room started. "4_2" is shown as games: 4, wins: 2.
        mOpponent.joinRoomInRange(1, 1, true);
        mOpponent.subscribeRoom(room);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("Player2Rank", "4_2");
        properties.put(GlobalContext.IsGameStartedRoomProperyKey, GlobalContext.IsGameStartedRoomPropertyYes);
        mOpponent.updateRoomProperties(room, properties, null);
        mOpponent.startGame();
        settle();
        assertEquals(room, ((RoomEvent) heard("onJoinRoomDone")).getData().getId());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Your turn", status(mActivity));
        assertEquals("Bob (games: 4, wins: 2)", ((TextView) mActivity.findViewById(R.id.gameOpponentTextView)).getText().toString());

        // Four rounds: the app puts X on row 7, columns 7 to 10, and the opponent answers with O
        // below each on row 8. The X at (7,11) then makes five before the opponent can block.
        for (int c = 7; c < 11; c++) {
            tap(7, c);
            assertEquals(X, mark(mActivity, 7 * 15 + c));
            settle();
            // Moves travel as "row,column" text.
            assertEquals("7," + c, ((MoveEvent) heard("onMoveCompleted")).getMoveData());
            assertEquals("Opponent's turn", status(mActivity));
            // Not this player's turn: the tap is ignored.
            tap(6, c);
            assertEquals(R.drawable.game_cell_empty, mark(mActivity, 6 * 15 + c));

            // After clearing, a later heard lookup can only match callbacks that arrive from here
            // on, such as the app's next move.
            mHeard.clear();
            mOpponent.sendMove("8," + c);
            settle();
            assertEquals(O, mark(mActivity, 8 * 15 + c));
            assertEquals("Your turn", status(mActivity));
        }
        // No settle is needed: the win is judged on the tap itself.
        tap(7, 11);
        assertEquals("You win!", status(mActivity));
        assertStatistics(1, 1);
    }

    @Test
    public void appJoinsAWaitingPlayerAndWinsWhenTheOpponentLeaves() throws Exception {
        // The opponent's first name is too long to fit with the id: it is cut and the id kept.
        connect("j9second", "Cid", "Bartholomew-Maximilian-Fitzgerald");
        // The opponent creates the room before the app starts and leaves it marked not started, so
        // the app finds a waiting room instead of creating one.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(GlobalContext.IsGameStartedRoomProperyKey, GlobalContext.IsGameStartedRoomPropertyNo);
        mOpponent.createTurnRoom("waiting", "Owner", 2, properties, 46);
        WarpClient.waitUntilIdleForTests();
        // The room id comes from the opponent's own create callback, as the proxy recorded it.
        String room = ((RoomEvent) heard("onCreateRoomDone")).getData().getId();
        mOpponent.joinRoom(room);
        mOpponent.subscribeRoom(room);
        // "7_3" is shown as games: 7, wins: 3 next to the opponent's name.
        properties.put("Player1Rank", "7_3");
        mOpponent.updateRoomProperties(room, properties, null);
        WarpClient.waitUntilIdleForTests();

        // The app joins as the second player, sends its rank, marks the room started and starts the game.
        startGameScreen();
        // The status is awaited rather than the room id. Joining, sending the rank and starting
        // all finish before the turn shows as the opponent's, since the room's creator moves
        // first.
        TestSupport.await(() -> "Opponent's turn".equals(status(mActivity)));
        settle();
        assertEquals(room, GlobalContext.CurrentGameRoomId);
        assertFalse(GlobalContext.PlayerIsFirst);
        // The 33-character name is shown as its first 22 characters, followed by the opponent's
        // rank.
        assertEquals("Bartholomew-Maximilian (games: 7, wins: 3)", ((TextView) mActivity.findViewById(R.id.gameOpponentTextView)).getText().toString());
        // The opponent's start callback carries the app's unique username, so the game was started
        // by the app's client.
        assertEquals(GlobalContext.GetUniqueUsername(mUser), heard("onGameStarted"));

        mOpponent.sendMove("7,7");
        settle();
        // Here the opponent moved first, so its mark is X and the app's tap gives O.
        assertEquals(X, mark(mActivity, 7 * 15 + 7));
        tap(8, 8);
        assertEquals(O, mark(mActivity, 8 * 15 + 8));
        settle();
        assertEquals("8,8", ((MoveEvent) heard("onMoveCompleted")).getMoveData());

        // The opponent leaving ends the game as a win for the app. Later taps are then ignored,
        // and the win is counted like one on the board.
        mOpponent.leaveRoom(room);
        settle();
        assertEquals("Your opponent left the game. You win!", status(mActivity));
        tap(9, 9);
        assertEquals(R.drawable.game_cell_empty, mark(mActivity, 9 * 15 + 9));
        assertStatistics(1, 1);
    }

    /** The app's client connected as the stored user, and the opponent's client (id "b1") listening. */
    private void connect(String uniqueId, String name, String opponentName) throws Exception {
        // The user is written to Room, so the statistics can be looked up by mUser.id.
        mUser = TestSupport.storeUser(MegaTicTacToeUser.UserType.Guest, uniqueId, name);
        WarpClient.initialize(GlobalContext.ONLINE_MODE_V2_API_KEY, GlobalContext.ONLINE_MODE_V2_SECRET_KEY);
        GlobalContext.warpClient = WarpClient.getInstance();
        GlobalContext.warpClient.connectWithUserName(GlobalContext.GetUniqueUsername(mUser));
        GlobalContext.CurrentRoomProperties = new HashMap<>();

        // A client separate from getInstance, so both players can connect in one process.
        mOpponent = WarpClient.getSecondInstance();
        // One proxy implements all three listener interfaces and records each call's method name
        // and first argument, or null when there are no arguments.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NotifyListener.class, RoomRequestListener.class, ZoneRequestListener.class},
                (proxy, method, args) -> {
                    mHeard.add(new Object[]{method.getName(), args == null ? null : args[0]});
                    return null;
                });
        mOpponent.addNotificationListener((NotifyListener) listener);
        mOpponent.addRoomRequestListener((RoomRequestListener) listener);
        mOpponent.addZoneRequestListener((ZoneRequestListener) listener);
        MegaTicTacToeUser opponent = new MegaTicTacToeUser();
        opponent.firstName = opponentName;
        opponent.userUniqueId = "b1";
        mOpponent.connectWithUserName(GlobalContext.GetUniqueUsername(opponent));
        // Both connects must be processed before the app's connection state is checked against 0.
        WarpClient.waitUntilIdleForTests();
        assertEquals(0, GlobalContext.warpClient.getConnectionState());
    }

    private void startGameScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("NumberOfPlayers", "2").putExtra("OnlineMode", true);
        mActivity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    private void tap(int r, int c) {
        cell(mActivity, r * 15 + c).performClick();
    }

    /** Lets both clients' answers arrive and the screen handle them. */
    private static void settle() throws InterruptedException {
        // Draining the clients first queues their callbacks before the main looper is idled. In
        // the other order a callback could be left unhandled.
        WarpClient.waitUntilIdleForTests();
        ShadowLooper.idleMainLooper();
    }

    /** The first argument of the opponent's latest callback of that name. */
    private Object heard(String callback) {
        // Callbacks arrive on client threads, and iterating a synchronizedList needs its lock
        // held, or an add during the scan could break it.
        synchronized (mHeard) {
            // Scanning from the end returns the latest matching callback.
            for (int i = mHeard.size() - 1; i >= 0; i--)
                if (mHeard.get(i)[0].equals(callback))
                    return mHeard.get(i)[1];
        }
        throw new AssertionError("the opponent heard no " + callback);
    }

    /** Games and wins in Room, the unsent deltas included. */
    private void assertStatistics(int games, int wins) {
        // Polls until Room holds the expected counts. Each query runs off the main thread, since
        // Room refuses it there.
        TestSupport.await(() -> {
            try {
                UserOnlineStatistics s = TestSupport.inBackground(() -> TestSupport.dao().getOnlineStatistics(mUser.id));
                return s != null && s.onlineGames + s.onlineGamesDelta == games && s.onlineWins + s.onlineWinsDelta == wins;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
