package jp.obdeTia;

/**
 * The ranking board: the best score of each mode, kept on this device, shown as a list.
 */
public class DataStore{
	static final String FILE = "ranking";
	static final int MODES = 3;

	final DialogHost dialogHost;
	private volatile boolean visible;
	/** Best score per mode; -1 while a mode has none. */
	public int[] rankingScores = new int[MODES];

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
}
