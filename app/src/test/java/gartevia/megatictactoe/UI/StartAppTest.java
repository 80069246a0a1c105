/*
 * Launches SplashActivity with nothing stored, checks that it routes to the consent screen, then
 * opens that screen with the routed intent, draws its window into a bitmap and writes it as a PNG.
 * NATIVE graphics mode and the fixed 360x640 dp mdpi qualifiers give real drawing at a fixed size.
 */
package gartevia.megatictactoe.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import gartevia.megatictactoe.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app from its launcher, SplashActivity, lets it route to the screen it reaches, and saves
 * that screen as a PNG (target/screenshots/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartAppTest {

    @Test
    public void launcherRoutesToItsNextScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = TestSupport.nextStartedActivity(splash);
        // The consent lookup answers "location unknown", tracking is allowed and no choice is stored yet.
        assertEquals(GDPRConsentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity screen = Robolectric.buildActivity(GDPRConsentActivity.class, next).setup().get();
        // Idling the main looper runs pending layout and posted work, so the decor view has its
        // final, non-zero size before the bitmap is made from it.
        ShadowLooper.idleMainLooper();
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The screenshots.dir property can override the default folder; mkdirs creates it if it is
        // missing.
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, "start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // compress returns false when writing fails; the quality value is ignored for PNG.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Start screen " + next.getComponent().getShortClassName() + " saved to " + png.getAbsolutePath());
    }
}
