/*
 * Robolectric tests of the animals quiz, where each round asks "Where is X?" over four picture
 * options tagged with item names. The helper round parses the asked name from the question and
 * checks that the four tags are distinct category items. It then returns the index of the matching
 * option, which the tests tap, skip or miss on purpose. Time moves only through Screens.advance,
 * so the delays asserted are the quiz's own timings.
 */
package com.norvavik.kidzify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {
    /**
     * The category's items in the form the option tags use: lower case with underscores.
     */
    private static final List<String> ANIMALS = Arrays.asList("cat", "dog", "lion", "giraffe", "sea_lion", "crocodile");
    private static final int[] OPTIONS = {R.id.image_opt_a, R.id.image_opt_b, R.id.image_opt_c, R.id.image_opt_d};
    private static final int[] CROSSES =
            {R.id.image_opt_a_cross, R.id.image_opt_b_cross, R.id.image_opt_c_cross, R.id.image_opt_d_cross};

    static Activity quiz() {
        Activity quiz = Screens.game("animals", "quiz");
        Screens.advance(1200);
        return quiz;
    }

    private static String question(Activity quiz) {
        return ((TextView) quiz.findViewById(R.id.text_question)).getText().toString();
    }

    /** Checks that the options are four items, one the one asked; returns its index. */
    private static int round(Activity quiz) {
        String question = question(quiz);
        assertTrue(question, question.matches("Where is\n[A-Z].*\\?"));
        // Index 9 is just past "Where is\n" (eight characters plus the newline). The trailing '?'
        // is cut and spaces become underscores, so "Where is\nSea Lion?" gives "sea_lion".
        String asked = question.substring(9, question.length() - 1).replace(' ', '_').toLowerCase();
        Set<Object> tags = new HashSet<>();
        int right = -1;
        for (int i = 0; i < 4; i++) {
            Object tag = quiz.findViewById(OPTIONS[i]).getTag(R.id.image_view_tag);
            // HashSet.add returns false on a repeat, so one assert checks both that the tag is an
            // item and that the four options differ.
            assertTrue(String.valueOf(tag), ANIMALS.contains(tag) && tags.add(tag));
            if (tag.equals(asked)) right = i;
        }
        assertNotEquals(question, -1, right);
        return right;
    }

    @Test
    public void eachItemIsAskedOnceARightAnswerMovesOnAfterTheZoomSkipAtOnceAndTheLastCompletes() {
        Activity quiz = quiz();
        Set<String> asked = new HashSet<>();
        for (int n = 0; n < ANIMALS.size(); n++) {
            String question = question(quiz);
            assertTrue(question, asked.add(question));
            int right = round(quiz);
            // n % 5 is 0 only for n = 0 and n = 5, so the first and last of the six items are
            // answered and the four between are skipped.
            if (n % 5 != 0) { // the middle ones are skipped
                shadowOf(quiz).clickMenuItem(R.id.action_bar_skip);
                Screens.advance(200);
                continue;
            }
            quiz.findViewById(OPTIONS[right]).performClick();
            assertEquals(View.VISIBLE, quiz.findViewById(R.id.expanded_image).getVisibility());
            // After 2000 ms the same question must still show with no screen started; only the
            // further 400 ms moves on.
            Screens.advance(2000);
            assertEquals(question, question(quiz));
            assertNull(Screens.next(quiz));
            Screens.advance(400);
        }
        Screens.assertCompleted(quiz, "identify", "animals");
    }

    @Test
    public void aWrongAnswerCrossesThatOptionVibratesShowsTheRightOneAndMovesOn() {
        Activity quiz = quiz();
        String question = question(quiz);
        // The option after the right one, wrapping from 3 to 0, can never be the right one.
        int wrong = (round(quiz) + 1) % 4;
        long click = SystemClock.uptimeMillis();
        quiz.findViewById(OPTIONS[wrong]).performClick();
        for (int i = 0; i < 4; i++) {
            assertEquals(i == wrong ? View.VISIBLE : View.INVISIBLE, quiz.findViewById(CROSSES[i]).getVisibility());
        }
        assertTrue(shadowOf((Vibrator) quiz.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        View zoom = quiz.findViewById(R.id.expanded_image);
        Screens.advance(900);
        assertEquals(View.GONE, zoom.getVisibility());
        Screens.advance(300);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // Tops the clock up to 3000 ms after the click, however much time the steps above used.
        Screens.advance(click + 3000 - SystemClock.uptimeMillis()); // the zoom's frames ran on
        assertEquals(question, question(quiz));
        Screens.advance(500);
        assertNotEquals(question, question(quiz));
        round(quiz);
        assertEquals(View.INVISIBLE, quiz.findViewById(CROSSES[wrong]).getVisibility());
    }
}
