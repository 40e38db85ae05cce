package app.ui;

import eu.welvofen.clodflix.ProfileActivity;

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
        // Kind picks the action: 0 clears the cache, 1 logs out, 2 returns the watchlist recycler,
        // and any other kind checks for updates.
        switch (kind) {
            case 0:
                return ProfileActivity.onClearCacheClicked(this.activity);
            case 1:
                return ProfileActivity.onLogoutClicked(this.activity);
            case 2:
                return ProfileActivity.getWatchlistRecycler(this.activity);
            default:
                return ProfileActivity.checkForUpdates(this.activity);
        }
    }
}
