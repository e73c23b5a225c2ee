/*
 * Robolectric tests of the history screen. The first test launches the home screen under a unique
 * device id and clicks two site tiles, waiting after each click until fetch.php lists the site. It
 * then opens the history screen through the expanded menu's first item and checks its rows and
 * back button. The second test points RESTAPI.fetch at an unused port and expects an "Error"
 * toast.
 */
package com.tormetia.strange.pinkbrowser;

import static com.tormetia.strange.pinkbrowser.HistoryServerProcess.await;
import static com.tormetia.strange.pinkbrowser.HistoryServerProcess.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistroyAcitivityTest {
    // Starts the history server stand-in and sets api_domain before the app first reads it.
    static final String DOMAIN = HistoryServerProcess.DOMAIN;

    @Test
    public void menuHistoryListsThisDevicesUrlsInOrderAndBackCloses() throws Exception {
        // The server process is started once and keeps its history across all tests, so a
        // nanoTime-based id keeps other tests' URLs out of this list.
        String device = "history-" + System.nanoTime();
        Activity home = Launcher.launch(device).get();
        home.findViewById(R.id.wikipedia).performClick();
        // Waiting until the first post has arrived before the second click fixes the server's
        // order, which the row order checked below depends on.
        await(() -> fetch(device).contains("wikipedia"));
        home.findViewById(R.id.amazon).performClick();
        await(() -> fetch(device).contains("amazon"));
        HomepageActivityTest.menu(home, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Histroy_Acitivity.class.getName(), intent.getComponent().getClassName());

        Activity history = Robolectric.buildActivity(Histroy_Acitivity.class, intent).setup().get();
        RecyclerView list = history.findViewById(R.id.history_recyclerView);
        // The history list fills only after its own fetch answers, so the main looper is idled
        // until both rows exist.
        await(() -> list.getChildCount() == 2);
        assertEquals("https://www.wikipedia.com/", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("https://www.amazon.in/", ((TextView) list.getChildAt(1)).getText().toString());
        history.findViewById(R.id.imgback).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void failedFetchShowsError() throws Exception {
        String fetch = RESTAPI.fetch;
        // freePort closes its socket before returning, so nothing listens on that port and the
        // request fails. RESTAPI.fetch is static and used by every later test, hence the restore
        // in finally.
        RESTAPI.fetch = "http://127.0.0.1:" + HistoryServerProcess.freePort() + "/fetch.php";
        try {
            Robolectric.buildActivity(Histroy_Acitivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), Histroy_Acitivity.class)).setup();
            await(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            RESTAPI.fetch = fetch;
        }
    }
}
