package com.norvavik.kidzify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvavik.kidzify.models.Item;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers shared by the screens: reading assets, loading Storage pictures and building the
 * letters of the spelling game.
 */
public class Utils {

    /**
     * The text of an asset, or null where it can't be read.
     */
    public static String getStringFromAsset(Context context, String fileName) {
        try {
            return readAsset(context, fileName);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getBitmapFromAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The items of the asset "<category>.json".
     */
    public static List<Item> readItems(Context context, String category) throws IOException {
        return new Gson().fromJson(readAsset(context, category + ".json"),
                new TypeToken<List<Item>>() {
                }.getType());
    }

    public static void loadImageFromServer(Context context, StorageReference ref, ImageView imageView) {
        Glide.with(context)
                .using(new FirebaseImageLoader())
                .load(ref)
                .placeholder(R.drawable.loading)
                .fitCenter()
                .into(imageView);
    }

    /**
     * hint[0] is the title with about half of its letters blanked by '_' (an '_' of the title
     * itself stays and is never blanked), hint[1] holds just the blanked letters in random order.
     */
    public static String[] getHint(Item item) {
        char[] shown = item.title.toCharArray();
        List<Integer> letters = new ArrayList<>();
        for (int i = 0; i < shown.length; i++) {
            if (shown[i] != '_' && shown[i] != ' ') {
                letters.add(i);
            }
        }
        Collections.shuffle(letters);
        StringBuilder hidden = new StringBuilder();
        for (int i = 0; i < (letters.size() + 1) / 2; i++) {
            hidden.append(shown[letters.get(i)]);
            shown[letters.get(i)] = '_';
        }
        return new String[]{new String(shown), getRandom(hidden.toString())};
    }

    /**
     * The same characters in random order.
     */
    public static String getRandom(String text) {
        List<Character> chars = new ArrayList<>();
        for (char c : text.toCharArray()) {
            chars.add(c);
        }
        Collections.shuffle(chars);
        StringBuilder random = new StringBuilder();
        for (char c : chars) {
            random.append(c);
        }
        return random.toString();
    }

    private static String readAsset(Context context, String fileName) throws IOException {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
