/*
 * Keeps one process-wide on/off flag in a lazily created singleton. The flag starts off; enable
 * and disable set it, and isEnabled reads it.
 */
package unnamed;

public class ToggleState {

	private boolean enabled = false;
	private static ToggleState instance;

	private ToggleState() {

	}

	public static ToggleState getInstance() {
		if (instance == null) {
			instance = new ToggleState();
		}
		return instance;
	}

	public boolean isEnabled() {
		if (enabled == true) {
			return true;
		}
		return false;
	}

	public void enable() {
		if (enabled == false) {
			enabled = true;
		}
	}

	public void disable() {
		if (enabled == true) {
			enabled = false;
		}
	}

}
