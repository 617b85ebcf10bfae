package com.GarlaVel.ballcheesi;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.ArrayDeque;
import java.util.List;

// Holds the menu, the offline set-up and both game screens, and connects the online game to the
// room of the other devices.
public class MainActivity extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, Games.RealTimeMultiplayer.RoomListener
{
    // How often the online game is fed and its turn time counted: five ticks a second.
    private static final int TICK_MS = 200;
    private static final int TICKS_PER_SECOND = 1000 / TICK_MS;
    // Seconds another device's human may hold the turn before the nudge button shows.
    static final int NUDGE_AFTER_SECONDS = 20;
    private static final int[] SCREENS = {R.id.screen_main, R.id.screen_player_selection,
            R.id.screen_offline_game, R.id.screen_online_game, R.id.screen_wait};
    // Views of the player selection, indexed by seat 1 to 4
    private static final int[] NAME_FIELDS = {0, R.id.editTextPlayer1, R.id.editTextPlayer2,
            R.id.editTextPlayer3, R.id.editTextPlayer4};
    private static final int[] SEAT_GROUPS = {0, R.id.radioGroupPlayer1, R.id.radioGroupPlayer2,
            R.id.radioGroupPlayer3, R.id.radioGroupPlayer4};
    private static final int[] HUMAN_BUTTONS = {0, R.id.button1Human, R.id.button2Human,
            R.id.button3Human, R.id.button4Human};
    private static final int[] COMPUTER_BUTTONS = {0, R.id.button1Computer, R.id.button2Computer,
            R.id.button3Computer, R.id.button4Computer};
    private static final int[] DEFAULT_NAMES = {0, R.string.player_1, R.string.player_2,
            R.string.player_3, R.string.player_4};

    boolean isMuted;
    // true while an offline game is unfinished, so the menu offers to resume it
    boolean savedOfflineGame;
    OfflineFragment offlineFrag;
    OnlineFragment onlineFrag;
    GoogleApiClient mGoogleApiClient;
    private int currentScreen = R.id.screen_main;

    // the online room: its id and its participants in seat order
    private String mRoomId;
    private List<String> mParticipants;
    // messages from the other devices (byte[]) and ids of players who left (String), in order
    private final ArrayDeque<Object> incoming = new ArrayDeque<>();
    private final Handler ticker = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable()
    {
        @Override
        public void run()
        {
            feedOnlineGame();
            countTurnTime();
            ticker.postDelayed(this, TICK_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mGoogleApiClient = new GoogleApiClient(this);
    }

    // Shows one screen and hides the others; the menu offers what can be done now.
    void switchToScreen(int screenId)
    {
        for (int id : SCREENS)
        {
            findViewById(id).setVisibility(id == screenId ? View.VISIBLE : View.GONE);
        }
        currentScreen = screenId;
        findViewById(R.id.button_resume).setVisibility(savedOfflineGame ? View.VISIBLE : View.GONE);
        findViewById(R.id.button_sign_in).setVisibility(
                mGoogleApiClient.isConnected() ? View.GONE : View.VISIBLE);
        findViewById(R.id.button_quick_match).setEnabled(mGoogleApiClient.isConnected());
    }

    @Override
    public void onBackPressed()
    {
        if (currentScreen == R.id.screen_main)
        {
            super.onBackPressed();
        }
        else if (currentScreen == R.id.screen_online_game || currentScreen == R.id.screen_wait)
        {
            leaveRoom();
        }
        else
        {
            // an offline game stays as it is, to be resumed from the menu
            switchToScreen(R.id.screen_main);
        }
    }

    public void showPlayerSelection(View v)
    {
        switchToScreen(R.id.screen_player_selection);
    }

    public void resumeGame(View v)
    {
        switchToScreen(R.id.screen_offline_game);
    }

    // Start of screen_player_selection: builds the arguments OfflineFragment reads and shows a new
    // game in place of any saved one.
    public void startGame(View v)
    {
        Bundle bundle = new Bundle();
        int pl = 0;
        for (int seat = 1; seat <= 4; seat++)
        {
            int checked = ((RadioGroup) findViewById(SEAT_GROUPS[seat])).getCheckedRadioButtonId();
            // Seats 1 and 2 always play; 3 and 4 may be empty. A filled seat 4 moves up into an
            // empty seat 3, so the seats stay contiguous from 1 to pl.
            byte code = (byte) (checked == COMPUTER_BUTTONS[seat] ? 2
                    : checked == HUMAN_BUTTONS[seat] || seat <= 2 ? 1 : 0);
            if (code == 0)
            {
                continue;
            }
            pl++;
            String name = ((EditText) findViewById(NAME_FIELDS[seat])).getText().toString();
            bundle.putByte("code" + pl, code);
            bundle.putString("name" + pl, name.length() > 0 ? name : getString(DEFAULT_NAMES[seat]));
        }
        bundle.putInt("howManyPlayers", pl);
        int difficulty = ((RadioGroup) findViewById(R.id.radioGroupDifficulty)).getCheckedRadioButtonId();
        bundle.putByte("difficulty", (byte) (difficulty == R.id.buttonHard ? 2
                : difficulty == R.id.buttonMedium ? 1 : 0));

        if (offlineFrag != null && offlineFrag.offlineGame != null)
        {
            // The replaced game must not go on to a turn change or a win of its own.
            offlineFrag.offlineGame.rotationAnimator.removeAllListeners();
            offlineFrag.offlineGame.winAnimator.removeAllListeners();
        }
        savedOfflineGame = false;
        offlineFrag = new OfflineFragment();
        offlineFrag.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.screen_offline_game, offlineFrag).commitNow();
        switchToScreen(R.id.screen_offline_game);
    }

    // button_mute1 and button_mute2: the setting holds for both games and for the next ones.
    public void toggleMute(View v)
    {
        isMuted = !isMuted;
        float volume = isMuted ? 0 : 1;
        int icon = isMuted ? R.drawable.ic_muted : R.drawable.ic_unmuted;
        if (offlineFrag != null && offlineFrag.muteButton != null)
        {
            offlineFrag.muteButton.setImageResource(icon);
            GameView game = offlineFrag.offlineGame;
            if (game != null)
            {
                setVolume(volume, game.moveSound, game.bumpSound, game.spinSound,
                        game.spikeSound, game.winSound);
            }
        }
        if (onlineFrag != null && onlineFrag.muteButton != null)
        {
            onlineFrag.muteButton.setImageResource(icon);
            MultiplayerGameView game = onlineFrag.myOnlineGame;
            if (game != null)
            {
                setVolume(volume, game.moveSound, game.bumpSound, game.spinSound,
                        game.spikeSound, game.winSound);
            }
        }
    }

    private static void setVolume(float volume, MediaPlayer... sounds)
    {
        for (MediaPlayer sound : sounds)
        {
            sound.setVolume(volume, volume);
        }
    }

    public void signIn(View v)
    {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected()
    {
        switchToScreen(currentScreen);
    }

    public void startQuickMatch(View v)
    {
        int checked = ((RadioGroup) findViewById(R.id.radioGroupOnline)).getCheckedRadioButtonId();
        int players = checked == R.id.buttonOnline4 ? 4 : checked == R.id.buttonOnline3 ? 3 : 2;
        switchToScreen(R.id.screen_wait);
        mRoomId = Games.RealTimeMultiplayer.join(mGoogleApiClient, players, this);
    }

    // The room is full: every device shows the same seats, in the room's order, and its own seat.
    @Override
    public void onRoomConnected(String roomId, List<String> participantIds)
    {
        mParticipants = participantIds;
        incoming.clear();
        Bundle bundle = new Bundle();
        bundle.putInt("howManyPlayers", participantIds.size());
        for (int seat = 1; seat <= participantIds.size(); seat++)
        {
            String id = participantIds.get(seat - 1);
            bundle.putString("code" + seat, id);
            bundle.putString("name" + seat, id);
            if (id.equals(mGoogleApiClient.getCurrentPlayerId()))
            {
                bundle.putByte("myNumber", (byte) seat);
            }
        }
        onlineFrag = new OnlineFragment();
        onlineFrag.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.screen_online_game, onlineFrag).commitNow();
        switchToScreen(R.id.screen_online_game);
        ticker.removeCallbacks(tick);
        ticker.postDelayed(tick, TICK_MS);
    }

    void broadcastMove(byte r, byte c)
    {
        broadcastNewMoves(new byte[]{r, c});
    }

    // Sends to every other participant; the room copies the bytes at once.
    void broadcastNewMoves(byte[] message)
    {
        for (String id : mParticipants)
        {
            if (!id.equals(mGoogleApiClient.getCurrentPlayerId()))
            {
                Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, message, mRoomId, id);
            }
        }
    }

    @Override
    public void onMessageReceived(String senderId, byte[] message)
    {
        // A single byte is a nudge: the only message without two bytes for each cell.
        if (message.length == 1)
        {
            Toast nudged = Toast.makeText(this, R.string.nudged, Toast.LENGTH_LONG);
            nudged.setGravity(Gravity.CENTER, 0, 0);
            nudged.show();
            return;
        }
        incoming.add(message);
        feedOnlineGame();
    }

    @Override
    public void onPeerLeft(String participantId)
    {
        incoming.add(participantId);
        feedOnlineGame();
    }

    // Hands the queued messages to the game in order, each when the game is ready for it.
    private void feedOnlineGame()
    {
        if (onlineFrag == null || onlineFrag.myOnlineGame == null)
        {
            return;
        }
        MultiplayerGameView game = onlineFrag.myOnlineGame;
        while (!incoming.isEmpty())
        {
            Object next = incoming.peek();
            // A player's leaving waits only for the messages before it; the others wait until the
            // game is ready for them.
            if (!game.isMessageReady && !(next instanceof String))
            {
                return;
            }
            if (next instanceof byte[] && ((byte[]) next).length == 5)
            {
                // the moves of the seat the turn goes to
                game._logic.setMoves(game._logic.tempTurn, (byte[]) next);
            }
            else if (game.isMoving || game._logic.turn <= 0)
            {
                return;
            }
            else if (next instanceof String)
            {
                // A player who left becomes a computer seat, driven by one of the others.
                for (int seat = 1; seat <= game.PLAYERS; seat++)
                {
                    if (next.equals(onlineFrag.codes[seat]))
                    {
                        game.isHuman[seat] = false;
                    }
                }
                game.dealWithPlayerLeaving();
            }
            else
            {
                byte[] message = (byte[]) next;
                game.isMessageReady = false;
                boolean used = message.length == 2 ? game.executeMessage(message[0], message[1])
                        : game.executeBumpMessage(message);
                if (!used)
                {
                    game.isMessageReady = true;
                }
            }
            incoming.poll();
        }
    }

    // Counts how long the seat in turn has held it; past a while, another device's human may be
    // nudged once a turn.
    private void countTurnTime()
    {
        if (onlineFrag == null || onlineFrag.myOnlineGame == null)
        {
            return;
        }
        MultiplayerGameView game = onlineFrag.myOnlineGame;
        if (++game.timeCounter % TICKS_PER_SECOND == 0)
        {
            game.myTime++;
        }
        int turn = game._logic.turn;
        if (turn > 0 && turn != game.myNumber && game.isHuman[turn] && !game.isNudged
                && game.myTime >= NUDGE_AFTER_SECONDS)
        {
            onlineFrag.nudgeButton.setVisibility(View.VISIBLE);
        }
    }

    public void sendNudge(View v)
    {
        MultiplayerGameView game = onlineFrag.myOnlineGame;
        Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, new byte[]{1}, mRoomId,
                onlineFrag.codes[game._logic.turn]);
        game.isNudged = true;
        v.setVisibility(View.GONE);
    }

    // Leaves the online game and its room, back to the menu.
    void leaveRoom()
    {
        ticker.removeCallbacks(tick);
        if (mRoomId != null)
        {
            Games.RealTimeMultiplayer.leave(mGoogleApiClient, mRoomId);
            mRoomId = null;
        }
        incoming.clear();
        if (onlineFrag != null)
        {
            // A game left before its end must not end the next one from the background.
            onlineFrag.myOnlineGame.winAnimator.removeAllListeners();
            getSupportFragmentManager().beginTransaction().remove(onlineFrag).commitNow();
            onlineFrag = null;
        }
        switchToScreen(R.id.screen_main);
    }
}
