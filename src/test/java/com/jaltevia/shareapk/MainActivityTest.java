/*
 * Robolectric tests that start MainActivity over fake installed apps and check its grid, its share
 * intents and its ad flags. Before each test, installApps registers three packages with launcher
 * activities, banana with two. The grid therefore shows five cells, one of them labelled Share
 * APK, which the test does not install. Every helper idles the main looper after acting, so work
 * posted there, such as the stub ads' load callbacks, has run before an assertion. Ad flags are
 * read as ints from com.uutils.prefs: 1 means set, -1 cleared and 0 never written.
 */
package com.jaltevia.shareapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Key under which the interstitial's opening is read; it must match the key the app writes, or
     * flag() returns 0 and every interstitial assertion fails.
     */
    private static final String INTERSTITIAL_OPENED = "is_admob_intertital_opened";
    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowPackageManager packages;

    @Before
    public void installApps() throws Exception {
        packages = shadowOf(context.getPackageManager());
        install("org.cherry", "cherry", "Main");
        install("org.apple", "Apple", "Main");
        install("org.banana", "banana", "Main", "Second");
    }

    /**
     * Registers a package whose sourceDir is the path file() builds. For each named activity it
     * adds a component packageName.activity with a MAIN/LAUNCHER filter, so a launcher query
     * returns one entry per activity.
     */
    private void install(String packageName, String label, String... activities) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        packages.installPackage(info);
        for (String activity : activities) {
            ComponentName name = new ComponentName(packageName, packageName + "." + activity);
            packages.addActivityIfNotPresent(name);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(name, filter);
        }
    }

    /** MainActivity as Android starts it, with the ads' loads run on the main looper. */
    private static ActivityController<MainActivity> start() {
        // setup() takes the activity through create, start, resume and visible; the idle then runs
        // the ad loads that the stubs post to the main looper.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static GridView grid(MainActivity activity) {
        return activity.findViewById(R.id.appGridView);
    }

    private static void tap(MainActivity activity, int position) {
        GridView grid = grid(activity);
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void longPress(GridView grid, int position) {
        View cell = grid.getChildAt(position);
        // Only ACTION_DOWN is sent, one pixel inside the cell. The clock then moves a full second,
        // past the long-press timeout, so the grid's pending long-press check fires without any
        // ACTION_UP.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell.getLeft() + 1, cell.getTop() + 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The intent inside the chooser that the activity started last, checked for its title. */
    private static Intent shared(MainActivity activity, String title) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", intent.getType());
        return intent;
    }

    private static Uri file(String packageName) {
        return Uri.parse("file:///data/app/" + packageName + "/base.apk");
    }

    private int flag(String name) {
        return context.getSharedPreferences("com.uutils.prefs", Context.MODE_PRIVATE).getInt(name, 0);
    }

    @Test
    public void startListsEveryLauncherActivitySortedByLabel() {
        GridView grid = grid(start().get());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            labels.add(((TextView) cell.findViewById(R.id.appNameTextView)).getText().toString());
            assertNotNull(((ImageView) cell.findViewById(R.id.appImageView)).getDrawable());
        }
        // Labels are ordered ignoring case: a plain String compare would put the capitalised Share
        // APK ('S' is 83) before cherry ('c' is 99).
        assertEquals(Arrays.asList("Apple", "banana", "banana", "cherry", "Share APK"), labels);
    }

    @Test
    public void tapSharesThatAppsPackageFile() {
        MainActivity activity = start().get();
        // Position 1 is one of the two banana cells; both point to org.banana's single file.
        tap(activity, 1);
        Intent intent = shared(activity, "Send");
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(file("org.banana"), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void tapOnAnAppRemovedSinceTheStartSharesNothing() {
        MainActivity activity = start().get();
        // The package is removed after the grid was built, so cell 0 still shows Apple while its
        // package is gone.
        packages.removePackage("org.apple");
        tap(activity, 0);
        // getNextStartedActivity gives null when nothing was started, so not even a chooser may
        // open.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void everySecondTapShowsTheInterstitialAndLoadsTheNext() {
        MainActivity activity = start().get();
        for (int round = 0; round < 2; round++) {
            // Each round clears the flag to -1, the first tap leaves it there and the second opens
            // the interstitial. The stub's show() opens only a loaded ad and then clears loaded.
            // So round two reaches 1 only if a new load began after the first opening and ran
            // during tap's idle.
            AppPrefs.setBooleanFlag(activity, INTERSTITIAL_OPENED, false);
            tap(activity, 0);
            assertEquals(-1, flag(INTERSTITIAL_OPENED));
            tap(activity, 0);
            assertEquals(1, flag(INTERSTITIAL_OPENED));
        }
    }

    @Test
    public void sendWithTwoCheckedSharesBothInReverseGridOrder() {
        MainActivity activity = start().get();
        GridView grid = grid(activity);
        // The long press checks Apple at position 0, and the tap then adds cherry at position 3.
        // The streams come back cherry first, the reverse of grid order.
        longPress(grid, 0);
        tap(activity, 3);
        activity.findViewById(R.id.menu_item_send).performClick();
        Intent intent = shared(activity, "发送");
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        assertEquals(Arrays.asList(file("org.cherry"), file("org.apple")),
                intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertEquals(0, grid.getCheckedItemCount());
    }

    @Test
    public void sendWithOneCheckedSharesItAlone() {
        MainActivity activity = start().get();
        GridView grid = grid(activity);
        // Position 2 is the second banana cell; whichever banana activity it is, the stream is
        // org.banana's one file.
        longPress(grid, 2);
        activity.findViewById(R.id.menu_item_send).performClick();
        Intent intent = shared(activity, "发送");
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(file("org.banana"), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(0, grid.getCheckedItemCount());
    }

    @Test
    public void startShowsTheInterstitialAndTheBannerThatRecordsItsOpening() {
        ActivityController<MainActivity> controller = start();
        assertEquals(1, flag(INTERSTITIAL_OPENED));
        LinearLayout container = controller.get().findViewById(R.id.banner_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // The stub banner's click calls onAdOpened, which the app is expected to record under
        // is_admob_banner_opened.
        container.getChildAt(0).performClick();
        assertEquals(1, flag("is_admob_banner_opened"));
        // Runs the rest of the lifecycle, with a second pause and resume, so the ads' pause,
        // resume and destroy calls run without a failure.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void failedInterstitialLoadIsTriedAgainAMinuteLaterButNotAfterDestroy() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (boolean destroy : new boolean[] {true, false}) {
            AppPrefs.setBooleanFlag(context, INTERSTITIAL_OPENED, false);
            // With no active network, the stub InterstitialAd fails its load with code 2.
            network.setActiveNetworkInfo(null);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
            // Runs the due tasks, at most ten, without moving the clock. Being idle afterwards
            // shows that nothing is retried at once, so any retry waits on the clock.
            for (int task = 0; task < 10 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
            assertTrue(looper.isIdle());
            if (destroy) {
                controller.destroy();
            } else {
                controller.start().resume().visible();
            }
            // The network returns before the minute passes, so a retry then succeeds and the shown
            // interstitial sets the flag to 1. A destroyed activity must instead leave the -1
            // written at the start of the pass.
            network.setActiveNetworkInfo(online);
            looper.idleFor(Duration.ofMinutes(1));
            assertEquals(destroy ? -1 : 1, flag(INTERSTITIAL_OPENED));
        }
    }
}
