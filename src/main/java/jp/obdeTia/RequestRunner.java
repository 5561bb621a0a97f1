package jp.obdeTia;

/**
 * The game's own server work. start() runs the start-up requests once the opening is over;
 * post() sends name/value pairs (scores, play times, play counts) as a form, with the common
 * identification fields added.
 */
public class RequestRunner {
	/** Where post sends its values. */
	static final String ENDPOINT="postValues.php";
	final AppContext game;

	public RequestRunner(AppContext game){
		this.game=game;
	}

	/** The server time and the time zone; their replies arrive on the UI thread. */
	public void start(){
		game.titleScene.syncUnixEpoch();
		game.titleScene.checkLocation();
	}

	/** A pair without its value is left out. */
	public void post(String[] args){
		TitleScene.PhpRequest request=TitleScene.bindRequest(game, new TitleScene.PhpRequest(ENDPOINT));
		for( int i=0; i+1<args.length; i+=2 ){
			request.putParam(args[i], args[i+1]);
		}
		request.send();
	}
}
