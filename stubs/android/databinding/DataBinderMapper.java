// Stand-in for the DataBinderMapper that the data-binding compiler generates for an app (not run
// here): it gives the binding class of each bound layout of this app. The classes are named, not
// referenced, so that this compiles while a binding class is out of the build.
package android.databinding;

import android.view.View;
import java.util.HashMap;
import java.util.Map;

class DataBinderMapper {
    private static final Map<String, String> BINDINGS = new HashMap<>();

    static {
        BINDINGS.put("activity_parentsmode", "org.minovik.hyti.databinding.ActivityParentsModeBinding");
        BINDINGS.put("fragment_autoselectapps_2_appsscanner", "org.minovik.hyti.databinding.FragmentAutoselectappsAppsscannerBinding");
        BINDINGS.put("fragment_autoselectapps_3_all_apps", "org.minovik.hyti.databinding.AllAppsBinding");
    }

    /** The binding of view, the root of layout layoutId, made by its class's bind(View, DataBindingComponent). */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        String layout = view.getResources().getResourceEntryName(layoutId);
        String className = BINDINGS.get(layout);
        // A layout without a binding throws here, unlike the mapper generated by data binding,
        // which returns null for a layout id it does not know.
        if (className == null) throw new IllegalArgumentException("No binding for layout " + layout);
        try {
            return (ViewDataBinding) Class.forName(className)
                    .getMethod("bind", View.class, DataBindingComponent.class)
                    .invoke(null, view, bindingComponent);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Binding class " + className + " of layout " + layout + " not built", e);
        }
    }
}
