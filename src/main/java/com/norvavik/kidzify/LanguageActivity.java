/*
 * Lists languages parsed from a bundled JSON asset. Tapping one stores its name in the default
 * shared preferences, switches this app's resource locale to its key and opens HomeDrawerActivity.
 * loadData fills mLanguageList before the adapter is built, and the adapter binds from that field
 * while its click handler reads its own mList, which refers to the same list.
 */
package com.norvavik.kidzify;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavik.kidzify.models.Language;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {

    private LanguageAdapter mLanguageAdapter;
    private ArrayList<Language> mLanguageList = new ArrayList<>();
    private FirebaseDatabase mDatabase;
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // This must run before the adapter is built. loadData replaces mLanguageList with a new
        // list, and the adapter keeps the reference it is given.
        loadData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        RecyclerView mRecyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Receives the very list loadData produced, so mList and mLanguageList stay one object.
        mLanguageAdapter = new LanguageAdapter(mLanguageList);
        mRecyclerView.setAdapter(mLanguageAdapter);

    }

    class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder>{
        List<Language> mList;
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView textTitle;
            public View mView;
            public MyViewHolder(View view) {
                super(view);
                this.mView = view;
                textTitle=(TextView) view.findViewById(R.id.text_language);
            }
        }

        public LanguageAdapter(List<Language> mList) {
            this.mList = mList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching keeps the row's XML layout params.
            return new MyViewHolder(LayoutInflater.from(LanguageActivity.this).inflate(R.layout.language_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Binds from the activity's field, while the click handler reads mList, which is the
            // same list.
            final Language language = mLanguageList.get(position);
            holder.textTitle.setText(language.name);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when tapped, so a row that was rebound or moved picks
                    // the right entry.
                    int pos = holder.getAdapterPosition();
                    Language language = mList.get(pos);
                    if (language != null) {
                        // Entries with an empty name do nothing on tap; the key is used without a
                        // check.
                        if (!TextUtils.isEmpty(language.name)) {
                            mPreferences
                                    .edit()
                                    .putString("KEY_LANGUAGE_TITLE", language.name)
                                    .apply();

                            // The locale changes before the next activity starts, so its layouts
                            // resolve strings for the new language.
                            setLocale(language.key);
                            startHomeActivity();

                        }
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return mLanguageList == null ? 0: mLanguageList.size();
        }
    }


    private void loadData() {
        Gson gson = new Gson();
        String jsonStr = Utils.getStringFromAsset(this, "languages.json");
        Type listType = new TypeToken<List<Language>>() {
        }.getType();

        // Gson maps the JSON array onto Language objects. For null input it returns null, which
        // getItemCount turns into zero rows.
        mLanguageList = gson.fromJson(jsonStr, listType);

    }


    /**
     * Builds a Locale from the language code and writes it into the current Resources
     * configuration, so resources looked up after this call resolve for that language, while views
     * already drawn keep their text.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }
    private void startHomeActivity() {
        // This activity isn't finished here, so it stays on the back stack behind the home screen.
        Intent intent = new Intent(LanguageActivity.this, HomeDrawerActivity.class);
        startActivity(intent);
    }

}
