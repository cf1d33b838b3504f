/*
 * Shows the second onboarding page. onCreate picks the pt or es image from the saved language
 * preference, and onCreateView inflates the binding and has Glide load that image into its
 * imageView. Because the drawable id sits in a not-null delegate, onCreate has to run before
 * onCreateView, or loadImage throws when it reads the id. loadImage also needs the binding field
 * set, which happens only in onCreateView.
 */
package app.onboarding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.binding.FragmentOnboarding2Binding;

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

public final class SecondTabFragment extends Fragment {
    
    /**
     * Not-null delegate for the drawable id; a get before the first set throws
     * IllegalStateException.
     */
    private final ReadWriteProperty drawableDelegate = Delegates.INSTANCE.notNull();
    /**
     * Metadata describing mDrawable, handed to the delegate on each access through index 0.
     */
    static final KProperty<Object>[] delegatedProperties = new KProperty[] {Reflection.mutableProperty1(new MutablePropertyReference1Impl(SecondTabFragment.class, "mDrawable", "getMDrawable()I", 0))};
    private String language;
    private FragmentOnboarding2Binding binding;

    private final int getMDrawable() {
        return (Integer)this.drawableDelegate.getValue(this, delegatedProperties[0]);
    }

    private final void setMDrawable(int value) {
        this.drawableDelegate.setValue(this, delegatedProperties[0], value);
    }

    private final void loadImage() {
        // Glide loads the resource id stored by onCreate; requireContext throws when the fragment
        // has no attached context.
        RequestBuilder<Drawable> request = Glide.with(this.requireContext()).load(this.getMDrawable()).centerCrop();

        FragmentOnboarding2Binding storedBinding = this.binding;
        FragmentOnboarding2Binding currentBinding = storedBinding;
        // The throw helper never returns, so the null assignment is never reached; callers must
        // set binding before calling loadImage.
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

        // When the call with the stored language and "pt" yields true, the pt drawable is stored;
        // otherwise the es drawable is stored.
        this.setMDrawable(StringsKt.contains(language, "pt", false) ? R.drawable.onboarding_2_pt : R.drawable.onboarding_2_es);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        FragmentOnboarding2Binding inflated = FragmentOnboarding2Binding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(inflater, container, false)");
        // Assigned before loadImage because loadImage takes the binding from this field.
        this.binding = inflated;
        this.loadImage();
        inflated = this.binding;
        FragmentOnboarding2Binding currentBinding = inflated;
        if (inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            currentBinding = null;
        }

        FrameLayout root = currentBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }
}
