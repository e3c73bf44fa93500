// Stand-in for the action-sheet dialog library (not served by any registry), which this app keeps
// in package app.dialog: only the members the app uses. An iOS-style sheet at the bottom of the
// screen: an optional title, the items (text in their colour) and a separate cancel button. A tap
// on an item calls itemClickCallback with the item and its index (through ItemClickListener) and
// closes the sheet; cancel just closes it. The views are built in code.
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog extends Dialog {

    /** Told which item was tapped; read when the tap happens, so it may be set after the items. */
    public ItemClickCallback itemClickCallback;

    private final List<ActionItem> items = new ArrayList<>();

    private String title;
    private int titleColor = Color.parseColor("#8F8F8F");
    private float titleSpSize = 13f;
    private boolean titleBold;

    private String cancelText = "Cancel";
    private int cancelColor = Color.parseColor("#007AFF");
    private float cancelSpSize = 18f;
    private boolean cancelBold;

    public ActionSheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The name some of the app's callers use for addSheetItem. */
    public ActionSheetDialog addItem(ActionItem item) {
        return addSheetItem(item);
    }

    public ActionSheetDialog addItem(String title, int color) {
        return addSheetItem(title, color);
    }

    public ActionSheetDialog addSheetItem(ActionItem item) {
        items.add(item);
        return this;
    }

    public ActionSheetDialog addSheetItem(String title, int color) {
        return addSheetItem(new ActionItem(title, color));
    }

    public List<ActionItem> getSheetItems() {
        return items;
    }

    public ActionSheetDialog setItemClickListener(ItemClickCallback callback) {
        itemClickCallback = callback;
        return this;
    }

    /** The line of text above the items. */
    public ActionSheetDialog setTitle(String title, int color, float spSize, boolean isBold) {
        this.title = title;
        this.titleColor = color;
        this.titleSpSize = spSize;
        this.titleBold = isBold;
        return this;
    }

    /** The separate button below the items; it closes the sheet. */
    public ActionSheetDialog setCancelText(String text, int color, float spSize, boolean isBold) {
        this.cancelText = text;
        this.cancelColor = color;
        this.cancelSpSize = spSize;
        this.cancelBold = isBold;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContent());
    }

    private View buildContent() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(8), dp(8), dp(8), dp(8));

        LinearLayout sheet = card(context);
        if (title != null && !title.isEmpty()) {
            TextView titleView = text(context, title, titleColor, titleSpSize, titleBold);
            sheet.addView(titleView);
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            ActionItem item = items.get(i);
            if (i > 0 || sheet.getChildCount() > 0) {
                list.addView(divider(context));
            }
            TextView row = text(context, item.getTitle(), item.getColor(), 18f, false);
            row.setOnClickListener(new ItemClickListener(item, 0, i, this, 0));
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        sheet.addView(scroll);
        root.addView(sheet);

        LinearLayout cancelCard = card(context);
        TextView cancel = text(context, cancelText, cancelColor, cancelSpSize, cancelBold);
        cancel.setOnClickListener(v -> cancel());
        cancelCard.addView(cancel);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = dp(8);
        root.addView(cancelCard, cancelParams);
        return root;
    }

    private LinearLayout card(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        card.setBackground(background);
        return card;
    }

    private TextView text(Context context, String value, int color, float spSize, boolean bold) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
        view.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), dp(14), dp(16), dp(14));
        return view;
    }

    private View divider(Context context) {
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
