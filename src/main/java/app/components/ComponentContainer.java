package app.components;

/** Where components look their dependencies up. */
public interface ComponentContainer {
}
