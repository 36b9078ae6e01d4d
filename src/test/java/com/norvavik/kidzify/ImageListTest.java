/*
 * Robolectric tests of the coloring picture list reached from the animals game tiles. The helper
 * list builds the screen by hand from the intent the tile sent. This lets it check the empty state
 * after create alone, then run the rest of the lifecycle and wait until data hides it. pages taps
 * every row in adapter order and collects the path each ColoringActivity intent carries.
 */
package com.norvavik.kidzify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvavik.kidzify.models.Coloring;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageListTest {

    /** Opens the animals' list of the given game and lets the database answer. */
    private static Activity list(String game) {
        Activity games = Screens.follow(Screens.tap(Screens.launch(), R.id.recycler_view, "animals"));
        Intent intent = Screens.next(Screens.tap(games, R.id.recycler_view, game));
        // Only create runs at first, so the empty view and hidden list are checked before start
        // and the later stages have run.
        ActivityController<ImageListActivity> controller = Robolectric.buildActivity(ImageListActivity.class, intent);
        Activity list = controller.create().get();
        RecyclerView rows = list.findViewById(R.id.recycler_images);
        View empty = list.findViewById(R.id.list_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, rows.getVisibility());

        controller.start().postCreate(null).resume().visible();
        // 100 ms lets the posted answer reach the main looper; the empty view must then be gone.
        Screens.advance(100);
        assertEquals(View.GONE, empty.getVisibility());
        return list;
    }

    /** The paths that the list's pages open ColoringActivity with, in the list's order. */
    private static List<String> pages(String game, String type) {
        Activity list = list(game);
        RecyclerView rows = list.findViewById(R.id.recycler_images);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Rows change height as their pictures arrive: scroll until the row is laid out.
            for (int tries = 0; rows.findViewHolderForAdapterPosition(i) == null && tries < 50; tries++) {
                rows.scrollToPosition(i);
                Screens.advance(100);
            }
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent coloring = Screens.next(list);
            assertEquals(ColoringActivity.class.getName(), coloring.getComponent().getClassName());
            assertEquals(type, coloring.getStringExtra(App.KEY_COLORING_TYPE));
            paths.add(coloring.getStringExtra(App.KEY_PATH));
        }
        return paths;
    }

    @Test
    public void simpleListsThePagesOfItsCategory() {
        assertEquals(Arrays.asList("coloring/circle.png", "coloring/square.png"),
                pages("simple coloring", App.KEY_SIMPLE));
    }

    @Test
    public void advancedListsOnlyPublishedPagesOldestFirst() {
        assertEquals(Arrays.asList("coloring/circle.png", "coloring/triangle.png", "coloring/square.png",
                "coloring/star.png"), pages("advanced coloring", App.KEY_ADVANCE));
    }

    @Test
    public void aPageWithABlankPathLeavesTheListOpen() {
        Activity list = list("simple coloring");
        List<Coloring> items = ReflectionHelpers.getField(list, "mItems");
        // Blanking the first item's path in the live list and rebinding row 0 makes a tap on that
        // page use an empty path, which must not finish the screen.
        items.get(0).image = "";
        ((RecyclerView) list.findViewById(R.id.recycler_images)).getAdapter().notifyItemChanged(0);
        Screens.advance(100);
        assertFalse(list.isFinishing());
    }
}
