/*
 * Renders a clickable breadcrumb of the current folder path in a horizontal scroll bar and shows
 * an item count next to it. The constructor finds the bar's views and prepares the shared layout
 * params and the arrow drawable. showPath rebuilds the breadcrumb from the ActionCallback's label,
 * and each segment's click calls setLabel on that same callback. Label and arrow views are cached
 * in lists and reused through labelIndex and arrowIndex, which showPath resets on every rebuild.
 */
package app.ui.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.idrive.elvinex.R;

import app.shared.ActionCallback;
import app.shared.AppInfo;
import app.util.HelperClass;

import java.util.ArrayList;

import org.elvinex.models.ConfigSettings;

import app.util.StringUtils;

public class PageLoader {
    /**
     * Counts the arrows placed during the current rebuild. Once it passes the size of the arrows
     * list, new arrows are created and appended to the cache.
     */
    public int arrowIndex = 0;
    public ArrayList<ImageView> arrows = new ArrayList<>();
    public Activity context;
    public LinearLayout.LayoutParams buttonParams;
    public LinearLayout buttons;
    public HorizontalScrollView scroll;
    public FrameLayout frame;
    public TextView fullPath;
    public int labelIndex = 0;
    public ArrayList<TextView> labels = new ArrayList<>();
    public TextView spacer;
    public ImageButton homeButton;
    public ActionCallback navigator;
    public Drawable arrowDrawable;
    /** The bar shown at the top level (R.id.scroll1) and the path bar shown inside a folder (R.id.pathbar). */
    public View homeView;
    public View pathView;

    public void scrollToEnd() {
        // Scrolls fully right so the deepest segment is visible. The scroll runs after 100 ms on a
        // Handler built without a Looper argument, so it needs the calling thread to have one; the
        // main thread does.
        final HorizontalScrollView scrollView = this.scroll;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    /**
     * Precondition: getLabel must not return null, and splitPathSegments must return at least as
     * many entries as the split array, because paths[i] is read for every index of split.
     */
    public void showPath(int itemSize, final ActionCallback actionCallback) {
        this.navigator = actionCallback;
        String path = actionCallback.getLabel();
        if (!path.startsWith("/")) {
            path = StringUtils.addSuffix("/", path);
        }
        if (this.buttons.getVisibility() == View.VISIBLE) {
            View view;
            this.arrowIndex = 0;
            this.labelIndex = 0;
            // Cached labels and arrows must be detached before they are added again, because
            // adding a view that still has a parent throws IllegalStateException.
            this.buttons.removeAllViews();
            this.spacer.setLayoutParams(this.buttonParams);
            this.spacer.setOnClickListener(view1 -> {
                actionCallback.setLabel("/");
            });
            // Example: a label of /a/b/ becomes root/a/b/, which split turns into root, a, b,
            // since trailing empty strings are dropped. That gives three segments and two arrows.
            String[] split = ("root" + (!path.endsWith("/") ? StringUtils.addSuffix(path, "/") : path)).split("/");
            final String[] paths = AppInfo.splitPathSegments(path);
            int i = 0;
            while (i < split.length) {
                // A segment whose path is / is shown as the configured machine name, truncated
                // with a limit of 25, instead of as root.
                if (paths[i].equals("/")) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
                    // Gson returns null for the empty default used when CONFIG_MODEL was never
                    // saved. The null check below then falls back to default settings.
                    ConfigSettings configSettings = StringUtils.getGson(sharedPreferences)
                            .fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
                    if (configSettings == null) {
                        configSettings = new ConfigSettings();
                    }
                    final String truncate = HelperClass.truncate(configSettings.machineName, 25);
                    view = createLabel(truncate);
                    ((TextView) view).setText(truncate);
                    view.setOnClickListener(new RootClickListener(this, this.navigator));
                    this.buttons.addView(view);
                } else {
                    view = createLabel(split[i]);
                    ((TextView) view).setText(split[i]);
                    final int index = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            actionCallback.setLabel(paths[index]);
                        }
                    });
                    this.buttons.addView(view);
                }
                // An arrow separates each segment from the next one
                int length = split.length - i;
                // length equals 1 only for the last segment, so no arrow follows it. With three
                // segments, arrows go after indexes 0 and 1.
                if (length != 1) {
                    LinearLayout linearLayout = this.buttons;
                    ImageView imageView;
                    if (this.arrowIndex >= this.arrows.size()) {
                        ImageView newArrow = new ImageView(this.context);
                        newArrow.setImageDrawable(this.arrowDrawable);
                        newArrow.setLayoutParams(this.buttonParams);
                        newArrow.setBackgroundResource(0);
                        newArrow.setBackground((Drawable) null);
                        newArrow.setPadding(7, 7, 7, 7);
                        imageView = newArrow;
                        this.arrows.add(newArrow);
                    } else {
                        imageView = this.arrows.get(this.arrowIndex);
                    }
                    this.arrowIndex++;
                    linearLayout.addView(imageView);
                }
                i++;
            }
            this.scroll.post(new Runnable() {
                public void run() {
                    scrollToEnd();
                }
            });
            this.buttons.getVisibility();
        }
        // Runs even when the buttons row is hidden. Example: itemSize 12 gives "12 items".
        this.fullPath.setText(itemSize + " items");
    }

    public PageLoader(LayoutBinder layoutBinder, View view, Activity activity) {
        this.context = activity;
        this.frame = (FrameLayout) view.findViewById(R.id.buttonbarframe);
        this.scroll = (HorizontalScrollView) view.findViewById(R.id.scroll);
        this.buttons = (LinearLayout) view.findViewById(R.id.buttons);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.pathbar);
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.scroll1);
        view.findViewById(R.id.fullpath);
        view.findViewById(R.id.fullpath_anim);
        this.fullPath = (TextView) view.findViewById(R.id.pathname);
        this.scroll.setSmoothScrollingEnabled(true);
        // The spacer, home button and every arrow share this one LayoutParams object, sized 40 by
        // 40 pixels.
        this.buttonParams = new LinearLayout.LayoutParams(40, 40);
        this.buttonParams.gravity = 17;
        this.spacer = new TextView(activity);
        this.spacer.setBackgroundColor(-1);
        this.spacer.setLayoutParams(this.buttonParams);
        this.homeButton = new ImageButton(activity);
        this.homeButton.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_sd_storage_white_24dp));
        this.homeButton.setBackgroundColor(0);
        this.homeButton.setLayoutParams(this.buttonParams);
        this.arrowDrawable = this.context.getResources().getDrawable(R.drawable.path_arrow);
        this.homeView = horizontalScrollView;
        this.pathView = linearLayout;
    }

    /**
     * Inflates a label on every call without attaching it to buttons. If a cached label exists at
     * labelIndex, that one is returned instead; otherwise the new label is cached. In both cases
     * it sets the text and advances labelIndex, and the caller adds the label to the row.
     */
    public TextView createLabel(String text) {
        TextView label = (TextView) LayoutInflater.from(this.context).inflate(R.layout.buttons_path, this.buttons, false);
        // Reuse a previously inflated label when one is available
        if (this.labelIndex >= this.labels.size()) {
            this.labels.add(label);
        } else {
            label = this.labels.get(this.labelIndex);
        }
        label.setText(text);
        this.labelIndex++;
        return label;
    }
}
