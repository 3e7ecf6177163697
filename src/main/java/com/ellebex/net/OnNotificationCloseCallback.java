package com.ellebex.net;

/**
 * Told when a NotificationDialog closes: onOk for its button, onClose whenever it goes away.
 */
public interface OnNotificationCloseCallback {
	void onOk();

	void onClose();
}
