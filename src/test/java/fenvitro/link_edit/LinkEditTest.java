/*
 * Drives the app's activities under Robolectric with launcher, view and share intents, then checks
 * the visible widgets, the next started intent, whether the activity finishes and the saved
 * skip_send preference. Robolectric gives each test fresh preferences, so skipping counts as on
 * unless a test writes false first.
 */
package fenvitro.link_edit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkEditTest {

	/**
	 * Preference key under which the skip checkbox state is saved.
	 */
	private static final String KEY = "skip_send";

	private OpenActivity start(Intent i) {
		return Robolectric.buildActivity(OpenActivity.class, i).setup().get();
	}
	/**
	 * A null text gives a share whose EXTRA_TEXT is null, used to check that empty shares just
	 * finish.
	 */
	private Intent send(String text) {
		return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
	}
	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
	private EditText edit(OpenActivity a) {
		return (EditText) a.findViewById(R.id.edit1);
	}

	@Test
	public void launcherShowsOnlyCheckedBoxAndBackStoresIt() {
		OpenActivity a = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		CheckBox chk = (CheckBox) a.findViewById(R.id.skip_send);
		assertTrue(chk.isShown() && chk.isChecked());
		assertEquals(View.GONE, edit(a).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ok).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.cancel).getVisibility());
		// Unchecking and then pressing back must save false; reading with a default of true proves
		// a value was really written.
		chk.performClick();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(prefs().getBoolean(KEY, true));
	}
	@Test
	public void viewedLinkIsEditedAndOpened() {
		OpenActivity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/a")));
		assertEquals("http://example.com/a", edit(a).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.skip_send).getVisibility());
		edit(a).setText("https://example.org/b");
		a.findViewById(R.id.ok).performClick();
		// OK must start a view intent with the edited text, not the original link, and close the
		// editor.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("https://example.org/b", next.getDataString());
		assertTrue(a.isFinishing());
	}
	@Test
	public void sharedLinkOpensAtOnceWhileSkipping() {
		// With nothing stored, skipping is on, so the shared link opens at once without the
		// editor.
		OpenActivity a = start(send("https://example.com/s"));
		assertEquals("https://example.com/s", shadowOf(a).getNextStartedActivity().getDataString());
		assertTrue(a.isFinishing());
		// A share with no text still finishes instead of staying on screen.
		assertTrue(start(send(null)).isFinishing());
	}
	@Test
	public void withSkippingOffSharedTextIsEditedAndRejectedLinkStaysOpen() {
		// Committed before the activity starts so that it launches with skipping off.
		prefs().edit().putBoolean(KEY, false).commit();
		OpenActivity a = start(send("https://example.com/s"));
		CheckBox chk = (CheckBox) a.findViewById(R.id.skip_send);
		assertTrue(chk.isShown() && !chk.isChecked());
		assertEquals("https://example.com/s", edit(a).getText().toString());
		assertFalse(a.isFinishing());
		chk.performClick();
		// ftp is not accepted as a link, so OK below neither starts anything nor finishes, yet by
		// then the checked box has been saved as true.
		edit(a).setText("ftp://example.com/s");
		a.findViewById(R.id.ok).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		assertTrue(prefs().getBoolean(KEY, false));
		a.findViewById(R.id.cancel).performClick();
		assertTrue(a.isFinishing());
	}
	@Test
	public void editTextCarriesErrorExactlyWhileNoLink() {
		// The error is present right after launch, and setting an http link clears it through
		// EditActivity.
		OpenActivity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse("ftp://example.com")));
		assertEquals(a.getString(R.string.no_link), edit(a).getError().toString());
		edit(a).setText("http://example.com");
		assertNull(edit(a).getError());
	}
	@Test
	public void shareActivityOffersFirstLinkInChooserElseToast() {
		Intent i = send("Look at HTTPS://Example.com/x?y=1 today");
		// Exactly two activities in the app answer a plain-text share.
		assertEquals(2, RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(i, 0).size());
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class, i).setup().get();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Only the first link is taken, ending at the space, with its letter case kept.
		assertEquals("HTTPS://Example.com/x?y=1", view.getDataString());
		assertTrue(a.isFinishing());
		// Text with no link starts nothing, shows the no_link toast and still finishes.
		a = Robolectric.buildActivity(ShareActivity.class, send("no link in here")).setup().get();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.no_link), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertTrue(Robolectric.buildActivity(ShareActivity.class, send(null)).setup().get().isFinishing());
	}
}
