/*
 * Reaches the completion screen by skipping through Learn for the fruits category, then checks its
 * two buttons. Again must start LearnActivity with the same category and finish the completion
 * screen; Home must finish it without starting another screen.
 */
package com.norvavik.kidzify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompletionTest {

    /** Skips through every fruit of Learn, which then opens the completion screen. */
    private static Activity completion() {
        Activity learn = Screens.game("fruits", "learn");
        for (int i = 0; i < 6; i++) {
            shadowOf(learn).clickMenuItem(R.id.action_bar_skip);
        }
        return Screens.follow(learn);
    }

    @Test
    public void againRelaunchesTheSameGameAndCategory() {
        Activity completion = completion();
        completion.findViewById(R.id.btn_again).performClick();
        // The intent Again started, read back to check its target class and its category extra.
        Intent again = Screens.next(completion);
        assertEquals(LearnActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("fruits", again.getStringExtra(App.KEY_CATEGORY));
        assertTrue(completion.isFinishing());
    }

    @Test
    public void homeCloses() {
        Activity completion = completion();
        completion.findViewById(R.id.btn_home).performClick();
        // Null here means Home started no other screen.
        assertNull(Screens.next(completion));
        assertTrue(completion.isFinishing());
    }
}
