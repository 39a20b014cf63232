/*
 * Shows a one-time rate-this-game dialog once the player has solved at least 15 levels across all
 * packs. A session-only flag stops repeat prompts, and the stored rate-asked date stops prompts in
 * later sessions. Only "Ask me later" clears that date again.
 */
package com.welsanix.linkydots.rateasker;

import com.welsanix.linkydots.application.Application;
import com.welsanix.linkydots.level.LevelPack;
import com.welsanix.nebengine.nativeui.ClickListener;

public class RateAsker {
    private final Application application;
    private boolean canAskInThisSession;

    public RateAsker(Application application) {
        this.application = application;

        // A stored rate-asked date disables asking for the whole session.
        canAskInThisSession = !application.getPreferencesManager().isRateAsked();
    }

    private boolean isPlayerReady() {
        // Counts solved levels summed over every level pack.
        return application.getProgressManager().getSolvedLevels(LevelPack.getLevelPacks()) >= 15;
    }

    private void askForRate() {
        // Flag and date are set before the dialog opens, so further ask() calls in this session
        // return early.
        canAskInThisSession = false;

        application.getPreferencesManager().rememberRateAskedDate();

        application.getNativeUi().showQuestionBox("Hello!", "What about spending a minute and rate this game on Google Play?\n\n(you can rate later by selecting Rate option in Contact menu)", "Sure!", "No / Already rated", "Ask me later", new ClickListener() {

            @Override
            public void onClick() {
                application.getNativeUi().openGooglePlay("com.welsanix.linkydots");
            }
        }, new ClickListener() {
            // Leaving the stored date in place means later sessions will not ask again.
            @Override
            public void onClick() {
                // no action
            }
        }, new ClickListener() {
            @Override
            public void onClick() {
                // Clearing the date lets the next session ask again; this session stays blocked by
                // the flag.
                application.getPreferencesManager().forgetRateAskedDate();
            }
        });
    }

    public void ask() {
        if (!canAskInThisSession) {
            return;
        }
        if (!isPlayerReady()) {
            return;
        }
        askForRate();
    }
}
