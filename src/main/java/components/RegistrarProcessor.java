package components;

import java.util.List;

/** Turns a registrar's components into the list that is registered. */
public interface RegistrarProcessor {
    List processComponents(ComponentRegistrar registrar);
}
