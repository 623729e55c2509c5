/*
 * Adds to BaseResponse one ChatItem payload, returned as the same object the setter stored.
 */
package com.rentalix.baopeng.bean;

/**
 * @description 聊天消息发送接口返回数据实体类
 */
public class SendChatResponse extends BaseResponse {
    private ChatItem data;

    public ChatItem getData() {
        return data;
    }

    public void setData(ChatItem data) {
        this.data = data;
    }
}
