import android.graphics.Bitmap;

import com.britevo.gtm.GTMPlugin;
import com.calsavan.features.notifications.FileDiskHelper;
import com.calsavan.features.notifications.FileDownloader;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Does what the game's scripts do with the plug-ins, with its input from -D properties (see README.md). */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	private static String size(Bitmap bitmap) {
		return bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

		GTMPlugin plugin = new GTMPlugin(activity, System.getProperty("object", "GTMManager"));
		System.out.println("Initialize: " + plugin.Initialize(System.getProperty("containerId", "GTM-EXAMPLE"), System.getProperty("container", "gtm_p5shfq"), true));
		if (System.getProperty("tag") != null) {
			plugin.RegisterTagCallback(System.getProperty("tag"));
		}
		if (System.getProperty("macro") != null) {
			plugin.RegisterMacroCallback(System.getProperty("macro"));
		}
		for (String key : System.getProperty("keys", "").split(",")) {
			if (!key.isEmpty()) {
				System.out.println(key + ": GetString=" + plugin.GetString(key) + " GetBool=" + plugin.GetBool(key) + " GetLong=" + plugin.GetLong(key) + " GetDouble=" + plugin.GetDouble(key));
			}
		}
		if (System.getProperty("event") != null) {
			plugin.PushValueToDataLayer("event", System.getProperty("event"));
		}
		System.out.println("IsDefault: " + plugin.IsDefault() + " GetLastRefreshTime: " + plugin.GetLastRefreshTime());

		FileDownloader downloader = FileDownloader.GetInstance();
		downloader.DownloadFilesIfNeeded(System.getProperty("background", ""), System.getProperty("bigPicture", ""), System.getProperty("versionJson", ""), activity);
		System.out.println("Background: " + size(downloader.GetBackgroudImage()) + " BigPicture: " + size(downloader.GetBigPictureImage()));

		String picture = System.getProperty("picture", "picture.png");
		if (System.getProperty("pictureSource") != null) {
			// The game saves its picture under the external files directory before asking for it.
			File saved = new File(activity.getExternalFilesDir(""), picture);
			saved.getParentFile().mkdirs();
			Files.copy(Paths.get(System.getProperty("pictureSource")), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		System.out.println("Picture: " + size(FileDiskHelper.GetInstance().GetBitmapPictureFromPath(activity, picture)));
	}
}
