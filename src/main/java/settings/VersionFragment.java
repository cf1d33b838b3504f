/*
 * Shows the installed app's version name with a fixed "-700" suffix, plus a close button that pops
 * the back stack.
 */
package settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public class VersionFragment extends Fragment {
    static final String TAG = "t0";

    private void onCloseClicked(View view){
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView versionText = view.findViewById(R.id.tvVersion);
        ImageView closeButton = view.findViewById(R.id.btnCerrar);

        try {
            PackageManager manager = requireActivity().getPackageManager();
            // Reads versionName for the app's own package and appends the constant suffix as text,
            // so "2.1" becomes "2.1-700".
            PackageInfo info = manager.getPackageInfo(
                    requireActivity().getPackageName(), 0);
            versionText.setText(info.versionName + "-700");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        closeButton.setOnClickListener(v -> onCloseClicked(v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        return inflater.inflate(R.layout.fragment_version, container, false);
    }
}
