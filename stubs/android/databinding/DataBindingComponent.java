// Stand-in for android.databinding.DataBindingComponent, which the data-binding compiler
// generates for an app; this app's bindings use no binding-adapter instances, so it is empty.
package android.databinding;

public interface DataBindingComponent {
}
