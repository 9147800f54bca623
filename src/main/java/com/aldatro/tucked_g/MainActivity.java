/*
 * Hosts every screen of the app in one activity, swapping fragments into content_frame and keeping
 * the drawer's checked item, the toolbar title, the toolbar's scroll behaviour and the visible
 * floating action button in step with whichever screen is shown. Drawer taps, the home FAB and
 * back presses all switch screens through addFragment. Incoming intents for viewing a search
 * suggestion, setting a wallpaper or picking an icon switch screens through addFragmentIntent,
 * sometimes after a fixed 3-second wait behind a loading screen. The static activity and node
 * fields are shared with other code. The class also serves as the callback for the icon-request
 * task, showing a progress dialog and then handing the request to a mail app.
 */
package com.aldatro.tucked_g;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aldatro.tucked_g.core.icon.ClickBoolean;
import com.aldatro.tucked_g.core.icon.IconLoad;
import com.aldatro.tucked_g.core.icon.IntentUtil;
import com.aldatro.tucked_g.core.wallpaper.NetworkUtil;
import com.aldatro.tucked_g.core.wallpaper.NodeCategory;
import com.aldatro.tucked_g.core.wallpaper.UtilCat;
import com.aldatro.tucked_g.core.wallpaper.WallpaperBoolean;
import com.aldatro.tucked_g.dialog.AsyncTaskIconsNew;
import com.aldatro.tucked_g.dialog.ProgressDialogIconRequest;
import com.aldatro.tucked_g.fragment.ContactFrag;
import com.aldatro.tucked_g.fragment.HomeFrag;
import com.aldatro.tucked_g.fragment.IconRequestFrag;
import com.aldatro.tucked_g.fragment.IconsFrag;
import com.aldatro.tucked_g.fragment.LauncherFrag;
import com.aldatro.tucked_g.fragment.LoadingFrag;
import com.aldatro.tucked_g.fragment.RetryFrag;
import com.aldatro.tucked_g.fragment.WallpaperFrag;
import com.aldatro.tucked_g.util.ApplyTheme;
import com.aldatro.tucked_g.util.ChangeLogUtil;
import com.aldatro.tucked_g.util.ScrollAwareFABBehavior;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements IconRequestFrag.TaskCallbacks, View.OnClickListener {
    /**
     * Bundle key under which node is saved and restored across recreation.
     */
    private static final String KEY_LIST_DATA = "list_cache";
    private final String TAG = "MainActivity";
    /**
     * Fragment manager used to commit the first home screen, to look up the "loading" fragment in
     * onCreate, and to show and find the icon-request progress dialog by its tag.
     */
    private FragmentManager fm = getSupportFragmentManager();
    /**
     * Only carries the short delayed drawer close posted by closeDrawer.
     */
    private Handler mHandlerDrawer = new Handler();
    /**
     * The live instance, set in onCreate and cleared in onDestroy. The drawer listener and
     * dialogConnection use it as their context, so it must be set before handleIntent runs.
     */
    public static Activity activity;
    /**
     * First category taken from UtilCat each time the wallpaper screen opens; saved in
     * onSaveInstanceState when non-null and read back in onCreate.
     */
    public static NodeCategory node;
    private ProgressBar mProgress;
    /**
     * Runs the 3-second delayed steps of intent handling; onDestroy drops its pending callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Category list last read from UtilCat; only its first entry is used here.
     */
    public ArrayList<NodeCategory> mDataCat;
    private String STATE_SELECTED_POSITION = "state_selected";
    private String STATE_SELECTED_TITLE = "state_selected_title";
    private String STATE_SELECTED_COLLAPSE = "state_selected_collapse";
    ActionBar mActionBar;
    public Toolbar mToolbar;
    public NavigationView mNavigationView;
    public DrawerLayout mDrawerLayout;
    /**
     * Drawer menu index of the current screen: 0 home, 1 launcher, 2 wallpaper, 3 icons, 4
     * request, and 99 for screens with no menu item (retry from the drawer, contact, changelog).
     * It is used directly as a menu index, so these values must match the menu order.
     */
    private int mCurrentSelectedPosition;
    FloatingActionButton mFabHome, mFabRequest, mFabContact;
    /**
     * Whether the toolbar scrolls away with the content; saved so that onRestoreInstanceState can
     * set the same scroll flags again.
     */
    boolean mToolbarCollapse;
    CoordinatorLayout mCoordinator;
    AppBarLayout mAppbar;


    /**
     * Sets the theme first, then builds the toolbar, drawer and FABs, then either opens the home
     * screen or restores state, and finally handles the launch intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A themetype resource of 0 selects config theme 0; any other value selects 1. This runs
        // before super.onCreate and before the layout is inflated.
        if (getResources().getInteger(R.integer.themetype) == 0) {
            ApplyTheme.setConfigTheme(this, 0);
        } else {
            ApplyTheme.setConfigTheme(this, 1);
        }
        ApplyTheme.applyThemeMain(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Obtain the shared Tracker instance.
        AnalyticsTrackers analytics = AnalyticsTrackers.getInstance();
        // Names the screen on the app tracker; the event itself is sent from onStart.
        Tracker t = analytics.get(AnalyticsTrackers.Target.APP);
        t.setScreenName("MainActivity");

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, and its home button shows the drawer icon, which
        // onOptionsItemSelected turns into opening the drawer.
        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setHomeAsUpIndicator(R.drawable.app_ic_drawer_menu);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Only affects devices on KitKat or older; see setupPreLollipopStatusBar.
        setupPreLollipopStatusBar();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        setNavigationListener(mNavigationView);

        mProgress = (ProgressBar) findViewById(R.id.base_progressSpinner);
        mFabHome = (FloatingActionButton) findViewById(R.id.fab_home);
        mFabRequest = (FloatingActionButton) findViewById(R.id.fab_request);
        mFabContact = (FloatingActionButton) findViewById(R.id.fab_contact);
        mCoordinator = (CoordinatorLayout) findViewById(R.id.main_content);
        mAppbar = (AppBarLayout) findViewById(R.id.appbar);
        // Starts with a fixed toolbar. addFragment and onRestoreInstanceState later change this.
        mToolbarCollapse = false;
        // Must come before initializeData and handleIntent, since dialogs and network checks they
        // trigger use this static field as context.
        activity = this;

        // First creation shows the home screen. Recreation instead takes node and the drawer
        // position from the bundle, and the fragment manager restores the shown screen itself.
        if (savedInstanceState == null) {
            initializeData();
        } else {
            node = (NodeCategory) savedInstanceState.get(KEY_LIST_DATA);
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
        // A LICENSED extra of 1 shows a toast. A missing extra defaults to 0 and shows nothing.
        int licensed = getIntent().getIntExtra("LICENSED", 0);
        if (licensed == 1) {
            Toast.makeText(this, getString(R.string.licensed), Toast.LENGTH_LONG).show();
        }
        // Recreated, it keeps its restored screen; only a wait it cut short and an icon's view start again
        if (savedInstanceState == null || fm.findFragmentByTag("loading") != null
                || Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            // Routes the intent to a screen; see handleIntent.
            handleIntent(getIntent());
        }
    }

    /**
     * Opens the home screen directly, without addFragment, so mCurrentSelectedPosition keeps its
     * default 0 and the app bar is not flung. It also sets up the home FAB and may show the
     * changelog.
     */
    private void initializeData() {
        fm.beginTransaction().replace(R.id.content_frame, new HomeFrag(), "home").commit();
        mFabHome.setVisibility(View.VISIBLE);
        mActionBar.setTitle(getString(R.string.drawer_home));
        final AppBarLayout.LayoutParams mToolbarParams = (AppBarLayout.LayoutParams)
                mToolbar.getLayoutParams();
        // Scroll flags of 0 keep the toolbar pinned while the home screen scrolls.
        mToolbarParams.setScrollFlags(0);
        mFabHome.setOnClickListener(this);
        CoordinatorLayout.LayoutParams mFabParams = (CoordinatorLayout.LayoutParams) mFabHome.getLayoutParams();
        // Lets the home FAB react to scrolling in the coordinator layout; setupFAB attaches a
        // fresh instance each time home is shown.
        CoordinatorLayout.Behavior mFABBehavior = new ScrollAwareFABBehavior();
        mFabParams.setBehavior(mFABBehavior);
        changelogPopup();
    }

    /**
     * Sends an "open" event each time the activity becomes visible, not only on first creation.
     */
    @Override
    public void onStart() {
        super.onStart();
        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("open").setLabel("MainActivity").build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The main theme is applied again on every resume, as well as in onCreate.
        ApplyTheme.applyThemeMain(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 3-second intent steps so they do not touch fragments or views after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Clears the static reference only while it still points here, so a newer instance that
        // has already taken the field keeps it.
        if (activity == this) {
            activity = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // node is written only when set, so a restore after an unset node reads back null.
        if (node != null) {
            outState.putSerializable(KEY_LIST_DATA, node);
        }
        // The title is saved as plain text. On restore it doubles as the key that setupFAB uses to
        // choose a FAB.
        outState.putString(STATE_SELECTED_TITLE, String.valueOf(mActionBar.getTitle()));
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
        outState.putBoolean(STATE_SELECTED_COLLAPSE, mToolbarCollapse);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreate on recreation and reapplies the drawer position, title, FAB, checked
     * menu item and toolbar scroll flags. A missing title falls back to "Home".
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 0);
        mActionBar.setTitle(savedInstanceState.getString(STATE_SELECTED_TITLE, "Home"));
        setupFAB(savedInstanceState.getString(STATE_SELECTED_TITLE, "Home"));
        Menu menu = mNavigationView.getMenu();
        // 99 means no drawer item belongs to the screen. Any other value checks that menu item.
        if (mCurrentSelectedPosition != 99) {
            menu.getItem(mCurrentSelectedPosition).setChecked(true);
        }
        mToolbarCollapse = savedInstanceState.getBoolean(STATE_SELECTED_COLLAPSE);
        final AppBarLayout.LayoutParams mToolbarParams = (AppBarLayout.LayoutParams)
                mToolbar.getLayoutParams();
        if (mToolbarCollapse) {
            // With SCROLL and ENTER_ALWAYS, the toolbar scrolls off with the content and comes
            // back as soon as the content scrolls the other way.
            mToolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            mToolbarParams.setScrollFlags(0);
        }
    }

    /**
     * Back closes an open drawer first. From any screen other than home, including position-99
     * screens, it returns to home. Only from home, at position 0, does it leave the activity.
     */
    @Override
    public void onBackPressed() {

        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (mCurrentSelectedPosition != 0) {
            addFragment(new HomeFrag(), "home", false, 0,
                    getString(R.string.drawer_home));
            Menu menu = mNavigationView.getMenu();
            menu.getItem(0).setChecked(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replaces the content with a push-up animation, then resets the app bar, sets the toolbar
     * scroll flags, and records the position, title and FAB for the new screen. A null fragment
     * skips the commit, but the title, position and FAB state are still updated.
     */
    public void addFragment(Fragment fragment, String tag, boolean toolbarCollapse,
                            int drawerPosition, String title) {
        FragmentManager fm = super.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mToolbarCollapse = toolbarCollapse;
        if (fragment != null) {
            transaction.setCustomAnimations(R.anim.push_up_in, R.anim.push_up_out);
            transaction.replace(R.id.content_frame, fragment, tag);
            try {
                // commitAllowingStateLoss lets the switch happen even after the state has been
                // saved, for example from a delayed callback. Any exception is logged to
                // Crashlytics rather than thrown.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) mAppbar.getLayoutParams();
        final AppBarLayout.LayoutParams mToolbarParams = (AppBarLayout.LayoutParams)
                mToolbar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) p.getBehavior();
        // Passes a synthetic fling with vertical velocity -1000, marked as consumed, to the app
        // bar's behaviour. This resets the app bar's scroll position before the new screen's flags
        // are set. The target view is passed as null.
        behavior.onNestedFling(mCoordinator, mAppbar, null, 0, -1000, true);
        if (toolbarCollapse) {
            mToolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            mToolbarParams.setScrollFlags(0);
        }
        mCurrentSelectedPosition = drawerPosition;
        mActionBar.setTitle(title);
        setupFAB(title);
    }

    /**
     * Same fragment commit as addFragment, used when handling intents, but it does not fling the
     * app bar or change the scroll flags. toolbarCollapse is only recorded in mToolbarCollapse, so
     * the flags catch up on a later restore. Commit exceptions are silently discarded.
     */
    public void addFragmentIntent(Fragment fragment, String tag, boolean toolbarCollapse,
                                  int drawerPosition, String title) {
        FragmentManager fm = super.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mToolbarCollapse = toolbarCollapse;
        if (fragment != null) {
            transaction.setCustomAnimations(R.anim.push_up_in, R.anim.push_up_out);
            transaction.replace(R.id.content_frame, fragment, tag);
            try {
                transaction.commitAllowingStateLoss();
            } catch (Exception ignored) {
            }
        }
        mCurrentSelectedPosition = drawerPosition;
        mActionBar.setTitle(title);
        setupFAB(title);
    }

    /**
     * Chooses the FAB by comparing the screen title with the drawer strings. Home shows the home
     * FAB with a scroll-aware behaviour and click listener. Request and contact each show only
     * their own FAB. Any other title, such as "Loading" or the retry title, hides all three. The
     * behaviour is only ever set on the home FAB's layout params.
     */
    private void setupFAB(String fragment) {
        CoordinatorLayout.LayoutParams mFabParams = (CoordinatorLayout.LayoutParams) mFabHome.getLayoutParams();
        CoordinatorLayout.Behavior mFABBehavior = new ScrollAwareFABBehavior();
        // Example: addFragment(new ContactFrag(), "contact", false, 99,
        // getString(R.string.drawer_contact)) reaches the contact branch, so only mFabContact is
        // left visible.
        if (fragment.equals(getString(R.string.drawer_home))) {
            mFabParams.setBehavior(mFABBehavior);
            mFabRequest.setVisibility(View.GONE);
            mFabContact.setVisibility(View.GONE);
            mFabHome.setVisibility(View.VISIBLE);
            mFabHome.setImageResource(R.drawable.home_fab_icon);
            mFabHome.setOnClickListener(this);
        } else if (fragment.equals(getString(R.string.drawer_request))) {
            mFabParams.setBehavior(null);
            mFabHome.setVisibility(View.GONE);
            mFabContact.setVisibility(View.GONE);
            mFabRequest.setVisibility(View.VISIBLE);
            mFabRequest.setImageResource(R.drawable.request_fab_icon);
        } else if (fragment.equals(getString(R.string.drawer_contact))) {
            mFabParams.setBehavior(null);
            mFabHome.setVisibility(View.GONE);
            mFabRequest.setVisibility(View.GONE);
            mFabContact.setVisibility(View.VISIBLE);
            mFabContact.setImageResource(R.drawable.contact_fab_icon);
        } else {
            mFabParams.setBehavior(null);
            mFabRequest.setVisibility(View.GONE);
            mFabHome.setVisibility(View.GONE);
            mFabContact.setVisibility(View.GONE);
        }
    }

    /**
     * Only the home FAB is wired to this listener, in initializeData and setupFAB.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_home:
                fabWallpaper();
                break;
            default:
                break;
        }
    }

    /**
     * With no network it sends a "No Connection" event and shows a dialog. With no categories
     * loaded in UtilCat it shows the retry screen at position 99. Otherwise it opens the
     * wallpapers of the first category at position 2. That last branch requires the category list
     * to have at least one entry.
     */
    public void fabWallpaper() {
        if (!NetworkUtil.getNetworkState(activity)) {
            // Build and send an Event.
            Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
            t.send(new HitBuilders.EventBuilder().setCategory("Event").setAction("open").setLabel("No Connection").build());
            dialogConnection();
        } else if (UtilCat.getValue() == null) {
            addFragment(new RetryFrag(), "retry", false, 99, getString(R.string.retry));
        } else {
            Fragment walls = new WallpaperFrag();
            Bundle args = new Bundle();
            mDataCat = UtilCat.getValue();
            node = mDataCat.get(0);
            // The wallpaper list of the first category is passed as a serializable argument under
            // "WallpaperFrag_data".
            args.putSerializable("WallpaperFrag_data", node.wallpaperList);
            walls.setArguments(args);
            addFragment(walls, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
            Menu menu = mNavigationView.getMenu();
            // addFragment has just set mCurrentSelectedPosition to 2, so this checks the wallpaper
            // item in the drawer.
            menu.getItem(mCurrentSelectedPosition).setChecked(true);
        }
    }

    /**
     * Each drawer item maps to a fragment, a tag, a toolbar-collapse choice, a drawer position and
     * a title passed to addFragment. Every listed item returns true. Unlisted ids return false.
     */
    private void setNavigationListener(NavigationView view) {
        view.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                boolean handled = false;
                // Closes the drawer after a short delay, so it begins closing just after the tap
                // is processed.
                closeDrawer();
                switch (menuItem.getItemId()) {
                    case (R.id.navigation_home):
                        menuItem.setChecked(true);
                        addFragment(new HomeFrag(), "home", false, 0,
                                getString(R.string.drawer_home));
                        handled = true;
                        break;
                    case (R.id.navigation_apply):
                        menuItem.setChecked(true);
                        addFragment(new LauncherFrag(), "launcher", true, 1,
                                getString(R.string.drawer_launcher));
                        handled = true;
                        break;
                    case (R.id.navigation_wallpaper):
                        // The wallpaper item is checked only when the wallpaper screen actually
                        // opens. The no-network and retry outcomes leave the previous item
                        // checked.
                        if (!NetworkUtil.getNetworkState(activity)) {
                            dialogConnection();
                        } else if (UtilCat.getValue() == null) {
                            addFragment(new RetryFrag(), "retry", false, 99, getString(R.string.retry));
                        } else {
                            menuItem.setChecked(true);
                            Fragment walls = new WallpaperFrag();
                            Bundle args = new Bundle();
                            mDataCat = UtilCat.getValue();
                            node = mDataCat.get(0);
                            args.putSerializable("WallpaperFrag_data", node.wallpaperList);
                            walls.setArguments(args);
                            addFragment(walls, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                        }
                        handled = true;
                        break;
                    case (R.id.navigation_icons):
                        menuItem.setChecked(true);
                        addFragment(new IconsFrag(), "icons", true, 3,
                                getString(R.string.drawer_icons));
                        handled = true;
                        break;
                    case (R.id.navigation_request):
                        menuItem.setChecked(true);
                        addFragment(new IconRequestFrag(), "icon_request", true, 4,
                                getString(R.string.drawer_request));
                        handled = true;
                        break;
                    // Contact is not checked in the menu and uses position 99, so a back press
                    // from it returns home.
                    case (R.id.navigation_sub_contact):
                        addFragment(new ContactFrag(), "contact", false, 99,
                                getString(R.string.drawer_contact));
                        handled = true;
                        break;
                    // Shows the changelog over the current screen but sets position 99, so a later
                    // back press goes to home rather than leaving the activity.
                    case (R.id.navigation_sub_changelog):
                        mCurrentSelectedPosition = 99;
                        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                                .title(R.string.changelog)
                                .customView(R.layout.dialog_changelog, false)
                                .positiveText(getResources().getString(R.string.close))
                                .theme(getDialogTheme())
                                .build();

                        WebView webView = (WebView) dialog.getCustomView().findViewById(R.id.webview);
                        webView.getSettings();
                        // Config theme 0 loads the light changelog page; any other value loads the
                        // dark one. The WebView background is made transparent first.
                        int theme = ApplyTheme.getConfigTheme(activity);
                        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        if (theme == 0) {
                            webView.loadUrl("file:///android_asset/changelog_light.html");
                        } else {
                            webView.loadUrl("file:///android_asset/changelog_dark.html");
                        }
                        // Any non-null link tapped in the changelog is handed to another app with
                        // ACTION_VIEW. Returning true keeps the WebView itself from loading it.
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                if (url != null) {
                                    view.getContext().startActivity(
                                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });

                        // The icon grid under the changelog gets its column count from a resource
                        // and is filled by AsyncTaskIconsNew, which also receives the dialog.
                        GridView gridView = (GridView) dialog.getCustomView().findViewById(R.id.icon_grid);
                        gridView.setNumColumns(getResources().getInteger(R.integer.column_count_icon_dialog));
                        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                        AsyncTaskIconsNew aTask = new AsyncTaskIconsNew(gridView, dialog);
                        aTask.updateActivity(activity);
                        aTask.execute();
                        dialog.show();
                        handled = true;
                        break;
                }
                return handled;
            }
        });
    }

    /**
     * Drawer closing is posted 150 ms later on mHandlerDrawer instead of running at once.
     */
    private void closeDrawer() {
        mHandlerDrawer.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.closeDrawers();
            }
        }, 150);
    }


    /**
     * Uses the static activity as context, so it relies on onCreate having set that field.
     */
    private void dialogConnection() {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(getString(R.string.noconnection))
                .content(getString(R.string.noconnection_msg))
                .positiveText(R.string.okay)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .theme(getDialogTheme())
                .build();
        dialog.show();
    }

    /**
     * Only on API 19 (KitKat) and below: the status bar is made translucent and tinted with
     * primaryDark. Newer versions are left as they are.
     */
    public void setupPreLollipopStatusBar() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.primaryDark);
        }
    }

    /**
     * Sets or clears only the translucent-status bit and keeps every other window flag. on=true
     * ORs the bit in, and on=false ANDs with its complement.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Maps ApplyTheme.getTheme to dialog themes: 0 gives LIGHT, and any other value gives DARK.
     */
    private Theme getDialogTheme() {
        int theme = ApplyTheme.getTheme(this);
        if (theme == 0) {
            return Theme.LIGHT;
        } else {
            return Theme.DARK;
        }
    }

    /**
     * Handles intents delivered to the running instance. getIntent() is not updated here, so a
     * later recreation still sees the launch intent in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Makes three independent checks in sequence. ACTION_VIEW opens or returns a searched icon,
     * SET_WALLPAPER opens the wallpaper screen, and the icon-pick actions open the icon grid.
     * Actions are compared case-insensitively apart from ACTION_VIEW.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            // Reads the search-suggestion row behind the data URI. suggest_icon_1 holds the icon's
            // drawable resource id, and suggest_text_1 holds its name.
            Cursor cursor = managedQuery(uri, null, null, null, null);
            // When pick mode is on, which the icon-pick branch below sets, the chosen icon is
            // returned to the caller through IntentUtil.endWithIcon. A null cursor then does
            // nothing.
            if (ClickBoolean.getValue()) {
                if (cursor != null) {
                    cursor.moveToFirst();
                    Integer selectedIcon = cursor.getInt(cursor.getColumnIndexOrThrow
                            ("suggest_icon_1"));
                    Log.i("MainActivityURI", String.valueOf(selectedIcon));
                    IntentUtil.endWithIcon(this, selectedIcon);
                }
            } else {
                // Outside pick mode, the icon is previewed in a dialog. Any exception while
                // reading the row or building the dialog, including a missing or empty cursor,
                // ends in a Snackbar saying the icon was not found.
                try {
                    cursor.moveToFirst();
                    Integer selectedIcon = cursor.getInt(cursor.getColumnIndexOrThrow
                            ("suggest_icon_1"));
                    String icon_name = cursor.getString(cursor.getColumnIndex(
                            "suggest_text_1"));
                    MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                            .customView(R.layout.dialog_icon, false)
                            .theme(getDialogTheme())
                            .positiveText(R.string.close)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .build();
                    View dialogView = materialDialog.getCustomView();
                    TextView icon_title = (TextView) dialogView.findViewById(R.id.icon_name);
                    ImageView imageView = (ImageView) dialogView.findViewById(R.id.icon);

                    icon_title.setText(icon_name);
                    imageView.setImageResource(selectedIcon);
                    materialDialog.show();
                } catch (Exception e) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.icon_dialog_not_found), Snackbar.LENGTH_LONG).show();
                }
            }
        }
        // Handling Wallpaper set intent
        WallpaperBoolean.setWallpaperAction(false);
        // With no network only the dialog is shown. Otherwise a loading screen appears and, after
        // a fixed 3000 ms, the code checks whether UtilCat has categories.
        if (action != null && action.equalsIgnoreCase(Intent.ACTION_SET_WALLPAPER)) {
            if (!NetworkUtil.getNetworkState(this)) {
                dialogConnection();
            } else {
                addFragmentIntent(new LoadingFrag(), "loading", false, 0,
                        "Loading");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (UtilCat.getValue() == null) {
                            // Hides the progress spinner and shows the retry screen at position 0,
                            // so a back press from it leaves the activity instead of going home.
                            mProgress.setVisibility(View.INVISIBLE);
                            addFragmentIntent(new RetryFrag(), "retry", false,
                                    0, getString(R.string.retry));
                        } else {
                            WallpaperBoolean.setWallpaperAction(true);
                            Fragment walls = new WallpaperFrag();
                            Bundle args = new Bundle();
                            mDataCat = UtilCat.getValue();
                            node = mDataCat.get(0);
                            args.putSerializable("WallpaperFrag_data", node.wallpaperList);
                            walls.setArguments(args);
                            // Opens the first category's wallpapers at position 2. The following
                            // lines check drawer item 2, which is the position just recorded.
                            addFragmentIntent(walls, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                            Menu menu = mNavigationView.getMenu();
                            menu.getItem(mCurrentSelectedPosition).setChecked(true);
                        }
                    }
                }, 3000);


            }
        }

        // Handling Icon pick intents
        if (action != null && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT) ||
                action.equalsIgnoreCase(Intent.ACTION_PICK) ||
                action.equalsIgnoreCase("org.adw.launcher.icons.ACTION_PICK_ICON") ||
                action.equalsIgnoreCase("com.novalauncher.THEME"))) {
            // A null icon set means the icons are not loaded yet. The icon grid then opens after
            // the same 3000 ms loading screen; otherwise it opens at once. Both paths check drawer
            // item 3 and turn on pick mode afterwards.
            if (IconLoad.getIconsMisc() == null) {
                addFragmentIntent(new LoadingFrag(), "loading", false, 0,
                        "Loading");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addFragmentIntent(new IconsFrag(), "icons", true, 3,
                                getString(R.string.drawer_icons));
                        Menu menu = mNavigationView.getMenu();
                        menu.getItem(mCurrentSelectedPosition).setChecked(true);
                        // From here on, a later ACTION_VIEW returns the searched icon to the
                        // caller instead of previewing it.
                        ClickBoolean.setValue(true);
                    }
                }, 3000);
            } else {
                addFragmentIntent(new IconsFrag(), "icons", true, 3,
                        getString(R.string.drawer_icons));
                Menu menu = mNavigationView.getMenu();
                menu.getItem(mCurrentSelectedPosition).setChecked(true);
                ClickBoolean.setValue(true);
            }
        }
    }

    /**
     * Clearing the menu every time leaves the toolbar with no option items, only the drawer
     * button.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The toolbar's home button opens the drawer. Every other item is passed to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Called only from initializeData, so only on first creation. When ChangeLogUtil.checkBuild
     * returns 0, it empties the image loader's disk and memory caches and shows the same changelog
     * dialog as the drawer. This dialog has no custom link handler.
     */
    private void changelogPopup() {
        SharedPreferences sharedPrefs = getSharedPreferences(
                getResources().getString(R.string.theme_title), Activity.MODE_PRIVATE);
        int version_back = ChangeLogUtil.checkBuild(this, sharedPrefs);
        if (version_back == 0) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title(R.string.changelog)
                    .customView(R.layout.dialog_changelog, false)
                    .positiveText(getResources().getString(R.string.close))
                    .theme(getDialogTheme())
                    .build();

            WebView webView = (WebView) dialog.getCustomView().findViewById(R.id.webview);
            webView.getSettings();

            int theme = ApplyTheme.getConfigTheme(this);

            webView.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (theme == 0) {
                webView.loadUrl("file:///android_asset/changelog_light.html");
            } else {
                webView.loadUrl("file:///android_asset/changelog_dark.html");
            }

            GridView gridView = (GridView) dialog.getCustomView().findViewById(R.id.icon_grid);
            gridView.setNumColumns(getResources().getInteger(R.integer.column_count_icon_dialog));
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            AsyncTaskIconsNew aTask = new AsyncTaskIconsNew(gridView, dialog);
            aTask.updateActivity(this);
            aTask.execute();
            dialog.show();
        }
    }

    /**
     * Called when the icon request starts. It shows a progress dialog under the tag "DIALOG_ICON",
     * which onPostExecute later finds. Outside-touch cancelling is turned off only if the dialog
     * already exists right after show.
     */
    @Override
    public void onPreExecute() {
        Log.i("MainActivity", "onPreExecute");
        ProgressDialogIconRequest fragment = new ProgressDialogIconRequest();
        fragment.show(fm, "DIALOG_ICON");
        if (fragment.getDialog() != null) {
            fragment.getDialog().setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Dismisses the progress dialog if it is found. A null result shows an error Snackbar and
     * sends nothing.
     */
    @Override
    public void onPostExecute(StringBuilder result) {
        Log.i("MainActivity", "onPostExecute");
        ProgressDialogIconRequest progressDialog = (ProgressDialogIconRequest)
                fm.findFragmentByTag("DIALOG_ICON");
        if (progressDialog != null) {
            progressDialog.dialogDismiss();
        }
        if (result == null) {
            Snackbar.make(findViewById(android.R.id.content),
                    getString(R.string.request_error), Snackbar.LENGTH_LONG).show();
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = Uri.parse("file://" + IconRequestFrag.SAVE_LOC + "/"
                + Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
        String subject = "Icon Request for " + getString(R.string.app_name);
        // The single recipient comes from the app_email resource. The request text built by the
        // task goes in as the mail body.
        String[] recipients = new String[]{getString(R.string.app_email)};
        shareIntent.setType("application/zip");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, result.toString());
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Lets the user choose a sending app. If no app can handle the chooser, the exception
            // is logged to Crashlytics and a no-email-client Snackbar is shown.
            startActivity(Intent.createChooser(shareIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Crashlytics.getInstance().core.logException(ex);
            Snackbar.make(findViewById(android.R.id.content),
                    getString(R.string.system_no_email_client), Snackbar.LENGTH_LONG).show();
        }
    }
}
