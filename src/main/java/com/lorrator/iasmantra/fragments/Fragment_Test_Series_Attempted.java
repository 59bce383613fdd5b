/*
 * Lists the tests the user has already attempted in the category from the static
 * TestSeriesActivity.category_id, reusing the test series layout. The loader is shown, then the
 * request is made directly in onCreateView with the stored auth token. A "1" reply with a
 * non-empty list fills the RecyclerView; a null or empty list leaves it blank with no message.
 * Other codes show the server message in a red snackbar, and a network failure shows "Please Try
 * Again".
 */
package com.lorrator.iasmantra.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.TestSeries.TestSeriesActivity;
import com.lorrator.iasmantra.adapter.TestSeriesAttemptedAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesAttemptModel;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesAttemptedModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_Test_Series_Attempted extends Fragment {

    RecyclerView recycler;
    /**
     * Holds the list from the last "1" response; it stays null until then.
     */
    List<TestSeriesAttemptedModel> testSeriesAttemptedModels;
    TestSeriesAttemptedAdapter testSeriesAttemptedAdapter;
    UserPrefManager userPrefManager;
    DialogLoader dialogLoader;

    public Fragment_Test_Series_Attempted() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.test_series_fragment, container, false);
        recycler = view.findViewById(R.id.recycler);
        userPrefManager=new UserPrefManager(requireActivity());

        // getContext is used here rather than requireActivity; both are non-null while
        // onCreateView runs.
        dialogLoader = new DialogLoader(getContext(), "rippleprogress.json");
        dialogLoader.showProgressDialog();

        APIClient.getInstance().getTestAttempt(userPrefManager.getAuthToken(), TestSeriesActivity.category_id).enqueue(new Callback<TestSeriesAttemptModel>() {
            @Override
            public void onResponse(Call<TestSeriesAttemptModel> call, Response<TestSeriesAttemptModel> response) {
                // Hidden before any check, so the loader closes even when the fragment is detached
                // or the response failed.
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful() && isAdded()) {
                    // With isAdded already true, getContext in this branch and the else branch
                    // returns the attached context.
                    if (response.body().getSuccess().equals("1")) {
                        testSeriesAttemptedModels = response.body().getTestSeriesAttemptedModels();
                        // The adapter is attached only for a non-empty list, so an empty result
                        // leaves the recycler without an adapter and shows nothing.
                        if (testSeriesAttemptedModels != null && !testSeriesAttemptedModels.isEmpty()) {
                            recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                            testSeriesAttemptedAdapter = new TestSeriesAttemptedAdapter(getContext(), response.body().getTestSeriesAttemptedModels());
                            recycler.setAdapter(testSeriesAttemptedAdapter);
                            testSeriesAttemptedAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(recycler, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(getContext(), R.color.red_active));
                        snackbar.show();
                    }
                }

            }

            @Override
            public void onFailure(Call<TestSeriesAttemptModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                // Without isAdded, getContext could return null and ContextCompat.getColor would
                // fail.
                if (isAdded()) {
                    Snackbar snackbar = Snackbar.make(recycler, "Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(ContextCompat.getColor(getContext(), R.color.red_active));
                    snackbar.show();
                }
            }
        });

        return view;
    }

}
