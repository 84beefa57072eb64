package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for androidx's FragmentActivity, served only as an AAR that Maven can't put on a class
 * path. The plug-ins use none of its fragment support.
 */
public class FragmentActivity extends Activity {
}
