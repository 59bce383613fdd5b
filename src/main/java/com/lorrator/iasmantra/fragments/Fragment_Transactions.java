/*
 * Shows the signed-in user's transaction history in a list. onCreateView builds the view, hides
 * the host activity's notification bell, shows a loading dialog and starts an asynchronous request for
 * transactions using the stored auth token. The Retrofit callback runs after onCreateView has
 * returned, and reads the fields set there. It always hides the dialog, then branches on the
 * string success code in the response body: "1" fills the RecyclerView, "4" logs the user out, and
 * any other code shows the empty-state view and the server's message. A button opens
 * OurCoursesActivity.
 */
package com.lorrator.iasmantra.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.Activities.Course.OurCoursesActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.TransactionsAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.TransactionModel.TransactionModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_Transactions extends Fragment {

    /**
     * These are assigned in onCreateView but read later inside the request callback, so they are
     * fields rather than locals.
     */
    RecyclerView transaction_recycler;
    TransactionsAdapter transactionsAdapter;
    CircleImageView circleImageView;
    UserPrefManager userPrefManager;
    LinearLayout no_transactions;
    Button buy_all_course;

    DialogLoader dialogLoader;

    public Fragment_Transactions() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transactions, container, false);
        transaction_recycler = view.findViewById(R.id.transaction_recycler);
        // The image is looked up in the host activity's layout, not this fragment's view. It is
        // made invisible here, and nothing in this class makes it visible again.
        circleImageView = getActivity().findViewById(R.id.displayImageView);
        circleImageView.setVisibility(View.INVISIBLE);
        userPrefManager = new UserPrefManager(getContext());
        no_transactions = view.findViewById(R.id.no_transactions);

        // The loader appears before the request is enqueued. Both onResponse and onFailure hide
        // it, so it stays up until one of them runs.
        dialogLoader = new DialogLoader(getContext(), "rippleprogress.json");
        dialogLoader.showProgressDialog();

        buy_all_course = view.findViewById(R.id.buy_all_course);
        buy_all_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), OurCoursesActivity.class);
                startActivity(intent);
            }
        });

        // enqueue returns at once and runs the call in the background, so the list is filled only
        // after the method has returned the view.
        APIClient.getInstance().getTransactions(userPrefManager.getAuthToken()).enqueue(new Callback<TransactionModel>() {
            @Override
            public void onResponse(Call<TransactionModel> call, Response<TransactionModel> response) {
                dialogLoader.hideProgressDialog();
                // A non-2xx HTTP response skips every branch below, so only the loader is hidden
                // and no message is shown.
                if (response.isSuccessful()) {
                    // The success code is a String compared with equals, so a body carrying "1"
                    // matches and a body carrying "01" falls through to the last branch.
                    if (response.body().getSuccess().equals("1")) {
                        transactionsAdapter = new TransactionsAdapter(getContext(), response.body().getTransactionDataModels());
                        transaction_recycler.setAdapter(transactionsAdapter);
                        // A RecyclerView lays out nothing until it has a layout manager, so the
                        // list appears only once this line runs.
                        transaction_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                        transactionsAdapter.notifyDataSetChanged();
                    } else if (response.body().getSuccess().equals("4")) {
                        // Code "4" clears the session through Logout and shows no message.
                        userPrefManager.Logout();
                    } else {
                        // Any other code reveals the empty-state layout and shows the server's
                        // message in a red snackbar anchored to the list.
                        no_transactions.setVisibility(View.VISIBLE);

                        Snackbar snackbar = Snackbar
                                .make(transaction_recycler, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(getContext(), R.color.red_active));
                        snackbar.show();
                    }
                }

            }

            @Override
            public void onFailure(Call<TransactionModel> call, Throwable t) {
                // On a network or parsing failure, a fixed "Please Try Again" message is shown and
                // the empty-state view stays as it was.
                Snackbar snackbar = Snackbar
                        .make(transaction_recycler, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(getContext(), R.color.red_active));
                snackbar.show();
                dialogLoader.hideProgressDialog();
            }
        });


        return view;
    }

}
