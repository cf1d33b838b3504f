/*
 * Wraps the fragment_videos layout, rooted in a RelativeLayout, with typed references to its
 * required children, among them two ListViews, a SwipeRefreshLayout and a nested
 * DescriptionBinding for the view with ID welcomeLayout. inflate creates the tree and hands it to
 * bind, which looks the children up one by one, builds the nested binding from the welcomeLayout
 * view, and only then constructs this object. If any lookup fails, bind throws and no binding is
 * returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentVideosBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnCamsList;

  /**
   * btnCloseCams is typed as ImageView, unlike the two ImageButton fields, so the layout must
   * declare an ImageView or a subclass at this ID; an ImageButton would also pass, since it
   * extends ImageView.
   */
  @NonNull
  public final ImageView btnCloseCams;

  @NonNull
  public final ImageButton btnNewGroup;

  @NonNull
  public final AppCompatButton buttonReintentarVideos;

  @NonNull
  public final CardView cvCameras;

  @NonNull
  public final RelativeLayout layoutReintentarVideos;

  @NonNull
  public final ListView listGroups;

  @NonNull
  public final ListView listVideos;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView tvCamTitle;

  /**
   * Holds a binding object for the welcomeLayout subtree rather than a view; it is created by
   * DescriptionBinding.bind, called from this class's bind.
   */
  @NonNull
  public final DescriptionBinding welcomeBinding;

  private FragmentVideosBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnCamsList, @NonNull ImageView btnCloseCams,
      @NonNull ImageButton btnNewGroup, @NonNull AppCompatButton buttonReintentarVideos,
      @NonNull CardView cvCameras, @NonNull RelativeLayout layoutReintentarVideos,
      @NonNull ListView listGroups, @NonNull ListView listVideos, @NonNull LinearLayout llButtons,
      @NonNull LinearLayout llHeader, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull TextView tvCamTitle, @NonNull DescriptionBinding welcomeBinding) {
    this.rootView = rootView;
    this.btnCamsList = btnCamsList;
    this.btnCloseCams = btnCloseCams;
    this.btnNewGroup = btnNewGroup;
    this.buttonReintentarVideos = buttonReintentarVideos;
    this.cvCameras = cvCameras;
    this.layoutReintentarVideos = layoutReintentarVideos;
    this.listGroups = listGroups;
    this.listVideos = listVideos;
    this.llButtons = llButtons;
    this.llHeader = llHeader;
    this.swipeContainer = swipeContainer;
    this.tvCamTitle = tvCamTitle;
    this.welcomeBinding = welcomeBinding;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout's top view instead of parent; parent only contributes
    // layout parameters, and it must be non-null when attachToParent is true because addView is
    // then called on it.
    View root = inflater.inflate(R.layout.fragment_videos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideosBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btnCamsList;
      ImageButton btnCamsList = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnCamsList == null) {
        break missingId;
      }

      id = R.id.btnCloseCams;
      ImageView btnCloseCams = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCloseCams == null) {
        break missingId;
      }

      id = R.id.btnNewGroup;
      ImageButton btnNewGroup = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnNewGroup == null) {
        break missingId;
      }

      id = R.id.buttonReintentarVideos;
      AppCompatButton buttonReintentarVideos = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonReintentarVideos == null) {
        break missingId;
      }

      id = R.id.cvCameras;
      CardView cvCameras = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvCameras == null) {
        break missingId;
      }

      id = R.id.layoutReintentarVideos;
      RelativeLayout layoutReintentarVideos = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutReintentarVideos == null) {
        break missingId;
      }

      id = R.id.listGroups;
      ListView listGroups = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listGroups == null) {
        break missingId;
      }

      id = R.id.listVideos;
      ListView listVideos = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listVideos == null) {
        break missingId;
      }

      id = R.id.llButtons;
      LinearLayout llButtons = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.tvCamTitle;
      TextView tvCamTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCamTitle == null) {
        break missingId;
      }

      // welcomeLayout is the last required lookup; its view feeds the nested binding instead of
      // becoming a field of this class.
      id = R.id.welcomeLayout;
      // Found as a plain View without a cast, since only its presence is checked here; what lies
      // inside it is left to DescriptionBinding.bind.
      View welcomeLayout = ViewBindings.findChildViewById(rootView, id);
      if (welcomeLayout == null) {
        break missingId;
      }
      // DescriptionBinding.bind runs inside the labeled block but outside this method's null
      // checks, so any exception it throws propagates out of bind directly instead of producing
      // the missing-view message below.
      DescriptionBinding welcomeBinding = DescriptionBinding.bind(welcomeLayout);

      // The root is cast to RelativeLayout only after every child and the nested binding are
      // ready, matching getRoot's return type.
      return new FragmentVideosBinding((RelativeLayout) rootView, btnCamsList, btnCloseCams,
          btnNewGroup, buttonReintentarVideos, cvCameras, layoutReintentarVideos, listGroups,
          listVideos, llButtons, llHeader, swipeContainer, tvCamTitle, welcomeBinding);
    }
    // Here id can be any of the twelve view IDs or welcomeLayout; it names the first one found
    // missing, in the order of the lookups above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
