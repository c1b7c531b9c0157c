/*
 * Holds a component's name, the interfaces it provides, its dependencies, two integer codes named
 * instantiation and type, the factory that creates it, and the events it publishes. All are public
 * final fields set once in the constructor. NamedFactory reads the factory from it to build an
 * instance.
 */
package components;

import com.google.firebase.components.ComponentFactory;

import java.util.Set;

/** One registered component: what it provides, what it needs, and the factory that builds it. */
public final class ComponentDefinition {
    public final String name;
    public final Set providedInterfaces;
    public final Set dependencies;
    public final int instantiation;
    public final int type;
    public final ComponentFactory factory;
    public final Set publishedEvents;

    public ComponentDefinition(String name, Set providedInterfaces, Set dependencies, int instantiation, int type, ComponentFactory factory, Set publishedEvents) {
        this.name = name;
        this.providedInterfaces = providedInterfaces;
        this.dependencies = dependencies;
        this.instantiation = instantiation;
        this.type = type;
        this.factory = factory;
        this.publishedEvents = publishedEvents;
    }
}
