/*
 * Reads the audio entries stored under the given table name through FavoriteExecutor and returns
 * them in a new list, which is empty when the lookup gives null or nothing.
 */
package com.solrotor.app.media;

import com.solrotor.app.MainApplication;
import com.solrotor.app.database.FavoriteExecutor;
import com.solrotor.app.model.AudioDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AudioFetcher {

    public static List<AudioDetail> readAudioFromDb(String tableName) {
        List<AudioDetail> audioList = new ArrayList<>();

        HashMap<Long, AudioDetail> dbList = FavoriteExecutor.getAll(MainApplication.getAppInstance().getSQLiteInstance(), tableName);
        if (dbList != null && dbList.size() > 0) {
            Iterator<Long> iterator = dbList.keySet().iterator();
            // The do-while tests only after its first pass, which the size check above allows;
            // list order follows HashMap key iteration.
            do {
                AudioDetail dbAudio = dbList.get(iterator.next());
                audioList.add(dbAudio);
            } while (iterator.hasNext());

        }

        return audioList;
    }

}
