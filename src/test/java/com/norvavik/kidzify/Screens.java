package com.norvavik.kidzify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app as Android would: the launcher first, then the intents that the screens send. */
final class Screens {

    /** The screen in front, which Android pauses and stops when another one starts. */
    private static ActivityController<? extends Activity> shown;

    static Activity launch() {
        // The host's media stack: any sound the app plays lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A new process: Glide's engine of the last test may hold a load whose answer that test's
        // main looper dropped, and it would never answer the same load again.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        Context context = RuntimeEnvironment.getApplication();
        shown = null;
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (shown != null) {
                shown.pause().stop();
            }
            shown = Robolectric.buildActivity(screen, intent).setup();
            idle();
            return shown.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen that the given one asked for last. */
    static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return start(intent);
    }

    /** From the launcher: taps the category, then the game tile with that title. */
    static Activity game(String category, String game) {
        Activity gameList = follow(tap(launch(), R.id.recycler_view, category));
        return follow(tap(gameList, R.id.recycler_view, game));
    }

    /** Taps the row of the list whose text is the given one, ignoring case. */
    static Activity tap(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toLowerCase().contains(text.toLowerCase())) {
                list.getChildAt(i).performClick();
                idle();
                return activity;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static String texts(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.append(texts(group.getChildAt(i)));
            }
        }
        return texts.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper and Glide's threads run until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The game has closed and opened the completion screen with its name and category. */
    static void assertCompleted(Activity game, String name, String category) {
        Intent done = next(game);
        assertEquals(CompletionActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(name, done.getStringExtra(App.KEY_ACTIVITY));
        assertEquals(category, done.getStringExtra(App.KEY_CATEGORY));
        assertTrue(game.isFinishing());
    }

    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
