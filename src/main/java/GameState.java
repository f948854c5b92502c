/**
 * What the game shows, and the player's sound choices.
 */
public final class GameState
{

	private static final GameState instance = new GameState();

	static boolean soundEnabled = true;

	static boolean musicEnabled = true;

	Scene currentSkin;

	static GameState getInstance()
	{
		return instance;
	}

}
