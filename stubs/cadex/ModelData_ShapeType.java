/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public enum ModelData_ShapeType {
    ModelData_ST_Vertex, ModelData_ST_Edge, ModelData_ST_Wire, ModelData_ST_Face, ModelData_ST_Shell, ModelData_ST_Solid, ModelData_ST_CompSolid,
    ModelData_ST_Compound, ModelData_ST_Body
}
