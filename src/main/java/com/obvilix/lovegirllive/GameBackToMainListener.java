/*
 * Positive-button handler of the game's exit dialog. It launches the main screen and then stops
 * the current music through the shared sound manager; MainActivity starts its own track again in
 * onResume.
 */
package com.obvilix.lovegirllive;

import android.content.Intent;
import android.view.View;

import com.alralor.game.engine.sprite.SoundManager;

class GameBackToMainListener implements View.OnClickListener {
    final GameActivity gameActivity;

    GameBackToMainListener(GameActivity gameActivity) {
        this.gameActivity = gameActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(gameActivity, MainActivity.class);
        gameActivity.startActivity(intent);
        SoundManager.getInstance().stopMusic();
    }
}
