/*
 * Shows the third onboarding page. onCreate picks the pt or es image from the saved language
 * preference, and onCreateView inflates the binding and loads that image into its imageView
 * through Glide. The drawable id is kept in a not-null delegate, so onCreate must precede
 * onCreateView, or loadImage throws on read. onCreateView reads the language preference again, but
 * only onCreate decides which image is used.
 */
package app.onboarding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.binding.FragmentOnboarding3Binding;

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

public final class ThirdTabFragment extends Fragment {
    
    /**
     * Not-null delegate holding the drawable id; reading it before it has been set throws
     * IllegalStateException.
     */
    private final ReadWriteProperty drawableDelegate = Delegates.INSTANCE.notNull();
    /**
     * Metadata for mDrawable that the delegate receives on every get and set, taken from index 0.
     */
    static final KProperty<Object>[] delegatedProperties = new KProperty[] {Reflection.mutableProperty1(new MutablePropertyReference1Impl(ThirdTabFragment.class, "mDrawable", "getMDrawable()I", 0))};
    private String language;
    private FragmentOnboarding3Binding binding;

    private final int getMDrawable() {
        return (Integer)this.drawableDelegate.getValue(this, delegatedProperties[0]);
    }

    private final void setMDrawable(int value) {
        this.drawableDelegate.setValue(this, delegatedProperties[0], value);
    }

    private final void loadImage() {
        // Loads the stored drawable id with the fragment's context; requireContext throws if the
        // fragment is detached.
        RequestBuilder<Drawable> request = Glide.with(this.requireContext()).load(this.getMDrawable()).centerCrop();

        FragmentOnboarding3Binding storedBinding = this.binding;
        FragmentOnboarding3Binding currentBinding = storedBinding;
        // The helper always throws, so the null assignment never executes and binding must be
        // assigned before this call.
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
        // A true result from the call with the stored language and "pt" selects the pt drawable;
        // anything else selects the es drawable.
        this.setMDrawable(StringsKt.contains(language, "pt", false) ? R.drawable.onboarding_3_pt : R.drawable.onboarding_3_es);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Re-reads the language preference into language. The drawable is not recomputed here, so
        // the image still follows the value read in onCreate.
        RenvaTroApplication ctx = RenvaTroApplication.getAppContext();
        String savedLanguage = ctx.getLanguageSharedPref();
        Intrinsics.checkNotNullExpressionValue(savedLanguage, "getAppContext().languageSharedPref");
        this.language = savedLanguage;

        FragmentOnboarding3Binding inflated = FragmentOnboarding3Binding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(inflater, container, false)");
        // Stored before loadImage, which reads the binding from this field.
        this.binding = inflated;
        this.loadImage();
        inflated = this.binding;
        FragmentOnboarding3Binding currentBinding = inflated;
        if (inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            currentBinding = null;
        }

        LinearLayout root = currentBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }
}
