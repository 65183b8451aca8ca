/*
 * Shows team PK records in three tabs: a RadioGroup swaps a new fragment (receive, going or
 * result) into the team_sport_lin container, starting with the receive one. The back label returns
 * RESULT_OK, which BmPKStartActivity's onActivityResult treats as the signal to close itself as
 * well.
 */
package com.example.biomobie.message.pk;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.biomobie.R;
import com.example.biomobie.fragmentview.teamsports.BmTeamSportsGoing;
import com.example.biomobie.fragmentview.teamsports.BmTeamSportsReceive;
import com.example.biomobie.fragmentview.teamsports.BmTeamSportsResult;
import com.example.biomobie.myutils.thecustom.BasActivity;

public class BmPKTeamSportActivity extends BasActivity {

    private TextView tvleft;
    private RadioGroup radioGroup;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pk_teamsports);
        Inite();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK here tells the starting screen to finish too.
                setResult(RESULT_OK);
                finish();
            }
        });

        // The first tab's fragment is placed directly, since no radio change fires on launch.
        BmTeamSportsReceive Fragment = new BmTeamSportsReceive(BmPKTeamSportActivity.this);
        replaceFragment(Fragment);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Each switch builds a fresh fragment instance, and the one shown before is
                // replaced rather than kept.
                switch (i) {
                    case R.id.team_sport_r1:
                        BmTeamSportsReceive SportsReceive = new BmTeamSportsReceive(BmPKTeamSportActivity.this);
                        replaceFragment(SportsReceive);
                        break;
                    case R.id.team_sport_r2:
                        BmTeamSportsGoing SportsGoing = new BmTeamSportsGoing(BmPKTeamSportActivity.this);
                        replaceFragment(SportsGoing);
                        break;
                    case R.id.team_sport_r3:
                        BmTeamSportsResult SportsResult = new BmTeamSportsResult(BmPKTeamSportActivity.this);
                        replaceFragment(SportsResult);
                        break;

                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void Inite() {
        tvleft = (TextView) findViewById(R.id.back);
        radioGroup = (RadioGroup) findViewById(R.id.pksport_radiogroup);
    }


    public void replaceFragment(Fragment fragment) {
        // A new transaction is begun on every call because a committed transaction cannot be
        // committed again.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.team_sport_lin, fragment);
        fragmentTransaction.commit();
    }

}
