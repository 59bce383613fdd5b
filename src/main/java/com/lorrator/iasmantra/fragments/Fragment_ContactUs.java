/*
 * The contact-us page of the dashboard: the phone numbers, email and address from getContact, and
 * the way into the support chat (ChatSupport), which needs a signed-in user.
 */
package com.lorrator.iasmantra.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorrator.iasmantra.Activities.Auth.LoginActivity;
import com.lorrator.iasmantra.Activities.ChatSupport.ChatSupport;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.ContactUsModel.ContactUsDataModel;
import com.lorrator.iasmantra.model.ContactUsModel.ContactUsModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.MyAppPrefsManager;
import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds the contact page each time its view is created: it hides the header image in the host
 * activity, wires the chat button and sends one getContact request whose reply fills the four text
 * views.
 */
public class Fragment_ContactUs extends Fragment {

    CircleImageView circleImageView;
    TextView contact_phone, contact_phone1, contact_email, contact_address;
    Button chat_support_btn;
    MyAppPrefsManager myAppPrefsManager;

    public Fragment_ContactUs() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        // The image comes from the host activity's layout, not this fragment's, so the host must
        // contain displayImageView; INVISIBLE hides it but keeps its space.
        circleImageView = getActivity().findViewById(R.id.displayImageView);
        circleImageView.setVisibility(View.INVISIBLE);
        contact_phone = view.findViewById(R.id.contact_phone);
        contact_phone1 = view.findViewById(R.id.contact_phone1);
        contact_email = view.findViewById(R.id.contact_email);
        contact_address = view.findViewById(R.id.contact_address);
        chat_support_btn = view.findViewById(R.id.chat_support_btn);
        myAppPrefsManager = new MyAppPrefsManager(requireActivity());

        chat_support_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat opens only for a signed-in user; anyone else is sent to LoginActivity
                // instead.
                if (myAppPrefsManager.isUserLoggedIn()) {
                    startActivity(new Intent(requireActivity(), ChatSupport.class));
                } else {
                    startActivity(new Intent(requireActivity(), LoginActivity.class));
                }
            }
        });

        // The request is made on every onCreateView, so returning to this page loads the contact
        // details again.
        APIClient.getInstance().getContact().enqueue(new Callback<ContactUsModel>() {
            @Override
            public void onResponse(Call<ContactUsModel> call, Response<ContactUsModel> response) {
                // isAdded guards against a reply that arrives after the fragment has left its
                // activity, where requireActivity would throw; a reply with an error HTTP status
                // is ignored.
                if (response.isSuccessful() && isAdded()) {
                    if (response.body().getSuccess().equals("1")) {
                        // Only the first contact entry is shown, so a success reply must carry at
                        // least one.
                        ContactUsDataModel contact = response.body().getContactUsDataModels().get(0);
                        contact_phone.setText(contact.getPhone());
                        contact_phone1.setText(contact.getPhone1());
                        contact_email.setText(contact.getEmail());
                        contact_address.setText(contact.getAddress());
                    } else {
                        // A server-side failure shows the reply's own message in a red snackbar
                        // anchored to the phone view.
                        Snackbar snackbar = Snackbar.make(contact_phone, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(requireActivity(), R.color.red_active));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ContactUsModel> call, Throwable t) {
                // A network failure shows a fixed retry message, again only while the fragment is
                // attached.
                if (isAdded()) {
                    Snackbar snackbar = Snackbar.make(contact_phone, "Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(ContextCompat.getColor(requireActivity(), R.color.red_active));
                    snackbar.show();
                }
            }
        });

        return view;
    }
}
