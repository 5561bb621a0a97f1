/*
 * Builds one shared user id across this app and its sibling packages signed with the same key.
 * init rebuilds the user code from the stored UUID record, records the current boot month, then
 * queries each matching package in turn with an ordered broadcast. Each package's onReceive
 * answers with its stored id and boot month. BootResultReceiver adopts the first valid id while
 * none is set, or creates a random one once the queue runs out; it stores each sibling's boot
 * month under that package's name for isBootCurrent and sends the next query. init must run before
 * any result arrives, since the chain reads the static appCore and pendingPackages.
 */
package jp.obdeTia;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import g2.DebugLog;
import g2.GameFlags;

import java.util.ArrayList;
import java.util.UUID;

// Asks the other installed apps one by one (ordered broadcasts) for their stored id and boot month.
public class DataBroadcastReceiver extends BroadcastReceiver {

	static AppContext appCore;
	static ArrayList<String> pendingPackages;
	
	/**
	 * The own package is always current. For others, the month comes from BootResultReceiver, and
	 * a package that never answered reads -1.
	 */
	public static boolean isBootCurrent(Context context, String packageName){

		if(context.getPackageName().equals(packageName)) return true;
		SharedPreferences prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);

		System.out.println("isBoot " + packageName + "  " + TitleScene.currentMonth() + "  " + prefs.getInt("BootM", -1));
		return TitleScene.currentMonth() == prefs.getInt("BootM", -1);
	}

	private static void registerUuid(AppContext core, String serverId) {
		String uuid = serverId == null ? UUID.randomUUID().toString() : serverId;
		SharedPreferences.Editor editor = core.context
				.getSharedPreferences(core.packageName + ".id", Context.MODE_PRIVATE)
				.edit();
		editor.putString("id", uuid);
		editor.commit();
		core.uuid = uuid;
		DebugLog.log("setUUID_inSharedPreferences", core.packageName + ".id");

		DialogHost.DataWriter writer = core.dialogHost.openWriter("UUID");
		String userCode = "";
		for (int i = 0; i < uuid.length(); i++) {
			String ch = uuid.substring(i, i + 1);
			if (ch.equals("-")) continue;
			// letters become 10 and above, digits keep their value
			int value = ch.toUpperCase().toCharArray()[0] - 65;
			if (value >= 0) value = value + 10;
			else value = Integer.valueOf(ch);
			// init reads these values back through readNumber and concatenates them, so later runs
			// rebuild the same code.
			core.dialogHost.writeInt(value, writer);
			userCode = userCode + value;
		}
		core.dialogHost.closeWriter(writer);

		core.userCode = GameFlags.debugUser ? "999999" : userCode;
		core.uuidReady = true;
		core.saveState();
		System.out.println("UUIDMAKE  " + serverId + " , " + core.userCode);
	}

	private static void sendNextBroadcast(Context context){
		if(pendingPackages.size() == 0) return;
		String packageName = pendingPackages.get(0);
		// Removing the head before sending queries each package once. The result callback calls
		// this again, so queries run one at a time.
		pendingPackages.remove(0);
		
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, "jp.obdeTia.DataBroadcastReceiver"));
		// These placeholder extras are what BootResultReceiver falls back to if the target sets no
		// result bundle; they carry id -1.
		intent.putExtra("id", "-1");
		intent.putExtra("ID", "-1");
		intent.putExtra("BootM", -1);
		BootResultReceiver receiver = new BootResultReceiver();

		context.sendOrderedBroadcast(intent, null, receiver, null, 0, null, null);
	}

	public static void init(AppContext core){
		appCore = core;
		DialogHost dialogHost = core.dialogHost;
		if(GameFlags.debugUser){
			Toast.makeText(appCore.context, "DEBUG USER", Toast.LENGTH_LONG).show();
		}
		core.userName = dialogHost.getString("userName");
		if(core.userName == null) core.userName = "";
		core.userCode = "";

		// A stored UUID record means the code was made on an earlier run; no record means first
		// boot.
		DialogHost.DataReader reader = dialogHost.openReader("UUID");
		if(reader != null){
			while(true){
				Number number = dialogHost.readNumber(reader);
				if(number == null) break;
				core.userCode = core.userCode + number.intValue();
			}
			dialogHost.closeReader(reader);
			core.uuidReady = true;
			core.uuid = core.context.getSharedPreferences(core.packageName + ".id", Context.MODE_PRIVATE).getString("id", null);
		}else{
			AppContext.trackEvent(core.context, core.flags.trackingId, "system", "firstBoot", "android");
		}
		
		SharedPreferences.Editor editor = core.context.getSharedPreferences(core.packageName + ".id", Context.MODE_PRIVATE).edit();
		// Stored in the .id file that onReceive reports to sibling apps.
		editor.putInt("BootM", TitleScene.currentMonth());
		editor.commit();

		pendingPackages = dialogHost.listPackages("akunososhiki.", false);
		pendingPackages.remove(core.packageName);
		PackageManager packageManager = core.context.getPackageManager();
		// Walks backwards so that removing an entry does not shift the ones still to be checked;
		// only packages with a matching signature stay.
		for(int i = pendingPackages.size() - 1; i >= 0; i--){
			if(packageManager.checkSignatures(core.context.getPackageName(), pendingPackages.get(i)) != PackageManager.SIGNATURE_MATCH){
				pendingPackages.remove(i);
			}
		}
		if(pendingPackages.size() > 0){
			sendNextBroadcast(core.context);
		}else{
			// With no siblings to ask, a fresh id is made now unless one was restored above.
			if(core.uuidReady == false) registerUuid(core, null);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Answers a sibling's query by filling the ordered broadcast's result extras, using -1
		// where nothing is stored.
		Bundle result = new Bundle();
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".id", Context.MODE_PRIVATE);
		result.putString("id", prefs.getString("id", "-1"));
		result.putString("ID", prefs.getString("id", "-1"));
		result.putInt("BootM", prefs.getInt("BootM", -1));
		result.putString("PackageName", context.getPackageName());
		setResultExtras(result);
	}

	private static class BootResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = getResultExtras(false);
			if(extras == null){
				extras = intent.getExtras();
			}
			if(extras == null) extras = new Bundle();

			// Once an id is set, later answers only record their boot month.
			if(appCore.uuidReady == false){
				String id = extras.getString("id");
				if(id == null) id = extras.getString("ID");
				if(id != null && !id.equals("-1")){
					registerUuid(appCore, id);
				}else if(pendingPackages.size() == 0){
					registerUuid(appCore, null);
				}
			}
			// getInt gives 0 when BootM is absent. With the fallback extras there is no
			// PackageName, so nothing is stored.
			int bootMonth = extras.getInt("BootM");
			String packageName = extras.getString("PackageName");
			if(packageName != null){
				SharedPreferences.Editor prefsEditor;
				prefsEditor = appCore.context.getSharedPreferences(packageName, Context.MODE_PRIVATE).edit();
				prefsEditor.putInt("BootM", bootMonth);
				prefsEditor.commit();
			}
			System.out.println("起動月  " + packageName + "  " + bootMonth);
			sendNextBroadcast(context);
		}
	}
}
