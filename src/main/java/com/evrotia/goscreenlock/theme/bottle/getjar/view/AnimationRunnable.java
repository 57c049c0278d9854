/*
 * Every 100 ms until interrupted, advances BottleView's shared counters. In mode 8 the lightning
 * effect steps on ticks 1 to 5 of a 31-tick cycle. From the fifth tick on, unlock progress 0 to 30
 * is pushed to the unlock view on each tick. Rain refreshes in modes 7 and 8, and snow in mode 5.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

final class AnimationRunnable implements Runnable {
	final BottleView owner;

	AnimationRunnable(BottleView bottleView) {
		owner = bottleView;
	}

	@Override
	public final void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(100);
				if (owner.currentMode == 8) {
					owner.effectTicks += 1;
					if (owner.effectTicks <= 5) {
						if (owner.effectView != null) {
							owner.effectView.advance();
						}
					} else if (owner.effectTicks > 30) {
						owner.effectTicks = 0;
					}
				}
				
				if (++owner.elapsedTicks >= 5L) {
					owner.unlockView.update(owner.unlockProgress);
					owner.unlockProgress += 1;
					if (owner.unlockProgress > 30) {
						owner.unlockProgress = 0;
					}
				}
				
				if (((owner.currentMode == 8) || owner.currentMode == 7)
						&& (owner.rainView != null)) {
					owner.rainView.refresh();
				}
				if (owner.currentMode == 5 && owner.snowView != null) {
					owner.snowView.refresh();
				}
			} catch (InterruptedException exception) {
				// Sleep clears the interrupt flag when it throws, so setting it again lets the
				// while check end the loop.
				Thread.currentThread().interrupt();
				exception.printStackTrace();
			}
		}
	}
}
