/*
 * Shows a scrollable list of curl exercises loaded as JSON from a fixed URL. onCreate binds the
 * RecyclerView and the Lottie loader, creates a Volley queue for this activity and calls
 * handlingJSON. handlingJSON shows the loader and queues one GET request. Its response listener
 * turns each entry of the "curl" array into a CurlModel in curlModelList and hands that list to a
 * CurlAdapter, and both the success and error paths hide the loader. onDestroy stops the queue.
 */
package com.telvivik.fitiset.gym.curl;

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

public class Curl extends AppCompatActivity {
    private RecyclerView recyclerView;
    private CurlAdapter curlAdapter;
    /**
     * Backing list shared by reference with every CurlAdapter built in the response listener;
     * entries are only appended, in array order.
     */
    private ArrayList<CurlModel> curlModelList;
    /**
     * Created in onCreate for this activity alone and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private LottieAnimationView loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curl);
        recyclerView = findViewById(R.id.c_recycle);
        loader = findViewById(R.id.loader_1);
        // Tells RecyclerView that changes in adapter content never change its own size, so it can
        // skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        curlModelList = new ArrayList<>();
        // The queue must exist before handlingJSON runs, because that method adds its request to
        // it.
        requestQueue = Volley.newRequestQueue(Curl.this);
        handlingJSON();
    }
    private void handlingJSON() {
        loader.setVisibility(View.VISIBLE);
        String url = "https://raw.githubusercontent.com/example-user/yoga/master/curl.json";
        // GET with a null body; Volley parses the reply as a JSONObject and delivers success or
        // failure to these listeners on the main thread, so they can touch views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                try{
                    // Throws JSONException if the key is absent or is not an array; the catch then
                    // hides the loader and the list stays empty.
                    JSONArray jsonArray = object.getJSONArray("curl");

                    // An empty "curl" array skips the loop, so no adapter is set; the loader is
                    // hidden after it.
                    for(int i = 0; i<jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws if a key is missing, so one incomplete entry ends the
                        // loop while earlier entries stay listed: if entry 2 lacks "videourl",
                        // entries 0 and 1 show and the rest are dropped.
                        String title = jsonObject.getString("title");
                        String steps = jsonObject.getString("steps");
                        String body = jsonObject.getString("body");
                        String image = jsonObject.getString("imageurl");
                        String video = jsonObject.getString("videourl");
                        // Arguments follow the constructor's order (title, body, steps, image,
                        // video), not the order the keys are read above.
                        curlModelList.add(new CurlModel(title, body, steps,image, video));

                        // Runs on every pass, wrapping the same list in a new adapter each time,
                        // so the loader is already hidden after the first entry.
                        curlAdapter = new CurlAdapter(curlModelList, Curl.this);
                        recyclerView.setAdapter(curlAdapter);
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
                loader.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this activity's queue's dispatchers; each new instance builds its own queue in
        // onCreate.
        requestQueue.stop();
    }
}
