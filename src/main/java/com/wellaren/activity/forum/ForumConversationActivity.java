package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * Started by the account screen with its extras; its own screen lies outside this code.
 */
public class ForumConversationActivity extends AppCompatActivity {
}
