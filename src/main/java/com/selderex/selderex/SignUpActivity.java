/*
 * Creates an email/password account with Firebase Authentication from three form fields, then sets
 * the entered name as the new user's display name and moves to the main screen. The button's
 * progress animation starts when the request is sent and is reverted only on failure, where the
 * error message is shown as a toast. On success a "firstRun" preference is set to false before
 * MainActivity starts and this screen finishes.
 */
package com.selderex.selderex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Objects;

public class SignUpActivity extends AppCompatActivity {

    private MaterialEditText password;
    private MaterialEditText email;
    private MaterialEditText name;
    private CircularProgressButton signUp;
    private FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Initialising

        name = findViewById(R.id.signup_username_new);
        email = findViewById(R.id.signup_email_new);
        password = findViewById(R.id.signup_password_new);
        signUp = findViewById(R.id.signup_button_new);

        firebaseAuth = FirebaseAuth.getInstance();

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireNonNull throws at once if a field returns no Editable, rather than
                // passing on a null.
                final String userName = Objects.requireNonNull(name.getText()).toString();
                final String userEmail = Objects.requireNonNull(email.getText()).toString();
                String userPass = Objects.requireNonNull(password.getText()).toString();

                // matches("") is true only for a string with no characters, so a field holding
                // only spaces passes this check.
                if(userEmail.matches("") || userName.matches("") || userPass.matches("")) {
                    Toast.makeText(SignUpActivity.this, "Please fill all details", Toast.LENGTH_SHORT).show();
                } else {
                    signUp.startAnimation();

                    firebaseAuth.createUserWithEmailAndPassword(userEmail, password.getText().toString())
                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    // An unsuccessful task does nothing here. Its exception
                                    // reaches the failure listener below, which reverts the button
                                    // and shows the message.
                                    if(task.isSuccessful()) {
                                        UserProfileChangeRequest setName = new UserProfileChangeRequest.Builder().setDisplayName(userName).build();
                                        // The profile update runs asynchronously and its result is
                                        // not observed, so navigation goes ahead at once.
                                        firebaseAuth.getCurrentUser().updateProfile(setName);
                                        startIntent();
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            signUp.revertAnimation();
                            Toast.makeText(SignUpActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void startIntent() {
        // false the firstRun flag
        SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
        editor.putBoolean("firstRun", false);
        editor.apply();

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task. Together
        // with finish() below, this keeps the signup screen off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    //Disposing the loading button for memory leaks
    @Override
    protected void onDestroy() {
        super.onDestroy();
        signUp.dispose();
    }
}
