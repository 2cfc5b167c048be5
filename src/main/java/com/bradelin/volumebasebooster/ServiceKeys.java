/*
 * Holds two shared action strings used to identify service actions.
 */
package com.bradelin.volumebasebooster;

public class ServiceKeys {

    public static String serviceActionMain = "MusicService_MainActivity@@##$$!@#$%";
    public static String servicePauseAction = "MusicService_MainActivity_pause4455#2~!";
}
