/*
 * Shows the signed-in user's profile and lets them replace its picture. Views are bound and the
 * user's phone number is read once in onCreate. When a user is signed in, onStart attaches two
 * live listeners to the database node Users/<phone>: one fills name, phone, mail and picture, the
 * other the step count. Picking a picture takes two rounds through onActivityResult. The gallery
 * result opens a square crop screen, and the crop result is uploaded to storage as
 * profile_img/<phone>.jpg; its download URL is then written to the node's Image child, which the
 * profile listener renders. onDestroy detaches both listeners.
 */
package com.telvivik.fitiset.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.telvivik.fitiset.R;
import com.telvivik.fitiset.register.MainActivity;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserProfile extends AppCompatActivity {
    //view
    private View addImage;
    private CircleImageView uImage;
    /**
     * uBName and uName both receive the same user name from the profile listener.
     */
    private TextView uBName, uName, uEmail, uPhone, uSteps;
    /**
     * loader covers the profile load; progressBar covers a picture upload.
     */
    private LottieAnimationView loader;
    private ProgressBar progressBar;
    private ImageView back;
    //firebase
    private DatabaseReference reference;
    /**
     * Both listeners sit on the same Users/<phone> node and are set together in onStart, so
     * stepsListener is non-null whenever userListener is, which the paired removals rely on.
     */
    private ValueEventListener userListener, stepsListener;
    /**
     * Points at the profile_img folder; each user's picture goes to one file named after the phone
     * number, so a new upload replaces the old one.
     */
    private StorageReference storageReference;
    private FirebaseAuth firebaseAuth;
    //constant
    private static final int IMG_RC = 102;

    /**
     * The signed-in user's phone number, used both as the database key under Users and as the
     * picture file name.
     */
    private String phoneId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        initUI();
        handleClicks();
        initUI();
        // Going back starts MainActivity anew and finishes this screen rather than returning
        // through the back stack.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserProfile.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Binds every view and reads the phone number from the current Firebase user; getCurrentUser()
     * is dereferenced directly, so a user must be signed in before this screen opens.
     */
    private void initUI() {
        addImage = findViewById(R.id.user_add_image);
        uImage = findViewById(R.id.user_image);
        uName = findViewById(R.id.user_user_name);
        uBName = findViewById(R.id.user_name);
        uEmail = findViewById(R.id.user_email);
        uPhone = findViewById(R.id.user_phone);
        loader = findViewById(R.id.loader);
        progressBar = findViewById(R.id.p_bar);
        back = findViewById(R.id.lottie_1);
        uSteps = findViewById(R.id.steps);
        //firebase
        firebaseAuth = FirebaseAuth.getInstance();
        phoneId = firebaseAuth.getCurrentUser().getPhoneNumber();
        storageReference = FirebaseStorage.getInstance().getReference().child("profile_img");
    }

    private void handleClicks() {
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importImage();
            }
        });
    }

    /**
     * Opens any app that can return an image; the chosen content URI comes back to
     * onActivityResult under IMG_RC.
     */
    private void importImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, IMG_RC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // First round: a picked image is handed to the crop screen with a 1:1 aspect ratio and
        // guidelines shown, so the stored picture is square.
        if (requestCode == IMG_RC && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                CropImage.activity(uri)
                        .setAspectRatio(1, 1)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);

            }
        }

        // result of the crop screen
        if (requestCode == 203) {
            // The progress bar stays up until one of the upload chain's success or failure
            // callbacks hides it.
            progressBar.setVisibility(View.VISIBLE);
            CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri uri = activityResult.getUri();
                // The upload, the download-URL lookup and the database write run one after
                // another, each started only from the previous step's success callback.
                final StorageReference imgPath = storageReference.child(phoneId + ".jpg");
                imgPath.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(final UploadTask.TaskSnapshot taskSnapshot) {
                        taskSnapshot.getStorage().getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                            @Override
                            public void onComplete(@NonNull Task<Uri> task) {
                                if (task.isSuccessful()) {
                                    // reference is the Users/<phone> node set by setData in
                                    // onStart; writing Image there makes the profile listener fire
                                    // and reload the picture through Glide.
                                    String imageUri = task.getResult().toString();
                                    reference.child("Image").setValue(imageUri).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                progressBar.setVisibility(View.GONE);
                                                Snackbar.make(uName, "Profile Image Uploaded Successfully", Snackbar.LENGTH_LONG).show();
                                            }
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            progressBar.setVisibility(View.GONE);
                                            Snackbar.make(uName, e.getMessage(), Snackbar.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            // A download-URL task that completes unsuccessfully is ignored by the
                            // onComplete above and cleaned up here instead.
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                progressBar.setVisibility(View.GONE);
                                Snackbar.make(uName, e.getMessage(), Snackbar.LENGTH_LONG).show();
                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    // A failed upload hides the progress bar and shows the exception message; no
                    // later step runs.
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressBar.setVisibility(View.GONE);
                        Snackbar.make(uName, e.getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                });

            } else {
                // Cropping was cancelled or failed: nothing is uploaded.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Attaches the live profile listener to Users/<phone>; it fires once with the current data and
     * again on every change under the node, including the Image write from an upload.
     */
    private void setData() {
        loader.setVisibility(View.VISIBLE);
        reference = FirebaseDatabase.getInstance().getReference("Users").child(phoneId);
        // Each start replaces the last one's listeners; onDestroy removes them.
        if (userListener != null) {
            reference.removeEventListener(userListener);
            reference.removeEventListener(stepsListener);
        }
        userListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each of the four fields is checked on its own, so a missing child shows its
                // placeholder (username, Phone Number, Email Id, the avatar drawable) without
                // affecting the others, and the loader hides on the first snapshot whatever it
                // holds.
                if (dataSnapshot.exists() && dataSnapshot.hasChild("user")) {
                    String name = dataSnapshot.child("user").getValue(String.class);
                    uBName.setText(name);
                    uName.setText(name);
                    loader.setVisibility(View.GONE);
                } else {
                    uName.setText("username");
                    uBName.setText("username");
                    loader.setVisibility(View.GONE);
                }
                if (dataSnapshot.exists() && dataSnapshot.hasChild("num")) {
                    String num = dataSnapshot.child("num").getValue(String.class);
                    uPhone.setText(num);
                    loader.setVisibility(View.GONE);
                } else {
                    uPhone.setText("Phone Number");
                    loader.setVisibility(View.GONE);
                }
                if (dataSnapshot.exists() && dataSnapshot.hasChild("mail")) {
                    String mail = dataSnapshot.child("mail").getValue(String.class);
                    uEmail.setText(mail);
                    loader.setVisibility(View.GONE);
                } else {
                    uEmail.setText("Email Id");
                    loader.setVisibility(View.GONE);
                }
                if (dataSnapshot.exists() && dataSnapshot.hasChild("Image")) {
                    // The stored value is the download URL written in onActivityResult.
                    String image = dataSnapshot.child("Image").getValue(String.class);
                    Glide.with(getApplicationContext()).load(image).into(uImage);
                } else {
                    uImage.setImageResource(R.drawable.avatar);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(UserProfile.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                loader.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userListener != null) {
            reference.removeEventListener(userListener);
            reference.removeEventListener(stepsListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        loader.setVisibility(View.VISIBLE);
        firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth.getCurrentUser() != null) {
            setData();
            loadTotalSteps();
        }
    }

    /**
     * Rereads the phone number and adds a second listener on the same user node that shows the
     * Distance child in uSteps, falling back to 00000 when it is absent.
     */
    private void loadTotalSteps() {
        phoneId = firebaseAuth.getCurrentUser().getPhoneNumber();
        reference = FirebaseDatabase.getInstance().getReference("Users").child(phoneId);
        stepsListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists() && dataSnapshot.hasChild("Distance")) {
                    String steps = dataSnapshot.child("Distance").getValue(String.class);
                    uSteps.setText(steps);

                } else {
                    uSteps.setText("00000");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(UserProfile.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
