/*
 * Shows a title, a message and a single OK button in a dialog whose window background is
 * transparent, so the rounded layout's own shape is what shows. The three-argument constructor
 * stores the texts both in fields and in the arguments bundle. onCreateView reads them back from
 * the arguments, so a fresh dialog and a re-created one show the same text. Pressing OK runs
 * onCompleteCallback, which forwards to the listener given at construction if there is one, and
 * then dismisses the dialog.
 */
package com.quanevo.dominiapps.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.interfaces.OnCompleteCallback;

public class RoundedDialog extends DialogFragment implements OnCompleteCallback {

    /**
     * Held only in this field and not in the arguments, so it stays null for an instance built by
     * the empty constructor.
     */
    OnCompleteCallback m_onCompleteCallback = null;

    String m_dialogTitle;
    String m_dialogText;

    /**
     * The system re-creates a restored dialog with this constructor; the title and text come back
     * from the arguments, and OK then only dismisses.
     */
    public RoundedDialog() {
    }

    public RoundedDialog(String dialogTitle, String m_dialogText, OnCompleteCallback onCompleteCallback){
        m_dialogTitle = dialogTitle;
        this.m_dialogText = m_dialogText;
        m_onCompleteCallback = onCompleteCallback;
        Bundle arguments = new Bundle();
        arguments.putString("dialogTitle", dialogTitle);
        arguments.putString("dialogText", m_dialogText);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogLayout = inflater.inflate(R.layout.dialog_rounded, container, false);

        // The window is adjusted while the view is being created, because requestFeature is only
        // accepted before the dialog's content is set.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        m_dialogTitle = getArguments().getString("dialogTitle");
        m_dialogText = getArguments().getString("dialogText");

        TextView titleTextView = dialogLayout.findViewById(R.id.titleTextView);
        titleTextView.setText(m_dialogTitle);

        TextView contentTextView = dialogLayout.findViewById(R.id.contentTextView);
        contentTextView.setText(m_dialogText);

        final RoundedDialog dialog = this;
        Button addBtn = dialogLayout.findViewById(R.id.okBtn);
        addBtn.setText(getString(R.string.token_ok));
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first, so the listener is called before the dialog is
                // dismissed.
                onCompleteCallback();
                dialog.dismiss();
            }
        });

        return dialogLayout;
    }

    @Override
    public void onCompleteCallback() {
        if( null != m_onCompleteCallback ){
            m_onCompleteCallback.onCompleteCallback();
        }
    }
}
