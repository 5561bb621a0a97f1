/*
 * Checks how the app settles its id. It asks installed sibling packages signed like itself for
 * their ids through ordered broadcasts, adopts a sibling's stored id, and otherwise makes a new
 * random one. The id is stored, and a numeric user code is derived from it. The tests also check
 * the app's own reply to a sibling's request. The Device application routes each ordered broadcast
 * to the target package's context, so each side answers from its own preferences.
 */
package jp.obdeTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SharedIdTest.Device.class)
public class SharedIdTest {
	/**
	 * Robolectric runs a receiver with the sender's context; as on a device, a broadcast for a
	 * sibling runs there with the sibling's context, so its DataBroadcastReceiver answers from its
	 * own storage.
	 */
	public static class Device extends Application {
		@Override
		public void sendOrderedBroadcast(Intent intent, String permission, BroadcastReceiver resultReceiver,
				Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
			// Every ordered broadcast in these tests names an explicit component, and that
			// component's package picks the context the broadcast runs in.
			String pkg = intent.getComponent().getPackageName();
			try {
				// This app's own broadcasts go to the base context, since calling the same method
				// on this application would loop back into this override.
				Context target = pkg.equals(getPackageName()) ? getBaseContext() : createPackageContext(pkg, 0);
				target.sendOrderedBroadcast(intent, permission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
			} catch (PackageManager.NameNotFoundException e) {
				// A broadcast to a package that is not installed fails the test outright.
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Only whether these two signatures match matters; this app is given OURS in setUp.
	 */
	static final Signature OURS = new Signature("0a0b0c"), OTHER = new Signature("0d0e0f");
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {OURS};
	}

	AppContext start() {
		AppContext core = Robolectric.buildActivity(MainActivity.class).setup().get().core;
		shadowOf(Looper.getMainLooper()).idle();	// the ordered broadcasts and their replies
		return core;
	}

	/** A sibling app with that signature, its stored id (null: none) and boot month. */
	void installSibling(String pkg, Signature signature, String id, int bootMonth) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.signatures = new Signature[] {signature};
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// The data directory sits beside this app's, so the sibling's preferences are kept apart
		// from this app's.
		info.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), pkg).getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
		// The sibling keeps its id and boot month in a preferences file named after its package
		// plus ".id".
		SharedPreferences.Editor stored = app.createPackageContext(pkg, 0).getSharedPreferences(pkg + ".id", Context.MODE_PRIVATE).edit();
		if (id != null) stored.putString("id", id);
		stored.putInt("BootM", bootMonth).commit();
	}

	boolean asked(String pkg) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// A package counts as asked only if a sent broadcast names it explicitly.
			if (i.getComponent() != null && i.getComponent().getPackageName().equals(pkg)) return true;
		}
		return false;
	}

	@Test
	public void withNoSiblingANewIdAndItsUserCodeAreMade() {
		AppContext core = start();
		assertTrue(core.uuidReady);
		// A fresh id is a lowercase 8-4-4-4-12 hex string, saved under "id" in this app's id
		// preferences.
		assertTrue(core.uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
		assertEquals(core.uuid, app.getSharedPreferences("akunososhiki.game.id", Context.MODE_PRIVATE).getString("id", null));
		String code = core.uuid.replace("-", "");
		// The user code is the id without dashes, with each hex letter a to f replaced by 10 to
		// 15.
		for (char c = 'a'; c <= 'f'; c++) code = code.replace(String.valueOf(c), String.valueOf(c - 'a' + 10));
		assertEquals(code, core.userCode);
	}

	@Test
	public void aSignedSiblingsIdIsAdoptedAndItsBootMonthKept() throws Exception {
		installSibling("akunososhiki.other", OURS, "12ab-3", TitleScene.currentMonth());
		AppContext core = start();
		assertTrue(asked("akunososhiki.other"));
		assertEquals("12ab-3", core.uuid);
		// "12ab-3" loses its dash, and a and b become 10 and 11, giving "1210113".
		assertEquals("1210113", core.userCode);
		// The sibling's boot month equals the current month, so it reads as current.
		assertTrue(DataBroadcastReceiver.isBootCurrent(app, "akunososhiki.other"));
	}

	@Test
	public void aSignedSiblingWithoutAnIdLeadsToANewId() throws Exception {
		// currentMonth() % 12 + 1 is the following month, wrapping 12 to 1, so this boot month is
		// not current.
		installSibling("akunososhiki.other", OURS, null, TitleScene.currentMonth() % 12 + 1);
		AppContext core = start();
		assertTrue(asked("akunososhiki.other"));
		assertTrue(core.uuidReady);
		assertEquals(36, core.uuid.length());
		assertFalse(DataBroadcastReceiver.isBootCurrent(app, "akunososhiki.other"));
	}

	@Test
	public void anUnsignedSiblingIsNeverAsked() throws Exception {
		// This sibling is signed with OTHER, so the app sends it no request even though it holds
		// an id.
		installSibling("akunososhiki.stranger", OTHER, "99", TitleScene.currentMonth());
		AppContext core = start();
		assertFalse(asked("akunososhiki.stranger"));
		assertNotEquals("99", core.uuid);
		assertEquals(36, core.uuid.length());
	}

	@Test
	public void aSecondStartReadsTheCodeBackAndAdoptsNoOtherId() throws Exception {
		AppContext first = start();
		// The sibling appears only after the first start has stored an id, and the second start
		// keeps that stored id.
		installSibling("akunososhiki.other", OURS, "12ab-3", TitleScene.currentMonth());
		AppContext second = start();
		assertEquals(first.userCode, second.userCode);
		assertEquals(first.uuid, second.uuid);
	}

	@Test
	public void aSiblingsRequestGetsThisAppsIdAndBootMonth() {
		AppContext core = start();
		Bundle[] reply = new Bundle[1];
		Intent request = new Intent().setComponent(new ComponentName(app.getPackageName(), "jp.obdeTia.DataBroadcastReceiver"));
		// The request carries -1 in each field, and the reply must replace them with this app's
		// values.
		request.putExtra("id", "-1").putExtra("ID", "-1").putExtra("BootM", -1);
		app.sendOrderedBroadcast(request, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// getResultExtras(true) returns the extras the receiver set, or a new empty bundle
				// if it set none.
				reply[0] = getResultExtras(true);
			}
		}, null, 0, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(core.uuid, reply[0].getString("id"));
		assertEquals(core.uuid, reply[0].getString("ID"));
		assertEquals(TitleScene.currentMonth(), reply[0].getInt("BootM"));
		assertEquals(app.getPackageName(), reply[0].getString("PackageName"));
	}
}
