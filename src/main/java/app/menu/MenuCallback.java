package app.menu;

public interface MenuCallback {
    void onStateChanged(MenuModel menu, boolean allClosing);

    boolean shouldSkip(MenuModel menu);
}
