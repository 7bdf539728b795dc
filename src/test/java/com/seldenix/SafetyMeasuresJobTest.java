/*
 * Opens home for a signed-in user, taps the know-more control on the feed card captioned "Safety
 * measures", and checks that the started screen lists two of the measures.
 */
package com.seldenix;

import static org.junit.Assert.assertTrue;

import com.seldenix.activity.HomeActivity;
import com.seldenix.activity.SafetyMeasuresActivity;

import org.junit.Test;

/** Job 24: the safety measures, from the home feed's card. */
public class SafetyMeasuresJobTest extends AppTest {

    @Test
    public void knowMoreOnTheSafetyCardListsTheMeasures() throws Exception {
        HomeActivity home = openHome(signIn("9000500101", "List Tester"), "5504");
        inFeed(home, "Safety measures", R.id.know_more_ll).performClick();
        SafetyMeasuresActivity safety = follow(home, SafetyMeasuresActivity.class);
        waitUntil(() -> true);
        String shown = texts(safety.getWindow().getDecorView());
        System.out.println("Screen: SafetyMeasuresActivity | " + shown);
        // The whole screen text is passed as the assertion message, so a failing run shows what
        // was actually listed.
        assertTrue(shown, shown.contains("Contactless delivery") && shown.contains("Every rider and chef is checked daily"));
    }
}
