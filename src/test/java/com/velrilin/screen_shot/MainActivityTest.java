/*
 * Runs MainActivity under Robolectric with native graphics, so bitmaps written, decoded and drawn
 * here carry real pixels. Each test seeds the default SharedPreferences, the "liste_01"
 * preferences and picture files in the ScreenShotMaker folder, then builds the activity through
 * start, acts on its views and dialogs, and checks views, stored values and files. The helpers
 * that act, such as ok, click and start, drain the main looper afterwards, so work the activity
 * posts has run before any assert. Pixel checks go through assertColor because the pictures are
 * stored as JPEG, which shifts colours slightly.
 */
package com.velrilin.screen_shot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.exafa.screen_shot2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** One test a job of the app, each through MainActivity as Android creates it, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * Centre pixel of the placeholder shown where an entry has no picture file.
	 */
	private static final int PLACEHOLDER = 0xFF90A4AE;
	/**
	 * Same colour as the adapter's Color.rgb(0xFF, 0x98, 0x00) mark for the selected row.
	 */
	private static final int MARK = 0xFFFF9800;

	@Test
	public void startComposesTheScreenFromTheStoredSettings() throws Exception {
		// Entry 0's picture, title and every style and size key are seeded before start, so the
		// checks show what the activity reads back on creation rather than what its dialogs set.
		prefs().edit().putString("lade_farbe_hintergrund", "#336699").putString("lade_farbe_titel", "#ffff00")
				.putString("titel_groesse", "30").putString("titel_font", "DejaVuSerif.ttf")
				.putString("handy_hoehe", "1200").putString("handy_breite", "700").putString("bild_hoehe", "900")
				.putString("bild_breite", "500").putString("bild_hoehe_einstellen", "40").putString("beschreibung_0", "First")
				.commit();
		writePicture(new File(folder(), "0.jpg"), 60, 60, Color.RED);
		MainActivity activity = start();

		assertTrue(folder().isDirectory());
		for (int id : new int[] { R.id.iw1, R.id.imVekw1, R.id.textView1 }) {
			assertEquals(0xFF336699, ((ColorDrawable) activity.findViewById(id).getBackground()).getColor());
		}
		TextView title = activity.findViewById(R.id.textView1);
		assertEquals("First", title.getText().toString());
		assertEquals(0xFFFFFF00, title.getCurrentTextColor());
		// titel_groesse is applied as scaled pixels: "30" becomes 30 times scaledDensity, e.g. 90
		// at a scaledDensity of 3.
		assertEquals(30 * scaledDensity(activity), title.getTextSize(), 0.01);
		// A different Typeface object than a plain TextView's is the only sign here that the font
		// file was loaded.
		assertNotSame(new TextView(activity).getTypeface(), title.getTypeface());
		assertSizes(activity, 1200, 700, 900, 500, 40);
		assertColor(Color.RED, shownColor(activity.findViewById(R.id.ImageView01)));
	}

	@Test
	public void unsetAndZeroSettingsFallBackToTheDefaults() {
		// Every listed key holds "0" while both colour keys stay absent, covering both kinds of
		// fallback in one start.
		SharedPreferences.Editor editor = prefs().edit();
		for (String key : new String[] { "bild_endung_einstellen", "titel_groesse", "titel_font", "handy_hoehe",
				"handy_breite", "bild_hoehe", "bild_breite", "bild_hoehe_einstellen", "beschreibung_0" }) {
			editor.putString(key, "0");
		}
		editor.commit();
		MainActivity activity = start();

		TextView title = activity.findViewById(R.id.textView1);
		assertEquals("Titel", title.getText().toString());
		assertEquals(Color.BLACK, title.getCurrentTextColor());
		assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.iw1).getBackground()).getColor());
		// The absent background colour is not only used but written back as "#ffffff".
		assertEquals("#ffffff", prefs().getString("lade_farbe_hintergrund", null));
		assertEquals(15 * scaledDensity(activity), title.getTextSize(), 0.01);
		// The margin default is 10 dp rounded to pixels, e.g. 15 at density 1.5; the other sizes
		// are fixed pixel counts.
		assertSizes(activity, 1600, 900, 1240, 800, Math.round(10 * activity.getResources().getDisplayMetrics().density));
		assertColor(PLACEHOLDER, shownColor(activity.findViewById(R.id.ImageView01)));
		// With no stored list the activity still starts with one entry.
		assertEquals(1, list(activity).getCount());
	}

	@Test
	public void entryListShowsEachEntrysThumbnailAndMarksTheHighlightedOne() throws Exception {
		// Entry strings are arbitrary; pictures go by position, so "1.jpg" belongs to the second
		// row, not to the entry named "1".
		entries("1", "2", "3");
		writePicture(new File(folder(), "1.jpg"), 60, 60, Color.RED);
		MainActivity activity = start();

		assertEquals(3, list(activity).getCount());
		assertColor(PLACEHOLDER, shownColor(row(activity, 0)));
		assertColor(Color.RED, shownColor(row(activity, 1)));
		assertColor(PLACEHOLDER, shownColor(row(activity, 2)));
		// Row 0 is marked because nothing was selected yet and the adapter starts at position 0.
		assertEquals(MARK, ((ColorDrawable) row(activity, 0).getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) row(activity, 1).getBackground()).getColor());
	}

	@Test
	public void addingAnEntryHighlightsItAndItsTitleIsStoredForIt() throws Exception {
		prefs().edit().putString("beschreibung_0", "First").commit();
		writePicture(new File(folder(), "1.jpg"), 60, 60, Color.GREEN);
		MainActivity activity = start();

		// Adding appends entry 1 and selects it, so its pre-existing picture shows at once and,
		// with no beschreibung_1 stored, the title falls back to "Titel".
		activity.findViewById(R.id.imageView8).performClick();
		assertEquals(2, list(activity).getCount());
		assertEquals(MARK, ((ColorDrawable) row(activity, 1).getBackground()).getColor());
		assertEquals("Titel", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		assertColor(Color.GREEN, shownColor(activity.findViewById(R.id.ImageView01)));

		// Titles are stored per position, so editing now writes beschreibung_1 and leaves
		// beschreibung_0 alone.
		editTitle(activity, "Second");
		assertEquals("Second", prefs().getString("beschreibung_1", null));
		assertEquals("First", prefs().getString("beschreibung_0", null));
	}

	@Test
	public void tappingARowShowsItsEntry() throws Exception {
		entries("1", "2");
		prefs().edit().putString("beschreibung_1", "Two").commit();
		writePicture(new File(folder(), "1.jpg"), 60, 60, Color.GREEN);
		MainActivity activity = start();

		// The second argument is the position; with it, title, picture and mark all move to entry
		// 1.
		list(activity).performItemClick(null, 1, 1);
		assertEquals("Two", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		assertColor(Color.GREEN, shownColor(activity.findViewById(R.id.ImageView01)));
		assertEquals(MARK, ((ColorDrawable) row(activity, 1).getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) row(activity, 0).getBackground()).getColor());
	}

	@Test
	public void deletingAnEntryAfterACancelRemovesItsFileAndTitleMovesTheLaterOnesDownAndShowsEntryZero() throws Exception {
		entries("1", "2", "3", "4");
		prefs().edit().putString("beschreibung_0", "Zero").putString("beschreibung_1", "One").putString("beschreibung_2", "Two").commit();
		File picture = new File(folder(), "1.jpg");
		writePicture(picture, 60, 60, Color.GREEN);
		writePicture(new File(folder(), "3.jpg"), 60, 60, Color.BLUE);
		MainActivity activity = start();
		ListView list = list(activity);
		// Entry 2 is shown before deleting, so the final checks show the view returning to entry 0
		// rather than staying on a shifted index.
		list.performItemClick(null, 2, 2);

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// Cancel goes through the raw button rather than ok, so the looper is drained by hand
		// before checking that nothing changed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(4, list.getCount());
		assertTrue(picture.exists());
		assertEquals("One", prefs().getString("beschreibung_1", null));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// Deleting position 1 of 0 to 3 moves old 2 to 1 and old 3 to 2: "Two" becomes
		// beschreibung_1, blue 3.jpg becomes row 2's picture, and row 1 shows the placeholder
		// because old entry 2 had no file.
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, list.getCount());
		assertEquals("Two", prefs().getString("beschreibung_1", null));
		assertColor(PLACEHOLDER, shownColor(row(activity, 1)));
		assertFalse(prefs().contains("beschreibung_2"));
		assertColor(Color.BLUE, shownColor(row(activity, 2)));
		assertFalse(new File(folder(), "3.jpg").exists());
		// The shrunk count is written to "liste_01" at once.
		assertEquals(3, activity.getSharedPreferences("liste_01", 0).getInt("count", 0));
		assertEquals("Zero", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		assertEquals(MARK, ((ColorDrawable) row(activity, 0).getBackground()).getColor());

		// Editing after the deletion must land on beschreibung_0, proving the current index was
		// reset along with the view.
		editTitle(activity, "New zero");
		assertEquals("New zero", prefs().getString("beschreibung_0", null));
	}

	/** Reads the picked picture as Android does, where Robolectric's own MediaStore gives a blank one. */
	@Implements(MediaStore.Images.Media.class)
	public static class ShadowMedia {
		/**
		 * Decodes the stream the content resolver opens for the Uri, so the test's file Uri yields
		 * its real pixels and size; the stream is closed when the method returns.
		 */
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
			try (InputStream in = resolver.openInputStream(uri)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}

	@Test
	@Config(shadows = ShadowMedia.class)
	public void pickingAPictureShowsItAndSavesItFittedInto600By600() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.ImageView01).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		File saved = new File(folder(), "0.jpg");
		// A result with null data and one with no Uri are both ignored: no file is saved and the
		// placeholder stays.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		assertFalse(saved.exists());
		assertColor(PLACEHOLDER, shownColor(activity.findViewById(R.id.ImageView01)));

		File chosen = new File(Environment.getExternalStorageDirectory(), "chosen.png");
		writePicture(chosen, 300, 900, Color.BLUE);
		// A 300 by 900 picture is scaled by 600 / 900 on both sides to fit 600 by 600, so it is
		// stored as 200 by 600 in 0.jpg for entry 0.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		assertColor(Color.BLUE, shownColor(activity.findViewById(R.id.ImageView01)));
		Bitmap stored = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(200, stored.getWidth());
		assertEquals(600, stored.getHeight());
	}

	@Test
	public void backgroundColourRecoloursTheScreenAndStaysForTheNextStart() {
		MainActivity activity = start();
		// Tapping iw1 opens the colour picker; its OK both recolours the three views and stores
		// the colour as a lowercase "#rrggbb" string that a fresh start reads back.
		activity.findViewById(R.id.iw1).performClick();
		chooseColor(0x33, 0x66, 0x99);

		for (int id : new int[] { R.id.iw1, R.id.imVekw1, R.id.textView1 }) {
			assertEquals(0xFF336699, ((ColorDrawable) activity.findViewById(id).getBackground()).getColor());
		}
		assertEquals("#336699", prefs().getString("lade_farbe_hintergrund", null));
		assertEquals(0xFF336699, ((ColorDrawable) start().findViewById(R.id.iw1).getBackground()).getColor());
	}

	@Test
	public void titleMenuSetsColourSizeAndFontAndCloses() {
		MainActivity activity = start();
		TextView title = activity.findViewById(R.id.textView1);

		// Each step reopens the title menu by tapping the title: button3 colour, button4 size,
		// button5 font, button1 close.
		click(titleMenu(activity), R.id.button3);
		chooseColor(0xFF, 0, 0);
		assertEquals(Color.RED, title.getCurrentTextColor());
		assertEquals("#ff0000", prefs().getString("lade_farbe_titel", null));

		click(titleMenu(activity), R.id.button4);
		AlertDialog sizeDialog = ShadowAlertDialog.getLatestAlertDialog();
		// The size dialog's view is a container whose first child is the bar, capped at 50.
		SeekBar size = (SeekBar) ((ViewGroup) shadowOf(sizeDialog).getView()).getChildAt(0);
		assertEquals(50, size.getMax());
		size.setProgress(30);
		ok(sizeDialog);
		assertEquals("30", prefs().getString("titel_groesse", null));
		assertEquals(30 * scaledDensity(activity), title.getTextSize(), 0.01);

		click(titleMenu(activity), R.id.button5);
		ListView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < fonts.getCount(); i++) {
			names.add((String) fonts.getItemAtPosition(i));
		}
		// The font list's entries are file names; the message prints them all if DejaVuSerif.ttf
		// is missing.
		int serif = names.indexOf("DejaVuSerif.ttf");
		assertTrue(names.toString(), serif >= 0);
		Typeface before = title.getTypeface();
		fonts.performItemClick(null, serif, serif);
		assertNotSame(before, title.getTypeface());
		assertEquals("DejaVuSerif.ttf", prefs().getString("titel_font", null));

		Dialog menu = titleMenu(activity);
		click(menu, R.id.button1);
		assertFalse(menu.isShowing());
	}

	@Test
	public void settingsMenuTogglesTheFormatAndStoresEachSize() {
		MainActivity activity = start();
		Dialog menu = settingsMenu(activity);
		Button format = menu.findViewById(R.id.Button02);
		// The format button shows the current format and flips it on a tap, storing the matching
		// extension.
		assertEquals("JPG", format.getText().toString());
		format.performClick();
		assertEquals("PNG", format.getText().toString());
		assertEquals(".png", prefs().getString("bild_endung_einstellen", null));

		int[] buttons = { R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.Button01 };
		String[] keys = { "handy_hoehe", "handy_breite", "bild_hoehe", "bild_breite", "bild_hoehe_einstellen" };
		// Expected start values: the fixed defaults, and for the margin whatever the layout holds,
		// since that default depends on display density.
		int[] inUse = { 1600, 900, 1240, 800, ((MarginLayoutParams) activity.findViewById(R.id.ImageView01).getLayoutParams()).topMargin };
		for (int i = 0; i < buttons.length; i++) {
			click(settingsMenu(activity), buttons[i]);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The key is the assertion message, naming which size failed.
			assertEquals(keys[i], inUse[i] + "", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
			((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(120);
			// Moving the bar already resizes the layout before anything is saved, so each size is
			// previewed live.
			MarginLayoutParams surface = (MarginLayoutParams) activity.findViewById(R.id.imVekw1).getLayoutParams();
			MarginLayoutParams picture = (MarginLayoutParams) activity.findViewById(R.id.ImageView01).getLayoutParams();
			int[] previewed = { surface.height, surface.width, picture.height, picture.width, picture.topMargin };
			assertEquals(keys[i], 120, previewed[i]);
			// Two taps on button3 and one on button2 take 120 to 121, then Button01 stores the
			// value as a string and closes the dialog.
			click(dialog, R.id.button3);
			click(dialog, R.id.button3);
			click(dialog, R.id.button2);
			assertEquals("121", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
			click(dialog, R.id.Button01);
			assertEquals("121", prefs().getString(keys[i], null));
			assertFalse(dialog.isShowing());
		}

		menu = settingsMenu(activity);
		click(menu, R.id.button1);
		assertFalse(menu.isShowing());
	}

	@Test
	public void minusAndPlusStopAtZero() {
		MainActivity activity = start();
		click(settingsMenu(activity), R.id.button2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView value = dialog.findViewById(R.id.textView1);
		((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(1);

		// With the bar at 1, button2 steps down to 0 and no further, and button3 leaves 0
		// unchanged as well.
		click(dialog, R.id.button2);
		assertEquals("0", value.getText().toString());
		click(dialog, R.id.button2);
		assertEquals("0", value.getText().toString());
		click(dialog, R.id.button3);
		assertEquals("0", value.getText().toString());
	}

	@Test
	public void createImagesCapturesEachEntryWithoutTheControls() {
		entries("1", "2");
		MainActivity activity = start();
		// ImageView02 asks for confirmation; after OK the capture runs on posted steps, so time on
		// the main looper is advanced explicitly.
		activity.findViewById(R.id.ImageView02).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		int[] controls = { R.id.imageView8, R.id.button2, R.id.listView1, R.id.ImageView02, R.id.ImageView03 };

		// After 100 ms the controls are hidden and the first capture is announced; after 2000 ms
		// more both entries have produced a toast and the controls are back.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int id : controls) {
			assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
		}
		assertCreated(ShadowToast.getTextOfLatestToast());
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(2, ShadowToast.shownToastCount());
		assertCreated(ShadowToast.getTextOfLatestToast());
		for (int id : controls) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
	}

	@Test
	public void shareSavesACaptureAndHandsItToAShareChooser() {
		MainActivity activity = start();
		activity.findViewById(R.id.ImageView03).performClick();

		// The share capture is saved as a Teilen_ JPEG in the app folder and passed in
		// EXTRA_STREAM as a Uri whose path is that file; the share button is visible again once
		// the chooser starts.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(folder(), shared.getParentFile());
		assertTrue(shared.getName(), shared.getName().startsWith("Teilen_") && shared.getName().endsWith(".jpg"));
		assertNotNull(BitmapFactory.decodeFile(shared.getPath()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ImageView03).getVisibility());
	}

	@Test
	public void backSavesTheListForTheNextStart() {
		MainActivity activity = start();
		// Back finishes the activity, and the two-entry list it held is what a fresh start loads.
		activity.findViewById(R.id.imageView8).performClick();
		activity.onBackPressed();

		assertTrue(activity.isFinishing());
		assertEquals(2, list(start()).getCount());
	}

	/**
	 * setup runs the activity through create, start, resume and becoming visible; idling then runs
	 * what it posted.
	 */
	private static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		ShadowLooper.idleMainLooper();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "ScreenShotMaker");
	}

	private static void entries(String... names) {
		// Writes the list store the activity reads: "count" plus the strings "String0" upward,
		// mode 0 being private.
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("liste_01", 0).edit();
		editor.putInt("count", names.length);
		for (int i = 0; i < names.length; i++) {
			editor.putString("String" + i, names[i]);
		}
		editor.commit();
	}

	private static void writePicture(File file, int width, int height, int color) throws Exception {
		// Creates the folder first; the format follows the extension, PNG for .png and JPEG at
		// quality 100 for everything else.
		file.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	private static float scaledDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().scaledDensity;
	}

	private static int shownColor(ImageView view) {
		// Throws ClassCastException if the view holds a drawable that isn't a BitmapDrawable;
		// samples only the centre pixel.
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	/** Compares colours with room for JPEG's rounding. */
	private static void assertColor(int expected, int actual) {
		// Alpha is ignored; e.g. red against (250, 5, 3) differs by 5 + 5 + 3 = 13 and passes,
		// while 24 or more fails.
		int difference = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(Integer.toHexString(actual), difference < 24);
	}

	/** The surface's and the picture's size in pixels, and the picture's top margin. */
	private static void assertSizes(Activity activity, int surfaceHeight, int surfaceWidth, int pictureHeight,
			int pictureWidth, int pictureMargin) {
		View surface = activity.findViewById(R.id.imVekw1);
		assertEquals(surfaceHeight, surface.getLayoutParams().height);
		assertEquals(surfaceWidth, surface.getLayoutParams().width);
		MarginLayoutParams picture = (MarginLayoutParams) activity.findViewById(R.id.ImageView01).getLayoutParams();
		assertEquals(pictureHeight, picture.height);
		assertEquals(pictureWidth, picture.width);
		assertEquals(pictureMargin, picture.topMargin);
	}

	private static ListView list(Activity activity) {
		return activity.findViewById(R.id.listView1);
	}

	private static ImageView row(Activity activity, int position) {
		ListView list = list(activity);
		// A fresh row from the adapter with no recycled view, so it reflects the current selection
		// and files without waiting for layout.
		return (ImageView) list.getAdapter().getView(position, null, list);
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	private static Dialog titleMenu(Activity activity) {
		activity.findViewById(R.id.textView1).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static Dialog settingsMenu(Activity activity) {
		activity.findViewById(R.id.button2).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void editTitle(Activity activity, String text) {
		// button2 of the title menu opens an AlertDialog whose whole view is the EditText.
		click(titleMenu(activity), R.id.button2);
		AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(editor).getView()).setText(text);
		ok(editor);
		assertEquals(text, ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
	}

	private static void chooseColor(int red, int green, int blue) {
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup channels = (ViewGroup) shadowOf(picker).getView();
		int[] values = { red, green, blue };
		// Skips the preview and labels: c counts only SeekBars, which ColorPickerDialog adds in
		// red, green, blue order.
		for (int i = 0, c = 0; i < channels.getChildCount(); i++) {
			if (channels.getChildAt(i) instanceof SeekBar) {
				((SeekBar) channels.getChildAt(i)).setProgress(values[c++]);
			}
		}
		ok(picker);
	}

	private static void assertCreated(String toast) {
		assertTrue(toast, toast.startsWith("Create: ScreenShotMaker/") && toast.endsWith(".jpg"));
		// The toast's path after "Create: " is relative to external storage; the file must decode
		// as a picture.
		File created = new File(Environment.getExternalStorageDirectory(), toast.substring("Create: ".length()));
		assertNotNull(created.getPath(), BitmapFactory.decodeFile(created.getPath()));
	}
}
