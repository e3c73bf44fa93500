/*
 * Declares an empty interface, so implementers must provide no methods.
 */
package app.callback;

public interface ServiceCallback {
}
