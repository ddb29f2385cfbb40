/*
 * Reuses the reward dialog's dimmed panel to show the direction-lock tip on its own, with no title
 * and with its buttons removed.
 */
package com.elbevio.fill.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.elbevio.fill.Assets;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.util.Prefs;

/** The direction-lock tip over the level; a tap or back closes it. */
public class TutorialScreen extends RewardScreen {

    public TutorialScreen(FillinGame game, int multiplier) {
        super(game, "", Assets.lockDirectionText);
        // Marked as shown as soon as this screen is built, whether or not the tip is read, under
        // one key per multiplier.
        Prefs.putBoolean("lock_direction_show" + multiplier, true);
        watchButton.remove();
        cancelButton.remove();
        // Any touch on the stage closes the tip through goBack.
        stage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                goBack();
                return true;
            }
        });
    }

    @Override
    public ScreenId getScreenType() {
        return ScreenId.TUTORIAL_SCREEN;
    }
}
