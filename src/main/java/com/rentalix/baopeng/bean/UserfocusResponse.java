package com.rentalix.baopeng.bean;

import java.util.List;

/** 关注/推荐用户列表 */
public class UserfocusResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data extends PagerData {
		private List<UserFocus> items;

		public List<UserFocus> getItems() {
			return items;
		}

		public void setItems(List<UserFocus> items) {
			this.items = items;
		}

		public static class UserFocus extends User {
			private static final long serialVersionUID = 1L;
			private String relation;

			public String getRelation() {
				return relation;
			}

			public void setRelation(String relation) {
				this.relation = relation;
			}
		}
	}
}
