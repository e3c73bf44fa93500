/*
 * Declares a text label that implementers expose for reading and replacing.
 */
package app.shared;

public interface ActionCallback {
  String getLabel();
  
  void setLabel(String label);
}
