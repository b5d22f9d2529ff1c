/*
 * Builds the sign-in screen: onCreate binds the toolbar and fields, and the login click handler
 * validates input, compares it with the stored account, then either opens the video list or shows
 * an error.
 */
package com.dordavia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valnotec.master.R;

/**
 * Signs in the account that RegistrationActivity stored in the default prefs: the email must match
 * the stored one, and the password's salted hash the stored hash. On success the account is
 * marked "isRegistration" = "yes" and the user's videos are shown.
 */
public class LoginActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public EditText emailInput, passwordInput;
    public TextView loginView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        toolbar = findViewById(R.id.toolbar);
        emailInput = findViewById(R.id.emailAddress);
        passwordInput = findViewById(R.id.password);
        loginView = findViewById(R.id.login);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon acts the same as the system Back button.
                onBackPressed();
            }
        });

        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Both fields are checked before returning, so an empty email and an empty
                // password each show their own error at once.
                if (email.isEmpty()) {
                    emailInput.setError(getResources().getString(R.string.required));
                }
                if (password.isEmpty()) {
                    passwordInput.setError(getResources().getString(R.string.required));
                }
                if (email.isEmpty() || password.isEmpty()) {
                    return;
                }

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                // The && chain short-circuits: hashing runs only when the email matches and a salt
                // is stored, so an account without a salt can never sign in.
                if (email.equals(preferences.getString("email", "")) && preferences.contains("password_salt")
                        && RegistrationActivity.hashPassword(password, preferences.getString("password_salt", "")).equals(preferences.getString("password", ""))) {
                    // The flag is written before leaving; apply() saves it in the background.
                    preferences.edit().putString("isRegistration", "yes").apply();
                    // Finishing takes this screen off the back stack, so Back from the video list
                    // does not return to the login form.
                    LoginActivity.this.finish();
                    startActivity(new Intent(LoginActivity.this, UserVideoActivity.class));
                    Toast.makeText(getApplicationContext(), "Login Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    // A wrong email and a wrong password both show the same error on the password
                    // field.
                    passwordInput.setError(getResources().getString(R.string.login_error));
                }
            }
        });
    }
}
