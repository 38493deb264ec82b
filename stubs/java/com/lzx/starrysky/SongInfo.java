// Stand-in for the outside library StarrySky (com.lzx.starrysky), written for this project.
package com.lzx.starrysky;

/** A piece of audio: its id and its url (or file path). */
public class SongInfo {
    private String songId = "";
    private String songUrl = "";

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }
}
