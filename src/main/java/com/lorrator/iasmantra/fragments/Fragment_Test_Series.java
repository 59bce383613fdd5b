/*
 * Shows the test series list for the category id held in the static
 * TestSeriesActivity.category_id. The view is inflated, a loader is shown and the list is
 * requested with the stored auth token. A "1" reply fills the RecyclerView; any other code shows
 * the server message in a red snackbar, and a network failure shows "Please Try Again".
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
import com.lorrator.iasmantra.adapter.TestSeriesListAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesListModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_Test_Series extends Fragment {
    RecyclerView recycler;
    UserPrefManager userPrefManager;
    DialogLoader dialogLoader;

    TestSeriesListAdapter testSeriesListAdapter;

    public Fragment_Test_Series() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.test_series_fragment, container, false);
        userPrefManager = new UserPrefManager(requireActivity());
        recycler = view.findViewById(R.id.recycler);
        dialogLoader = new DialogLoader(requireActivity(), "rippleprogress.json");
        // The loader is hidden at the start of both callbacks, before the isAdded check, so it
        // never stays on screen.
        dialogLoader.showProgressDialog();

        getTestSeriesList();

        return view;
    }

    private void getTestSeriesList() {
        // category_id is read from the static field when the request is built, so it must be set
        // before this fragment creates its view.
        APIClient.getInstance().getTests(userPrefManager.getAuthToken(), TestSeriesActivity.category_id).enqueue(new Callback<TestSeriesListModel>() {
            @Override
            public void onResponse(Call<TestSeriesListModel> call, Response<TestSeriesListModel> response) {
                dialogLoader.hideProgressDialog();
                // isAdded guards the requireActivity calls below, which would throw after the
                // fragment is detached.
                if (response.isSuccessful() && isAdded()) {
                    if (response.body().getSuccess().equals("1")) {
                        // A new adapter is built from each "1" response with that response's list.
                        testSeriesListAdapter = new TestSeriesListAdapter(requireActivity(), response.body().getTestSeriesListDataModels());
                        recycler.setAdapter(testSeriesListAdapter);
                        // The layout manager is required before RecyclerView lays out any rows.
                        recycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
                        testSeriesListAdapter.notifyDataSetChanged();
                    } else {
                        Snackbar snackbar = Snackbar.make(recycler, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(requireActivity(), R.color.red_active));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<TestSeriesListModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                if (isAdded()) {
                    Snackbar snackbar = Snackbar.make(recycler, "Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(ContextCompat.getColor(requireActivity(), R.color.red_active));
                    snackbar.show();
                }
            }
        });
    }
}
