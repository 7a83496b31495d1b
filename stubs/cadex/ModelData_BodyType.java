/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public enum ModelData_BodyType {
    ModelData_BT_Solid, ModelData_BT_Sheet, ModelData_BT_Wireframe, ModelData_BT_Acorn, ModelData_BT_General
}
