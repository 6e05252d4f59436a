package rpc.system;

/**
 * Registered with the runtime at start. Tells on exit whether the game asked for it.
 */
public class ShutdownHook extends Thread {

	private static volatile boolean safeShutdown;

	public static void setSafeShutdown(boolean safe) {
		safeShutdown = safe;
	}

	@Override
	public void run() {
		if (safeShutdown) {
			System.out.println("Safe shutdown: the game asked for the exit.");
		} else {
			System.out.println("Unsafe shutdown: the game did not ask for the exit (window closed or process ended).");
		}
	}
}
