/*
 * Sign-in screen with its sign-up form. Email accounts log in with userLogin, register with signUp
 * (name, email, password, phone and an optional picture; auth_type "email") and can ask for a
 * password reset (getForgotPassword). Google accounts go through Google Sign-In (DEFAULT_SIGN_IN
 * with email, as DashboardActivity builds it for sign-out): the account is registered with
 * auth_type "google" (the account id as its password; an account that exists already is kept) and
 * then logged in. A login stores the session and the user's details in the preferences and opens
 * the dashboard anew, signed in.
 */
package com.lorrator.iasmantra.Activities.Auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorrator.iasmantra.DashboardActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.AuthModel.LoginModel;
import com.lorrator.iasmantra.model.CommonModel.CommonResponseModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.MyAppPrefsManager;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.lorrator.iasmantra.utils.Utilities;
import com.lorrator.iasmantra.utils.ValidateInputs;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult uses to tell a Google sign-in result from a picked
     * picture.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;
    /**
     * Request code of the picture chooser opened from signup_img.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    /**
     * Both forms live in one layout, and only one is visible at a time. The goto_signup and
     * goto_login links switch them, and so does a successful sign-up.
     */
    LinearLayout login_lay, signup_lay;
    EditText etEmail, etPassword, etSignName, etSignEmail, etSignPassword, etSignPhone;
    Button login_btn, google_signin_btn, signup_btn;
    TextView forgot_password, goto_signup, goto_login;
    ImageView signup_img;

    /**
     * Uri of the picture chosen for sign-up. It stays null until the chooser returns one, and
     * while it is null no image part is sent.
     */
    Uri signupImage = null;
    /**
     * Shown before every request and hidden in each of its callbacks.
     */
    DialogLoader dialogLoader;
    UserPrefManager userPrefManager;
    MyAppPrefsManager myAppPrefsManager;
    GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        login_lay = findViewById(R.id.login_lay);
        signup_lay = findViewById(R.id.signup_lay);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        etSignName = findViewById(R.id.etSignName);
        etSignEmail = findViewById(R.id.etSignEmail);
        etSignPassword = findViewById(R.id.etSignPassword);
        etSignPhone = findViewById(R.id.etSignPhone);
        login_btn = findViewById(R.id.login_btn);
        google_signin_btn = findViewById(R.id.google_signin_btn);
        signup_btn = findViewById(R.id.signup_btn);
        forgot_password = findViewById(R.id.forgot_password);
        goto_signup = findViewById(R.id.goto_signup);
        goto_login = findViewById(R.id.goto_login);
        signup_img = findViewById(R.id.signup_img);

        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        userPrefManager = new UserPrefManager(this);
        myAppPrefsManager = new MyAppPrefsManager(this);

        // The login below uses the account's email, which Google Sign-In only returns when
        // requestEmail is set.
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        goto_signup.setOnClickListener(v -> {
            login_lay.setVisibility(View.GONE);
            signup_lay.setVisibility(View.VISIBLE);
        });
        goto_login.setOnClickListener(v -> {
            signup_lay.setVisibility(View.GONE);
            login_lay.setVisibility(View.VISIBLE);
        });

        // The email is trimmed but the password is not, so spaces in a password are kept. Checks
        // stop at the first invalid field, and only that field gets an error.
        login_btn.setOnClickListener(v -> {
            String email = etEmail.getText().toString().trim();
            String password = etPassword.getText().toString();
            if (!ValidateInputs.isValidEmail(email)) {
                etEmail.setError("Invalid Email");
                return;
            }
            if (!ValidateInputs.isValidInput(password)) {
                etPassword.setError("Invalid Password");
                return;
            }
            login(email, password, false);
        });

        // Reads the login form's email field, not the sign-up one, so the user types the address
        // there first.
        forgot_password.setOnClickListener(v -> {
            String email = etEmail.getText().toString().trim();
            if (!ValidateInputs.isValidEmail(email)) {
                etEmail.setError("Enter Your Email");
                return;
            }
            dialogLoader.showProgressDialog();
            APIClient.getInstance().getForgotPassword(email).enqueue(new Callback<CommonResponseModel>() {
                @Override
                public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                    dialogLoader.hideProgressDialog();
                    if (response.isSuccessful()) {
                        // The server's message is shown either way, in green when success is "1"
                        // and in red otherwise.
                        showSnackbar(response.body().getMessage(), response.body().getSuccess().equals("1") ? R.color.green_active : R.color.red_active);
                    } else {
                        // A non-2xx reply gets this fixed text instead of any server message.
                        showSnackbar("Facing Issue With Connectivity", R.color.red_active);
                    }
                }

                @Override
                public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                    dialogLoader.hideProgressDialog();
                    showSnackbar("Please Try Again", R.color.red_active);
                }
            });
        });

        signup_img.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The chosen picture comes back in onActivityResult under PICK_IMAGE_REQUEST.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
        });

        // Fields are checked in the order name, email, password, phone, and the first invalid one
        // stops the sign-up.
        signup_btn.setOnClickListener(v -> {
            String name = etSignName.getText().toString().trim();
            String email = etSignEmail.getText().toString().trim();
            String password = etSignPassword.getText().toString();
            String phone = etSignPhone.getText().toString().trim();
            if (!ValidateInputs.isValidInput(name)) {
                etSignName.setError("Invalid Name");
                return;
            }
            if (!ValidateInputs.isValidEmail(email)) {
                etSignEmail.setError("Invalid Email");
                return;
            }
            if (!ValidateInputs.isValidInput(password)) {
                etSignPassword.setError("Invalid Password");
                return;
            }
            if (!ValidateInputs.isValidPhoneNo(phone)) {
                etSignPhone.setError("Invalid Phone No");
                return;
            }
            MultipartBody.Part image = null;
            if (signupImage != null) {
                // A picture that can't be read stops the sign-up before any request is sent.
                try {
                    image = Utilities.imagePart(this, "image", signupImage);
                } catch (IOException e) {
                    showSnackbar("Unable To Read The Picture", R.color.red_active);
                    return;
                }
            }
            dialogLoader.showProgressDialog();
            // Every field goes as a text/plain part through text(), with auth_type "email".
            APIClient.getInstance().signUp(text(name), text(email), text(password), text(phone), text("email"), image).enqueue(new Callback<CommonResponseModel>() {
                @Override
                public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                    dialogLoader.hideProgressDialog();
                    if (response.isSuccessful()) {
                        // After a successful sign-up the login form opens with the email filled
                        // in, and the user still has to type the password.
                        if (response.body().getSuccess().equals("1")) {
                            signup_lay.setVisibility(View.GONE);
                            login_lay.setVisibility(View.VISIBLE);
                            etEmail.setText(email);
                            showSnackbar(response.body().getMessage(), R.color.green_active);
                        } else {
                            showSnackbar(response.body().getMessage(), R.color.red_active);
                        }
                    } else {
                        showSnackbar("Facing Issue With Connectivity", R.color.red_active);
                    }
                }

                @Override
                public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                    dialogLoader.hideProgressDialog();
                    showSnackbar("Please Try Again", R.color.red_active);
                }
            });
        });

        // The result arrives in onActivityResult under RC_GOOGLE_SIGN_IN.
        google_signin_btn.setOnClickListener(v -> startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_GOOGLE_SIGN_IN));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code isn't checked here. A cancelled or failed sign-in makes getResult throw
        // ApiException, which ends in the snackbar.
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                googleSignIn(account.getDisplayName(), account.getEmail(), account.getId());
            } catch (ApiException e) {
                showSnackbar("Google Sign In Failed", R.color.red_active);
            }
        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            signupImage = data.getData();
            signup_img.setImageURI(signupImage);
        }
    }

    // A Google account is registered (kept if it exists already) and then logged in with its id.
    private void googleSignIn(String name, String email, String id) {
        dialogLoader.showProgressDialog();
        // The account id doubles as the password, the phone is left empty, no picture is sent and
        // auth_type is "google".
        APIClient.getInstance().signUp(text(name), text(email), text(id), text(""), text("google"), null).enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                dialogLoader.hideProgressDialog();
                // The sign-up reply isn't inspected, so any response, including a rejection for an
                // existing account, goes on to log in. Only a failed call stops here.
                login(email, id, true);
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                showSnackbar("Please Try Again", R.color.red_active);
            }
        });
    }

    /**
     * Shared by the email form (googleAuth false) and Google sign-in (googleAuth true, with the
     * account id as the password).
     */
    private void login(String email, String password, boolean googleAuth) {
        dialogLoader.showProgressDialog();
        APIClient.getInstance().userLogin(email, password).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {
                        // The session and user details are saved before the logged-in flag is set,
                        // so the flag never points at an empty session.
                        userPrefManager.setAuthToken(response.body().getToken());
                        userPrefManager.setUserName(response.body().getName());
                        userPrefManager.setUser_email(response.body().getEmail());
                        userPrefManager.setUserPhone(response.body().getPhone());
                        // Records which kind of account signed in.
                        userPrefManager.setGoogleAuth(googleAuth);
                        myAppPrefsManager.setUserLoggedIn(true);

                        Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                        // Clears the task so Back from the dashboard can't return to this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        showSnackbar(response.body().getMessage(), R.color.red_active);
                    }
                } else {
                    showSnackbar("Facing Issue With Connectivity", R.color.red_active);
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                showSnackbar("Please Try Again", R.color.red_active);
            }
        });
    }

    /**
     * Wraps a value as a text/plain part. Null becomes "", so a Google account without a display
     * name sends an empty name.
     */
    private RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }

    private void showSnackbar(String message, int color) {
        // Anchored to login_btn. The color argument is a color resource id, resolved here with
        // ContextCompat.
        Snackbar snackbar = Snackbar.make(login_btn, message, Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(ContextCompat.getColor(this, color));
        snackbar.show();
    }
}
