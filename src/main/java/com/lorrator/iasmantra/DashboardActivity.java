/*
 * Runs the app's main screen: a side drawer that swaps fragments into the single
 * R.id.fragment_home container, plus three independent network calls whose callbacks update the
 * screen. The profile call fills the drawer header, the notification call picks the bell icon, and
 * the logout call runs when the logout row is tapped. onCreate must run first, because it creates
 * the preference managers, the fragment manager and the view references that naviagtionDrawer, the
 * drawer listener and onNavigationItemSelected all read. The login flag in MyAppPrefsManager picks
 * the branch at each entry point, and guests go to LoginActivity instead of the profile or
 * transactions screens. When the server reports the session as over (code "4") or a logout
 * succeeds, UserPrefManager.Logout runs and then finishAffinity, which closes this activity and
 * those below it in the task.
 */
package com.lorrator.iasmantra;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrator.iasmantra.Activities.Auth.LoginActivity;
import com.lorrator.iasmantra.Activities.Notification.NotificationActivity;
import com.lorrator.iasmantra.Activities.Profile.ProfileActivty;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.fragments.Fragment_ContactUs;
import com.lorrator.iasmantra.fragments.Fragment_Home;
import com.lorrator.iasmantra.fragments.Fragment_Transactions;
import com.lorrator.iasmantra.model.CommonModel.CommonResponseModel;
import com.lorrator.iasmantra.model.NotificationModel.NotificationModel;
import com.lorrator.iasmantra.model.ProfileModel.ProfileModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.MyAppPrefsManager;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.lorrator.iasmantra.services.MyFirebaseInstanceIDService;
import com.lorrator.iasmantra.utils.Constants;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the navigation listener, so every drawer menu tap goes through
 * onNavigationItemSelected on this activity.
 */
public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{

    // Variables
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ImageView menuIcon;
    LinearLayout contentView;
    TextView user_name,email;
    CircleImageView notificationBell,displayImageView;
    CardView cardView;
    FrameLayout logout_lay;
    DialogLoader dialogLoader;
    GoogleSignInClient mGoogleSignInClient;
    static final float END_SCALE = 0.7f;
    Constants constants;
    UserPrefManager userPrefManager;
    MyAppPrefsManager myAppPrefsManager;
    /**
     * Holds the fragment most recently put into the container; each menu choice creates a new
     * instance rather than reusing this one.
     */
    Fragment fragment;
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Setting FLAG_FULLSCREEN on this window hides the status bar while the dashboard is
        // showing.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Initializations
        fragment = new Fragment_Home();
        fragmentManager = getSupportFragmentManager();
        userPrefManager = new UserPrefManager(this);
        myAppPrefsManager = new MyAppPrefsManager(this);

        // fragment was given a new Fragment_Home just above, so this check always passes.
        // savedInstanceState is not consulted, so every onCreate, including one after recreation,
        // replaces the container's content with a fresh home fragment.
        if (fragment != null)
        {
            fragmentManager.beginTransaction().replace(R.id.fragment_home, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }

        // Hooks
        menuIcon = findViewById(R.id.menu_icon);
        contentView = findViewById(R.id.content);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        // R.id.displayImageView in the activity layout is used as the notification bell and as the
        // anchor for every Snackbar. It is a separate view from displayImageView, which is looked
        // up later inside the drawer header.
        notificationBell = findViewById(R.id.displayImageView);
        logout_lay = findViewById(R.id.logout_lay);

        // Google SignIn Config
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Get Firebase Token
        if (myAppPrefsManager.isUserLoggedIn())
        {
            FirebaseApp.initializeApp(this);
            if (userPrefManager.getFirebaseMessToken().equals(""))
            {
                MyFirebaseInstanceIDService.RegisterDeviceForFCM(this);
            }
        }

        // Subscribe to Topic
        if (!myAppPrefsManager.isSubscribed())
        {
            FirebaseMessaging.getInstance().subscribeToTopic("iasmantraAll")
                    .addOnSuccessListener(new OnSuccessListener<Void>()
            {
                @Override
                public void onSuccess(Void unused)
                {
                    myAppPrefsManager.setSubscription(true);
                }
            });
        }
        constants = new Constants();

        // Dialog Loader
        dialogLoader = new DialogLoader(DashboardActivity.this,"rippleprogress.json");

        // Logout
        logout_lay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogLoader.showProgressDialog();
                // The logout request sends the stored auth token. The callbacks run on the main
                // thread, so they may touch views directly.
                APIClient.getInstance().userLogout(userPrefManager.getAuthToken()).enqueue(new Callback<CommonResponseModel>()
                {
                    @Override
                    public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response)
                    {
                        dialogLoader.hideProgressDialog();
                        if(response.isSuccessful())
                        {
                            // Codes "1" and "4" are both treated as a completed logout. Any other
                            // code shows the server's message in a red Snackbar, and the session
                            // stays as it is.
                            if (response.body().getSuccess().equals("1") | response.body().getSuccess().equals("4"))
                            {
                                // For Google sessions, local data is cleared only after Google
                                // signOut finishes. onComplete fires whether that task succeeds or
                                // fails, so the local logout always follows.
                                if (userPrefManager.isGoogleAuth())
                                {
                                    mGoogleSignInClient.signOut().addOnCompleteListener(DashboardActivity.this,
                                            new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task)
                                                {
                                                    userPrefManager.Logout();
                                                    // finishAffinity closes this activity and every
                                                    // activity below it in the task, so no screen that
                                                    // assumes a session stays on the back stack.
                                                    finishAffinity();
                                                }
                                            });
                                }
                                else
                                {
                                    userPrefManager.Logout();
                                    finishAffinity();
                                }
                            }
                            else
                            {
                                // Anchoring to notificationBell lets Snackbar find the screen's parent
                                // layout to attach to.
                                Snackbar snackbar = Snackbar.make(notificationBell,response.body().getMessage(),Snackbar.LENGTH_LONG);
                                snackbar.setBackgroundTint(ContextCompat.getColor(DashboardActivity.this,R.color.red_active));
                                snackbar.show();
                            }

                        }
                        else
                        {
                            // This branch covers HTTP responses outside the 2xx range.
                            // Network-level failures go to onFailure instead.
                            Snackbar snackbar = Snackbar.make(notificationBell,("Facing Issue With Connectivity"),Snackbar.LENGTH_LONG);
                            snackbar.setBackgroundTint(ContextCompat.getColor(DashboardActivity.this,R.color.red_active));
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponseModel> call, Throwable t)
                    {
                        dialogLoader.hideProgressDialog();
                        Snackbar snackbar = Snackbar.make(notificationBell,("Please Try Again"),Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(DashboardActivity.this,R.color.red_active));
                        snackbar.show();
                    }
                });
            }
        });

        // Navigation Header
        if (navigationView != null)
        {
            // The first header view is cast to RelativeLayout, so the header layout's root must be
            // a RelativeLayout or this line throws ClassCastException.
            RelativeLayout headerView = (RelativeLayout) navigationView.getHeaderView(0);
            if (headerView != null)
            {
                cardView = headerView.findViewById(R.id.cardProfile);
                displayImageView = headerView.findViewById(R.id.displayImageView);
                email = headerView.findViewById(R.id.email);
                user_name = headerView.findViewById(R.id.user_name);

                // Check Authentication
                if (myAppPrefsManager.isUserLoggedIn())
                {
                    APIClient.getInstance().getProfile(userPrefManager.getAuthToken()).enqueue(new Callback<ProfileModel>() {
                        @Override
                        public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response)
                        {
                            if(response.isSuccessful())
                            {
                                // On "1", the name comes from the response and the email from
                                // preferences. The server uid is stored for other screens to use.
                                // The image URL is getMEDIA_BASE() concatenated with the profile
                                // path, with no separator added.
                                if (response.body().getSuccess().equals("1"))
                                {
                                    user_name.setText(response.body().getName());
                                    email.setText(userPrefManager.getUser_email());
                                    userPrefManager.setUser_id(response.body().getUid());
                                    // Set Profile Image
                                    Glide.with(DashboardActivity.this)
                                            .load(constants.getMEDIA_BASE() + response.body().getProfile())
                                            .into(displayImageView);

                                }
                                else if (response.body().getSuccess().equals("4"))
                                {
                                    userPrefManager.Logout();
                                    finishAffinity();
                                }
                            }
                        }

                        // Failures are ignored here, so the header keeps whatever its layout shows
                        // by default.
                        @Override
                        public void onFailure(Call<ProfileModel> call, Throwable t) {

                        }
                    });

                    cardView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            startActivity(new Intent(DashboardActivity.this, ProfileActivty.class));
                        }
                    });

                    logout_lay.setVisibility(View.VISIBLE);

                }
                else
                {
                    cardView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            startActivity(new Intent(DashboardActivity.this, LoginActivity.class));
                        }
                    });

                    logout_lay.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Get Notifications
        APIClient.getInstance().getNotifications().enqueue(new Callback<NotificationModel>() {
            @Override
            public void onResponse(Call<NotificationModel> call, Response<NotificationModel> response)
            {
                if (response.isSuccessful())
                {
                    if (response.body().getSuccess().equals("1"))
                    {
                        // The current number of notifications is passed to hasNewNotifications,
                        // whose boolean result picks the active bell icon when true and the plain
                        // bell when false.
                        if (myAppPrefsManager.hasNewNotifications(response.body().getNotificationDataModels().size()))
                        {
                            notificationBell.setImageDrawable(ContextCompat.getDrawable(DashboardActivity.this, R.drawable.ic_outline_notifications_active_24));
                        }
                        else
                        {
                            notificationBell.setImageDrawable(ContextCompat.getDrawable(DashboardActivity.this, R.drawable.ic_baseline_notifications_none_24));
                        }
                    }
                    else
                    {
                        // A non-"1" code shows the server message, and the bell keeps its previous
                        // icon.
                        Snackbar snackbar = Snackbar.make(notificationBell,response.body().getMessage(),Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(DashboardActivity.this,R.color.red_active));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<NotificationModel> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(notificationBell,("Please Try Again"),Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(DashboardActivity.this,R.color.red_active));
                snackbar.show();
            }
        });

        // Tapping the bell opens the notification list no matter which icon is showing.
        notificationBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(DashboardActivity.this, NotificationActivity.class));
            }
        });
        // Called last, after every view reference it uses has been bound above.
        naviagtionDrawer();
    }

    /**
     * bringToFront keeps the navigation view above the scaled content, so it receives touches. The
     * dashboard item is marked as checked to match the home fragment committed in onCreate.
     */
    private void naviagtionDrawer()
    {
        // *************** Navigation Drawer Code Here *********
        navigationView.bringToFront();
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.nav_dashboard);
        menuIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // isDrawerVisible is also true while the drawer is partly open, so a tap during
                // the slide closes it instead of opening it again.
                if (drawerLayout.isDrawerVisible(GravityCompat.START))
                    drawerLayout.closeDrawer(GravityCompat.START);
                else drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // Animate The Navigation Drawer
         animateNavigationDrawer();
    }

    private void animateNavigationDrawer()
    {
        // Add a Drawer Listener to DrawerLayout
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener()
        {
            // The content shrinks by up to 30 percent and follows the drawer's edge. The
            // subtraction undoes the inward shift caused by scaling around the default centre
            // pivot. For example, with a 280px drawer, 1080px content and slideOffset 1: offSet =
            // 0.3 and scale = 0.7. The scaled left edge moves in by 1080·0.3/2 = 162, and xTranVal
            // = 280 − 162 = 118, so the left edge ends at 162 + 118 = 280, flush with the drawer.
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset)
            {
                // Scale the content down and shift it along with the drawer
                final float diffOffset = 0.3f;
                final  float offSet = slideOffset * diffOffset;
                contentView.setScaleX(1 - offSet);
                contentView.setScaleY(1 - offSet);

                final float xTranVal = drawerView.getWidth() * slideOffset - contentView.getWidth()  * offSet / 2;
                contentView.setTranslationX(xTranVal);
            }
        });
    }

    /**
     * Back closes an open or opening drawer first. Only when the drawer is shut does it fall
     * through to the default behaviour.
     */
    @Override
    public void onBackPressed()
    {
        if (drawerLayout.isDrawerVisible(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
        {
            super.onBackPressed();
        }
    }


    // Navigation Drawer Methods
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        // The drawer is closed before the item is handled, even for ids that reach the default
        // branch.
        if (drawerLayout.isDrawerVisible(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);

        switch (item.getItemId())
        {
            // None of these transactions is added to the back stack, so Back leaves the activity
            // rather than returning to the previous fragment.
            case R.id.nav_dashboard:
            {
                fragment = new Fragment_Home();
                fragmentManager.beginTransaction().replace(R.id.fragment_home, fragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commit();
                break;
            }
            // Profile opens as a separate activity, so fragment and the container stay unchanged
            // and the item is not shown as selected.
            case R.id.nav_profile:
            {
                if (myAppPrefsManager.isUserLoggedIn())
                {
                    startActivity(new Intent(DashboardActivity.this, ProfileActivty.class));
                }
                else
                {
                    startActivity(new Intent(DashboardActivity.this, LoginActivity.class));
                }
                return false;
            }
            // Transactions need a session: guests are sent to login, the current fragment
            // stays in place and the item is not shown as selected.
            case R.id.nav_trans:
            {
                if (myAppPrefsManager.isUserLoggedIn())
                {
                    fragment = new Fragment_Transactions();
                    fragmentManager.beginTransaction().replace(R.id.fragment_home, fragment)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .commit();
                }
                else
                {
                    startActivity(new Intent(DashboardActivity.this,LoginActivity.class));
                    return false;
                }
                break;
            }

            case R.id.nav_contact_us:
            {
                fragment = new Fragment_ContactUs();
                fragmentManager.beginTransaction().replace(R.id.fragment_home, fragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commit();
                break;
            }
            // Returning false tells NavigationView not to show the item as selected.
            default: return false;
        }
        // Returning true marks the tapped item as checked in the drawer.
        return true;
    }

    /**
     * The content root found under view is used only as the parent for inflation; with
     * attachToRoot false, it supplies layout parameters and the dialog view is not added to it.
     */
    private void showCustomDialogToEnterOptionalSubject(View view)
    {
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.enter_optional_subject_dialogbox_layout, viewGroup, false);
        AppCompatButton optionalSubjectSubmitBtn = dialogView.findViewById(R.id.optionalSubjectSubmitBtn);
        EditText optionalSubjectEdtTxt = dialogView.findViewById(R.id.optionalSubjectEdtTxt);
        ImageView optionalSubjectLayoutCloseImageBtn = dialogView.findViewById(R.id.optionalSubjectLayoutCloseImageBtn);
        LinearLayout optionalSubjectLinearLayout = dialogView.findViewById(R.id.optionalSubjectLinearLayout);
        // Start Animation
        optionalSubjectLinearLayout.setAnimation(AnimationUtils.loadAnimation(this,R.anim.smalltobig));

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);
        //finally creating the alert dialog and displaying it
        final AlertDialog alertDialog = builder.create();
        // To Disappear Dialogbox On Outside Click
        alertDialog.setCancelable(true);
        alertDialog.show();

        // Click Listener for Buttons Inside the Dialog
        optionalSubjectSubmitBtn.setOnClickListener((view1) ->
        {
            // An empty field leaves the dialog open. Any non-empty text dismisses it.
            if (!optionalSubjectEdtTxt.getText().toString().equals(""))
            {
                alertDialog.dismiss();
            }
        });

        // The close icon dismisses without checking the field. setCancelable(true) also lets Back
        // or an outside tap dismiss the dialog.
        optionalSubjectLayoutCloseImageBtn.setOnClickListener((view2) ->
        {
            alertDialog.dismiss();
        });
    }

}
