/*
 * Binds the onboarding screen: a ViewPager2 of pages, a page indicator, an animation view and
 * back, forward and finish images. Either inflate builds the layout and passes the root to bind,
 * which looks up all six views by ID in order and returns the binding only when every one is
 * present, otherwise throwing with the resource name of the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import pageindicator.PageIndicatorView;
import com.renvatro.Smartpanics.LDSeguridad3.R;

import androidx.viewbinding.ViewBindings;
public final class OnboardingBinding {
  private final ConstraintLayout rootView;

  public final ImageView ivBack;

  public final ImageView ivFinish;

  public final ImageView ivForward;

  public final LottieAnimationView lottie;

  public final PageIndicatorView pageIndicatorView;

  public final ViewPager2 vpOnboarding;

  private OnboardingBinding(ConstraintLayout rootView, ImageView ivBack,
      ImageView ivFinish, ImageView ivForward, LottieAnimationView lottie,
      PageIndicatorView pageIndicatorView, ViewPager2 vpOnboarding) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivFinish = ivFinish;
    this.ivForward = ivForward;
    this.lottie = lottie;
    this.pageIndicatorView = pageIndicatorView;
    this.vpOnboarding = vpOnboarding;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout parameters from a container and is not
   * attached anywhere; the caller decides where getRoot ends up.
   */
  public static OnboardingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static OnboardingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // False returns the layout's own root rather than parent, which bind requires; any attaching
    // happens on the next lines.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnboardingBinding bind(View rootView) {
    int id;
    // id is updated before each search, so on a break it names the first view not found, and later
    // lookups are skipped.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivFinish;
      ImageView ivFinish = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFinish == null) {
        break missingId;
      }

      id = R.id.ivForward;
      ImageView ivForward = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivForward == null) {
        break missingId;
      }

      id = R.id.lottie;
      // The cast requires these views to be LottieAnimationView and PageIndicatorView in the
      // layout; another class with the same ID throws ClassCastException instead of the
      // missing-view error.
      LottieAnimationView lottie = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (lottie == null) {
        break missingId;
      }

      id = R.id.pageIndicatorView;
      PageIndicatorView pageIndicatorView = (PageIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (pageIndicatorView == null) {
        break missingId;
      }

      id = R.id.vpOnboarding;
      ViewPager2 vpOnboarding = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (vpOnboarding == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new OnboardingBinding((ConstraintLayout) rootView, ivBack, ivFinish, ivForward, lottie,
          pageIndicatorView, vpOnboarding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown NullPointerException carries the resource name of the stored ID, not the raw
    // number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
