/*
 * Shows this device's browsing history as fetched from the server. onCreate reads the ANDROID_ID,
 * sets a vertical layout manager and calls FetchUrlAPI. FetchUrlAPI posts that ID as userid to the
 * fetch endpoint. When the response's success field reads true, Gson maps the whole body to
 * GetHistoryModel, and its data list is shown through a new HistoryAdapter. The Volley queue is
 * created inside FetchUrlAPI and stopped in onDestroy, so FetchUrlAPI must have run before the
 * activity is destroyed.
 */
package com.tormetia.strange.pinkbrowser;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Histroy_Acitivity extends AppCompatActivity {
    RecyclerView history_recyclerView;
    SQLiteDatabase db;
    String device_id;
    ImageView imgback;
    /**
     * Assigned only in FetchUrlAPI and stopped in onDestroy.
     */
    RequestQueue queue;
    private static final String TAG = "Histroy_Acitivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_histroy);
        history_recyclerView = findViewById(R.id.history_recyclerView);
        imgback = findViewById(R.id.imgback);
        try {
            // getSupportActionBar returns null when the theme has no action bar; the empty catch
            // then skips the hide.
            this.getSupportActionBar().hide();  //hide the title bar
        } catch (NullPointerException e) {
        }
        // This is the same userid value that Homepage_Activity posts, because both screens read
        // ANDROID_ID, so the request asks for that device's entries.
        device_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The layout manager is set before the response arrives, because a RecyclerView without
        // one does not lay out its adapter's rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        history_recyclerView.setLayoutManager(linearLayoutManager);
        FetchUrlAPI();
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void FetchUrlAPI() {
        // The queue is stopped when the screen is destroyed.
        queue = Volley.newRequestQueue(this);
        StringRequest stringRequests = new StringRequest(Request.Method.POST, RESTAPI.fetch,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("LikeResponse", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when either key is missing. The catch
                            // below then only logs it, and the list stays empty.
                            String success = jsonObject.getString("success");
                            String message = jsonObject.getString("message");
                            // The comparison ignores case, and org.json turns a boolean true into
                            // the text "true", so both a JSON boolean and a string value pass. Any
                            // other value leaves the screen empty with no message.
                            if (success.equalsIgnoreCase("true")) {

                                Gson gson = new Gson();
                                Type type = new TypeToken<GetHistoryModel>() {
                                }.getType();
                                // The same response string is parsed a second time, now by Gson
                                // into the model, to reach the data array.
                                GetHistoryModel getHistoryModel = gson.fromJson(response, type);
                                List<Datum> datums = getHistoryModel.getData();
                                // A new adapter is built for each successful response and replaces
                                // any previous one on the RecyclerView.
                                HistoryAdapter historyAdapter = new HistoryAdapter(Histroy_Acitivity.this, datums);
                                history_recyclerView.setAdapter(historyAdapter);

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
                        Toast.makeText(Histroy_Acitivity.this, "Error", Toast.LENGTH_SHORT).show();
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
        // The policy uses an initial timeout of 0 ms together with Volley's default retry count
        // and backoff multiplier.
        stringRequests.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequests);
    }

    @Override
    public void onDestroy() {
        // queue is non-null here because onCreate always calls FetchUrlAPI, which creates it.
        queue.stop();
        super.onDestroy();
    }
}
