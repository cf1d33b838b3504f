/*
 * Hosts the group screens in the flGroup container, or shows a notice in their place. After the
 * view is created, the two layouts are looked up and updateModuleState reads the member count that
 * GroupListFragment stores in BuildInfo. A count of zero shows the module-disabled layout. Any
 * other count puts a new GroupMapFragment into flGroup through the manager from getChildFragmentManager() and shows the
 * main layout. The nested Navigator, shared as switcher, is how the other group screens put a
 * fragment into flGroup, either plainly or added to the back stack.
 */
package app.groupmap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import kotlin.jvm.internal.Intrinsics;

import app.config.BuildInfo;

/** Container fragment for the group screens; shows a notice when the group module is disabled. */
public final class GroupFragment extends Fragment {

    /** Fragment transaction helper. */
    public static final class Navigator {
        private Navigator() {}

        /**
         * Targets R.id.flGroup, so the host that owns the given manager must have a view that
         * contains that container.
         */
        public final void addFragment(FragmentManager fragmentManager, Fragment fragment) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            fragmentManager.beginTransaction().replace(R.id.flGroup, fragment).commit();
        }

        /**
         * Same chain as addFragment with addToBackStack(null) inserted before commit(); GroupListFragment uses it
         * for member detail and group setup, and uses addFragment for the map.
         */
        public final void addFragmentToBackStack(FragmentManager fragmentManager, Fragment fragment) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            fragmentManager.beginTransaction().replace(R.id.flGroup, fragment).addToBackStack(null).commit();
        }
    }

    /**
     * Navigator has no fields, so sharing this one instance across every group screen carries no
     * state between them.
     */
    public static final Navigator switcher = new Navigator();

    public static final void showInBackStack(FragmentManager fragmentManager, Fragment fragment) {
        switcher.addFragmentToBackStack(fragmentManager, fragment);
    }

    /**
     * Both views are unset until onViewCreated assigns them, so updateModuleState must not run
     * before that lookup.
     */
    private View contentView;
    private View moduleDisabledView;

    private final void updateModuleState() {
        // The count is written by GroupListFragment from the raw row count of its last server
        // response.
        if (BuildInfo.getMemberCount() == 0) {
            moduleDisabledView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            Navigator navigator = switcher;
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            // A fresh map fragment is made on every call, so each view creation places a new one.
            navigator.addFragment(childFragmentManager, new GroupMapFragment());

            moduleDisabledView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.group_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        View moduleDisabledLayout = view.findViewById(R.id.fra_mov_lay_moduledisabled);
        Intrinsics.checkNotNullExpressionValue(moduleDisabledLayout, "view.findViewById(R.id.fra_mov_lay_moduledisabled)");
        moduleDisabledView = moduleDisabledLayout;

        View contentLayout = view.findViewById(R.id.fra_mov_lay_main);
        Intrinsics.checkNotNullExpressionValue(contentLayout, "view.findViewById(R.id.fra_mov_lay_main)");
        contentView = contentLayout;

        // Runs only after both fields are assigned above; an earlier call would dereference null
        // views.
        updateModuleState();
    }
}
