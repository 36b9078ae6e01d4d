/*
 * Robolectric tests of the spelling game over the animals category. Letter tiles sit in
 * layout_drag and word slots in layout_drop, and drop sends a built ACTION_DROP event carrying the
 * tile straight to a slot. The game must accept a drop only when the tile's letter fits that slot,
 * filling the slot and hiding the tile. tiles returns the visible tile letters sorted, so checks
 * do not depend on tile order.
 */
package com.norvavik.kidzify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpellTest {

    private static List<TextView> views(Activity spell, int id) {
        ViewGroup group = spell.findViewById(id);
        List<TextView> views = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) views.add((TextView) group.getChildAt(i));
        return views;
    }

    private static String text(TextView view) {
        return view.getText().toString().trim();
    }

    private static String sorted(CharSequence s) {
        char[] c = s.toString().toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    private static String tiles(Activity spell) {
        StringBuilder s = new StringBuilder();
        for (TextView tile : views(spell, R.id.layout_drag)) if (tile.getVisibility() == View.VISIBLE) s.append(text(tile));
        return sorted(s);
    }

    private static void drop(TextView tile, TextView slot) {
        slot.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 0f, 0f, 0f, 0f, 0, tile, null, null, null, null, false));
    }

    /** Drops each tile on an empty slot of its letter; the slots then spell the word. */
    private static void spell(Activity spell, String word) {
        List<TextView> slots = views(spell, R.id.layout_drop);
        for (TextView tile : views(spell, R.id.layout_drag)) {
            // Scans the slots left to right until the tile is hidden; the word must offer an empty
            // matching slot for every visible tile.
            for (int i = 0; tile.getVisibility() == View.VISIBLE; i++) {
                if (text(slots.get(i)).isEmpty() && word.substring(i, i + 1).equalsIgnoreCase(text(tile))) drop(tile, slots.get(i));
            }
        }
        StringBuilder shown = new StringBuilder();
        for (TextView slot : slots) shown.append(slot.getText());
        assertEquals(word.toUpperCase().replace('_', ' '), shown.toString());
    }

    @Test
    public void aShortWordRefusesAWrongTileTakesItsOwnAndTheNextWordFollowsAfterTheDelay() {
        Activity spell = Screens.game("animals", "spell");
        // Cat's tiles sorted read A, C, T; dropping A on the first slot, which wants C, must leave
        // the slot empty and the tile visible.
        assertEquals("ACT", tiles(spell));
        List<TextView> slots = views(spell, R.id.layout_drop);
        TextView a = views(spell, R.id.layout_drag).stream().filter(t -> text(t).equals("A")).findFirst().get();
        drop(a, slots.get(0));
        assertEquals("", text(slots.get(0)));
        assertEquals(View.VISIBLE, a.getVisibility());
        spell(spell, "cat");
        assertEquals("", tiles(spell));
        Screens.advance(2400);
        // At 2400 ms the same slot views remain; 400 ms later the next word's tiles D, G, O
        // appear.
        assertEquals(slots, views(spell, R.id.layout_drop));
        Screens.advance(400);
        assertEquals("DGO", tiles(spell));
        shadowOf(spell).clickMenuItem(R.id.action_bar_skip);
        // Skip moves from dog to lion with no delay.
        assertEquals("ILNO", tiles(spell));
        spell(spell, "lion");
        shadowOf(spell).clickMenuItem(android.R.id.home); // Up drops the next word's delayed advance
        Screens.advance(2800);
        assertEquals("", tiles(spell));
    }

    @Test
    public void sevenAndEightLetterWordsShowAHintLongerOnesAreSkippedAndTheGameCompletes() {
        Activity spell = Screens.game("animals", "spell");
        // Three skips pass cat, dog and lion to reach giraffe (seven letters) and sea_lion
        // (eight).
        for (int i = 0; i < 3; i++) shadowOf(spell).clickMenuItem(R.id.action_bar_skip);
        for (String word : new String[] {"giraffe", "sea_lion"}) {
            List<TextView> slots = views(spell, R.id.layout_drop);
            assertEquals(word.length(), slots.size());
            StringBuilder missing = new StringBuilder();
            int shown = 0;
            for (int i = 0; i < word.length(); i++) {
                // The underscore becomes an empty letter after trim, so that slot adds nothing to
                // missing or shown whatever it displays.
                String letter = word.substring(i, i + 1).replace('_', ' ').trim().toUpperCase();
                String slot = text(slots.get(i));
                if (slot.isEmpty()) missing.append(letter);
                else assertEquals(word + " " + i, letter, slot);
                shown += slot.length();
            }
            // The visible tiles must be exactly the letters of the empty slots, and at least one
            // slot must already show its letter as a hint.
            assertEquals(word, sorted(missing), tiles(spell));
            assertTrue(word, shown > 0 && !tiles(spell).contains("_"));
            spell(spell, word);
            assertNull(Screens.next(spell));
            Screens.advance(2700);
        }
        Screens.assertCompleted(spell, "spell", "animals");
    }
}
