/*
 * Hosts the chat list screen by inflating activity_chat and placing a new ChatsFragment in the
 * flChat container.
 */
package com.renvatro.android.smartpanicsNG.features.chat;

import android.os.Bundle;

import app.chat.ChatsFragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import app.base.BaseActivity;

public class ChatActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getSupportFragmentManager().beginTransaction().replace(R.id.flChat, new ChatsFragment()).commit();
    }
}
