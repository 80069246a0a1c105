package gartevia.megatictactoe;

import static org.junit.Assert.fail;

import android.arch.lifecycle.ViewModelProvider;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import gartevia.megatictactoe.UI.AppWrap.GlobalContext;
import gartevia.megatictactoe.UI.SoundManager;
import gartevia.megatictactoe.models.Engine.AppDatabaseLoader;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserDao;
import gartevia.megatictactoe.models.UserRepository;
import gartevia.megatictactoe.tasks.RefreshManager;

import com.facebook.login.LoginManager;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: a fresh process state before each test, waiting, and the database off the main thread. */
public final class TestSupport {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    private TestSupport() {
    }

    /** Forgets the singletons an earlier test's application left (Robolectric keeps static fields between tests). */
    public static void resetProcess() throws Exception {
        setStatic(UserRepository.class, "mUserRepository", null);
        setStatic(UserRepository.class, "mUserDao", null);
        setStatic(AppDatabaseLoader.class, "mAppDatabaseLoader", null);
        setStatic(RefreshManager.class, "mRefreshManager", null);
        // The sounds are created anew, for this test's application.
        setStatic(SoundManager.class, "player1", null);
        // ViewModelProviders.of keeps the first test's Application (and so its database) in this factory.
        setStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        WarpClient.resetForTests();
        GlobalContext.warpClient = null;
        GlobalContext.CurrentGameRoomId = "";
        LoginManager.getInstance().logOut();
    }

    /** Idles the main looper (AsyncTasks run on real background threads) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until an activity has been started (by this activity or another) and returns its intent. */
    public static Intent nextStartedActivity(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The app's own DAO, as UserRepository binds it. */
    public static UserDao dao() {
        Context context = RuntimeEnvironment.getApplication();
        UserRepository.getInstance(context);
        try {
            Field field = UserRepository.class.getDeclaredField("mUserDao");
            field.setAccessible(true);
            return (UserDao) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Room refuses queries on the main thread: runs one on a background thread and returns its result. */
    public static <T> T inBackground(Callable<T> call) throws Exception {
        return BACKGROUND.submit(call).get(30, TimeUnit.SECONDS);
    }

    /** Stores a user as the signed-in one and returns it with its row id. */
    public static MegaTicTacToeUser storeUser(MegaTicTacToeUser.UserType type, String uniqueId, String firstName) throws Exception {
        final MegaTicTacToeUser user = new MegaTicTacToeUser();
        user.userType = type.getValue();
        user.userUniqueId = uniqueId;
        user.firstName = firstName;
        user.lastName = "";
        final UserDao dao = dao();
        inBackground(() -> {
            dao.insertUser(user);
            return null;
        });
        user.id = 1;
        return user;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
