// Stand-in for the action-sheet dialog library (not served by any registry), which this app keeps
// in package app.dialog: only the members the app uses. One row of an ActionSheetDialog: the text
// shown, its colour, and an optional id a click listener can switch on.
package app.dialog;

public class ActionItem {

    private String title;
    private int color;
    private String id;

    public ActionItem(String title, int color) {
        this.title = title;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
