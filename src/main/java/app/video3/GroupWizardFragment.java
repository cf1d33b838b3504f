/*
 * Lets the user pick a column layout of one, two or three columns and forwards the choice to the
 * host activity through ItemListActions. The host comes from the attaching context, and when the
 * view is created the current layout is read back from its getViewType, so the radio buttons
 * start on the stored mode. The is_new_group argument decides the buttons: a new group shows back
 * and next, an existing one shows only accept. Click handlers read the columns field at click
 * time, so they always send the most recently chosen mode.
 */
package app.video3;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import app.binding.ViewTypeFragmentBinding;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.util.view.ViewContextUtils;

public final class GroupWizardFragment extends Fragment {

    /**
     * Shared instance used to build fragments with their arguments.
     */
    public static final Factory companion = new Factory((DefaultConstructorMarker)null);
    private ViewTypeFragmentBinding binding;
    private ItemListActions listener;
    /**
     * Stays true when the fragment has no arguments, because onCreate only overwrites it when
     * getArguments is non-null.
     */
    private boolean isNewGroup = true;
    /**
     * Column count sent to the host, 1, 2 or 3, kept in step with the checked radio button by
     * setColumnMode.
     */
    private int columns = 1;


    /**
     * Needs binding, so it must run after onCreateView has set it; each lambda captures the
     * fragment and calls a static handler.
     */
    private final void bindClickListeners() {
        ViewTypeFragmentBinding binding = this.binding;
        GroupWizardFragment fragment = this;
        binding.btnClose.setOnClickListener(view -> onCloseClicked(fragment, view));
        binding.btnBack.setOnClickListener(view -> onBackClicked(fragment, view));
        binding.btnAccept.setOnClickListener(view -> onAcceptClicked(fragment, view));
        binding.btnNext.setOnClickListener(view -> onNextClicked(fragment, view));
        binding.rbColumn.setOnClickListener(view -> onColumnOneClicked(fragment, view));
        binding.rbColumnFour.setOnClickListener(view -> onColumnFourClicked(fragment, view));
        binding.rbColumnSix.setOnClickListener(view -> onColumnSixClicked(fragment, view));
    }

    private static final void onCloseClicked(GroupWizardFragment fragment, View view) {
        ItemListActions itemListActions = fragment.listener;
        itemListActions.onViewTypeClosed();
    }

    private static final void onBackClicked(GroupWizardFragment fragment, View view) {
        fragment.requireActivity().onBackPressed();
    }

    /**
     * Accept and next both send the current column count, to onViewTypeAccepted and onViewTypeNext
     * respectively.
     */
    private static final void onAcceptClicked(GroupWizardFragment fragment, View view) {
        ItemListActions itemListActions = fragment.listener;
        itemListActions.onViewTypeAccepted(fragment.columns);
    }

    private static final void onNextClicked(GroupWizardFragment fragment, View view) {
        ItemListActions itemListActions = fragment.listener;
        itemListActions.onViewTypeNext(fragment.columns);
    }

    private static final void onColumnOneClicked(GroupWizardFragment fragment, View view) {
        fragment.setColumnMode(ColumnMode.COLUMN);
    }

    private static final void onColumnFourClicked(GroupWizardFragment fragment, View view) {
        fragment.setColumnMode(ColumnMode.COLUMN_FOUR);
    }

    private static final void onColumnSixClicked(GroupWizardFragment fragment, View view) {
        fragment.setColumnMode(ColumnMode.COLUMN_SIX);
    }

    /**
     * Checks one radio button and clears the other two by hand, so exactly one is checked whatever
     * the previous state. The enum maps to columns by position: COLUMN is 1, COLUMN_FOUR is 2,
     * COLUMN_SIX is 3.
     */
    private final void setColumnMode(ColumnMode columnMode) {
        ViewTypeFragmentBinding binding = this.binding;
        switch (columnMode) {
            case COLUMN:
                this.columns = 1;
                binding.rbColumn.setChecked(true);
                binding.rbColumnFour.setChecked(false);
                binding.rbColumnSix.setChecked(false);
                break;
            case COLUMN_FOUR:
                this.columns = 2;
                binding.rbColumn.setChecked(false);
                binding.rbColumnFour.setChecked(true);
                binding.rbColumnSix.setChecked(false);
                break;
            case COLUMN_SIX:
                this.columns = 3;
                binding.rbColumn.setChecked(false);
                binding.rbColumnFour.setChecked(false);
                binding.rbColumnSix.setChecked(true);
                break;
            default:
                break;
        }
    }

    private final void restoreColumnMode() {
        ItemListActions itemListActions = this.listener;
        int count = itemListActions.getViewType();
        // The stored value is 1-based, in ColumnMode order
        ColumnMode columnMode = ColumnMode.values()[count - 1];
        this.setColumnMode(columnMode);
    }

    /**
     * Back and next appear only for a new group, accept only for an existing one.
     */
    private final void updateButtons() {
        ViewTypeFragmentBinding binding = this.binding;
        if (this.isNewGroup) {
            AppCompatButton btnBack = binding.btnBack;
            ViewContextUtils.show(btnBack);
            AppCompatButton btnNext = binding.btnNext;
            ViewContextUtils.show(btnNext);
            AppCompatButton btnAccept = binding.btnAccept;
            ViewContextUtils.hide(btnAccept);
        } else {
            AppCompatButton btnAccept = binding.btnAccept;
            ViewContextUtils.show(btnAccept);
            AppCompatButton btnBack = binding.btnBack;
            ViewContextUtils.hide(btnBack);
            AppCompatButton btnNext = binding.btnNext;
            ViewContextUtils.hide(btnNext);
        }
    }

    /**
     * Runs after onAttach, onCreate and onCreateView, so listener, isNewGroup and binding are all
     * set before these calls use them; restoreColumnMode comes last because it writes to the radio
     * buttons.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.updateButtons();
        this.bindClickListeners();
        this.restoreColumnMode();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement ItemListActions; otherwise this cast throws
        // ClassCastException on attach.
        this.listener = (ItemListActions)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args;
        if ((args = this.getArguments()) != null) {
            this.isNewGroup = args.getBoolean("is_new_group");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewTypeFragmentBinding viewTypeFragmentBinding = ViewTypeFragmentBinding.inflate(inflater, container, false);
        this.binding = viewTypeFragmentBinding;
        return viewTypeFragmentBinding.getRoot();
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Stores the flag under is_new_group, the key onCreate reads, so the value is kept in the
         * arguments bundle if the system re-creates the fragment.
         */
        public final GroupWizardFragment newInstance(boolean isNewGroup) {
            GroupWizardFragment groupWizardFragment = new GroupWizardFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_new_group", isNewGroup);
            groupWizardFragment.setArguments(bundle);
            return groupWizardFragment;
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Declaration order matters: restoreColumnMode indexes values() by the stored count minus one.
     */
    public enum ColumnMode {
        COLUMN,
        COLUMN_FOUR,
        COLUMN_SIX
    }
}
