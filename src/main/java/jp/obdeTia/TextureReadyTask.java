/*
 * Builds the Slot for data a TextureLoader read, through glView's queue. A removed registration is
 * ignored; an index no longer at state 1 (unloaded meanwhile) resets to 0; without GL, state 2
 * with no Slot waits for reloadAll.
 */
package jp.obdeTia;

import g2.DebugLog;

class TextureReadyTask implements Runnable{
	final TextureLoader loader;
	final Slot.TextureData data;

	TextureReadyTask(TextureLoader loader, Slot.TextureData data){
		this.loader = loader;
		this.data = data;
	}

	@Override
	public void run(){
		TitleScene.TextureSlot slot=loader.slot;

		if( slot.removed ) return;

		if( slot.states[loader.index]!=1 ){
			slot.states[loader.index]=0;
			return;
		}

		slot.states[loader.index]=2;

		AppContext game=loader.scene.game;

		if( game.glReady==false ) return;

		slot.slots[loader.index]=new Slot(
				game.painter, data, new int[]{ slot.minFilter[loader.index], slot.magFilter[loader.index]});
		DebugLog.log("makeTexture LOAD OK ", loader.name);
	}
}
