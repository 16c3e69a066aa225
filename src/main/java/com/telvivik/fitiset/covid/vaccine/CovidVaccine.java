/*
 * Loads vaccine entries from a JSON feed over HTTP and shows them in a vertical list, with a
 * loading animation while the request runs. onCreate wires the views and a Volley queue, then
 * handlingJSON queues one GET request. Its callback parses the "vaccine" array into VaccineModel
 * items and binds a VaccineAdapter to the growing list. The animation is hidden on success, on a
 * parse error and on a request error, and the queue is stopped when the activity is destroyed.
 */
package com.telvivik.fitiset.covid.vaccine;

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

public class CovidVaccine extends AppCompatActivity {
    private RecyclerView recyclerView;
    private LottieAnimationView loader;
    private VaccineAdapter vaccineAdapter;
    private ArrayList<VaccineModel> vaccineModelArrayList;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_vaccine);
        recyclerView=findViewById(R.id.v_recycle);
        loader=findViewById(R.id.loader_1);
        // Fixed size tells the RecyclerView that changes to its items do not change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is created before handlingJSON runs because the response callback appends to
        // it.
        vaccineModelArrayList=new ArrayList<>();
        requestQueue= Volley.newRequestQueue(this);
        handlingJSON();
    }
    private void handlingJSON() {
        loader.setVisibility(View.VISIBLE);
        String url="https://content.example/yoga/master/prevent.json";
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The "vaccine" array and each entry's title, body and imageurl must
                            // be present. A missing key throws JSONException, which ends the loop
                            // and leaves the entries already added on screen.
                            JSONArray jsonArray=response.getJSONArray("vaccine");
                            for (int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                String title=jsonObject.getString("title");
                                String body=jsonObject.getString("body");
                                String image=jsonObject.getString("imageurl");

                                vaccineModelArrayList.add(new VaccineModel(title, body, image));
                                // A new adapter over the same list is set after each entry, so
                                // rows appear as they are parsed. With three entries the list is
                                // rebound three times and ends with all three.
                                vaccineAdapter=new VaccineAdapter(vaccineModelArrayList, CovidVaccine.this);
                                recyclerView.setAdapter(vaccineAdapter);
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
        // Stops the queue started in onCreate so its dispatchers do not run on after the activity.
        requestQueue.stop();
    }
}
