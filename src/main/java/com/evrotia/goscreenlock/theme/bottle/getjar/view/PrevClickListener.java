package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.view.View;

final class PrevClickListener implements View.OnClickListener {
	final BottleView owner;

	PrevClickListener(BottleView bottleView) {
		owner = bottleView;
	}

	@Override
	public final void onClick(View view) {
		// Sunny modes 1 to 4 wrap to 8. Mode 5 steps back to 4.
		final int prevMode = owner.currentMode - 1;
		owner.setMode(owner.currentMode <= 4 ? 8 : prevMode);
	}
}
