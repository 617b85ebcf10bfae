// Stand-in for Google Play Games (the real service can't be had here): achievements kept in
// memory for each signed-in player, and quick-match rooms between the clients of this process
// (two activities in one run are two devices). Messages go in order, on the main thread.
package com.google.android.gms.games;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Games
{
    public static final class Achievements
    {
        private static final Map<String, Integer> steps = new HashMap<>();

        public static void increment(GoogleApiClient client, String achievementId, int numSteps)
        {
            String key = client.getCurrentPlayerId() + "/" + achievementId;
            Integer done = steps.get(key);
            steps.put(key, (done == null ? 0 : done) + numSteps);
        }

        public static void unlock(GoogleApiClient client, String achievementId)
        {
            increment(client, achievementId, 1);
        }

        /** Steps recorded for the signed-in player; an unlock counts as one step. */
        public static int getSteps(GoogleApiClient client, String achievementId)
        {
            Integer done = steps.get(client.getCurrentPlayerId() + "/" + achievementId);
            return done == null ? 0 : done;
        }
    }

    public static final class RealTimeMultiplayer
    {
        public interface RoomListener
        {
            /** The room is full; every member gets the same participant list. */
            void onRoomConnected(String roomId, List<String> participantIds);

            void onMessageReceived(String senderId, byte[] message);

            void onPeerLeft(String participantId);
        }

        private static final Map<Integer, String> openRooms = new HashMap<>();
        private static final Map<String, Map<String, RoomListener>> members = new HashMap<>();
        private static int roomsMade = 0;

        private static void onMainThread(Runnable call)
        {
            new Handler(Looper.getMainLooper()).post(call);
        }

        /** Quick match: joins the open room for this many players, or opens one; gives its id. */
        public static String join(GoogleApiClient client, int players, RoomListener listener)
        {
            String roomId = openRooms.get(players);
            if (roomId == null)
            {
                roomId = "room" + (++roomsMade);
                openRooms.put(players, roomId);
                members.put(roomId, new LinkedHashMap<String, RoomListener>());
            }
            Map<String, RoomListener> room = members.get(roomId);
            room.put(client.getCurrentPlayerId(), listener);
            if (room.size() == players)
            {
                openRooms.remove(players);
                final String id = roomId;
                final List<String> participants = new ArrayList<>(room.keySet());
                for (final RoomListener member : room.values())
                {
                    onMainThread(() -> member.onRoomConnected(id, participants));
                }
            }
            return roomId;
        }

        public static void sendReliableMessage(GoogleApiClient client, byte[] message,
                                               String roomId, String recipientId)
        {
            Map<String, RoomListener> room = members.get(roomId);
            final RoomListener recipient = room == null ? null : room.get(recipientId);
            if (recipient != null)
            {
                final String sender = client.getCurrentPlayerId();
                final byte[] copy = message.clone();
                onMainThread(() -> recipient.onMessageReceived(sender, copy));
            }
        }

        public static void leave(GoogleApiClient client, String roomId)
        {
            Map<String, RoomListener> room = members.get(roomId);
            final String leaver = client.getCurrentPlayerId();
            if (room == null || room.remove(leaver) == null)
            {
                return;
            }
            if (openRooms.containsValue(roomId))
            {
                return;
            }
            for (final RoomListener member : room.values())
            {
                onMainThread(() -> member.onPeerLeft(leaver));
            }
        }
    }
}
