/*
 * Drives a popup in a Robolectric activity and records its lifecycle hooks and its listener's
 * callbacks in one shared list, so a test can assert their order. Opening is checked from another
 * thread, where the popup reports open at once while attaching waits for the main looper.
 * runAnimations advances the paused main looper's clock so queued posts and animations run.
 * Closing a popup that is already closed is checked to record nothing.
 */
package se.braravo.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupDialogTest {

	/** Records its hooks and what its listener hears in one list. */
	static class RecordingPopup extends PopupDialog {
		final List<String> calls;

		RecordingPopup(Activity activity, ViewGroup parent, List<String> calls) {
			super(activity, parent, new PopupDialogListener() {
				@Override
				public void onPopupOpened() {
					calls.add("opened");
				}

				@Override
				public void onPopupClosed(PopupDialogListener.PopupResult result) {
					calls.add("closed " + result);
				}
			});
			// The hooks write to this field and the listener to the constructor parameter. Both
			// are the same list, so one sequence holds both.
			this.calls = calls;
			setLayoutAndDialog(R.layout.custom_options_menu_layout, R.id.custom_options_menu);
		}

		@Override protected void onDialogAttached()     { calls.add("attached"); }
		@Override protected void onDialogActivating()   { calls.add("activating"); }
		@Override protected void onDialogActivated()    { calls.add("activated"); }
		@Override protected void onDialogDeactivating() { calls.add("deactivating"); }
	}

	private final List<String> calls = new ArrayList<String>();
	private FrameLayout parent;
	private RecordingPopup popup;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start, resume and visible, so it has a window
		// for the popup's view.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		parent = new FrameLayout(activity);
		activity.setContentView(parent);
		popup = new RecordingPopup(activity, parent, calls);
	}

	private static void runAnimations() {
		// Runs the posted tasks that come due within two seconds of simulated main looper time,
		// giving the in- and out-animations time to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void openedFromAnotherThreadThenClosedWithAResult() throws Exception {
		// A one-element array lets the anonymous Runnable write a result. The join below makes
		// that write visible to the test thread.
		final boolean[] openOnReturn = new boolean[1];
		Thread gameThread = new Thread(new Runnable() {
			public void run() {
				popup.openView();
				openOnReturn[0] = popup.isOpen();
			}
		});
		gameThread.start();
		gameThread.join();

		// Open at once for the caller; the view work waits for the UI thread.
		assertTrue(openOnReturn[0]);
		assertTrue(calls.isEmpty());
		assertNull(popup.getView().getParent());

		runAnimations();
		assertSame(parent, popup.getView().getParent());
		// The listener's "opened" comes between the activating and activated hooks.
		assertEquals(Arrays.asList("attached", "activating", "opened", "activated"), calls);

		popup.closeView(PopupDialogListener.PopupResult.Yes);
		// Closed at once for the caller, though the view is still attached.
		assertFalse(popup.isOpen());
		// The listener hears nothing until the out-animation has played.
		assertEquals("deactivating", calls.get(calls.size() - 1));
		assertSame(parent, popup.getView().getParent());

		runAnimations();
		assertNull(popup.getView().getParent());
		assertEquals(Arrays.asList("attached", "activating", "opened", "activated", "deactivating", "closed Yes"), calls);
	}

	@Test
	public void closeViewOnAClosedPopupDoesNothing() {
		// Closing a popup that was never opened calls no hook and no listener.
		popup.closeView();
		runAnimations();
		assertTrue(calls.isEmpty());

		popup.openView();
		runAnimations();
		popup.closeView();
		runAnimations();
		// Cleared so only what the repeated close records remains.
		calls.clear();

		popup.closeView();
		runAnimations();
		assertTrue(calls.isEmpty());
		// The view was removed once and not attached again.
		assertEquals(0, parent.getChildCount());
	}
}
