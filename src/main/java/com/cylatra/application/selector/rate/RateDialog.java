/*
 * Builds the rating prompt on the dialog_rate layout in init(), which the TornadoDialog
 * constructor calls, then lets the caller attach the yes action through setAction. Both buttons
 * dismiss the dialog, and only yes runs the action first.
 */
package com.cylatra.application.selector.rate;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylatra.application.Util;
import com.cylatra.lib.TornadoDialog;
import com.cylatra.template.R;

/**
 * Asks for a store rating: yes runs the action and dismisses, no only dismisses.
 */
public class RateDialog extends TornadoDialog {

    /**
     * Kept as a field because setAction sets its listener after init has finished.
     */
    private Button mButtonYes;

    public RateDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_rate);

        TextView textTitle = findViewById(R.id.text_title);
        mButtonYes = findViewById(R.id.button_yes);
        Button buttonNo = findViewById(R.id.button_no);

        textTitle.setTypeface(Util.getAppTypeface(getContext()));
        mButtonYes.setTypeface(Util.getAppTypeface(getContext()));
        buttonNo.setTypeface(Util.getAppTypeface(getContext()));

        // The layout is the no-store dialog's; the rate question sets its own texts and shows no.
        textTitle.setText(R.string.rate_title);
        mButtonYes.setText(R.string.yes);
        buttonNo.setVisibility(View.VISIBLE);

        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Until this is called, the yes button has no listener from this class. It returns this so the
     * call chains after the constructor.
     */
    public RateDialog setAction(final View.OnClickListener action) {
        mButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action runs before dismiss, so it runs while the dialog is still showing.
                action.onClick(view);
                dismiss();
            }
        });
        return this;
    }
}
