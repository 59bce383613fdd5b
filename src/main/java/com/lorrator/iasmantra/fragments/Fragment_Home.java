/*
 * Builds the home screen: it inflates the layout, shows the host activity's avatar, animates the
 * cards, greets the user according to login state and opens other activities from the tiles.
 * Banners, contact numbers and the profile are fetched at once through Retrofit callbacks. The
 * banner callback fills the shared bannersDataModels and sliderpager, starts the Timer whose
 * SliderTimer flips pages on the main thread, and hides the progress dialog shown before the
 * requests. onDestroyView cancels that Timer. Video progress saved in course prefs is uploaded on
 * each view creation and cleared only when the server accepts it.
 */
package com.lorrator.iasmantra.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorrator.iasmantra.Activities.Auth.LoginActivity;
import com.lorrator.iasmantra.Activities.Course.OurCoursesActivity;
import com.lorrator.iasmantra.Activities.EssaysIssues.EssaysIssuesActivity;
import com.lorrator.iasmantra.Activities.FreeVideos.FreeCourseLandingActivity;
import com.lorrator.iasmantra.Activities.Library.LibraryActivity;
import com.lorrator.iasmantra.Activities.MyCourse.MyCourseActivity;
import com.lorrator.iasmantra.Activities.TestSeries.TestSeriesLanding;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.SliderPagerAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.BannersModel.BannersDataModel;
import com.lorrator.iasmantra.model.BannersModel.BannersModel;
import com.lorrator.iasmantra.model.CommonModel.CommonResponseModel;
import com.lorrator.iasmantra.model.ContactUsModel.ContactUsDataModel;
import com.lorrator.iasmantra.model.ContactUsModel.ContactUsModel;
import com.lorrator.iasmantra.model.ProfileModel.ProfileModel;
import com.lorrator.iasmantra.model.VideoModel.VideoDataModel;
import com.lorrator.iasmantra.model.VideoModel.VideoModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.CoursePrefsManager;
import com.lorrator.iasmantra.prefmgr.MyAppPrefsManager;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_Home extends Fragment {

    /**
     * One Animation instance is loaded once and set on every animated view, so they all share the
     * same bottom-to-top motion.
     */
    Animation animation;
    CircleImageView circleImageView;
    CardView course_offers, my_course, free_videos, test_series, current_affairs, resources;
    private ViewPager sliderpager;
    private TabLayout indicator;

    /**
     * Set only by a successful banner response; SliderTimer reads its size to decide when to wrap
     * back to the first page.
     */
    List<BannersDataModel> bannersDataModels;
    RelativeLayout main_lay;
    TextView cont_phone, cont_phone_extra, name;
    LinearLayout phone_ins, phone_ins_extra;
    UserPrefManager userPrefManager;
    CoursePrefsManager coursePrefsManager;
    DialogLoader dialogLoader;
    MyAppPrefsManager myAppPrefsManager;
    /**
     * Stays null until banners load successfully, which is why onDestroyView checks it before
     * cancelling.
     */
    Timer timer;

    public Fragment_Home() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Looked up in the host activity's layout rather than this fragment's view, and made
        // visible each time the home view is created.
        circleImageView = getActivity().findViewById(R.id.displayImageView);
        circleImageView.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.frombottomtop);
        main_lay = view.findViewById(R.id.main_lay);
        cont_phone = view.findViewById(R.id.cont_phone);
        cont_phone_extra = view.findViewById(R.id.cont_phone_extra);
        name = view.findViewById(R.id.name);
        phone_ins = view.findViewById(R.id.phone_ins);
        phone_ins_extra = view.findViewById(R.id.phone_ins_extra);
        course_offers = view.findViewById(R.id.course_offers);
        my_course = view.findViewById(R.id.my_course);
        free_videos = view.findViewById(R.id.free_videos);
        test_series = view.findViewById(R.id.test_series);
        current_affairs = view.findViewById(R.id.current_affairs);
        resources = view.findViewById(R.id.resources);

        userPrefManager = new UserPrefManager(requireActivity());
        coursePrefsManager=new CoursePrefsManager(requireActivity());
        dialogLoader = new DialogLoader(requireActivity(), "rippleprogress.json");

        main_lay.setAnimation(animation);
        course_offers.setAnimation(animation);
        my_course.setAnimation(animation);
        free_videos.setAnimation(animation);
        test_series.setAnimation(animation);
        resources.setAnimation(animation);
        current_affairs.setAnimation(animation);

        myAppPrefsManager = new MyAppPrefsManager(requireActivity());
        // Login state decides both the greeting and whether the profile is fetched; the profile
        // response may open the optional-subject dialog.
        if (myAppPrefsManager.isUserLoggedIn()) {
            name.setText("Hello, " + userPrefManager.getUserName());
            getProfileData(view);
        } else {
            name.setText("Hello");
        }
        sliderpager = view.findViewById(R.id.slider_pager);
        indicator = view.findViewById(R.id.indicator);


        sliderpager.setAnimation(animation);
        indicator.setAnimation(animation);


        // Only the banner callbacks hide this dialog, in both onResponse and onFailure; the
        // contact and profile requests leave it alone.
        dialogLoader.showProgressDialog();

        getBannerData();
        getContactUsData();

        // The number is read from the text view at tap time, so it is whatever getContactUsData
        // last wrote there.
        phone_ins.setOnClickListener(view1 -> {
            try {
                sendWhatsappMsg(cont_phone.getText().toString());
            } catch (Exception e) {
                // Any exception from starting the activity, such as no app able to open the link,
                // lands here and shows a red snackbar anchored on the greeting.
                Snackbar snackbar = Snackbar.make(name, "Please Install Whatsapp..", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(requireActivity(), R.color.red_active));
                snackbar.show();
            }
        });

        phone_ins_extra.setOnClickListener(view1 -> {
            try {
                sendWhatsappMsg(cont_phone_extra.getText().toString());
            } catch (Exception e) {
                Snackbar snackbar = Snackbar.make(name, "Please Install Whatsapp..", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(requireActivity(), R.color.red_active));
                snackbar.show();
            }
        });
        course_offers.setOnClickListener(view1 -> {
            Intent intent = new Intent(requireActivity(), OurCoursesActivity.class);
            // Always passes the fixed language value "hindi" to the courses screen.
            intent.putExtra("language", "hindi");
            startActivity(intent);
        });

        my_course.setOnClickListener(view1 -> {
            // My Course needs a logged-in user; otherwise the login screen opens instead.
            if (myAppPrefsManager.isUserLoggedIn()) {
                startActivity(new Intent(requireActivity(), MyCourseActivity.class));
            } else {
                startActivity(new Intent(requireActivity(), LoginActivity.class));
            }
        });
        free_videos.setOnClickListener(view1 -> startActivity(new Intent(requireActivity(), FreeCourseLandingActivity.class)));
        current_affairs.setOnClickListener(view1 -> startActivity(new Intent(requireActivity(), EssaysIssuesActivity.class)));
        resources.setOnClickListener(view1 -> startActivity(new Intent(requireActivity(), LibraryActivity.class)));
        test_series.setOnClickListener(view1 -> startActivity(new Intent(requireActivity(), TestSeriesLanding.class)));

        // Upload any locally stored video progress, then clear it once the server accepts it
        if (coursePrefsManager.getVideoData() != null) {
            // The stored JSON string is turned back into a typed list; the anonymous TypeToken
            // keeps the List<VideoDataModel> generic type for Gson.
            List<VideoDataModel> videoDataModels = new Gson().fromJson(coursePrefsManager.getVideoData(), new TypeToken<List<VideoDataModel>>() {
            }.getType());
            APIClient.getInstance().updateVideoDuration(userPrefManager.getAuthToken(), new VideoModel(videoDataModels)).enqueue(new Callback<CommonResponseModel>() {
                @Override
                public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                    // Saved progress is cleared only when the server returns "1"; any other code
                    // or a network failure keeps it for the next upload attempt.
                    if (response.isSuccessful() && response.body().getSuccess().equals("1")) {
                        coursePrefsManager.clearVideoData();
                    }
                }
                @Override
                public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the auto-scroll so SliderTimer no longer posts page changes to a pager
        // whose view is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * On a "1" response, fills both phone fields from the first contact entry (phone and phone1);
     * failures show nothing.
     */
    private void getContactUsData() {
        APIClient.getInstance().getContact().enqueue(new Callback<ContactUsModel>() {
            @Override
            public void onResponse(Call<ContactUsModel> call, Response<ContactUsModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {
                        cont_phone.setText(response.body().getContactUsDataModels().get(0).getPhone());
                        cont_phone_extra.setText(response.body().getContactUsDataModels().get(0).getPhone1());
                    }
                }
            }

            @Override
            public void onFailure(Call<ContactUsModel> call, Throwable t) {

            }
        });
    }

    private void getBannerData() {
        APIClient.getInstance().getBanners().enqueue(new Callback<BannersModel>() {
            @Override
            public void onResponse(Call<BannersModel> call, Response<BannersModel> response) {
                // The dialog is hidden before the isAdded check, so it closes even when the
                // fragment is no longer attached.
                dialogLoader.hideProgressDialog();
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getSuccess().equals("1")) {
                            bannersDataModels = response.body().getBannersDataModels();
                            SliderPagerAdapter adapter = new SliderPagerAdapter(requireActivity(), bannersDataModels);
                            sliderpager.setAdapter(adapter);
                            // Each successful banner response creates a new Timer and stores it in
                            // the field; the first slide change comes after 4 seconds, then one
                            // every 6 seconds.
                            timer = new Timer();
                            timer.scheduleAtFixedRate(new SliderTimer(), 4000, 6000);
                            // Passing true makes the tab dots refresh when the adapter's data
                            // changes.
                            indicator.setupWithViewPager(sliderpager, true);

                        }
                    } else {
                        // This toast appears only when the body is null; a non-"1" success code
                        // shows nothing.
                        Toast.makeText(requireActivity(), "unable to fetch data", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<BannersModel> call, Throwable t) {
                if (isAdded()) Toast.makeText(requireActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                dialogLoader.hideProgressDialog();
            }
        });
    }

    /**
     * Shows a dialog asking for the optional subject. Non-empty text is sent with the auth token.
     * A "1" reply toasts the server message and closes the dialog; any other reply toasts the
     * message and leaves the dialog open so the user can retry.
     */
    private void showCustomDialogToEnterOptionalSubject(View view) {

        // Used only as the parent that supplies layout params, since the inflate below passes
        // false for attachToRoot.
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.enter_optional_subject_dialogbox_layout, viewGroup, false);
        AppCompatButton optionalSubjectSubmitBtn = dialogView.findViewById(R.id.optionalSubjectSubmitBtn);
        EditText optionalSubjectEdtTxt = dialogView.findViewById(R.id.optionalSubjectEdtTxt);
        ImageView optionalSubjectLayoutCloseImageBtn = dialogView.findViewById(R.id.optionalSubjectLayoutCloseImageBtn);
        LinearLayout optionalSubjectLinearLayout = dialogView.findViewById(R.id.optionalSubjectLinearLayout);
        optionalSubjectLinearLayout.setAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.smalltobig));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();

        optionalSubjectSubmitBtn.setOnClickListener(v -> {
            String optionalSubject = optionalSubjectEdtTxt.getText().toString();
            // Only the exact empty string is rejected; text made of spaces is sent as typed.
            if (!optionalSubject.equals("")) {
                APIClient.getInstance().updateOptionalSubject(userPrefManager.getAuthToken(), optionalSubject).enqueue(new Callback<CommonResponseModel>() {
                    @Override
                    public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {

                        // requireActivity would throw once the fragment is detached, so each toast
                        // path is guarded first.
                        if (!isAdded()) return;
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (response.body().getSuccess().equals("1")) {
                                    Toast.makeText(requireActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    alertDialog.dismiss();
                                } else {
                                    Toast.makeText(requireActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(requireActivity(), "please try later", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(requireActivity(), "unable to fetch data", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                        if (!isAdded()) return;
                        Toast.makeText(requireActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


        optionalSubjectLayoutCloseImageBtn.setOnClickListener(v -> alertDialog.dismiss());

    }

    /**
     * Fetches the profile with the stored auth token. On "1" with no optional subject it prompts
     * for one, passing the fragment view through for the dialog; on "4" it logs the user out.
     */
    private void getProfileData(View view) {
        APIClient.getInstance().getProfile(userPrefManager.getAuthToken()).enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getSuccess().equals("1")) {
                            // isAdded is checked because building the dialog calls
                            // requireActivity.
                            if (response.body().getOptionalSubject() == null && isAdded()) {
                                showCustomDialogToEnterOptionalSubject(view);
                            }

                        } else if (response.body().getSuccess().equals("4")) {
                            userPrefManager.Logout();
                        }
                    } else if (isAdded()) {
                        Toast.makeText(requireActivity(), "unable to fetch data", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(requireActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * TimerTask.run executes on the Timer's background thread, so the page change is posted to the
     * main looper, where ViewPager must be touched.
     */
    class SliderTimer extends TimerTask {

        @Override
        public void run() {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Advances one page and wraps to the first page after the last; with 3 banners
                    // the pages go 0, 1, 2, 0.
                    if (sliderpager.getCurrentItem() < bannersDataModels.size() - 1) {
                        sliderpager.setCurrentItem(sliderpager.getCurrentItem() + 1);
                    } else {
                        sliderpager.setCurrentItem(0);
                    }
                }
            });

        }
    }

    void openWhatsappContact(String number) {
        // An smsto: URI limited to the com.whatsapp package opens a chat with the given number in
        // that app.
        Uri uri = Uri.parse("smsto:" + number);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.setPackage("com.whatsapp");
        startActivity(i);
    }

    private void sendWhatsappMsg(String phone) {
        // The phone text is appended unchanged to a WhatsApp web link; ACTION_VIEW lets the system
        // choose a handler, and if none exists startActivity throws, which the click listeners
        // catch.
        String url = "https://api.whatsapp.com/send?phone=" + phone;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    private void clickListener() {

    }

}
