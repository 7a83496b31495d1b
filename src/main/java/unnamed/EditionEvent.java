package unnamed;

public class EditionEvent {
	
	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return the type
	 */
	public EditionEventType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public EditionEvent setType(EditionEventType type) {
		this.type = type;
		return this;
	}

	/**
	 * @return the host
	 */
	public ToolHost getHost() {
		return host;
	}

	/**
	 * @param host the host to set
	 */
	public EditionEvent setHost(ToolHost host) {
		this.host = host;
		return this;
	}

	/**
	 * @return the state
	 */
	public PropertyMap getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public EditionEvent setState(PropertyMap state) {
		this.state = state;
		return this;
	}

	public EditionEvent(EditionEventType type, ToolHost host) {
		this(type, host, new PropertyMap());
	}
	
	public EditionEvent(EditionEventType type, ToolHost host, PropertyMap state) {
		super();
		this.type = type;
		this.host = host;
		this.state = state;
	}

	private boolean enabled = true;
	
	public void enable() {
		enabled = true;
	}
	
	public void disable() {
		enabled = false;
	}
	
	private EditionEventType type;
	private ToolHost host;
	private PropertyMap state;
	
}
