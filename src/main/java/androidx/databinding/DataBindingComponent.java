package androidx.databinding;

/**
 * The component handed to bindings for instance binding adapters; the app's binding adapters are
 * all static, so it declares none.
 */
public interface DataBindingComponent {
}
