/**
 * The handset's media settings, for a 240x320 portrait handset.
 */
public final class Config
{

	static boolean lowMemory = false;

	static boolean recreatePlayers = false;

	static boolean closePlayers = false;

	static boolean volumeSupported = true;

	/**
	 * The level every player's VolumeControl is set to, from 0 to 100.
	 */
	static int volumeLevel = 80;

}
