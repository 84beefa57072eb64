/*
 * Lets Unity script control the status and navigation bars of UnityPlayer.currentActivity. One
 * lazily created instance stores the wanted settings: bar visibility, light icons, dimming,
 * colours, drawing behind the bars and fallback heights. init sets them all at once and each
 * setter changes one. Every one of these calls applyChanges, which posts to the UI thread and
 * rebuilds window flags, system UI visibility bits and, on API 30 and later,
 * WindowInsetsController state from the stored fields. Below API 30, init also repeats
 * applyChanges once after a delay, while the height getters read platform dimension resources with
 * computed or custom fallbacks.
 */
package com.welvanix.WindowIncetsController;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class UnityBridge extends Application {
    /**
     * Pixel fallbacks set by init. The height getters return them only when neither the platform
     * resource nor the computed value gives a positive height.
     */
    private int customNavigationBarHeight;
    private int customStatusBarHeight;
    private boolean dimTheSystemBars;
    /**
     * On API 30 and later, true also applies the legacy window flags and visibility bits that are
     * otherwise used only below API 30. It also gates low-profile dimming.
     */
    private boolean forceResetFlags;
    private boolean lightNavigationBarEnabled;
    private boolean lightStatusBarEnabled;
    private int navigationBarColor;
    private boolean navigationBarEnabled;
    private int statusBarColor;
    private boolean statusBarEnabled;
    private static UnityBridge _instance = null;
    private static final String TAG = "UnityBridge";
    /**
     * On API 30 and later this decides setDecorFitsSystemWindows. On the legacy path it adds the
     * layout flags that place content under the bars.
     */
    private boolean contentAppearBehindTheBars;

    /**
     * The first call creates the instance and, on API 30 and later, posts a UI-thread task that
     * stops the window fitting content inside the system bars. UnityPlayer.currentActivity must be
     * non-null by then.
     */
    public static UnityBridge instance() {
        if (_instance == null) {
            _instance = new UnityBridge();
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 30) {
                        Window window = UnityPlayer.currentActivity.getWindow();
                        if (window != null) {
                            window.setDecorFitsSystemWindows(false);
                        }
                    }
                }
            });
        }
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public int getStatusBarHeight() {
        int identifier = UnityPlayer.currentActivity.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, so a positive id means the
        // platform's own height is available.
        if (identifier > 0) {
            return UnityPlayer.currentActivity.getApplicationContext().getResources().getDimensionPixelSize(identifier);
        }
        // Falls back to 24 dp on API 23 and later, or 25 dp before, converted to pixels and
        // rounded up. At density 2.75 that is 24 × 2.75 = 66 px.
        int ceil = (int) Math.ceil((Build.VERSION.SDK_INT >= 23 ? 24 : 25) * UnityPlayer.currentActivity.getApplicationContext().getResources().getDisplayMetrics().density);
        return ceil > 0 ? ceil : this.customStatusBarHeight;
    }

    public int getNavigationBarHeight() {
        int identifier = UnityPlayer.currentActivity.getApplicationContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier > 0) {
            return UnityPlayer.currentActivity.getApplicationContext().getResources().getDimensionPixelSize(identifier);
        }
        // Without the resource, the y of getNavigationBarSize is used, and
        // customNavigationBarHeight only when that is 0 or less.
        int height = getNavigationBarSize(UnityPlayer.currentActivity.getApplicationContext()).y;
        return height > 0 ? height : this.customNavigationBarHeight;
    }

    public Point getNavigationBarSize(Context context) {
        Point appUsableScreenSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);
        // Compares the usable and real sizes. Real 1080×2400 with usable 1080×2274 gives (1080,
        // 126), and real 2400×1080 with usable 2274×1080 gives (126, 1080). Equal sizes give (0,
        // 0).
        return appUsableScreenSize.x < realScreenSize.x ? new Point(realScreenSize.x - appUsableScreenSize.x, appUsableScreenSize.y) : appUsableScreenSize.y < realScreenSize.y ? new Point(appUsableScreenSize.x, realScreenSize.y - appUsableScreenSize.y) : new Point();
    }

    public Point getAppUsableScreenSize(Context context) {
        // Reads the display through the Unity activity's application context, not the context
        // argument. getSize reports the area available to the app, which leaves out system
        // decorations such as the navigation bar.
        WindowManager windowManager = (WindowManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point;
    }

    public Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        // getRealSize includes the system decorations, so its difference from
        // getAppUsableScreenSize is the space they take.
        defaultDisplay.getRealSize(point);
        return point;
    }

    /**
     * Each colour array needs at least four floats in red, green, blue, alpha order, each from 0
     * to 1.
     */
    public void init(boolean statusBarEnabled, boolean navigationBarEnabled, boolean lightStatusBarEnabled, boolean lightNavigationBarEnabled, boolean contentAppearBehindTheBars, boolean dimTheBars, boolean forceResetFlags, float[] statusBarColor, float[] navigationBarColor, long applyDelayMs, int customStatusBarHeight, int customNavigationBarHeight) {
        // On API 28 and later, lets the window extend into display cutouts on the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            UnityPlayer.currentActivity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        this.statusBarEnabled = statusBarEnabled;
        this.navigationBarEnabled = navigationBarEnabled;
        this.lightStatusBarEnabled = lightStatusBarEnabled;
        this.lightNavigationBarEnabled = lightNavigationBarEnabled;
        this.contentAppearBehindTheBars = contentAppearBehindTheBars;
        this.dimTheSystemBars = dimTheBars;
        this.forceResetFlags = forceResetFlags;
        this.statusBarColor = getColor(statusBarColor[0], statusBarColor[1], statusBarColor[2], statusBarColor[3]);
        this.navigationBarColor = getColor(navigationBarColor[0], navigationBarColor[1], navigationBarColor[2], navigationBarColor[3]);
        this.customStatusBarHeight = customStatusBarHeight;
        this.customNavigationBarHeight = customNavigationBarHeight;
        applyChanges();
        // Below API 30 a one-shot Timer runs applyChanges again after applyDelayMs, and cancel
        // ends the timer's thread after that single run. applyChanges moves the actual work to the
        // UI thread.
        if (Build.VERSION.SDK_INT < 30) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.e("hihihi", "hahaulna");
                    UnityBridge.this.applyChanges();
                    timer.cancel();
                }
            }, applyDelayMs);
        }
    }

    public void setContentAppearBehindTheBars(boolean contentAppearBehindTheBars) {
        this.contentAppearBehindTheBars = contentAppearBehindTheBars;
        applyChanges();
    }

    public void setForceResetFlags(boolean forceResetFlags) {
        this.forceResetFlags = forceResetFlags;
        applyChanges();
    }

    public void setStatusBarEnabled(boolean statusBarEnabled) {
        this.statusBarEnabled = statusBarEnabled;
        applyChanges();
    }

    public void setNavigationBarEnabled(boolean navigationBarEnabled) {
        this.navigationBarEnabled = navigationBarEnabled;
        applyChanges();
    }

    public void setLightStatusBarEnabled(boolean lightStatusBarEnabled) {
        this.lightStatusBarEnabled = lightStatusBarEnabled;
        applyChanges();
    }

    public void setLightNavigationBarEnabled(boolean lightNavigationBarEnabled) {
        this.lightNavigationBarEnabled = lightNavigationBarEnabled;
        applyChanges();
    }

    /**
     * Scales 0–1 components to 0–255 and truncates. For example, (r 1, g 0.5, b 0, a 1) becomes
     * argb(255, 255, 127, 0), because 0.5 × 255 = 127.5.
     */
    int getColor(float r, float g, float b, float a) {
        return Color.argb((int) (255.0f * a), (int) (255.0f * r), (int) (255.0f * g), (int) (255.0f * b));
    }

    public void setStatusBarColor(float r, float g, float b, float a) {
        this.statusBarColor = getColor(r, g, b, a);
        applyChanges();
    }

    public void setNavigationBarColor(float r, float g, float b, float a) {
        this.navigationBarColor = getColor(r, g, b, a);
        applyChanges();
    }

    public void setDimTheSystemBars(boolean dimTheSystemBars) {
        this.dimTheSystemBars = dimTheSystemBars;
        applyChanges();
    }

    public void applyChanges() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowInsetsController windowInsetsController;
                Window window = UnityPlayer.currentActivity.getWindow();
                // The activity may have no window yet, and then nothing changes.
                if (window == null) {
                    Log.e(UnityBridge.TAG, "Could not apply UI changes. UnityPlayer.currentActivity.getWindow() is null");
                    return;
                }
                // windowInsetsController is non-null only on API 30 and later. Every later use
                // sits behind a check for API 30 or 31, so the null set below API 30 is never
                // used.
                if (Build.VERSION.SDK_INT >= 30) {
                    windowInsetsController = window.getInsetsController();
                    if (windowInsetsController == null) {
                        Log.e(UnityBridge.TAG, "Could not apply UI changes. WindowInsetsController is null");
                        return;
                    }
                    window.setDecorFitsSystemWindows(!UnityBridge.this.contentAppearBehindTheBars);
                } else {
                    windowInsetsController = null;
                }
                int systemUiVisibility = 0;
                if (UnityBridge.this.dimTheSystemBars && UnityBridge.this.forceResetFlags) {
                    systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                int windowFlags;
                if (UnityBridge.this.statusBarEnabled) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        windowInsetsController.show(WindowInsets.Type.statusBars());
                    }
                    if (Build.VERSION.SDK_INT >= 31) {
                        windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_DEFAULT);
                    }
                    // Legacy path, taken below API 30 or with forceResetFlags. It keeps the status
                    // bar with FLAG_FORCE_NOT_FULLSCREEN and, when content goes behind the bars,
                    // lays it out under the status bar.
                    if (Build.VERSION.SDK_INT < 30 || UnityBridge.this.forceResetFlags) {
                        windowFlags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
                        if (UnityBridge.this.contentAppearBehindTheBars) {
                            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        }
                    } else {
                        windowFlags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 30) {
                        windowInsetsController.hide(WindowInsets.Type.statusBars());
                        windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_DEFAULT);
                    }
                    // Hiding uses FLAG_FULLSCREEN on the legacy path; otherwise only the
                    // bar-background flag is set.
                    windowFlags = (Build.VERSION.SDK_INT < 30 || UnityBridge.this.forceResetFlags) ? WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                }
                if (UnityBridge.this.navigationBarEnabled) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        windowInsetsController.show(WindowInsets.Type.navigationBars());
                    }
                    if (Build.VERSION.SDK_INT >= 31) {
                        windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_DEFAULT);
                    }
                    // Content is laid out as if the navigation bar were hidden only on the legacy
                    // path and only when content should appear behind the bars.
                    if ((Build.VERSION.SDK_INT < 30 || UnityBridge.this.forceResetFlags) && UnityBridge.this.contentAppearBehindTheBars) {
                        systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 30) {
                        windowInsetsController.hide(WindowInsets.Type.navigationBars());
                        windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_DEFAULT);
                    }
                    if (Build.VERSION.SDK_INT < 30 || UnityBridge.this.forceResetFlags) {
                        // Legacy hiding uses sticky immersive mode, so a swipe reveals the bars
                        // only for a short time.
                        systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    }
                }
                // Light icons use visibility flags below API 30, for the status bar from API 23
                // and the navigation bar from API 26. From API 30 they use
                // setSystemBarsAppearance, where the mask limits each call to one appearance bit
                // and a value of 0 clears it.
                if (UnityBridge.this.lightStatusBarEnabled) {
                    if (Build.VERSION.SDK_INT < 30) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        } else {
                            Log.e(UnityBridge.TAG, "Light Status Bar is not supported on this API");
                        }
                    } else {
                        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                    }
                } else if (Build.VERSION.SDK_INT >= 30) {
                    windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                }
                if (UnityBridge.this.lightNavigationBarEnabled) {
                    if (Build.VERSION.SDK_INT < 30) {
                        if (Build.VERSION.SDK_INT >= 26) {
                            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        } else {
                            Log.e(UnityBridge.TAG, "Light Navigation Bar is not supported on this API");
                        }
                    } else {
                        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                    }
                } else if (Build.VERSION.SDK_INT >= 30) {
                    windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                }
                // The mask covers only the bar flags above, so other window flags such as keep
                // screen on stay.
                window.setFlags(windowFlags, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The listener is removed before visibility is reset to 0 and then set to the
                // computed bits, so no earlier listener reacts to these changes.
                window.getDecorView().setOnSystemUiVisibilityChangeListener(null);
                window.getDecorView().setSystemUiVisibility(0);
                window.getDecorView().setSystemUiVisibility(systemUiVisibility);
                // Colours are applied last. Every windowFlags value above includes
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which these colour calls need to take effect.
                window.setStatusBarColor(UnityBridge.this.statusBarColor);
                window.setNavigationBarColor(UnityBridge.this.navigationBarColor);
            }
        });
    }
}
