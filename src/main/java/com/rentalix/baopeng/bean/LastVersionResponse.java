/*
 * Carries the newest version string and the package URL; both are plain Strings, so any comparison
 * with the installed version is left to the caller, which must also handle a null data.
 */
package com.rentalix.baopeng.bean;

/** 最新版本 */
public class LastVersionResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Data data;
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	public static class Data {
		private String version;
		private String packageUrl;
		public String getVersion() {
			return version;
		}
		public void setVersion(String version) {
			this.version = version;
		}
		public String getPackageUrl() {
			return packageUrl;
		}
		public void setPackageUrl(String packageUrl) {
			this.packageUrl = packageUrl;
		}
	}
}
