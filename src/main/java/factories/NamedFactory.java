/*
 * Wraps a ComponentDefinition together with a name and an integer kind. It creates instances by
 * passing the same container straight to that definition's factory. Neither kind nor name affects
 * what create returns.
 */
package factories;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import components.ComponentDefinition;

/** Builds a named component through the factory of its original definition. */
public final class NamedFactory implements ComponentFactory {
    public final int kind;
    public final ComponentDefinition component;
    public final String name;

    public NamedFactory(int kind, ComponentDefinition component, String name) {
        this.kind = kind;
        this.component = component;
        this.name = name;
    }

    @Override
    public final Object create(ComponentContainer container) {
        return this.component.factory.create(container);
    }
}
