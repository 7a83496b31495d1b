package unnamed;

public interface Binding<T> {
}
