package app.lists;

import eu.welvofen.clodflix.model.Genre;

import kotlin.jvm.functions.Function1;

/** What a joined list shows of each element: kinds 3 and 4 name a movie's and a show's genres. */
public final class ListOptions implements Function1<Object, CharSequence> {
    public final int kind;

    public ListOptions(int kind) {
        this.kind = kind;
    }

    @Override
    public final CharSequence invoke(Object element) {
        return ((Genre) element).getName();
    }
}
