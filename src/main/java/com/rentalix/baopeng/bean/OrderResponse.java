package com.rentalix.baopeng.bean;

/** 订单返回 */
public class OrderResponse extends BaseResponse {
}
