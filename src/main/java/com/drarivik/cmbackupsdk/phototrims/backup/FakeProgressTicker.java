/*
 * Turns percentages from the ProgressController into a simulated completed count on its
 * BackupProgress and reports that count to the listener.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.ui.progress.DefaultProgressCallback;

public class FakeProgressTicker extends DefaultProgressCallback
{
	BackupProgress owner = null;
	ProgressListener listener;

	public FakeProgressTicker(BackupProgress owner)
	{
		this.owner = owner;
	}
	
	public void setListener(ProgressListener listener)
	{
		this.listener = listener;
	}

	@Override
	public int getProgress()
	{
		return owner.displayProgress;
	}

	@Override
	public int getMaxProgress()
	{
		return 0;
	}

	@Override
	public void setProgress(float progress)
	{
		// The percent is capped at 96 and scaled by total, then capped at total minus offset,
		// where the fake run stops. Example: with total 200 and offset 20, a progress of 96 gives
		// 192, which is clamped to 180 and stops the run.
		if (progress > 96)
		{
			progress = 96;
		}
		owner.fakeProgress = (int)(( progress / 100.0f ) * owner.total);
		if (owner.fakeProgress >= owner.total - owner.offset)
		{
			owner.fakeProgress = owner.total - owner.offset;
			owner.stopFakeProgress();
			Logger.error(LogModule.backup, " fake progress reach limit : " + (owner.total - owner.offset) + " , totol is " + owner.total);
		}
		
		// The listener still receives the clamped count after stopFakeProgress has run.
		if (listener != null)
		{
			listener.onProgress(owner.fakeProgress, owner.total);
		}
	}
}
