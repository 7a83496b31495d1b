package unnamed;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import annotations.NonNull;
import annotations.Nullable;

import bench.ClBuffer;
import bench.ClContext;
import bench.ClDataType;
import bench.ClException;
import bench.ClKernel;

import geometry.GeoPoint;
import geometry.Interval;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point3;
import geometry.Point32;

import b.PatchManager;
import b.PatchMode;

import source.SourceImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * The base class of renderer implementations based on OpenCL.
 */
public abstract class OpenClRenderer {
	
	/**
	 * The channel count passed to the binary conversion kernel.
	 */
	private static final int CHANNELS = 3;
	
	/**
	 * The first float parameter of the binary conversion kernel.
	 */
	private static final float BLEND_WEIGHT = .5f;
	
	/**
	 * The second float parameter of the binary conversion kernel.
	 */
	private static final float BLEND_FACTOR = .9f;
	
	/**
	 * A transformation matrix to apply prior to rendering.
	 */
	@Nullable
	private Matrix4 transform;
	
	/**
	 * The current scaling factor.
	 */
	private double scale;
	
	/**
	 * The current clip index passed to the kernels.
	 */
	private int clipIndex = -10;
	
	protected ClBuffer<FloatBuffer> gradientBuffer;
	
	protected ClBuffer<ByteBuffer> labelBuffer;
	
	/**
	 * The buffer into which points are written before each render batch (20 bytes per point).
	 */
	protected ClBuffer<ByteBuffer> inputBuffer;
	
	protected ClBuffer<FloatBuffer> maskBuffer;
	
	protected ClBuffer<FloatBuffer> resultBuffer;
	
	/**
	 * The tile size used to size the point batches.
	 */
	protected int tileSize = 16;
	
	/**
	 * The limit reported by the shader device for the current frame.
	 */
	private int batchLimit = 0;
	
	/**
	 * The active OpenCL context.
	 */
	@NonNull
	private final ClContext clContext;
	
	/**
	 * The active render kernel.
	 */
	protected ClKernel kernel;
	
	/**
	 * The active shader device.
	 */
	@NonNull
	private final PatchManager device;
	
	/**
	 * The number of samples per point, unless eye-based rendering is used.
	 */
	private static final int DEFAULT_SAMPLES = 50;
	
	/**
	 * The available render passes.
	 */
	protected List<Pipeline> pipelines = new ArrayList<>();
	
	/**
	 * A global mode flag; cleared when the class is initialized.
	 */
	private static boolean headless;
	
	private static final String[] STRINGS;
	
	static {
		
		String[] table = new String[145];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\r';
		setHeadless(false);
		int position = -1;
		int key = 103;
		boolean lastPart = false;
		
		while (true) {
			
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				
				int mask;
				switch (index % 7) {
					case 0:
						mask = 12;
						break;
					case 1:
						mask = 107;
						break;
					case 2:
						mask = 54;
						break;
					case 3:
						mask = 66;
						break;
					case 4:
						mask = 99;
						break;
					case 5:
						mask = 79;
						break;
					default:
						mask = 29;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			
			table[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				
				chunkLength = data.charAt(position);
				continue;
			}
			
			if (lastPart) {
				
				break;
			}
			
			/* Continue with the second data block. */
			data = "";
			dataLength = "".length();
			chunkLength = '\u001c';
			position = -1;
			key = 127;
			lastPart = true;
		}
		
		STRINGS = table;
	}
	
	/**
	 * Sets the global mode flag.
	 * 
	 * @param headless The new value of the flag.
	 */
	public static void setHeadless(boolean headless) {

		OpenClRenderer.headless = headless;
	}
	
	/**
	 * Returns the global mode flag.
	 * 
	 * @return The current value of the flag.
	 */
	public static boolean isHeadless() {

		return headless;
	}
	
	/**
	 * Returns the inverse of {@link #isHeadless()}.
	 * 
	 * @return Whether the global mode flag is cleared.
	 */
	public static boolean isInteractive() {
		
		return !isHeadless();
	}

	/**
	 * Returns the OpenCL context on which OpenCL operations are run.
	 * 
	 * @return The current {@link ClContext}.
	 */
	public ClContext getContext() {

		return clContext;
	}
	
	/**
	 * Returns the shader device.
	 * 
	 * @return The current {@link PatchManager}.
	 */
	public PatchManager getDevice() {

		return device;
	}
	
	/**
	 * Returns the current scaling factor.
	 * 
	 * @return The scaling factor last computed by {@link #computeScale(int)}.
	 */
	public double getScale() {

		return scale;
	}
	
	/**
	 * Returns the active transform matrix.
	 * 
	 * @return A {@link Matrix4} which may be null.
	 */
	@Nullable
	public Matrix4 getTransform() {

		return transform;
	}
	
	/**
	 * Assigns a new active transform matrix.
	 * 
	 * @param transform A new {@link Matrix4} or {@code null} to set.
	 */
	public void setTransform(@Nullable Matrix4 transform) {

		this.transform = transform;
	}
	
	/**
	 * Returns the current clip index.
	 * 
	 * @return The clip index; -1 is expected exactly when {@link #isCentered()} is true.
	 */
	public int getClipIndex() {

		return clipIndex;
	}
	
	/**
	 * Sets a new clip index.
	 * 
	 * @param clIndex The new index.
	 */
	public void setClipIndex(int clIndex) {

		clipIndex = clIndex;
	}
	
	/**
	 * Returns a list of the current pipelines or render passes.
	 * 
	 * @return A list of {@link Pipeline} instances.
	 */
	public List<Pipeline> getPipelines() {

		return pipelines;
	}

	/**
	 * Constructs a new renderer. Obtains references to parent singletons.
	 */
	protected OpenClRenderer() {

		this.clContext = Objects.requireNonNull(ClContext.getInstance());
		this.device = Objects.requireNonNull(PatchManager.instance());
	}
	
	/**
	 * Releases all buffers.
	 */
	protected void reset() {
		
		releaseBuffers();
	}
	
	/**
	 * Releases all buffers held by this renderer.
	 */
	protected void releaseBuffers() {
		
		maskBuffer = getContext().release(maskBuffer);
		resultBuffer = getContext().release(resultBuffer);
		
		releaseInputBuffer();
		labelBuffer = getContext().release(labelBuffer);
		gradientBuffer = getContext().release(gradientBuffer);
	}
	
	/*
	 * Releases the input buffer only.
	 */
	protected void releaseInputBuffer() {
		
		inputBuffer = getContext().release(inputBuffer);
	}
	
	/**
	 * Prepares for execution and loads relevant OpenCL kernels and buffers.
	 *
	 * @param scanTransform The transform to set, or null.
	 * @param colors The preview whose image gives the output size.
	 * @return The preview carrying the completion status.
	 */
	@NonNull
	protected ScanPreview prepare(@Nullable Matrix4 scanTransform, @NonNull ScanPreview colors) {
		
		this.setTransform(scanTransform);
		
		if (ClContext.isDebugEnabled()) {
			
			getContext().printDiagnostics();
		}
		
		Log.LOGGER.error(STRINGS[68] + Checks.format(getContext().getMemoryUsage()));
		
		/* Load the OpenCL program and verify. */
		final CLProgram program = getContext().loadProgram(STRINGS[50]);
		if (program == null) {
			
			Log.LOGGER.error(STRINGS[122]);
			return ScanPreview.of(LoadStatus.COMPILE_FAILED);
		}
		
		kernel = getContext().getKernel(STRINGS[126]);
		if (kernel == null) {
			
			Log.LOGGER.error(STRINGS[52]);
			return ScanPreview.of(LoadStatus.COMPILE_FAILED);
		}
		
		if (!getDevice().initializeBuffers()) {
			
			return ScanPreview.of(LoadStatus.CREATE_BUFFERS);
		}
		
		/*
		 * Activate the current shader mode.
		 */
		if (!getDevice().activateMode(getDevice().getMode())) {
			
			return ScanPreview.of(LoadStatus.CREATE_BUFFERS);
		}
		
		BufferedImage image = colors.getImage();
		if (image == null) {
			
			Log.LOGGER.error(STRINGS[87]);
			return ScanPreview.of(LoadStatus.UNPREPARED);
		}
		
		computeScale(image.getWidth());
		
		final int total = image.getWidth() * image.getHeight();
		if (total <= 0) {
			
			Log.LOGGER.error(STRINGS[65]);
			return ScanPreview.of(LoadStatus.UNPREPARED);
		}
		
		/*
		 * Compute an upper limit to how many points fit into one batch.
		 */
		final int alignedByteSize = (int)Math.min(getContext().getClDevice().getMaxMemAllocSize() / 4.0F, 2.6786182E08F);
		int elementLimit = alignedByteSize / 20;
		int localSize = getContext().alignWorkSize(kernel, (elementLimit / tileSize));
		int clipped = localSize * tileSize;
		
		try {

			inputBuffer = getContext().createBuffer(clipped, 20, new CLMemory.Mem[]{CLMemory.Mem.READ_ONLY});
			labelBuffer = getContext().createBuffer(total, 28, new CLMemory.Mem[]{CLMemory.Mem.READ_WRITE});
			
			Log.LOGGER.debug(STRINGS[72] + Checks.format(getContext().getMemoryUsage()));
		}
		catch (Exception cause) {
			
			StringBuilder message = new StringBuilder(STRINGS[53]);
			message.append(cause.getMessage());
			message.append(STRINGS[28]).append(total);
			message.append(STRINGS[136]);
			message.append(alignedByteSize);
			message.append(STRINGS[31]);
			message.append(clipped);
			message.append(STRINGS[24]);
			message.append(localSize);
			
			Log.LOGGER.error(message.toString());
			Log.LOGGER.error(Log.stackTrace(cause));
			
			return ScanPreview.of(LoadStatus.CREATE_BUFFERS);
		}
		
		try {
			
			maskBuffer = getContext().createMatrixBuffer((Matrix42)null);
			resultBuffer = getContext().createMatrixBuffer((Matrix42)null);
		}
		catch (ClException cause) {
			
			Log.LOGGER.error(STRINGS[61] + cause.getMessage() + STRINGS[89]);
			Log.LOGGER.error(Log.stackTrace(cause));
			
			return ScanPreview.of(LoadStatus.CREATE_BUFFERS);
		}
		
		if (getDevice().isCanceled()) {
			
			return ScanPreview.of(LoadStatus.ABORT);
		}
		
		return colors.withStatus(LoadStatus.SUCCESS);
	}
	
	/**
	 * Uploads the transforms of the specified render step.
	 * 
	 * @param step The step whose transforms to upload.
	 * @return The completion status.
	 */
	private LoadStatus executeStep(Step step) {
		
		final AppConfig geometry = step.getConfig();
		final Matrix4 empty = step.getMatrix();
		return runPass(geometry, empty);
	}
	
	/**
	 * Combines the given transforms with the active transform and uploads the result.
	 * 
	 * @param geometry The configuration providing the main transform.
	 * @param empty A supplementary transform, may be null.
	 * @return The completion status.
	 */
	private LoadStatus runPass(AppConfig geometry, Matrix4 empty) {
		
		Matrix42 transform = new Matrix42(Angles.combine(new Matrix4[]{empty, geometry.getTransform(false), getTransform()}));
		return uploadParams(transform);
	}
	
	/**
	 * Writes the given matrix and its inverse into the mask and result buffers.
	 * 
	 * @param parameters The matrix to upload.
	 * @return The completion status.
	 */
	private LoadStatus uploadParams(Matrix42 parameters) {
		
		Matrix42 copy = null;
		
		try {
			
			copy = Angles.invert(parameters);
			
			getContext().writeMatrix(maskBuffer, parameters);
			getContext().writeMatrix(resultBuffer, copy);
			
			if (!getContext().writeBuffer(maskBuffer, false)) {
				
				throw new RenderException(STRINGS[42], LoadStatus.EXCEPTION);
			}
			
			if (!getContext().writeBuffer(resultBuffer, false)) {
				
				throw new RenderException(STRINGS[138], LoadStatus.EXCEPTION);
			}
		}
		catch (Exception cause) {
			
			StringBuilder message = new StringBuilder(STRINGS[40]);
			message.append(cause.getMessage());
			message.append(STRINGS[34]);
			message.append(getTransform());
			message.append(STRINGS[32]);
			message.append(copy);
			message.append(STRINGS[70]);
			message.append(maskBuffer);
			message.append(STRINGS[103]);
			message.append(resultBuffer);
			
			Log.LOGGER.error(message.toString());
			Log.LOGGER.error(Log.stackTrace(cause));
			
			return LoadStatus.CREATE_BUFFERS;
		}
		
		return LoadStatus.SUCCESS;
	}
	
	/**
	 * Computes the scaling factor for the given resolution.
	 * 
	 * @param resolution The (horizontal) resolution of the output.
	 * @return Returns the computed scaling factor.
	 */
	public static float computeFocalScale(int resolution) {
		
		return (float)(2.f * Math.tan(2f * Math.PI / resolution / 2e0));
	}
	
	/**
	 * Updates the scaling factor, compensating for the active shader mode if there is one.
	 * 
	 * @param resolution The horizontal resolution of the output.
	 * @return The computed scale.
	 */
	public double computeScale(int resolution) {
		
		scale = computeFocalScale(resolution);
		
		PatchMode shaderMode = getDevice().getMode();
		if (shaderMode != null) {
			
			scale = getScale() / getDevice().getModeInfo(shaderMode).getScaleFactor();
		}
		
		return getScale();
	}
	
	/**
	 * Returns the renderer appropriate for the given source.
	 *
	 * @param entity An image source, possibly an {@link Entity}.
	 * @param center The viewpoint for which to render the image.
	 * @param viewingDistance The viewing distance passed to the renderer.
	 * @return A new renderer, or null.
	 */
	protected static OpenClRenderer createRenderer(Source entity, GeoPoint center, double viewingDistance) {
		
		if (entity instanceof Entity) {
			
			Entity model = (Entity)entity;
			ScanTree tree = model.getScanTree();
			
			if (!ScanTree.isValid(tree)) {
				
				return null;
			}
			
			GeoPoint focus = tree.getCenter();
			
			Matrix4 transform = model.getPose().toMatrix(false);
			
			/* Transform the focus into the same coordinate system as the camera. */
			final GeoPoint focal = new GeoPoint(focus);
			if (transform != null) {
				
				transform.transform(focal);
			}
			
			Point3 face = WorldAngles.direction(center, focal);
			
			/* Construct a view from the center towards the focus. */
			Matrix4 view = WorldAngles.lookAt(center, WorldAngles.up(), face);
			
			final Interval fov = new Interval();
			for (Point32 entry : tree.getCorners(false)) {
				
				/* Transform to the view space. */
				if (transform != null) {
					
					transform.transform(entry);
				}
				
				view.transform(entry);
				Point3 direction = new Point3(entry);
				direction.normalize();
				if (entry.z >= 0f) {
					
					/* A corner lies behind the viewpoint. */
					Log.LOGGER.error(STRINGS[29]);
					return new PlaneRenderer(center, null, viewingDistance);
				}
				
				/* Compute the angles of the corner. */
				Interval solid = new Interval(
						Math.atan2(direction.x, -direction.z),
						Math.atan2(direction.y, -direction.z)
				);
				
				/* Update the field of view. */
				fov.x = Math.max(fov.x, 2d * Math.abs(solid.x));
				fov.y = Math.max(fov.y, Math.min(Math.PI, 2d * Math.abs(solid.y)));
			}
			
			/* Use a projection only if the field of view is narrow enough. */
			if (!((fov.x > (0.9 * Math.PI)) || (fov.y > (0.9 * Math.PI)))) {
				
				Log.LOGGER.debug(String.format(STRINGS[69],
						(180.0 * fov.x / Math.PI), (180.0 * fov.y / Math.PI))
				);
				
				ViewProjection projection = new ViewProjection(center, face, WorldAngles.up(), fov.x / 2.0, fov.y / 2.0, 0.1, 600.0);
				
				return new ProjectionRenderer(projection, null, viewingDistance, 0.0, container -> false, RenderMode.PROJECT_BB_BERNARD);
			}
			
			return new PlaneRenderer(center, null, viewingDistance);
		}
		else if (entity instanceof Source) {
			
			return new PlaneRenderer(center, null, viewingDistance);
		}
		else return null;
	}
	
	/**
	 * Renders the points currently held in the input buffer.
	 *
	 * @param tiles The number of points in the input buffer.
	 * @param size The dimension of the output image.
	 * @param callback The callback to report errors to.
	 * @return The completion status.
	 */
	private synchronized LoadStatus renderTiles(final int tiles, Dimension size, ProgressReceiver callback) {
		
		if (tiles <= 0) {
			
			return LoadStatus.SUCCESS;
		}
		
		LoadStatus state = LoadStatus.UNPREPARED;
		
		/* The reason of the first failed check. */
		String cause = "";
		
		if (getDevice() == null) {
			
			cause = STRINGS[75];
		}
		else if (getDevice().isCanceled()) {
			
			cause = STRINGS[10];
			state = LoadStatus.ABORT;
		}
		else if (size == null) {
			
			cause = STRINGS[58];
		}
		else if (batchLimit < 0) {
			
			cause = STRINGS[46];
		}
		else if (kernel == null) {
			
			cause = STRINGS[90];
		}
		else if (inputBuffer == null) {
			
			cause = STRINGS[100];
		}
		else if (gradientBuffer == null) {
			 
			cause = STRINGS[123];
		}
		else if (resultBuffer == null) {
			
			cause = STRINGS[2];
		}
		else if (labelBuffer == null) {
			
			cause = STRINGS[130];
		}
		else if (getDevice().getGeometryBuffer() == null) {
			
			cause = STRINGS[95];
		}
		else if (getDevice().getTransformBuffer() == null) {

			cause = STRINGS[7];
		}
		else if (getDevice().getStyleBuffer() == null) {
			
			cause = STRINGS[128];
		}
		else if (getDevice().getLutBuffer() == null) {
			
			cause = STRINGS[88];
		}
		else if (getDevice().getImageTransformBuffer() == null) {
			
			cause = STRINGS[79];
		}
		else {
			
			state = LoadStatus.SUCCESS;
		}
		
		if (state != LoadStatus.SUCCESS) {
			
			callback.error(cause);
			return state;
		}
		
		final ClBuffer geometry = getDevice().getGeometryBuffer();
		
		RenderException error = null;
		try {
			
			kernel.acquire();
		}
		catch (Exception cause1) {
			
			error = new RenderException(STRINGS[54], LoadStatus.OCL_KERNEL_ERROR, cause1);
		}
		
		/* Set the kernel arguments. */
		if (error == null) {
			
			try {
				
				kernel.rewind();
				
				int wide = (int) size.getWidth(), high = (int) size.getHeight();
				
				kernel.putBuffer(inputBuffer).putInt(tiles).putInt(tileSize);
				kernel.putInt(wide).putInt(high);
				kernel.putBuffer(gradientBuffer);
				kernel.putBuffer(geometry);
				kernel.putInt(batchLimit);
				kernel.putInt(getClipIndex());
				kernel.putBuffer(resultBuffer);
				kernel.putBuffer(getDevice().getTransformBuffer());
				kernel.putBuffer(labelBuffer);
				kernel.putBuffer(getDevice().getStyleBuffer());
				kernel.putBuffer(getDevice().getLutBuffer());
				kernel.putBuffer(getDevice().getImageTransformBuffer());
			}
			catch (Exception cause1) {
				
				error = new RenderException(STRINGS[120], LoadStatus.OCL_KERNEL_ERROR, cause1);
			}
		}
		
		/* Compute the actual number of threads to enqueue. */
		final int clipped = getContext().alignWorkSize(kernel, tiles);
		
		if (error == null) {
			
			try {
				
				if (getDevice().isCanceled()) {
					
					return LoadStatus.SKIPPED;
				}
				
				if (!getContext().synchronize(inputBuffer)) {
					
					throw new Exception(STRINGS[140]);
				}
				
				kernel.enqueue(0, clipped, 0, false);
			}
			catch (Exception cause1) {
				
				error = new RenderException(STRINGS[131], LoadStatus.OCL_KERNEL_ERROR, cause1);
			}
		}
		
		if (error != null) {
			
			StringBuilder message = new StringBuilder(String.valueOf(error.getMessage()));
			message.append(STRINGS[49]).append(inputBuffer.describe());
			message.append(STRINGS[96]).append(tiles);
			message.append(STRINGS[8]).append(tileSize);
			message.append(STRINGS[22]).append(size.getWidth());
			message.append(STRINGS[115]).append(size.getHeight());
			message.append(STRINGS[64]).append(gradientBuffer.describe());
			message.append(STRINGS[51]).append(getDevice().getGeometryBuffer().describe());
			message.append(STRINGS[94]).append(batchLimit);
			message.append(STRINGS[55]).append(getClipIndex());
			message.append(STRINGS[3]).append(resultBuffer.describe());
			message.append(STRINGS[102]).append(getDevice().getTransformBuffer().describe());
			message.append(STRINGS[27]).append(labelBuffer.describe());
			message.append(STRINGS[60]).append(getDevice().getStyleBuffer().describe());
			message.append(STRINGS[43]).append(getDevice().getLutBuffer().describe());
			message.append(STRINGS[104]).append(getDevice().getImageTransformBuffer().describe());
			
			callback.fail(message.toString(), error);
			
			return error.getStatus();
		}
		else return LoadStatus.SUCCESS;
	}
	
	/**
	 * Renders the gradient buffer from the given mask image.
	 *
	 * @param mask The mask image.
	 * @param callback A callback to report errors to.
	 * @return The resulting status.
	 */
	protected synchronized LoadStatus renderMask(SourceImage mask, @NonNull ProgressReceiver callback) {
		
		ClKernel mainKernel = getContext().getKernel(STRINGS[129]);
		ClKernel finishKernel = getContext().getKernel(STRINGS[16]);
		
		LoadStatus state = LoadStatus.MASK;
		
		/* The reason of the first failed check. */
		String cause = "";
		
		if (getDevice() == null) {
			
			cause = STRINGS[11];
		}
		else if (getDevice().isCanceled()) {
			
			cause = STRINGS[45];
			state = LoadStatus.ABORT;
		}
		else if (mainKernel == null) {
			
			cause = STRINGS[19];
		}
		else if (finishKernel == null) {
			
			cause = STRINGS[20];
		}
		else if ((maskBuffer) == null) {
			
			cause = STRINGS[0];
		}
		else if (getDevice().getImageTransformBuffer() == null) {
			
			cause = STRINGS[83];
		}
		else {
			
			state = LoadStatus.SUCCESS;
		}
		
		if (state != LoadStatus.SUCCESS) {
			
			Log.LOGGER.error(STRINGS[47] + cause);
			return state;
		}
		
		RenderException error = null;
		
		int width, height, total;
		
		if (mask == null) {
			
			callback.error(STRINGS[116]);
			return LoadStatus.UNPREPARED;
		}
		if (!mask.isValid()) {
			
			callback.error(STRINGS[66]);
			return LoadStatus.UNPREPARED;
		}
		
		width = mask.getWidth();
		height = mask.getHeight();
		if ((total = width * height) <= 0) {
			
			callback.error(STRINGS[77]);
			return LoadStatus.UNPREPARED;
		}
		
		/* The main kernel is launched for half of the pixels. */
		int mainCount = getContext().alignWorkSize(mainKernel, total / 2);
		int finishCount = getContext().alignWorkSize(finishKernel, total);
		
		gradientBuffer = getContext().release(gradientBuffer);
		
		int stackSize = MetaLookup.getInstance().getMetaballs().size();
		
		if (stackSize == 0) {
			
			Log.LOGGER.error(STRINGS[121]);
		}
		
		/* The transform buffer must hold 33 floats per metaball and layer. */
		if (getDevice().getTransformBuffer().getBuffer().capacity() != stackSize * getDevice().getLayers().size() * 33) {
			
			callback.error(STRINGS[15]);
			return LoadStatus.MASK;
		}
		
		runPass(getGeometry(), null);
		
		ClBuffer rawImage = null;
		
		try {
			
			BufferedImage convertedImage = mask.toImage();
			
			rawImage = getContext().createImageBuffer(convertedImage, CLMemory.Mem.READ_ONLY);
			
			gradientBuffer = getContext().createFloatBuffer(total, ClDataType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
		}
		catch (Exception cause1) {
			
			error = new RenderException(STRINGS[118], LoadStatus.CREATE_BUFFERS, cause1);
		}
		
		if (error == null) {
			
			if (rawImage == null) {
				
				error = new RenderException(STRINGS[63], LoadStatus.MASK);
			}
			else if (gradientBuffer == null) {
				
				error = new RenderException(STRINGS[67], LoadStatus.MASK);
			}
		}
		if (error == null) {
			
			try {
				
				mainKernel.rewind();
				mainKernel.putBuffer(gradientBuffer);
				mainKernel.putBuffer(labelBuffer);
				mainKernel.putBuffer(rawImage);
				mainKernel.putBuffer(getDevice().getImageTransformBuffer());
				mainKernel.putBuffer(maskBuffer).putBuffer(getDevice().getTransformBuffer());
				mainKernel.putInt(width).putInt(height);
				
				finishKernel.rewind();
				finishKernel.putBuffer(gradientBuffer);
				finishKernel.putInt(width).putInt(height);
			}
			catch (Exception cause1) {
				
				error = new RenderException(STRINGS[18], LoadStatus.MASK, cause1);
			}
			
			if (error == null) {
				
				try {
					
					mainKernel.acquire();
					
					if (!getContext().synchronize(getDevice().getImageTransformBuffer())) {
						
						error = new RenderException(STRINGS[137], LoadStatus.OCL_KERNEL_ERROR);
					}
					else {
						
						mainKernel.execute(0, mainCount, 0);
					}
				}
				catch (Exception cause1) {
					
					error = new RenderException(STRINGS[4], LoadStatus.OCL_KERNEL_ERROR, cause1);
				}
			}
			
			if (error == null) {
				
				try {
					
					finishKernel.acquire();
					finishKernel.execute(0, finishCount, 0);
				}
				catch (Exception cause1) {
					
					error = new RenderException(STRINGS[141], LoadStatus.OCL_KERNEL_ERROR, cause1);
				}
			}
		}
		
		if (error != null) {
			
			state = error.getStatus();
			
			StringBuilder message = new StringBuilder(STRINGS[9]).append(error.getMessage());
			message.append(STRINGS[6]).append(finishCount);
			message.append(STRINGS[144]).append(mainCount);
			message.append(STRINGS[86]).append((gradientBuffer != null) ? gradientBuffer.describe() : STRINGS[26]);
			message.append(STRINGS[59]).append((labelBuffer != null) ? labelBuffer.describe() : STRINGS[114]);
			message.append(STRINGS[101]).append((maskBuffer != null) ? maskBuffer.describe() : STRINGS[114]);
			message.append(STRINGS[41]).append((getDevice().getImageTransformBuffer() != null) ? getDevice().getImageTransformBuffer().describe() : STRINGS[114]);
			message.append(STRINGS[35]).append((rawImage != null) ? rawImage.describe() : STRINGS[114]);
			message.append(STRINGS[21]).append(getDevice().getTransformBuffer().describe());
			message.append(STRINGS[113]).append(width);
			message.append(STRINGS[111]).append(height);
			message.append(STRINGS[134]).append(Log.stackTrace(error.getCause()));
			
			callback.error(message.toString());
			gradientBuffer = getContext().release(gradientBuffer);
		}
		
		Log.LOGGER.debug(STRINGS[74]);
		
		getContext().release(rawImage);
		
		return state;
	}
	
	/**
	 * Saves the source image and a color-coded image of the given buffer for inspection.
	 * 
	 * @param buffer The float buffer to visualize.
	 * @param source The image that gives the dimensions.
	 */
	public void saveMaskImage(ClBuffer<FloatBuffer> buffer, SourceImage source) {
		
		ImageDebug.save(source.toImage(), STRINGS[78]);
		
		if (!getContext().readBuffer(buffer, true)) {
			
			return;
		}
		
		int width = source.getWidth();
		int height = source.getHeight();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		FloatBuffer values = buffer.getBuffer();
		
		for (int index = 0; index < width * height; index++) {
			
			float value = values.get(index);
			int y = index / width;
			int x = index % width;
			
			if (value == 0.0F) {
				
				image.setRGB(x, y, Color.BLACK.getRGB());
			}
			else if (value == Float.POSITIVE_INFINITY) {
				
				image.setRGB(x, y, Color.CYAN.getRGB());
			}
			else if (value == Float.NEGATIVE_INFINITY) {
				
				image.setRGB(x, y, Color.RED.getRGB());
			}
			else if (value > 0.0F) {
				
				image.setRGB(x, y, Color.GREEN.getRGB());
			}
			else if (value < 0.0F) {
				
				image.setRGB(x, y, Color.YELLOW.getRGB());
			}
			else if (Float.isNaN(value)) {
				
				image.setRGB(x, y, Color.GRAY.getRGB());
			}
			else {
				
				image.setRGB(x, y, Color.PINK.getRGB());
			}
		}
		
		ImageDebug.save(image, STRINGS[48]);
	}
	
	/**
	 * Renders all steps of the given pipeline into the given preview.
	 *
	 * @param pipeline The pipeline to render.
	 * @param callback A callback to report progress and errors to.
	 * @param present The value passed on to the profile estimate.
	 * @param chosen The preview to render into.
	 * @return The preview carrying the completion status.
	 */
	protected final synchronized ScanPreview renderSequence(final Pipeline pipeline, @NonNull ProgressReceiver callback, final long present, final ScanPreview chosen) {

		if (!chosen.isReady()) {
			
			return ScanPreview.of(LoadStatus.UNPREPARED);
		}
		
		if (kernel == null) {
			
			getContext().rebuild();
			
			callback.error(STRINGS[98]);
			return ScanPreview.of(LoadStatus.COMPILE_FAILED);
		}
		
		final RenderPlan profile = profileSequence(pipeline, present);
		
		if (profile.getPointCount() == 0L) {
			
			callback.accept(-1f, Messages.format(STRINGS[30], new Object[0]));
		}
		
		ByteBuffer raw = inputBuffer.getBuffer();
		raw.rewind();
		
		final AtomicLong wrote = new AtomicLong(0);
		
		LoadStatus status = runSequence(pipeline, createRenderTask(chosen.getImage(), callback, profile, raw, wrote));
		
		if (status != LoadStatus.SUCCESS) {
			
			return ScanPreview.of(status);
		}
		
		if (wrote.get() > profile.getPointCount()) {
			
			callback.warn(new StringBuilder(STRINGS[56]).append(wrote.get()).append("").append(profile.getPointCount()).toString());
		}
		
		status = getDevice().isCanceled() ? LoadStatus.ABORT : LoadStatus.SUCCESS;
		
		return chosen.withStatus(status);
	}

	/**
	 * Creates the task that renders the points collected in the input buffer.
	 * 
	 * @param image The output image, giving the render size.
	 * @param callback The callback to notify of progress.
	 * @param profile The profile estimate for the sequence.
	 * @param raw The buffer the points are written into.
	 * @param wrote The number of points rendered so far.
	 * @return A new supplier for the render task.
	 */
	private final Supplier<LoadStatus> createRenderTask(@NonNull BufferedImage image, @NonNull ProgressReceiver callback, RenderPlan profile, ByteBuffer raw, AtomicLong wrote) {
		
		return () -> {
			
			if (getDevice().isCanceled()) {
				
				return LoadStatus.ABORT;
			}
			
			int present = raw.position();
			if (present == 0) {
				
				return LoadStatus.SUCCESS; /* Nothing to render. */
			}
			
			/* Each point takes 20 bytes. */
			int tiles = present / 20;
			
			raw.rewind();
			
			final long passed = wrote.addAndGet(tiles);
			
			Log.LOGGER.debug(STRINGS[73] + tiles);
			
			final float progress = Checks.clamp((100f * passed / profile.getPointCount()), 0f, 100f);
			callback.accept(progress, new StringBuilder(String.valueOf(passed)).append(Messages.format(STRINGS[14], new Object[0])).toString());
			
			return renderTiles(tiles, new Dimension(image.getWidth(), image.getHeight()), callback);
		};
	}

	/**
	 * Creates a filter that writes the points of each accepted group into the raw buffer.
	 * 
	 * @param raw The buffer to write points into.
	 * @param task The render task run when the buffer is full.
	 * @param selection A point filter, or null to write all points.
	 * @return The new filter, which fails once rendering is canceled.
	 */
	private final Predicate<PointContainer> createFilter(ByteBuffer raw, Supplier<LoadStatus> task, Predicate<PointSample> selection) {
		
		return (container) -> {
			
			PointGroup group = (PointGroup) container;
			
			if (selection == null) {
				
				for (PointSample unit : group) {
					
					appendPoint(raw, task, unit);
				}
			}
			else {
				
				for (PointSample unit : group) {
					
					if (selection.test(unit)) {
						
						appendPoint(raw, task, unit);
					}
				}
			}
			
			group.clear();
			
			return !getDevice().isCanceled();
		};
	}
	
	/**
	 * Appends a single point to the given raw input buffer, running the render task first when
	 * the buffer is full.
	 * 
	 * @param raw The buffer to write into.
	 * @param task The render task.
	 * @param unit The point to write.
	 * @throws RenderException If the render task fails or the point cannot be written.
	 */
	private final void appendPoint(ByteBuffer raw, Supplier<LoadStatus> task, PointSample unit) {
		
		int present = raw.position();
		if (raw.capacity() - present < 20) {
			
			LoadStatus result = task.get();
			
			if (result != LoadStatus.SUCCESS) {
				
				getDevice().stop();
				
				String message = result == LoadStatus.ABORT ? STRINGS[112] : STRINGS[91] + result;
				throw new RenderException(message, result);
			}
		}
		
		try {
			
			raw.putFloat(unit.getX()).putFloat(unit.getY()).putFloat(unit.getZ()).putInt(unit.getColor()).putInt(unit.getFlags());
		}
		catch (Exception cause) {
			
			throw new RenderException(STRINGS[108], LoadStatus.CREATE_BUFFERS, cause);
		}
	}
	
	/**
	 * Creates a filter that accepts a group only if both given filters accept it.
	 * 
	 * @param render The first filter.
	 * @param next The second filter, tested only if the first one passes.
	 * @return The combined filter.
	 */
	private final Predicate<PointContainer> combineFilters(Modes render, Predicate<PointContainer> next) {
		
		return (group) -> {
			
			if (!render.test(group)) {
				
				return false;
			}
			
			return next.test(group);
		};
	}

	/**
	 * Renders all steps of the given pipeline.
	 * 
	 * @param sequence The pipeline to render.
	 * @param task The render task, run once more after each step.
	 * @return The completion status.
	 */
	private final LoadStatus runSequence(Pipeline sequence, Supplier<LoadStatus> task) {
		
		for (Step part : sequence.getSteps()) {
			
			Modes selection = part.adaptModes(sequence.getModes());
			
			LoadStatus status = executeStep(part);
			
			if (status != LoadStatus.SUCCESS) {
				
				return status;
			}
			
			status = applyLayer(part.getFrame(), sequence.getLayerIndex());
			
			if (status != LoadStatus.SUCCESS) {
				
				return status;
			}
			
			final Predicate<PointContainer> predicate = createFilter(inputBuffer.getBuffer(), task, part.getPointFilter((PointContainer)null));
			
			Predicate<PointContainer> finalFilter = null;
			
			if (predicate != null) {
				
				finalFilter = combineFilters(selection, predicate);
			}
			
			status = (((predicate != null) && (finalFilter != null)) ? part.render(finalFilter) : LoadStatus.PROJECTION);
			
			if ((status == LoadStatus.SUCCESS) && getDevice().isCanceled()) {
				
				status = LoadStatus.ABORT;
			}
			
			if (status != LoadStatus.SUCCESS) {
				
				Log.LOGGER.error(STRINGS[81]);
				
				releaseBuffers();
				
				return status;
			}
			
			/* Render the points remaining in the buffer. */
			status = task.get();
			
			if (status != LoadStatus.SUCCESS) {
				
				Log.LOGGER.error(STRINGS[93]);
				
				return status;
			}
		}
		
		return LoadStatus.SUCCESS;
	}
	
	/**
	 * Returns either all steps, or the steps of the linked model steps of the shader device.
	 * 
	 * @param pinned false to return all steps, true to collect the linked ones.
	 * @return A list of {@link Step} instances, possibly empty.
	 */
	protected final List<Step> getSteps(boolean pinned) {
		
		if (!pinned) {
			
			return MetaLookup.getInstance().getSteps();
		}
		else {
			
			List<Step> parts = new ArrayList<>();
			for (Link link : getDevice().getLinks()) {
				
				if (link.getTarget() instanceof ModelStep) {
					
					parts.add(((ModelStep)link.getTarget()).getStep());
				}
			}
			
			return parts;
		}
	}
	
	/**
	 * Configures the shader device for the given frame.
	 * 
	 * @param geometry The frame to configure.
	 * @param index The requested index; a negative one leaves the clip index unchanged.
	 * @return The completion status.
	 */
	private final LoadStatus applyLayer(Frame geometry, int index) {
		
		SceneGeometry loaded = geometry.getModel().getScene().getGeometry();
		
		SceneGeometry active = getGeometry();
		if (index >= 0) {
			
			if (active == loaded) {
				
				index = getKernelIndex();
			}
			else {
				
				index = 0;
			}
			
			setClipIndex(index);
		}
		
		if (!getDevice().configure(geometry, null, index)) {
			
			batchLimit = 0;
			
			releaseBuffers();
			
			return LoadStatus.CREATE_BUFFERS;
		}
		
		batchLimit = getDevice().getBatchLimit();
		
		if (batchLimit < 0) {
			
			Log.LOGGER.error(STRINGS[80] + batchLimit);
			
			return LoadStatus.CREATE_BUFFERS;
		}

		return LoadStatus.SUCCESS;
	}
	
	/**
	 * Returns the geometry this renderer works on.
	 * 
	 * @return The current {@link SceneGeometry}.
	 */
	@NonNull
	protected abstract SceneGeometry getGeometry();
	
	/**
	 * Returns the clip index used when the frame belongs to this renderer's geometry.
	 * 
	 * @return The clip index.
	 */
	protected abstract int getKernelIndex();

	/**
	 * Creates the render plan for the given pipeline and logs its estimate.
	 * 
	 * @param pipeline The pipeline to profile.
	 * @param pixelBudget The budget, multiplied by the samples per point.
	 * @return The new render plan.
	 */
	private static RenderPlan profileSequence(Pipeline pipeline, long pixelBudget) {
		
		final long now = System.currentTimeMillis();
		
		Modes render = pipeline.getModes();
		int upscale = render.getRenderMode() == RenderMode.EYE_BASED ? 4 : DEFAULT_SAMPLES;
		List<Step> groups = pipeline.getSteps();
		
		long quality = pixelBudget * upscale;
		
		RenderPlan plan = new RenderPlan(DEFAULT_SAMPLES, groups);
		plan.setModes(render);
		
		long time = System.currentTimeMillis();
		
		if (plan.getTotalCount() == 0L) {
			
			Log.LOGGER.error(STRINGS[125]);
			
			return plan;
		}
		
		plan.setBudget(quality);
		
		double wrote = 1;
		
		for (Step group : groups) {
			
			wrote += (double) ((PointGroup) group.getPoints()).getSampleCount();
		}
		
		final double pc = 100f * plan.getPointCount() / wrote;
		
		Log.LOGGER.info(String.format(STRINGS[110],
				render.getRenderMode(),
				plan.getPointCount() / 1e6,
				wrote / 1e6,
				pc,
				plan.getRatio(),
				plan.getTotalCount() / 1e6,
				(time - now)
		));
		
		return plan;
	}
	
	/**
	 * Returns whether the clip index is expected to be -1.
	 *
	 * @return true if and only if the clip index should be -1.
	 */
	@Deprecated
	public abstract boolean isCentered();
	
	/**
	 * Runs the merge kernel and downloads its two outputs into the given images.
	 * 
	 * @param gray The image receiving the first output; also gives the size.
	 * @param color The image receiving the second output.
	 * @param callback A callback to which messages are posted.
	 * @return The completion status.
	 */
	protected final synchronized LoadStatus processImages(BufferedImage gray, BufferedImage color, @NonNull ProgressReceiver callback) {
		
		LoadStatus state = LoadStatus.UNPREPARED;
		
		String cause = "";
		
		if (getDevice() == null) {
			
			cause = STRINGS[37];
		}
		else if (getDevice().isCanceled()) {
			
			cause = STRINGS[33];
			state = LoadStatus.ABORT;
		}
		else if (gray == null) {
			
			cause = STRINGS[62];
		}
		else if (color == null) {
			
			cause = STRINGS[82];
		}
		else if (labelBuffer == null) {
			
			cause = STRINGS[85];
		}
		else if (gradientBuffer == null) {
			
			cause = STRINGS[1];
		}
		else if (maskBuffer == null) {
			
			cause = STRINGS[44];
		}
		else if (getDevice().getStyleBuffer() == null) {
			
			cause = STRINGS[107];
		}
		else if (getDevice().getLutBuffer() == null) {
			
			cause = STRINGS[105];
		}
		else if (isCentered() != (getClipIndex() == -1)) {
			
			cause = STRINGS[71] + getClipIndex();
		}
		else {
			
			state = LoadStatus.SUCCESS;
		}
		
		if (state != LoadStatus.SUCCESS) {
			
			callback.error(STRINGS[76] + cause);
			return state;
		}
		
		ClKernel decodeKernel = null;
		ClBuffer decoded = null, merged = null;
		final int width = gray.getWidth();
		final int height = gray.getHeight();
		
		decodeKernel = getContext().getKernel(STRINGS[12]);
		if (decodeKernel == null) {

			callback.error(STRINGS[142]);
			
			state = LoadStatus.COMPILE_FAILED;
		}
		
		/* Compute the actual number of threads to enqueue. */
		final int plotted = width * height;
		final int subsample = getContext().alignWorkSize(decodeKernel, plotted);
		
		try {
			
			decoded = getContext().createTypedBuffer(plotted, ClDataType.CL_UCHAR, 4, new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
			merged = getContext().createTypedBuffer(plotted, ClDataType.CL_UCHAR, 4, new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
		}
		catch (Exception cause1) {
			callback.error(STRINGS[39] + cause1.getMessage() + "\n" + Log.stackTrace(cause1));
			
			state = LoadStatus.CREATE_BUFFERS;
		}
		
		if (state == LoadStatus.SUCCESS) {
			
			try {
				
				callback.status(STRINGS[92]);
				
				decodeKernel.rewind();
				decodeKernel.putBuffer(decoded).putBuffer(merged).putBuffer(labelBuffer);
				decodeKernel.putBuffer(gradientBuffer).putBuffer(maskBuffer); 
				decodeKernel.putInt(width).putInt(height);
				decodeKernel.putBuffer(getDevice().getStyleBuffer());
				decodeKernel.putBuffer(getDevice().getLutBuffer());
				decodeKernel.putInt(getClipIndex());
				
				decodeKernel.execute(0, subsample, 0);
			}
			catch (Exception cause1) {
				String message = STRINGS[97] + cause1.getMessage() + "\n" + Log.stackTrace(cause1) + "\n" + STRINGS[117] + subsample + STRINGS[106] + decoded.describe() +
						STRINGS[109] + merged.describe() + STRINGS[133] + labelBuffer.describe() + STRINGS[139] + gradientBuffer.describe() +
						STRINGS[25] + maskBuffer.describe() + STRINGS[132] + width + STRINGS[13] + height + STRINGS[127] + getDevice().getStyleBuffer().describe() +
						STRINGS[119] + getDevice().getLutBuffer().describe() + STRINGS[38] + getClipIndex();
				callback.error(message + STRINGS[23]);
				
				callback.exception(cause1);
				
				state = LoadStatus.OCL_KERNEL_ERROR;
			}
		}
		
		if (state == LoadStatus.SUCCESS) {
			
			Log.LOGGER.debug(STRINGS[84]);
			
			try {
				
				if (gray == null) {
					
					Log.LOGGER.error(STRINGS[17]);
				}
				
				callback.status(STRINGS[135]);
				
				getContext().downloadImage(gray, decoded);
				getContext().downloadImage(color, merged);
			}
			catch (Exception cause1) {

				callback.error(STRINGS[5] + cause1.getMessage() + "\n" + Log.stackTrace(cause1));
				
				state = LoadStatus.DL_BUFFERS;
			}
		}
		
		getContext().release(decoded);
		getContext().release(merged);
		
		return state;
	}
	
	/**
	 * Converts the pixels of the target image to a binary mask and runs the conversion kernel on
	 * the target image.
	 * 
	 * @param source Not used.
	 * @param target The image to convert in place.
	 * @param threshold Not used.
	 */
	private final void convertToBinary(BufferedImage source, BufferedImage target, int threshold) {

		final ClContext context = ClContext.getInstance();
		final int width = target.getWidth(), height = target.getHeight();
		
		ClKernel converter = context.getKernel(STRINGS[143]);
		int subsample = context.alignWorkSize(converter, width * height);
		ClBuffer original = null;
		ClBuffer binary = null;
		try {
			
			original = getContext().createPixelBuffer(target, CLMemory.Mem.READ_WRITE);
			binary = context.createByteBuffer(subsample, ClDataType.CL_CHAR, 1, CLMemory.Mem.READ_ONLY);
		}
		catch (Exception cause) {
			
			Log.LOGGER.error(STRINGS[124] + cause.getMessage() + "\n" + Log.stackTrace(cause));
			
			getContext().release(original);
			getContext().release(binary);
			
			return;
		}
		
		IntBuffer in = (IntBuffer) original.getBuffer();
		ByteBuffer out = (ByteBuffer) binary.getBuffer();
		try {
			/* Store 1 for every non-zero pixel, else 0. */
			for (int i = 0; i < in.capacity(); i++) {
				
				out.put((byte)(in.get() == 0 ? 0 : 1));
			}
			
			if (!context.writeBuffer(binary, false)) {
				
				throw new Exception(STRINGS[99]);
			}
		}
		catch (Exception cause) {
			
			Log.LOGGER.error(STRINGS[36] + cause.getMessage() + "\n" + Log.stackTrace(cause));
			
			return;
		}
		
		try {
			
			converter.rewind();
			converter.putBuffer(original).putBuffer(binary).putInt(width).putInt(height).putInt(CHANNELS).putFloat(BLEND_WEIGHT).putFloat(BLEND_FACTOR);
			converter.execute(0, subsample, 0);
			
			getContext().downloadImage(target, original);
		}
		catch (Exception cause) {
			
			Log.LOGGER.error(STRINGS[57] + cause.getMessage() + "\n" + Log.stackTrace(cause));
			
			return;
		}
		
		getContext().release(binary);
		getContext().release(original);
	}
}
