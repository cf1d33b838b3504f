/*
 * Shows the first onboarding page. onCreate reads the saved language preference and picks the pt
 * or es image resource, and onCreateView inflates the binding and loads that image into its
 * imageView with Glide. The image id lives in a not-null delegate, so onCreate must run before
 * onCreateView or the read in loadImage throws. binding is assigned only in onCreateView, and
 * loadImage relies on it already being set.
 */
package app.onboarding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.binding.FragmentOnboarding1Binding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FirstTabFragment extends Fragment {
    
    /**
     * Kotlin notNull delegate that holds the drawable resource id; reading it before any set
     * throws IllegalStateException.
     */
    private final ReadWriteProperty drawableDelegate = Delegates.INSTANCE.notNull();
    /**
     * Property metadata passed to the delegate on every get and set; index 0 describes mDrawable.
     */
    static final KProperty<Object>[] delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(FirstTabFragment.class, "mDrawable", "getMDrawable()I", 0))};
    private String language;
    private FragmentOnboarding1Binding binding;

    private final int getMDrawable() {
        return (Integer)this.drawableDelegate.getValue(this, delegatedProperties[0]);
    }

    private final void setMDrawable(int value) {
        this.drawableDelegate.setValue(this, delegatedProperties[0], value);
    }

    private final void loadImage() {
        // Requests the drawable resource chosen in onCreate with the fragment's context;
        // requireContext throws if the fragment is not attached.
        RequestBuilder<Drawable> request = Glide.with(this.requireContext()).load(this.getMDrawable()).centerCrop();

        FragmentOnboarding1Binding storedBinding = this.binding;
        FragmentOnboarding1Binding currentBinding = storedBinding;

        // throwUninitializedPropertyAccessException always throws, so the null assignment after it
        // never runs and binding must already be set when this is called.
        if (storedBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            currentBinding = null;
        }

        request.into(currentBinding.imageView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RenvaTroApplication ctx = RenvaTroApplication.getAppContext();
        String savedLanguage = ctx.getLanguageSharedPref();
        Intrinsics.checkNotNullExpressionValue(savedLanguage, "getAppContext().languageSharedPref");
        this.language = savedLanguage;
        if (this.language == null) {
            Intrinsics.throwUninitializedPropertyAccessException("language");
        }

        // The result of the call with the stored language and "pt" picks the pt drawable when
        // true; any other result falls back to the es drawable.
        this.setMDrawable(StringsKt.contains(language, "pt", false) ? R.drawable.onboarding_1_pt : R.drawable.onboarding_1_es);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        FragmentOnboarding1Binding inflated = FragmentOnboarding1Binding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(inflater, container, false)");
        // The binding is stored in the field before loadImage runs, because loadImage reads the
        // field and not this local variable.
        this.binding = inflated;
        this.loadImage();
        inflated = this.binding;
        FragmentOnboarding1Binding currentBinding = inflated;
        if (inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            currentBinding = null;
        }

        FrameLayout root = currentBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }
}
