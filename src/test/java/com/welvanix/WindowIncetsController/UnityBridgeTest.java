/*
 * Checks that the UnityBridge singleton drives the current Unity activity's window: bar
 * visibility, light-icon bits, bar colours from RGBA floats, legacy flags, and bar and screen
 * sizes. Changes go through call, which idles the main looper so anything the bridge posted has
 * run before the window is read. startUnity gives each test a fresh activity and no singleton.
 */
package com.welvanix.WindowIncetsController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.view.InsetsController;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    /**
     * Both light-icon bits; tests mask the appearance with this to ignore any other appearance
     * bits.
     */
    private static final int LIGHT_BARS = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
    private static final float[] RED = {1, 0, 0, 1};
    private static final float[] HALF_BLUE = {0, 0, 0.5f, 0.5f};

    private Window window;

    /** Each test is a new game: a new Unity activity, and no bridge made yet. */
    @Before
    public void startUnity() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        window = UnityPlayer.currentActivity.getWindow();
        // instance() keeps its bridge in this static field, which can outlive a test under
        // Robolectric. It is cleared by reflection so that a bridge made in an earlier test does
        // not come back.
        Field instance = UnityBridge.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Runs the calls, then idles the main looper so anything they posted has reached the window.
     * Returns the singleton so a test can read sizes from it.
     */
    private UnityBridge call(Runnable calls) {
        calls.run();
        shadowOf(Looper.getMainLooper()).idle();
        return UnityBridge.instance();
    }

    private InsetsController controller() {
        return (InsetsController) window.getInsetsController();
    }

    /**
     * True only when every bit of types is requested visible; with several types, one hidden type
     * makes it false.
     */
    private boolean visible(int types) {
        return (controller().getRequestedVisibleTypes() & types) == types;
    }

    @Test
    public void instanceIsOneBridgeAndStopsTheWindowFittingTheBars() {
        UnityBridge bridge = call(UnityBridge::instance);
        assertSame(bridge, UnityBridge.instance());
        assertFalse(window.decorFitsSystemWindows());
    }

    @Test
    public void initAppliesEverySettingAtOnce() {
        // Expected from these arguments: status bar shown, navigation bar hidden, both light-icon
        // bits set, a red status bar and a half-blue navigation bar.
        call(() -> UnityBridge.instance().init(true, false, true, true, true, false, false,
                RED, HALF_BLUE, 0, 0, 0));

        assertTrue(visible(WindowInsets.Type.statusBars()));
        assertFalse(visible(WindowInsets.Type.navigationBars()));
        assertEquals(LIGHT_BARS, controller().getSystemBarsAppearance() & LIGHT_BARS);
        assertEquals(Color.RED, window.getStatusBarColor());
        // Each 0.5 times 255 is 127.5, and the expected 127 shows the fraction is dropped, not
        // rounded.
        assertEquals(Color.argb(127, 0, 0, 127), window.getNavigationBarColor());
    }

    @Test
    public void barsHideAndShow() {
        call(() -> {
            UnityBridge.instance().setStatusBarEnabled(false);
            UnityBridge.instance().setNavigationBarEnabled(true);
        });
        assertFalse(visible(WindowInsets.Type.statusBars()));
        assertTrue(visible(WindowInsets.Type.navigationBars()));

        call(() -> {
            UnityBridge.instance().setStatusBarEnabled(true);
            UnityBridge.instance().setNavigationBarEnabled(false);
        });
        assertTrue(visible(WindowInsets.Type.statusBars()));
        assertFalse(visible(WindowInsets.Type.navigationBars()));
    }

    @Test
    public void lightIconsTurnOnAndOffAgain() {
        call(() -> {
            UnityBridge.instance().setLightStatusBarEnabled(true);
            UnityBridge.instance().setLightNavigationBarEnabled(true);
        });
        assertEquals(LIGHT_BARS, controller().getSystemBarsAppearance() & LIGHT_BARS);

        // Clearing the status bit must leave the navigation bit, so each setter changes only its
        // own bit.
        call(() -> UnityBridge.instance().setLightStatusBarEnabled(false));
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                controller().getSystemBarsAppearance() & LIGHT_BARS);

        call(() -> UnityBridge.instance().setLightNavigationBarEnabled(false));
        assertEquals(0, controller().getSystemBarsAppearance() & LIGHT_BARS);
    }

    @Test
    public void colorsComeFromRgbaOfZeroToOne() {
        call(() -> {
            UnityBridge.instance().setStatusBarColor(0.5f, 1, 0, 1);
            UnityBridge.instance().setNavigationBarColor(0, 0, 0.5f, 0.5f);
        });
        // Alpha comes last in the float arguments but first in Color.argb; 0.5 gives 127 and 1
        // gives 255.
        assertEquals(Color.argb(255, 127, 255, 0), window.getStatusBarColor());
        assertEquals(Color.argb(127, 0, 0, 127), window.getNavigationBarColor());
    }

    @Test
    public void forceResetFlagsWithDimWritesTheLegacyFlags() {
        // Set beforehand to check that writing the legacy flags keeps a flag it does not own.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        call(() -> {
            UnityBridge.instance().setStatusBarEnabled(false);
            UnityBridge.instance().setNavigationBarEnabled(true);
            UnityBridge.instance().setContentAppearBehindTheBars(true);
            UnityBridge.instance().setDimTheSystemBars(true);
        });
        // With force reset off, these settings are expected to leave the legacy system UI flags at
        // 0.
        assertEquals(0, window.getDecorView().getSystemUiVisibility());

        // With force reset on, the same settings are expected to show up as legacy flags. The
        // window flags gain fullscreen and bar backgrounds; the system UI flags gain low profile,
        // layout stable and hide navigation.
        call(() -> UnityBridge.instance().setForceResetFlags(true));
        int flags = window.getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION,
                window.getDecorView().getSystemUiVisibility());
        assertFalse(window.decorFitsSystemWindows());

        call(() -> UnityBridge.instance().setContentAppearBehindTheBars(false));
        // Moving content out from behind the bars drops the two layout flags, keeps low profile,
        // and makes the window fit the bars again.
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, window.getDecorView().getSystemUiVisibility());
        assertTrue(window.decorFitsSystemWindows());
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void sizesComeFromTheSystemAndTheDisplay() {
        Context context = UnityPlayer.currentActivity;
        UnityBridge bridge = call(UnityBridge::instance);
        int statusBarDimen = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals(context.getResources().getDimensionPixelSize(statusBarDimen), bridge.getStatusBarHeight());
        // The expected 35 is the SDK level these tests run at.
        assertEquals(35, bridge.getAndroidSDKVersion());

        Point usable = bridge.getAppUsableScreenSize(context);
        // The real display is made 126 px taller than the usable area. The navigation bar size is
        // expected to be that difference in height, with the usable width.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(usable.y + 126);
        assertEquals(new Point(usable.x, usable.y + 126), bridge.getRealScreenSize(context));
        assertEquals(new Point(usable.x, 126), bridge.getNavigationBarSize(context));
    }
}
