package com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvatro.Smartpanics.LDSeguridad3.R;

import java.util.ArrayList;
import java.util.List;

import provider.Provider;
import providers.ui.ProviderImageAdapter;

/**
 * Provider picker: shows the providers passed as JSON (extra listKey) as logo tiles, filtered by
 * the search text, and returns the tapped one as JSON under resultKey with RESULT_OK.
 */
public class SelectProviderActivity extends AppCompatActivity {

    public static final Companion keys = new Companion();

    private ProviderImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_provider);

        String json = getIntent().getStringExtra(keys.listKey());
        int companyId = getIntent().getIntExtra(keys.idKey(), 0);
        List<Provider> providers = json == null ? new ArrayList<>()
                : new Gson().fromJson(json, new TypeToken<List<Provider>>() { }.getType());

        adapter = new ProviderImageAdapter(this, providers, companyId, provider -> {
            Intent result = new Intent();
            result.putExtra(keys.resultKey(), new Gson().toJson(provider));
            setResult(RESULT_OK, result);
            finish();
        });
        RecyclerView list = findViewById(R.id.rvProviders);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(adapter);

        EditText search = findViewById(R.id.etSearchProvider);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());
            }
        });
    }

    /** Names of the extras this screen reads and writes. */
    public static final class Companion {

        public String listKey() {
            return "providers";
        }

        public String idKey() {
            return "providerId";
        }

        public String resultKey() {
            return "provider";
        }
    }
}
