package g2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Sounds by the game's own ids, from res/raw by name: short effects in a SoundPool, loops (music)
 * in MediaPlayers. Volumes are 0-100.
 */
public class SoundPlayer {
	final Context context;
	final SoundPool pool;
	final HashMap<Integer, Integer> effects=new HashMap<Integer, Integer>();
	final HashMap<Integer, Integer> streams=new HashMap<Integer, Integer>();
	final HashMap<Integer, Float> volumes=new HashMap<Integer, Float>();
	final HashMap<Integer, MediaPlayer> loops=new HashMap<Integer, MediaPlayer>();
	private final HashMap<Integer, Boolean> resumeLoops=new HashMap<Integer, Boolean>();

	public SoundPlayer(Context context){
		this.context=context;
		pool=new SoundPool.Builder().setMaxStreams(8)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
	}

	private int rawId(String name){
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}

	/** A name with no raw resource leaves the id silent. */
	public void loadSound(String name, int id){
		int res=rawId(name);
		if( res!=0 ) effects.put(id, pool.load(context, res, 1));
	}

	/** A loop (music) under the id; it starts with play or loop and repeats until stopped. */
	public void loadLoop(String name, int id){
		int res=rawId(name);
		MediaPlayer player=res==0 ? null : MediaPlayer.create(context, res);
		if( player==null ) return;
		player.setLooping(true);
		loops.put(id, player);
	}

	/** Plays the effect once, or starts the loop, with the id. */
	public void play(int id){
		start(id, 0);
	}

	/** Plays the effect over and over (until stop), or starts the loop, with the id. */
	public void loop(int id){
		start(id, -1);
	}

	private void start(int id, int repeat){
		MediaPlayer player=loops.get(id);
		if( player!=null ){
			if( !player.isPlaying() ) player.start();
			return;
		}
		Integer sample=effects.get(id);
		if( sample==null ) return;
		float volume=volumes.containsKey(id) ? volumes.get(id)/100f : 1f;
		streams.put(id, pool.play(sample, volume, volume, 0, repeat, 1f));
	}

	/** A loop stops and goes back to its start; an effect stops sounding. */
	public void stop(int id){
		MediaPlayer player=loops.get(id);
		if( player!=null ){
			if( player.isPlaying() ) player.pause();
			player.seekTo(0);
			return;
		}
		Integer stream=streams.remove(id);
		if( stream!=null ) pool.stop(stream);
	}

	public void setVolume(float volume, int id){
		volumes.put(id, volume);
		MediaPlayer player=loops.get(id);
		if( player!=null ) player.setVolume(volume/100f, volume/100f);
		Integer stream=streams.get(id);
		if( stream!=null ) pool.setVolume(stream, volume/100f, volume/100f);
	}

	/** Where the loop is, in milliseconds (0 for an effect). */
	public int position(int id){
		MediaPlayer player=loops.get(id);
		return player==null ? 0 : player.getCurrentPosition();
	}

	/** Everything falls silent; resume starts again the loops that were playing. */
	public void pause(){
		pool.autoPause();
		for( Integer id : loops.keySet() ){
			MediaPlayer player=loops.get(id);
			resumeLoops.put(id, player.isPlaying());
			if( player.isPlaying() ) player.pause();
		}
	}

	public void resume(){
		pool.autoResume();
		for( Integer id : resumeLoops.keySet() ){
			if( resumeLoops.get(id) ) loops.get(id).start();
		}
		resumeLoops.clear();
	}

	public void release(){
		pool.release();
		for( MediaPlayer player : loops.values() ) player.release();
		loops.clear();
		effects.clear();
		streams.clear();
	}
}
