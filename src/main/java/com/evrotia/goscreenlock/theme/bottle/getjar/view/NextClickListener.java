package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
	final BottleView owner;

	NextClickListener(BottleView bottleView) {
		owner = bottleView;
	}

	@Override
	public final void onClick(View view) {
		final int nextMode = owner.currentMode + 1;
		// Sunny modes 1 to 4 go to 5, and 5 to 7 step up. Mode 8 wraps to 4.
		final int temp = owner.currentMode <= 4 ? 5 : nextMode;
		owner.setMode(temp <= 8 ? temp : 4);
	}
}
