// Stand-in for the FABsMenu library (not served by any registry): only the members this app uses.
// A vertical stack of the buttons declared inside it, with a menu button at the bottom; the other
// buttons show only while the menu is expanded.
package jahirfiquitiva.libs.fabsmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class FABsMenu extends LinearLayout {

    private final ImageButton menuButton;
    private FABsMenuListener menuListener;
    private boolean expanded;

    public FABsMenu(Context context) {
        this(context, null);
    }

    public FABsMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FABsMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        menuButton = new ImageButton(context);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setContentDescription("Menu");
        menuButton.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onMenuClicked(this);
            } else {
                toggle();
            }
        });
        addView(menuButton);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Buttons from the layout come after the menu button; move it back to the bottom.
        removeView(menuButton);
        addView(menuButton);
        showButtons(false);
    }

    public ImageButton getMenuButton() {
        return menuButton;
    }

    public void setMenuListener(FABsMenuListener listener) {
        menuListener = listener;
    }

    public FABsMenuListener getMenuListener() {
        return menuListener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if (!expanded) {
            expanded = true;
            showButtons(true);
            if (menuListener != null) {
                menuListener.onMenuExpanded(this);
            }
        }
    }

    public void collapse() {
        if (expanded) {
            expanded = false;
            showButtons(false);
            if (menuListener != null) {
                menuListener.onMenuCollapsed(this);
            }
        }
    }

    /** Same as collapse(); there is no animation to skip. */
    public void collapseImmediately() {
        collapse();
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    private void showButtons(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != menuButton) {
                child.setVisibility(show ? VISIBLE : GONE);
            }
        }
        menuButton.setRotation(show ? 45f : 0f);
    }
}
