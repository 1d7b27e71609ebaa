/*
 * Checks both paths of the launcher: a first start hands over to sign-up, and a signed-up start
 * shows the home tab with a drawer of categories fetched from the server. Tapping a category opens
 * the category screen with that category's name and image in the extras.
 */
package com.selderex.selderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void firstStartOpensSignUp() {
        // No firstRun value has been saved, so it reads as true and the activity finishes at once.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(SignUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsHomeAndOpensCategoriesFromTheDrawer() throws Exception {
        MainActivity activity = startSignedUp();
        assertNotNull(activity.findViewById(R.id.vertical_list));

        // Tapping the menu icon starts the drawer's opening animation.
        activity.findViewById(R.id.nav_drawer_icon).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ListView categories = activity.findViewById(R.id.category_list);
        // Robolectric draws no frames: computeScroll moves the drawer as each frame would.
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) && categories.getCount() == 3;
        });
        assertEquals("gadgets", categories.getItemAtPosition(0));

        // Position 1 is "science", so the extras must carry that name and its image.
        shadowOf(categories).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectedCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("science", intent.getStringExtra("category"));
        assertTrue(intent.getStringExtra("image").endsWith("/images/science.png"));
    }
}
