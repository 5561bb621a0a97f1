package jp.obdeTia;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The ranking board: the best score of each mode, kept on this device, shown as a list.
 */
public class DataStore{
	static final String FILE = "ranking";
	static final int MODES = 3;
	/** The game's save record; its first three numbers are the three modes' best scores. */
	static final String SAVE = "timer";

	final DialogHost dialogHost;
	private volatile boolean visible;
	/** Best score per mode; -1 while a mode has none. */
	public int[] rankingScores = new int[MODES];
	/** Rank card image per mode (null: none; this board makes none). */
	public Slot[] screenshots = new Slot[MODES];
	private TextView ticker;
	private String tickerText;
	private final TextView[] labels = new TextView[MODES];
	private final String[] labelStates = new String[MODES];
	private boolean newRecord;

	public DataStore(DialogHost dialogHost){
		this.dialogHost = dialogHost;
	}

	/**
	 * Reads the stored best scores.
	 */
	public void prepare(){
		for( int i=0; i<MODES; i++ ){
			rankingScores[i] = dialogHost.loadInt(FILE, "score"+i);
		}
	}

	/**
	 * Keeps the score when it beats the mode's best; true when it did.
	 */
	public boolean submitScore(int score, int mode){
		if( score<=rankingScores[mode] ) return false;
		rankingScores[mode] = score;
		dialogHost.saveInt(FILE, "score"+mode, score);
		return true;
	}

	/**
	 * Shows the ranking, or closes it when it is the dialog on screen.
	 */
	public void setRankingVisible(boolean show){
		if( show ){
			showRanking();
		}else if( visible ){
			visible = false;
			dialogHost.dismiss();
		}
	}

	public void showRanking(){
		visible = true;
		StringBuilder text = new StringBuilder();
		for( int i=0; i<MODES; i++ ){
			if( i>0 ) text.append('\n');
			text.append(i+1).append(": ").append(rankingScores[i]<0 ? "-" : String.valueOf(rankingScores[i]));
		}
		dialogHost.showDialog(new DialogHost.Dialog("RANKING", text.toString(), "OK", null, null){
			@Override
			public void onFirstButton(){
				visible = false;
			}
		});
	}

	/**
	 * Submits the mode's best score from the game's save record; true when it changed the board.
	 * With show the ranking is shown after.
	 */
	public boolean submitScore(int mode, Object unused, boolean show){
		int best = 0;
		DialogHost.DataReader reader = dialogHost.openReader(SAVE);
		if( reader!=null ){
			for( int i=0; i<=mode; i++ ){
				Number value = dialogHost.readNumber(reader);
				best = value==null ? 0 : value.intValue();
			}
			dialogHost.closeReader(reader);
		}
		boolean changed = submitScore(best, mode);
		if( show ) showRanking();
		return changed;
	}

	/**
	 * Shares the mode's entry of the board (ACTION_SEND), as the "twitterImage" share; the scene
	 * hears that it went out (DialogHost.reportShare).
	 */
	public void tweetImage(int mode){
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, entry(mode));
		Intent chooser = Intent.createChooser(send, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogHost.activity.startActivity(chooser);
		dialogHost.reportShare("twitterImage");
	}

	private String entry(int mode){
		return (mode+1)+": "+(rankingScores[mode]<0 ? "-" : String.valueOf(rankingScores[mode]))+(newRecord ? " NEW RECORD" : "");
	}

	/**
	 * A line of text over the bottom of the game's view; null takes it away.
	 */
	public void setTicker(final String text){
		if( text==null ? tickerText==null : text.equals(tickerText) ) return;
		tickerText = text;
		dialogHost.activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if( ticker==null ) ticker = overlay(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
				ticker.setText(text);
				ticker.setVisibility(text==null ? View.GONE : View.VISIBLE);
			}
		});
	}

	/**
	 * Places the label of the mode (its board entry) at (x, y) in surface units from the
	 * surface's top-left; z is not used.
	 */
	public void setLabelPosition(final int mode, float x, float y, float z){
		final float[] at = { x*AppContext.displayWidth/AppContext.fullWidth, y*AppContext.displayHeight/AppContext.fullHeight };
		final String text = entry(mode);
		String state = at[0]+","+at[1]+","+text;
		if( state.equals(labelStates[mode]) ) return;
		labelStates[mode] = state;
		dialogHost.activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if( labels[mode]==null ) labels[mode] = overlay(Gravity.TOP|Gravity.LEFT);
				labels[mode].setText(text);
				labels[mode].setX(at[0]);
				labels[mode].setY(at[1]);
			}
		});
	}

	/** Marks the board's entries as a new record (shown on the labels). */
	public void setNewRecord(boolean newRecord){
		this.newRecord = newRecord;
	}

	private TextView overlay(int gravity){
		TextView view = new TextView(dialogHost.activity);
		view.setTextColor(Color.WHITE);
		view.setShadowLayer(2, 1, 1, Color.BLACK);
		((ViewGroup)dialogHost.activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		return view;
	}
}
