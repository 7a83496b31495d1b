/*
 * Holds no state; the constructor ignores its source argument.
 */
package unnamed;

public class MenuData
{

    public MenuData(Object source)
    {
    }
}
