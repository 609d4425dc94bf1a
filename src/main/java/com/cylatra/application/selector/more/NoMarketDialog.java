/*
 * Shows a one-button dialog built from the `dialog_rate` layout, whose title and button take the
 * app's typeface. The `button_yes` button only dismisses the dialog. Views are looked up in
 * `init()` after the content view is set, so both ids must exist in that layout.
 */
package com.cylatra.application.selector.more;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylatra.application.Util;
import com.cylatra.lib.TornadoDialog;
import com.cylatra.template.R;

public class NoMarketDialog extends TornadoDialog{

	private TextView mTextTitle;
	private Button mButtonOk;
	
    public NoMarketDialog(Context context) {
        super(context);
    }

	@Override
	protected void init() {
		setContentView(R.layout.dialog_rate);

		mTextTitle = findViewById(R.id.text_title);
		mButtonOk = findViewById(R.id.button_yes);

		mTextTitle.setTypeface(Util.getAppTypeface(getContext()));
    	mButtonOk.setTypeface(Util.getAppTypeface(getContext()));

        mButtonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NoMarketDialog.this.dismiss();
			}
		});
	}
}
