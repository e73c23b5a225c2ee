/*
 * Acts as the start screen: it sets up a banner ad, an image carousel, a popup menu and a row of
 * shortcut tiles. Each chosen address is opened in Webview_Activity through the "url" extra. Every
 * navigation path also posts that address to the insert endpoint through AddUrlAPI, tagged with
 * the device's ANDROID_ID as userid. The web search box additionally writes both the raw query and
 * the built search URL into a local SQLite table. All requests share one Volley queue, created in
 * onCreate and stopped in onDestroy.
 */
package com.tormetia.strange.pinkbrowser;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Homepage_Activity extends AppCompatActivity {
    /**
     * Banner ad view. The lifecycle methods pause, resume and destroy it after a null check.
     */
    AdView mAdView;
    LinearLayout amazon, facebook, flipkart, instagram, twitter, wikipedia, youtube, bookmark;

    EditText search_et, search_et2;
    /**
     * Holds the last shortcut tile's address. Each tile listener writes it just before calling
     * AddUrlAPI. The search_et2 lambda declares its own local url, which hides this field.
     */
    String url;
    String dbname = "websiteurl.db";
    /**
     * Holds table tbl_Test with a single TEXT column url. Only the search_et2 listener inserts
     * rows into it.
     */
    SQLiteDatabase db;
    /**
     * Created once in onCreate and shared by AddUrlAPI and ClearHistoryAPI, which both fail if
     * called before onCreate sets it.
     */
    RequestQueue queue;
    ImageView expanded_menu;
    RecyclerView swip_RecyclerView;
    /**
     * ANDROID_ID, sent as the userid form field in every request from this screen.
     */
    String device_id;
    private WebView myWebView;
    private static final String TAG = "Homepage_Activity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        amazon = findViewById(R.id.amazon);
        facebook = findViewById(R.id.facebook);
        flipkart = findViewById(R.id.flipkart);
        instagram = findViewById(R.id.instagram);
        twitter = findViewById(R.id.twitter);
        wikipedia = findViewById(R.id.wikipedia);
        youtube = findViewById(R.id.youtube);
        search_et = findViewById(R.id.search_et);
        search_et2 = findViewById(R.id.search_et2);
        expanded_menu = findViewById(R.id.expanded_menu);
        swip_RecyclerView = findViewById(R.id.swip_RecyclerView);
        bookmark = findViewById(R.id.bookmark);
        myWebView = findViewById(R.id.webview);
        // openOrCreateDatabase creates the file on first use. CREATE TABLE IF NOT EXISTS makes
        // each later onCreate leave the existing table and its rows in place.
        db = openOrCreateDatabase(dbname, MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_Test (url TEXT)");
        // The queue is created before any listener is registered, because every listener path ends
        // in AddUrlAPI, which adds to it.
        queue = Volley.newRequestQueue(this);

        try {
            this.getSupportActionBar().hide();  //hide the title bar
        } catch (NullPointerException e) {
        }

        // The completion callback is empty, and the ad request below is issued right away without
        // waiting for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        device_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d(TAG, "onCreatedevice_id: " + device_id);

        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key listener sees both the down and up events of Enter. Checking ACTION_DOWN
                // acts once per press, and returning true consumes the key so the EditText does
                // not take it as input.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    Log.d(TAG, "onKeyurl: " + search_et.getText().toString());
                    // The typed text is sent as is, with no scheme added and no search fallback.
                    // Unlike the search box, this path writes nothing to tbl_Test.
                    AddUrlAPI(search_et.getText().toString());
                    Intent intent = new Intent(Homepage_Activity.this, Webview_Activity.class);
                    intent.putExtra("url", search_et.getText().toString());
                    startActivity(intent);
                    // The text is cleared only after all three reads above, so the log, the
                    // request and the intent all see the same string.
                    search_et.getText().clear();
                    return true;
                }
                return false;
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        swip_RecyclerView.setLayoutManager(linearLayoutManager);

        // A fling moves at most to the first or last visible image; see SnapHelperOneByOne.
        SnapHelperOneByOne snapHelperOneByOne = new SnapHelperOneByOne();
        snapHelperOneByOne.attachToRecyclerView(swip_RecyclerView);

        // Four hard-coded image URLs, so the carousel always has exactly four items.
        ArrayList<String> photoList = new ArrayList<>();
        photoList.add("https://images.unsplash.com/photo-1566378246598-5b11a0d486cc?ixid=MXwxMjA3fDB8MHxzZWFyY2h8MXx8bmV3c3BhcGVyfGVufDB8fDB8&ixlib=rb-1.2.1&auto=format&fit=crop&w=500&q=60");
        photoList.add("https://images.unsplash.com/photo-1586488902367-b1ef9e974582?ixid=MXwxMjA3fDB8MHxzZWFyY2h8Mnx8bmV3c3BhcGVyfGVufDB8fDB8&ixlib=rb-1.2.1&w=1000&q=80");
        photoList.add("https://images.unsplash.com/photo-1586488902367-b1ef9e974582?ixid=MXwxMjA3fDB8MHxzZWFyY2h8Mnx8bmV3c3BhcGVyfGVufDB8fDB8&ixlib=rb-1.2.1&w=1000&q=80");
        photoList.add("https://images.unsplash.com/photo-1586488902367-b1ef9e974582?ixid=MXwxMjA3fDB8MHxzZWFyY2h8Mnx8bmV3c3BhcGVyfGVufDB8fDB8&ixlib=rb-1.2.1&w=1000&q=80");
        Swipe_image_Adapter newsimagesadapter = new Swipe_image_Adapter(Homepage_Activity.this, photoList);
        swip_RecyclerView.setAdapter(newsimagesadapter);

        expanded_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new PopupMenu is built on each tap and anchored to the menu icon.
                PopupMenu popupMenu = new PopupMenu(Homepage_Activity.this, expanded_menu);
                popupMenu.inflate(R.menu.expanded_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The History item opens the history screen, and clear_history first asks
                        // for confirmation. Returning true marks every item click as handled.
                        switch (menuItem.getItemId()) {
                            case R.id.History:
                                startActivity(new Intent(Homepage_Activity.this, Histroy_Acitivity.class));
                                break;
                            case R.id.clear_history:
                                ClearHistoryFun();
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Inside this lambda, this refers to Homepage_Activity, unlike in the anonymous classes
        // above, which is why the Intent can take it directly.
        search_et2.setOnKeyListener((view, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                String baseSearchUrl = "https://www.google.com/search?q=";
                String url = baseSearchUrl + Uri.encode(search_et2.getText().toString());
                Intent intent = new Intent(this, Webview_Activity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                String query = search_et2.getText().toString();
                // Each search stores two rows, the query and then the full URL. Both are passed as
                // bound arguments rather than joined into the SQL, so a quote in the query is
                // stored as typed.
                db.execSQL("INSERT INTO tbl_Test (url) VALUES(?)", new String[]{query});
                db.execSQL("INSERT INTO tbl_Test (url) VALUES(?)", new String[]{url});

                // The server receives the built search URL, not the bare query.
                AddUrlAPI(url);

                search_et2.getText().clear();
                return true;
            }
            return false;
        });

        // Each tile follows the same order: put the fixed address in the intent, copy it into the
        // url field, post it, then open Webview_Activity.
        amazon.setOnClickListener(view -> {
            Intent intent = new Intent(Homepage_Activity.this, Webview_Activity.class);
            intent.putExtra("url", "https://www.amazon.in/");
            url = "https://www.amazon.in/";
            AddUrlAPI(url);
            startActivity(intent);
        });

        facebook.setOnClickListener(view -> {
            Intent intent = new Intent(Homepage_Activity.this, Webview_Activity.class);
            intent.putExtra("url", "https://www.facebook.com/");
            url = "https://www.facebook.com/";
            AddUrlAPI(url);
            startActivity(intent);

        });

        flipkart.setOnClickListener(view -> {
            Intent intent = new Intent(Homepage_Activity.this, Webview_Activity.class);
            intent.putExtra("url", "https://www.flipkart.com/");
            url = "https://www.flipkart.com/";
            AddUrlAPI(url);
            startActivity(intent);
        });
        instagram.setOnClickListener(view -> {
            Intent intent = new Intent(Homepage_Activity.this, Webview_Activity.class);
            intent.putExtra("url", "https://www.instagram.com/");
            url = "https://www.instagram.com/";
            AddUrlAPI(url);
            startActivity(intent);
        });
        twitter.setOnClickListener(view -> {
            Intent intent = new Intent(Homepage_Activity.this, Webview_Activity.class);
            intent.putExtra("url", "https://www.twitter.com/");
            url = "https://www.twitter.com/";
            AddUrlAPI(url);
            startActivity(intent);
        });
        wikipedia.setOnClickListener(view -> {
            Intent intent = new Intent(Homepage_Activity.this, Webview_Activity.class);
            intent.putExtra("url", "https://www.wikipedia.com/");
            url = "https://www.wikipedia.com/";
            AddUrlAPI(url);
            startActivity(intent);
        });
        youtube.setOnClickListener(view -> {
            Intent intent = new Intent(Homepage_Activity.this, Webview_Activity.class);
            intent.putExtra("url", "https://www.youtube.com/");
            url = "https://www.youtube.com/";
            AddUrlAPI(url);
            startActivity(intent);
        });
    }

    /**
     * Builds a form POST to the insert endpoint and adds it to the shared queue. Volley calls
     * getParams when it builds the body, reading this method's url argument, which hides the
     * field, and the current device_id. Responses and errors are delivered on the main thread, so
     * the toasts can be shown directly.
     */
    private void AddUrlAPI(String url) {
        StringRequest stringRequests = new StringRequest(Request.Method.POST, RESTAPI.insert,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("LikeResponse", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Android's JSONObject.getString turns a boolean value into text, so a
                            // true boolean or any casing of "true" counts as success. A missing
                            // key throws JSONException instead.
                            String success = jsonObject.getString("success");
                            String message = jsonObject.getString("message");
                            if (success.equalsIgnoreCase("true")) {
                            } else {
                                // On a reported failure, the server's own message is shown.
                                Toast.makeText(Homepage_Activity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key is only logged, and the user sees
                            // nothing.
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.toString();
                        // Network and HTTP failures get a generic "Error" toast regardless of
                        // their cause.
                        Toast.makeText(Homepage_Activity.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Concatenating with "" turns a null url into the text "null" rather than leaving
                // the value null.
                params.put("url", "" + url);
                params.put("userid", device_id);
                Log.d(TAG, "getParamsurl: " + params);
                return params;
            }
        };
        // The initial timeout is 0 ms, with Volley's default retry count and backoff multiplier.
        stringRequests.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequests);
    }

    /**
     * Shows a yes/no dialog. Only the "Yes" button calls ClearHistoryAPI, and either button just
     * dismisses it afterwards.
     */
    public void ClearHistoryFun() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_browser);
        builder.setTitle("Block User");
        builder.setMessage("Are you sure");
        //performing positive action
        builder.setPositiveButton("Yes",
                (dialogInterface, which) -> {
                    ClearHistoryAPI();
                    dialogInterface.dismiss();
                });
        //performing cancel action
        builder.setNegativeButton("No",
                (dialogInterface, which) -> dialogInterface.dismiss());
        builder.show();

    }

    /**
     * Posts only userid to the clear_history endpoint and handles the reply the same way AddUrlAPI
     * does. The rows in the local tbl_Test table are not touched.
     */
    private void ClearHistoryAPI() {
        StringRequest stringRequests = new StringRequest(Request.Method.POST, RESTAPI.clear_history,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("LikeResponse", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.getString("success");
                            String message = jsonObject.getString("message");
                            if (success.equalsIgnoreCase("true")) {
                            } else {
                                Toast.makeText(Homepage_Activity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.toString();
                        Toast.makeText(Homepage_Activity.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userid", device_id);
                Log.d(TAG, "getParamsurl: " + params);
                return params;
            }
        };
        // This is the same retry policy as in AddUrlAPI.
        stringRequests.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequests);
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, mirroring onResume, which resumes it after
        // super.onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed and the request queue stopped before super.onDestroy releases the
        // activity.
        if (mAdView != null) {
            mAdView.destroy();
        }
        queue.stop();
        super.onDestroy();
    }
}
