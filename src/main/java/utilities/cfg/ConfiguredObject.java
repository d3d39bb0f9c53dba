package utilities.cfg;

/**
 * An object whose settings are kept by a CfgManager.
 */
public interface ConfiguredObject {

	/**
	 * Reads this object's settings from its manager.
	 */
	public void updateCfg();

	/**
	 * Writes this object's settings to its manager.
	 */
	public void saveCfg();
}
