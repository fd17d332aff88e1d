package com.garralin.cloudquery_leader.airport;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.airport.fragment.AirportBaseInfoFragment;

import model.AirportInfo;
import model.AirportTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A dock flight's base info (where, how long, what was taken) shows again when its screen is recreated. */
@RunWith(RobolectricTestRunner.class)
public class AirportBaseInfoFragmentTest {

    @Test
    public void theFlightInfoComesBackAfterRecreation() {
        AirportTask route = new AirportTask();
        route.setTakeTypes("1,4");
        AirportInfo.FlightInfo flight = new AirportInfo.FlightInfo();
        flight.setLocation("东城机场");
        flight.setFlyTimeLength("12分钟");
        AirportInfo info = new AirportInfo();
        info.setFlightInfo(flight);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AirportBaseInfoFragment(route, info), "base").commitNow();

        host.recreate(); // rotation: the framework builds the fragment again with its no-arg constructor
        Fragment again = host.get().getSupportFragmentManager().findFragmentByTag("base");
        assertEquals("东城机场", ((TextView) again.getView().findViewById(R.id.tvLocation)).getText().toString());
        assertEquals("正射,全景", ((TextView) again.getView().findViewById(R.id.tvTakeType)).getText().toString());
    }
}
