/*
 * Shows a test's details and instructions before it starts. Title, question count, total marks,
 * duration and HTML instructions come from string extras. The start area opens the question screen
 * only once the acceptance box is ticked, passing on the test id and closing this screen.
 */
package com.lorrator.iasmantra.TestSeries;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.TestSeries.Questions.QuestionsActivity;

import org.sufficientlysecure.htmltextview.HtmlFormatter;
import org.sufficientlysecure.htmltextview.HtmlFormatterBuilder;
import org.sufficientlysecure.htmltextview.HtmlResImageGetter;

public class TestInfo extends AppCompatActivity {
    LinearLayout start_test_lay;
    TextView test_title,question,marks,duration,instructions;
    CheckBox accept_checkbox;
    ImageView back_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        start_test_lay = findViewById(R.id.start_test_lay);
        test_title = findViewById(R.id.test_title);
        question = findViewById(R.id.question);
        marks = findViewById(R.id.marks);
        duration = findViewById(R.id.duration);
        instructions = findViewById(R.id.instructions);
        accept_checkbox = findViewById(R.id.accept_checkbox);
        back_btn = findViewById(R.id.back_btn);
        start_test_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the tick nothing is started, and a toast asks the user to check the box.
                if(accept_checkbox.isChecked()){
                    Intent intent = new Intent(TestInfo.this, QuestionsActivity.class);
                    // A missing tid extra is forwarded as 0.
                    intent.putExtra("tid",getIntent().getIntExtra("tid",0));
                    startActivity(intent);
                    // finish removes this screen from the back stack, so going back from the
                    // questions skips the instructions.
                    finish();
                }else{
                    Toast.makeText(TestInfo.this,"Please Select CheckBox",Toast.LENGTH_LONG).show();
                }
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // setOnClickListener above already makes the view clickable, so this only restates it.
        start_test_lay.setClickable(true);
        test_title.setText(getIntent().getStringExtra("title"));
        // Counts, marks and duration arrive as strings and are shown unchanged.
        question.setText(getIntent().getStringExtra("questions"));
        marks.setText(getIntent().getStringExtra("total_marks"));
        duration.setText(getIntent().getStringExtra("duration"));
        // The instructions are HTML; HtmlResImageGetter loads images for img tags from the app's
        // drawable resources using this view's context.
        instructions.setText(HtmlFormatter.formatHtml(
                new HtmlFormatterBuilder()
                        .setHtml(getIntent().getStringExtra("instructions"))
                        .setImageGetter(new HtmlResImageGetter(instructions.getContext()))));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
