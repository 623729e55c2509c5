/*
 * Data holder that extends the company record with lists of its music works, videos, team members
 * and trainings. Each list is a plain field exposed by a getter and setter, and stays null until
 * set.
 */
package com.rentalix.baopeng.activity;

import com.rentalix.baopeng.bean.Company;
import com.rentalix.baopeng.bean.Musics;
import com.rentalix.baopeng.bean.Training;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.Vedios;
import java.util.List;

/** 品牌馆详情：企业信息及其作品、视频、团队和培训 */
public class BrandPavilionInfo extends Company {
	private static final long serialVersionUID = 1L;
	private List<Musics> musics;
	private List<Vedios> veidos;
	private List<User> team;
	private List<Training> trains;
	public List<Musics> getMusics() {
		return musics;
	}
	public void setMusics(List<Musics> musics) {
		this.musics = musics;
	}
	public List<Vedios> getVeidos() {
		return veidos;
	}
	public void setVeidos(List<Vedios> veidos) {
		this.veidos = veidos;
	}
	public List<User> getTeam() {
		return team;
	}
	public void setTeam(List<User> team) {
		this.team = team;
	}
	public List<Training> getTrains() {
		return trains;
	}
	public void setTrains(List<Training> trains) {
		this.trains = trains;
	}
}
