package app.menu;

/** A menu whose state a MenuCallback follows. */
public interface MenuModel {
}
