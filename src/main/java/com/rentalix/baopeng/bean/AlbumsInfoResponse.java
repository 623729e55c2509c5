/*
 * Wraps one AlbumsInfo as the data payload on top of the common fields inherited from
 * BaseResponse.
 */
package com.rentalix.baopeng.bean;

public class AlbumsInfoResponse extends BaseResponse{
	private AlbumsInfo data;

		
	public AlbumsInfo getData() {
		return data;
	}

	public void setData(AlbumsInfo data) {
		this.data = data;
	} 
	
	

}
