// Stand-in for the action-sheet dialog library (not served by any registry), which this app keeps
// in package app.dialog: the layout ids its DataBinderMapperImpl maps. The library's layouts are not
// part of this build (ActionSheetDialog builds its views in code), so these are placeholder ids
// outside the app's resource range (0x7f......): no inflated layout ever carries one of them.
package app.dialog;

public final class LayoutRes {

    public static final int dialog_action_sheet = 0x00de0001;
    public static final int dialog_action_sheet_list = 0x00de0002;
    public static final int dialog_action_sheet_recycler = 0x00de0003;
    public static final int dialog_alert = 0x00de0004;
    public static final int dialog_alert_edit = 0x00de0005;
    public static final int dialog_number_picker = 0x00de0006;
    public static final int item_sheet = 0x00de0007;
    public static final int item_single_string = 0x00de0008;

    private LayoutRes() {
    }
}
