/*
 * Robolectric tests of the launcher and its side drawer: the category list and where a tap leads,
 * the sound switch and how later screens obey it, and the language picker. Each test starts from
 * Screens.launch. The drawer tests first click the Up menu item, then judge results by the default
 * SharedPreferences or by the intents the screens recorded.
 */
package com.norvavik.kidzify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvavik.kidzify.models.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The cast means any screen passed here must be an AppCompatActivity with a support action
     * bar; the title's language is how the last test sees a language change.
     */
    private static String title(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    @Test
    public void launcherListsTheCategoriesAndATapOpensItsGames() {
        Activity home = Screens.launch();
        assertEquals("Categories", title(home));
        assertEquals("animals\nfruits\nleaders\n", Screens.texts(home.findViewById(R.id.recycler_view)));
        Intent games = Screens.next(Screens.tap(home, R.id.recycler_view, "fruits"));
        assertEquals(GameListActivity.class.getName(), games.getComponent().getClassName());
        assertEquals("fruits", games.getStringExtra(App.KEY_CATEGORY));
    }

    @Test
    public void soundWritesTheMuteThatTheGameListReads() {
        Activity home = Screens.launch();
        shadowOf(home).clickMenuItem(android.R.id.home);
        TextView sound = home.findViewById(R.id.text_drawer_sound);
        assertEquals("Sound: on", sound.getText().toString());
        sound.performClick();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(home);
        // Reading with false as the default makes the assert fail if the tap wrote nothing under
        // App.KEY_MUTE.
        assertTrue(preferences.getBoolean(App.KEY_MUTE, false));
        assertEquals("Sound: off", sound.getText().toString());

        // A game list opened after the write must leave its player stopped, so the list must read
        // the stored flag when it starts.
        Activity games = Screens.follow(Screens.tap(home, R.id.recycler_view, "animals"));
        MediaPlayer player = ReflectionHelpers.getField(games, "player");
        assertFalse(player.isPlaying());

        // The quiz and spell silence the ringer while they are in front, and give it back after.
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        for (String game : new String[] {"quiz", "spell"}) {
            Screens.follow(Screens.tap(games, R.id.recycler_view, game));
            assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
            // Restarting the game list from its own intent pauses and stops the game in front
            // through Screens.start; that is when the ringer must return to normal.
            Screens.start(games.getIntent());
            assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        }
    }

    @Test
    public void languagePickStoresItsNameAndOpensHomeInItButABlankNameIsIgnored() {
        Activity home = Screens.launch();
        shadowOf(home).clickMenuItem(android.R.id.home);
        home.findViewById(R.id.text_drawer_language).performClick();
        Activity languages = Screens.follow(home);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(home);

        List<Language> list = ReflectionHelpers.getField(languages, "mLanguageList");
        // Blanking the first language's name in the live list tests the guard: the tap must start
        // nothing and store no title.
        list.get(0).name = "";
        RecyclerView rows = languages.findViewById(R.id.recycler_view);
        rows.getChildAt(0).performClick();
        assertNull(Screens.next(languages));
        assertFalse(preferences.contains("KEY_LANGUAGE_TITLE"));

        // The row is found by its visible text; the stored name and the Portuguese title of the
        // screen it opens confirm both effects.
        Screens.tap(languages, R.id.recycler_view, "Português");
        assertEquals("Português", preferences.getString("KEY_LANGUAGE_TITLE", null));
        assertEquals("Categorias", title(Screens.follow(languages)));
    }
}
