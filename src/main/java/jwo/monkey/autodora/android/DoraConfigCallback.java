/*
 * Package-private listener for settings changes: skill use, root, virtual device, SELinux, exit
 * visibility and locale.
 */
package jwo.monkey.autodora.android;

interface DoraConfigCallback {
	public void onUseProtagonistSkill(boolean use);
	public void onForceGainRootChange();
	public void onChangedVirtualDevice(boolean virtualDevice);
	public void onSELinuxForced();
	public void onShowExitChanged(boolean showExit);
	public void onLocaleChange();
}
