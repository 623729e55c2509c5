/*
 * Holds one studio record: id, title, intro, creation time, its images as Avatar objects,
 * attribute entries, and two lists of Mentor, one for students and one for teachers. Mentor
 * carries its own type code and clubId, so the same type serves both lists and the split here
 * comes only from which list an entry is stored in.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 工作室bean
 */
public class Club implements Serializable {

	private String clubId;

	private String clubTitle;

	private String clubIntro;

	private String clubCreattime;

	private List<Avatar> clubImages;
	
	/**
	 * Nothing here checks that a Mentor's cjType agrees with the list it is placed in.
	 */
	private List<Mentor> students;
	private List<Mentor> teachers;
	private List<Attributes> attributes;

	
	
	public List<Mentor> getStudents() {
		return students;
	}

	public void setStudents(List<Mentor> students) {
		this.students = students;
	}

	public List<Mentor> getTeachers() {
		return teachers;
	}

	public void setTeachers(List<Mentor> teachers) {
		this.teachers = teachers;
	}

	public String getClubTitle() {
		return clubTitle;
	}

	public void setClubTitle(String clubTitle) {
		this.clubTitle = clubTitle;
	}

	public String getClubIntro() {
		return clubIntro;
	}

	public void setClubIntro(String clubIntro) {
		this.clubIntro = clubIntro;
	}

	public String getClubId() {
		return clubId;
	}

	public void setClubId(String clubId) {
		this.clubId = clubId;
	}

	public String getClubCreattime() {
		return clubCreattime;
	}

	public void setClubCreattime(String clubCreattime) {
		this.clubCreattime = clubCreattime;
	}

	public List<Avatar> getClubImages() {
		return clubImages;
	}

	public void setClubImages(List<Avatar> clubImages) {
		this.clubImages = clubImages;
	}
	
	

	public List<Attributes> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attributes> attributes) {
		this.attributes = attributes;
	}

	 

}
