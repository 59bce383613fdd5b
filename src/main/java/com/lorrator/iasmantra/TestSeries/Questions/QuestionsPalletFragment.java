/*
 * Inflates the question palette, shows the total question count and fills a five-column grid with
 * an OptionsRoundAdapter bound to the host QuestionsActivity.
 */
package com.lorrator.iasmantra.TestSeries.Questions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.TestSeries.QuestionAdapter.OptionsRoundAdapter;

public class QuestionsPalletFragment extends Fragment {

    RecyclerView recycler;
    OptionsRoundAdapter optionsRoundAdapter;
    TextView total_answered;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pallet,container,false);

        recycler = view.findViewById(R.id.recycler);

        total_answered = view.findViewById(R.id.total_answered);

        // The count comes from the static list held by QuestionsActivity, so it is that list's
        // size when the view is created and is not refreshed later.
        total_answered.setText("Total Questions : "+String.valueOf(QuestionsActivity.questionsResponseSendModels.size()));

        // getActivity() is cast to QuestionsActivity, so this fragment must be hosted by that
        // activity or the cast throws ClassCastException.
        optionsRoundAdapter = new OptionsRoundAdapter(getContext(), (QuestionsActivity) getActivity());
        recycler.setAdapter(optionsRoundAdapter);
        recycler.setLayoutManager(new GridLayoutManager(getContext(),5));
        optionsRoundAdapter.notifyDataSetChanged();
        return view;
    }
}
