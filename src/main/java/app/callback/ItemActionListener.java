package app.callback;

public abstract class ItemActionListener {
	public void onChanged(Object object, int i){

	}

	public void onInserted(int i, Object object){
	}

	public void onRemoved(int i, Object mPref) {
	}

	public void onMoved(int i, Object object, int i1){

	}

	public void onBound(Object object, int i){

	}

	public void onUnbound(Object object, int i) {
	}

	public void onUpdated(Object object, int i){

	}

}
