/*
 * A single-method callback that receives one value of type T.
 */
package app.callback;

public interface DataConsumer<T> {
	void accept(T value);
}
