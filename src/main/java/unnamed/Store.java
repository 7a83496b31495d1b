package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/** Values kept with a model under a name (the state of its views between rebuilds). */
public class Store extends ConcurrentHashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
