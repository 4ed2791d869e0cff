// Stand-in for the data-binding adapters' ImageViewBindingAdapter (com.android.databinding:adapters
// 3.1.4), which is not served here: android:src bound to a Drawable.
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBindingAdapter {
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
