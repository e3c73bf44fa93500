/*
 * An empty abstract base class with no members.
 */
package app.callback;

public abstract class BaseListener {
}
