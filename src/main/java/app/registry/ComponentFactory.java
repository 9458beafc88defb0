package app.registry;

import app.components.ComponentContainer;

/** Makes a component, with the container to look its dependencies up in. */
public interface ComponentFactory {
    /**
     * Returns Object, so callers must cast the result to the type they expect.
     */
    Object create(ComponentContainer container);
}
