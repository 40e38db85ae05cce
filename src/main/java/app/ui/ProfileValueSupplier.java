/*
 * Zero-argument callback that runs one profile screen action chosen by kind. Kind 0 clears the
 * cache, 1 starts logout, 2 returns the watchlist recycler, and any other value checks for
 * updates. Only kind 2 returns something other than Unit.
 */
package app.ui;

import eu.welvofen.clodflix.ProfileActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProfileValueSupplier implements Function0 {
    public final int kind;

    public final ProfileActivity activity;

    public ProfileValueSupplier(ProfileActivity profileActivity, int kind) {
        this.kind = kind;
        this.activity = profileActivity;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                ProfileActivity.onClearCacheClicked(this.activity);
                return Unit.INSTANCE;
            case 1:
                ProfileActivity.onLogoutClicked(this.activity);
                return Unit.INSTANCE;
            case 2:
                return ProfileActivity.getWatchlistRecycler(this.activity);
            default:
                ProfileActivity.checkForUpdates(this.activity);
                return Unit.INSTANCE;
        }
    }
}
