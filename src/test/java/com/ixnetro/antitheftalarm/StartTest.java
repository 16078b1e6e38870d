/*
 * Robolectric tests of the launch flow: the splash screen shows the app name, finishes within
 * three seconds and starts either the setup wizard or, once the wizard has been completed, the
 * main screen. Robolectric resets app state between tests, so only the second test sees what a
 * finished wizard leaves behind.
 */
package com.ixnetro.antitheftalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixnetro.antitheftalarm.Activities.StepperWizardColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Advances the main looper's clock by three seconds so the splash's delayed work runs, then
     * returns the intent it started for the caller to check.
     */
    private static Intent splashOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Phone Protection", ((TextView) splash.findViewById(R.id.app_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheNameThenTheWizard() {
        assertEquals(StepperWizardColor.class.getName(), splashOpens().getComponent().getClassName());
    }

    @Test
    public void finishedWizardOpensTheMainScreenAndLaterStartsGoStraightThere() {
        Activity wizard = Robolectric.buildActivity(StepperWizardColor.class).setup().get();
        TextView next = wizard.findViewById(R.id.next_step);
        assertEquals("Next", next.getText().toString());
        // Two clicks change the label from Next to Finish, so the third click completes the
        // wizard.
        next.performClick();
        next.performClick();
        assertEquals("Finish", next.getText().toString());
        next.performClick();
        assertTrue(wizard.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());

        // A new splash in the same test now skips the wizard.
        assertEquals(MainActivity.class.getName(), splashOpens().getComponent().getClassName());
    }
}
