package com.seltanex.timehut.repository.db.helper;

import android.text.TextUtils;

import com.seltanex.timehut.repository.db.dba.EventUUIDMappingDBA;
import com.seltanex.timehut.repository.db.models.EventUUIDMappingDTO;

import java.util.HashMap;
import java.util.List;

/**
 * Maps events made on the device (UUID ids) to the ids the server gave them, both ways. The
 * stored pairs are read once and then kept in memory.
 */
public class EventUUIDMappingHelper {
    private static final EventUUIDMappingHelper INSTANCE = new EventUUIDMappingHelper();

    private final HashMap<String, String> localToRemote = new HashMap<>();
    private final HashMap<String, String> remoteToLocal = new HashMap<>();
    private boolean loaded;

    public static EventUUIDMappingHelper getInstance() {
        return INSTANCE;
    }

    private EventUUIDMappingHelper() {
    }

    private void ensureLoaded() {
        if (loaded)
            return;
        loaded = true;
        List<EventUUIDMappingDTO> list = EventUUIDMappingDBA.getInstance().getAllData();
        if (list != null) {
            for (EventUUIDMappingDTO dto : list)
                put(dto.local_id, dto.remote_id);
        }
    }

    private void put(String localId, String remoteId) {
        localToRemote.put(localId, remoteId);
        remoteToLocal.put(remoteId, localId);
    }

    public synchronized void addEventUUIDMapping(String localId, String remoteId) {
        if (TextUtils.isEmpty(localId) || TextUtils.isEmpty(remoteId))
            return;
        ensureLoaded();
        put(localId, remoteId);
        EventUUIDMappingDBA.getInstance().addData(localId, remoteId);
    }

    /** The device-made id of a server event, or null. */
    public synchronized String getLocalEventId(String remoteId) {
        ensureLoaded();
        return remoteToLocal.get(remoteId);
    }

    /** The server id of a device-made event, or null. */
    public synchronized String getRemoteEventId(String localId) {
        ensureLoaded();
        return localToRemote.get(localId);
    }

    /** Forgets the pairs in memory after the store was emptied. */
    public synchronized void clear() {
        localToRemote.clear();
        remoteToLocal.clear();
        loaded = false;
    }
}
