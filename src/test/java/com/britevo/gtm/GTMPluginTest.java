package com.britevo.gtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tagmanager.TagManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GTMPluginTest {
	private UnityPlayerActivity activity;
	private GTMPlugin plugin;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		plugin = new GTMPlugin(activity, "GTM");
	}

	private List<String> unityMessages() {
		return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void initializeLoadsNamedContainerAndFailsForUnknownName() {
		assertTrue(plugin.Initialize("GTM-TEST", "gtm_p5shfq", false));
		assertTrue(plugin.Initialize("GTM-TEST", "test_container", false));
		assertFalse(plugin.Initialize("GTM-TEST", "no_such_container", false));
	}

	@Test
	public void gettersGiveContainerValuesAndDefaultsForMissingKeys() {
		plugin.Initialize("GTM-TEST", "test_container", false);
		assertEquals("Hello", plugin.GetString("title"));
		assertTrue(plugin.GetBool("ads"));
		assertEquals(3, plugin.GetLong("lives"));
		assertEquals(2.5, plugin.GetDouble("speed"), 0);
		assertEquals("", plugin.GetString("missing"));
		assertFalse(plugin.GetBool("missing"));
		assertEquals(0, plugin.GetLong("missing"));
		assertEquals(0.0, plugin.GetDouble("missing"), 0);
	}

	@Test
	public void pushedValueIsReadBackFromDataLayer() {
		plugin.Initialize("GTM-TEST", "test_container", false);
		plugin.PushValueToDataLayer("level", "7");
		assertEquals("7", plugin.GetValueFromDataLayer("level"));
		assertNull(plugin.GetValueFromDataLayer("neverPushed"));
	}

	@Test
	public void refreshMovesLastRefreshTimeOnAndContainerIsDefault() throws InterruptedException {
		plugin.Initialize("GTM-TEST", "test_container", false);
		long before = plugin.GetLastRefreshTime();
		Thread.sleep(5);
		plugin.Refresh();
		assertTrue(plugin.GetLastRefreshTime() > before);
		assertTrue(plugin.IsDefault());
	}

	@Test
	public void registeredTagFiresOnItsEventOnly() {
		plugin.Initialize("GTM-TEST", "test_container", false);
		plugin.PushValueToDataLayer("event", "levelDone");
		assertTrue(unityMessages().isEmpty());
		plugin.RegisterTagCallback("reward");
		plugin.PushValueToDataLayer("event", "otherEvent");
		assertTrue(unityMessages().isEmpty());
		plugin.PushValueToDataLayer("event", "levelDone");
		assertEquals(List.of("GTM.CustomTagCallback: 10;2"), unityMessages());
	}

	@Test
	public void macroValueComesFromRegisteredCallback() {
		plugin.Initialize("GTM-TEST", "test_container", false);
		assertEquals("", plugin.GetString("greeting"));
		plugin.RegisterMacroCallback("greet");
		assertEquals("greet", plugin.GetString("greeting"));
		assertEquals(List.of("GTM.CustomMacroCallback: x;true"), unityMessages());
	}

	@Test
	public void openScreenEventIsPushedOnlyWhenAskedFor() {
		plugin.Initialize("GTM-TEST", "test_container", false);
		plugin.RegisterTagCallback("screen");
		plugin.Initialize("GTM-TEST", "test_container", false);
		assertNull(TagManager.getInstance(activity).getDataLayer().get("screenName"));
		assertTrue(unityMessages().isEmpty());
		plugin.Initialize("GTM-TEST", "test_container", true);
		assertEquals("test", plugin.GetValueFromDataLayer("screenName"));
		assertEquals(List.of("GTM.CustomTagCallback: main"), unityMessages());
	}
}
