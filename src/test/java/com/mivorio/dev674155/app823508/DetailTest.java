/*
 * Tests the detail screen. They cover opening it from a grid tap at the tapped position, swiping
 * to later pages, and toggling captions on every live page, including after recreation. They also
 * cover the default first page when no position is given, and Up to the index. Pages are reached
 * through the pager adapter's fragments list, and photo decodes are waited for by idling the main
 * looper.
 */
package com.mivorio.dev674155.app823508;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * Opens the index, waits for thumbnails, taps the second cell and starts the intent that tap
     * produced. The result is a detail screen at position 1.
     */
    static Gallery177426_Content openSecondPhoto() throws Exception {
        Gallery177426 index = AppHost.startLauncher();
        AppHost.loadedThumbnails(index);
        index.recyclerView.getChildAt(1).performClick();
        return AppHost.startNext(index, Gallery177426_Content.class);
    }

    static View page(Gallery177426_Content detail, int position) {
        // Looks up the page through the adapter's own list, so only pages the adapter currently
        // holds can be read.
        return detail.pagerAdapter.fragments.get(position).get().getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void tapOpensThePagerAtThatPhotoAndSwipingMovesOn() throws Exception {
        Gallery177426_Content detail = openSecondPhoto();
        // The tap on child 1 is passed on as the "index_position" extra.
        assertEquals(1, detail.getIntent().getIntExtra("index_position", -1));
        assertEquals(1, detail.pager.getCurrentItem());
        View page = page(detail, 1);
        assertEquals("Sea", text(page, R.id.title));
        // Captions start hidden.
        assertEquals(View.GONE, page.findViewById(R.id.caption).getVisibility());
        // Polls the looper for up to about two seconds until the page's photo has been decoded and
        // set.
        for (int tries = 0; tries < 100 && ((ImageView) page.findViewById(R.id.photo)).getDrawable() == null; tries++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());

        detail.pager.setCurrentItem(2);
        // Idling lets the pager settle on page 2 and create its fragment before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Forest", text(page(detail, 2), R.id.title));
        // The caption text is filled in even while the caption is hidden.
        assertEquals("A green tree on a light green field.", text(page(detail, 2), R.id.caption));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception {
        Gallery177426 index = AppHost.startLauncher();
        Intent intent = new Intent(index, Gallery177426_Content.class).putExtra("index_position", 1);
        ActivityController<Gallery177426_Content> controller = Robolectric.buildActivity(Gallery177426_Content.class, intent).setup();
        Gallery177426_Content detail = controller.get();
        // The options menu holds no captions item, so the toggle is driven directly through
        // onOptionsItemSelected.
        assertNull(shadowOf(detail).getOptionsMenu().findItem(R.id.captions));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page(detail, 1).findViewById(R.id.caption).getVisibility());
        // Page 0 is also live as the pager's neighbour of page 1, and it changes as well.
        assertEquals(View.VISIBLE, page(detail, 0).findViewById(R.id.caption).getVisibility());

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.GONE, page(detail, 1).findViewById(R.id.caption).getVisibility());

        // Restoring without the saved state would show them: the key's default is true.
        detail = controller.recreate().get();
        // Checks that the hidden state was carried across the activity being recreated.
        assertEquals(View.GONE, page(detail, 1).findViewById(R.id.caption).getVisibility());
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page(detail, 1).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void withoutAPositionThePagerStartsAtTheFirstPhoto() {
        // Builds the detail screen with no intent extras at all.
        Gallery177426_Content detail = Robolectric.buildActivity(Gallery177426_Content.class).setup().get();
        assertEquals(0, detail.pager.getCurrentItem());
        assertEquals("Sun", text(page(detail, 0), R.id.title));
    }

    @Test
    public void upReturnsToTheIndex() throws Exception {
        Gallery177426_Content detail = openSecondPhoto();
        // The detail screen has a reachable parent, so Up is shown.
        assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Up navigates to the parent screen the manifest names; the index itself has no Up.
        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
        // The parent intent names the index class.
        assertEquals(Gallery177426.class.getName(), detail.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
