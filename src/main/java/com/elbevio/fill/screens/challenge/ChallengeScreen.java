package com.elbevio.fill.screens.challenge;

import com.elbevio.fill.Assets;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.screens.BaseScreen;
import com.elbevio.fill.screens.ConfirmScreen;
import com.elbevio.fill.util.Prefs;

/** The challenge levels (packs 1000 and up); packId -1: none selected, pack 1000 is listed. */
public class ChallengeScreen extends ConfirmScreen {

    public ChallengeScreen(FillinGame game, int packId, int levelId) {
        super(game, Math.max(packId, 1000), Assets.challengeTitle);
        // Opened over a screen (challenge button, resume) back returns to it; from a challenge level to the list.
        BaseScreen screen = game.getScreen();
        if (packId < 0 && screen != null && screen.isPersistent()) {
            previousScreen = screen;
        }
    }

    @Override
    public boolean goBack() {
        if (previousScreen != null) {
            showScreen(previousScreen);
        } else {
            int pack = (int) Prefs.getLong("last_opened_lp");
            // last_opened_lp is also set by challenge levels; their list is this one
            showScreen(new ConfirmScreen(game, pack >= 1000 ? 0 : pack));
        }
        return false;
    }

    @Override
    public ScreenId getScreenType() {
        return ScreenId.CHALLENGE_SCREEN;
    }
}
