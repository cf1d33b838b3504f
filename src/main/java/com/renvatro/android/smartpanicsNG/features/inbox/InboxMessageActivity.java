package com.renvatro.android.smartpanicsNG.features.inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import app.message.Contact;

/**
 * Shows one inbox message, passed as the Parcelable argument "EXTRA_MESSAGE": title, date and
 * text. The back card pops the fragment. (A fragment despite its name: the inbox opens it in
 * the home screen's frame.)
 */
public class InboxMessageActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inbox_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Contact message = getArguments() != null ? getArguments().getParcelable("EXTRA_MESSAGE") : null;
        TextView title = view.findViewById(R.id.tvInboxMessageTitle);
        TextView date = view.findViewById(R.id.tvInboxMessageDate);
        TextView body = view.findViewById(R.id.tvInboxMessageBody);
        if (message != null) {
            title.setText(message.getName());
            date.setText(message.getFormattedDate());
            body.setText(message.getBody());
        }
        view.findViewById(R.id.btnVolver).setOnClickListener(v -> getParentFragmentManager().popBackStack());
    }
}
