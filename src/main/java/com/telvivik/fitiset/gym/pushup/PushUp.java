/*
 * Shows a scrollable list of push-up exercises loaded as JSON from a fixed URL. onCreate binds the
 * RecyclerView and the Lottie loader, creates a Volley queue for this activity and calls
 * handlingJSON. handlingJSON shows the loader and queues one GET request. Its response listener
 * turns each entry of the "pushup" array into a PushupModel in pushupModelList and gives that list
 * to a PushupAdapter, and both outcome paths hide the loader. onDestroy stops the queue.
 */
package com.telvivik.fitiset.gym.pushup;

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

public class PushUp extends AppCompatActivity {
    private RecyclerView recyclerView;
    private PushupAdapter pushupAdapter;
    /**
     * Backing list shared by reference with each PushupAdapter made in the response listener;
     * entries are only appended, in array order.
     */
    private ArrayList<PushupModel> pushupModelList;
    /**
     * Created in onCreate for this activity alone and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private LottieAnimationView loader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_up);
        recyclerView = findViewById(R.id.p_recycle);
        loader = findViewById(R.id.loader_1);
        // Lets RecyclerView skip re-measuring itself when adapter content changes, since its size
        // does not depend on that content.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pushupModelList = new ArrayList<>();
        // Must be built before handlingJSON, which adds its request to this queue.
        requestQueue = Volley.newRequestQueue(PushUp.this);
        handlingJSON();
    }
    private void handlingJSON() {
        loader.setVisibility(View.VISIBLE);
        String url = "https://raw.githubusercontent.com/example-user/yoga/master/pushup.json";
        // GET with a null body; Volley parses the reply into a JSONObject and calls these
        // listeners on the main thread, so they may update views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                try{
                    // Throws JSONException if "pushup" is missing or not an array; the catch hides
                    // the loader and nothing is listed.
                    JSONArray jsonArray = object.getJSONArray("pushup");

                    // If the "pushup" array is empty, the loop never runs and no adapter is set;
                    // the loader is hidden after it.
                    for(int i = 0; i<jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each getString throws on a missing key, ending the loop with earlier
                        // entries kept: if entry 3 lacks "body", entries 0 to 2 stay on screen and
                        // later ones are skipped.
                        String title = jsonObject.getString("title");
                        String steps = jsonObject.getString("steps");
                        String body = jsonObject.getString("body");
                        String image = jsonObject.getString("imageurl");
                        String video = jsonObject.getString("videourl");
                        // Order matches the constructor (title, body, steps, image, video), not
                        // the read order above.
                        pushupModelList.add(new PushupModel(title, body, steps,image,video));

                        // Repeated on each pass, so a fresh adapter over the same list is set per
                        // entry and the loader is hidden once the first entry is added.
                        pushupAdapter = new PushupAdapter(pushupModelList, PushUp.this);
                        recyclerView.setAdapter(pushupAdapter);
                        loader.setVisibility(View.INVISIBLE);
                    }

                    //Hiding the loader also when the array is empty
                    loader.setVisibility(View.INVISIBLE);
                }catch (JSONException e) {
                    loader.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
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
        // Stops this activity's queue's dispatchers; each new instance creates its own queue in
        // onCreate.
        requestQueue.stop();
    }
}
