/*
 * Click handler that ends the whole app through the shared application object, which finishes each
 * registered activity and then exits the process.
 */
package com.obvilix.base;

import android.view.View;

import com.obvilix.lovegirllive.MyApplication;

class ExitAppClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ExitAppClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().exitApp();
    }

}
