/*
 * Fills the right-hand drawer of SolutionActivity with a five-column grid of question buttons and
 * a total-question count. The count comes from the activity's static summary list and is read
 * once, when the view is created, so later reloads of that list do not change the text shown.
 */
package com.lorrator.iasmantra.TestSeries.Solutions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.TestSeries.SolutionAdapter.SolutionOptionsRoundAdapter;

public class SolutionPalletFragment extends Fragment {
    RecyclerView recycler;
    SolutionOptionsRoundAdapter solutionOptionsRoundAdapter;
    TextView total_answered;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.solutionpallet,container,false);
        recycler=view.findViewById(R.id.recycler);
        total_answered=view.findViewById(R.id.total_answered);
        total_answered.setText("Total Questions : "+String.valueOf(SolutionActivity.solutionQuestionsResponseSendModels.size()));
        // getActivity() is cast to SolutionActivity, so this fragment can only be hosted by that
        // activity; any other host throws a ClassCastException here.
        solutionOptionsRoundAdapter=new SolutionOptionsRoundAdapter(getContext(),(SolutionActivity)getActivity());
        recycler.setAdapter(solutionOptionsRoundAdapter);
        recycler.setLayoutManager(new GridLayoutManager(getContext(),5));
        solutionOptionsRoundAdapter.notifyDataSetChanged();

        return view;
    }
}
