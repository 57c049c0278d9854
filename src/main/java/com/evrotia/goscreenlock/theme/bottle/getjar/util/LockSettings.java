/*
 * Holds one snapshot of lock-screen settings as plain fields with setters and some getters.
 * RootView creates it in ScreenConfig.lockSettings, fills it from the start bundle in onStart and
 * updates the call, sms and battery fields from onMonitor. Only the call and sms counts are
 * checked, by clamping; every other value is stored exactly as passed.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.util;

public final class LockSettings 
{
	private String name;
	private boolean displayDate;
	private String dateFormat;
	private int call;
	private int sms;
	/**
	 * Kept as an int, not a boolean; RootView fills it with getInt from the istime24 bundle entry.
	 */
	private int time24;
	private int batteryState;
	private int batteryLevel;
	private boolean lockSound;
	private boolean unlockSound;
	private boolean quake;
	private boolean fullScreen;
	private int lockBg;
	private int musicMode;
	
	
	public final boolean getDisplayDate() {
		return displayDate;
	}
	public final void setDisplayDate(boolean displayDate) {
		this.displayDate = displayDate;
	}
	public final String getDateFormat() {
		return dateFormat;
	}
	public final void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	public final void setLockSound(boolean lockSound) {
		this.lockSound = lockSound;
	}
	public final void setUnlockSound(boolean unlockSound) {
		this.unlockSound = unlockSound;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final void setQuake(boolean quake) {
		this.quake = quake;
	}
	public final int getTime24() {
		return time24;
	}
	public final void setTime24(int time24) {
		this.time24 = time24;
	}
	public final int getCall() {
		return call;
	}
	/**
	 * Clamps to the range 0..99: setCall(150) stores 99, setCall(-3) stores 0 and setCall(7)
	 * stores 7.
	 */
	public final void setCall(int call) {
		if (call<0) {
			this.call = 0;
		}
		else if (call>99) {
			this.call=99;
		}
		else {
			this.call=call;
		}
	}
	public final int getSms() {
		return sms;
	}
	/**
	 * Uses the same 0..99 clamp as setCall, so setSms(120) stores 99 and any negative count stores
	 * 0.
	 */
	public final void setSms(int sms) {
		if (sms<0) {
			this.sms=0;
		}
		else if (sms > 99) {
			this.sms=99;
		}
		else {
			this.sms=sms;
		}
	}
	public final int getBatteryState() {
		return batteryState;
	}
	public final void setBatteryState(int batteryState) {
		this.batteryState = batteryState;
	}
	public final int getBatteryLevel() {
		return batteryLevel;
	}
	public final void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}
	public final int getLockBg() {
		return lockBg;
	}
	public final void setLockBg(int lockBg) {
		this.lockBg = lockBg;
	}
	public final boolean isFullScreen() {
		return fullScreen;
	}
	public final void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}
	public final void setMusicMode(int musicMode) {
		this.musicMode = musicMode;
	}
}
