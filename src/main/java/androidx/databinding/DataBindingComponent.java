package androidx.databinding;

/**
 * The component interface that the Android build generates for the app's binding adapters. The
 * app's bindings declare no instance adapters, so it has no methods.
 */
public interface DataBindingComponent {
}
