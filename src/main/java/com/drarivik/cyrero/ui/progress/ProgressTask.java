/*
 * Timer task that polls the owner's callback for logical progress and passes it to update.
 */
package com.drarivik.cyrero.ui.progress;

import java.util.TimerTask;

class ProgressTask extends TimerTask {
	final ProgressController owner;

	ProgressTask(ProgressController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		int totalProgress = owner.listener.getProgress();
		owner.update(totalProgress);
	}
}
