package com.calsavan.features.notifications.shortcutbadger;

public class ShortcutBadgeException extends Exception {
}
