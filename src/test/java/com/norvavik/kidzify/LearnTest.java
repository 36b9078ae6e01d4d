/*
 * Robolectric tests of the learn game over the animals category. A tap advances the title after a
 * delay and skip advances at once. Passing the last item opens the completion screen, and a
 * category whose items cannot be read closes the screen.
 */
package com.norvavik.kidzify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    private static String title(Activity learn) {
        return ((TextView) learn.findViewById(R.id.text_title)).getText().toString();
    }

    @Test
    public void aTapShowsTheNextItemAfterTheDelayAndThePictureComesFromStorage() throws Exception {
        Activity learn = Screens.game("animals", "learn");
        ImageView image = learn.findViewById(R.id.image_view);
        Screens.await(() -> image.getDrawable() != null);
        assertEquals("Cat", title(learn));
        View picture = learn.findViewById(R.id.layout_image);
        picture.performClick();
        // The second tap falls within the first one's wait, so only one advance follows: Cat still
        // shows at 1800 ms and Dog by 2700 ms.
        picture.performClick(); // ignored while the first tap waits
        Screens.advance(1800);
        assertEquals("Cat", title(learn));
        Screens.advance(900);
        assertEquals("Dog", title(learn));
        picture.performClick();
        Screens.advance(2700);
        assertEquals("Lion", title(learn));
    }

    @Test
    public void skipAdvancesAtOnceAndPassingTheLastOpensCompletion() {
        Activity learn = Screens.game("animals", "learn");
        learn.findViewById(R.id.layout_image).performClick(); // its delayed advance is dropped
        for (String item : new String[] {"Dog", "Lion", "Giraffe", "Sea Lion", "Crocodile"}) {
            shadowOf(learn).clickMenuItem(R.id.action_bar_skip);
            assertEquals(item, title(learn));
        }
        // With Crocodile shown, waiting 2600 ms must open nothing; only the skip after it opens
        // completion.
        Screens.advance(2600);
        assertNull(Screens.next(learn));
        shadowOf(learn).clickMenuItem(R.id.action_bar_skip);
        Screens.assertCompleted(learn, "learn", "animals");
    }

    @Test
    public void aCategoryWhoseItemsCannotBeReadClosesTheScreen() {
        Activity games = Screens.follow(Screens.tap(Screens.launch(), R.id.recycler_view, "animals"));
        Intent intent = Screens.next(Screens.tap(games, R.id.recycler_view, "learn"));
        // Only the category of the real tile's intent is changed, to one the test expects to have
        // no readable items, so the screen must finish during start.
        assertTrue(Screens.start(intent.putExtra(App.KEY_CATEGORY, "birds")).isFinishing());
    }
}
