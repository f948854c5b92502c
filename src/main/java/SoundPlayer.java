/*
 * Plays the game's sounds through MMAPI Players. The constructor prepares fixed effect clips,
 * loadSkinSound swaps in a skin's music track and three skin effects, and playSound starts an
 * effect by numeric code. Music timing is kept by hand in startTime and bgmDuration, so
 * getBgmPosition can give the loop position and playBgmFrom can seek back to it after a pause.
 * Most players are static and shared by every instance, while bgmPlayer belongs to the instance.
 * Config flags decide whether players are rebuilt on each play, closed when released, or skipped
 * to save memory.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    /**
     * Music player, made by loadSkinSound and, when Config.recreatePlayers is set, rebuilt by
     * playBgmFrom. If it is null, the methods that use it fail, and the exception is printed.
     */
    private       Player       bgmPlayer;
    private static Player       cancelPlayer;
    private static Player       createPlayer;
    private static Player       cursorPlayer;
    private static Player       fixPlayer;
    private static Player       goPlayer;
    /**
     * Loop length in milliseconds used by getBgmPosition. It is replaced by the track's own
     * duration once loadSkinSound prefetches a track.
     */
    private static long         bgmDuration;
    private static Player       onePlayer;
    /**
     * Wall-clock time in milliseconds counted as the start of the music. playBgm sets it, and
     * playBgmFrom pushes it forward to leave paused time out.
     */
    private static long         startTime;
    static {
        // Used only until a track's duration has been read.
        bgmDuration  = 0x1e000L;
    }

    /**
     * When players are rebuilt per play, the static references left by an earlier instance are
     * dropped first. Low-memory mode creates only the cursor clip. If creating or prefetching a
     * player fails, the exception is printed and every step after it is skipped, so those players
     * stay as they were.
     */
    public SoundPlayer() {
        if(Config.recreatePlayers) {
            if(Config.closePlayers)
                System.gc();
            fixPlayer=null;
            cancelPlayer=null;
            cursorPlayer=null;
            threePlayer=null;
            twoPlayer=null;
            onePlayer=null;
            goPlayer=null;
        }
        try {
            if(!Config.lowMemory) {
                fixPlayer = Manager.createPlayer(getClass().getResourceAsStream("/fix.amr"), "audio/amr");
                cancelPlayer = Manager.createPlayer(getClass().getResourceAsStream("/cancel.amr"), "audio/amr");
                threePlayer = Manager.createPlayer(getClass().getResourceAsStream("/three.amr"), "audio/amr");
                twoPlayer = Manager.createPlayer(getClass().getResourceAsStream("/two.amr"), "audio/amr");
                onePlayer = Manager.createPlayer(getClass().getResourceAsStream("/one.amr"), "audio/amr");
                goPlayer = Manager.createPlayer(getClass().getResourceAsStream("/go.amr"), "audio/amr");
            }
            cursorPlayer = Manager.createPlayer(getClass().getResourceAsStream("/cursor.amr"), "audio/amr");
            if(!Config.lowMemory) {
                fixPlayer.prefetch();
                cancelPlayer.prefetch();
                threePlayer.prefetch();
                twoPlayer.prefetch();
                onePlayer.prefetch();
                goPlayer.prefetch();
            }
            cursorPlayer.prefetch();
        }
        catch(Exception exception) {
            System.out.println("SoundPlayer.SoundPlayer() " + exception.toString());
        }
    }

    /**
     * Swaps the music and the three skin effects for those under skinPathStr, which must end with
     * a slash; for example, "/skin9/" gives "/skin9/track.mp3". Old players are stopped,
     * deallocated, closed when Config.closePlayers is set, and dropped before the new clips are
     * created.
     */
    public final void loadSkinSound(String skinPathStr) {
        System.out.println("bgmTime before = " + bgmDuration);
        try {
            if(bgmPlayer!=null) {
                bgmPlayer.stop();
                bgmPlayer.deallocate();
                if(Config.closePlayers)
                    bgmPlayer.close();
                bgmPlayer= null;
            }
            // Skin effects exist only outside low-memory mode, so they are released only there.
            if(!Config.lowMemory && createPlayer!=null) {
                createPlayer.stop();
                createPlayer.deallocate();
                if(Config.closePlayers)
                    createPlayer.close();
                createPlayer = null;
            }
            if(!Config.lowMemory && rotationPlayer!=null) {
                rotationPlayer.stop();
                rotationPlayer.deallocate();
                if(Config.closePlayers)
                    rotationPlayer.close();
                rotationPlayer = null;
            }
            if(!Config.lowMemory && wipePlayer!=null) {
                wipePlayer.stop();
                wipePlayer.deallocate();
                if(Config.closePlayers)
                    wipePlayer.close();
                wipePlayer = null;
            }
            // Collecting after the old players are dropped lets their memory be reclaimed before
            // the new track is created.
            System.gc();
            bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream(skinPathStr + "track.mp3"), "audio/mpeg");
            System.out.println("track.mp3");
            // Loops the track 100 times. setLoopCount has to run before the player starts.
            bgmPlayer.setLoopCount(100);
            if(!Config.lowMemory) {
                createPlayer = Manager.createPlayer(getClass().getResourceAsStream(skinPathStr + "create.amr"), "audio/amr");
                System.out.println("create.amr");
                if(!Config.lowMemory) {
                    rotationPlayer = Manager.createPlayer(getClass().getResourceAsStream(skinPathStr + "rotation.amr"), "audio/amr");
                    System.out.println("rotation.amr");
                }
                if(!Config.lowMemory) {
                    wipePlayer = Manager.createPlayer(getClass().getResourceAsStream(skinPathStr + "wipe.amr"), "audio/amr");
                    System.out.println("wipe.amr");
                }
                if(!Config.lowMemory) {
                    createPlayer.prefetch();
                    rotationPlayer.prefetch();
                    wipePlayer.prefetch();
                }
            }
            bgmPlayer.prefetch();
            // getDuration gives microseconds, so this stores milliseconds. An unknown duration
            // (-1) becomes 0 under integer division, and getBgmPosition then returns the raw
            // elapsed time.
            bgmDuration = bgmPlayer.getDuration() / 1000;
            System.out.println("bgmTime = " + bgmDuration);
        }
        catch(Exception exception) {
            System.out.println("SoundPlayer.loadSkinSound() : " + exception.toString());
            System.out.println("Something went wrong " + skinPathStr);
        }
        System.out.println("bgmTime after= " + bgmDuration);
    }

    /**
     * Plays the effect for a code. Codes 0-6 are the fixed clips, and 8, 11 and 13 are the skin's
     * create, rotation and wipe clips. Codes 7, 9, 10, 12 and any unknown code do nothing. Nothing
     * plays while GameState.soundEnabled is false, and low-memory mode skips every code but 2. Any
     * failure, including a player that was never made, is caught and printed.
     */
    public final void playSound(int sound) {
        if(GameState.soundEnabled)
            try {
                switch(sound) {
                case 0:
                    if(Config.lowMemory)
                        break;
                    // With recreatePlayers set, each play releases the old player and builds and
                    // prefetches a fresh one before it starts.
                    if(Config.recreatePlayers) {
                        release(fixPlayer);
                        fixPlayer = null;
                        fixPlayer = Manager.createPlayer(getClass().getResourceAsStream("/fix.amr"), "audio/amr");
                        fixPlayer.prefetch();
                    }
                    VolumeControl fixVolume = (VolumeControl) fixPlayer.getControl("VolumeControl");
                    // Volume is changed only when Config.volumeSupported is set and the player
                    // offers a VolumeControl. The level is applied both before and after start.
                    if(Config.volumeSupported&& fixVolume!=null)     fixVolume.setLevel(Config.volumeLevel);
                    fixPlayer.start();
                    if(Config.volumeSupported&& fixVolume!=null)     fixVolume.setLevel(Config.volumeLevel);
                    break;

                case 1:
                    if(Config.lowMemory)
                        break;
                    if(Config.recreatePlayers) {
                        release(cancelPlayer);
                        cancelPlayer =null;
                        cancelPlayer = Manager.createPlayer(getClass().getResourceAsStream("/cancel.amr"), "audio/amr");
                        cancelPlayer.prefetch();
                    }
                    VolumeControl cancelVolume = (VolumeControl) cancelPlayer.getControl("VolumeControl");
                    if(Config.volumeSupported&& cancelVolume!=null)     cancelVolume.setLevel(Config.volumeLevel);
                    cancelPlayer.start();
                    if(Config.volumeSupported&& cancelVolume!=null)     cancelVolume.setLevel(Config.volumeLevel);
                    break;

                case 2:
    
                    // Case 2 has no low-memory check, matching the constructor, which always
                    // creates the cursor clip.
                    if(Config.recreatePlayers) {
                        release(cursorPlayer);
                        cursorPlayer =null;
                        cursorPlayer = Manager.createPlayer(getClass().getResourceAsStream("/cursor.amr"), "audio/amr");
                        cursorPlayer.prefetch();
                    }
                    VolumeControl cursorVolume = (VolumeControl) cursorPlayer.getControl("VolumeControl");
                    if(Config.volumeSupported&& cursorVolume!=null)     cursorVolume.setLevel(Config.volumeLevel);
                    cursorPlayer.start();
                    if(Config.volumeSupported&& cursorVolume!=null)     cursorVolume.setLevel(Config.volumeLevel);
                    break;

                case 3:
                    if(Config.lowMemory)
                        break;
                    if(Config.recreatePlayers) {
                        release(threePlayer);
                        threePlayer =null;
                        threePlayer = Manager.createPlayer(getClass().getResourceAsStream("/three.amr"), "audio/amr");
                        threePlayer.prefetch();
                    }
                    VolumeControl threeVolume = (VolumeControl) threePlayer.getControl("VolumeControl");
                    if(Config.volumeSupported&& threeVolume!=null)     threeVolume.setLevel(Config.volumeLevel);
                    threePlayer.start();
                    if(Config.volumeSupported&& threeVolume!=null)     threeVolume.setLevel(Config.volumeLevel);
                    break;

                case 4:
                    if(Config.lowMemory)
                        break;
                    if(Config.recreatePlayers) {
                        release(twoPlayer);
                        twoPlayer =null;
                        twoPlayer = Manager.createPlayer(getClass().getResourceAsStream("/two.amr"), "audio/amr");
                        twoPlayer.prefetch();
                    }
                    VolumeControl twoVolume = (VolumeControl) twoPlayer.getControl("VolumeControl");
                    if(Config.volumeSupported&& twoVolume!=null)     twoVolume.setLevel(Config.volumeLevel);
                    twoPlayer.start();
                    if(Config.volumeSupported&& twoVolume!=null)     twoVolume.setLevel(Config.volumeLevel);
                    break;

                case 5:
                    if(Config.lowMemory)
                        break;
                    if(Config.recreatePlayers) {
                        release(onePlayer);
                        onePlayer =null;
                        onePlayer = Manager.createPlayer(getClass().getResourceAsStream("/one.amr"), "audio/amr");
                        onePlayer.prefetch();
                    }
                    VolumeControl oneVolume = (VolumeControl) onePlayer.getControl("VolumeControl");
                    if(Config.volumeSupported&& oneVolume!=null)     oneVolume.setLevel(Config.volumeLevel);
                    onePlayer.start();
                    if(Config.volumeSupported&& oneVolume!=null)     oneVolume.setLevel(Config.volumeLevel);
                    break;

                case 6:
                    if(Config.lowMemory)
                        break;
                    if(Config.recreatePlayers) {
                        release(goPlayer);
                        goPlayer =null;
                        goPlayer = Manager.createPlayer(getClass().getResourceAsStream("/go.amr"), "audio/amr");
                        goPlayer.prefetch();
                    }
                    VolumeControl goVolume = (VolumeControl) goPlayer.getControl("VolumeControl");
                    if(Config.volumeSupported&& goVolume!=null)     goVolume.setLevel(Config.volumeLevel);
                    goPlayer.start();
                    if(Config.volumeSupported&& goVolume!=null)     goVolume.setLevel(Config.volumeLevel);
                    break;

                // Skin clips are rebuilt from the current skin's path held by GameState. Without
                // recreatePlayers, they must already exist from loadSkinSound.
                case 8:
                    if(Config.lowMemory)
                        break;
                    if(Config.recreatePlayers) {
                        if(createPlayer!=null) {
                            createPlayer.stop();
                            createPlayer.deallocate();
                            if(Config.closePlayers)
                                createPlayer.close();
                            createPlayer= null;
                            if(Config.closePlayers)
                                System.gc();
                        }
                        createPlayer = null;
                        createPlayer = Manager.createPlayer(getClass().getResourceAsStream(GameState.getInstance().currentSkin.skinPath + "create.amr"), "audio/amr");
                        createPlayer.prefetch();
                    }
                    VolumeControl createVolume = (VolumeControl) createPlayer.getControl("VolumeControl");
                    if(Config.volumeSupported&& createVolume!=null)     createVolume.setLevel(Config.volumeLevel);
                    createPlayer.start();
                    if(Config.volumeSupported&& createVolume!=null)     createVolume.setLevel(Config.volumeLevel);
                    break;

                case 11:
                    if(Config.lowMemory)
                        break;
                    if(Config.recreatePlayers) {
                        if(rotationPlayer!=null) {
                            rotationPlayer.stop();
                            rotationPlayer.deallocate();
                            if(Config.closePlayers)
                                rotationPlayer.close();
                            rotationPlayer= null;
                            if(Config.closePlayers)
                                System.gc();
                        }
                        rotationPlayer = null;
                        rotationPlayer = Manager.createPlayer(getClass().getResourceAsStream(GameState.getInstance().currentSkin.skinPath + "rotation.amr"), "audio/amr");
                        rotationPlayer.prefetch();
                    }
                    VolumeControl rotationVolume = (VolumeControl) rotationPlayer.getControl("VolumeControl");
                    if(Config.volumeSupported&& rotationVolume!=null)     rotationVolume.setLevel(Config.volumeLevel);
                    rotationPlayer.start();
                    if(Config.volumeSupported&& rotationVolume!=null)     rotationVolume.setLevel(Config.volumeLevel);
                    break;
    
                case 13:
                    if(Config.lowMemory)
                        break;
                    if(Config.recreatePlayers) {
                        if(wipePlayer!=null) {
                            wipePlayer.stop();
                            wipePlayer.deallocate();
                            if(Config.closePlayers)
                                wipePlayer.close();
                            wipePlayer= null;
                            if(Config.closePlayers)
                                System.gc();
                        }
                        wipePlayer = null;
                        wipePlayer = Manager.createPlayer(getClass().getResourceAsStream(GameState.getInstance().currentSkin.skinPath + "wipe.amr"), "audio/amr");
                        wipePlayer.prefetch();
                    }
                    VolumeControl wipeVolume = (VolumeControl) wipePlayer.getControl("VolumeControl");
                    if(Config.volumeSupported&& wipeVolume!=null)     wipeVolume.setLevel(Config.volumeLevel);
                    wipePlayer.start();
                    if(Config.volumeSupported&& wipeVolume!=null)     wipeVolume.setLevel(Config.volumeLevel);
                    break;

                case 7:
                case 9:
                case 10:
                case 12:
                default:
                    break;
                }
            }
            catch(Exception exception) {
                System.out.println("SoundPlayer.playSound() : " + exception.toString());
            }
    }

    /**
     * Sets startTime even when music is off, so getBgmPosition keeps tracking where the track
     * would be. Plays the player that loadSkinSound prepared.
     */
    public final void playBgm() {
        try {
            startTime = System.currentTimeMillis();
            if(GameState.musicEnabled){
                VolumeControl bgmVolume = (VolumeControl) bgmPlayer.getControl("VolumeControl");
                if(Config.volumeSupported&& bgmVolume!=null)     bgmVolume.setLevel(Config.volumeLevel);
                bgmPlayer.start();
                if(Config.volumeSupported&& bgmVolume!=null)     bgmVolume.setLevel(Config.volumeLevel);
            }
        }
        catch(Exception exception) {
            System.out.println(exception.toString());
        }
    }

    /**
     * Resumes music after a pause of pauseLength milliseconds. Shifting startTime by the pause
     * leaves it out of getBgmPosition. For example, a start at 1000, a 20000 pause and a current
     * time of 61000 give a startTime of 21000 and a position of 40000 ms, if the track is longer.
     * A rebuilt player starts at zero, so it is sought to that position. Otherwise, start resumes
     * the stopped player where it stopped.
     */
    public final void playBgmFrom(long pauseLength) {
        try {
            if(Config.recreatePlayers) {
                if(bgmPlayer!=null) {
                    bgmPlayer.stop();
                    bgmPlayer.deallocate();
                    if(Config.closePlayers)
                        bgmPlayer.close();
                    bgmPlayer=null;
                    if(Config.closePlayers)
                        System.gc();
                }
                bgmPlayer =null;
                bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream(GameState.getInstance().currentSkin.skinPath + "track.mp3"), "audio/mpeg");
                System.out.println("track.mp3");
                // The player is realized so that the loop count can be set before the later
                // prefetch and start.
                bgmPlayer.realize();
                bgmPlayer.setLoopCount(100);
            }
            startTime  +=pauseLength;
            if(GameState.musicEnabled){
                VolumeControl bgmVolume = (VolumeControl) bgmPlayer.getControl("VolumeControl");
                if(Config.volumeSupported&& bgmVolume!=null)     bgmVolume.setLevel(Config.volumeLevel);
                bgmPlayer.prefetch();
                if(Config.recreatePlayers) {
                    // The new player's duration is read again so that the position wraps by this
                    // track's length. setMediaTime takes microseconds, hence the factor of 1000.
                    bgmDuration = bgmPlayer.getDuration() / 1000;
                    bgmPlayer.setMediaTime(getBgmPosition() * 1000);
                }
                bgmPlayer.start();
                if(Config.volumeSupported&& bgmVolume!=null)     bgmVolume.setLevel(Config.volumeLevel);
            }
        }
        catch(Exception exception) {
            System.out.println(exception.toString());
        }
    }

    /**
     * Pauses the music without freeing the player, so playBgm or playBgmFrom can start it again.
     */
    public final void stopBgm() {
        try {
            bgmPlayer.stop();
        }
        catch(Exception exception) {
            System.out.println(exception.toString());
        }
    }

    /**
     * Gives the loop position in milliseconds: the time elapsed since startTime, wrapped by
     * bgmDuration. For example, 250000 elapsed with a 120000 duration gives 10000. With a duration
     * of 0, the unwrapped elapsed time is returned.
     */
    public static long getBgmPosition() {
        long elapsed = System.currentTimeMillis() - startTime;
        return bgmDuration > 0 ? elapsed % bgmDuration : elapsed;
    }

    /**
     * Stops and frees a player, closing it too when Config.closePlayers is set; null is ignored.
     * Errors pass to the caller, where playSound catches them.
     */
    private static void release(Player player) throws MediaException {
        if(player!=null) {
            player.stop();
            player.deallocate();
            if(Config.closePlayers)
                player.close();
        }
    }

    /**
     * rotationPlayer and wipePlayer hold skin clips from loadSkinSound. threePlayer and twoPlayer
     * hold fixed clips made by the constructor.
     */
    private static Player       rotationPlayer;
    private static Player       threePlayer;
    private static Player       twoPlayer;
    private static Player       wipePlayer;

}
