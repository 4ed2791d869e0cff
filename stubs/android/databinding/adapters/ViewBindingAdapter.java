// Stand-in for the data-binding adapters' ViewBindingAdapter (com.android.databinding:adapters
// 3.1.4), which is not served here: android:background bound to a Drawable.
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {
    public static void setBackground(View view, Drawable drawable) {
        // This always calls setBackground, unlike the library, which uses setBackgroundDrawable
        // below API 16.
        view.setBackground(drawable);
    }
}
