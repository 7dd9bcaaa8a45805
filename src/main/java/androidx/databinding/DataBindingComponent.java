package androidx.databinding;

/**
 * The binding component the data binding generator makes for an app; no binding adapter here
 * needs one, so it has no members.
 */
public interface DataBindingComponent {
}
