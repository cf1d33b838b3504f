/*
 * Exposes one static, mutable list that all code in the process reads and changes.
 */
package app.chat2;

import com.renvatro.android.smartpanicsNG.domain.model.chat.ChatMessage;

import java.util.ArrayList;

/**
 * Shared in-memory store of chat messages.
 */
public class ChatMessageStore {

  public static ArrayList<ChatMessage> chats = new ArrayList<ChatMessage>();

}
