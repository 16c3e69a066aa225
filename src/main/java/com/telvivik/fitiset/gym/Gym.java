/*
 * Shows a two-column grid of gym exercises loaded from a remote JSON file. onCreate sets up the
 * grid and a Volley queue, then handlingJSON fetches an object whose "gym" array holds title and
 * imageurl entries, turns each entry into a GymModel and hands the list to GymAdapter. Taps come
 * back through itemClick as a position, which picks the exercise activity; onDestroy stops the
 * queue.
 */
package com.telvivik.fitiset.gym;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.telvivik.fitiset.R;
import com.telvivik.fitiset.gym.curl.Curl;
import com.telvivik.fitiset.gym.pushup.PushUp;
import com.telvivik.fitiset.gym.triceps.Triceps;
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

public class Gym extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ArrayList<GymModel> gymModelArrayList;
    private LottieAnimationView loader;
    private GymAdapter gymAdapter;
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym);

        recyclerView=findViewById(R.id.g_recycle);
        loader=findViewById(R.id.loader_1);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip a full
        // relayout of the grid.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        gymModelArrayList=new ArrayList<>();
        requestQueue= Volley.newRequestQueue(this);

        handlingJSON();
    }
    private void handlingJSON() {
        loader.setVisibility(View.VISIBLE);
        final String url = "https://content.example/yoga/master/gymdata.json";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("gym");
                    for (int i =0; i<jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String gymTitle = jsonObject.getString("title");
                        String gymImage = jsonObject.getString("imageurl");
                        gymModelArrayList.add(new GymModel(gymTitle,gymImage));
                        // The adapter is rebuilt and reattached after each entry, so the one set
                        // last holds the whole list.
                        gymAdapter=new GymAdapter(gymModelArrayList,Gym.this,itemClick);
                        recyclerView.setAdapter(gymAdapter);
                        loader.setVisibility(View.INVISIBLE);
                    }

                    //Hiding the loader also when the array is empty
                    loader.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    // A malformed entry stops the loop, and entries parsed before it stay on
                    // screen.
                    e.printStackTrace();
                    loader.setVisibility(View.INVISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the grid simply stays empty.
                loader.setVisibility(View.INVISIBLE);
                error.printStackTrace();
            }
        });
        requestQueue.add(request);
    }
    private ItemClick itemClick=new ItemClick() {
        @Override
        public void onTipClick(int position) {
            // Positions follow the order of the JSON array: 0, 1 and 2 open PushUp, Triceps and
            // Curl. Any other position does nothing, including -1 from a tap made while the
            // position is unknown.
            if (position==0)
            {
                startActivity(new Intent(Gym.this, PushUp.class));
            }
            else if (position==1)
            {
                startActivity(new Intent(Gym.this, Triceps.class));
            }
            else if (position==2)
            {
                startActivity(new Intent(Gym.this, Curl.class));
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's cache and network dispatchers once the activity is gone.
        requestQueue.stop();
    }
}
