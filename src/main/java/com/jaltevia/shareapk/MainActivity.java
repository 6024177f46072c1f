/*
 * Lists the device's launcher activities in a grid, sorted by label, and shares the package file
 * of a tapped app, or of several checked apps, through the system chooser. onCreate first fills
 * resolveInfos and packageManager, then builds the grid, whose adapter reads those same fields,
 * and then starts ads, whose banner callback needs bannerContainer from the grid setup. An
 * interstitial ad is shown as soon as it loads at startup, and again is tried after every second
 * single-app share. A new ad is requested after each show, and failed loads are retried on a
 * handler that onDestroy clears. Opening either ad kind records a flag through AppPrefs.
 */
package com.jaltevia.shareapk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MainActivity extends AppCompatActivity implements AbsListView.MultiChoiceModeListener,
        AdapterView.OnItemClickListener {

    private GridView appGridView;
    private AppAdapter adapter;
    private ArrayList<ResolveInfo> resolveInfos;
    private PackageManager packageManager;
    LinearLayout bannerContainer;
    private com.google.android.gms.ads.AdView adMobBannerView = null;
    private InterstitialAd adMobInterstitialAd = null;
    private AdView facebookBannerView;
    //Facebook 全屏广告
    private  com.facebook.ads.InterstitialAd facebookInterstitialAd  =null;
    private int clickCount = 0;
    /**
     * Holds the delayed interstitial retries so they can all be cancelled together in onDestroy.
     */
    private final Handler retryHandler = new Handler();
    /**
     * Must run before setupGrid, because the adapter and the click handlers index into
     * resolveInfos and read packageManager.
     */
    private void loadLaunchableApps() {
        packageManager = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveInfos = (ArrayList<ResolveInfo>) packageManager.queryIntentActivities(mainIntent, 0);
        // Labels are compared case-insensitively, so "camera" sorts before "Maps". Each comparison
        // reloads both labels from the package manager.
        Collections.sort(resolveInfos, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo o1, ResolveInfo o2) {
                return compareLabels(o1, o2);
            }

            int compareLabels(ResolveInfo r1, ResolveInfo r2) {
                PackageManager packageManager = getPackageManager();
                return String.CASE_INSENSITIVE_ORDER.compare(r1.loadLabel(packageManager).toString(),
                        r2.loadLabel(packageManager).toString());
            }
        });
    }

    /**
     * A new interstitial is built only when none exists or the current one is neither loaded nor
     * loading. This keeps repeated calls from dropping an ad that is ready or on its way.
     */
    public void loadInterstitialAd(final boolean showOnLoad) {
        if (adMobInterstitialAd == null || !(adMobInterstitialAd.isLoaded() || adMobInterstitialAd.isLoading())) {
            adMobInterstitialAd = new InterstitialAd(getApplicationContext());
            adMobInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobInterstitialAd.loadAd(adRequest);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    // After a failed load, another load with the same showOnLoad starts a minute
                    // later, unless the activity has been destroyed by then.
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadInterstitialAd(showOnLoad);
                        }
                    }, DateUtils.MINUTE_IN_MILLIS);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Only the startup request passes true. The reload after each show passes
                    // false, so that ad waits for the next showInterstitialAd call.
                    if (showOnLoad) {
                        showInterstitialAd();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    AppPrefs.setBooleanFlag(MainActivity.this,"is_admob_intertital_opened",true);
                }
            };
            adMobInterstitialAd.setAdListener(adListener);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadLaunchableApps();
        // Runs before initAds because the banner's onAdLoaded writes into bannerContainer, which
        // is found here.
        setupGrid();
        initAds();
    }

    public void setupGrid() {
        bannerContainer= findViewById(R.id.banner_container);
        appGridView = findViewById(R.id.appGridView);
        adapter = new AppAdapter(this, resolveInfos);
        appGridView.setAdapter(adapter);
        appGridView.setOnItemClickListener(this);
        // Checking several apps works only from this API level on. On older devices, only the
        // single-tap share in onItemClick is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            appGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            appGridView.setMultiChoiceModeListener(this);
        }
    }

    public void initAds() {
        MobileAds.initialize(this,"YOUR_ADMOB_APP_ID");
        // True makes the first interstitial appear as soon as it finishes loading.
        loadInterstitialAd(true);
        loadBannerAd();
    }

    /**
     * The request for the next ad follows whether or not anything was shown. Because of the check
     * in loadInterstitialAd, it starts a load only when no ad is loaded or loading at that moment.
     */
    public void showInterstitialAd() {
        if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded()) {
            adMobInterstitialAd.show();
        }
        loadInterstitialAd(false);
    }

    public void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobBannerView = new com.google.android.gms.ads.AdView(this);
        adMobBannerView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        adMobBannerView.setAdSize(AdSize.SMART_BANNER);
        AdListener adListener = new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Emptying the container first keeps the banner view from being added twice when
                // it loads again. A view that already has a parent cannot be added to a second
                // one.
                bannerContainer.removeAllViews();
                bannerContainer.addView(adMobBannerView);
                // The container becomes visible only once a banner has actually loaded.
                bannerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AppPrefs.setBooleanFlag(MainActivity.this,"is_admob_banner_opened",true);
            }
        };
        adMobBannerView.setAdListener(adListener);
        adMobBannerView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every pending callback here is what stops a queued one-minute interstitial
        // retry from running after the activity is gone.
        retryHandler.removeCallbacksAndMessages(null);
        if (adMobBannerView != null) {
            adMobBannerView.destroy();
        }
        if (facebookBannerView != null) {
            facebookBannerView.destroy();
        }
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.list_item_context, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;  // Return false if nothing is done
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            // The adapter wraps resolveInfos itself, so grid positions and list indexes match one
            // to one.
            case R.id.menu_item_send:
                ArrayList<Uri> uriList = new ArrayList<>();
                // The loop walks from the last position to the first, so the URIs end up in
                // reverse grid order. For example, checked positions 0 and 2 give the list [2, 0].
                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                    if (appGridView.isItemChecked(i)) {
                        ResolveInfo ri = resolveInfos.get(i);
                        String path = null;
                        try {
                            // sourceDir is the path of the installed package file. Its file URI is
                            // what gets shared.
                            path = getPackageManager().getApplicationInfo(
                                    ri.activityInfo.packageName, 0).sourceDir;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            continue;
                        }
                        Uri uri = Uri.parse("file://" + path);
                        uriList.add(uri);
                    }
                }
                // An app removed since the start is left out, and with none left nothing is sent.
                if (uriList.isEmpty()) {
                    mode.finish();
                    return true;
                }
                // One URI goes out as a single-item ACTION_SEND with a plain EXTRA_STREAM. Two or
                // more go out as ACTION_SEND_MULTIPLE with an ArrayList extra.
                boolean isMulti = uriList.size() > 1;
                Intent intent = new Intent(isMulti ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
                intent.setType("*/*");
                if (isMulti) {
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
                }
                startActivity(Intent.createChooser(intent, "发送"));
                mode.finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
    }

    /**
     * When the grid is in multi-choice action mode, taps toggle checks instead. This path handles
     * a plain tap, sending that one app's package file.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResolveInfo ri = resolveInfos.get(position);
        String path = null;
        try {
            path = getPackageManager().getApplicationInfo(ri.activityInfo.packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            // An app removed since the start has no package file to share.
            e.printStackTrace();
            return;
        }
        Uri uri = Uri.parse("file://" + path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("*/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "Send"));
        // clickCount starts at 0, so the first share skips the ad, the second (count 1) tries it,
        // the third skips, and so on.
        if(clickCount % 2 == 1){ // 这里控制展示Interstitial Ad的点击次数,可根据需要更改
            showInterstitialAd();
        }
        clickCount++;

    }

    /**
     * Binds each grid cell to the ResolveInfo at the same position in resolveInfos, using the
     * activity's packageManager.
     */
    private class AppAdapter extends ArrayAdapter<ResolveInfo> {

        public AppAdapter(Context context, ArrayList<ResolveInfo> apps) {
            super(context, 0, apps);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A freshly inflated cell stores its views in a ViewHolder tag. A recycled cell reuses
            // that tag instead of looking the views up again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = convertView.findViewById(R.id.appImageView);
                viewHolder.label = convertView.findViewById(R.id.appNameTextView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ResolveInfo info = resolveInfos.get(position);
            // The label and icon are loaded from the package manager on every bind, not cached
            // between scrolls.
            CharSequence label = info.loadLabel(packageManager);
            viewHolder.label.setText(label);
            Drawable icon = info.loadIcon(packageManager);
            viewHolder.icon.setImageDrawable(icon);
            return convertView;
        }
        private class ViewHolder {
            public TextView label;
            public ImageView icon;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner resumes after the activity does and is paused in onPause before the activity
        // pauses. Both calls are skipped if the banner was never created.
        if (adMobBannerView != null) {
            adMobBannerView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adMobBannerView != null) {
            adMobBannerView.pause();
        }
        super.onPause();
    }
}
