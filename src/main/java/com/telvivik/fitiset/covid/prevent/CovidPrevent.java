/*
 * Fetches a JSON document and lists its entries one per row, each with a title, a body and an
 * image. onCreate sets up a vertical list and a Volley queue, then calls handlingJSON. Its
 * response listener reads the "pushup" array into preventModelArrayList and attaches a
 * PreventAdapter over that list. The loader is shown before the request and hidden after parsing,
 * when parsing fails and when the request fails. onDestroy stops the queue.
 */
package com.telvivik.fitiset.covid.prevent;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.telvivik.fitiset.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CovidPrevent extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LottieAnimationView loader;
    private PreventAdapter preventAdapter;

    private ArrayList<PreventModel> preventModelArrayList;

    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_prevent);

        recyclerView = findViewById(R.id.p_recycle);
        loader = findViewById(R.id.loader_1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        preventModelArrayList = new ArrayList<>();

        requestQueue = Volley.newRequestQueue(this);

        handlingJSON();

    }

    private void handlingJSON() {

        loader.setVisibility(View.VISIBLE);

        // Both listeners are delivered on the main thread, so they update the RecyclerView and the
        // loader directly.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://fitness-data.example/yoga/master/pushup.json", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // The rows come from the "pushup" key; if that key is missing, JSONException
                    // is thrown and no row is shown.
                    JSONArray jsonArray = response.getJSONArray("pushup");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String title = jsonObject.getString("title");
                        // Title, body and imageurl must all be present; if the fourth object lacks
                        // body, the loop stops there and only the first three rows are listed.
                        String body = jsonObject.getString("body");
                        String imageUrl = jsonObject.getString("imageurl");

                        preventModelArrayList.add(new PreventModel(title, body, imageUrl));

                        // The adapter is rebuilt and reattached after every entry, each time over
                        // the same list, so the final adapter holds all parsed entries.
                        preventAdapter = new PreventAdapter(preventModelArrayList, CovidPrevent.this);
                        recyclerView.setAdapter(preventAdapter);
                        loader.setVisibility(View.INVISIBLE);
                    }

                    //Hiding the loader also when the array is empty
                    loader.setVisibility(View.INVISIBLE);

                } catch (JSONException e) {
                    loader.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loader.setVisibility(View.INVISIBLE);
            }
        });

        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
