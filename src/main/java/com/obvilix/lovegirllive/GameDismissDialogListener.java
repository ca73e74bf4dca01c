/*
 * Negative-button handler of the game's exit dialog that only dismisses the given dialog. The game
 * activity reference is stored, but onClick does not use it.
 */
package com.obvilix.lovegirllive;

import android.view.View;

import com.obvilix.base.CustomDialog;

class GameDismissDialogListener implements View.OnClickListener {
    final GameActivity gameActivity;
    private final CustomDialog dialog;

    GameDismissDialogListener(GameActivity gameActivity, CustomDialog dialog) {
        this.gameActivity = gameActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
