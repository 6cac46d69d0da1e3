package com.evrerio.exam.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain screen titled by its manifest label.
 */
public class MessageActivity extends AppCompatActivity {
}
