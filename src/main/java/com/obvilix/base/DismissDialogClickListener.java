/*
 * Click handler that only dismisses the dialog it was built with. The stored activity reference is
 * kept, but onClick never reads it.
 */
package com.obvilix.base;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final BaseActivity activity;
    private final CustomDialog dialog;

    DismissDialogClickListener(BaseActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
