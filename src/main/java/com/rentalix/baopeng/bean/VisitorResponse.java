/*
 * Holds a paged visitor list: data is a PagerData subclass whose items are Users extended with a
 * visit time.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

public class VisitorResponse extends BaseResponse {
	public Data data;
	
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Data and UserFocus are inner, not static, classes, so each instance needs an enclosing outer
	 * instance to be created.
	 */
	public class Data extends PagerData{
		public List<UserFocus> items;
		
		public class UserFocus extends User{
			private static final long serialVersionUID = 1L;
			
			/**访问时间*/
			public String visitime;
			
			public String getVisitime() {
				return visitime;
			}

			public void setVisitime(String time) {
				this.visitime = time;
			}
		}

		public List<UserFocus> getItems() {
			return items;
		}

		public void setItems(List<UserFocus> items) {
			this.items = items;
		}
	}
}
