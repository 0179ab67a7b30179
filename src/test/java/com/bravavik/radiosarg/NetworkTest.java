package com.bravavik.radiosarg;

import static com.bravavik.radiosarg.PlayerActivityTest.URL;
import static com.bravavik.radiosarg.PlayerActivityTest.abrir;
import static com.bravavik.radiosarg.PlayerActivityTest.idle;
import static com.bravavik.radiosarg.PlayerActivityTest.settings;
import static com.bravavik.radiosarg.PlayerActivityTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The station image and the closing report, against a local HTTP server that also serves as the proxy for named hosts. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	HttpServer server;
	/**
	 * Filled on server threads while the test thread reads it, hence a copy-on-write list.
	 */
	List<String> pedidos = new CopyOnWriteArrayList<String>();
	/**
	 * When set before the player closes, the address lookup answers 404.
	 */
	boolean semIp;
	/**
	 * Holds each address-lookup answer until the test counts it down, or five seconds pass, so the
	 * test can read the screen while the report is still under way.
	 */
	CountDownLatch liberar = new CountDownLatch(1);

	@Before
	public void iniciar() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String pedido = exchange.getRequestURI().toString();
			pedidos.add(pedido);
			byte[] corpo = new byte[0];
			int codigo = 200;
			if (pedido.startsWith("http://checkip.dyndns.org/")) {
				codigo = semIp ? 404 : 200;
				try { liberar.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) {}
				corpo = ("<html><head><title>Current IP Check</title></head><body>Current IP Address: "
						+ exchange.getRemoteAddress().getAddress().getHostAddress() + "</body></html>").getBytes(StandardCharsets.UTF_8);
			} else if (pedido.equals("/radio.png")) {
				corpo = Files.readAllBytes(Paths.get("src/main/res/drawable/play.png"));
			} else if (!pedido.contains("Leaderboard.aspx")) {
				codigo = 404;
			}
			// A length of -1 tells HttpServer there is no body, as for the report's empty 200 and
			// for 404s.
			exchange.sendResponseHeaders(codigo, corpo.length > 0 ? corpo.length : -1);
			exchange.getResponseBody().write(corpo);
			exchange.close();
		});
		server.start();
		// Set after start so the chosen port is known; parar clears both properties again.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void parar() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	void esperar(int pedidosEsperados) throws InterruptedException {
		// Waits up to ten seconds for the expected number of requests, then a further 200 ms for
		// the reply to be handled, then runs what is due on the main looper; with 0 it only sleeps
		// and drains.
		for (int i = 0; i < 100 && pedidos.size() < pedidosEsperados; i++) Thread.sleep(100);
		Thread.sleep(200);
		idle(0);
	}

	int largura(ImageView image) throws InterruptedException {
		// ImageLoader posts setImageBitmap to the main looper from its own thread, so each pass
		// sleeps and idles the looper until the view holds a 48-pixel-wide image or ten seconds
		// pass.
		for (int i = 0; i < 100 && image.getDrawable().getIntrinsicWidth() != 48; i++) {
			Thread.sleep(100);
			idle(0);
		}
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void stationImageIsFetchedOnceCachedOrBundled() throws Exception {
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		ImageView image = abrir("1", "Rádio Sarg", base + "/radio.png").get().findViewById(R.id.imageView1);
		assertEquals(48, largura(image));
		// The second open finds the cache file named after the same url, so the server still has
		// only one request.
		image = abrir("1", "Rádio Sarg", base + "/radio.png").get().findViewById(R.id.imageView1);
		assertEquals(48, largura(image));
		assertEquals(1, pedidos.size());

		// falta.png gets a 404, openStream throws and getBitmap returns null, so the view keeps
		// the drawable it had.
		image = abrir("2", "Rádio Central", base + "/falta.png").get().findViewById(R.id.imageView1);
		Drawable antes = image.getDrawable();
		esperar(2);
		assertSame(antes, image.getDrawable());

		// With img null, a 96-pixel-wide image is shown without any wait, and it differs from the
		// one the failed load left.
		image = abrir("3", "Rádio Vale", "null").get().findViewById(R.id.imageView1);
		assertNotSame(antes, image.getDrawable());
		assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	String fecharComErro(boolean info) throws Exception {
		settings().edit().putBoolean("info", info).commit();
		// Makes the shadow MediaPlayer throw on setDataSource, so GiraffePlayer posts an error to
		// the main looper, which idle(0) then runs.
		ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException());
		PlayerActivity activity = abrir("7", "Rádio Sarg", "null").get();
		activity.findViewById(R.id.button_play).performClick();
		idle(0);
		// Checked while liberar still holds the address lookup, so the status already reads Closed
		// before the report can finish.
		assertEquals("Closed", texto(activity, R.id.view_main_text_status));
		liberar.countDown();
		// With info on, two requests are awaited: the address lookup and then the report.
		esperar(info ? 2 : 0);
		return texto(activity, R.id.view_main_text_status);
	}

	@Test
	public void playerErrorWithInfoOnSendsTheReportWithoutHoldingTheScreen() throws Exception {
		assertEquals("Closed and Notified", fecharComErro(true));
		assertEquals(2, pedidos.size());
		URI stats = URI.create(pedidos.get(1));
		assertEquals("radio-stats.example/Leaderboard.aspx", stats.getHost() + stats.getPath());
		assertTrue(stats.getQuery(), stats.getQuery().startsWith("post=AppClosed|1.0|Android|"));
		assertTrue(stats.getQuery(), stats.getQuery().endsWith("|127.0.0.1|7-Sarg"));
	}

	@Test
	public void playerErrorWithInfoOffOnlyCloses() throws Exception {
		assertEquals("Closed", fecharComErro(false));
		assertTrue(pedidos.isEmpty());
	}

	@Test
	public void reportWithoutAnAddressSendsZeros() throws Exception {
		semIp = true;
		assertEquals("Closed and Notified", fecharComErro(true));
		assertTrue(pedidos.get(1), URI.create(pedidos.get(1)).getQuery().endsWith("|0.0.0.0|7-Sarg"));
	}
}
