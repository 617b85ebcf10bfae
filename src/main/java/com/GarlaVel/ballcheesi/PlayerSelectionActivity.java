/*
 * Lets the user set each of four seats to human or computer, with a third choice of none for seats
 * 3 and 4, and type a name for each. The last choices are restored from this activity's private
 * preferences on create. startGame takes a View, so it can serve as a click handler. It turns the
 * checked radio ids into byte codes (0 none, 1 human, 2 computer) and uses string resources for
 * blank names. It saves the typed text and checked ids, then launches GameActivity with them as
 * extras. GameActivity finishes to return here, and a new launch of this screen shows the saved
 * setup.
 */
package com.GarlaVel.ballcheesi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

public class PlayerSelectionActivity extends AppCompatActivity
{
    SharedPreferences pref;
    String name1;
    String name2;
    String name3;
    String name4;
    EditText n1;
    EditText n2;
    EditText n3;
    EditText n4;
    RadioGroup radioGroup1;
    RadioGroup radioGroup2;
    RadioGroup radioGroup3;
    RadioGroup radioGroup4;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_selection);

        // getPreferences is tied to this activity, so these keys are separate from other screens'
        // preferences.
        pref = getPreferences(MODE_PRIVATE);
        n1 = (EditText)findViewById(R.id.editTextPlayer1);
        n2 = (EditText)findViewById(R.id.editTextPlayer2);
        n3 = (EditText)findViewById(R.id.editTextPlayer3);
        n4 = (EditText)findViewById(R.id.editTextPlayer4);
        radioGroup1 = (RadioGroup)findViewById(R.id.radioGroupPlayer1);
        // The stored value is a radio button id. The defaults are seat 1 human, seat 2 computer,
        // and seats 3 and 4 none.
        radioGroup1.check(pref.getInt("check1", R.id.button1Human));
        radioGroup2 = (RadioGroup)findViewById(R.id.radioGroupPlayer2);
        radioGroup2.check(pref.getInt("check2", R.id.button2Computer));
        radioGroup3 = (RadioGroup)findViewById(R.id.radioGroupPlayer3);
        radioGroup3.check(pref.getInt("check3", R.id.button3None));
        radioGroup4 = (RadioGroup)findViewById(R.id.radioGroupPlayer4);
        radioGroup4.check(pref.getInt("check4", R.id.button4None));

        // The null default means only names saved earlier fill the fields.
        name1 = pref.getString("defaultName1", null);
        if(name1 != null)
            n1.setText(name1);
        name2 = pref.getString("defaultName2", null);
        if(name2 != null)
            n2.setText(name2);
        name3 = pref.getString("defaultName3", null);
        if(name3 != null)
            n3.setText(name3);
        name4 = pref.getString("defaultName4", null);
        if(name4 != null)
            n4.setText(name4);
    }

    public void startGame(View v)
    {
        Intent goToGame = new Intent();
        goToGame.setClass(this, GameActivity.class);
        // Any id other than the computer button, including -1 when nothing is checked, leaves the
        // code at 1 (human).
        byte player1 = 1;
        int button1 = radioGroup1.getCheckedRadioButtonId();
        if(button1 == R.id.button1Computer)
            player1 = 2;
        goToGame.putExtra("player1", player1);
        byte player2 = 1;
        int button2 = radioGroup2.getCheckedRadioButtonId();
        if(button2 == R.id.button2Computer)
            player2 = 2;
        goToGame.putExtra("player2", player2);
        // Seats 3 and 4 start at 0, so an unchecked group or a None choice gives an empty seat.
        byte player3 = 0;
        int button3 = radioGroup3.getCheckedRadioButtonId();
        if(button3 == R.id.button3Human)
            player3 = 1;
        if(button3 == R.id.button3Computer)
            player3 = 2;
        goToGame.putExtra("player3", player3);
        byte player4 = 0;
        int button4 = radioGroup4.getCheckedRadioButtonId();
        if(button4 == R.id.button4Human)
            player4 = 1;
        if(button4 == R.id.button4Computer)
            player4 = 2;
        goToGame.putExtra("player4", player4);

        // A blank field sends the resource name. For example, an empty first field sends the
        // player_1 string, while "" is what gets saved.
        name1 = n1.getText().toString();
        if(name1.length() > 0)
            goToGame.putExtra("name1", name1);
        else
            goToGame.putExtra("name1", getString(R.string.player_1));
        name2 = n2.getText().toString();
        // For this text, isEmpty gives the same result as the length checks used for the other
        // names.
        if(TextUtils.isEmpty(n2.getText()))
            goToGame.putExtra("name2", getString(R.string.player_2));
        else
            goToGame.putExtra("name2", name2);
        name3 = n3.getText().toString();
        if(name3.length() > 0)
            goToGame.putExtra("name3", name3);
        else
            goToGame.putExtra("name3", getString(R.string.player_3));
        name4 = n4.getText().toString();
        if(name4.length() > 0)
            goToGame.putExtra("name4", name4);
        else
            goToGame.putExtra("name4", getString(R.string.player_4));

        // The typed text is saved rather than the fallback, so a field left blank comes back
        // blank.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("defaultName1", name1);
        editor.putString("defaultName2", name2);
        editor.putString("defaultName3", name3);
        editor.putString("defaultName4", name4);
        // Checked ids are saved as they are, so -1 is stored if a group had nothing checked.
        editor.putInt("check1", button1);
        editor.putInt("check2", button2);
        editor.putInt("check3", button3);
        editor.putInt("check4", button4);
        // apply queues the write in the background, so startActivity below does not wait for it.
        editor.apply();

        startActivity(goToGame);
    }
}
