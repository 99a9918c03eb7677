package jwo.monkey.autodora.android;

/**
 * Package-private listener told when particular settings change.
 */
interface DoraConfigCallback {
	public void onUseProtagonistSkill(boolean mUse);
	public void onForceGainRootChange();
	public void onChangedVirtualDevice(boolean mVirtualDevice);
	public void onSELinuxForced();
	public void onShowExitChanged(boolean mShowExit);
	public void onLocaleChange();
}
