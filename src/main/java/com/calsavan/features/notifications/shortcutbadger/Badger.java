/*
 * Interface for badge implementations: executeBadge applies badgeCount to a component and may
 * throw ShortcutBadgeException; getSupportLaunchers returns strings.
 */
package com.calsavan.features.notifications.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger {
    void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

    List<String> getSupportLaunchers();
}
