/*
 * Visitor over a part's representations that forwards each one to a ModelConverter with the
 * transformation given at construction. Polygonal meshes are passed along with the stored
 * appearance, while boundary representations get only the transformation.
 */
package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Part$RepresentationVisitor;
import cadex.ModelData_PolyRepresentation;
import cadex.ModelData_Transformation;

import java.util.Stack;

public class RepresentationApplier extends ModelData_Part$RepresentationVisitor
{
	private ModelData_Transformation transformation;

	private Stack<ModelData_Transformation> transformStack;

	private boolean overrideColor;

	private boolean hidden;

	private final ModelConverter visitor;

	private ModelData_Appearance appearance;

	/**
	 * Every field is set once here, so the converter receives the same transformation for every
	 * representation visited.
	 */
	public RepresentationApplier(ModelData_Transformation pTransformation, boolean pOverrideColor,
		boolean pHidden, ModelConverter pPartConverter, ModelData_Appearance pAppearance)
	{
		transformation = pTransformation;
		overrideColor = pOverrideColor;
		hidden = pHidden;
		visitor = pPartConverter;
		appearance = pAppearance;
	}

	public void Apply(ModelData_PolyRepresentation pMesh)
	{
		visitor.convertPolyRepresentation(pMesh, transformation, appearance);
	}

	public void Apply(ModelData_BRepRepresentation pRep)
	{
		visitor.convertBRepRepresentation(pRep, transformation);
	}
}
