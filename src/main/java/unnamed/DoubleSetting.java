/*
 * Holds one mutable double, 0.0 by default; every constructor ends in setValue.
 */
package unnamed;

public class DoubleSetting {

	public DoubleSetting() {
		this(0.0);
	}

	public DoubleSetting(Number n) {
		this(n.intValue());
	}
	
	public DoubleSetting(double d) {
		this.setValue(d);
	}
	
	private double value = 0d;

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
