// Stand-in for the androidx data-binding runtime (not on this build's class path): only what the
// app's binding classes and mappers use. The component passed to bindings; this app defines no
// binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
