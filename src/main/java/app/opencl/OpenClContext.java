package app.opencl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLPlatform;

/**
 * The OpenCL devices of the machine and the context on the one chosen for computing. Without an OpenCL runtime
 * there are no devices.
 */
public final class OpenClContext {
    private static final Logger LOG = LogManager.getLogger(OpenClContext.class);
    private static OpenClContext instance;

    private final List<CLDevice> devices = new ArrayList<>();
    private CLDevice selectedDevice;
    private CLContext context;

    private OpenClContext() {
        try {
            for (CLPlatform platform : CLPlatform.listCLPlatforms()) {
                Collections.addAll(devices, platform.listCLDevices());
            }
        } catch (Throwable e) {
            LOG.warn("no OpenCL runtime: " + e.getMessage());
        }
    }

    public static synchronized OpenClContext get() {
        if (instance == null) {
            instance = new OpenClContext();
        }
        return instance;
    }

    public static OpenClContext current() {
        return get();
    }

    public static OpenClContext getInstance() {
        return get();
    }

    public boolean hasDevices() {
        return !devices.isEmpty();
    }

    public List<CLDevice> getDevices() {
        return Collections.unmodifiableList(devices);
    }

    public CLDevice getSelectedDevice() {
        return selectedDevice;
    }

    /** The context on the chosen device; the fastest device is chosen when none was. Null without devices. */
    public synchronized CLContext getContext() {
        if (context == null && hasDevices()) {
            CLDevice device = selectedDevice;
            if (device == null) {
                device = devices.get(0);
                for (CLDevice d : devices) {
                    if (d.getMaxComputeUnits() * d.getMaxClockFrequency()
                            > device.getMaxComputeUnits() * device.getMaxClockFrequency()) {
                        device = d;
                    }
                }
            }
            trySelectDevice(device);
        }
        return context;
    }

    /** Computes on the given device from now on; false (and the old choice kept) when no context can be made on it. */
    public synchronized boolean trySelectDevice(CLDevice device) {
        if (device == null || !devices.contains(device)) {
            return false;
        }
        if (device == selectedDevice && context != null) {
            return true;
        }
        try {
            CLContext newContext = CLContext.create(device);
            release();
            context = newContext;
            selectedDevice = device;
            LOG.info("OpenCL device " + device.getName());
            return true;
        } catch (Throwable e) {
            LOG.error("cannot use OpenCL device " + device.getName() + ": " + e.getMessage());
            return false;
        }
    }

    /** Frees the context (and everything made in it); the device stays chosen. */
    public synchronized void release() {
        if (context != null) {
            try {
                context.release();
            } finally {
                context = null;
            }
        }
    }
}
