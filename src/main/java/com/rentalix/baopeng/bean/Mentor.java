/*
 * Describes one studio member, teacher or student as set by cjType, with name, introduction,
 * avatar, achievements, photos, creation time, owning club id and a URL. Club holds Mentor lists
 * for both its students and its teachers, while clubId refers back to the club by its id. All
 * fields are plain values with getters and setters, and nothing is derived or validated.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 工作室老师/学生bean
 */
public class Mentor implements Serializable {
		//主键
		private String cjId;
		//类型(1.工作室老师 2.工作室学生)
		private String cjType;
		//"cjName":"", //名字 
		private String cjName;
		//"cjIntroduce":"", //介绍 
		private String cjIntroduce;
		//"cjAvatar":"", //头像 
		private Avatar cjAvatar;
		//"workReward":"", //成就 
		private String workReward;
		//"photos":[], //艺跑 
		private List<AvatarBean> photos;
		//"createtime":"", //创建时间 
		private String createtime;
		//"clubId":0, //俱乐部id
		private String clubId;
		private String cjUrl;
		
		
		
		 
		public Avatar getCjAvatar() {
			return cjAvatar;
		}
		public void setCjAvatar(Avatar cjAvatar) {
			this.cjAvatar = cjAvatar;
		}
		public String getCjId() {
			return cjId;
		}
		public void setCjId(String cjId) {
			this.cjId = cjId;
		}
		/**
		 * Held as a string although the sample value in its field comment is the number 0.
		 */
		public String getClubId() {
			return clubId;
		}
		public void setClubId(String clubId) {
			this.clubId = clubId;
		}
		/**
		 * cjType is a string, so telling a teacher from a student means comparing it with "1" or
		 * "2" as text.
		 */
		public String getCjType() {
			return cjType;
		}
		public void setCjType(String cjType) {
			this.cjType = cjType;
		}
		 
		 
		public String getCjName() {
			return cjName;
		}
		public void setCjName(String cjName) {
			this.cjName = cjName;
		}
		public String getCjIntroduce() {
			return cjIntroduce;
		}
		public void setCjIntroduce(String cjIntroduce) {
			this.cjIntroduce = cjIntroduce;
		}
		 
		public String getWorkReward() {
			return workReward;
		}
		public void setWorkReward(String workReward) {
			this.workReward = workReward;
		}
		public List<AvatarBean> getPhotos() {
			return photos;
		}
		public void setPhotos(List<AvatarBean> photos) {
			this.photos = photos;
		}
		public String getCreatetime() {
			return createtime;
		}
		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}
		public String getCjUrl() {
			return cjUrl;
		}
		public void setCjUrl(String cjUrl) {
			this.cjUrl = cjUrl;
		}
		 
}
