/*
 * A base listener for adapter events where every method is empty or forwards to another, so a
 * screen overrides only what it needs. The event-named methods forward along fixed chains to
 * generic ones, and a subclass that overrides a link ends the chain there unless it calls super.
 */
package app.callback;

public abstract class ItemActionListener {
	/**
	 * onChanged, onInserted, onRemoved and onMoved only act as links in the chains listed below;
	 * nothing here calls them for list changes of their own.
	 */
	public void onChanged(Object object, int i){
		onUpdated(object, i);

	}

	public void onInserted(int i, Object object){
		onOpen(i, object);
	}

	public void onRemoved(int i, Object mPref) {
		onCopyLink(i, mPref);
	}

	public void onMoved(int i, Object object, int i1){
		onMenuItemClick(i, object, i1);

	}

	/**
	 * onBound and onUnbound forward nowhere, so overriding them is the only way to act on these
	 * calls.
	 */
	public void onBound(Object object, int i){

	}

	public void onUnbound(Object object, int i) {
	}

	public void onUpdated(Object object, int i){

	}

	// The adapters call, and the screens override, these names. Each is handed on along its line to the
	// generic callback above, so the first one a screen overrides receives the event.

	// a tap on a row: onItemClick -> onInserted -> onOpen. A row handed on as its type string alone (a
	// shared file of a type that no viewer opens) has nothing to open.
	public void onItemClick(int i, Object object) {
		if (!(object instanceof String)) onInserted(i, object);
	}

	public void onOpen(int i, Object object) {
	}

	// a long press: onItemLongClick -> onRemoved -> onCopyLink
	public void onItemLongClick(int i, Object object) {
		onRemoved(i, object);
	}

	public void onCopyLink(int i, Object object) {
	}

	// an action on a row (view id or action code): onItemAction -> onItemLongClick -> onMoved -> onMenuItemClick
	public void onItemAction(int i, Object object, int i1) {
		// Calls the three-argument onItemLongClick overload, so this chain never reaches the
		// two-argument long-press chain or onCopyLink.
		onItemLongClick(i, object, i1);
	}

	public void onItemLongClick(int i, Object object, int i1) {
		onMoved(i, object, i1);
	}

	public void onMenuItemClick(int i, Object object, int i1) {
	}

	// a selection: onItemPick -> onItemSelect -> onItemChecked -> onSelectionToggle -> onChanged -> onUpdated
	public void onItemPick(Object object, int i) {
		onItemSelect(object, i);
	}

	public void onItemSelect(Object object, int i) {
		onItemChecked(object, i);
	}

	public void onItemChecked(Object object, int i) {
		onSelectionToggle(object, i);
	}

	public void onSelectionToggle(Object object, int i) {
		onChanged(object, i);
	}

	// a preview of a favourite: onItemSelected -> onPreviewClick
	public void onItemSelected(Object object, int i) {
		onPreviewClick(object, i);
	}

	public void onPreviewClick(Object object, int i) {
	}

	// a row's more button: onShortcutMoreClick -> onRemoveClick, onMoreClick -> onUnshare
	public void onShortcutMoreClick(Object object, int i) {
		onRemoveClick(object, i);
	}

	public void onRemoveClick(Object object, int i) {
	}

	public void onMoreClick(Object object, int i) {
		onUnshare(object, i);
	}

	public void onUnshare(Object object, int i) {
	}

}
