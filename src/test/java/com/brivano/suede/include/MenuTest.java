/*
 * Checks the Menu and PageTimer wrappers on the real activity_main layout inside a bare Activity,
 * recording each listener call as a string. The order of the recorded events shows when the menu
 * asks for a list refresh. The timer check shows how the two wheel positions become seconds.
 */
package com.brivano.suede.include;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;
import com.brivano.suede.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void leMenuActiveSaPageEtLeTimerEnvoieLaDuree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        final List<String> events = new ArrayList<>();
        Menu menu = new Menu(activity.findViewById(R.id.main_menu), activity);
        menu.setOnEventListener(new Menu.OnEvent() {
            public void onClickList() { events.add("list"); }
            public void onClickDetail() { events.add("detail"); }
            public void onClickAjouter() { events.add("ajouter"); }
            public void onClickLiked() { events.add("liked"); }
            public void onClickTimer() { events.add("timer"); }
            public void onClickSearch() { events.add("search"); }
            public void onClickPrivacy() { events.add("privacy"); }
            public void haveToRefreshListRadio(Menu.page page) { events.add("refresh " + page); }
        });

        // The timer item becomes the active page, and only its bar shows.
        activity.findViewById(R.id.menu_rl_timer).performClick();
        assertEquals(Menu.page.TIMER, menu.getPageActive());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_iv_timer_active_bar).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu_iv_musique_active_bar).getVisibility());

        activity.findViewById(R.id.menu_rl_liked).performClick();
        activity.findViewById(R.id.menu_rl_liked).performClick();
        // The first click on liked gives "refresh LIKED" and then "liked", the second only
        // "liked": a refresh is asked only when the page changes, and the click event comes on
        // every click.
        assertEquals(Arrays.asList("timer", "refresh LIKED", "liked", "liked"), events);

        View vTimer = activity.findViewById(R.id.page_timer);
        // PageTimer gets null for its two middle arguments; this check needs only its wheels and
        // OK button.
        PageTimer pageTimer = new PageTimer(vTimer, null, null, activity);
        final int[] sec = {-1};
        pageTimer.setOnEventListener(new PageTimer.OnEvent() {
            public void onValidate(int nbSec) { sec[0] = nbSec; }
            public void onCancel() { }
        });
        WheelPicker heures = vTimer.findViewById(R.id.spinner_heure);
        heures.setData(Arrays.asList(0, 1, 2));
        heures.setSelectedItemPosition(1);
        ((WheelPicker) vTimer.findViewById(R.id.spinner_minute)).setSelectedItemPosition(3);
        vTimer.findViewById(R.id.button_ok).performClick();
        // Hour position 1 of [0, 1, 2] is 1 hour and minute position 3 is 15 minutes, so OK passes
        // 3600 + 900 = 4500 seconds.
        assertEquals(3600 + 15 * 60, sec[0]);
    }
}
