/*
 * Carries one training item: its Company, id, title, two text fields (content and trainContent), a
 * URL, a creation time string, a photo list, and separate teacher and student lists. Every
 * accessor only stores or returns its field, so lists are shared by reference and nulls pass
 * through. It implements Serializable without a serialVersionUID, so the JVM derives one from the
 * class shape.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;
import java.util.List;

public class Training implements Serializable{
	private Company company;
	private String trainId;
	private String trainTitle;
	private String content;
	private String trainContent;
	private String trainUrl;
	private String trainCreattime;
	private List<Avatar> photos;
	/**
	 * Teachers and students share the Mentor2 type and differ only in which list holds them.
	 */
	private List<Mentor2> teachers;
	private List<Mentor2> students;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<Avatar> getPhotos() {
		return photos;
	}
	public void setPhotos(List<Avatar> photos) {
		this.photos = photos;
	}
	public List<Mentor2> getStudents() {
		return students;
	}
	public void setStudents(List<Mentor2> students) {
		this.students = students;
	}
	public List<Mentor2> getTeachers() {
		return teachers;
	}
	public void setTeachers(List<Mentor2> teachers) {
		this.teachers = teachers;
	}
	public String getTrainContent() {
		return trainContent;
	}
	public void setTrainContent(String trainContent) {
		this.trainContent = trainContent;
	}
	public String getTrainId() {
		return trainId;
	}
	public void setTrainId(String trainId) {
		this.trainId = trainId;
	}
	public String getTrainUrl() {
		return trainUrl;
	}
	public void setTrainUrl(String trainUrl) {
		this.trainUrl = trainUrl;
	}
	public String getTrainTitle() {
		return trainTitle;
	}
	public void setTrainTitle(String trainTitle) {
		this.trainTitle = trainTitle;
	}
	public String getTrainCreattime() {
		return trainCreattime;
	}
	public void setTrainCreattime(String trainCreattime) {
		this.trainCreattime = trainCreattime;
	}
	public Company getCompany() {
		return company;
	}
	public void setCompany(Company company) {
		this.company = company;
	}
}
