/*
 * Shows a two-column grid of topic tiles fetched as JSON and opens the update, prevention or
 * vaccine screen when a tile is tapped. onCreate sets up the grid and a Volley queue, then
 * handlingJSON sends one GET request. Its listener fills covidModelArrayList and attaches a
 * CovidAdapter, which reports taps back through itemClick. The loader animation is shown before
 * the request and hidden on success, on a parse failure and on a network error. onDestroy stops
 * the queue.
 */
package com.telvivik.fitiset.covid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.telvivik.fitiset.R;
import com.telvivik.fitiset.covid.prevent.CovidPrevent;
import com.telvivik.fitiset.covid.update.CovidUpdate;
import com.telvivik.fitiset.covid.vaccine.CovidVaccine;
import com.telvivik.fitiset.tip.ItemClick;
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

public class Covid extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LottieAnimationView loader;
    private CovidAdapter covidAdapter;

    private ArrayList<CovidModel> covidModelArrayList;

    private RequestQueue requestQueue;

    // Grid positions map to: 0 = updates, 1 = prevention, 2 = vaccine
    private ItemClick itemClick = new ItemClick() {
        @Override
        public void onTipClick(int position) {
            // Any other position, including -1 from a holder no longer bound to an item, matches
            // no branch and opens nothing.
            if (position == 0) {
                startActivity(new Intent(Covid.this, CovidUpdate.class));
            } else if (position == 1){
                startActivity(new Intent(Covid.this, CovidPrevent.class));
            }else if (position == 2){
                startActivity(new Intent(Covid.this, CovidVaccine.class));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid);

        recyclerView = findViewById(R.id.c_recycle);
        loader = findViewById(R.id.loader_1);
        recyclerView.setHasFixedSize(true);
        // Span count 2 places the tiles two per row, in the order of the JSON array.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        covidModelArrayList = new ArrayList<>();

        requestQueue = Volley.newRequestQueue(this);

        handlingJSON();

    }

    private void handlingJSON() {

        loader.setVisibility(View.VISIBLE);

        // Volley delivers both callbacks on the main thread, so they can change views directly.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://fitness-data.example/yoga/master/coviddata", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A missing "covid" key throws JSONException and jumps to the catch, leaving
                    // the grid empty.
                    JSONArray jsonArray = response.getJSONArray("covid");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // If a key is absent, getString throws and ends the loop, but entries
                        // added earlier stay listed; a third object without imageurl leaves two
                        // tiles.
                        String title = jsonObject.getString("title");
                        String imageurl = jsonObject.getString("imageurl");

                        covidModelArrayList.add(new CovidModel(title, imageurl));

                        // The adapter is rebuilt on each pass over the same list, so the one left
                        // attached covers every parsed entry.
                        covidAdapter = new CovidAdapter(covidModelArrayList, Covid.this, itemClick);
                        recyclerView.setAdapter(covidAdapter);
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
                loader.setVisibility(View.INVISIBLE);
                error.printStackTrace();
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
