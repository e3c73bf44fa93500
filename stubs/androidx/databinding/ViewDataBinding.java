// Stand-in for the androidx data-binding runtime (not on this build's class path): only what the
// app's binding classes use. A binding holds the root view of an inflated layout; the bindings in
// this app have no variables, so executing bindings has nothing to do.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final DataBindingComponent mBindingComponent;
    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    protected DataBindingComponent getBindingComponent() {
        return mBindingComponent;
    }

    /** Sets a layout variable; false when the layout has no variable with that id. */
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    public boolean hasPendingBindings() {
        return false;
    }

    public void invalidateAll() {
    }

    public void executePendingBindings() {
    }
}
