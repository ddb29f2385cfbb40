package com.elbevio.fill.screens;

import com.elbevio.fill.Assets;
import com.elbevio.fill.FillinGame;

/** On resume, offers over the given screen a video for the fairy bonus; the result goes to that screen. */
public class FairyOverlay extends RewardScreen {

    public FairyOverlay(BaseScreen screen) {
        super(screen.game, Assets.fairyTitle, Assets.fairyText);
        previousScreen = screen;
    }

    @Override
    public void onConfirm() {
        FillinGame.fairyRewardPending = true;
        game.showRewardedAd();
    }

    @Override
    public ScreenId getScreenType() {
        return ScreenId.FAIRY_SCREEN;
    }
}
