/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

/** The IFC reader (reads nothing, see Base_Reader). */
public class IFC_Reader extends Base_Reader {
}
