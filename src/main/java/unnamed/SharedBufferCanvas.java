/*
 * Adds to Canvas3D one class-wide int array that all code reaches through static accessors; the
 * static block gives it a one-element array when the class loads.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Canvas3D;

public class SharedBufferCanvas extends Canvas3D {
	private static int[] sharedBuffer;
	static {
		if (SharedBufferCanvas.getSharedBuffer() == null)
			SharedBufferCanvas.setSharedBuffer(new int[1]);
	}
	
	public SharedBufferCanvas(GraphicsConfiguration graphicsConfiguration) {
		super(graphicsConfiguration);
	}

	public SharedBufferCanvas(GraphicsConfiguration graphicsConfiguration, boolean offScreen) {
		super(graphicsConfiguration, offScreen);
	}

	public static int[] getSharedBuffer() {
		return sharedBuffer;
	}

	/**
	 * Replaces the array for every later caller; references taken earlier still point to the old
	 * array.
	 */
	public static void setSharedBuffer(int[] buffer) {
		sharedBuffer = buffer;
	}
}
