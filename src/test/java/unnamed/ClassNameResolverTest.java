package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ClassNameResolverTest {

    @Test
    void withNoMappingLoadedNamesPassUnchanged() {
        assertEquals("[[Ljava/lang/String;", ClassNameResolver.unmapDescriptor("[[Ljava/lang/String;"));
        assertEquals("run", ClassNameResolver.resolveMethodName("run", Runnable.class, new Class[0]));
        assertEquals("value", ClassNameResolver.resolveFieldName(String.class, "value"));
    }
}
