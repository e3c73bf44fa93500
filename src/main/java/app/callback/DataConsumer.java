package app.callback;

public interface DataConsumer {
	void accept(Object value);
}
