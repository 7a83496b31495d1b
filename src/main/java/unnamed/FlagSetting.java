/*
 * Holds one mutable boolean flag, false by default; both constructors end in setEnabled.
 */
package unnamed;

public class FlagSetting {

	public FlagSetting() {
		this(false);
	}

	public FlagSetting(boolean enabled) {
		this.setEnabled(enabled);
	}
	
	private boolean enabled = false;

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
