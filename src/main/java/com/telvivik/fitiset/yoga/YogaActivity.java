package com.telvivik.fitiset.yoga;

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

public class YogaActivity extends AppCompatActivity
{
    private RecyclerView recyclerView;
    private YogaAdapter yogaAdapter;
    private ArrayList<YogaModel> yogaModelList;
    private RequestQueue requestQueue;
    private LottieAnimationView loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) //Implementing onCreate Method
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yoga_activty); //Setting activity_yoga_activty XML resource File

        recyclerView=findViewById(R.id.y_recycle); //Getting RecyclerView View By its Id
        loader=findViewById(R.id.loader_1);

        // Tells the RecyclerView that changes in adapter content don't change its own size.
        recyclerView.setHasFixedSize(true); //Implementing setHasFixedSize
        recyclerView.setLayoutManager(new LinearLayoutManager(this)); //Setting LinearLayout to the RecyclerView
        // Entries are only appended, never cleared, so running handlingJSON again would list every
        // entry twice.
        yogaModelList=new ArrayList<>(); //New Array List initialized
        requestQueue= Volley.newRequestQueue(this);

        handlingJSON();
    }

    private void handlingJSON()
    {
        // Shown before the request; success, parse failure and network error each hide it again.
        loader.setVisibility(View.VISIBLE);

        // Volley delivers both callbacks on the main thread, so the views can be touched directly
        // here.
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, "https://data.example/yoga/master/db.json", null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) //Implementing onResponse method
            {
                try //Implementing try-catch method
                {
                    // Throws JSONException if the response has no "yoga" array, which lands in the
                    // catch below with nothing listed.
                    JSONArray jsonArray=response.getJSONArray("yoga"); //Getting the JSONArray from JSON Object

                    //Making an iteration of the array
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        //Getting the object in an iterative way
                        JSONObject jsonObject=jsonArray.getJSONObject(i);

                        // All six keys are required; a missing one throws and stops the loop, but
                        // entries already added stay shown because the adapter is set on every
                        // pass.
                        String title= jsonObject.getString("title");
                        String body= jsonObject.getString("body");
                        String steps= jsonObject.getString("steps");
                        String benefits= jsonObject.getString("benefits");
                        String image= jsonObject.getString("imageurl");
                        String video= jsonObject.getString("videoUrl");

                        //Now deploying the data inside the model class
                        YogaModel yogaModel=new YogaModel(title, steps, benefits, body, image, video);

                        //Adding single index of data object into the modelArray
                        yogaModelList.add(yogaModel);

                        //Creating Adapter Class
                        yogaAdapter=new YogaAdapter(yogaModelList, YogaActivity.this);

                        //Setting the YogaAdapter for the recyclerView
                        recyclerView.setAdapter(yogaAdapter);

                        // Hides the loader as soon as the first entry is shown.
                        loader.setVisibility(View.INVISIBLE);
                    }

                    //Hiding the loader also when the array is empty
                    loader.setVisibility(View.INVISIBLE);
                }
                catch (JSONException e)
                {
                    // Entries parsed before the failure remain in the list and on screen.
                    loader.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) //Implementing on ErrorResponse Method
            {
                error.printStackTrace();
                loader.setVisibility(View.INVISIBLE);
            }
        });

        //Finally adding the request to the queue
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
