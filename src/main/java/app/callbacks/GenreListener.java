package app.callbacks;

import eu.welvofen.clodflix.ProfileActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A card callback, (item, flag), chosen by kind. Kind 5 is a title of the profile's watchlist:
 * the flag asks to remove it, otherwise it opens.
 */
public final class GenreListener implements Function2<Object, Object, Object> {
    public final int kind;
    public final Object target;

    public GenreListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object item, Object flag) {
        switch (this.kind) {
            case 5:
                ProfileActivity.onWatchlistItemClicked((ProfileActivity) this.target, item, (Boolean) flag);
                break;
        }
        return Unit.INSTANCE;
    }
}
