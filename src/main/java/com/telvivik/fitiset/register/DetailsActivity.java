package com.telvivik.fitiset.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.telvivik.fitiset.R;

import java.util.HashMap;
import java.util.Map;

/**
 * New-user form: name and email are saved with the phone number under Users/<phone>, then
 * MainActivity opens. The number comes from the "phone" extra, else from the signed-in user.
 */
public class DetailsActivity extends AppCompatActivity {

    private EditText etName, etMail;
    private Button saveBtn;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        etName = findViewById(R.id.d_name);
        etMail = findViewById(R.id.d_mail);
        saveBtn = findViewById(R.id.d_save);
        phone = getIntent().getStringExtra("phone");
        if (phone == null) {
            phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        }

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDetails();
            }
        });
    }

    private void saveDetails() {
        String name = etName.getText().toString().trim();
        String mail = etMail.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            etName.setError("Name can not be empty");
        } else if (TextUtils.isEmpty(mail)) {
            etMail.setError("Email can not be empty");
        } else {
            Map<String, Object> details = new HashMap<>();
            details.put("num", phone);
            details.put("user", name);
            details.put("mail", mail);
            // Written as children, so the coins and distances already in the record stay. The push
            // token needs Google Play services, which this host lacks, so none is saved.
            FirebaseDatabase.getInstance().getReference("Users").child(phone)
                    .updateChildren(details)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                startActivity(new Intent(DetailsActivity.this, MainActivity.class));
                                finish();
                            }
                        }
                    });
        }
    }
}
