/*
 * Timer task that advances every star one step while holding StarFallView.drawLock, then asks the
 * view to redraw.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.graphics.Point;

import java.util.TimerTask;

final class StarTickTask extends TimerTask {
	final StarFallView owner;

	StarTickTask(StarFallView view) {
		owner = view;
	}

	@Override
	public final void run() {
		try {
			synchronized (StarFallView.drawLock) {
				// Walks the list backwards; an exception on one particle is printed and the index
				// still drops, so the rest still move.
				int index = owner.particles.size() - 1;
				while (index >= 0) {
					try {
						Point point = owner.particles.get(index)
								.getPosition();
						point.y += owner.particles.get(index)
										.getHeight();
						point.x -= owner.particles.get(index)
								.getWidth();
						// Clamps x between 0 and viewWidth minus the star's image width.
						if (point.x < 0) {
							point.x = 0;
						} else if (point.x > owner.viewWidth
								- owner.starBitmaps[owner.particles
										.get(index).getAlpha()]
										.getWidth()) {
							point.x = owner.viewWidth
									- owner.starBitmaps[owner.particles
											.get(index).getAlpha()]
											.getWidth();
						}
						// Past viewHeight − clipTop the star has risen out of the clip, so
						// resetParticle respawns it in place.
						if (point.y > owner.viewHeight
								- owner.clipTop) {
							CloudLayout particle = owner.particles.get(index);
							CloudLayout respawned = owner.resetParticle(particle);
							owner.particles.set(index, respawned);
						} else {
							owner.particles.get(index).setPosition(
									point);
						}
						index--;
					} catch (Exception e) {
						e.printStackTrace();
						index--;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// postInvalidate can be called from this timer thread.
		owner.postInvalidate();
	}
}
