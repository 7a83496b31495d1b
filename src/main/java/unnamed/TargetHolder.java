package unnamed;

/**
 * holder for the target of a property map
 */
public class TargetHolder {
	/**
	 * target of the map
	 */
	private PropertyMap target = null;

	/**
	 * create new holder
	 *
	 * @param target target of the map
	 */
	public TargetHolder(PropertyMap target) {
		this.target = target;
	}

	/**
	 * get the target of this property map
	 *
	 * @return target
	 */
	public PropertyMap getTarget() {
		return target;
	}
}
