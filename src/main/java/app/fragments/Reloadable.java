/*
 * Marks a component that can redo its loading through reload.
 */
package app.fragments;

public interface Reloadable {
  void reload();
}
