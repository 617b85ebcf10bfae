/*
 * Robolectric tests of the player-selection screen. chooseSeats fills in a fixed seating, and
 * pressStart clicks Start and captures the Intent that the click launched. One test checks the
 * byte seat codes and names sent to GameActivity. The other checks that a later launch shows the
 * choices made before Start.
 */
package com.GarlaVel.ballcheesi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerSelectionActivityTest
{
    // Seat 1 "Ann" human, seat 2 human with an empty name, seat 3 none, seat 4 "Dee" computer.
    static PlayerSelectionActivity chooseSeats()
    {
        PlayerSelectionActivity selection = Robolectric.setupActivity(PlayerSelectionActivity.class);
        ((EditText) selection.findViewById(R.id.editTextPlayer1)).setText("Ann");
        ((EditText) selection.findViewById(R.id.editTextPlayer4)).setText("Dee");
        ((RadioGroup) selection.findViewById(R.id.radioGroupPlayer2)).check(R.id.button2Human);
        ((RadioGroup) selection.findViewById(R.id.radioGroupPlayer4)).check(R.id.button4Computer);
        return selection;
    }

    // Presses the layout's Start button (its last view) and returns the Intent it started.
    static Intent pressStart(PlayerSelectionActivity selection)
    {
        ViewGroup screen = (ViewGroup) selection.findViewById(R.id.editTextPlayer1).getParent();
        // This assumes Start is the last child of the layout that holds the first name field, so
        // reordering that layout would make this click a different view.
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        return shadowOf(selection).getNextStartedActivity();
    }

    @Test
    public void startSendsTheSeatCodesAndNamesToGameActivity()
    {
        Intent start = pressStart(chooseSeats());
        assertEquals(GameActivity.class.getName(), start.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from code 0. Seat 1's radio group is left
        // at its layout default, and the test expects that to send 1, like an explicit human.
        assertEquals(1, start.getByteExtra("player1", (byte) -1));
        assertEquals(1, start.getByteExtra("player2", (byte) -1));
        // Seat 3 is untouched, so its default is expected to code as 0 (none).
        assertEquals(0, start.getByteExtra("player3", (byte) -1));
        assertEquals(2, start.getByteExtra("player4", (byte) -1));
        assertEquals("Ann", start.getStringExtra("name1"));
        // Seat 2 was given an empty name, so the expected value is the fallback "Player 2".
        assertEquals("Player 2", start.getStringExtra("name2"));
        assertEquals("Dee", start.getStringExtra("name4"));
    }

    @Test
    public void aNewLaunchRestoresTheNamesAndSeatsSavedByStart()
    {
        // The returned Intent is ignored, because pressing Start is what saves the choices.
        pressStart(chooseSeats());
        PlayerSelectionActivity next = Robolectric.setupActivity(PlayerSelectionActivity.class);
        assertEquals("Ann", ((EditText) next.findViewById(R.id.editTextPlayer1)).getText().toString());
        assertEquals("Dee", ((EditText) next.findViewById(R.id.editTextPlayer4)).getText().toString());
        assertEquals(R.id.button2Human,
                ((RadioGroup) next.findViewById(R.id.radioGroupPlayer2)).getCheckedRadioButtonId());
        assertEquals(R.id.button4Computer,
                ((RadioGroup) next.findViewById(R.id.radioGroupPlayer4)).getCheckedRadioButtonId());
    }
}
