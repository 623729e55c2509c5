/*
 * Holds one music entry as a flat set of text fields plus an AvatarBean poster, with each getter
 * returning its field unchanged and each setter overwriting it without validation. No method
 * combines fields, so any order of setter calls yields the same state.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

public class Musics implements Serializable {
    /**
     * cmid and comid are separate identifiers; the class keeps no link between them.
     */
    private String cmid;
    private String comid;
    private String song;
    private String lyric;
    private String content;
    /**
     * poster is the only non-string field, so serializing a Musics object requires that a non-null
     * AvatarBean here be serializable too.
     */
    private AvatarBean poster;
    /**
     * fileurl is stored as given; nothing here checks that it is a well-formed URL.
     */
    private String fileurl;

    /**
     * maker through singer are independent free-text credit fields, each null until its setter
     * runs.
     */
    private String maker;
    private String lyricser;
    private String composer;
    private String arrangement;
    private String harmony;
    private String mixer;
    private String recordroom;
    private String play;
    private String mixing;
    private String singer;
    /**
     * creattime keeps the raw text it was set with; parsing it into a date is left to callers.
     */
    private String creattime;
    /**
     * Counts are strings, so a value like "12" must be parsed before adding to it, and
     * Integer.parseInt throws NumberFormatException on a null or non-numeric value.
     */
    private String likecount;
    private String comentcount;
    private String forwardcount;

    /**
     * Accessors below do no copying or defaulting, so a getter returns null for any field never
     * set.
     */
    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AvatarBean getPoster() {
        return poster;
    }

    public void setPoster(AvatarBean poster) {
        this.poster = poster;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getMaker() {
        return maker;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    public String getLyricser() {
        return lyricser;
    }

    public void setLyricser(String lyricser) {
        this.lyricser = lyricser;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getArrangement() {
        return arrangement;
    }

    public void setArrangement(String arrangement) {
        this.arrangement = arrangement;
    }

    public String getHarmony() {
        return harmony;
    }

    public void setHarmony(String harmony) {
        this.harmony = harmony;
    }

    public String getMixer() {
        return mixer;
    }

    public void setMixer(String mixer) {
        this.mixer = mixer;
    }

    public String getRecordroom() {
        return recordroom;
    }

    public void setRecordroom(String recordroom) {
        this.recordroom = recordroom;
    }

    public String getPlay() {
        return play;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public String getMixing() {
        return mixing;
    }

    public void setMixing(String mixing) {
        this.mixing = mixing;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public String getLikecount() {
        return likecount;
    }

    public void setLikecount(String likecount) {
        this.likecount = likecount;
    }

    public String getComentcount() {
        return comentcount;
    }

    public void setComentcount(String comentcount) {
        this.comentcount = comentcount;
    }

    public String getForwardcount() {
        return forwardcount;
    }

    public void setForwardcount(String forwardcount) {
        this.forwardcount = forwardcount;
    }
}
