/*
 * Describes one studio room with its owning Company and its photos. It is Serializable so a whole
 * room can be passed as one value, and the subclass ReroomList adds no fields, so either type can
 * be read as ReroomList2.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;
import java.util.List;

/** 录音棚房间（含所属公司） */
public class ReroomList2 implements Serializable {
	/**
	 * Fixed so serialized rooms stay readable across recompiles that keep the fields compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String roomid;
	private String roomname;
	private String roomnum;
	private String rent;
	/**
	 * size, sizeStr and typeStr are separate Strings; setting size does not update sizeStr.
	 */
	private String size;
	private String sizeStr;
	private String typeStr;
	private String address;
	private String remark;
	/**
	 * company and each photo must themselves be Serializable, or writing this room throws
	 * NotSerializableException.
	 */
	private Company company;
	private List<AvatarBean> photos;

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public String getRoomnum() {
		return roomnum;
	}

	public void setRoomnum(String roomnum) {
		this.roomnum = roomnum;
	}

	public String getRent() {
		return rent;
	}

	public void setRent(String rent) {
		this.rent = rent;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSizeStr() {
		return sizeStr;
	}

	public void setSizeStr(String sizeStr) {
		this.sizeStr = sizeStr;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public List<AvatarBean> getPhotos() {
		return photos;
	}

	public void setPhotos(List<AvatarBean> photos) {
		this.photos = photos;
	}
}
