/*
 * Lists the library items on PdfListActivity's list screen. A single request with no arguments
 * fills it. setUpList is given the layout and recycler ids, and showList and showMessage from the
 * parent show the result or an error. This class only hides the inherited dialogLoader in the
 * callbacks and never shows it.
 */
package com.lorrator.iasmantra.Activities.Library;

import android.os.Bundle;

import com.lorrator.iasmantra.Activities.PdfWebView.PdfListActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.Library.LibraryAdapter;
import com.lorrator.iasmantra.model.LibraryModel.LibraryModel;
import com.lorrator.iasmantra.network.APIClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibraryActivity extends PdfListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the request, so the recycler that showList fills is already set up.
        setUpList(R.layout.activity_library, R.id.library_recycler);

        APIClient.getInstance().getLibrary().enqueue(new Callback<LibraryModel>() {
            @Override
            public void onResponse(Call<LibraryModel> call, Response<LibraryModel> response) {
                dialogLoader.hideProgressDialog();
                // A non-2xx reply hides the dialog and shows nothing else.
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {
                        // The activity is passed both as the context and as the adapter's third
                        // argument.
                        showList(new LibraryAdapter(LibraryActivity.this, response.body().getLibraryDataModels(), LibraryActivity.this));
                    } else {
                        showMessage(response.body().getMessage(), R.color.red_active);
                    }
                }
            }

            @Override
            public void onFailure(Call<LibraryModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                showMessage("Please Try Again", R.color.red_active);
            }
        });
    }
}
