package unnamed;

import java.awt.Component;

/** A view that hosts an engine: the engine's device (its drawing panel) and the component it is shown in. */
interface EngineHandleProvider {

    AudioDevice getHandle();

    Component getEngineComponent();
}
