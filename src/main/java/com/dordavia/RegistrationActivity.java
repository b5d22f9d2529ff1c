/*
 * Registration screen that checks an email, username and matching password, then stores the
 * username, email and a salted PBKDF2 hash of the password in the default shared preferences and
 * opens LoginActivity. The click handler on the login view runs the three checks in turn, each
 * writing its result into a boolean field, and saves only when all three are true. Eye icons
 * switch each password field between masked and plain text, and text watchers flag entries over
 * eight characters. newSalt and hashPassword are static and need no activity instance.
 */
package com.dordavia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valnotec.master.R;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class RegistrationActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public EditText usernameInput, emailInput, confirmPasswordInput, passwordInput;
    public TextView loginView;
    public ImageView passwordEyeIcon,confirmPasswordEyeIcon;
    /**
     * Holds either "Show" or "Hide" and starts as "Hide", so the first eye-icon click switches the
     * field to plain text.
     */
    public String passwordVisibilityState = "Hide";
    public String confirmPasswordVisibilityState = "Hide";
    /**
     * Rewritten on every click of the login view before they are combined, so they carry no
     * meaning between clicks.
     */
    public boolean emailValid, usernameValid,passwordValid;
  public   FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        passwordEyeIcon = (ImageView) findViewById(R.id.pass_eye);
        confirmPasswordEyeIcon =(ImageView) findViewById(R.id.con_pass_eye);
        toolbar = findViewById(R.id.toolbar);
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        emailInput = findViewById(R.id.emailAddress);
        loginView = findViewById(R.id.login);
        confirmPasswordInput =findViewById(R.id.confirm_password);


        setSupportActionBar(toolbar);



        // The toolbar's navigation icon acts like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // This view submits the registration rather than opening a login screen directly.
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (emailInput.getText().toString().isEmpty()) {
                    emailInput.setError(getResources().getString(R.string.required));
                    emailValid = false;
                } else {
                    String email = emailInput.getText().toString();
                    boolean isValid = (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches());

                    if (!isValid) {
                        emailInput.setError(getResources().getString(R.string.error_emailnotvalid));
                        emailValid = false;
                    } else {
                        emailValid = true;
                    }
                }



                // These branches accept only a password of exactly eight characters: 7 characters
                // get password_error, 9 characters fail below without a new error here (the
                // watcher's maximum_character error is the one shown), and only at 8 is the
                // confirmation compared.
                if (passwordInput.getText().toString().isEmpty()){
                    passwordInput.setError(getResources().getString(R.string.required));
                    passwordValid=false;

                } else if (passwordInput.getText().length()<8){
                    passwordInput.setError(getResources().getString(R.string.password_error));
                    passwordValid=false;
                }else if (passwordInput.getText().length()>8){
                    passwordValid = false;
                }

                else{
                    // Exact, case-sensitive comparison; a mismatch marks the confirmation field,
                    // not the password field.
                    if(!(passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString()))){
                        confirmPasswordInput.setError(getResources().getString(R.string.not_match));
                        passwordValid=false;
                    }else{
                        passwordValid=true;
                    }



                }


                // Any non-empty text counts, including only spaces, because nothing is trimmed.
                if (usernameInput.getText().toString().isEmpty()) {
                    usernameInput.setError(getResources().getString(R.string.required));
                    usernameValid = false;
                }

                else {
                    usernameValid = true;
                }


                // All three checks run before this test, so every invalid field shows its error at
                // once instead of stopping at the first.
                if (emailValid && passwordValid && usernameValid) {

                    // The keys are written as one batch; apply() saves asynchronously, and a later
                    // registration overwrites these same keys.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RegistrationActivity.this).edit();
                    editor.putString("username", usernameInput.getText().toString());
                    editor.putString("email", emailInput.getText().toString());
                    // Only a salted hash of the password is kept; LoginActivity hashes what is
                    // typed the same way.
                    String salt = newSalt();
                    // The salt is stored next to the hash because hashPassword needs the same salt
                    // to reproduce it.
                    editor.putString("password_salt", salt);
                    editor.putString("password", hashPassword(passwordInput.getText().toString(), salt));
                    editor.putString("isRegistration","OnlyRegistration");
                    editor.apply();

                    // finish() only schedules this activity's removal, so starting LoginActivity
                    // and showing the toast afterwards still work.
                    RegistrationActivity.this.finish();
                    startActivity(new Intent(RegistrationActivity.this,LoginActivity.class));
                    Toast.makeText(getApplicationContext(),"Registration Successfully",Toast.LENGTH_SHORT).show();
                }
            }
        });


        passwordEyeIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // "Show" means plain text is visible, so this branch masks it again.
                if(passwordVisibilityState.equals("Show")){
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisibilityState = "Hide";

                    passwordEyeIcon.setImageResource(R.drawable.ic_password_hide);

                }
                else {

                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEyeIcon.setImageResource(R.drawable.ic_password_visible);
                    passwordVisibilityState = "Show";

                }
                // Places the cursor after the last character again once the transformation has
                // changed.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });

        confirmPasswordEyeIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(confirmPasswordVisibilityState.equals("Show")){
                    confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordVisibilityState = "Hide";
                    confirmPasswordEyeIcon.setImageResource(R.drawable.ic_password_hide);

                }
                else {

                    confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEyeIcon.setImageResource(R.drawable.ic_password_visible);
                    confirmPasswordVisibilityState = "Show";

                }
                // Same cursor placement as for the password field.
                confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns: the text is not cut, so the length check in the login click handler
                // is what rejects it.
                if(s.toString().length()>8){
                    passwordInput.setError(getResources().getString(R.string.maximum_character));
                }
            }
        });

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirmation's length is never checked at submit, but a confirmation longer
                // than eight characters cannot equal an accepted eight-character password.
                if(s.toString().length()>8){
                    confirmPasswordInput.setError(getResources().getString(R.string.maximum_character));
                }
            }
        });


        /* -------------------------------- Firebase Analytics ------------------------------------*/
        analytics = FirebaseAnalytics.getInstance(this);
        // The event is logged with no parameters, so only its name is recorded.
        Bundle bundle = new Bundle();

        analytics.logEvent("VDStatus_and_Wallpaper_RegistrationActivity",bundle);
    }


    /**
     * Draws 16 random bytes and returns them as 24 Base64 characters, ending in two padding
     * characters and with no line break, the form hashPassword decodes.
     */
    public static String newSalt() {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP);
    }

    /** PBKDF2 of the password with the stored salt, as Base64. */
    public static String hashPassword(String password, String salt) {
        try {
            // Runs 10000 iterations for a 256-bit key; a salt that is not valid Base64 makes
            // decode throw, and a null password throws on toCharArray.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256);
            // The 32 derived bytes become a 44-character Base64 string.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm is rethrown unchecked, so callers need no try block, and a
            // failure ends the click before any preference is saved.
            throw new IllegalStateException(e);
        }
    }
}
