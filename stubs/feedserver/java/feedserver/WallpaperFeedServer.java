/*
 * Stand-in for Tucked G's wallpaper server, which can't be had here: a small HTTP server on this
 * machine that serves the files under stubs/feedserver/www, the feed (feed.json) and its images.
 * The app's feed URL (string wallpaper_feed_url) points at it. Start it alone with
 *   mvn -q test-compile exec:java -Dexec.mainClass=feedserver.WallpaperFeedServer -Dexec.classpathScope=test
 */
package feedserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WallpaperFeedServer {
    public static final int PORT = 8341;
    public static final File ROOT = new File("stubs/feedserver/www");

    private final HttpServer server;

    public WallpaperFeedServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", exchange -> {
            File file = new File(ROOT, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(ROOT.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
            exchange.getResponseHeaders().set("Content-Type", !found ? "text/plain"
                    : file.getName().endsWith(".json") ? "application/json" : "image/png");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
    }

    public WallpaperFeedServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new WallpaperFeedServer().start();
        System.out.println("Wallpaper feed on http://localhost:" + PORT + "/feed.json");
    }
}
