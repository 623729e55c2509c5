/*
 * Models a music work as shown to users: the author User, a poster, a file URL, lyrics, a long
 * list of credit Strings, counters, like and collect flags and several id fields. It also has
 * price, sales, poster and createtime fields with the same names as in WorkPayBean. Two time
 * fields coexist: setCreattime derives timeString through HttpUtil, while setCreatetime stores its
 * value with no derivation. getZanDrawable and getZanColor turn islike into a list-row icon and
 * text colour, and toString lists the fields on one line.
 */
package com.rentalix.baopeng.bean;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.util.HttpUtil;

import java.io.Serializable;

public class WorkShowBean implements Serializable{
	/**
	 * Fixed at 1L, so serialized forms can still be read after compatible field changes, instead
	 * of depending on a UID the JVM computes from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A single AvatarBean, whereas posterOrigin and posterSmall below hold poster values as plain
	 * Strings.
	 */
	private AvatarBean poster;
	private String fileurl;
	private String islike;
	private String iscollect;
	private User user;
	private String shareurl;
	private String sn;
	private String did;
	private String wid;
	private String song;
	private String lyric;
	private String content;
	
	/**
	 * Credit fields from maker to singer are free text; none is parsed, and each accessor stores
	 * or returns the String as given.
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
	 * Source of timeString: only setCreattime updates the derived value, and createtime below is a
	 * separate field.
	 */
	private String creattime;
	private String comentcount;
	/**
	 * Counters are kept as Strings, so any arithmetic needs a parse by the caller; nothing here
	 * keeps likecount in step with islike.
	 */
	private String likecount;
	private String forwardcount;
	private String sid;
	/**
	 * Derived, not set directly: it has no setter, and it holds null until setCreattime runs, or
	 * an empty string if that parse failed.
	 */
	private String timeString;
	
	private String oid;
	private String uid;
	
	private String exceptNum;//采纳数量
	private String exceptBpBean;//采纳拨片贝
	private String noteNum;//乐谱数量
	/**
	 * Flag Strings such as isnote, iscollect and isPay have no helper here, unlike islike, so
	 * callers compare their values themselves.
	 */
	private String isnote;
	private String isPay;
	
	private String id;
	private String userid;
	private String away;
	private String sales;
	/**
	 * price, sales, away and the poster Strings around this field are stored exactly as given,
	 * with no parsing.
	 */
	private String createtime;
	private String posterOrigin;
	private String posterSmall;
	private String price;
	
	public String getIsPay() {
		return isPay;
	}
	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}
	/**
	 * Concatenates the fields, with single quotes around String values. A null field prints as
	 * null, and poster and user are printed through their own toString, so a bean whose fields are
	 * all null still produces a full line.
	 */
	@Override
	public String toString() {
		return "WorkShowBean{" +
				"poster=" + poster +
				", fileurl='" + fileurl + '\'' +
				", islike='" + islike + '\'' +
				", user=" + user +
				", shareurl='" + shareurl + '\'' +
				", wid='" + wid + '\'' +
				", song='" + song + '\'' +
				", lyric='" + lyric + '\'' +
				", content='" + content + '\'' +
				", maker='" + maker + '\'' +
				", lyricser='" + lyricser + '\'' +
				", composer='" + composer + '\'' +
				", arrangement='" + arrangement + '\'' +
				", harmony='" + harmony + '\'' +
				", mixer='" + mixer + '\'' +
				", recordroom='" + recordroom + '\'' +
				", play='" + play + '\'' +
				", mixing='" + mixing + '\'' +
				", singer='" + singer + '\'' +
				", creattime='" + creattime + '\'' +
				", comentcount='" + comentcount + '\'' +
				", likecount='" + likecount + '\'' +
				", forwardcount='" + forwardcount + '\'' +
				", sid='" + sid + '\'' +
				", exceptNum='" + exceptNum + '\'' +
				", exceptBpBean='" + exceptBpBean + '\'' +
				", iscollect='" + iscollect + '\'' +
				", noteNum='" + noteNum + '\'' +
				", isnote='" + isnote + '\'' +
				", price='" + price + '\'' +
				", id='" + id + '\'' +
				", userid='" + userid + '\'' +
				", away='" + away + '\'' +
				", sales='" + sales + '\'' +
				", createtime='" + createtime + '\'' +
				", posterOrigin='" + posterOrigin + '\'' +
				", posterSmall='" + posterSmall + '\'' +
				", uid='" + uid + '\'' +
				", did='" + did + '\'' +
				", oid='" + oid + '\'' +
				", sn='" + sn + '\'' +
				", timeString='" + timeString + '\'' +
				'}';
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getAway() {
		return away;
	}
	public void setAway(String away) {
		this.away = away;
	}
	public String getSales() {
		return sales;
	}
	public void setSales(String sales) {
		this.sales = sales;
	}
	public String getCreatetime() {
		return createtime;
	}
	/**
	 * Unlike setCreattime, this setter does no time parsing and never touches timeString.
	 */
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getPosterOrigin() {
		return posterOrigin;
	}
	public void setPosterOrigin(String posterOrigin) {
		this.posterOrigin = posterOrigin;
	}
	public String getPosterSmall() {
		return posterSmall;
	}
	public void setPosterSmall(String posterSmall) {
		this.posterSmall = posterSmall;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getExceptNum() {
		return exceptNum;
	}
	public void setExceptNum(String exceptNum) {
		this.exceptNum = exceptNum;
	}
	public String getExceptBpBean() {
		return exceptBpBean;
	}
	public void setExceptBpBean(String exceptBpBean) {
		this.exceptBpBean = exceptBpBean;
	}
	public String getNoteNum() {
		return noteNum;
	}
	public void setNoteNum(String noteNum) {
		this.noteNum = noteNum;
	}
	public String getIsnote() {
		return isnote;
	}
	public void setIsnote(String isnote) {
		this.isnote = isnote;
	}
	public String getIscollect() {
		return iscollect;
	}
	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTimeString() {
		return timeString;
	}
	public String getArrangement() {
		return arrangement;
	}
	public void setArrangement(String arrangement) {
		this.arrangement = arrangement;
	}
	public String getComentcount() {
		return comentcount;
	}
	public void setComentcount(String comentcount) {
		this.comentcount = comentcount;
	}
	public String getComposer() {
		return composer;
	}
	public void setComposer(String composer) {
		this.composer = composer;
	}
	public String getCreattime() {
		return creattime;
	}
	public void setCreattime(String creattime) {
		this.creattime = creattime;
		// On any exception timeString becomes an empty string and the stack trace is printed;
		// creattime is already stored, so getCreattime still returns the raw value.
		try {
			timeString = HttpUtil.getTimeStringFromNow(HttpUtil.getTimeLong(creattime));
		} catch (Exception e) {
			timeString = "";
			e.printStackTrace();
		}
	}
	public String getFileurl() {
		return fileurl;
	}
	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
	public String getForwardcount() {
		return forwardcount;
	}
	public void setForwardcount(String forwardcount) {
		this.forwardcount = forwardcount;
	}
	public String getHarmony() {
		return harmony;
	}
	public void setHarmony(String harmony) {
		this.harmony = harmony;
	}
	public String getIslike() {
		return islike;
	}
	public void setIslike(String islike) {
		this.islike = islike;
	}
	public String getLikecount() {
		return likecount;
	}
	public void setLikecount(String likecount) {
		this.likecount = likecount;
	}
	public String getLyric() {
		return lyric;
	}
	public void setLyric(String lyric) {
		this.lyric = lyric;
	}
	public String getLyricser() {
		return lyricser;
	}
	public void setLyricser(String lyricser) {
		this.lyricser = lyricser;
	}
	public String getMaker() {
		return maker;
	}
	public void setMaker(String maker) {
		this.maker = maker;
	}
	public String getMixer() {
		return mixer;
	}
	public void setMixer(String mixer) {
		this.mixer = mixer;
	}
	public String getMixing() {
		return mixing;
	}
	public void setMixing(String mixing) {
		this.mixing = mixing;
	}
	public String getPlay() {
		return play;
	}
	public void setPlay(String play) {
		this.play = play;
	}
	public AvatarBean getPoster() {
		return poster;
	}
	/**
	 * Keeps the caller's object, not a copy, so later changes to that AvatarBean show through
	 * getPoster.
	 */
	public void setPoster(AvatarBean poster) {
		this.poster = poster;
	}
	public String getRecordroom() {
		return recordroom;
	}
	public void setRecordroom(String recordroom) {
		this.recordroom = recordroom;
	}
	public String getSinger() {
		return singer;
	}
	public void setSinger(String singer) {
		this.singer = singer;
	}
	public String getSong() {
		return song;
	}
	public void setSong(String song) {
		this.song = song;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getWid() {
		return wid;
	}
	public void setWid(String wid) {
		this.wid = wid;
	}
	/**
	 * Any value other than null or "0" selects the praised drawable, the same rule as
	 * TopicBean.
	 */
	public int getZanDrawable() {
		// Example: islike "1" or "2" gives listitem_praise; "0" or null gives listitem_unpraise.
		return islike != null && !islike.equals("0") ? R.drawable.listitem_praise : R.drawable.listitem_unpraise;
	}
	
	/**获取点赞文字颜色*/
	public int getZanColor() {
		// Shares the islike test with getZanDrawable, so the colour always matches the icon:
		// opaque ARGB 0xfff46533 when liked, 0xff999999 otherwise.
		return islike != null && !islike.equals("0") ? 0xfff46533 : 0xff999999;
	}
}
