/*
 * Carries a company introduction reply: the inherited BaseResponse status plus one Data holding
 * the company, its works, videos, mixers and professors. Data's three nested classes subclass the
 * package-level Company, Musics and Vedios without adding fields, so each nested object can be
 * handed anywhere its base type is expected.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 企业介绍：企业信息、作品、视频、录音师和专家 */
public class CompanyInfoBean extends BaseResponse {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setData is called, so callers must check it before reading any list.
	 */
	private Data data;
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	public static class Data {
		private Company company;
		private List<Musics> musics;
		private List<Vedios> vedios;
		/**
		 * Mixers and professors share the User type; the getters hand back the stored list itself,
		 * so a caller that changes it changes this bean.
		 */
		private List<User> mixer;
		private List<User> professors;
		public Company getCompany() {
			return company;
		}
		public void setCompany(Company company) {
			this.company = company;
		}
		public List<Musics> getMusics() {
			return musics;
		}
		public void setMusics(List<Musics> musics) {
			this.musics = musics;
		}
		public List<Vedios> getVedios() {
			return vedios;
		}
		public void setVedios(List<Vedios> vedios) {
			this.vedios = vedios;
		}
		public List<User> getMixer() {
			return mixer;
		}
		public void setMixer(List<User> mixer) {
			this.mixer = mixer;
		}
		public List<User> getProfessors() {
			return professors;
		}
		public void setProfessors(List<User> professors) {
			this.professors = professors;
		}
		/** 存入 COMPANYJSON 后按 bean.Company 读回，故与之同形 */
		public static class Company extends com.rentalix.baopeng.bean.Company {
			private static final long serialVersionUID = 1L;
		}
		public static class Musics extends com.rentalix.baopeng.bean.Musics {
			private static final long serialVersionUID = 1L;
		}
		public static class Vedios extends com.rentalix.baopeng.bean.Vedios {
		}
	}
}
