// Stand-in for the data-binding runtime's DataBindingUtil (com.android.databinding:library 3.1.4),
// which is not served here: inflates a bound layout and returns its generated binding.
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper MAPPER = new DataBinderMapper();

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                       boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Attached, inflate returns the parent: the layout's root is then its last child.
        View root = attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view;
        // Only this one root view is bound, unlike the library, which binds every view the inflate
        // added when the layout has several roots.
        return (T) MAPPER.getDataBinder(null, root, layoutId);
    }

    /** Sets the layout as the activity's content and binds it. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return (T) MAPPER.getDataBinder(null, content.getChildAt(content.getChildCount() - 1), layoutId);
    }
}
