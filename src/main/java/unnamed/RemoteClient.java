package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to a program instance that is already running (Java RMI): a later start hands its options to the running
 * instance instead of opening a second window, and the running instance registers the handler that takes them.
 * Host and port come from the settings {@value #HOST_SETTING} and {@value #PORT_SETTING} (system properties).
 */
public class RemoteClient {
    public static final String HOST_SETTING = "remote.host";
    public static final String PORT_SETTING = "remote.port";
    private static final String BINDING = RemoteClient.class.getName();

    /** The part of a running instance that takes the options of a later start. */
    public interface Handler extends Remote {
        /** @return true when the running instance took the options over, so the later start can end. */
        boolean handle(Map<String, String> options) throws RemoteException;
    }

    private final String host = System.getProperty(HOST_SETTING, "localhost");
    private final int port = Integer.getInteger(PORT_SETTING, Registry.REGISTRY_PORT);

    private Registry ownRegistry;
    private Handler registered;

    /** True when another instance has registered its handler. */
    public boolean isServerRunning() throws RemoteException {
        try {
            lookup();
            return true;
        } catch (NotBoundException | java.rmi.ConnectException | java.rmi.ConnectIOException e) {
            return false;
        }
    }

    /** Hands the options to the running instance; true when it took them over. */
    public boolean call(Map<String, String> options) throws RemoteException {
        try {
            return lookup().handle(new HashMap<>(options));
        } catch (NotBoundException e) {
            return false;
        }
    }

    /** Offers {@code remoteHandler} (a {@link Handler}; anything else offers nothing) to later starts. */
    public synchronized void register(Object remoteHandler) {
        if (!(remoteHandler instanceof Handler handler) || registered != null) {
            return;
        }
        try {
            Remote stub = UnicastRemoteObject.exportObject(handler, 0);
            if (ownRegistry == null) {
                InetAddress address = InetAddress.getByName(host);
                RMIServerSocketFactory sockets = p -> new ServerSocket(p, 0, address);
                ownRegistry = LocateRegistry.createRegistry(port, null, sockets);
            }
            ownRegistry.rebind(BINDING, stub);
            registered = handler;
            Log.logger.info("remote handler registered on " + host + ":" + port);
        } catch (IOException e) {
            Log.logger.error("cannot register the remote handler: " + e.getMessage());
            unexport(handler);
        }
    }

    /** Withdraws the registered handler and closes this instance's registry. */
    public synchronized void stop() {
        if (ownRegistry != null) {
            try {
                ownRegistry.unbind(BINDING);
            } catch (RemoteException | NotBoundException e) {
                Log.logger.debug("remote handler was not bound: " + e.getMessage());
            }
            unexport(ownRegistry);
            ownRegistry = null;
        }
        if (registered != null) {
            unexport(registered);
            registered = null;
        }
    }

    private Handler lookup() throws RemoteException, NotBoundException {
        return (Handler) LocateRegistry.getRegistry(host, port).lookup(BINDING);
    }

    private static void unexport(Remote object) {
        try {
            UnicastRemoteObject.unexportObject(object, true);
        } catch (NoSuchObjectException e) {
            // was not exported
        }
    }
}
