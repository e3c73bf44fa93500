/*
 * Maps a layout resource ID and its inflated root view to the generated binding class for that
 * layout, covering eight dialog and item layouts. A static SparseIntArray first turns the resource
 * ID into a small local index. getDataBinder switches on that index, checks the root view's tag
 * against the expected "layout/<name>_0" string and constructs the matching binding. Layouts the
 * table does not know yield null, and collectDependencies names the base adapters mapper as one
 * further mapper.
 */
package app.dialog;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.dialog.databinding.DialogActionSheetBinding;
import app.dialog.databinding.DialogActionSheetListBinding;
import app.dialog.databinding.DialogActionSheetRecyclerBinding;
import app.dialog.databinding.DialogAlertBinding;
import app.dialog.databinding.DialogAlertEditBinding;
import app.dialog.databinding.DialogNumberPickerBinding;
import app.dialog.databinding.ItemSheetBinding;
import app.dialog.databinding.ItemSingleStringBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indices begin at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as "not one of these layouts".
   */
  private static final int LAYOUT_DIALOGACTIONSHEET = 1;

  private static final int LAYOUT_DIALOGACTIONSHEETLIST = 2;

  private static final int LAYOUT_DIALOGACTIONSHEETRECYCLER = 3;

  private static final int LAYOUT_DIALOGALERT = 4;

  private static final int LAYOUT_DIALOGALERTEDIT = 5;

  private static final int LAYOUT_DIALOGNUMBERPICKER = 6;

  private static final int LAYOUT_ITEMSHEET = 7;

  private static final int LAYOUT_ITEMSINGLESTRING = 8;

  /**
   * Keyed by layout resource ID and valued by the LAYOUT_ index, sized for the eight entries put
   * below. If two LayoutRes fields shared a value, the later put would replace the earlier one.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(8);

  static {
    layoutIds.put(LayoutRes.dialog_action_sheet, LAYOUT_DIALOGACTIONSHEET);
    layoutIds.put(LayoutRes.dialog_action_sheet_list, LAYOUT_DIALOGACTIONSHEETLIST);
    layoutIds.put(LayoutRes.dialog_action_sheet_recycler, LAYOUT_DIALOGACTIONSHEETRECYCLER);
    layoutIds.put(LayoutRes.dialog_alert, LAYOUT_DIALOGALERT);
    layoutIds.put(LayoutRes.dialog_alert_edit, LAYOUT_DIALOGALERTEDIT);
    layoutIds.put(LayoutRes.dialog_number_picker, LAYOUT_DIALOGNUMBERPICKER);
    layoutIds.put(LayoutRes.item_sheet, LAYOUT_ITEMSHEET);
    layoutIds.put(LayoutRes.item_single_string, LAYOUT_ITEMSINGLESTRING);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: LayoutRes.dialog_alert gives 4 and reaches the DialogAlertBinding case. Any ID not
    // put into layoutIds gives 0, skips the block and returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked only for known layouts, so a null tag on an unrelated layout still
      // returns null instead of throwing.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGACTIONSHEET: {
          // The tag must equal this string exactly, _0 suffix included; a tag from another layout
          // throws IllegalArgumentException rather than returning null. The same rule holds in
          // each case below.
          if ("layout/dialog_action_sheet_0".equals(tag)) {
            return new DialogActionSheetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_action_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGACTIONSHEETLIST: {
          if ("layout/dialog_action_sheet_list_0".equals(tag)) {
            return new DialogActionSheetListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_action_sheet_list is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGACTIONSHEETRECYCLER: {
          if ("layout/dialog_action_sheet_recycler_0".equals(tag)) {
            return new DialogActionSheetRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_action_sheet_recycler is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGALERT: {
          if ("layout/dialog_alert_0".equals(tag)) {
            return new DialogAlertBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_alert is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGALERTEDIT: {
          if ("layout/dialog_alert_edit_0".equals(tag)) {
            return new DialogAlertEditBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_alert_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNUMBERPICKER: {
          if ("layout/dialog_number_picker_0".equals(tag)) {
            return new DialogNumberPickerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_number_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSHEET: {
          if ("layout/item_sheet_0".equals(tag)) {
            return new ItemSheetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSINGLESTRING: {
          if ("layout/item_single_string_0".equals(tag)) {
            return new ItemSingleStringBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_single_string is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for IDs absent from layoutIds, because each index 1 to 8 has a case that either
    // returns or throws.
    return null;
  }
}
