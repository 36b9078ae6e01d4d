/*
 * Robolectric tests of the screen reached by tapping a category on the launcher. Each test checks
 * the titles of the game tiles; the first also checks the intent every tile sends and that
 * background music is playing. The helper games goes through Screens from a fresh launch, taps the
 * category, then starts the screen that tap asked for.
 */
package com.norvavik.kidzify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    private static Activity games(String category) {
        return Screens.follow(Screens.tap(Screens.launch(), R.id.recycler_view, category));
    }

    @Test
    public void eachTileStartsItsGameWithTheCategoryWhileTheMusicPlays() throws Exception {
        Activity games = games("animals");
        RecyclerView grid = games.findViewById(R.id.recycler_view);
        assertEquals("Learn\nSpell\nQuiz\nSketch\nSimple Coloring\nAdvanced Coloring\n", Screens.texts(grid));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(games, "player")).isPlaying());

        // Each row pairs the activity that the tile at that position must start with the coloring
        // type it must carry. The three plain games expect null, which checks that the extra is
        // absent. The two coloring tiles share ImageListActivity and differ only in this extra.
        String[][] started = {{"LearnActivity", null}, {"SpellActivity", null}, {"IdentifyActivity", null},
                {"DrawingActivity", null}, {"ImageListActivity", App.KEY_SIMPLE}, {"ImageListActivity", App.KEY_ADVANCE}};
        for (int i = 0; i < started.length; i++) {
            grid.getChildAt(i).performClick();
            Intent intent = Screens.next(games);
            assertEquals("com.norvavik.kidzify." + started[i][0], intent.getComponent().getClassName());
            assertEquals("animals", intent.getStringExtra(App.KEY_CATEGORY));
            assertEquals(started[i][1], intent.getStringExtra(App.KEY_COLORING_TYPE));
        }
        // Tapping the second tile (Spell) again checks the mode extra, which the loop does not
        // read; easy mode is expected.
        grid.getChildAt(1).performClick();
        assertEquals(App.KEY_MODE_EASY, Screens.next(games).getStringExtra(App.KEY_GAME_MODE));

        // The first tile's picture is the category's start image from Storage.
        ImageView first = grid.getChildAt(0).findViewById(R.id.image_game);
        // await polls the main looper every 10 ms because the picture arrives from Glide's
        // threads, not at once.
        Screens.await(() -> first.getDrawable() != null);
    }

    @Test
    public void leadersHaveNoSecondGame() {
        assertEquals("Learn\nQuiz\nSketch\nSimple Coloring\nAdvanced Coloring\n",
                Screens.texts(games("leaders").findViewById(R.id.recycler_view)));
    }
}
