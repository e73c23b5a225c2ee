/*
 * Robolectric tests of the home screen, launched through Launcher with a fresh device id for each
 * test. They cover the address and search boxes, the site tiles, the WebView page, the carousel's
 * snapping, the clear-history dialog and the error toasts. Each navigation is checked twice:
 * through the Webview_Activity intent it starts, and by polling fetch.php for this device id until
 * the post shows up. Tests that repoint RESTAPI's static URLs restore them in finally. The static
 * helpers opened and menu are also used by HistroyAcitivityTest.
 */
package com.tormetia.strange.pinkbrowser;

import static com.tormetia.strange.pinkbrowser.HistoryServerProcess.await;
import static com.tormetia.strange.pinkbrowser.HistoryServerProcess.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomepageActivityTest {
    // Starts the history server stand-in and sets api_domain before the app first reads it.
    static final String DOMAIN = HistoryServerProcess.DOMAIN;
    /**
     * JUnit builds a new instance for every test, so each test gets its own history on the shared
     * server.
     */
    String device = "homepage-" + System.nanoTime();
    ActivityController<Activity> controller;
    Homepage_Activity activity;

    @Before
    public void setUp() throws Exception {
        // Launcher stores this id as ANDROID_ID, and the fetch(device) checks below query the
        // server with the same id.
        controller = Launcher.launch(device);
        activity = (Homepage_Activity) controller.get();
    }

    @Test
    public void launcherOpensHomeScreenWithBannerThroughItsLifecycle() {
        for (int id : new int[]{R.id.search_et, R.id.search_et2, R.id.amazon, R.id.facebook, R.id.flipkart,
                R.id.instagram, R.id.twitter, R.id.wikipedia, R.id.youtube, R.id.bookmark, R.id.expanded_menu,
                R.id.swip_RecyclerView, R.id.adView}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // Runs the rest of the lifecycle so that pause, resume, stop and destroy are each
        // exercised once without throwing.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void addressBoxPostsUrlOpensItAndClears() throws Exception {
        enter(R.id.search_et, "https://example.org/page");
        // opened consumes the next started intent, so each submission has to be matched by exactly
        // one call.
        assertEquals("https://example.org/page", opened(activity).getStringExtra("url"));
        assertEquals("", ((EditText) activity.findViewById(R.id.search_et)).getText().toString());
        // The server's JSON escapes only quotes, backslashes and control characters, so the
        // slashes of the URL appear literally in this match.
        await(() -> fetch(device).contains("\"url\":\"https://example.org/page\""));
    }

    @Test
    public void searchBoxOpensGoogleRecordsTheWordsAndPostsTheSearch() throws Exception {
        enter(R.id.search_et2, "pink roses");
        // The space in "pink roses" must come out as %20 in the query, not as "+".
        String search = "https://www.google.com/search?q=pink%20roses";
        assertEquals(search, opened(activity).getStringExtra("url"));
        assertEquals("", ((EditText) activity.findViewById(R.id.search_et2)).getText().toString());
        // The query has no ORDER BY, so the check relies on the rows coming back in insertion
        // order: first the typed words, then the Google URL.
        try (Cursor cursor = activity.openOrCreateDatabase("websiteurl.db", 0, null)
                .rawQuery("SELECT url FROM tbl_Test", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("pink roses", cursor.getString(0));
            assertTrue(cursor.moveToNext());
            assertEquals(search, cursor.getString(0));
        }
        await(() -> fetch(device).contains("\"url\":\"" + search + "\""));
    }

    @Test
    public void tilesOpenTheirSitesAndPostThem() throws Exception {
        int[] tiles = {R.id.amazon, R.id.facebook, R.id.flipkart, R.id.instagram, R.id.twitter, R.id.wikipedia,
                R.id.youtube};
        String[] sites = {"https://www.amazon.in/", "https://www.facebook.com/", "https://www.flipkart.com/",
                "https://www.instagram.com/", "https://www.twitter.com/", "https://www.wikipedia.com/",
                "https://www.youtube.com/"};
        // Each Volley request queue starts its own NetworkDispatcher threads. If the count has not
        // grown after seven clicks (checked at the end), the tiles reused existing queues.
        long dispatchers = dispatchers();
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            assertEquals(sites[i], opened(activity).getStringExtra("url"));
        }
        // The seven posts may arrive in any order, so only the presence of each site is checked.
        await(() -> {
            String history = fetch(device);
            for (String site : sites) {
                if (!history.contains("\"url\":\"" + site + "\"")) {
                    return false;
                }
            }
            return true;
        });
        assertTrue(dispatchers() <= dispatchers);
    }

    @Test
    public void openedPageLoadsInTheWebView() {
        activity.findViewById(R.id.youtube).performClick();
        Activity page = Robolectric.buildActivity(Webview_Activity.class, opened(activity)).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("https://www.youtube.com/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void carouselShowsPlaceholdersAndSnapsFlingsByWholeItems() {
        RecyclerView carousel = activity.findViewById(R.id.swip_RecyclerView);
        assertEquals(4, carousel.getAdapter().getItemCount());
        ImageView first = (ImageView) carousel.getChildAt(0);
        // Images are not loaded here, so each carousel item still shows the placeholder drawable.
        assertEquals(R.drawable.placeholder_image, shadowOf(first.getDrawable()).getCreatedFromResId());
        RecyclerView.LayoutManager layoutManager = carousel.getLayoutManager();
        // After a 200px scroll item 0 is still the current one. A fling of +600 then targets 1 and
        // -600 stays on 0. Even a weak +100 targets 1, so any forward fling moves exactly one
        // item.
        carousel.scrollBy(200, 0);
        assertEquals(1, new SnapHelperOneByOne().findTargetSnapPosition(layoutManager, 600, 0));
        assertEquals(0, new SnapHelperOneByOne().findTargetSnapPosition(layoutManager, -600, 0));
        assertEquals(1, new SnapHelperOneByOne().findTargetSnapPosition(layoutManager, 100, 0));
    }

    @Test
    public void clearHistoryAsksAndOnlyYesClears() throws Exception {
        // Makes sure there is history for the dialog to clear.
        activity.findViewById(R.id.amazon).performClick();
        await(() -> fetch(device).contains("amazon"));
        menu(activity, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the looper lets the dialog's dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // await cannot prove that something did not happen, so a fixed pause gives any clear
        // request sent by mistake time to reach the server.
        Thread.sleep(500);
        assertTrue(fetch(device).contains("amazon"));
        menu(activity, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server answers an empty "data" array once this device's list has been removed.
        await(() -> fetch(device).contains("\"data\":[]"));
    }

    @Test
    public void refusalShowsServerMessageAndFailureShowsError() throws Exception {
        // An empty address reaches insert.php with a userid but no url. The toast must show the
        // server's own message.
        enter(R.id.search_et, "");
        await(() -> "url is required".equals(ShadowToast.getTextOfLatestToast()));
        String insert = RESTAPI.insert;
        // Nothing listens on a port that freePort has just closed, so the insert fails and the
        // error toast is expected.
        RESTAPI.insert = "http://127.0.0.1:" + HistoryServerProcess.freePort() + "/insert.php";
        try {
            activity.findViewById(R.id.amazon).performClick();
            await(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            RESTAPI.insert = insert;
        }
    }

    /**
     * Sends both key events, as a hardware Enter would, so the box's key handling sees the whole
     * press.
     */
    void enter(int box, String text) {
        EditText editText = activity.findViewById(box);
        editText.setText(text);
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    static Intent opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Webview_Activity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Counts the live Volley network threads of every request queue. */
    static long dispatchers() {
        // Counts across the whole JVM, including queues created by earlier tests.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Picks the expanded menu's item at this position, as a tap on it would. */
    static void menu(Activity activity, int position) {
        activity.findViewById(R.id.expanded_menu).performClick();
        ListView items = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is the menu's ListView. The click passes no view and uses the
        // position as the item id: 0 opens history, 1 asks to clear it.
        items.performItemClick(null, position, position);
    }
}
