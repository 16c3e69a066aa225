/*
 * Fetches a JSON feed of exercises and shows each one's title, steps, benefits and image in a
 * vertical list. onCreate prepares the views, the list and a Volley queue. exerciseData then
 * queues a single GET request, whose callback parses the array and binds an ExerciseAdapter to the
 * growing list. feed() supplies both the file name in the URL and the array key, so a subclass
 * that overrides it loads another feed through the same code. The loading animation is hidden
 * after parsing, on a parse error and on a request error.
 */
package com.telvivik.fitiset.exercise;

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

public class ExerciseActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private LottieAnimationView loader;
    private ArrayList<ExerciseModel> exerciseModelList;
    private ExerciseAdapter exerciseAdapter;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        recyclerView=findViewById(R.id.e_recycle);
        loader=findViewById(R.id.loader_1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        exerciseModelList=new ArrayList<>();
        // The queue must exist before exerciseData runs, because exerciseData adds its request to
        // it. onDestroy stops the queue.
        requestQueue= Volley.newRequestQueue(this);
        exerciseData();
    }
    private void exerciseData() {
        loader.setVisibility(View.VISIBLE);
        // With the default feed() this builds .../master/exercise.json, and the response must hold
        // an array under the same name.
        String url="https://content.example/yoga/master/"+feed()+".json";
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The feed's array and each entry's title, steps, benefits and
                            // imageurl are required. A missing one throws and stops the loop, and
                            // items parsed before it remain shown.
                            JSONArray jsonArray=response.getJSONArray(feed());
                            for (int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                String title=jsonObject.getString("title");
                                String steps=jsonObject.getString("steps");
                                String benefits=jsonObject.getString("benefits");
                                String image=jsonObject.getString("imageurl");

                                exerciseModelList.add(new ExerciseModel(title, steps, benefits, image));
                                // Rebinding after each entry makes rows appear as they are parsed.
                                // The adapter shares exerciseModelList rather than copying it.
                                exerciseAdapter=new ExerciseAdapter(ExerciseActivity.this, exerciseModelList);
                                recyclerView.setAdapter(exerciseAdapter);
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
                loader.setVisibility(View.INVISIBLE);
                error.printStackTrace();
            }
        });
        // Volley runs the request on its own threads and delivers both callbacks on the main
        // thread, so the callbacks can touch views directly.
        requestQueue.add(request);
    }

    /**
     * Names both the feed file and its array.
     */
    protected String feed() {
        return "exercise";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate so its dispatchers do not outlive the activity.
        requestQueue.stop();
    }
}
