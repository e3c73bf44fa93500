// Stand-in for the action-sheet dialog library (not served by any registry), which this app keeps
// in package app.dialog: the binding of its layout item_single_string, as app.dialog.DataBinderMapperImpl makes
// it. It holds only the root view.
package app.dialog.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ItemSingleStringBinding extends ViewDataBinding {

    public ItemSingleStringBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
