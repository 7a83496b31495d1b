/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public enum ModelData_SurfaceType {
    ModelData_SrfT_Undefined, ModelData_ST_Plane, ModelData_ST_Cylinder, ModelData_ST_Cone, ModelData_ST_Sphere, ModelData_ST_Torus,
    ModelData_ST_LinearExtrusion, ModelData_ST_Revolution, ModelData_ST_Bezier, ModelData_ST_BSpline, ModelData_ST_Offset, ModelData_ST_Trimmed
}
