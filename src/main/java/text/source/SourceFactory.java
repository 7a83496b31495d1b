package text.source;

/** Makes the string values of resources: in memory for in-memory resources, read from the resource otherwise. */
public class SourceFactory extends Registry {

    public StringValue create(Resource resource) {
        return StringValue.create(this, resource);
    }
}
