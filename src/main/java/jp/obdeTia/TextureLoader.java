/*
 * Loads one numbered texture's data on game.loaderThread and hands it to a TextureReadyTask queued
 * on glView. Without GL ready it marks the index 2, which reloadAll later retries; a null read
 * marks it 0.
 */
package jp.obdeTia;

import g2.DebugLog;

class TextureLoader implements Runnable{
	final TitleScene scene;
	final TitleScene.TextureSlot slot;
	final int index;
	final String name;

	TextureLoader(TitleScene scene, TitleScene.TextureSlot slot, int index, String name){
		this.scene = scene;
		this.slot = slot;
		this.index = index;
		this.name = name;
	}

	@Override
	public void run(){
		if( scene.game.glReady==false ){
			slot.states[index] = 2;
			return;
		}
		DebugLog.log("loadAsyncTexture", name);
		AppContext game = scene.game;
		Slot.TextureData data = Slot.loadData(game.painter, game.activity.getApplicationContext(), name);
		DebugLog.log("loadAsyncTexture?", data);

		if( data==null ){
			slot.states[index] = 0;
			return;
		}
		scene.game.glView.queueEvent(new TextureReadyTask(this, data));
	}
}
