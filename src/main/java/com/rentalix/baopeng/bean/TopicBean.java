/*
 * Models one posted topic with its author, text, pictures, video, counters and an optional
 * forwarded TopicBean nested in forward. setCreatetime is the only setter with logic: it stores
 * the raw time and also derives timeString through HttpUtil. timeString has no setter of its own,
 * so getTimeString returns null until setCreatetime runs. getZanDrawable and getZanColor map the
 * islike flag to a drawable resource and a text colour for list rows.
 */
package com.rentalix.baopeng.bean;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.util.HttpUtil;

import java.io.Serializable;
import java.util.List;

public class TopicBean implements Serializable{
	private static final long serialVersionUID = 2408390151461552572L;
	private List<AvatarBean> picture;
	private String lid;
	private User user;
	private String content;
	private String vediopath;
	private AvatarBean vedioposter;
	private String islike;
	private String likecount;
	private String commentcount;
	private String forwardcount;
	private String isforward;
	/**
	 * Same type as the enclosing bean, so a forward can itself carry a forward; nothing here
	 * limits how deep this nests.
	 */
	private TopicBean forward;
	private String forwardid;
	private String createtime;
	private String shareurl;
	
	private WorkShowBean music;
	private String timeString;

	/**
	 * Starts as "0" rather than null, so a bean built without setting it still returns a non-null
	 * value.
	 */
	private String isTrue = "0";
	
	public String getIsTrue() {
		return isTrue;
	}
	public void setIsTrue(String isTrue) {
		this.isTrue = isTrue;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public WorkShowBean getMusic() {
		return music;
	}
	public void setMusic(WorkShowBean music) {
		this.music = music;
	}
	public String getTimeString() {
		return timeString;
	}
	public List<AvatarBean> getPicture() {
		return picture;
	}
	public void setPicture(List<AvatarBean> picture) {
		this.picture = picture;
	}
	public String getForwardid() {
		return forwardid;
	}
	public void setForwardid(String forwardid) {
		this.forwardid = forwardid;
	}
	public String getLid() {
		return lid;
	}
	public void setLid(String lid) {
		this.lid = lid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getVediopath() {
		return vediopath;
	}
	public void setVediopath(String vediopath) {
		this.vediopath = vediopath;
	}
	public AvatarBean getVedioposter() {
		return vedioposter;
	}
	public void setVedioposter(AvatarBean vedioposter) {
		this.vedioposter = vedioposter;
	}
	public String getIsforward() {
		return isforward;
	}
	public void setIsforward(String isforward) {
		this.isforward = isforward;
	}
	public TopicBean getForward() {
		return forward;
	}
	public void setForward(TopicBean forward) {
		this.forward = forward;
	}
	public String getLikecount() {
		return likecount;
	}
	public void setLikecount(String likecount) {
		this.likecount = likecount;
	}
	public String getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
	public String getForwardcount() {
		return forwardcount;
	}
	public void setForwardcount(String forwardcount) {
		this.forwardcount = forwardcount;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
		// Any exception thrown while parsing or formatting is caught; timeString then becomes an
		// empty string and the trace is printed, while the raw createtime set above is kept.
		try {
			timeString = HttpUtil.getTimeStringFromNow(HttpUtil.getTimeLong(createtime));
		} catch (Exception e) {
			timeString = "";
			e.printStackTrace();
		}
	}
	
	public String getIslike() {
		return islike;
	}
	public void setIslike(String islike) {
		this.islike = islike;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
	/**获取点赞图片*/
	public int getZanDrawable() {
		// Only null and exactly "0" count as not liked: for example "1" gives listitem_praise,
		// while "0" or null gives listitem_unpraise.
		return islike != null && !islike.equals("0") ? R.drawable.listitem_praise : R.drawable.listitem_unpraise;
	}
	
	/**获取点赞文字颜色*/
	public int getZanColor() {
		// Uses the same test as getZanDrawable, so the icon and the text colour always agree; both
		// values are opaque ARGB colour ints.
		return islike != null && !islike.equals("0") ? 0xfff46533 : 0xff999999;
	}
}
