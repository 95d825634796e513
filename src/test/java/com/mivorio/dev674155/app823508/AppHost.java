/*
 * Test helpers that drive the app as a device would. They start the launcher through the
 * PackageManager, start whichever activity a screen asked for last, and poll the main looper until
 * the grid's thumbnails have their drawables. They can also pick a context menu item by its title.
 * The Robolectric main looper only runs posted work when idled, so every step that waits on
 * background decodes or dialogs idles it explicitly.
 */
package com.mivorio.dev674155.app823508;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts screens the way the device does and lets the main looper run until the photos that
 * decode in the background have arrived.
 */
final class AppHost {
    private AppHost() {
    }

    /** Resolves the launcher activity through the PackageManager and starts it. */
    static Gallery177426 startLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Asks the PackageManager for the launch intent, which comes from the manifest, so the
        // test checks which activity really opens first.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume. The cast fails if the
        // launcher is not Gallery177426.
        return (Gallery177426) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Starts the activity that the given screen asked for last. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Takes the next intent the screen started and removes it from the queue, so a second call
        // returns a later one.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static int loadedThumbnails(Gallery177426 index) throws InterruptedException {
        RecyclerView recycler = index.recyclerView;
        int loaded = 0;
        // Polls at most 100 times, 20 ms apart, about two seconds in all. It stops early once
        // every adapter item has a drawable. Only attached children are counted, so a grid with
        // items off screen always uses all the tries.
        for (int tries = 0; tries < 100 && loaded < recycler.getAdapter().getItemCount(); tries++) {
            Thread.sleep(20);
            // Idling runs the onPostExecute calls that finished decodes have posted, which set the
            // drawables.
            shadowOf(Looper.getMainLooper()).idle();
            loaded = 0;
            // Recounts from zero each round, so the result is the number of children loaded at the
            // last check.
            for (int i = 0; i < recycler.getChildCount(); i++) {
                if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                    loaded++;
                }
            }
        }
        return loaded;
    }

    /** Long-presses the view and picks the context menu item with the given title. */
    static void chooseFromContextMenu(View view, int titleResId) {
        view.performLongClick();
        // The long press shows the context menu as the latest dialog, and its list view holds the
        // item titles.
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String title = view.getContext().getString(titleResId);
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                // Clicks the first item whose title matches, then idles the looper so the effects
                // of the choice have run by the time this returns.
                items.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when the menu holds no item with that title.
        throw new AssertionError("no context menu item " + title);
    }
}
