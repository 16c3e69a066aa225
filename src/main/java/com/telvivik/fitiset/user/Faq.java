/*
 * Shows a list of FAQ questions and answers loaded over HTTP. onCreate sets up a vertical
 * RecyclerView and calls json. json resets faqModels, shows the loader, creates a Volley queue and
 * requests a JSON object whose "faq" array becomes FaqModel entries for a FaqAdapter. Both
 * listeners hide the loader, and onDestroy stops the queue.
 */
package com.telvivik.fitiset.user;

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

public class Faq extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RequestQueue requestQueue;
    private LottieAnimationView loader;
    private ArrayList<FaqModel> faqModels;
    private FaqAdapter faqAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        loader=findViewById(R.id.loader_1);
        recyclerView=findViewById(R.id.f_recycle);
        // The RecyclerView's own size does not depend on how many FAQ rows there are.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        json();

    }

    private void json() {
        // A fresh list on each call, so a repeated call does not append to earlier rows.
        faqModels=new ArrayList<>();
        loader.setVisibility(View.VISIBLE);
        // Each call builds its own Volley queue with its own threads; onDestroy stops it.
        requestQueue= Volley.newRequestQueue(this);
        final String jsonUrl="https://content.example/yoga/master/faq.json";
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, jsonUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "faq" key throws JSONException and goes straight to the catch,
                    // with no rows shown.
                    JSONArray jsonArray=response.getJSONArray("faq");
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        // A missing "ques" or "ans" key throws, so entries added before the
                        // failing one stay on screen.
                        String ques=jsonObject.getString("ques");
                        String ans=jsonObject.getString("ans");
                        faqModels.add(new FaqModel(ques,ans));
                        // A new adapter is built on every pass over the same list. With 3 entries,
                        // the third adapter shows all 3 rows.
                        faqAdapter=new FaqAdapter(faqModels,getApplicationContext());
                        recyclerView.setAdapter(faqAdapter);
                        // Hidden once the first row is bound.
                        loader.setVisibility(View.INVISIBLE);
                    }
                    // Hidden again here for an empty "faq" array.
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
                // Network, HTTP or non-object body failures only log, and the list stays empty.
                loader.setVisibility(View.INVISIBLE);
            }
        });
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue that json created, so that no more requests are dispatched after the
        // activity ends.
        requestQueue.stop();
    }
}
