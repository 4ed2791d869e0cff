// Stand-in for the data-binding adapters' Converters (com.android.databinding:adapters 3.1.4),
// which are not served here: colour int to Drawable and to ColorStateList.
package android.databinding.adapters;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;

public class Converters {
    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }

    public static ColorStateList convertColorToColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }
}
