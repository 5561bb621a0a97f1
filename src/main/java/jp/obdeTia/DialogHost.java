package jp.obdeTia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import g2.GameFlags;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Dialogs (Android AlertDialogs, shown on the UI thread), stored values (SharedPreferences),
 * records (files of numbers), random numbers and pending-item ids.
 */
public class DialogHost{
	/**
	 * A dialog with up to three buttons; a null label leaves its button out. The button methods run
	 * on the UI thread.
	 */
	public static class Dialog{
		final String title;
		final String message;
		final String[] labels;

		public Dialog(String title, String message, String first, String second, String third){
			this.title = title;
			this.message = message;
			this.labels = new String[]{ first, second, third };
		}

		public void onFirstButton(){
		}

		public void onSecondButton(){
		}

		public void onThirdButton(){
		}

		/**
		 * One row of an options list (opened with showMessage(null, null)).
		 */
		public static class ActionRow{
			final String label;

			public ActionRow(String label){
				this.label = label;
			}

			public void onSelect(){
			}
		}
	}

	/**
	 * Writes a record; what is written is kept in memory and stored by closeWriter.
	 */
	public static class DataWriter{
		/** True for a plain stream, false for a record written through writeInt. */
		public boolean isStream;
		final String name;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);

		DataWriter(String name){
			this.name = name;
		}

		public void writeInt(int value) throws IOException{
			out.writeInt(value);
		}

		public void write(byte[] data) throws IOException{
			out.write(data);
		}

		public void writeBoolean(boolean value) throws IOException{
			out.writeBoolean(value);
		}
	}

	/**
	 * Reads a record back in the order it was written.
	 */
	public static class DataReader{
		public boolean isStream;
		/** Set when the stored record is damaged (then nothing can be read) or a read fails. */
		public boolean failed;
		DataInputStream in;

		DataReader(byte[] data){
			in = new DataInputStream(new ByteArrayInputStream(data));
		}

		public int readInt() throws IOException{
			return in.readInt();
		}

		/** Fills the whole array. */
		public int read(byte[] data) throws IOException{
			in.readFully(data);
			return data.length;
		}

		public boolean readBoolean() throws IOException{
			return in.readBoolean();
		}
	}

	final Activity activity;
	private final Random random = new Random();
	private final HashSet<Integer> pending = new HashSet<Integer>();
	private int lastTick;
	private AlertDialog shown;
	private AlertDialog hidden;
	private ProgressDialog loading;
	private int opening;
	private ArrayList<Dialog.ActionRow> rows;
	private ArrayAdapter<String> rowLabels;

	public DialogHost(Activity activity){
		this.activity = activity;
	}

	// ---- dialogs ----

	public void showDialog(final Dialog dialog){
		synchronized(this){
			opening++;
		}
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
				if( dialog.title!=null ) builder.setTitle(dialog.title);
				if( dialog.message!=null ) builder.setMessage(dialog.message);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialogInterface, int which){
						if( which==DialogInterface.BUTTON_POSITIVE ) dialog.onFirstButton();
						else if( which==DialogInterface.BUTTON_NEGATIVE ) dialog.onSecondButton();
						else dialog.onThirdButton();
					}
				};
				if( dialog.labels[0]!=null ) builder.setPositiveButton(dialog.labels[0], listener);
				if( dialog.labels[1]!=null ) builder.setNegativeButton(dialog.labels[1], listener);
				if( dialog.labels[2]!=null ) builder.setNeutralButton(dialog.labels[2], listener);
				present(builder);
			}
		});
	}

	private void present(AlertDialog.Builder builder){
		final AlertDialog alert = builder.create();
		alert.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialogInterface){
				synchronized(DialogHost.this){
					if( shown==alert ) shown = null;
				}
			}
		});
		synchronized(this){
			opening--;
			shown = alert;
		}
		alert.show();
	}

	/**
	 * A message with an OK button. Both null opens an empty options list instead, which addRow
	 * fills.
	 */
	public void showMessage(String title, String message){
		if( title==null && message==null ){
			synchronized(this){
				opening++;
			}
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					rows = new ArrayList<Dialog.ActionRow>();
					rowLabels = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
					present(new AlertDialog.Builder(activity).setAdapter(rowLabels, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialogInterface, int which){
							rows.get(which).onSelect();
						}
					}));
				}
			});
			return;
		}
		showDialog(new Dialog(title, message, "OK", null, null));
	}

	/**
	 * Adds a row to the options list last opened with showMessage(null, null).
	 */
	public void addRow(final Dialog.ActionRow row){
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				rows.add(row);
				rowLabels.add(row.label);
			}
		});
	}

	public void closeOptions(){
		dismiss();
	}

	/**
	 * A short notice that needs no answer.
	 */
	public void showNotice(final String text){
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	public synchronized boolean isShowing(){
		return opening>0 || shown!=null;
	}

	/**
	 * Closes the dialog on screen.
	 */
	public void dismiss(){
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				AlertDialog alert = shown;
				if( alert!=null ) alert.dismiss();
			}
		});
	}

	/**
	 * Takes the dialog off the screen until refresh shows it again.
	 */
	public void hide(){
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				AlertDialog alert = shown;
				if( alert==null ) return;
				hidden = alert;
				alert.hide();
				synchronized(DialogHost.this){
					shown = null;
				}
			}
		});
	}

	public void refresh(){
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				AlertDialog alert = hidden;
				hidden = null;
				if( alert==null ) return;
				synchronized(DialogHost.this){
					shown = alert;
				}
				alert.show();
			}
		});
	}

	/**
	 * Closes every dialog, as when the activity ends.
	 */
	public void release(){
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				AlertDialog alert = shown;
				if( alert!=null ) alert.dismiss();
				if( hidden!=null ) hidden.dismiss();
				hidden = null;
				if( loading!=null ) loading.dismiss();
				loading = null;
			}
		});
	}

	public boolean isOnline(){
		ConnectivityManager manager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager==null ? null : manager.getActiveNetworkInfo();
		return info!=null && info.isConnected();
	}

	public void showOfflineError(){
		if( AppContext.isJapanese ) showMessage("\u901a\u4fe1\u30a8\u30e9\u30fc", "\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u306b\u63a5\u7d9a\u3067\u304d\u307e\u305b\u3093");
		else if( AppContext.isKorean ) showMessage("\ud1b5\uc2e0 \uc624\ub958", "\ub124\ud2b8\uc6cc\ud06c\uc5d0 \uc5f0\uacb0\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4");
		else showMessage("Network Error", "Network is not available.");
	}

	public void openUrl(String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Opens a page of the game's site (page name without ".html", e.g. "privacy_policy_jp") in the
	 * browser; the title and the last flag are not needed for that.
	 */
	public void openLink(String title, String page, boolean inApp){
		openUrl((GameFlags.serverUrl!=null ? GameFlags.serverUrl : "https://api.example/php/")+page+".html");
	}

	/** What the share sheet sends: TitleScene.setShareMode puts the share mode's text here. */
	public String shareText = "";
	/** The scene that hears that a share went out (handleTweetEvent); the start sets it. */
	public TitleScene scene;

	/**
	 * The share sheet (ACTION_SEND) with shareText.
	 */
	public void openShare(){
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareText);
		Intent chooser = Intent.createChooser(send, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(chooser);
		reportShare("share");
	}

	/**
	 * Tells the scene that a share of this kind went out (error code 0), on the UI thread once the
	 * code that sent it has finished.
	 */
	public void reportShare(final String category){
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run(){
				scene.handleTweetEvent(category, 0);
			}
		});
	}

	// ---- scene changes the scene reports: a round starts (setActive(false), restart), the menus
	// are back (setActive(true)), the shop opens (startGame); the dialogs need nothing done ----

	public void setActive(boolean active){
	}

	public void restart(){
	}

	public void startGame(){
	}

	// ---- pending items: a loading dialog stays up while any is open ----

	/**
	 * Opens a pending item and returns its id, taken from the uptime clock.
	 */
	public synchronized int currentTick(){
		int id = (int)SystemClock.uptimeMillis();
		if( id<=lastTick ) id = lastTick+1;
		lastTick = id;
		pending.add(id);
		updateLoading();
		return id;
	}

	/**
	 * Ends the pending item with that id; an unknown id (such as -1) does nothing.
	 */
	public synchronized void dismiss(int id){
		pending.remove(id);
		updateLoading();
	}

	private void updateLoading(){
		final boolean busy = !pending.isEmpty();
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if( busy && loading==null ){
					loading = new ProgressDialog(activity);
					loading.setMessage("Now Loading...");
					loading.setCancelable(false);
					loading.show();
				}else if( !busy && loading!=null ){
					loading.dismiss();
					loading = null;
				}
			}
		});
	}

	public synchronized int pendingCount(){
		return pending.size();
	}

	// ---- stored values ----

	private SharedPreferences prefs(String file){
		return activity.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** File of the values saved under a key alone. */
	static final String VALUES = "DialogHost";

	public void saveInt(String file, String key, int value){
		prefs(file).edit().putInt(key, value).commit();
	}

	public int loadInt(String file, String key, int defaultValue){
		return prefs(file).getInt(key, defaultValue);
	}

	/** -1 when unset. */
	public int loadInt(String file, String key){
		return loadInt(file, key, -1);
	}

	public void saveInt(String key, int value){
		saveInt(VALUES, key, value);
	}

	/** The int saved under the key alone, or null. */
	public Number loadValue(String key){
		SharedPreferences values = prefs(VALUES);
		return values.contains(key) ? values.getInt(key, 0) : null;
	}

	public void putString(String key, String value){
		prefs(VALUES).edit().putString(key, value).commit();
	}

	/** null when unset. */
	public String getString(String key){
		return prefs(VALUES).getString(key, null);
	}

	// ---- records: numbers in order, in a file of their own ----

	private File recordFile(String name){
		return new File(activity.getFilesDir(), name+".rec");
	}

	public DataWriter openWriter(String name){
		return new DataWriter(name);
	}

	public void writeInt(int value, DataWriter writer){
		try{
			writer.writeInt(value);
		}catch(IOException e){
		}
	}

	/**
	 * Stores what was written, followed by its CRC-32, in place of the old record; null does
	 * nothing.
	 */
	public void closeWriter(DataWriter writer){
		if( writer==null ) return;
		byte[] data = writer.bytes.toByteArray();
		CRC32 crc = new CRC32();
		crc.update(data);
		File file = recordFile(writer.name);
		File temp = new File(file.getPath()+".tmp");
		try{
			DataOutputStream out = new DataOutputStream(new FileOutputStream(temp));
			try{
				out.write(data);
				out.writeLong(crc.getValue());
			}finally{
				out.close();
			}
			temp.renameTo(file);
		}catch(IOException e){
			temp.delete();
		}
	}

	/**
	 * null when no record was stored under the name. A damaged record gives a reader with failed
	 * set and nothing to read.
	 */
	public DataReader openReader(String name){
		File file = recordFile(name);
		if( !file.exists() ) return null;
		byte[] all = new byte[(int)file.length()];
		try{
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try{
				in.readFully(all);
			}finally{
				in.close();
			}
		}catch(IOException e){
			all = new byte[0];
		}
		byte[] data = new byte[Math.max(0, all.length-8)];
		System.arraycopy(all, 0, data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(data);
		long stored = -1;
		if( all.length>=8 ){
			try{
				stored = new DataInputStream(new ByteArrayInputStream(all, data.length, 8)).readLong();
			}catch(IOException e){
			}
		}
		if( stored!=crc.getValue() ){
			DataReader reader = new DataReader(new byte[0]);
			reader.failed = true;
			return reader;
		}
		return new DataReader(data);
	}

	/**
	 * The next number, or null at the end of the record.
	 */
	public Number readNumber(DataReader reader){
		try{
			return reader.readInt();
		}catch(EOFException e){
			return null;
		}catch(IOException e){
			reader.failed = true;
			return null;
		}
	}

	public void closeReader(DataReader reader){
		if( reader==null ) return;
		try{
			reader.in.close();
		}catch(IOException e){
		}
	}

	// ---- random numbers ----

	/** 0 to bound-1. */
	public int nextInt(int bound){
		return random.nextInt(bound);
	}

	/** 0 up to, not including, bound. */
	public float nextFloat(float bound){
		return random.nextFloat()*bound;
	}

	// ---- other ----

	/**
	 * Turns the four (x, y) corners about (cx, cy) by the angle in radians, in the same direction
	 * as GameScene.rotatePointsAround.
	 */
	public void rotateQuad(float[] quad, float cx, float cy, float angle){
		float cos = (float)Math.cos(angle), sin = (float)Math.sin(angle);
		for( int i=0; i<8; i+=2 ){
			float dx = quad[i]-cx, dy = quad[i+1]-cy;
			quad[i] = cx+dx*cos+dy*sin;
			quad[i+1] = cy-dx*sin+dy*cos;
		}
	}

	/**
	 * A keyed one-way digest of data (HMAC-SHA256, lower-case hex); null when either is null or
	 * the key is empty. Nothing is decoded: the same inputs always give the same digest, which is
	 * what the purchase check compares.
	 */
	public String decrypt(String data, String key){
		try{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
			byte[] digest = mac.doFinal(data.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for( byte b : digest ) hex.append(String.format("%02x", b));
			return hex.toString();
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Installed packages whose name starts with prefix; system apps only if includeSystem.
	 */
	public ArrayList<String> listPackages(String prefix, boolean includeSystem){
		ArrayList<String> names = new ArrayList<String>();
		for( PackageInfo info : activity.getPackageManager().getInstalledPackages(0) ){
			if( !info.packageName.startsWith(prefix) ) continue;
			boolean system = info.applicationInfo!=null && (info.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)!=0;
			if( system && !includeSystem ) continue;
			names.add(info.packageName);
		}
		return names;
	}
}
