/*
 * Loads four sound clips from the audio resources next to the NavMaker class and plays them on
 * request. Each play method first checks the audio preference and stays silent when it is off. The
 * clips stay null until init has run, so init has to be called before any sound is played.
 */
package com.obnedor.clink;

import com.obnedor.clink.prefs.Prefs;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;

public class SoundStudio
{
    private static AudioClip bad1Clip = null;
    private static AudioClip bad2Clip = null;
    private static AudioClip ticClip = null;
    private static AudioClip plipClip = null;

    private static String bad1File = "bad1.aif";
    private static String bad2File = "bad2.aif";
    private static String ticFile = "tic.aif";
    private static String plipFile = "plip.aif";

    private static Prefs navPrefs = Prefs.getInstance();

    public static AudioClip makeAudioClip(String filename)
    {
        // The path is resolved relative to NavMaker's package.
        URL url = NavMaker.class.getResource("audio/" + filename);
        return Applet.newAudioClip(url);
    }

    public static void init() throws Exception
    {
        bad1Clip = makeAudioClip(bad1File);
        bad2Clip = makeAudioClip(bad2File);
        ticClip = makeAudioClip(ticFile);
        plipClip = makeAudioClip(plipFile);
    }

    private SoundStudio()
    {
    }

    /**
     * Read on every call, so a change to the preference applies to the next sound.
     */
    private static boolean sound()
    {
        return navPrefs.useAudio();
    }

    public static void soundBad1()
    {
        if(sound())
            bad1Clip.play();
    }

    public static void soundBad2()
    {
        if(sound())
            bad2Clip.play();
    }

    public static void soundInPlace()
    {
        if(sound())
            plipClip.play();
    }

    public static void soundTic()
    {
        if(sound())
            ticClip.play();
    }
}
