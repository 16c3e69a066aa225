/*
 * Shows a scrollable list of triceps exercises loaded as JSON from a fixed URL. onCreate binds the
 * RecyclerView and the Lottie loader, creates a Volley queue for this activity and calls
 * handlingJSON. handlingJSON shows the loader and queues one GET request. Its response listener
 * turns each entry of the "triceps" array into a TricepsModel in tricepsModelList and passes that
 * list to a TricepsAdapter, and both the success and error paths hide the loader. onDestroy stops
 * the queue.
 */
package com.telvivik.fitiset.gym.triceps;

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

public class Triceps extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TricepsAdapter tricepsAdapter;
    /**
     * Backing list shared by reference with every TricepsAdapter built in the response listener;
     * entries are only appended, in array order.
     */
    private ArrayList<TricepsModel> tricepsModelList;
    /**
     * Created in onCreate for this activity alone and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private LottieAnimationView loader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triceps);
        recyclerView = findViewById(R.id.t_recycle);
        loader = findViewById(R.id.loader_1);
        // Declares that adapter content never changes the RecyclerView's own size, so it need not
        // re-measure itself on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tricepsModelList = new ArrayList<>();
        // Has to exist before handlingJSON runs, since that method adds its request to it.
        requestQueue = Volley.newRequestQueue(Triceps.this);
        handlingJSON();
    }
    private void handlingJSON() {
        loader.setVisibility(View.VISIBLE);
        String url = "https://raw.githubusercontent.com/example-user/yoga/master/triceps.json";
        // GET with a null body; Volley parses the reply as a JSONObject and delivers either
        // outcome to these listeners on the main thread, where views may be changed.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                try{
                    // Throws JSONException if "triceps" is absent or not an array; the catch hides
                    // the loader and leaves the list empty.
                    JSONArray jsonArray = object.getJSONArray("triceps");

                    // An empty "triceps" array skips the loop, so no adapter is set; the loader is
                    // hidden after it.
                    for(int i = 0; i<jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws on any missing key, stopping the loop with earlier
                        // entries kept: if entry 1 lacks "imageurl", only entry 0 is shown.
                        String title = jsonObject.getString("title");
                        String steps = jsonObject.getString("steps");
                        String body = jsonObject.getString("body");
                        String image = jsonObject.getString("imageurl");
                        String video = jsonObject.getString("videourl");
                        // Passed in constructor order (title, body, steps, image, video), not the
                        // order the keys are read above.
                        tricepsModelList.add(new TricepsModel(title, body, steps,image,video));

                        // Done on every pass, setting a new adapter over the same list per entry,
                        // so the loader is already hidden after the first entry.
                        tricepsAdapter = new TricepsAdapter(tricepsModelList, Triceps.this);
                        recyclerView.setAdapter(tricepsAdapter);
                        loader.setVisibility(View.INVISIBLE);
                    }

                    //Hiding the loader also when the array is empty
                    loader.setVisibility(View.INVISIBLE);
                }catch (JSONException e) {
                    e.printStackTrace();
                    loader.setVisibility(View.INVISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                loader.setVisibility(View.INVISIBLE);
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this activity's queue's dispatchers; every new instance builds a fresh queue in
        // onCreate.
        requestQueue.stop();
    }
}
