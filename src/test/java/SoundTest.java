/*
 * Checks the game's SoundPlayer by reading its private player fields through reflection. Those
 * players come from the silent stub Manager, which keeps each player's state, volume level and
 * media time. Every test starts from the shared running game, and @After restores the GameState
 * and Config flags the tests change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SoundTest
{

	private static GameCanvas canvas;

	private static SoundPlayer sound;

	@Before
	public void running()
	{
		canvas = Handset.start();
		// The controller's constructor creates the SoundPlayer, so the game must be started before
		// this is read.
		sound = GameController.sound;
		Handset.waitFor(() -> !GameController.paused && GameController.loaded);
	}

	@After
	public void defaults()
	{
		GameState.soundEnabled = true;
		GameState.musicEnabled = true;
		Config.lowMemory = false;
		Config.recreatePlayers = false;
	}

	/** One of SoundPlayer's own fields, as the game set it. */
	private static Object field(String name)
	{
		try
		{
			Field field = SoundPlayer.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(sound);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	private static Player player(String name)
	{
		return (Player) field(name);
	}

	private static void assertPlaying(Player player)
	{
		assertEquals(Player.STARTED, player.getState());
		// The stub's default level is 100, so a level of 80 shows that SoundPlayer set the volume
		// itself.
		assertEquals(Config.volumeLevel, ((VolumeControl) player.getControl("VolumeControl")).getLevel());
	}

	@Test
	public void effectsOfTheRootAndOfTheSkinPlayAtTheVolumeLevel()
	{
		sound.playSound(0);
		assertPlaying(player("fixPlayer"));
		sound.playSound(8);
		assertPlaying(player("createPlayer"));
	}

	@Test
	public void eachSkinStartsItsMusicWhichStopsInAPauseAndCarriesOnAfter()
	{
		Player before = player("bgmPlayer");
		Handset.press(canvas.getKeyCode(Canvas.RIGHT));
		// Switching skin makes a new music player. The old one ends REALIZED, meaning it was
		// deallocated rather than closed, which would leave it CLOSED.
		Handset.waitFor(() -> GameController.loaded && player("bgmPlayer") != before);
		Player music = player("bgmPlayer");
		assertPlaying(music);
		assertEquals(Player.REALIZED, before.getState());
		// The silent track is 3.06 s long, told by its frames
		assertEquals(3056000, music.getDuration(), 1000);

		long position = SoundPlayer.getBgmPosition();
		Handset.tap(2, GameCanvas.screenHeight - 2);
		Handset.waitFor(() -> GameController.paused);
		// The pause stops the music but keeps it prefetched.
		assertEquals(Player.PREFETCHED, music.getState());
		GameCanvas.sleepAtLeast(500);
		Handset.tap(2, GameCanvas.screenHeight - 2);
		Handset.waitFor(() -> !GameController.paused);
		assertPlaying(music);
		// The pause lasted at least 500 ms, yet the position moved less than 400 ms.
		assertTrue("the pause is left out of the music's position", SoundPlayer.getBgmPosition() - position < 400);
		// The position starts over at the track's end
		long[] last = { position };
		// The left side reads the old position before the assignment stores the new one, so the
		// condition holds only when the position drops, that is, when the track starts over.
		Handset.waitFor(() -> last[0] > (last[0] = SoundPlayer.getBgmPosition()));
	}

	@Test
	public void recreatedPlayersLetTheOldOnesGoAndTheMusicGoesOnWhereItWas()
	{
		Config.recreatePlayers = true;
		sound.playSound(0);
		Player effect = player("fixPlayer");
		sound.playSound(0);
		// Each call makes a new effect player and deallocates the previous one.
		assertEquals(Player.REALIZED, effect.getState());
		assertPlaying(player("fixPlayer"));

		Player music = player("bgmPlayer");
		// Waits until the music is partway into the track, so a restart from 0 would fail the
		// check below.
		Handset.waitFor(() -> SoundPlayer.getBgmPosition() > 500 && SoundPlayer.getBgmPosition() < 2000);
		Handset.tap(2, GameCanvas.screenHeight - 2);
		Handset.waitFor(() -> GameController.paused);
		Handset.tap(2, GameCanvas.screenHeight - 2);
		Handset.waitFor(() -> !GameController.paused && player("bgmPlayer") != music);
		assertEquals(Player.REALIZED, music.getState());
		assertPlaying(player("bgmPlayer"));
		// The position in ms times 1000 gives microseconds, the unit of getMediaTime. The allowed
		// difference of 200000 is 200 ms.
		assertEquals(SoundPlayer.getBgmPosition() * 1000, player("bgmPlayer").getMediaTime(), 200000);
	}

	@Test
	public void soundAndMusicSwitchedOffPlayNothing() throws Exception
	{
		// Stopping a started player leaves it PREFETCHED, so any later start would show up as
		// STARTED.
		player("fixPlayer").stop();
		GameState.soundEnabled = false;
		sound.playSound(0);
		assertEquals(Player.PREFETCHED, player("fixPlayer").getState());

		sound.stopBgm();
		GameState.musicEnabled = false;
		sound.playBgm();
		assertEquals(Player.PREFETCHED, player("bgmPlayer").getState());
	}

	@Test
	public void lowMemoryKeepsOnlyTheCursorSound() throws Exception
	{
		player("fixPlayer").stop();
		Config.lowMemory = true;
		sound.playSound(0);
		assertEquals(Player.PREFETCHED, player("fixPlayer").getState());
		// Index 2 is the sound the controller plays on a skin change, and it still plays on
		// cursorPlayer.
		sound.playSound(2);
		assertPlaying(player("cursorPlayer"));
	}

}
