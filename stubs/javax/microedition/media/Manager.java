/*
 * Stand-in for the handset's media device, for machines with no sound card: its players play nothing.
 * It takes the place of MicroEmulator's Manager, which has no player for audio/amr and needs a sound
 * card for audio/mpeg, on the test and start classpaths only, never in the MIDlet jar. A player reads
 * the whole stream, keeps its state and loop count (MicroEmulator's BasicPlayer), gives back its
 * resources on deallocate, keeps its volume level and the media time it is set to, and tells an MP3's
 * duration from its frames.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

import org.microemu.midp.media.BasicPlayer;

public final class Manager
{

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException
	{
		if (stream == null)
		{
			throw new IllegalArgumentException("no stream");
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int length; (length = stream.read(buffer)) > 0;)
		{
			data.write(buffer, 0, length);
		}
		stream.close();
		return new SilentPlayer(type, duration(data.toByteArray(), type));
	}

	/** The MP3's length in microseconds, the sum of its frames'; TIME_UNKNOWN for other types. */
	private static long duration(byte[] data, String type) throws MediaException
	{
		if (!"audio/mpeg".equals(type))
		{
			return Player.TIME_UNKNOWN;
		}
		Bitstream frames = new Bitstream(new ByteArrayInputStream(data));
		double milliseconds = 0;
		try
		{
			for (Header frame; (frame = frames.readFrame()) != null; frames.closeFrame())
			{
				milliseconds += frame.ms_per_frame();
			}
		}
		catch (BitstreamException e)
		{
			throw new MediaException(e.toString());
		}
		return (long) (milliseconds * 1000);
	}

	private static final class SilentPlayer extends BasicPlayer implements VolumeControl
	{

		private final String type;

		private final long duration;

		private int level = 100;

		private boolean muted;

		private long mediaTime;

		SilentPlayer(String type, long duration)
		{
			this.type = type;
			this.duration = duration;
		}

		public long getDuration()
		{
			return duration;
		}

		public String getContentType()
		{
			return type;
		}

		public void deallocate()
		{
			if (getState() >= PREFETCHED)
			{
				setState(REALIZED);
			}
		}

		/**
		 * Media time here moves only when set, and any value is kept as given; a JSR-135 player
		 * advances it while playing and clamps it to between 0 and the duration.
		 */
		public long setMediaTime(long time)
		{
			return mediaTime = time;
		}

		public long getMediaTime()
		{
			return mediaTime;
		}

		public void close()
		{
			setState(CLOSED);
		}

		public Control getControl(String name)
		{
			return name.endsWith("VolumeControl") ? this : null;
		}

		public Control[] getControls()
		{
			return new Control[] { this };
		}

		public int setLevel(int level)
		{
			return this.level = Math.max(0, Math.min(100, level));
		}

		public int getLevel()
		{
			return level;
		}

		public void setMute(boolean muted)
		{
			this.muted = muted;
		}

		public boolean isMuted()
		{
			return muted;
		}

	}

}
