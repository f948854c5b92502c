import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    private       Player       bgmPlayer;
    private static Player       cancelPlayer;
    private static Player       createPlayer;
    private static Player       cursorPlayer;
    private static Player       fixPlayer;
    private static Player       goPlayer;
    private static long         bgmDuration;
    private static Player       onePlayer;
    private static long         startTime;
    static {
        int extraTime[] = (new int[]{60000000, 61000000, 61000000, 61000000, 62000000, 60000000, 61000000, 58000000, 60000000, 63000000});
        bgmDuration  = 0x1e000L;
    }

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
            System.out.println((new StringBuffer()).append("core.LuminesPlayer.LuminesPlayer() ").append(exception.toString()).toString());
        }
    }

    public final void loadSkinSound(String skinPathStr) {
        System.out.println((new StringBuffer()).append("bgmTime before = ").append(bgmDuration).toString());
        try {
            if(bgmPlayer!=null) {
                bgmPlayer.stop();
                bgmPlayer.deallocate();
                if(Config.closePlayers)
                    bgmPlayer.close();
                bgmPlayer= null;
            }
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
            System.gc();
            bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream((new StringBuffer()).append(skinPathStr).append("track.mp3").toString()), "audio/mpeg");
            System.out.println("track.mp3");
            bgmPlayer.setLoopCount(100);
            if(!Config.lowMemory) {
                createPlayer = Manager.createPlayer(getClass().getResourceAsStream((new StringBuffer()).append(skinPathStr).append("create.amr").toString()), "audio/amr");
                System.out.println("create.amr");
                if(!Config.lowMemory) {
                    rotationPlayer = Manager.createPlayer(getClass().getResourceAsStream((new StringBuffer()).append(skinPathStr).append("rotation.amr").toString()), "audio/amr");
                    System.out.println("rotation.amr");
                }
                if(!Config.lowMemory) {
                    wipePlayer = Manager.createPlayer(getClass().getResourceAsStream((new StringBuffer()).append(skinPathStr).append("wipe.amr").toString()), "audio/amr");
                    System.out.println("wipe.amr");
                }
                if(!Config.lowMemory) {
                    createPlayer.prefetch();
                    rotationPlayer.prefetch();
                    wipePlayer.prefetch();
                }
            }
            bgmPlayer.prefetch();
            bgmDuration = bgmPlayer.getDuration() / 1000;
            System.out.println((new StringBuffer()).append("bgmTime = ").append(bgmDuration).toString());
        }
        catch(Exception exception) {
            System.out.println((new StringBuffer()).append("core.LuminesPlayer.initSkinSound() : ").append(exception.toString()).toString());
            System.out.println((new StringBuffer()).append("Something went wrong ").append(skinPathStr).toString());
        }
        System.out.println((new StringBuffer()).append("bgmTime after= ").append(bgmDuration).toString());
    }

    public final void playSound(int i) {
        if(GameState.soundEnabled)
            try {
                switch(i) {
                case 0: // '\0'
                    if(Config.lowMemory)
                        break;
                    if(Config.recreatePlayers) {
                        release(fixPlayer);
                        fixPlayer = null;
                        fixPlayer = Manager.createPlayer(getClass().getResourceAsStream("/fix.amr"), "audio/amr");
                        fixPlayer.prefetch();
                    }
                    VolumeControl volumecontrol = (VolumeControl)((Controllable) ( fixPlayer)).getControl("VolumeControl");
                    if(Config.volumeSupported&& volumecontrol!=null)     volumecontrol.setLevel(Config.volumeLevel);
                    fixPlayer.start();
                    if(Config.volumeSupported&& volumecontrol!=null)     volumecontrol.setLevel(Config.volumeLevel);
                    break;

                case 1: // '\001'
                    if(Config.lowMemory)
                        break;
                    if(Config.recreatePlayers) {
                        release(cancelPlayer);
                        cancelPlayer =null;
                        cancelPlayer = Manager.createPlayer(getClass().getResourceAsStream("/cancel.amr"), "audio/amr");
                        cancelPlayer.prefetch();
                    }
                    VolumeControl volumecontrol1 = (VolumeControl)((Controllable) (cancelPlayer)).getControl("VolumeControl");
                    if(Config.volumeSupported&& volumecontrol1!=null)     volumecontrol1.setLevel(Config.volumeLevel);
                    cancelPlayer.start();
                    if(Config.volumeSupported&& volumecontrol1!=null)     volumecontrol1.setLevel(Config.volumeLevel);
                    break;

                case 2: // '\002'
    
                    if(Config.recreatePlayers) {
                        release(cursorPlayer);
                        cursorPlayer =null;
                        cursorPlayer = Manager.createPlayer(getClass().getResourceAsStream("/cursor.amr"), "audio/amr");
                        cursorPlayer.prefetch();
                    }
                    VolumeControl volumecontrol2 = (VolumeControl)((Controllable) (cursorPlayer)).getControl("VolumeControl");
                    if(Config.volumeSupported&& volumecontrol2!=null)     volumecontrol2.setLevel(Config.volumeLevel);
                    cursorPlayer.start();
                    if(Config.volumeSupported&& volumecontrol2!=null)     volumecontrol2.setLevel(Config.volumeLevel);
                    break;

                case 3: // '\003'
                    if(Config.lowMemory)
                        break;
                    if(Config.recreatePlayers) {
                        release(threePlayer);
                        threePlayer =null;
                        threePlayer = Manager.createPlayer(getClass().getResourceAsStream("/three.amr"), "audio/amr");
                        threePlayer.prefetch();
                    }
                    VolumeControl volumecontrol3 = (VolumeControl)((Controllable) ( threePlayer)).getControl("VolumeControl");
                    if(Config.volumeSupported&& volumecontrol3!=null)     volumecontrol3.setLevel(Config.volumeLevel);
                    threePlayer.start();
                    if(Config.volumeSupported&& volumecontrol3!=null)     volumecontrol3.setLevel(Config.volumeLevel);
                    break;

                case 4: // '\004'
                    if(Config.lowMemory)
                        break;
                    if(Config.recreatePlayers) {
                        release(twoPlayer);
                        twoPlayer =null;
                        twoPlayer = Manager.createPlayer(getClass().getResourceAsStream("/two.amr"), "audio/amr");
                        twoPlayer.prefetch();
                    }
                    VolumeControl volumecontrol4 = (VolumeControl)((Controllable) (twoPlayer)).getControl("VolumeControl");
                    if(Config.volumeSupported&& volumecontrol4!=null)     volumecontrol4.setLevel(Config.volumeLevel);
                    twoPlayer.start();
                    if(Config.volumeSupported&& volumecontrol4!=null)     volumecontrol4.setLevel(Config.volumeLevel);
                    break;

                case 5: // '\005'
                    if(Config.lowMemory)
                        break;
                    if(Config.recreatePlayers) {
                        release(onePlayer);
                        onePlayer =null;
                        onePlayer = Manager.createPlayer(getClass().getResourceAsStream("/one.amr"), "audio/amr");
                        onePlayer.prefetch();
                    }
                    VolumeControl volumecontrol5 = (VolumeControl)((Controllable) (onePlayer)).getControl("VolumeControl");
                    if(Config.volumeSupported&& volumecontrol5!=null)     volumecontrol5.setLevel(Config.volumeLevel);
                    onePlayer.start();
                    if(Config.volumeSupported&& volumecontrol5!=null)     volumecontrol5.setLevel(Config.volumeLevel);
                    break;

                case 6: // '\006'
                    if(Config.lowMemory)
                        break;
                    if(Config.recreatePlayers) {
                        release(goPlayer);
                        goPlayer =null;
                        goPlayer = Manager.createPlayer(getClass().getResourceAsStream("/go.amr"), "audio/amr");
                        goPlayer.prefetch();
                    }
                    VolumeControl volumecontrol6 = (VolumeControl)((Controllable) ( goPlayer)).getControl("VolumeControl");
                    if(Config.volumeSupported&& volumecontrol6!=null)     volumecontrol6.setLevel(Config.volumeLevel);
                    goPlayer.start();
                    if(Config.volumeSupported&& volumecontrol6!=null)     volumecontrol6.setLevel(Config.volumeLevel);
                    break;

                case 8: // '\b'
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
                        createPlayer = Manager.createPlayer(getClass().getResourceAsStream((new StringBuffer()).append(GameState.getInstance().currentSkin.skinPath).append("create.amr").toString()), "audio/amr");
                        createPlayer.prefetch();
                    }
                    VolumeControl volumecontrol7 = (VolumeControl)((Controllable) (createPlayer)).getControl("VolumeControl");
                    if(Config.volumeSupported&& volumecontrol7!=null)     volumecontrol7.setLevel(Config.volumeLevel);
                    createPlayer.start();
                    if(Config.volumeSupported&& volumecontrol7!=null)     volumecontrol7.setLevel(Config.volumeLevel);
                    break;

                case 11: // '\013'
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
                        rotationPlayer = Manager.createPlayer(getClass().getResourceAsStream((new StringBuffer()).append(GameState.getInstance().currentSkin.skinPath).append("rotation.amr").toString()), "audio/amr");
                        rotationPlayer.prefetch();
                    }
                    VolumeControl volumecontrol8 = (VolumeControl)((Controllable) (rotationPlayer)).getControl("VolumeControl");
                    if(Config.volumeSupported&& volumecontrol8!=null)     volumecontrol8.setLevel(Config.volumeLevel);
                    rotationPlayer.start();
                    if(Config.volumeSupported&& volumecontrol8!=null)     volumecontrol8.setLevel(Config.volumeLevel);
                    break;
    
                case 13: // '\r'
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
                        wipePlayer = Manager.createPlayer(getClass().getResourceAsStream((new StringBuffer()).append(GameState.getInstance().currentSkin.skinPath).append("wipe.amr").toString()), "audio/amr");
                        wipePlayer.prefetch();
                    }
                    VolumeControl volumecontrol9 = (VolumeControl)((Controllable) (wipePlayer)).getControl("VolumeControl");
                    if(Config.volumeSupported&& volumecontrol9!=null)     volumecontrol9.setLevel(Config.volumeLevel);
                    wipePlayer.start();
                    if(Config.volumeSupported&& volumecontrol9!=null)     volumecontrol9.setLevel(Config.volumeLevel);
                    break;

                case 7: // '\007'
                case 9: // '\t'
                case 10: // '\n'
                case 12: // '\f'
                default:
                    break;
                }
            }
            catch(Exception exception) {
                System.out.println((new StringBuffer()).append("core.LuminesPlayer.playSound() : ").append(exception.toString()).toString());
            }
    }

    public final void playBgm() {
        try {
            startTime = System.currentTimeMillis();
            if(GameState.musicEnabled){
                VolumeControl v = (VolumeControl)((Controllable) (bgmPlayer)).getControl("VolumeControl");
                if(Config.volumeSupported&& v!=null)     v.setLevel(Config.volumeLevel);
                bgmPlayer.start();
                if(Config.volumeSupported&& v!=null)     v.setLevel(Config.volumeLevel);
            }
        }
        catch(Exception exception) {
            System.out.println(exception.toString());
        }
    }

    public final void playBgmFrom(long l) {
        try {
            if(Config.recreatePlayers && bgmPlayer==null) {
                System.gc();
                bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream((new StringBuffer()).append(GameState.getInstance().currentSkin.skinPath).append("track.mp3").toString()), "audio/mpeg");
                System.out.println("track.mp3");
            }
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
                bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream((new StringBuffer()).append(GameState.getInstance().currentSkin.skinPath).append("track.mp3").toString()), "audio/mpeg");
                System.out.println("track.mp3");
                bgmPlayer.realize();
                bgmPlayer.setLoopCount(100);
            }
            startTime  +=l;
            if(GameState.musicEnabled){
                VolumeControl v = (VolumeControl)((Controllable) (bgmPlayer)).getControl("VolumeControl");
                if(Config.volumeSupported&& v!=null)     v.setLevel(Config.volumeLevel);
                bgmPlayer.prefetch();
                if(Config.recreatePlayers) {
                    bgmDuration = bgmPlayer.getDuration() / 1000;
                    bgmPlayer.setMediaTime(getBgmPosition() * 1000);
                }
                bgmPlayer.start();
                if(Config.volumeSupported&& v!=null)     v.setLevel(Config.volumeLevel);
            }
        }
        catch(Exception exception) {
            System.out.println(exception.toString());
        }
    }

    public final void stopBgm() {
        try {
            bgmPlayer.stop();
        }
        catch(Exception exception) {
            System.out.println(exception.toString());
        }
    }

    public static long getBgmPosition() {
        long elapsed = System.currentTimeMillis() - startTime;
        return bgmDuration > 0 ? elapsed % bgmDuration : elapsed;
    }

    private static void release(Player player) throws MediaException {
        if(player!=null) {
            player.stop();
            player.deallocate();
            if(Config.closePlayers)
                player.close();
        }
    }

    private static Player       rotationPlayer;
    private static Player       threePlayer;
    private static Player       twoPlayer;
    private static Player       wipePlayer;

}
