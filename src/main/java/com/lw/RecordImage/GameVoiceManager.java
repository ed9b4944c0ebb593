/*
 * Keeps one eagerly created shared instance, reached through GetIntance, that stores the Context
 * given to init.
 */
package com.lw.RecordImage;

import android.content.Context;

public class GameVoiceManager {

    private static final GameVoiceManager instance = new GameVoiceManager();

    private Context context;

    public static GameVoiceManager GetIntance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
