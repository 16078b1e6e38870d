/*
 * Runs a first-run walkthrough one step at a time. Each step pairs the string at index step in the
 * wizard_steps array with the colour at the same index in STEP_COLORS. The button moves to the
 * next step until the last one, where it clears the welcome flag and opens MainActivity.
 */
package com.ixnetro.antitheftalarm.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixnetro.antitheftalarm.MainActivity;
import com.ixnetro.antitheftalarm.R;

import storage.PrefsStore;

/** The first-run wizard: one text on its own colour a step, and Next to go on. */
public class StepperWizardColor extends AppCompatActivity {

    /**
     * Read with the same index as steps, so the string array can have at most three entries, one
     * for each colour here.
     */
    private static final int[] STEP_COLORS = {R.color.step_1, R.color.step_2, R.color.step_3};

    private String[] steps;
    private int step = 0;
    private View root;
    private TextView stepText;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stepper_wizard);
        steps = getResources().getStringArray(R.array.wizard_steps);
        root = findViewById(R.id.wizard_root);
        stepText = findViewById(R.id.step_text);
        nextButton = findViewById(R.id.next_step);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the last index ends the wizard: with three steps, clicks on steps 0 and 1
                // advance, and the click on step 2 finishes.
                if (step < steps.length - 1) {
                    step++;
                    showStep();
                } else {
                    // Storing false under welcome records that the walkthrough was seen, and
                    // finish() takes the wizard off the back stack.
                    PrefsStore.getInstance(StepperWizardColor.this).putBoolean("welcome", false);
                    startActivity(new Intent(StepperWizardColor.this, MainActivity.class));
                    finish();
                }
            }
        });
        showStep();
    }

    private void showStep() {
        root.setBackgroundColor(ContextCompat.getColor(this, STEP_COLORS[step]));
        stepText.setText(steps[step]);
        // The label reads finish only on the last step, which is the same test the click listener
        // uses to choose between its branches.
        nextButton.setText(step < steps.length - 1 ? R.string.next : R.string.finish);
    }
}
