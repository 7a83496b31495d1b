package unnamed;

/**
 * Filtro de selección. Filtra objetos y define comportamiento adicional al actualizar el escenario.
 */
public interface SelectionFilter {
    /**
     * Evalua si se acepta o no un objeto.
     *
     * @param obj objeto candidato a filtrar.
     * @return {@code true} si el objeto se acepta como válido.
     */
    boolean accepts(Selectable obj);

    default void onUpdate(SceneCanvas parent) {}
}
