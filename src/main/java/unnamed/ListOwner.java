package unnamed;

import java.awt.Component;

/**
 * Owner of a {@link ScrollPanel}: gives the component of each new row.
 */
interface ListOwner
{
	Component createItem();
}
