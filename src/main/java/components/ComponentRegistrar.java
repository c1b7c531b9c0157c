package components;

import java.util.List;

/** Lists the ComponentDefinitions that one library registers. */
public interface ComponentRegistrar {
    List getComponents();
}
