package com.calsavan.features.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NotificationFilesTest {
	private UnityPlayerActivity activity;
	private HttpServer server;
	private final Map<String, Integer> hits = new ConcurrentHashMap<>();
	private String version = "1";

	static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@Before
	public void setUp() throws IOException {
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		byte[] background = png(40, 20);
		byte[] bigPicture = png(30, 60);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			hits.merge(path, 1, Integer::sum);
			byte[] body = path.equals("/version.json") ? ("{\"Version\": \"" + version + "\"}").getBytes()
					: path.equals("/bg.png") ? background : path.equals("/big.png") ? bigPicture : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private void download(FileDownloader downloader, String urlBackground, String urlJSON) {
		downloader.DownloadFilesIfNeeded(urlBackground, url("/big.png"), urlJSON, activity);
	}

	@Test
	public void downloadedImagesAreReadBackAtTheirSize() {
		FileDownloader downloader = FileDownloader.GetInstance();
		download(downloader, url("/bg.png"), url("/version.json"));
		assertEquals(40, downloader.GetBackgroudImage().getWidth());
		assertEquals(60, downloader.GetBigPictureImage().getHeight());
		assertEquals("{\"Version\": \"1\"}", downloader.ReadContentFile(activity.getFilesDir() + "/NotifVersion.json"));
	}

	@Test
	public void sameVersionDownloadsOnceAndNewVersionAgain() {
		FileDownloader downloader = new FileDownloader();
		download(downloader, url("/bg.png"), url("/version.json"));
		download(downloader, url("/bg.png"), url("/version.json"));
		assertEquals(1, (int) hits.get("/bg.png"));
		version = "2";
		download(downloader, url("/bg.png"), url("/version.json"));
		assertEquals(2, (int) hits.get("/bg.png"));
		assertEquals(2, (int) hits.get("/big.png"));
	}

	@Test
	public void failingBackgroundStillDownloadsBigPicture() {
		FileDownloader downloader = new FileDownloader();
		download(downloader, url("/missing.png"), url("/version.json"));
		assertNull(downloader.GetBackgroudImage());
		assertEquals(30, downloader.GetBigPictureImage().getWidth());
	}

	@Test
	public void emptyVersionUrlFetchesNothing() {
		FileDownloader downloader = new FileDownloader();
		download(downloader, url("/bg.png"), "");
		assertEquals(0, hits.size());
		assertNull(downloader.GetBigPictureImage());
	}

	@Test
	public void imagesAreNullBeforeAnyDownload() {
		FileDownloader downloader = new FileDownloader();
		assertNull(downloader.GetBackgroudImage());
		assertNull(downloader.GetBigPictureImage());
	}

	@Test
	public void savedPictureIsReadFromExternalFilesAndMissingOneIsNull() throws IOException {
		File picture = new File(activity.getExternalFilesDir(""), "pics/a.png");
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), png(12, 8));
		Bitmap bitmap = FileDiskHelper.GetInstance().GetBitmapPictureFromPath(activity, "pics/a.png");
		assertEquals(12, bitmap.getWidth());
		assertEquals(8, bitmap.getHeight());
		assertNull(FileDiskHelper.GetInstance().GetBitmapPictureFromPath(activity, "pics/b.png"));
	}
}
