package com.cylatra.lib;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that builds its content in init(), called from the constructor.
 */
public abstract class TornadoDialog extends Dialog {

    public TornadoDialog(Context context) {
        super(context);
        init();
    }

    protected abstract void init();
}
