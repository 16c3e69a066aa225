/*
 * Fetches per-country case figures as JSON and lists one row per country. onCreate sets up a
 * vertical list and a Volley queue, then calls covid. covid creates a fresh list, shows the loader
 * and sends a GET request. The response listener reads the "covid" array into UpdateModel rows and
 * attaches an UpdateAdapter over that list. The loader is hidden after parsing, on a parse failure
 * and on a network error, and onDestroy stops the queue.
 */
package com.telvivik.fitiset.covid.update;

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

public class CovidUpdate extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LottieAnimationView loader;
    private UpdateAdapter updateAdapter;

    private ArrayList<UpdateModel> updateModelArrayList;

    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_update);

        recyclerView = findViewById(R.id.u_recycle);
        loader = findViewById(R.id.loader);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        requestQueue = Volley.newRequestQueue(this);

        covid();
    }

    private void covid() {

        // The list is created here, so every call to covid starts from an empty list instead of
        // appending to earlier rows.
        updateModelArrayList = new ArrayList<>();

        loader.setVisibility(View.VISIBLE);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://fitness-data.example/yoga/master/update.json", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray jsonArray = response.getJSONArray("covid");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String country = jsonObject.getString("country");
                        // These keys contain spaces and must match the JSON exactly. Any missing
                        // key throws JSONException, ends the loop and keeps only the rows before
                        // it.
                        String totalCase = jsonObject.getString("total case");
                        String recCase = jsonObject.getString("rec case");
                        String activeCase = jsonObject.getString("active case");

                        // The constructor takes country, total, active and then recovered, so the
                        // active and recovered values are passed in a different order than they
                        // are read above.
                        updateModelArrayList.add(new UpdateModel(country, totalCase, activeCase, recCase));

                        // A new adapter over the same list is attached after each entry, so the
                        // last one covers every parsed row.
                        updateAdapter = new UpdateAdapter(updateModelArrayList, getApplicationContext());
                        recyclerView.setAdapter(updateAdapter);
                        loader.setVisibility(View.INVISIBLE);

                    }

                    //Hiding the loader also when the array is empty
                    loader.setVisibility(View.INVISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    loader.setVisibility(View.INVISIBLE);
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
