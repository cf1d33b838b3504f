/*
 * Lets the user pick the app language from radio buttons and applies it. onViewCreated binds the
 * views, attaches the check listeners and preselects the application's current language code. The
 * codes in the languages string array decide which buttons are visible. When that array has
 * exactly one entry, the screen selects it and confirms at once without user input. The check
 * handlers and selectLanguage all write the shared selectedLanguage field; accepting passes it to
 * the application and opens HomeActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Language;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import java.util.Arrays;
import java.util.List;

import photo.PhotoDeviceFragment;

public class LanguageFragment extends Fragment {
    private ImageView closeButton;
    private CardView acceptButton;
    private AppCompatRadioButton spanishCheck, englishCheck, arabicCheck, portugueseCheck, italianCheck, catalanCheck,
            frenchCheck, russianCheck, romanianCheck, germanCheck;
    /**
     * Last language chosen. The handlers set it only when a button becomes checked and ignore
     * unchecks, so the latest check wins.
     */
    private Language selectedLanguage;

    static final String TAG = "x";

    private void confirmLanguage() {
        saveLanguageAndGoHome();
    }

    /**
     * Each handler of this form pairs a display name with the code stored for it.
     */
    private void onSpanishChecked(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            selectedLanguage = new Language("Spanish", "es");
    }

    /**
     * English stores "en-us" here, while showAvailableLanguages looks for "en" in the configured
     * list.
     */
    private void onEnglishChecked(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            selectedLanguage = new Language("English", "en-us");
    }

    /**
     * Leaves by popping the back stack, without passing any language to the application.
     */
    private void onCloseClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    private void onAcceptClicked(View view){
        confirmLanguage();
    }

    private void onArabicChecked(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            selectedLanguage = new Language("Arabic", "ar");
    }

    private void onPortugueseChecked(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            selectedLanguage = new Language("Portuguese", "pt");
    }

    private void onItalianChecked(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            selectedLanguage = new Language("Italian", "it");
    }

    private void onCatalanChecked(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            selectedLanguage = new Language("Catalan", "ca");
    }

    private void onFrenchChecked(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            selectedLanguage = new Language("French", "fr");
    }

    private void onRussianChecked(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            selectedLanguage = new Language("Russian", "ru");
    }

    private void onRomanianChecked(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            selectedLanguage = new Language("Romanian", "ro");
    }

    private void onGermanChecked(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
            selectedLanguage = new Language("German", "de");
    }

    /**
     * Hands selectedLanguage to the application, then starts HomeActivity. FLAG_ACTIVITY_CLEAR_TOP
     * closes activities above an existing HomeActivity in the task instead of stacking another
     * one.
     */
    private void saveLanguageAndGoHome() {
        RenvaTroApplication.getInstance().setLanguage(selectedLanguage);

        Intent main = new Intent(requireContext(), HomeActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
    }

    /**
     * Registers the ten language handlers plus close and accept. It runs before
     * selectDefaultLanguage, so the preselecting setChecked call reaches a listener.
     */
    private void bindCheckListeners() {
        spanishCheck.setOnCheckedChangeListener((button, isChecked) -> onSpanishChecked(button, isChecked));
        englishCheck.setOnCheckedChangeListener((button, isChecked) -> onEnglishChecked(button, isChecked));
        arabicCheck.setOnCheckedChangeListener((button, isChecked) -> onArabicChecked(button, isChecked));
        portugueseCheck.setOnCheckedChangeListener((button, isChecked) -> onPortugueseChecked(button, isChecked));
        italianCheck.setOnCheckedChangeListener((button, isChecked) -> onItalianChecked(button, isChecked));
        catalanCheck.setOnCheckedChangeListener((button, isChecked) -> onCatalanChecked(button, isChecked));
        frenchCheck.setOnCheckedChangeListener((button, isChecked) -> onFrenchChecked(button, isChecked));
        russianCheck.setOnCheckedChangeListener((button, isChecked) -> onRussianChecked(button, isChecked));
        romanianCheck.setOnCheckedChangeListener((button, isChecked) -> onRomanianChecked(button, isChecked));
        germanCheck.setOnCheckedChangeListener((button, isChecked) -> onGermanChecked(button, isChecked));
        closeButton.setOnClickListener(view -> onCloseClicked(view));
        acceptButton.setOnClickListener(view -> onAcceptClicked(view));
    }

    /**
     * Shows each button only if its code is in the list and hides it with GONE otherwise, so
     * hidden buttons take no space; English needs "en" here, not "en-us".
     */
    private void showAvailableLanguages(List<String> languages) {
        setVisibleIf(languages.contains("es"),spanishCheck);
        setVisibleIf(languages.contains("en"),englishCheck);
        setVisibleIf(languages.contains("ar"),arabicCheck);
        setVisibleIf(languages.contains("pt"),portugueseCheck);
        setVisibleIf(languages.contains("it"),italianCheck);
        setVisibleIf(languages.contains("ca"),catalanCheck);
        setVisibleIf(languages.contains("fr"),frenchCheck);
        setVisibleIf(languages.contains("ru"),russianCheck);
        setVisibleIf(languages.contains("ro"),romanianCheck);
        setVisibleIf(languages.contains("de"),germanCheck);
    }

    private void setVisibleIf(Boolean condition, View view) {
        view.setVisibility(condition? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(R.id.tvTitle);

        closeButton = view.findViewById(R.id.btnCerrar);
        acceptButton = view.findViewById(R.id.btnAccept);

        spanishCheck = view.findViewById(R.id.checkSpanish);
        englishCheck = view.findViewById(R.id.checkInglish);
        arabicCheck = view.findViewById(R.id.checkArabic);
        portugueseCheck = view.findViewById(R.id.checkPortuguese);
        italianCheck = view.findViewById(R.id.checkItalian);
        catalanCheck = view.findViewById(R.id.checkCatalan);
        frenchCheck = view.findViewById(R.id.checkFrench);
        russianCheck = view.findViewById(R.id.checkRussian);
        romanianCheck = view.findViewById(R.id.checkRomanian);
        germanCheck = view.findViewById(R.id.checkGerman);

        // On the first view creation selectedLanguage is null. It is non-null only when the view
        // is rebuilt for the same fragment instance, and then the earlier choice is reapplied to
        // the application at once.
        if(null != selectedLanguage)
            RenvaTroApplication.getInstance().setLanguage(selectedLanguage);

        title.setText(
                PhotoDeviceFragment.capitalize(
                        getString(R.string.language)));

        // Listeners are attached before the default is selected, so the preselection passes
        // through the same handlers as a user tap.
        bindCheckListeners();
        selectDefaultLanguage();

        // With exactly one entry the picker is skipped: that code is selected and confirmed, which
        // starts HomeActivity. With zero or several entries the visibility filter is used instead.
        List<String> languages = Arrays.asList(getResources().getStringArray(R.array.languages));

        if (languages.size() != 1) {
            showAvailableLanguages(languages);
        } else {
            selectLanguage(languages.get(0));
            confirmLanguage();
        }
    }

    /**
     * Preselects the language the application reports, so the screen opens with the current
     * setting checked.
     */
    public void selectDefaultLanguage() {
        // An empty code makes selectLanguage fall back to the value from getLanguageCode.
        selectLanguage("");
    }

    /**
     * Maps a code to a Language and checks its button. For example "en" yields Language("English",
     * "en-us") and checks englishCheck. An unknown code such as "zh" returns early and leaves
     * selectedLanguage and every button unchanged.
     */
    public void selectLanguage(String code) {
        String deviceCode = RenvaTroApplication.getInstance().getLanguageCode();
        code = code.length() > 0 ? code : deviceCode;

        AppCompatRadioButton check;

        // The codes must match exactly; English is selected by either "en" or "en-us".
        if(code.equals("es")) {
            selectedLanguage = new Language("Spanish", "es");
            check = spanishCheck;
        } else if(code.equals("ar")) {
            selectedLanguage = new Language("Arabic", "ar");
            check = arabicCheck;
        } else if(code.equals("it")) {
            selectedLanguage = new Language("Italian", "it");
            check = italianCheck;
        } else if(code.equals("pt")) {
            selectedLanguage = new Language("Portuguese", "pt");
            check = portugueseCheck;
        } else if(code.equals("ca")) {
            selectedLanguage = new Language("Catalan", "ca");
            check = catalanCheck;
        } else if(code.equals("fr")) {
            selectedLanguage = new Language("French", "fr");
            check = frenchCheck;
        } else if(code.equals("en-us") || code.equals("en")) {
            selectedLanguage = new Language("English", "en-us");
            check = englishCheck;
        } else if(code.equals("ru")) {
            selectedLanguage = new Language("Russian", "ru");
            check = russianCheck;
        } else if(code.equals("ro")) {
            selectedLanguage = new Language("Romanian", "ro");
            check = romanianCheck;
        } else if(code.equals("de")) {
            selectedLanguage = new Language("German", "de");
            check = germanCheck;
        } else return;

        // Checking the button also fires its listener, which sets an equal Language again.
        check.setChecked(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        return inflater.inflate(R.layout.fragment_language, container, false);
    }
}
