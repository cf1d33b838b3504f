/*
 * Wraps a list of ChatMessage rows along with a success flag and a total count.
 */
package com.renvatro.android.smartpanicsNG.domain.model.chat;

import java.util.List;

public class ChatListResponse {
    List<ChatMessage> rows;
    Boolean success;
    Long total;

    public List<ChatMessage> getRows() { return rows; }

    public Boolean getSuccess() { return success; }

    public Long getTotal() { return total; }
}
