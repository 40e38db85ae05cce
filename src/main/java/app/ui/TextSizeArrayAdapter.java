/*
 * String adapter for spinners that shows each entry in white at a size fixed at construction.
 * getView styles the closed spinner's chosen entry and getDropDownView styles each row of the open
 * list. Both let ArrayAdapter build or reuse the row first, then recolor and resize it. The kind
 * field selects a branch, but every kind, in both methods, applies the same styling.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.welvofen.clodflix.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TextSizeArrayAdapter extends ArrayAdapter<String> {
    public final int kind;
    public final float textSize;

    public TextSizeArrayAdapter(BaseActivity baseActivity, List list, float textSize, int kind) {
        // With only a layout id and no field id, ArrayAdapter expects the layout's root to be a
        // TextView and writes each entry's toString into it.
        super(baseActivity, 2131558470, list);
        this.kind = kind;
        this.textSize = textSize;
    }

    @Override // android.widget.ArrayAdapter, android.widget.SpinnerAdapter
    public final View getDropDownView(int position, View view, ViewGroup parent) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(parent, "parent");
                // Color and size are set on every call, reused rows included, so a row recycled
                // through view always shows this adapter's styling.
                View dropDownView = super.getDropDownView(position, view, parent);
                TextView textView2 = dropDownView instanceof TextView ? (TextView) dropDownView : null;
                if (textView2 != null) {
                    // -1 is the ARGB int 0xFFFFFFFF, opaque white.
                    textView2.setTextColor(-1);
                    // setTextSize with a float uses scaled pixels, so the size also follows the
                    // user's font scale setting.
                    textView2.setTextSize(this.textSize);
                }
                // Throws NullPointerException if ArrayAdapter returned no view, instead of handing
                // null to the spinner.
                Intrinsics.checkNotNull(dropDownView);
                return dropDownView;
            case 1:
                Intrinsics.checkNotNullParameter(parent, "parent");
                View dropDownView2 = super.getDropDownView(position, view, parent);
                TextView textView3 = dropDownView2 instanceof TextView ? (TextView) dropDownView2 : null;
                if (textView3 != null) {
                    textView3.setTextColor(-1);
                    textView3.setTextSize(this.textSize);
                }
                Intrinsics.checkNotNull(dropDownView2);
                return dropDownView2;
            default:
                Intrinsics.checkNotNullParameter(parent, "parent");
                View dropDownView3 = super.getDropDownView(position, view, parent);
                TextView textView4 = dropDownView3 instanceof TextView ? (TextView) dropDownView3 : null;
                if (textView4 != null) {
                    textView4.setTextColor(-1);
                    textView4.setTextSize(this.textSize);
                }
                Intrinsics.checkNotNull(dropDownView3);
                return dropDownView3;
        }
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View view, ViewGroup parent) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(parent, "parent");
                View view2 = super.getView(position, view, parent);
                // Here the null check comes before the cast and fails with the "getView(...)"
                // message if super returned null.
                Intrinsics.checkNotNullExpressionValue(view2, "getView(...)");
                TextView textView2 = view2 instanceof TextView ? (TextView) view2 : null;
                if (textView2 != null) {
                    textView2.setTextColor(-1);
                    // The closed spinner shows this view, so the chosen entry matches the dropdown
                    // rows in color and size.
                    textView2.setTextSize(this.textSize);
                }
                return view2;
            case 1:
                Intrinsics.checkNotNullParameter(parent, "parent");
                View view3 = super.getView(position, view, parent);
                Intrinsics.checkNotNullExpressionValue(view3, "getView(...)");
                TextView textView3 = view3 instanceof TextView ? (TextView) view3 : null;
                if (textView3 != null) {
                    textView3.setTextColor(-1);
                    textView3.setTextSize(this.textSize);
                }
                return view3;
            default:
                Intrinsics.checkNotNullParameter(parent, "parent");
                View view4 = super.getView(position, view, parent);
                Intrinsics.checkNotNullExpressionValue(view4, "getView(...)");
                TextView textView4 = view4 instanceof TextView ? (TextView) view4 : null;
                if (textView4 != null) {
                    textView4.setTextColor(-1);
                    textView4.setTextSize(this.textSize);
                }
                return view4;
        }
    }
}
