/*
 * Tests PictureSelectMain, reached through PopDialog's gallery or camera choice, or started
 * directly with the extras other screens pass. An in-memory SQLite database, served by a content
 * provider under the media authority, acts as the device's media store. mediaStore() must run
 * before image(), which writes a real PNG under external storage DCIM and inserts its row. Each
 * test clicks through the grid, the folder popup, the preview fragment and the title's confirm
 * button, then reads the photo extra the chooser returns. The preview is a fragment found by the
 * pager class name, so preview() idles the main looper first.
 */
package com.selnomex.kayou.misc;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnomex.kayou.R;
import com.selnomex.kayou.ServerTest;
import com.velrovex.pickpic.PictureSelectMain;

import de.prinomex.picturechooser.dialog.PopDialog;
import de.prinomex.picturechooser.preview.ActImageViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture chooser as PopDialog opens it, over the device's images in MediaStore.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPicTest extends ServerTest {

	/** The device's media store: image rows in a database, answered for authority "media". */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Shared by the provider and the helpers; each mediaStore() call replaces it with a new
		 * empty database, so a test that calls it starts with no rows.
		 */
		static SQLiteDatabase db;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Every query goes to the images table whatever the URI, passing projection, selection,
		 * arguments and sort order straight through, so the chooser's own filtering and ordering
		 * run in SQLite.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return db.query("images", projection, selection, args, null, null, sort);
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Inserts, deletes and updates through the provider change nothing and report nothing
		 * changed.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Writes a small PNG in the folder and lists it in the media store. */
	static String image(String folder, int bucketId, String name, long modified) throws Exception {
		// A null folder still gives a file path, under a directory named null, while the row's
		// bucket name stays null.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// Each name gets its own opaque colour from its hash; the 40-pixel width is what the
		// thumbnail width check expects.
		bmp.eraseColor(0xFF000000 | name.hashCode());
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
		v.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
		// The modified time sets each picture's place in its folder; the gallery test expects
		// newest first.
		v.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
		MediaStoreProvider.db.insert("images", null, v);
		return file.getAbsolutePath();
	}

	static void mediaStore() {
		// create(null) opens an in-memory database whose columns are the ones image() fills.
		MediaStoreProvider.db = SQLiteDatabase.create(null);
		MediaStoreProvider.db.execSQL("create table images (_data text, _display_name text, "
				+ "bucket_display_name text, bucket_id integer, date_modified integer)");
		// Registers the provider under the media authority, so the chooser's MediaStore queries
		// reach this database.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/** Opens PopDialog (limit and paths as the publish screens pass them) and picks one of its choices. */
	static Intent popDialog(Activity host, int choice, int max) {
		PopDialog dialog = new PopDialog(host, 1005, max, new ArrayList<String>(), null, 0);
		dialog.show();
		dialog.findViewById(choice).performClick();
		// The dialog starts the chooser for a result from host; the test returns that intent so
		// PictureSelectMain is started with exactly the dialog's extras.
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(PictureSelectMain.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static GridView grid(final PictureSelectMain act, final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView g = (GridView) act.findViewById(R.id.grid);
				// Waits for exactly count grid children, which also waits out the previous
				// folder's rows after a switch.
				return g != null && g.getChildCount() == count;
			}
		});
		return (GridView) act.findViewById(R.id.grid);
	}

	static View preview(PictureSelectMain act, int id) {
		// Idling the main looper first lets a pending fragment transaction commit; if no preview
		// fragment was added, f is null and this throws.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment f = act.getSupportFragmentManager().findFragmentByTag(ActImageViewPager.class.getName());
		return f.getView().findViewById(id);
	}

	@Test
	public void galleryChoiceTicksUpToTheLimitPreviewsAndReturnsPaths() throws Exception {
		mediaStore();
		String cam1 = image("Camera", 11, "c1.png", 100);
		image("Camera", 11, "c2.png", 200);
		image("Screenshots", 22, "s1.png", 300);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Limit 2 through the gallery choice, with three images spread over two folders.
		Intent intent = popDialog(host, R.id.pick_pic_dialog_gallery, 2);
		PictureSelectMain act = Robolectric.buildActivity(PictureSelectMain.class, intent).setup().get();

		// The first folder by name, newest first; both ticked.
		GridView grid = grid(act, 2);
		final ImageView thumb = (ImageView) grid.getChildAt(0).findViewById(R.id.image);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return thumb.getDrawable() != null;
			}
		});
		// A width of 40 shows the thumbnail was decoded from the PNG that image() wrote.
		assertEquals(40, thumb.getDrawable().getIntrinsicWidth());
		assertEquals("Camera", ((TextView) act.findViewById(R.id.pickpic_title_center_tv)).getText().toString());
		grid.getChildAt(0).findViewById(R.id.chk).performClick();
		grid.getChildAt(1).findViewById(R.id.chk).performClick();
		// The confirm button's count follows the number of ticked pictures.
		assertEquals("确定(2)", ((TextView) act.findViewById(R.id.pickpic_title_right_btn)).getText().toString());

		// The folder popup lists each folder with its count and switches to Screenshots.
		act.findViewById(R.id.id_choose_dir).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView dirs = (ListView) popup.getContentView().findViewById(R.id.id_list_dir);
		assertEquals(2, dirs.getAdapter().getCount());
		// getView builds row 1 directly, without the list laying it out.
		View row = dirs.getAdapter().getView(1, null, dirs);
		assertEquals("Screenshots", ((TextView) row.findViewById(R.id.pickpic_id_dir_item_name)).getText().toString());
		assertEquals("1张", ((TextView) row.findViewById(R.id.pickpic_id_dir_item_count)).getText().toString());
		// Choosing a folder closes the popup and loads that folder's one picture.
		dirs.performItemClick(row, 1, 1);
		assertFalse(popup.isShowing());
		grid = grid(act, 1);
		assertEquals("Screenshots", ((TextView) act.findViewById(R.id.pickpic_title_center_tv)).getText().toString());

		// A third tick is refused.
		CheckBox third = (CheckBox) grid.getChildAt(0).findViewById(R.id.chk);
		// Two pictures are already ticked in Camera, so the limit counts picks across folders and
		// this tick in Screenshots is refused with a toast.
		third.performClick();
		assertFalse(third.isChecked());
		assertEquals("最多选择2张图片哦", ShadowToast.getTextOfLatestToast());

		// The grid's preview shows the tapped picture unticked; back returns to the grid.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("1/1", ((TextView) preview(act, R.id.pickpic_title_center_tv)).getText().toString());
		assertFalse(((CheckBox) preview(act, R.id.preview_chk)).isChecked());
		act.onBackPressed();
		grid(act, 1);

		// The selection's preview: untick the first, confirm the rest.
		act.findViewById(R.id.id_preview_tv).performClick();
		assertEquals("1/2", ((TextView) preview(act, R.id.pickpic_title_center_tv)).getText().toString());
		CheckBox chk = (CheckBox) preview(act, R.id.preview_chk);
		assertTrue(chk.isChecked());
		chk.performClick();
		TextView confirm = (TextView) preview(act, R.id.pickpic_title_right_btn);
		assertEquals("确定(1)", confirm.getText().toString());
		confirm.performClick();
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(cam1, shadowOf(act).getResultIntent().getStringExtra("photo"));
	}

	@Test
	public void singleModeTakesThePicturePreviewed() throws Exception {
		// As FragUsercenter and ActModify open it for an avatar: a limit of one.
		mediaStore();
		image("Camera", 11, "c1.png", 100);
		String newest = image("Camera", 11, "c2.png", 200);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PictureSelectMain act = Robolectric.buildActivity(PictureSelectMain.class,
				popDialog(host, R.id.pick_pic_dialog_gallery, 1)).setup().get();
		GridView grid = grid(act, 2);
		// With a limit of one the tick boxes are hidden, so nothing can be ticked from the grid
		// and confirming there only shows a toast.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.chk).getVisibility());
		act.findViewById(R.id.pickpic_title_right_btn).performClick();
		assertEquals("请选择图片后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());

		// Grid child 0 is c2, the newer picture; the preview's bottom bar is hidden in this mode,
		// and its right button returns the picture directly.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(View.GONE, preview(act, R.id.preview_bottom).getVisibility());
		preview(act, R.id.pickpic_title_right_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(newest, shadowOf(act).getResultIntent().getStringExtra("photo"));
	}

	@Test
	public void singleModeWithAnAspectCropsTheTickedPicture() throws Exception {
		mediaStore();
		String pic = image("Camera", 11, "c1.png", 100);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureSelectMain.class);
		// Size 1 with an aspect ratio and a name makes confirm start the crop action on a copy of
		// the picture, not return the picture.
		intent.putExtra("size", 1).putExtra("aspectX", 3).putExtra("aspectY", 4).putExtra("name", "crop.jpg");
		// The path extra pre-ticks the picture, so confirm has a selection without any click.
		intent.putExtra("path", new String[] {pic});
		PictureSelectMain act = Robolectric.buildActivity(PictureSelectMain.class, intent).setup().get();
		grid(act, 1);
		act.findViewById(R.id.pickpic_title_right_btn).performClick();
		Intent crop = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File copy = new File(crop.getData().getPath());
		assertEquals("crop.jpg", copy.getName());
		// Equal length shows the crop input is a byte-for-byte copy of the PNG under the given
		// name.
		assertEquals(new File(pic).length(), copy.length());
	}

	@Test
	public void foldersOfOneNameStayApartAndAFolderWithoutNameIsListed() throws Exception {
		mediaStore();
		// Two bucket IDs share the name Camera and one picture has no folder name, which gives
		// three folder rows.
		image("Camera", 11, "c1.png", 100);
		image("Camera", 33, "d1.png", 200);
		image("Camera", 11, "c2.png", 300);
		image(null, 44, "n1.png", 400);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PictureSelectMain act = Robolectric.buildActivity(PictureSelectMain.class,
				popDialog(host, R.id.pick_pic_dialog_gallery, 9)).setup().get();
		grid(act, 1);
		act.findViewById(R.id.id_choose_dir).performClick();
		ListView dirs = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.id_list_dir);
		assertEquals(3, dirs.getAdapter().getCount());
		// Rows count one, two, one: the bucket 11 Camera folder holds c1 and c2, and row 2, also
		// titled Camera, holds a single picture.
		String[] counts = {"1张", "2张", "1张"};
		for (int i = 0; i < 3; i++) {
			View row = dirs.getAdapter().getView(i, null, dirs);
			assertEquals(counts[i], ((TextView) row.findViewById(R.id.pickpic_id_dir_item_count)).getText().toString());
		}
		View row = dirs.getAdapter().getView(2, null, dirs);
		// Choosing row 2 shows the one-picture Camera folder, the one made of bucket 33 alone.
		dirs.performItemClick(row, 2, 2);
		grid(act, 1);
		assertEquals("Camera", ((TextView) act.findViewById(R.id.pickpic_title_center_tv)).getText().toString());
	}

	@Test
	public void publishPreviewUnticksAndReturnsTheRestJoined() throws Exception {
		// As ActBbsPublish opens it for its second picture.
		Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), PictureSelectMain.class);
		// isPreView starts straight in the preview over the given paths, and index 1 opens on the
		// second path, shown as 2/3.
		intent.putExtra("isPreView", true);
		intent.putExtra("size", 9);
		intent.putExtra("path", new String[] {"/a.jpg", "/b.jpg", "/c.jpg"});
		intent.putExtra("color", 0);
		intent.putExtra("index", 1);
		PictureSelectMain act = Robolectric.buildActivity(PictureSelectMain.class, intent).setup().get();
		assertEquals("2/3", ((TextView) preview(act, R.id.pickpic_title_center_tv)).getText().toString());
		CheckBox chk = (CheckBox) preview(act, R.id.preview_chk);
		assertTrue(chk.isChecked());
		chk.performClick();
		preview(act, R.id.pickpic_title_right_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		// The paths come back joined by ~!@#, with wh in the unticked slot, so all three positions
		// are kept.
		assertEquals("/a.jpg~!@#wh~!@#/c.jpg", shadowOf(act).getResultIntent().getStringExtra("photo"));
	}

	@Test
	public void cameraChoiceReturnsItsOutputFile() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The camera choice makes the chooser start ACTION_IMAGE_CAPTURE at once, writing to a
		// file named by the name extra.
		Intent intent = popDialog(host, R.id.pick_pic_dialog_camera, 1);
		PictureSelectMain act = Robolectric.buildActivity(PictureSelectMain.class, intent).setup().get();
		Intent capture = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(out.getPath());
		assertEquals(intent.getStringExtra("name"), file.getName());
		assertTrue(file.getParentFile().isDirectory());
		// The output file is created, as a camera would create it, before RESULT_OK is returned;
		// the chooser then returns its absolute path.
		new FileOutputStream(file).close();
		shadowOf(act).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(file.getAbsolutePath(), shadowOf(act).getResultIntent().getStringExtra("photo"));

		// A cancelled capture closes the chooser with no result.
		act = Robolectric.buildActivity(PictureSelectMain.class, intent).setup().get();
		capture = shadowOf(act).getNextStartedActivityForResult().intent;
		shadowOf(act).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
	}
}
