/*
 * Lets the user pick the app language from radio buttons limited to the codes in the languages
 * array resource, then stores the choice in the application settings and moves on. onCreate binds
 * the views, pre-selects the stored language through selectLanguage, and registers a result
 * launcher. Checking a radio sets the language field and enables the next card, whose click runs
 * continueFlow. continueFlow goes to SplashActivity when the intent flagged a setup flow and to
 * HomeActivity otherwise, saving the language first in both cases. When the array holds exactly
 * one code, that language is selected and the flow continues inside bindViews without user input.
 */
package com.renvatro.android.smartpanicsNG.features.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Language;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import java.util.Arrays;
import java.util.List;

import app.base.BaseActivity2;
public class ConfigLanguageActivity extends BaseActivity2 {
    static final String TAG = "ConfigLanguageActivity";
    /**
     * Current selection, set by the radio listeners and by selectLanguage and written to settings
     * by goToHome and goToSplash; it stays null until one of those runs.
     */
    private Language language;
    private AppCompatRadioButton spanishRadio;
    private AppCompatRadioButton englishRadio;
    private AppCompatRadioButton arabicRadio;
    private AppCompatRadioButton portugueseRadio;
    private AppCompatRadioButton italianRadio;
    private AppCompatRadioButton catalanRadio;
    private AppCompatRadioButton frenchRadio;
    private AppCompatRadioButton russianRadio;
    private AppCompatRadioButton romanianRadio;
    private AppCompatRadioButton germanRadio;
    /**
     * Acts as the next button: bindViews disables it, and each language listener enables it again
     * once its radio is checked.
     */
    private CardView nextCard;
    private String name;
    private String phone;
    private ActivityResultLauncher<Intent> languageLauncher;
    /**
     * Read from the CALLED_FROM_FLOW_CONFIG extra in onCreate; continueFlow uses it to pick the
     * splash over home.
     */
    private boolean calledFromFlow = false;

    /**
     * Reacts only when the button becomes checked; a call with isChecked false leaves language and
     * the next card unchanged.
     */
    private void onArabicChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.language = new Language("Arabic", "ar");
            this.nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            this.nextCard.setEnabled(true);
        }
    }

    private void onPortugueseChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.language = new Language("Portuguese", "pt");
            this.nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            this.nextCard.setEnabled(true);
        }
    }

    private void onItalianChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.language = new Language("Italian", "it");
            this.nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            this.nextCard.setEnabled(true);
        }
    }

    private void onCatalanChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.language = new Language("Catalan", "ca");
            this.nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            this.nextCard.setEnabled(true);
        }
    }

    private void onFrenchChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.language = new Language("French", "fr");
            this.nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            this.nextCard.setEnabled(true);
        }
    }

    private void onRussianChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.language = new Language("Russian", "ru");
            this.nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            this.nextCard.setEnabled(true);
        }
    }

    private void onRomanianChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.language = new Language("Romanian", "ro");
            this.nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            this.nextCard.setEnabled(true);
        }
    }

    /**
     * Saves the chosen language before leaving so HomeActivity starts with it; finish then removes
     * this screen from the back stack.
     */
    private void goToHome() {
        RenvaTroApplication.getSettings().setLanguage(this.language);
        Intent intent = new Intent(this, HomeActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP an existing HomeActivity in the task is brought forward and
        // the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Stores the language, then starts the splash with a from extra naming this screen as the
     * origin. Any data URI this activity was opened with is forwarded unchanged on the new intent.
     */
    private void goToSplash() {
        RenvaTroApplication.getSettings().setLanguage(this.language);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "com.renvatro.android.smartpanicsNG.FROM_IDIOMA_ACTIVITY");
        if (getIntent().getData() != null) {
            intent.setData(getIntent().getData());
        }
        startActivity(intent);
        finish();
    }

    /**
     * Shared exit point for the next card, the launcher result and the single-language shortcut in
     * bindViews.
     */
    private void continueFlow() {
        if (this.calledFromFlow) {
            goToSplash();
        } else {
            goToHome();
        }
    }

    /**
     * Shows a radio only when its code appears in the list and hides it with GONE otherwise, so
     * hidden buttons take no space. English is shown for the code en, not en-us. For example, the
     * list [es, en] leaves only the Spanish and English buttons visible.
     */
    private void showAvailableLanguages(List<String> list) {
        setViewVisible(Boolean.valueOf(list.contains("es")), this.spanishRadio);
        setViewVisible(Boolean.valueOf(list.contains("en")), this.englishRadio);
        setViewVisible(Boolean.valueOf(list.contains("ar")), this.arabicRadio);
        setViewVisible(Boolean.valueOf(list.contains("pt")), this.portugueseRadio);
        setViewVisible(Boolean.valueOf(list.contains("it")), this.italianRadio);
        setViewVisible(Boolean.valueOf(list.contains("ca")), this.catalanRadio);
        setViewVisible(Boolean.valueOf(list.contains("fr")), this.frenchRadio);
        setViewVisible(Boolean.valueOf(list.contains("ru")), this.russianRadio);
        setViewVisible(Boolean.valueOf(list.contains("ro")), this.romanianRadio);
        setViewVisible(Boolean.valueOf(list.contains("de")), this.germanRadio);
    }

    /**
     * Has to run during onCreate, because registerForActivityResult must be called before the
     * activity is started. A RESULT_OK result continues the flow exactly as the next card does.
     */
    private void registerLanguageLauncher() {
        this.languageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A cancelled or failed result leaves the user on this screen.
                if (result.getResultCode() == RESULT_OK) {
                    ConfigLanguageActivity.continueAfterResult(ConfigLanguageActivity.this);
                }
            }
        });
    }

    private void setViewVisible(Boolean isVisible, View view) {
        view.setVisibility(isVisible.booleanValue() ? View.VISIBLE : View.GONE);
    }

    /**
     * Static bridge that lets the result callback reach the private continueFlow.
     */
    static void continueAfterResult(ConfigLanguageActivity configLanguageActivity) {
        configLanguageActivity.continueFlow();
    }

    private void proceed() {
        continueFlow();
    }

    private void onNextClick(View view) {
        proceed();
    }

    /**
     * Follows the same pattern as the other listeners, but the next card gets a color parsed from
     * a literal instead of the lockedColor resource.
     */
    private void onSpanishChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.language = new Language("Spanish", "es");
            this.nextCard.setCardBackgroundColor(Color.parseColor("#3DD194"));
            this.nextCard.setEnabled(true);
        }
    }

    private void onGermanChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.language = new Language("German", "de");
            this.nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            this.nextCard.setEnabled(true);
        }
    }

    /**
     * Stores the code as en-us, which matches what selectLanguage produces for both en and en-us.
     */
    private void onEnglishChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.language = new Language("English", "en-us");
            this.nextCard.setCardBackgroundColor(getColor(R.color.lockedColor));
            this.nextCard.setEnabled(true);
        }
    }

    public void selectDefaultLanguage() {
        selectLanguage("");
    }

    /**
     * Maps a code to a Language and its radio, then checks that radio; because the listeners are
     * attached in bindViews, a change of check state also enables the next card. An empty code
     * falls back to the code stored in settings: with fr stored, selectLanguage("") checks the
     * French button. An unknown code returns without touching language or any radio.
     */
    public void selectLanguage(String code) {
        AppCompatRadioButton radio;
        String currentLanguage = RenvaTroApplication.getSettings().getLanguageCode();
        if (code.length() <= 0) {
            code = currentLanguage;
        }
        if (code.equals("es")) {
            this.language = new Language("Spanish", "es");
            radio = this.spanishRadio;
        } else if (code.equals("ar")) {
            this.language = new Language("Arabic", "ar");
            radio = this.arabicRadio;
        } else if (code.equals("it")) {
            this.language = new Language("Italian", "it");
            radio = this.italianRadio;
        } else if (code.equals("pt")) {
            this.language = new Language("Portuguese", "pt");
            radio = this.portugueseRadio;
        } else if (code.equals("ca")) {
            this.language = new Language("Catalan", "ca");
            radio = this.catalanRadio;
        } else if (code.equals("fr")) {
            this.language = new Language("French", "fr");
            radio = this.frenchRadio;
        } else if (code.equals("en") || code.equals("en-us")) {
            this.language = new Language("English", "en-us");
            radio = this.englishRadio;
        } else if (code.equals("ru")) {
            this.language = new Language("Russian", "ru");
            radio = this.russianRadio;
        } else if (code.equals("ro")) {
            this.language = new Language("Romanian", "ro");
            radio = this.romanianRadio;
        } else if (!code.equals("de")) {
            return;
        } else {
            this.language = new Language("German", "de");
            radio = this.germanRadio;
        }
        radio.setChecked(true);
    }

    /**
     * Looks up every radio and the next card, then attaches the listeners before any selection is
     * made, so a programmatic check still enables the card. The next card starts disabled until a
     * language is checked.
     */
    protected void bindViews() {
        this.spanishRadio = findViewById(R.id.checkSpanish);
        this.englishRadio = findViewById(R.id.checkInglish);
        this.arabicRadio = findViewById(R.id.checkArabic);
        this.portugueseRadio = findViewById(R.id.checkPortuguese);
        this.italianRadio = findViewById(R.id.checkItalian);
        this.catalanRadio = findViewById(R.id.checkCatalan);
        this.frenchRadio = findViewById(R.id.checkFrench);
        this.russianRadio = findViewById(R.id.checkRussian);
        this.germanRadio = findViewById(R.id.checkGerman);
        this.romanianRadio = findViewById(R.id.checkRomanian);
        this.nextCard = findViewById(R.id.buttonNext);
        this.nextCard.setEnabled(false);
        this.nextCard.setOnClickListener(this::onNextClick);
        if (this.language != null) {
            RenvaTroApplication.getSettings().setLanguage(this.language);
        }
        this.spanishRadio.setOnCheckedChangeListener(this::onSpanishChecked);
        this.englishRadio.setOnCheckedChangeListener(this::onEnglishChecked);
        this.arabicRadio.setOnCheckedChangeListener(this::onArabicChecked);
        this.portugueseRadio.setOnCheckedChangeListener(this::onPortugueseChecked);
        this.italianRadio.setOnCheckedChangeListener(this::onItalianChecked);
        this.catalanRadio.setOnCheckedChangeListener(this::onCatalanChecked);
        this.frenchRadio.setOnCheckedChangeListener(this::onFrenchChecked);
        this.russianRadio.setOnCheckedChangeListener(this::onRussianChecked);
        this.romanianRadio.setOnCheckedChangeListener(this::onRomanianChecked);
        this.germanRadio.setOnCheckedChangeListener(this::onGermanChecked);
        ((TextView) findViewById(R.id.tvAppVersion)).setText(getString(R.string.app_name) + " V24.11.21");
        // Codes come from the languages array resource. Any count other than one shows the
        // matching radios, and an empty array hides every radio.
        List languageCodes = Arrays.asList(getResources().getStringArray(R.array.languages));
        if (languageCodes.size() != 1) {
            showAvailableLanguages(languageCodes);
        } else {
            // Only one language configured: select it and move on without asking
            selectLanguage((String) languageCodes.get(0));
            // Leaves at once through continueFlow, which stores this language and finishes the
            // activity.
            proceed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.config_language_activity);
        Log.d(TAG, "onCreate");
        // continueFlow reads this to decide whether the choice returns to the splash or goes home.
        this.calledFromFlow = getIntent().getBooleanExtra("CALLED_FROM_FLOW_CONFIG", false);
        bindViews();
        // Runs after bindViews so the listeners already exist and checking the stored language's
        // radio enables the next card.
        selectDefaultLanguage();
        registerLanguageLauncher();
        refreshUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // name and phone are copied only when their extras are present, so earlier values survive
        // an intent that lacks them.
        if (getIntent().hasExtra("name")) {
            this.name = getIntent().getStringExtra("name");
        }
        if (getIntent().hasExtra("phone")) {
            this.phone = getIntent().getExtras().getString("phone");
        }
        SharedPreferences sharedPreferences = getSharedPreferences("CONFIG", MODE_PRIVATE);
        // Closes the screen when it was opened with the config extra and the CONFIG preferences
        // already mark setup as finished. Both must hold; otherwise the UI is refreshed.
        if (getIntent().getBooleanExtra("config", false) && sharedPreferences.getBoolean("CONFIG_FINISHED", false)) {
            finish();
        } else {
            refreshUi();
        }
    }
}
