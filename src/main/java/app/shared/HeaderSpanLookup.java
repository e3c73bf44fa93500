/*
 * Supplies GridLayoutManager with each position's span width, looked up from the adapter items on
 * every call. A header row fills all columns, so span sizes follow the current list and column
 * count.
 */
package app.shared;

import androidx.recyclerview.widget.GridLayoutManager;

import org.elvinex.utils.AutofitRecyclerView;

// Header items take the whole row, every other item a single span.
public class HeaderSpanLookup extends GridLayoutManager.SpanSizeLookup {
  public final AutofitRecyclerView recyclerView;
  
  public HeaderSpanLookup(AutofitRecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }
  
  @Override
  public int getSpanSize(int position) {
    return this.recyclerView.adapter.items.get(position).isHeader ? this.recyclerView.layoutManager.getSpanCount() : 1;
  }
}
