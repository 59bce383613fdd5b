/*
 * The signed-in user's profile: shows the details from getProfile and lets the user change the
 * address (updateAddress), the password (updatePassword: old, new and confirmation) and the
 * picture (updateProfilePic, a picture picked from the device sent as the multipart part "image").
 * It also opens Refer & Earn. A session the server no longer knows ("4") logs out.
 */
package com.lorrator.iasmantra.Activities.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorrator.iasmantra.Activities.ReferEarn.ReferEarn;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.CommonModel.CommonResponseModel;
import com.lorrator.iasmantra.model.ProfileModel.ProfileModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.lorrator.iasmantra.utils.Constants;
import com.lorrator.iasmantra.utils.Utilities;
import com.lorrator.iasmantra.utils.ValidateInputs;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The address, password and picture updates all use a Callback from commonCallback, so they report
 * results the same way, and each success reloads the profile through getProfile.
 */
public class ProfileActivty extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks to recognise the image picker's reply.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    ImageView backbtn;
    CircleImageView profile_img;
    TextView profile_name, profile_email, profile_phone, profile_subject, change_pic;
    EditText etAddress, etOldPassword, etNewPassword, etConfirmPassword;
    Button update_address_btn, update_password_btn, refer_earn_btn;

    UserPrefManager userPrefManager;
    DialogLoader dialogLoader;
    /**
     * Supplies the media base URL that is put before the profile picture's path.
     */
    Constants constants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        backbtn = findViewById(R.id.backbtn);
        profile_img = findViewById(R.id.profile_img);
        change_pic = findViewById(R.id.change_pic);
        profile_name = findViewById(R.id.profile_name);
        profile_email = findViewById(R.id.profile_email);
        profile_phone = findViewById(R.id.profile_phone);
        profile_subject = findViewById(R.id.profile_subject);
        etAddress = findViewById(R.id.etAddress);
        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        update_address_btn = findViewById(R.id.update_address_btn);
        update_password_btn = findViewById(R.id.update_password_btn);
        refer_earn_btn = findViewById(R.id.refer_earn_btn);

        userPrefManager = new UserPrefManager(this);
        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        constants = new Constants();

        backbtn.setOnClickListener(v -> onBackPressed());
        refer_earn_btn.setOnClickListener(v -> startActivity(new Intent(ProfileActivty.this, ReferEarn.class)));

        // Opens a chooser for any image type; the chosen picture comes back through
        // onActivityResult with PICK_IMAGE_REQUEST.
        change_pic.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
        });

        update_address_btn.setOnClickListener(v -> {
            // The address is trimmed before it is checked and sent, so leading and trailing spaces
            // never reach the server.
            String address = etAddress.getText().toString().trim();
            if (!ValidateInputs.isValidInput(address)) {
                etAddress.setError("Invalid Address");
                return;
            }
            // The loader is shown only after input passes validation, so a rejected field never
            // leaves it on screen.
            dialogLoader.showProgressDialog();
            APIClient.getInstance().updateAddress(userPrefManager.getAuthToken(), address).enqueue(commonCallback());
        });

        update_password_btn.setOnClickListener(v -> {
            // Passwords are sent exactly as typed, without trimming, so spaces count as
            // characters.
            String oldPassword = etOldPassword.getText().toString();
            String newPassword = etNewPassword.getText().toString();
            String confirmPassword = etConfirmPassword.getText().toString();
            // The fields are checked in order, and the first invalid one gets the error and stops
            // the click, so nothing is sent until all three pass.
            if (!ValidateInputs.isValidInput(oldPassword)) {
                etOldPassword.setError("Invalid Password");
                return;
            }
            if (!ValidateInputs.isValidInput(newPassword)) {
                etNewPassword.setError("Invalid Password");
                return;
            }
            if (!ValidateInputs.isValidInput(confirmPassword)) {
                etConfirmPassword.setError("Invalid Password");
                return;
            }
            dialogLoader.showProgressDialog();
            // All three values go to the server; whether the new password and its confirmation
            // match is not compared here.
            APIClient.getInstance().updatePassword(userPrefManager.getAuthToken(), oldPassword, newPassword, confirmPassword).enqueue(commonCallback());
        });

        // Called last, once every view and listener is in place, so the reply always finds its
        // fields.
        getProfile();
    }

    private void getProfile() {
        // Also runs after each successful update, so the loader appears a second time for the
        // reload.
        dialogLoader.showProgressDialog();
        APIClient.getInstance().getProfile(userPrefManager.getAuthToken()).enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {
                        profile_name.setText(response.body().getName());
                        profile_email.setText(response.body().getEmail());
                        profile_phone.setText(response.body().getPhone());
                        profile_subject.setText(response.body().getOptionalSubject());
                        etAddress.setText(response.body().getAddress());
                        // The picture URL is the media base joined directly to the path in the
                        // reply, with no separator added here.
                        Glide.with(ProfileActivty.this)
                                .load(constants.getMEDIA_BASE() + response.body().getProfile())
                                .into(profile_img);
                    } else if (response.body().getSuccess().equals("4")) {
                        userPrefManager.Logout();
                        finishAffinity();
                    } else {
                        showSnackbar(response.body().getMessage(), R.color.red_active);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                showSnackbar("Please Try Again", R.color.red_active);
            }
        });
    }

    /**
     * Builds a new Callback for each request; it shares only this activity's views and loader, so
     * concurrent updates do not share any other state.
     */
    private Callback<CommonResponseModel> commonCallback() {
        return new Callback<CommonResponseModel>() {
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {
                        // The password fields are cleared after any successful update, including
                        // address and picture changes, so a typed password is never left on
                        // screen.
                        etOldPassword.setText("");
                        etNewPassword.setText("");
                        etConfirmPassword.setText("");
                        showSnackbar(response.body().getMessage(), R.color.green_active);
                        // Reloads the profile so the screen shows what the server stored, such as
                        // a newly uploaded picture.
                        getProfile();
                    } else if (response.body().getSuccess().equals("4")) {
                        userPrefManager.Logout();
                        finishAffinity();
                    } else {
                        showSnackbar(response.body().getMessage(), R.color.red_active);
                    }
                } else {
                    // An HTTP error status gets a connectivity message here, whereas getProfile
                    // shows nothing for one.
                    showSnackbar("Facing Issue With Connectivity", R.color.red_active);
                }
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                showSnackbar("Please Try Again", R.color.red_active);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four conditions must hold; a cancelled picker returns RESULT_CANCELED, or data
        // without a URI, and is ignored.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // Utilities.imagePart builds the multipart part named "image" from the picked URI
                // and can throw IOException. The loader is shown only after the part is built, so
                // a read failure never leaves it on screen.
                MultipartBody.Part image = Utilities.imagePart(this, "image", data.getData());
                dialogLoader.showProgressDialog();
                APIClient.getInstance().updateProfilePic(userPrefManager.getAuthToken(), image).enqueue(commonCallback());
            } catch (IOException e) {
                showSnackbar("Unable To Read The Picture", R.color.red_active);
            }
        }
    }

    /**
     * Anchored to the back button, which exists from onCreate on, so every message can use the
     * same anchor.
     */
    private void showSnackbar(String message, int color) {
        Snackbar snackbar = Snackbar.make(backbtn, message, Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(ContextCompat.getColor(this, color));
        snackbar.show();
    }
}
